/*
 * Hosts three store-marketing pages (advertisements, notices, coupons) in a NoScrollViewPager
 * switched by three toolbar tabs. onCreate builds the fragments before initView, because the
 * adapter is created from titles and fragmentList in matching order. Pager positions 0, 1 and 2
 * therefore map to the advertisement, notice and coupon fragments. Each tab click colours itself
 * red with white text, greys the other two, and moves the pager to its position.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.fragment.BaseFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.NoScrollViewPager
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter

/**
 * 店铺营销
 */
class StoreMarketManageActivity : ToolbarActivity() {
    /**
     * Titles are positional: each entry labels the fragment at the same index in fragmentList.
     */
    var titles : List<String> = listOf("广告位","公告","优惠券")
    /**
     * Starts empty and is replaced in onCreate. initView must run after that assignment or the
     * adapter receives no pages.
     */
    var fragmentList : List<BaseFragment> = mutableListOf<BaseFragment>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_market_manage)
        // The order here must match titles and the indices 0 to 2 set by the tab handlers in
        // initToolBarView.
        fragmentList = listOf(
            StoreAdvertisementManageFragment.newInstance(),
            StoreNoticeManageFragment.newInstance(),
            StoreCouponManageFragment.newInstance(),
        )
        initView()
    }

    fun initView(){
        initToolBarView()
        // Built on supportFragmentManager, so the activity's fragment manager hosts the three
        // pages.
        findViewById<NoScrollViewPager>(R.id.view_pager).adapter = ViewPagerAdapter(supportFragmentManager, titles,
            fragmentList
        )
    }

    private fun initToolBarView(){
        val view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_store_market, null)
        view.findViewById<ImageView>(R.id.iv_back).apply {
            setOnClickListener {
                finish()
            }
        }
        val adTv = view.findViewById<RoundTextView>(R.id.tv_advertisement)
        val noticeTv = view.findViewById<RoundTextView>(R.id.tv_notice)
        val couponTv = view.findViewById<RoundTextView>(R.id.tv_coupon)
        // Each handler resets the colours of all three tabs, not just the old and new ones, so no
        // record of the previous selection is needed. Tapping notices while ads is active makes
        // ads transparent and grey, and turns notices red with white text.
        adTv.setOnClickListener {
            adTv.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            noticeTv.setRvBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            couponTv.setRvBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            adTv.setTextColor(ContextCompat.getColor(this, R.color.white))
            noticeTv.setTextColor(ContextCompat.getColor(this, R.color.color_6B7280))
            couponTv.setTextColor(ContextCompat.getColor(this, R.color.color_6B7280))
            // The pager is looked up in the activity's content view at click time, not in the
            // inflated toolbar view.
            findViewById<NoScrollViewPager>(R.id.view_pager).currentItem = 0
        }
        noticeTv.setOnClickListener {
            adTv.setRvBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            noticeTv.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            couponTv.setRvBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            adTv.setTextColor(ContextCompat.getColor(this, R.color.color_6B7280))
            noticeTv.setTextColor(ContextCompat.getColor(this, R.color.white))
            couponTv.setTextColor(ContextCompat.getColor(this, R.color.color_6B7280))
            findViewById<NoScrollViewPager>(R.id.view_pager).currentItem = 1
        }
        couponTv.setOnClickListener {
            adTv.setRvBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            noticeTv.setRvBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            couponTv.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            adTv.setTextColor(ContextCompat.getColor(this, R.color.color_6B7280))
            noticeTv.setTextColor(ContextCompat.getColor(this, R.color.color_6B7280))
            couponTv.setTextColor(ContextCompat.getColor(this, R.color.white))
            findViewById<NoScrollViewPager>(R.id.view_pager).currentItem = 2
        }
        setToolbarContainer(view,false)
    }

    companion object{
        /**
         * Starts the screen with no extras. The three fragments are created fresh in onCreate.
         */
        fun star(context: Context)
        = context.startActivity(Intent(context, StoreMarketManageActivity::class.java))
    }
}
