/*
 * Draws a horizontal progress bar from a rounded layer-list drawable whose background and progress
 * colours come from XML attributes, raises progress to a floor, and animates progress over time.
 * Construction reads the colours in setUpStyleable, and init then loads the drawable, colours the
 * background layer and hands both progress colours to setProgressColors, which sets a two-stop
 * gradient on the progress layer. Every progress change, animated or not, passes through the
 * setProgress override, so minValue holds throughout.
 */
package ch.jalvivio.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar

import androidx.core.content.res.ResourcesCompat

import ch.jalvivio.fragrances.R

class RoundedHorizontalProgressBar : ProgressBar {
    /**
     * Floor applied on each later setProgress call; progress already set is not raised when this
     * changes.
     */
    var minValue: Int = 0
    /**
     * These defaults stay in effect only until setUpStyleable replaces them.
     */
    private var bcgColor: Int = Color.GRAY
    private var progressColor: Int = Color.BLUE
    private var progressColorStart: Int = Color.BLUE

    /**
     * Delegates with null attrs, so every styleable lookup falls back to its default.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // init() first colours the drawable with the defaults; init(context, attrs) then reads the
        // attributes and runs init() again, so the colours from XML win.
        init()
        init(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr){
        init()
        init(context, attrs)
    }

    private fun init() {
        val progressDrawable =
            ResourcesCompat.getDrawable(
                resources,
                R.drawable._rounded_progress_bar_horizontal,
                null
            )?.mutate()
        this.progressDrawable = progressDrawable
        // The resource must be a layer list with a GradientDrawable background layer; any other
        // shape throws here during construction.
        val layerDrawable = this.progressDrawable as LayerDrawable
        val background = layerDrawable.findDrawableByLayerId(android.R.id.background) as GradientDrawable

        background.setColor(bcgColor)
        setProgressColors(
            progressColorStart = progressColorStart,
            progressColor = progressColor
        )
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        setUpStyleable(context, attrs)
        init()
    }

    private fun setUpStyleable(context: Context, attrs: AttributeSet?) {
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.RoundedHorizontalProgressBar)
        bcgColor = styledAttributes.getColor(R.styleable.RoundedHorizontalProgressBar_backgroundColor, Color.GRAY)
        progressColor = styledAttributes.getColor(R.styleable.RoundedHorizontalProgressBar_progressColor, Color.BLUE)
        // Defaults to the resolved progressColor, so setting only progressColor yields a flat
        // one-colour bar.
        progressColorStart = styledAttributes.getColor(R.styleable.RoundedHorizontalProgressBar_progressColorStart, progressColor)
        styledAttributes.recycle()
    }

    /**
     * The progress layer must be a ScaleDrawable; if its inner drawable is null the colours are
     * left unchanged, otherwise the gradient runs from progressColorStart to progressColor.
     */
    fun setProgressColors(progressColorStart: Int, progressColor: Int) {
        val layerDrawable = this.progressDrawable as LayerDrawable
        val progress = layerDrawable.findDrawableByLayerId(android.R.id.progress) as ScaleDrawable

        (progress.drawable as GradientDrawable?)?.let { gradientDrawable ->
            gradientDrawable.colors = intArrayOf(progressColorStart, progressColor)
        }

        this.progressDrawable = layerDrawable
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun setProgress(progress: Int) {
        // For example, with minValue 5, setProgress(2) stores 5 while setProgress(8) stores 8.
        if (progress < minValue) {
            super.setProgress(minValue)
        } else {
            super.setProgress(progress)
        }
    }

    fun animateProgress(animationDuration: Long, from: Int, to: Int) {
        val animation = ProgressBarAnimation(this, from, to)
        animation.duration = animationDuration //in milliseconds
        this.startAnimation(animation)
    }

    fun animateProgress(animationDuration: Long, to: Int) {
        // Starts from the bar's current progress rather than from a given value.
        val animation = ProgressBarAnimation(this, progress, to)
        animation.duration = animationDuration //in milliseconds
        this.startAnimation(animation)
    }

    class ProgressBarAnimation(
        private val progressBar: RoundedHorizontalProgressBar,
        private val from: Int,
        private val to: Int
    ) : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            super.applyTransformation(interpolatedTime, t)
            // From 10 to 60 at interpolatedTime 0.5 gives 10 + 50 * 0.5 = 35.0, and toInt
            // truncates any fraction.
            val value = from + ((to - from) * interpolatedTime)
            // Assigning progress calls the overridden setProgress, so each animation frame is
            // clamped to minValue.
            progressBar.progress = value.toInt()
        }
    }

}
