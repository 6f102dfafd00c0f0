/*
 * Serializable one-method callback that delivers a result of type T.
 */
package ch.jalvivio.util

import java.io.Serializable

interface GenericCallback<T> : Serializable {
    fun call(result: T)
}
