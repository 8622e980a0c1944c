package com.dradario.publicapp.customviews

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager
import java.lang.reflect.Field

class NonSwipeableViewPager(context: Context?, attrs: AttributeSet?) : ViewPager(context!!, attrs) {

    init {
        // Try to replace the pager's scroller field with a custom scroller
        replaceScroller()
    }

    private fun replaceScroller() {
        try {
            // This replaces the pager's private scroller by its declared field name. If the lookup
            // or assignment fails, the trace is printed and the default scroller stays.
            val scrollerField: Field = try {
                ViewPager::class.java.getDeclaredField("mScroller")
            } catch (e: NoSuchFieldException) {
                ViewPager::class.java.getDeclaredField("j")
            }
            scrollerField.isAccessible = true
            // Every page scroll then lasts 350 ms, whatever duration the pager requests.
            scrollerField.set(this, FixedSpeedScroller(context))
        } catch (e: Exception) {
            // Handle exception - something went wrong with reflection
            e.printStackTrace()
        }
    }

    /**
     * Because both touch handlers return false, pages move only when code changes the current
     * item.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Disable swiping by not handling the touch event
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Disable swiping by not handling the touch event
        return false
    }

    /**
     * FixedSpeedScroller extends Scroller to modify the speed of the animation
     */
    inner class FixedSpeedScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {

        /**
         * Override the startScroll function to change the speed of the scrolling
         */
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // Use a fixed duration for every scroll
            super.startScroll(startX, startY, dx, dy, 350)
        }
    }
}
