package ch.jalvivio.model

/**
 * Clock of the audit screen, for example "14:05" and "05 March".
 */
data class AuditScreenDate(val time: String, val date: String)
