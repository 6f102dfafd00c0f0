/*
 * A two-option segmented switch that slides a highlight across two labels and tracks which one is
 * selected in currentState. After inflation, a block passed to addViewObserver reads flSwitch's
 * width and sizes both indicator views to half of it. It also derives the slide end point,
 * reapplies the current state at that position and wires the label taps. setState and setTitles
 * change state and text without animation or callbacks. The animate methods slide the highlight
 * over 150 ms. Only toggleSwitch reports changes to the registered listener.
 */
package ch.jalvivio.ui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.util.addViewObserver

/**
 * Two-state switch with an animated selection indicator.
 */
class SwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var vOne: View
    private lateinit var vTwo: View
    private lateinit var tvOne: TextView
    private lateinit var tvTwo: TextView
    private lateinit var flSwitch: FrameLayout
    private lateinit var flMainSwitch: FrameLayout
    private var listener: SwitchListener? = null
    private var currentState: SwitchState = SwitchState.ONE
    /**
     * Indicator offset for state ONE, and the left edge of the switch.
     */
    private var startPoint: Float = 0f
    /**
     * Indicator offset for state TWO; it holds -1 until the observer block sets it to half of
     * flSwitch's width.
     */
    private var endPoint: Float = -1f

    init {
        init(context)
    }

    private fun init(context: Context) {
        inflate(context, R.layout._view_switch, this)

        flSwitch = findViewById(R.id.flSwitch)
        flMainSwitch = findViewById(R.id.flMainSwitch)

        vOne = findViewById(R.id.vOne)
        vTwo = findViewById(R.id.vTwo)
        tvOne = findViewById(R.id.tvOne)
        tvTwo = findViewById(R.id.tvTwo)

        flSwitch.addViewObserver {
            // Example: a 400 px wide flSwitch gives endPoint 200 and two 200 px indicators, so
            // state TWO covers the right half.
            endPoint = (flSwitch.width / 2).toFloat()
            val param = vTwo.layoutParams as FrameLayout.LayoutParams
            param.height = FrameLayout.LayoutParams.MATCH_PARENT
            param.width = (flSwitch.width / 2)

            // The same params object goes to both views, so vOne and vTwo always share one size.
            vTwo.layoutParams = param
            vOne.layoutParams = param

            // Reapplying the state here repositions indicators that setState may have placed using
            // the -1 endPoint before the width was known.
            if (currentState == SwitchState.ONE) {
                setOne()
            } else {
                setTwo()
            }

            // Taps on a label animate straight to that side without calling the listener, so only
            // toggleSwitch notifies observers.
            tvOne.setSafeOnClickListener {
                animateOne()
            }

            tvTwo.setSafeOnClickListener {
                animateTwo()
            }
        }
    }

    private fun setListener(listener: SwitchListener) {
        this.listener = listener
    }

    /**
     * Adapts a plain lambda to SwitchListener; true means option TWO became selected. A later call
     * replaces the earlier listener.
     */
    fun setListener(code: (Boolean) -> Unit) {
        setListener(object : SwitchListener {
            override fun onToggle(isChecked: Boolean) {
                code(isChecked)
            }
        })
    }

    fun setBackgroundRes(res: Int) {
        flMainSwitch.setBackgroundResource(res)
    }

    /**
     * getDimension returns pixels already scaled for the screen, so the size is applied in pixels
     * to avoid scaling it a second time.
     */
    fun setTextSize(res: Int) {
        tvTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(res))
        tvOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(res))
    }

    fun setState(isTwo: Boolean) {
        currentState = if (isTwo) {
            setTwo()
            SwitchState.TWO
        } else {
            setOne()
            SwitchState.ONE
        }
    }

    /**
     * Only an exact match with the second label's current text selects TWO; any other string,
     * including an empty one, selects ONE.
     */
    fun setState(state: String) {
        currentState = if (state == tvTwo.text.toString()) {
            setTwo()
            SwitchState.TWO
        } else {
            setOne()
            SwitchState.ONE
        }
    }

    fun getValue(): String {
        return when (currentState) {
            SwitchState.TWO -> tvTwo.text.toString()
            else -> tvOne.text.toString()
        }
    }

    fun setTitles(titles: Pair<String, String>) {
        tvOne.text = titles.first
        tvTwo.text = titles.second
    }

    /**
     * The animate call must come before currentState is reassigned, because animateOne and
     * animateTwo return early when the state already matches their target.
     */
    fun toggleSwitch() {
        currentState = if (currentState == SwitchState.ONE) {
            animateTwo()
            listener?.onToggle(true)
            SwitchState.TWO
        } else {
            animateOne()
            listener?.onToggle(false)
            SwitchState.ONE
        }
    }

    /**
     * Both indicators sit at startPoint with vTwo hidden. The unselected label is drawn white and
     * the selected label uses the switch text colour.
     */
    private fun setOne() {
        vTwo.alpha = 0f
        vOne.translationX = startPoint
        vTwo.translationX = startPoint

        tvTwo.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        tvOne.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.profile_switch_btn_text
            )
        )
    }

    /**
     * Both indicators sit at endPoint with vTwo fully visible, and the label colours are swapped
     * relative to setOne.
     */
    private fun setTwo() {
        vTwo.alpha = 1f
        vOne.translationX = endPoint
        vTwo.translationX = endPoint

        tvOne.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        tvTwo.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.profile_switch_btn_text
            )
        )
    }

    /**
     * Slides both indicators from startPoint to endPoint while fading vTwo in. The label colours
     * change only when the animation ends, but currentState becomes TWO as soon as it starts.
     */
    fun animateTwo() {
        if (currentState == SwitchState.TWO) return
        val set = AnimatorSet()

        set.playTogether(
            ObjectAnimator.ofFloat(vTwo, "translationX", startPoint, endPoint),
            ObjectAnimator.ofFloat(vOne, "translationX", startPoint, endPoint),
            ObjectAnimator.ofFloat(vTwo, "alpha", 0f, 1f)
        )

        set.interpolator = AccelerateInterpolator()
        set.duration = 150
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                tvOne.setTextColor(ContextCompat.getColor(context, android.R.color.white))
                tvTwo.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.profile_switch_btn_text
                    )
                )
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        set.start()
        // Set right after start, so a second tap during the 150 ms run is ignored by the early
        // return.
        currentState = SwitchState.TWO
    }

    /**
     * Reverse of animateTwo: it slides back to startPoint, fades vTwo out and recolours the labels
     * when the animation ends.
     */
    fun animateOne() {
        if (currentState == SwitchState.ONE) return
        currentState = SwitchState.ONE
        val set = AnimatorSet()

        set.playTogether(
            ObjectAnimator.ofFloat(vTwo, "translationX", endPoint, startPoint),
            ObjectAnimator.ofFloat(vOne, "translationX", endPoint, startPoint),
            ObjectAnimator.ofFloat(vTwo, "alpha", 1f, 0f)
        )

        set.interpolator = AccelerateInterpolator()
        set.duration = 150
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                tvTwo.setTextColor(ContextCompat.getColor(context, android.R.color.white))
                tvOne.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.profile_switch_btn_text
                    )
                )
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        set.start()
        currentState = SwitchState.ONE
    }

    /**
     * ONE is the first, left option and the default; TWO is the second option, reported to the
     * listener as true.
     */
    enum class SwitchState {
        TWO, ONE
    }

    interface SwitchListener {
        fun onToggle(isChecked: Boolean)
    }
}
