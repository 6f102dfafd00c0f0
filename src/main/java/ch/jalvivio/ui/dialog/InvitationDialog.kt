/*
 * Shows a bottom sheet that asks the user to sign in or register. Its arguments carry a reward
 * name and a tag id. The companion keeps one shared dialog and one Handler. Each show call
 * replaces the dialog's arguments and posts a delayed display, cancelling any earlier pending
 * post. stopDelaying cancels the pending post and drops both objects, so the next show starts
 * fresh. Before either button opens its activity, saveTagId stores the tag id so it outlives the
 * dismissed dialog.
 */
package ch.jalvivio.ui.dialog

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.core.showAllowingStateLoss
import ch.jalvivio.fragrances.R
import ch.jalvivio.network.controller.RewardController
import ch.jalvivio.ui.activity.LoginActivity
import ch.jalvivio.ui.activity.SignUpActivity
import ch.jalvivio.util.SharedManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class InvitationDialog : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_remember_to_login, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is built, for STYLE_NO_TITLE and the
        // bottom-dialog theme to take effect.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners(view)
        getBonusForRegistration()
    }

    private fun initListeners(view: View) {
        // When the arguments hold no reward name, a generic string is shown instead: show(fm,
        // null, "t1") displays the valuable-rewards text.
        val rewardName = arguments?.getString(ARGS_KEY_REWARD_NAME)
        if (rewardName != null) {
            view.findViewById<TextView>(R.id.tvRewardName).text = rewardName
        } else {
            view.findViewById<TextView>(R.id.tvRewardName).text = resources
                .getString(R.string.reward_name_valuable_rewards)
        }
        // The safe calls mean that a layout without one of these views leaves that action unbound
        // instead of crashing.
        view.findViewById<ImageView>(R.id.imgClose)?.setSafeOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.btnSignIn)?.setSafeOnClickListener {
            // The tag id is written before the activity starts, so the next screen can read it
            // even though this dialog is dismissed straight after.
            saveTagId()
            LoginActivity.start(view.context)
            dismiss()
        }
        view.findViewById<Button>(R.id.btnRegister)?.setSafeOnClickListener {
            saveTagId()
            SignUpActivity.start(view.context)
            dismiss()
        }
    }

    private fun saveTagId() {
        // context is null once the fragment is detached, and then nothing is written. A null tag
        // id is passed on unchanged.
        val context = context
        if (context != null) {
            val tagId = arguments?.getString(ARGS_KEY_TAG_ID)
            SharedManager.writeReferrerTagId(context, tagId)
        }
    }

    private fun getBonusForRegistration() {
        val controller = RewardController.getInstance()
        controller.getBonusForRegistration(object : RewardController.OnRegistrationBonusCallback {
            override fun onBonusReady(bonusValue: Int) {}
        })
    }

    companion object {

        private const val DIALOG_TAG = "remember_to_login_dialog"

        private const val ARGS_KEY_REWARD_NAME = "reward_name"
        private const val ARGS_KEY_TAG_ID = "tag_id"

        /**
         * Both fields are static and shared across every show call until stopDelaying clears them.
         */
        private var instance: InvitationDialog? = null
        private var handler: Handler? = null

        fun show(
            fragmentManager: FragmentManager,
            rewardName: String?,
            tagId: String?,
            delay: Long = 0
        ) {
            if (handler == null) {
                // The no-argument Handler binds to the calling thread's Looper, so the first show
                // must run on a thread that has one.
                handler = Handler()
            }
            if (instance == null) {
                instance = InvitationDialog()
            }
            val args = Bundle()
            args.putString(ARGS_KEY_REWARD_NAME, rewardName)
            args.putString(ARGS_KEY_TAG_ID, tagId)
            // The arguments are replaced on every call, so the reward name and tag id from the
            // last call are the ones displayed.
            instance!!.arguments = args
            // The shared instance is shown after the delay unless it is already added
            if (!instance!!.isAdded && handler != null) {
                // Clearing pending posts keeps only the newest delay. Calling show with delay 3000
                // and again 1000 ms later with delay 3000 displays the dialog once, about 4000 ms
                // after the first call.
                handler!!.removeCallbacksAndMessages(null)
                handler!!.postDelayed({
                    // The shared instance is read when the post runs, not when it is posted.
                    instance?.showAllowingStateLoss(fragmentManager, DIALOG_TAG)
                }, delay)
            }
        }

        fun stopDelaying() {
            // Callbacks are removed before the handler reference is dropped. Otherwise a pending
            // post could no longer be cancelled and would still show the dialog.
            handler?.removeCallbacksAndMessages(null)
            instance = null
            handler = null
        }

    }

}
