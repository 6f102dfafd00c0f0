/*
 * Shows a full-width dialog that cannot be cancelled, filled from a Reward passed as a
 * serializable fragment argument. start packs the Reward into the arguments and shows the dialog.
 * onViewCreated binds the text views, and onStart, which runs after that, reads the Reward and
 * writes its texts into them. Only the OK button closes the dialog.
 */
package ch.jalvivio.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.Reward

class RewardDialog : DialogFragment() {

    /**
     * These lateinit views are assigned in initViews; reading any of them before onViewCreated
     * throws.
     */
    private lateinit var tvHeaderMessage: TextView
    private lateinit var tvMainMessage: TextView
    private lateinit var tvRewardName: TextView
    private lateinit var tvAdditionalMessage: TextView
    private lateinit var tvCallToAction: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_reward_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onStart() {
        super.onStart()

        // set fields
        val data = arguments?.getSerializable(ARGS_KEY_REWARD) as Reward?
        data?.also { setFields(it) }

        // disable dismiss on back/outside tap
        isCancelable = false

        // full width
        dialog?.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
    }

    private fun setFields(data: Reward) {
        tvHeaderMessage.text = data.headerMessage
        tvMainMessage.text = data.mainMessage
        tvRewardName.text = data.rewardName
        tvAdditionalMessage.text = data.additionalMessage
        // A null or empty call to action leaves that view's visibility as the layout sets it;
        // otherwise it is shown with the text.
        if (!data.callToAction.isNullOrEmpty()) {
            tvCallToAction.isVisible = true
            tvCallToAction.text = data.callToAction
        }
    }

    private fun initViews(view: View) {
        tvHeaderMessage = view.findViewById(R.id.tvHeaderMessage)
        tvMainMessage = view.findViewById(R.id.tvMainMessage)
        tvRewardName = view.findViewById(R.id.tvRewardName)
        tvAdditionalMessage = view.findViewById(R.id.tvAdditionalMessage)
        tvCallToAction = view.findViewById(R.id.tvCallToAction)

        view.findViewById<View>(R.id.btnOk).setSafeOnClickListener {
            dialog?.dismiss()
        }
    }

    companion object {

        private const val DIALOG_TAG = "dialog"
        private const val ARGS_KEY_REWARD = "reward"

        /**
         * Each call creates and shows a new dialog without looking for one already under
         * DIALOG_TAG, so repeated calls stack dialogs.
         */
        fun start(fragmentManager: FragmentManager, reward: Reward?) {
            val dialog = RewardDialog()
            val args = Bundle()
            args.putSerializable(ARGS_KEY_REWARD, reward)
            dialog.arguments = args
            dialog.show(fragmentManager, DIALOG_TAG)
        }
    }
}
