/*
 * Feeds a ViewPager with fragments and titles from two parallel lists, and setData replaces both
 * at once. getItemPosition always returns POSITION_NONE and getItemId folds a generation counter
 * into the high bits. After setData, every page therefore counts as new and gets an id unlike any
 * fragment stored under an older generation.
 */
package cn.solsarex.android.saas.sales.ui.widget

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

import java.util.ArrayList
import java.util.LinkedList

class ViewPagerAdapter : FragmentPagerAdapter {

    private var mFragments: List<Fragment> = ArrayList()
    private var mTitles: List<String> = LinkedList()
    private var mGeneration: Long = 0L

    constructor(fm: FragmentManager) : super(fm)


    constructor(fm: FragmentManager, titles: List<String>, fragments: List<Fragment>) : this(fm) {
        mTitles = titles
        mFragments = fragments
    }


    override fun getPageTitle(position: Int): CharSequence? {
        if (mTitles.isEmpty()) {
            return ""
        }
        return mTitles[position]
    }

    /**
     * The count comes from the titles, so the fragment list needs at least as many entries.
     */
    override fun getCount(): Int {
        return mTitles.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getItemId(position: Int): Long {
        // The generation fills the upper 32 bits. Generation 1 with position 2 gives 4294967296 +
        // 2 = 4294967298.
        return (mGeneration shl 32) + position
    }

    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    fun setData(mTitles: List<String>, mFragments: List<Fragment>) {
        this.mTitles = mTitles
        this.mFragments = mFragments
        mGeneration++
        notifyDataSetChanged()
    }

}
