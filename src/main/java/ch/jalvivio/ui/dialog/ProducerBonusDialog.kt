/*
 * Shows a bonus description dialog whose title, three HTML sections and point balance come from
 * arguments packed by show(). show() puts a serializable BonusesIntro and a point count into the
 * Bundle, and onViewCreated reads them back through initData once the view exists.
 */
package ch.jalvivio.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.DialogProducerBonusBinding
import ch.jalvivio.model.BonusesIntro
import ch.jalvivio.util.FormatUtil

class ProducerBonusDialog : DialogFragment() {

    // region binding

    private var _binding: DialogProducerBonusBinding? = null
    private val binding: DialogProducerBonusBinding
        get() = _binding!!

    // endregion

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DialogProducerBonusBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onStart() {
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.imgClose.setOnClickListener { dismiss() }

        initData()
    }

    private fun initData() {
        // The cast needs a BonusesIntro under this key; if the dialog is built without show(), the
        // arguments lack it and the cast throws.
        val intro = arguments?.get(ARGS_KEY_BONUS_INTRO) as BonusesIntro
        binding.apply {
            tvTitle.text = intro.rewardTypeHuman

            tvWhatIsItHtml.text = FormatUtil.getHtmlString(intro.whatItIsHtml)
            tvConditionsHtml.text = FormatUtil.getHtmlString(intro.conditionsHtml)
            tvRedeemConditionsHtml.text = FormatUtil.getHtmlString(intro.redeemConditionsHtml)

            // award is an Int? that is null only when arguments are missing, and getInt returns 0
            // for an absent key. Only 1 takes the singular string: 1 gives the singular form,
            // while 0, 5 or null all take the plural one.
            val award = arguments?.getInt(ARGS_KEY_POINTS_AMOUNT)
            tvBalanceValue.text = if (award == 1)
                resources.getString(
                    R.string.award_points_singular_placeholder,
                    award
                )
            else
                resources.getString(
                    R.string.award_points_plural_placeholder,
                    award
                )
        }
    }

    companion object {

        // Keys
        private const val ARGS_KEY_BONUS_INTRO = "bonus_intro"
        private const val ARGS_KEY_POINTS_AMOUNT = "points_amount"

        /**
         * Each call builds a new instance tagged ProducerBonusDialog, so two calls in a row stack
         * two dialogs.
         */
        fun show(fragmentManager: FragmentManager, bonusIntro: BonusesIntro, pointsAmount: Int) {
            val args = Bundle().apply {
                putSerializable(ARGS_KEY_BONUS_INTRO, bonusIntro)
                putInt(ARGS_KEY_POINTS_AMOUNT, pointsAmount)
            }

            ProducerBonusDialog().apply {
                arguments = args
            }.show(fragmentManager, "ProducerBonusDialog")
        }
    }
}
