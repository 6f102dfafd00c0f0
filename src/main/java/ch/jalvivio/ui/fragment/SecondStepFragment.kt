/*
 * Checks the numeric code entered in the second step of a multi-page flow. The code goes to
 * AuthorizationController.checkCode together with the inherited email. On success the flow moves
 * to the next page and BaseStepFragment.code keeps the code. The init block sets the inherited
 * resId, and onViewCreated binds the given view and wires the keyboard Send action and the back
 * arrow. The Send action goes through handlePressButton, the same entry the base class overrides
 * for the button, so local validation always runs before any request.
 */
package ch.jalvivio.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.FragmentStepSecondBinding
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.network.controller.AuthorizationController
import ch.jalvivio.util.FormatUtil
import com.google.android.material.textfield.TextInputLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SecondStepFragment : BaseStepFragment() {

    private var _binding: FragmentStepSecondBinding? = null
    private val binding: FragmentStepSecondBinding
        get() = _binding!!
    /**
     * Assigned in onViewCreated. Calling handlePressButton or isFieldValid before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var codeWrapper: TextInputLayout

    init {
        // Runs at construction, so resId is set before any lifecycle callback of the base class.
        resId = R.layout._fragment_step_second
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses bind, not inflate, because the view already exists and is passed into
        // onViewCreated.
        _binding = FragmentStepSecondBinding.bind(view)
        binding.tvDescription.text = FormatUtil.getHtmlString(getString(R.string.html_second_step))
        codeWrapper = view.findViewById(R.id.code_wrapper)
        initBackArrowButton()
        clickActionSend()
    }

    override fun handlePressButton() {
        // No request is sent when validation fails, and isFieldValid has already put the error on
        // the field.
        if (isFieldValid()) {
            showProgressBar()
            AuthorizationController.getInstance().checkCode(
                email,
                codeWrapper.editText?.text.toString().trim(),
                secondStepCallback()
            )
        }
    }

    override fun isFieldValid(): Boolean {
            // Validation, checkCode and the stored code all use the trimmed text.
            val code: String = codeWrapper.editText?.text.toString().trim()
            // The digits check comes before the length check, so "12a" shows the digits error even
            // though its length is also wrong.
            return if (!isOnlyDigits(code)) {
                codeWrapper.setError(getString(R.string.error_only_digits))
                false
            } else if (code.length != CODE_LENGTH) {
                codeWrapper.setError(getString(R.string.error_number_of_digits))
                false
            } else {
                return true
            }
    }

    private fun secondStepCallback(): Callback<BaseResponseModel> {
        return object : Callback<BaseResponseModel> {
            override fun onResponse(call: Call<BaseResponseModel>, response: Response<BaseResponseModel>) {
                hideProgressBar()
                if (response.isSuccessful) {
                    // The code is read from the field again when the response arrives, not taken
                    // at request time.
                    callback.onNextPage(1)
                    BaseStepFragment.code = codeWrapper.editText?.text.toString().trim()
                } else {
                    // msg may be null and is passed to showToast unchanged.
                    showToast(FormatUtil.getErrorResponse(response.errorBody()).msg)
                }
            }

            override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {
                hideProgressBar()
                Log.d("myLogs", "Error " + t.message)
                showToast(resources.getString(R.string.toast_check_internet_connection))
            }
        }
    }

    private fun clickActionSend() {
        // Only IME_ACTION_SEND is consumed by returning true. Any other action returns false and
        // keeps its default handling.
        binding.etCode.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                handlePressButton()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * An empty string fails toInt, so an empty field shows the digits error. A leading sign
     * is not a digit, so "-12345" shows the digits error.
     */
    private fun isOnlyDigits(str: String): Boolean {
        // The all check rejects non-digits. toInt then rejects digit strings above Int's range:
        // "9999999999", with 10 digits, exceeds 2147483647, so it returns false.
        if (str.isEmpty() || !str.all { it in '0'..'9' }) return false
        try {
            str.toInt()
        } catch (e: Exception) {
            return false
        }
        return true
    }

    private fun initBackArrowButton() {
        // Goes back one page through the step callback.
        binding.imgBackArrowBackground.setSafeOnClickListener { callback.onPreviousPage(1) }
    }
}
