/*
 * Shows a referral dialog, optionally after a delay, that names a reward and leads to sign-up. The
 * companion keeps one dialog instance and one Handler: show() sets fresh arguments and, if the
 * dialog is not added, replaces any pending post with a delayed showAllowingStateLoss, while
 * stopDelaying() cancels the pending post and drops both objects. On register, the tag id is saved
 * through SharedManager before SignUpActivity starts.
 */
package ch.jalvivio.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.core.showAllowingStateLoss
import ch.jalvivio.fragrances.R
import ch.jalvivio.network.controller.RewardController
import ch.jalvivio.ui.activity.SignUpActivity
import ch.jalvivio.util.SharedManager

class ReferrerDialog : DialogFragment() {

    companion object {
        private const val DIALOG_TAG = "dialog"
        private const val ARGS_KEY_REWARD_NAME = "reward_name"
        private const val ARGS_KEY_TAG_ID = "tag_id"

        private var instance: ReferrerDialog? = null
        private var handler: Handler? = null

        fun show(
            fragmentManager: FragmentManager,
            rewardName: String?,
            tagId: String?,
            delay: Long = 0
        ) {
            if (instance == null) {
                instance = ReferrerDialog()
            }
            if (handler == null) {
                // Handler() binds to the calling thread's Looper, so show() must run on a thread
                // that has one, normally the main thread.
                handler = Handler()
            }

            val args = Bundle()
            args.putString(ARGS_KEY_REWARD_NAME, rewardName)
            args.putString(ARGS_KEY_TAG_ID, tagId)

            instance?.arguments = args

            // isAdded is checked when posting and again when the delayed show runs.
            if (!instance!!.isAdded) {
                // Only the latest call's post survives: two calls with delays 3000 and 500 show
                // the dialog once, 500 ms after the second call.
                handler?.removeCallbacksAndMessages(null)
                handler?.postDelayed({
                    // instance is read when the runnable fires, not when it is posted.
                    instance?.showAllowingStateLoss(fragmentManager, DIALOG_TAG)
                }, delay)
            }
        }

        fun stopDelaying() {
            handler?.removeCallbacksAndMessages(null)
            handler = null
            // After this, the next show() builds a new dialog and a new Handler.
            instance = null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_referrer_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = arguments

        // REWARD NAME
        val rewardName = args?.getString(ARGS_KEY_REWARD_NAME)
        // A null reward name falls back to the generic reward string resource.
        if (rewardName != null) {
            view.findViewById<TextView>(R.id.tvRewardName).text = rewardName
        } else {
            view.findViewById<TextView>(R.id.tvRewardName).text =
                resources.getString(R.string.reward_name_valuable_rewards)
        }

        view.findViewById<Button>(R.id.btnRegister).setSafeOnClickListener {
            // Without an attached context, the tag id is not stored and sign-up does not start,
            // but the dialog still dismisses.
            context?.let { context ->
                SharedManager.writeReferrerTagId(context, arguments?.getString(ARGS_KEY_TAG_ID))
                SignUpActivity.start(context)
            }
            dialog?.dismiss()
        }

        // get bonus for registration
        getBonusForRegistration()
    }

    override fun onStart() {
        val dialogWindow = dialog?.window
        // Replaces the default dialog window background with a transparent one before
        // super.onStart() shows the dialog.
        dialogWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        super.onStart()
    }

    private fun getBonusForRegistration() {
        RewardController.getInstance().getBonusForRegistration(
            object : RewardController.OnRegistrationBonusCallback {
                override fun onBonusReady(bonusValue: Int) {}
            }
        )
    }
}
