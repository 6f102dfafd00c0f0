/*
 * Holds string codes for outcomes of login, registration and password recovery, reached through
 * the interface's companion object.
 */
package ch.jalvivio.util

interface ResponseCodes{
    companion object{
        val codeLoginEmptyCred="login_empty_cred"
        val codeLoginWrongLogin="login_wrong_login"
        val codeLoginWrongPassword="login_wrong_password"

        val codeRegisterNoEmail="register_no_email"
        val codeRegisterNoPassword="register_no_password"
        val codeRegisterAlreadyExists="register_already_exists"

        val codeRecoveryEmailNotFound="recovery_email_not_found"
        val codeRecoveryWrongCode="recovery_wrong_code"
        val codeRecoveryExpiredCode="recovery_code_expired"

        /**
         * Success codes for the email, code and password steps of recovery.
         */
        val codeRecoveryEmailOk="recovery_email_ok"
        val codeRecoveryCodeOk="recovery_code_ok"
        val codeRecoveryPasswordOk="recovery_password_ok"
    }
}
