/*
 * A ViewPager on which the user cannot swipe or click between pages. isPagingEnabled is private
 * and never set to true, so every override returns false without calling super, and pages change
 * only through code.
 */
package ch.jalvivio.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class PasswordRecoveryViewPager :
    ViewPager {

    private var isPagingEnabled: Boolean = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return this.isPagingEnabled && super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        return this.isPagingEnabled && super.performClick()
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return this.isPagingEnabled && super.onInterceptTouchEvent(event)
    }
}
