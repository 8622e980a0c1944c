package com.dradario.publicapp.ui.eservice

import androidx.viewpager.widget.ViewPager

/**
 * Moves the banner [pager] to the next page on each run, starting over at
 * the first page after the last one.
 */
class BannerAutoScroller(
    private val pageCount: Int,
    startIndex: Int,
    private val pager: ViewPager,
) : Runnable {
    private var currentIndex = startIndex

    override fun run() {
        // Wraps before use, so with 3 pages the order is 0, 1, 2, 0.
        if (currentIndex == pageCount) {
            currentIndex = 0
        }
        pager.setCurrentItem(currentIndex++, true)
    }
}
