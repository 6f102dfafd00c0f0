package ch.jalvivio.ui.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.databinding.DialogPasswordChangedBinding
import ch.jalvivio.fragrances.R
import ch.jalvivio.ui.activity.LoginActivity
import ch.jalvivio.util.FormatUtil

/**
 * "Password changed" confirmation on a transparent window, so the layout's rounded background
 * shows. OK leads to a fresh login screen when setLogin(true), otherwise it closes the host
 * activity, returning to the screen that opened password recovery.
 */
class RoundedDialogFragment : DialogFragment() {

    companion object {
        private const val ARGS_KEY_IS_LOGIN = "is_login"
    }

    private var _binding: DialogPasswordChangedBinding? = null
    private val binding get() = _binding!!

    /** Kept in the arguments, so it survives a re-creation of the dialog. */
    fun setLogin(isLogin: Boolean) {
        arguments = (arguments ?: Bundle()).apply { putBoolean(ARGS_KEY_IS_LOGIN, isLogin) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only OK leaves the dialog, so the host is always finished or replaced.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogPasswordChangedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvPasswordChanged.text = FormatUtil.getHtmlString(getString(R.string.html_dialog_password_changed))
        binding.btnOk.setSafeOnClickListener {
            val host = requireActivity()
            dismiss()
            if (arguments?.getBoolean(ARGS_KEY_IS_LOGIN) == true) {
                LoginActivity.start(host, clearStack = true)
            } else {
                host.finish()
            }
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }
}
