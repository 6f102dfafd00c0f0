package ch.jalvivio.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes the AuditViewModel, which needs the signed-in user's token.
 */
class AuditViewModelFactory(private val application: Application, private val token: String) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AuditViewModel(application, token) as T
}
