package ch.jalvivio.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import ch.jalvivio.core.App
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.ui.view.BonusAnimator
import ch.jalvivio.ui.view.TotalBonusImageView

abstract class BaseBonusActivity : BaseBroadcastActivity() {

    companion object {
        private const val BONUS_ANIMATION_DELAY_MS = 1000L
    }

    /**
     * Last balance from the bonus subject, reset to 0 if the subject reports an error. It is the
     * default newBonusBalance for animateExtraBonuses, read at call time.
     */
    private var bonusBalance = 0
    protected var isBonusGuideClicked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeBalance()
    }

    private fun subscribeBalance() {
        App.repository.bonusSubject
            .subscribe(
                { bonusBalance = it },
                { bonusBalance = 0 })
    }

    protected fun updateBonusBalance() {
        // The return value is not used here.
        App.repository.getBonusBalance(authToken)
    }

    protected fun showExtraBonuses(
        bonusAmount: Int,
        delay: Long = BONUS_ANIMATION_DELAY_MS,
        animationCallback: OnAnimationFinishedCallback? = null,
        clickCallback: OnBonusClickedCallback? = null,
        isClickable: Boolean = true,
        isOnlyTotalBonus: Boolean = false,
    ) {
    }

    protected fun showExtraBonuses(
        bonusAmount: Int?,
        newBonusBalance: Int?,
        delay: Long = BONUS_ANIMATION_DELAY_MS,
        animationCallback: OnAnimationFinishedCallback? = null,
        clickCallback: OnBonusClickedCallback? = null,
        isClickable: Boolean = true,
        isOnlyTotalBonus: Boolean = false,
    ){
    }

    /**
     * The layout must contain totalBonusesContainer, totalBonusBackground and totalBonusImageView,
     * or the lookups below fail at runtime.
     */
    private fun animateExtraBonuses(
        bonusAmount: Int,
        newBonusBalance: Int = bonusBalance,
        animationCallback: OnAnimationFinishedCallback?,
        clickCallback: OnBonusClickedCallback? = null,
        isClickable: Boolean = true,
        isOnlyTotalBonus: Boolean = false,
    ) {
        val containerLayout = findViewById<ConstraintLayout>(R.id.totalBonusesContainer)
        val totalBonusBg = findViewById<ImageView>(R.id.totalBonusBackground)
        // The value is set before the animation starts, so the total shown during it is already
        // newBonusBalance.
        findViewById<TotalBonusImageView>(R.id.totalBonusImageView).setValue(newBonusBalance)
        BonusAnimator().startTotalBonusAnimation(
            containerLayout,
            totalBonusBg,
            animationCallback,
            isOnlyTotalBonus = isOnlyTotalBonus
        )
        containerLayout.setSafeOnClickListener {
            // This flag is set on every click, even when isClickable is false. Only the callback
            // and the BonusActivity launch depend on isClickable.
            isBonusGuideClicked = true
            if (isClickable) {
                clickCallback?.bonusClicked()
                val intent = Intent(this, BonusActivity::class.java)
                startActivity(intent)
            }
        }

    }

    interface OnAnimationFinishedCallback {
        fun onAnimationFinished()
    }

    interface OnBonusClickedCallback {
        fun bonusClicked()
    }
}
