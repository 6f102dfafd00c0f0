/*
 * Plays a one-shot slide-and-blink animation on a bonus container, then hides the container and
 * notifies the callback when the whole set ends. Only the isOnlyTotalBonus branch adds animators;
 * otherwise the set is started with none. All animators play together in one AnimatorSet, so their
 * order comes from their start delays rather than from sequencing.
 */
package ch.jalvivio.ui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import ch.jalvivio.ui.activity.BaseBonusActivity
import ch.jalvivio.util.DeviceUtil

class BonusAnimator {
    fun startTotalBonusAnimation(
        container: ConstraintLayout,
        background: ImageView,
        callback: BaseBonusActivity.OnAnimationFinishedCallback?,
        delay: Long = 1000L,
        isOnlyTotalBonus: Boolean = false
    ) {
        val context = container.context
        val screenSize = DeviceUtil.getScreenSize(context)
        val translateContainerAnim: ObjectAnimator
        val translateContainerAnim2: ObjectAnimator
        val fadeInsideBackgroundAnim: ObjectAnimator

        val allAnimations = AnimatorSet()

        // Cancels any view Animation still on either view before the property animators run.
        container.clearAnimation()
        background.clearAnimation()
        container.visibility = View.VISIBLE

        val screenWidthPx = screenSize.x
        val screenHeightPx = screenSize.y

        // Timeline with these values: the container slides to 0.75 of the screen width from 500 to
        // 1500 ms, holds, then slides to 1.1 of the width, past the right edge, from 3500 to 4500
        // ms; the background blink also spans 500 to 4500 ms.
        if (isOnlyTotalBonus) {

            val moveCenterDuration = 1000L
            val totalStartDelay = 500L
            val totalHoldDuration = 3000L
            val totalOffScreenDuration = moveCenterDuration
            val startOpacity = 0.0f

            translateContainerAnim = ObjectAnimator.ofFloat(
                container,
                "translationX",
                screenWidthPx * 0.75f
            )
            translateContainerAnim.duration = moveCenterDuration
            translateContainerAnim.startDelay = totalStartDelay

            translateContainerAnim2 = ObjectAnimator.ofFloat(
                container,
                "translationX",
                screenWidthPx * 1.1f
            )
            translateContainerAnim2.duration = totalOffScreenDuration
            translateContainerAnim2.startDelay = totalStartDelay + totalHoldDuration

            val fadeDuration = 800L
            fadeInsideBackgroundAnim = ObjectAnimator.ofFloat(background, "alpha", startOpacity)
            // Four repeats in REVERSE give five 800 ms passes, 4000 ms in all: out, in, out, in,
            // out, so the background ends at alpha 0.
            fadeInsideBackgroundAnim.repeatCount = 4
            fadeInsideBackgroundAnim.repeatMode = ObjectAnimator.REVERSE
            fadeInsideBackgroundAnim.duration = fadeDuration
            fadeInsideBackgroundAnim.startDelay = totalStartDelay

            allAnimations.playTogether(
                translateContainerAnim,
                translateContainerAnim2,
                fadeInsideBackgroundAnim
            )
        }

        allAnimations.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // Runs when the set finishes, here at about 4500 ms; the container is hidden
                // before the callback fires.
                container.visibility = View.GONE
                callback?.onAnimationFinished()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        allAnimations.start()
    }
}
