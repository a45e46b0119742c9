/*
 * Pages a fixed set of fragments in a ViewPager, built from a list or an array with optional
 * titles. A page title comes from the title list when one was given. Otherwise it comes from the
 * fragment's arguments under KEY_TITLE, and failing that from the default, which is null.
 * getItemPosition forces every page to be rebuilt whenever the data set changes.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

/**
 * FragmentStatePagerAdapter的通用适配器
 */
class FragmentAdapter : FragmentStatePagerAdapter {

    /**
     * Every constructor assigns this, so the !! reads below never see null.
     */
    private var fragmentList: List<Fragment>? = null
    /**
     * This stays null when no titles are passed, which makes getPageTitle fall back to the
     * fragment arguments.
     */
    private var titleList: List<String>? = null

    /**
     * 使用默认的标题
     *
     * @param fm       [FragmentManager]
     * @param fragmentList 要显示的fragment集合
     */
    constructor(fm: FragmentManager, fragmentList: List<Fragment>) : super(fm) {
        this.fragmentList = fragmentList
    }

    constructor(fm: FragmentManager, fragments: Array<Fragment>) : super(fm) {
        this.fragmentList = listOf(*fragments)
    }

    constructor(fm: FragmentManager, fragments: Array<Fragment>, titles: Array<String>) : super(fm) {
        this.fragmentList = listOf(*fragments)
        // The titles must be at least as many as the fragments, or getPageTitle throws for the
        // positions past the end.
        this.titleList = listOf(*titles)
    }

    /**
     * 使用传递的标题
     *
     * @param fm       [FragmentManager]
     * @param fragmentList 要显示的fragment集合
     * @param titleList    fragment对应的标题集合
     */
    constructor(fm: FragmentManager, fragmentList: List<Fragment>, titleList: List<String>) : super(fm) {
        this.fragmentList = fragmentList
        this.titleList = titleList
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList!![position]
    }

    override fun getCount(): Int {
        return fragmentList!!.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        if (titleList == null) {
            val args = fragmentList!![position].arguments
            // For example, a fragment whose arguments hold "title" as "Orders" shows "Orders"; a
            // missing or empty value falls back to the default null title.
            return if (args != null && !TextUtils.isEmpty(args.getString(KEY_TITLE))) args.getString(KEY_TITLE) else super.getPageTitle(position)
        }
        return titleList!![position]
    }

    override fun getItemPosition(`object`: Any): Int {
        // Every page is treated as removed, so notifyDataSetChanged destroys and recreates all
        // attached fragments rather than keeping them.
        return PagerAdapter.POSITION_NONE//通知pageAdapter刷新
    }

    companion object {
        /**
         * This is the argument key read for titles when no title list is supplied.
         */
        val KEY_TITLE = "title"
    }
}
