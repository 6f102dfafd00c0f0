package ch.jalvivio.core

import android.os.Bundle
import android.view.View
import ch.jalvivio.ui.listener.SafeClickListener

/**
 * A click listener that drops repeated clicks (see SafeClickListener).
 */
fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    setOnClickListener(SafeClickListener { onSafeClick(it) })
}

fun View.setSafeOnClickListener(listener: View.OnClickListener?) {
    setOnClickListener(listener?.let { SafeClickListener(onSafeClick = it::onClick) })
}

@JvmName("setSafeOnClickListenerOf")
fun setSafeOnClickListener(view: View, onSafeClick: (View) -> Unit) = view.setSafeOnClickListener(onSafeClick)

/**
 * Stores an enum under its name, so that it is read back with getString and valueOf.
 */
fun Bundle.putEnum(key: String, value: Enum<*>) = putString(key, value.name)

fun ByteArray.toHexString(): String = joinToString("") { "%02x".format(it) }
