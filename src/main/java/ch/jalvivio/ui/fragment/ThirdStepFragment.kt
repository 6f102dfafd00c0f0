/*
 * Collects a new password twice, checks both fields locally, and sends the trimmed password with
 * the base class's code to AuthorizationController.changePassword. handlePressButton starts the
 * request only after isFieldValid passes. passwordCallback hides the progress bar on every
 * outcome, then moves to the next page or shows a toast. The wrappers and binding are assigned in
 * onViewCreated, so both handlers need the view to exist.
 */
package ch.jalvivio.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.FragmentStepThirdBinding
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.UsernameModel
import ch.jalvivio.network.controller.AuthorizationController
import ch.jalvivio.util.FormatUtil
import com.google.android.material.textfield.TextInputLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ThirdStepFragment : BaseStepFragment() {

    private var _binding: FragmentStepThirdBinding? = null
    /**
     * Non-null accessor that throws if read before onViewCreated assigns _binding.
     */
    private val binding get() = _binding!!
    private lateinit var passwordWrapper: TextInputLayout
    private lateinit var passwordRepeatWrapper: TextInputLayout

    init {
        // The layout id is stored on the base class at construction, before any view is created.
        resId = R.layout._fragment_step_third
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentStepThirdBinding.bind(view)
        // The wrappers are looked up by id on the view, separately from the binding.
        passwordWrapper = view.findViewById(R.id.password_wrapper)
        passwordRepeatWrapper = view.findViewById(R.id.password_repeat_wrapper)
        binding.tvDescription.text =
            FormatUtil.getHtmlString(getString(R.string.html_third_step))
        initBackArrowButton()
    }

    override fun handlePressButton() {
        if (isFieldValid()) {
            showProgressBar()
            AuthorizationController.getInstance().changePassword(
                code,
                UsernameModel().apply { password = passwordWrapper.editText?.text.toString().trim() },
                passwordCallback()
            )
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which sets an error on one field
     * only. For example, password "abc" with an empty repeat reports the empty repeat field before
     * the length rule is checked.
     */
    override fun isFieldValid(): Boolean {
        val password = passwordWrapper.editText?.text.toString().trim()
        val repeatPassword = passwordRepeatWrapper.editText?.text.toString().trim()

        if (password.isEmpty()) {
            passwordWrapper.error =
                getString(ch.jalvivio.fragrances.R.string.validation_mandatory_field)
            return false
        } else if (repeatPassword.isEmpty()) {
            passwordRepeatWrapper.error =
                getString(ch.jalvivio.fragrances.R.string.validation_mandatory_field)
            return false
        } else if (password.length < MIN_PASSWORD_LENGTH) {
            passwordWrapper.error =
                getString(ch.jalvivio.fragrances.R.string.validation_invalid_password)
            return false
        } else if (repeatPassword.length < MIN_PASSWORD_LENGTH) {
            passwordRepeatWrapper.error =
                getString(ch.jalvivio.fragrances.R.string.validation_invalid_password)
            return false
        } else if (password != repeatPassword) {
            passwordRepeatWrapper.error =
                getString(ch.jalvivio.fragrances.R.string.validation_invalid_confirm_pwd)
            return false
        }
        return true
    }

    private fun passwordCallback(): Callback<BaseResponseModel> {
        return object : Callback<BaseResponseModel> {
            override fun onResponse(
                call: Call<BaseResponseModel>,
                response: Response<BaseResponseModel>
            ) {
                hideProgressBar()
                // isSuccessful means an HTTP 2xx status; any other status is read as an error
                // body, and its msg is shown.
                if (response.isSuccessful) {
                    callback.onNextPage(2)
                } else {
                    showToast(FormatUtil.getErrorResponse(response.errorBody()).msg)
                }
            }

            /**
             * Called when no HTTP response arrives, so a generic connection message is shown
             * instead of a server message.
             */
            override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {
                hideProgressBar()
                Log.d("myLogs", "Error " + t.message)
                showToast(resources.getString(ch.jalvivio.fragrances.R.string.toast_check_internet_connection))
            }
        }
    }

    private fun initBackArrowButton() {
        binding.imgBackArrowBackground.setSafeOnClickListener { callback.onPreviousPage(2) }
    }
}
