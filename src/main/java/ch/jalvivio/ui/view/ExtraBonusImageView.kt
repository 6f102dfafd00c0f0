/*
 * Image view that paints a scaled background bitmap and a centred "+N" label over the normal
 * image. Size changes recompute the text size, the text position and the bitmap; setValue
 * recomputes size and position; onDraw only paints the stored results. The text size scales with
 * view height and shrinks as the label grows longer.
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
import android.util.Log
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import ch.jalvivio.fragrances.R

class ExtraBonusImageView : AppCompatImageView {
    private var bgBitmap: Bitmap? = null
    private var paint: Paint = Paint()

    private var pointsColor: Int = Color.BLACK

    private var viewSize = Point()

    private var bonusAmount: Int = 0
    private var bonusAmountTextSize: Float = 0f
    private var bonusAmountTextX: Float = 0f
    private var bonusAmountTextY: Float = 0f

    companion object {
        private var BACKGROUND_RATIO = 0.78f
    }

    constructor(
        context: Context,
    ) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        paint.isAntiAlias = true

        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ExtraBonusImageView,
            0, 0
        )

        pointsColor = typedArray.getColor(R.styleable.ExtraBonusImageView_pointsTextColor, Color.BLACK)
        // Negative attribute values become 0; setValue below stores its argument as given.
        bonusAmount = typedArray.getInteger(R.styleable.ExtraBonusImageView_value, 0).let {
            if (it < 0) 0 else it
        }

        typedArray.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        viewSize.x = w
        viewSize.y = h

        // Example: height 200 and bonus 25 give "+25", length 3, so 200 × 0.347 × 0.78 ≈ 54.1 px.
        bonusAmountTextSize = viewSize.y * getTextSizeMultiplier("+$bonusAmount".length)

        calculatePointsPosition()
        // createScaledBitmap rejects non-positive sizes, so a zero-sized view keeps no bitmap and
        // drawBackground skips it.
        bgBitmap = if (w > 0 && h > 0) getBitmapFromResources() else null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The inherited image is drawn first, then the background bitmap on top of it, then the
        // label.
        super.onDraw(canvas)
        Log.d("custom_view", "onDraw")
        drawBackground(canvas)
        drawBonuses(canvas)
    }

    fun setValue(value: Int) {
        bonusAmount = value
        // Before the first layout viewSize is 0, giving text size 0; onSizeChanged recomputes it
        // once a size is known.
        bonusAmountTextSize = viewSize.y * getTextSizeMultiplier("+$bonusAmount".length)
        calculatePointsPosition()
        invalidate()
    }

    private fun getTextSizeMultiplier(strLength: Int): Float {
        // Lengths include the plus sign: 2 covers 0–9, 3 covers 10–99, 4 up to 999 and 5 up to
        // 9999; longer labels use 0.2.
        val multiplier = when (strLength) {
            2 -> 0.443f
            3 -> 0.347f
            4 -> 0.284f
            5 -> 0.221f
            else -> 0.2f
        }

        return multiplier * BACKGROUND_RATIO
    }

    private fun drawBackground(canvas: Canvas?) {
        bgBitmap?.let {
            canvas?.drawBitmap(it, 0f, 0f, paint)
        }
    }


    private fun drawBonuses(canvas: Canvas?) {
        paint.textSize = bonusAmountTextSize
        paint.letterSpacing = 0f
        paint.color = pointsColor
        paint.typeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
        canvas?.drawText("+$bonusAmount", bonusAmountTextX, bonusAmountTextY, paint)
    }

    private fun calculatePointsPosition() {
        val rect = getTextBounds("+$bonusAmount", bonusAmountTextSize, true)

        // Integer division centres the text bounds: a width of 200 with bounds 50 wide gives x =
        // 75; y adds half the bounds height to the middle, so the baseline sits below centre.
        bonusAmountTextX = (viewSize.x / 2 - (rect.width() / 2)).toFloat()
        bonusAmountTextY = (viewSize.y / 2 + (rect.height() / 2)).toFloat()
    }

    private fun getTextBounds(text: String, textSize: Float, isBold: Boolean): Rect {
        val textPaint = Paint()

        if (isBold) {
            textPaint.typeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
        } else {
            textPaint.typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
        }

        textPaint.textSize = textSize
        val bounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, bounds)

        return bounds
    }

    private fun getBitmapFromResources(): Bitmap {
        return Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(context.resources, R.drawable.small_bonus_background),
            viewSize.x,
            viewSize.y,
            false
        )
    }
}
