/*
 * First page of the bonus guide. Two labels forward taps to BonusGuideDialogCallback: the action
 * label leads to the second step and the suggestion label to the third. changeLayout can arrive
 * before or after the view exists, so it works together with isTextShow and initViews to reveal
 * the suggestion label in either case. Taps do nothing until setCallback has supplied a callback.
 */
package ch.jalvivio.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.ui.dialog.BonusGuideDialogCallback
import ch.jalvivio.ui.dialog.OnListLoadedCallback

class GuideFirstPageFragment : Fragment(), OnListLoadedCallback {
    private var tvRewardWeSuggest: TextView? = null
    private var tvRewardAction: TextView? = null
    /**
     * Remembers a changeLayout call, so initViews can apply it when the view is created.
     */
    private var isTextShow = false
    /**
     * The callback is set only through setCallback and is null until then, so the safe calls in
     * the listeners ignore early taps.
     */
    private var callback: BonusGuideDialogCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_guide_page_1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are looked up first because initListeners attaches to the fields assigned here. A
        // view missing from the layout stays null and gets no listener.
        initViews(view)
        initListeners()
    }

    /**
     * Once attached, the label is shown directly. The request is also kept in isTextShow.
     */
    override fun changeLayout() {
        if (isAdded) tvRewardWeSuggest?.visibility = View.VISIBLE
        isTextShow = true
    }

    fun setCallback(callback: BonusGuideDialogCallback) {
        this.callback = callback
    }

    private fun initViews(view: View) {
        tvRewardWeSuggest = view.findViewById(R.id.tvRewardWeSuggest)
        tvRewardAction = view.findViewById(R.id.tvRewardAction)

        if (isTextShow) tvRewardWeSuggest?.visibility = View.VISIBLE
    }

    private fun initListeners() {
        // The suggestion label's listener is attached even while it is hidden. It can only be
        // tapped once changeLayout has made it visible.
        tvRewardAction?.setSafeOnClickListener {
            callback?.goToSecondStep()
        }

        tvRewardWeSuggest?.setSafeOnClickListener {
            callback?.goToThirdStep()
        }
    }
}
