package ch.jalvivio.model

/**
 * Bonus points earned for an action ({value, name, key}), the same shape as the bonus list rows.
 */
typealias BonusPoint = Profile.BonusPoint
