/*
 * A Serializable callback with no arguments, usable wherever only serializable values are
 * accepted.
 */
package ch.jalvivio.util

import java.io.Serializable

interface VoidCallback : Serializable {
    fun call()
}
