package ch.jalvivio.core

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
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

/**
 * Shows the dialog unless it is already added. Once the host's state is saved, the dialog is added
 * allowing state loss, where show would throw.
 */
fun DialogFragment.showAllowingStateLoss(fragmentManager: FragmentManager, tag: String) {
    if (isAdded) return
    if (fragmentManager.isStateSaved) {
        fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    } else {
        show(fragmentManager, tag)
    }
}

fun ByteArray.toHexString(): String = joinToString("") { "%02x".format(it) }
