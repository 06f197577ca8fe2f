/*
 * Lets drawing code read the selected page index and the page count.
 */
package com.selmero.fasting.views.pagerIndicator

interface PageIndicator {

    fun getCurrentPosition(): Int

    fun getTotalPageCount(): Int
}
