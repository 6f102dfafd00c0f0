/*
 * Caches the latest value of the repository's bonusSubject from onCreate on, and uses it to
 * animate the total bonus views after a delay. One showExtraBonuses overload derives the new total
 * from the cached value and the other takes it directly. Both post to the main thread and end in
 * animateExtraBonuses.
 */
package ch.jalvivio.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import ch.jalvivio.core.App
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.ui.view.BonusAnimator
import ch.jalvivio.ui.view.TotalBonusImageView
import io.reactivex.disposables.Disposable

abstract class BaseBonusActivity : BaseBroadcastActivity() {

    companion object {
        private const val BONUS_ANIMATION_DELAY_MS = 1000L
    }

    private var bonusBalance = 0
    protected var isBonusGuideClicked = false
    private var balanceSubscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeBalance()
    }

    private fun subscribeBalance() {
        // An error sets the balance to 0 and, as in RxJava, ends this subscription, so later
        // values are not received.
        balanceSubscription = App.repository.bonusSubject
            .subscribe(
                { bonusBalance = it },
                { bonusBalance = 0 })
    }

    override fun onDestroy() {
        // Disposed here so the subscription does not outlive the activity.
        balanceSubscription?.dispose()
        super.onDestroy()
    }

    /**
     * Returns nothing; bonusBalance changes only when bonusSubject emits.
     */
    protected fun updateBonusBalance() {
        App.repository.getBonusBalance(authToken)
    }

    /**
     * Shows the bonus just earned on the total after the delay; a tap on it opens BonusActivity.
     * BonusAnimator moves the total only with isOnlyTotalBonus (no layout has a view of its own for
     * the earned amount), so that is the default.
     */
    protected fun showExtraBonuses(
        bonusAmount: Int,
        delay: Long = BONUS_ANIMATION_DELAY_MS,
        animationCallback: OnAnimationFinishedCallback? = null,
        clickCallback: OnBonusClickedCallback? = null,
        isClickable: Boolean = true,
        isOnlyTotalBonus: Boolean = true,
    ) {
        // The bonus just earned is not yet in the last known balance.
        showExtraBonuses(bonusAmount, bonusBalance + bonusAmount, delay, animationCallback, clickCallback, isClickable, isOnlyTotalBonus)
    }

    /**
     * The other overload fixes the sum when it is called: a balance of 40 and a bonus of 10 give
     * 50, even if the cached balance changes during the delay. Here a null newBonusBalance is
     * resolved only when the runnable fires.
     */
    protected fun showExtraBonuses(
        bonusAmount: Int?,
        newBonusBalance: Int?,
        delay: Long = BONUS_ANIMATION_DELAY_MS,
        animationCallback: OnAnimationFinishedCallback? = null,
        clickCallback: OnBonusClickedCallback? = null,
        isClickable: Boolean = true,
        isOnlyTotalBonus: Boolean = true,
    ){
        // Nothing earned, nothing to show. Without a new balance the one known then is shown.
        if (bonusAmount == null || bonusAmount <= 0) return
        Handler(Looper.getMainLooper()).postDelayed({
            // The delayed runnable is not cancelled in onDestroy, so this check keeps it from
            // touching the views of a closing activity.
            if (!isFinishing && !isDestroyed) {
                animateExtraBonuses(bonusAmount, newBonusBalance ?: bonusBalance, animationCallback, clickCallback, isClickable, isOnlyTotalBonus)
            }
        }, delay)
    }

    private fun animateExtraBonuses(
        bonusAmount: Int,
        newBonusBalance: Int = bonusBalance,
        animationCallback: OnAnimationFinishedCallback?,
        clickCallback: OnBonusClickedCallback? = null,
        isClickable: Boolean = true,
        isOnlyTotalBonus: Boolean = false,
    ) {
        // The current layout must contain totalBonusesContainer, totalBonusBackground and
        // totalBonusImageView.
        val containerLayout = findViewById<ConstraintLayout>(R.id.totalBonusesContainer)
        val totalBonusBg = findViewById<ImageView>(R.id.totalBonusBackground)
        // The new total is set before the animation starts.
        findViewById<TotalBonusImageView>(R.id.totalBonusImageView).setValue(newBonusBalance)
        BonusAnimator().startTotalBonusAnimation(
            containerLayout,
            totalBonusBg,
            animationCallback,
            isOnlyTotalBonus = isOnlyTotalBonus
        )
        // Each call sets a new listener in place of the last one; the flag is set even when the
        // tap is not clickable.
        containerLayout.setSafeOnClickListener {
            isBonusGuideClicked = true
            if (isClickable) {
                clickCallback?.bonusClicked()
                val intent = Intent(this, BonusActivity::class.java)
                startActivity(intent)
            }
        }

    }

    /**
     * Passed on to BonusAnimator.
     */
    interface OnAnimationFinishedCallback {
        fun onAnimationFinished()
    }

    interface OnBonusClickedCallback {
        fun bonusClicked()
    }
}
