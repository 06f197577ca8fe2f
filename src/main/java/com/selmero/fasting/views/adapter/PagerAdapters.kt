/*
 * Supplies ViewPager2 with fragments the caller has already built. Each typed adapter only narrows
 * the list's element type and passes the list to FragmentListPagerAdapter, which reports the list
 * size as the page count and returns the fragment at the requested position.
 */
package com.selmero.fasting.views.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.selmero.fasting.page.fragment.DietPagerFragment
import com.selmero.fasting.page.fragment.FoodCoursePagerFragment
import com.selmero.fasting.page.fragment.FoodRankPagerFragment
import com.selmero.fasting.page.fragment.RecommendPagerFragment
import com.selmero.fasting.page.fragment.SportPagerFragment
import com.selmero.fasting.page.fragment.TopDateFragment
import com.selmero.fasting.page.fragment.WeekPagerFragment

/**
 * ViewPager2 pages taken from a list of fragments built by the caller, one page per fragment.
 */
open class FragmentListPagerAdapter(activity: FragmentActivity, private val fragments: List<Fragment>) :
    FragmentStateAdapter(activity) {
    /**
     * The page count is read from the list on every call, so it follows the list the adapter was
     * given.
     */
    override fun getItemCount() = fragments.size
    /**
     * Returns the caller's own instance rather than building a new one; a position outside the
     * list throws IndexOutOfBoundsException.
     */
    override fun createFragment(position: Int) = fragments[position]
}

/**
 * This and each subclass below add nothing but the element type, so a pager can only be given its
 * own kind of page fragment.
 */
class DietPagerAdapter(activity: FragmentActivity, fragments: List<DietPagerFragment>) : FragmentListPagerAdapter(activity, fragments)

class SportPagerAdapter(activity: FragmentActivity, fragments: List<SportPagerFragment>) : FragmentListPagerAdapter(activity, fragments)

class FoodCoursePagerAdapter(activity: FragmentActivity, fragments: List<FoodCoursePagerFragment>) : FragmentListPagerAdapter(activity, fragments)

class FoodRankPagerAdapter(activity: FragmentActivity, fragments: List<FoodRankPagerFragment>) : FragmentListPagerAdapter(activity, fragments)

class RecommendPagerAdapter(activity: FragmentActivity, fragments: List<RecommendPagerFragment>) : FragmentListPagerAdapter(activity, fragments)

class WeekPagerAdapter(activity: FragmentActivity, fragments: List<WeekPagerFragment>) : FragmentListPagerAdapter(activity, fragments)

class TopDatePagerAdapter(activity: FragmentActivity, fragments: List<TopDateFragment>) : FragmentListPagerAdapter(activity, fragments)
