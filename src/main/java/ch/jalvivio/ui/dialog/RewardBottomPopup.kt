/*
 * Shows a bottom sheet naming a reward, with a close icon and a button that opens the reward list
 * screen. Callers go through the companion show, which dismisses any popup still showing, creates
 * a fresh one, stores the reward name as a fragment argument and keeps the newest popup in a
 * static reference. onViewCreated reads the argument back into the name text view. The
 * view-details button launches the activity before dismissing, because the launch takes its
 * context from the fragment's view.
 */
package ch.jalvivio.ui.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.FragmentManager
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.ui.activity.RewardListActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class RewardBottomPopup : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_bottom_reward, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // close
        view.findViewById<ImageView>(R.id.imgClose)?.setSafeOnClickListener {
            dismiss()
        }

        // call to action
        view.findViewById<Button>(R.id.btnViewDetails)?.setSafeOnClickListener {
            // startRewardActivity returns without launching when the view is gone, so it is called
            // while the view still exists, before dismiss.
            startRewardActivity()
            dismiss()
        }

        // data
        val rewardName = arguments?.getString(ARGS_KEY_REWARD_NAME, null)
        view.findViewById<TextView>(R.id.tvRewardName).text = rewardName
    }

    private fun startRewardActivity() {
        val ctx: Context = view?.context ?: return
        ctx.let {
            val postNotificationIntent = Intent(it, RewardListActivity::class.java)
            // addParentStack places the parent activities declared for RewardListActivity beneath
            // it, so Back from the list goes to that parent rather than to the screen that showed
            // the popup.
            TaskStackBuilder.create(it).run {
                addParentStack(RewardListActivity::class.java)
                addNextIntent(postNotificationIntent)
                startActivities()
            }
        }
    }

    companion object {
        private const val DIALOG_TAG = "reward_bottom_dialog"
        private const val ARGS_KEY_REWARD_NAME = "reward_name"
        /**
         * Holds only the most recently shown popup and is replaced on each show call.
         */
        private var instance: RewardBottomPopup? = null

        fun show(fragmentManager: FragmentManager, rewardName: String) {
            // A popup still open, on this screen or one behind it, is dismissed first, so the new
            // reward is shown in a new popup rather than stacked.
            if (instance?.isAdded == true) instance?.dismissAllowingStateLoss()
            (fragmentManager.findFragmentByTag(DIALOG_TAG) as? RewardBottomPopup)
                ?.takeIf { it !== instance }?.dismissAllowingStateLoss()
            instance = RewardBottomPopup()

            val args = Bundle().apply { putString(ARGS_KEY_REWARD_NAME, rewardName) }
            // The arguments are set before show, so they are in place when onViewCreated reads
            // them.
            instance!!.arguments = args
            instance?.show(fragmentManager, DIALOG_TAG)
        }
    }
}
