/*
 * Collects an email address, validates it, and asks AuthorizationController for a restore code for
 * that address. The field can be prefilled from the "email" argument. The button handler sends the
 * request only when isFieldValid passes. The progress bar is shown before the call and hidden
 * first in both callback paths. A successful response stores the trimmed address in the inherited
 * email and moves to the next page; any other response shows the server's error message.
 */
package ch.jalvivio.ui.fragment

import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.UsernameModel
import ch.jalvivio.network.controller.AuthorizationController
import ch.jalvivio.util.FormatUtil
import com.google.android.material.textfield.TextInputLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FirstStepFragment : BaseStepFragment() {
    private lateinit var emailWrapper: TextInputLayout

    /**
     * The layout id is set in the initializer, so resId holds it before any lifecycle method runs.
     */
    init {
        resId = R.layout._fragment_step_first
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_description).text =
            FormatUtil.getHtmlString(getString(R.string.html_first_step))

        emailWrapper = view.findViewById(R.id.email_wrapper)

        // Because of the default, the let runs whenever arguments exist, so a missing key leaves
        // the field with empty text.
        arguments?.getString("email", "")?.let {
            emailWrapper.editText?.setText(it)
        }

        initBackArrowButton(view)
    }

    override fun handlePressButton() {
        if (isFieldValid()) {
            showProgressBar()
            // The field text is sent trimmed, as the validity check sees it.
            AuthorizationController.getInstance().getRestoreCode(
                UsernameModel().apply { username = emailWrapper.editText?.text.toString().trim() },
                restoreCodeCallback()
            )
        }
    }

    /**
     * A new callback object is built for each request. Each path hides the progress bar before
     * doing anything else.
     */
    private fun restoreCodeCallback(): Callback<BaseResponseModel> {
        return object : Callback<BaseResponseModel> {
            override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {
                hideProgressBar()
                Log.d("myLogs", "Error " + t.message)
                // The toast needs resources, which requires an attached fragment. After detachment
                // the failure is only logged.
                if (isAdded) showToast(resources.getString(R.string.toast_check_internet_connection))
            }

            override fun onResponse(call: Call<BaseResponseModel>, response: Response<BaseResponseModel>) {
                hideProgressBar()
                if (response.isSuccessful) {
                    // The address is read again from the field when the response arrives, trimmed
                    // the same way as in the request.
                    email = emailWrapper.editText?.text.toString().trim()
                    callback.onNextPage(0)
                } else showToast(FormatUtil.getErrorResponse(response.errorBody()).msg)
            }
        }
    }

    override fun isFieldValid(): Boolean {
        val emailField = emailWrapper.editText?.text.toString().trim()

        if (emailField.isEmpty()) {
            emailWrapper.error = getString(R.string.validation_mandatory_field)
            return false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailField).matches()) {
            emailWrapper.error = getString(R.string.validation_invalid_email)
            return false
        }

        return true
    }

    /**
     * The back arrow does not check the field and goes straight to the previous page through the
     * callback.
     */
    private fun initBackArrowButton(rootView: View) {
        val backArrowBackground = rootView.findViewById<ImageView>(R.id.imgBackArrowBackground)

        backArrowBackground.setSafeOnClickListener {
            callback.onPreviousPage(0)
        }
    }
}
