/*
 * Draws a bonus badge: a background image stretched to fill the view, a large bold number centred
 * a little above the middle, and a smaller regular-weight subtitle in the lower part. Text sizes
 * come from the view height, and the number's size and vertical lift also depend on how many
 * digits it has. onSizeChanged and setValue both recompute the sizes first and then measure the
 * text to place it, so onDraw only paints from stored values. Colours and a starting value are
 * read once from XML attributes in the constructor.
 */
package ch.jalvivio.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat

import ch.jalvivio.fragrances.R

class TotalBonusImageView : AppCompatImageView {

    /**
     * One Paint is shared by the bitmap and both text draws, so each draw method resets size,
     * colour and typeface before it draws.
     */
    private val paint = Paint()
    private var pointsColor = Color.BLACK
    private var subtitleColor = Color.BLACK
    private var subtitleText = "bonuses"
    /**
     * Built in onSizeChanged at the view's exact size, and null before the first layout;
     * drawBackground skips it while it is null.
     */
    private var bgBitmap: Bitmap? = null

    private val viewSize = Point()

    private var subtitleTextSize = 0F
    private var bonusAmountTextSize = 0F

    private var bonusAmountTextX = 0F
    private var bonusAmountTextY = 0F

    private var subtitleTextX = 0F
    private var subtitleTextY = 0F

    private var bonusAmount: Int = 0

    /**
     * Fraction of the height by which the number's baseline is raised. Fewer digits get a bigger
     * lift, and lengths outside 1 to 5 give 0.
     */
    private val pointGapMultiplier: Float
        get() = with(bonusAmount.toString().length) {
            when (this) {
                1 -> 0.075F
                2 -> 0.035F
                3 -> 0.03F
                4, 5 -> 0.02F
                else -> 0F
            }
        }

    /**
     * Fraction of the height used as the number's text size. For example, a three-digit value uses
     * 0.28, so a view 200 px tall draws it at 56 px.
     */
    private val textSizeMultiplier: Float
        get() = with(bonusAmount.toString().length) {
            when (this) {
                1 -> 0.4F
                2 -> 0.32F
                3 -> 0.28F
                4 -> 0.23F
                5 -> 0.21F
                else -> 0F
            }
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        paint.isAntiAlias = true

        context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.TotalBonusImageView,
                0, 0).apply {
            try {
                pointsColor = getColor(R.styleable.TotalBonusImageView_pointsTextColor, Color.BLACK)
                subtitleColor = getColor(R.styleable.TotalBonusImageView_subtitleTextColor, Color.BLACK)
                // Negative XML values are clamped to 0 here.
                bonusAmount = with(getInteger(R.styleable.TotalBonusImageView_value, 0)) {
                    if (this < 0) 0 else this
                }
            } finally {
                recycle()
            }
        }
    }

    /**
     * viewSize and both text sizes must be set before the position calls, because those calls
     * measure the text at the current sizes.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        viewSize.x = w
        viewSize.y = h
        subtitleTextSize = h * 0.12F
        bonusAmountTextSize = h * textSizeMultiplier

        calculateSubtitlePosition()
        calculatePointsPosition()

        bgBitmap = getBitmapFromResources()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBackground(canvas)
        drawSubtitle(canvas)
        drawBonuses(canvas)
    }

    /**
     * Before the first layout viewSize is still 0, so sizes and positions come out as 0 until
     * onSizeChanged recomputes them.
     */
    fun setValue(value: Int) {
        subtitleTextSize = viewSize.y * 0.12F
        bonusAmount = value
        bonusAmountTextSize = viewSize.y * textSizeMultiplier

        calculateSubtitlePosition()
        calculatePointsPosition()
        invalidate()
    }

    private fun drawBackground(canvas: Canvas?) {
        if (bgBitmap != null && canvas != null) {
            canvas.drawBitmap(bgBitmap!!, 0F, 0F, paint)
        }
    }

    private fun drawSubtitle(canvas: Canvas?) {
        paint.apply {
            textSize = subtitleTextSize
            letterSpacing = 0F
            color = subtitleColor
            typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
            canvas?.drawText(subtitleText, subtitleTextX, subtitleTextY, this)
        }
    }

    private fun drawBonuses(canvas: Canvas?) {
        paint.apply {
            textSize = bonusAmountTextSize
            letterSpacing = 0F
            color = pointsColor
            typeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
            canvas?.drawText(bonusAmount.toString(), bonusAmountTextX, bonusAmountTextY, this)
        }
    }

    private fun calculatePointsPosition() {
        // Measured with the bold face used in drawBonuses, so the centring matches what is
        // painted.
        val bounds = getTextBounds(bonusAmount.toString(), bonusAmountTextSize, true)
        // Uses integer division. Example: width 300 and bounds width 84 give X = 150 - 42 = 108.
        // With height 200, three digits and bounds height 40, the baseline Y is (100 + 20) - 200 ×
        // 0.03 = 114.
        bonusAmountTextX = (viewSize.x / 2 - bounds.width() / 2).toFloat()
        bonusAmountTextY = ((viewSize.y / 2 + bounds.height() / 2) - viewSize.y * pointGapMultiplier)
    }

    private fun calculateSubtitlePosition() {
        val bounds = getTextBounds(subtitleText, subtitleTextSize, false)
        subtitleTextX = (viewSize.x / 2 - bounds.width() / 2).toFloat()
        // Example: height 200 and subtitle bounds height 18 give baseline Y = 150 - 9 = 141.
        subtitleTextY = (viewSize.y * 3 / 4 - bounds.height() / 2).toFloat()
    }

    private fun getTextBounds(text: String, textSize: Float, isBold: Boolean): Rect {
        // A separate Paint keeps measuring from changing the shared drawing paint.
        val paint = Paint().apply {
            typeface = if (isBold) ResourcesCompat.getFont(context, R.font.roboto_bold)
            else ResourcesCompat.getFont(context, R.font.roboto_regular)
            this.textSize = textSize
        }
        return Rect().apply {
            paint.getTextBounds(text, 0, text.length, this)
        }
    }

    private fun getBitmapFromResources(): Bitmap {
        // Decoded again on every size change and scaled to exactly width by height without
        // filtering, so the image's aspect ratio is not kept.
        return Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(context.resources,
                        R.drawable.background_bonus), viewSize.x, viewSize.y, false)
    }

}
