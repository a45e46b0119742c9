/*
 * Loads the purchase-order print settings from the server and builds one switch row per printable
 * field, under three section headers, inside a scrolling container. Each tap sends that field's
 * new value to the server, and the switch changes only once the save succeeds. A three-tab bar is
 * tied to the list in both directions: picking a tab scrolls to its header, and scrolling moves
 * the highlighted tab. The rows, the saved header views and both listeners are created only after
 * a successful load. `initPosition` is shared by the tab handler and the scroll handler.
 */
package cn.solsarex.android.saas.sales.ui.module.printf

import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BuyPrintSetting
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.activity_buy_order_print_setting.*

import java.util.ArrayList

/*
* 采购单打印设置
* **/
class BuyOrderPrintSettingActivity : ProgressActivity() {

    /**
     * Stays null until the load succeeds; `refreshUi` only adds rows when it is non-null.
     */
    private var mBuySetting: BuyPrintSetting? = null
    /**
     * True while a save request is in flight, so further taps on any row are ignored until the
     * request succeeds or fails.
     */
    private var mFlag: Boolean = false
    /**
     * The array order sets the tab positions 0, 1 and 2 that the `when` in the tab listener and
     * `setTabLayoutAttr` rely on.
     */
    private val mTitles = arrayOf("订单设置", "商品设置", "其他设置")
    private val mTabEntities = ArrayList<CustomTabEntity>()
    /**
     * Index of the tab whose title is currently bold, so each handler can reset only that previous
     * title to normal.
     */
    var initPosition = 0
    // 商品置顶View
    var mProductTopView : View? = null
    // 其他置顶View
    var mOtherTopView : View? = null
    // 最后一个view
    private var mLastView : View? = null

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("采购单打印设置")
    }

    /**
     * The rows and listeners are built only in `onSucceed`, so the tab and scroll handlers never
     * run before the header views are set.
     */
    override fun onLoad() {
        SystemConfigService.getBuyPrintSet()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<BuyPrintSetting>() {

                override fun onSucceed(t: BuyPrintSetting) {
                    mBuySetting = t
                    refreshUi()
                }
            })
    }

    /**
     * Appends headers, rows and tab entries without clearing existing children or `mTabEntities`.
     */
    private fun refreshUi() {
        if (mBuySetting != null) {
            val orderTv : View = createTabTitleView("订单设置")
            findViewById<LinearLayout>(R.id.mContainer).addView(orderTv)
            // A switch starts on only when the stored value is exactly "1"; a null section or any
            // other value shows it off. The third argument is the column key that `save` sends
            // back.
            createContentView("单号", mBuySetting?.order_set?.order_no_set == "1", "order_no_set")
            createContentView("批次号", mBuySetting?.order_set?.batch_set == "1", "batch_set")
            createContentView("供应商", mBuySetting?.order_set?.supplier_set == "1", "supplier_set")
            createContentView("门店", mBuySetting?.order_set?.shop_set == "1", "shop_set")
            createContentView("采购员", mBuySetting?.order_set?.buyer_set == "1", "buyer_set")
            createContentView("日期", mBuySetting?.order_set?.tdate_set == "1", "tdate_set")
            val prodouctTv : View = createTabTitleView("商品设置")
            findViewById<LinearLayout>(R.id.mContainer).addView(prodouctTv)
            // Kept as the scroll target for tab 1 and as the lower bound of the product range in
            // the scroll listener.
            mProductTopView = prodouctTv
            createContentView("数量", mBuySetting?.product_set?.package_set == "1", "package_set")
            createContentView("重量", mBuySetting?.product_set?.weight_set == "1", "weight_set")
            createContentView("单价", mBuySetting?.product_set?.price_set == "1", "price_set")
            createContentView("佣金", mBuySetting?.product_set?.commission_set == "1", "commission_set")
            createContentView("小计", mBuySetting?.product_set?.product_total_amount_set == "1", "product_total_amount_set")
            createContentView("合计", mBuySetting?.product_set?.all_product_total_amount_set == "1", "all_product_total_amount_set")
            val otherTv : View = createTabTitleView("其他设置")
            findViewById<LinearLayout>(R.id.mContainer).addView(otherTv)
            // Scroll target for tab 2 and the boundary between the product and other ranges.
            mOtherTopView = otherTv
            createContentView("本单总金额", mBuySetting?.other_set?.total_amount_set == "1", "total_amount_set")
            createContentView("付款方式", mBuySetting?.other_set?.pay_type_set == "1", "pay_type_set")
            createContentView("备注", mBuySetting?.other_set?.note_set == "1", "note_set")
            createContentView("胶筐", mBuySetting?.other_set?.material_set == "1", "material_set")
            createContentView("采购垫付费用", mBuySetting?.other_set?.buy_other_amount_set == "1", "buy_other_amount_set")
            // `createContentView` keeps this row as `mLastView`, the marker for the end of the
            // list.
            createContentView("采购费用", mBuySetting?.other_set?.other_amount_set == "1", "other_amount_set")
        }

        // The tabs are filled in after the rows exist, and tab 0 starts bold to match
        // `initPosition`.
        tb_type.setVisibility(View.VISIBLE)
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i]))
        }
        tb_type.setTabData(mTabEntities)
        tb_type.setCurrentTab(0)
        tb_type.getTitleView(tb_type.currentTab).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tb_type.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Only the previously bold title is reset to normal, because selecting the same
                // tab again should keep it bold.
                if (initPosition != position) {
                    tb_type.getTitleView(initPosition).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                tb_type.getTitleView(position).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                when(position) {
                    0 -> {
                        scroll_view.scrollTo(0, 0)
                    }
                    1 -> {
                        // The scroll is posted so it runs after layout, when the header's `top`
                        // holds its laid-out position instead of 0.
                        scroll_view.post(object : Runnable {
                            override fun run() {
                                scroll_view.scrollTo(0, mProductTopView?.top ?: 0)
                            }
                        })
                    }
                    2 -> {
                        scroll_view.post(object : Runnable {
                            override fun run() {
                                scroll_view.scrollTo(0, mOtherTopView!!.top)
                            }
                        })
                    }
                }
                initPosition = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        // Picks the tab from the scroll offset, using the two header tops as range boundaries.
        scroll_view.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {

                val isVisible = Rect()
                // Example: with product top 400 and other top 1000, a scrollY of 600 falls in the
                // product range. If the last row is on screen even partly, the list cannot scroll
                // far enough to bring the other header to the top, so tab 2 is highlighted
                // instead.
                if (scrollY >= (mProductTopView)!!.top && scrollY < (mOtherTopView)!!.top) {
                    if (mLastView!!.getLocalVisibleRect(isVisible)) {
                        setTabLayoutAttr(2)
                        return
                    }
                    setTabLayoutAttr(1)
                } else if (scrollY >= (mOtherTopView)!!.top) {
                    setTabLayoutAttr(2)
                } else {
                    setTabLayoutAttr(0)
                }
            }
        })
    }

    /**
     * Does nothing when the position is unchanged. Otherwise it unbolds the old title, records the
     * new index, selects that tab and bolds it.
     */
    private fun setTabLayoutAttr(position: Int) {
        if (initPosition != position) {
            tb_type.getTitleView(initPosition).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            initPosition = position
            tb_type.setCurrentTab(initPosition)
            tb_type.getTitleView(position).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }


    /**
     * Each row fills the width (-1 is match-parent) and is 56dp tall. It is added straight to
     * `mContainer`, so rows appear in the order of the calls.
     */
    private fun createContentView(
        content: String,
        flag: Boolean,
        fieldName: String
    ) {
        val heightPx = DensityUtil.dip2px(this, 56f)
        val view = layoutInflater.inflate(R.layout.item_buy_print_setting, null)
        val tvA5 = view.findViewById<TextView>(R.id.tv)
        val sV = view.findViewById<Switch>(R.id.sv)
        val viewMask = view.findViewById<View>(R.id.view_mask)
        (tvA5).text = content
        sV.isChecked = flag
        // The tap lands on the mask laid over the switch, so the switch does not flip by itself;
        // the opposite of its current state is sent to the server.
        viewMask.setOnClickListener {
            save(fieldName, !sV.isChecked, sV)
        }
        val layoutParams = LinearLayout.LayoutParams(-1, heightPx)
        findViewById<LinearLayout>(R.id.mContainer).addView(view, layoutParams)
        if (fieldName == "other_amount_set") {
            mLastView = view
        }
    }

    /**
     * Returns the header without adding it; the caller adds it and may keep it as a scroll target.
     */
    private fun createTabTitleView(text : String): TextView {
        val textView = TextView(this)
        textView.text = text
        textView.textSize = 14f
        textView.setTextColor(resources.getColor(R.color.color_88))
        textView.setBackgroundColor(resources.getColor(R.color.color_f3))
        textView.setPadding(DensityUtil.dip2px(this, 14f), 0, 0, 0)
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.layoutParams = LinearLayout.LayoutParams(-1, DensityUtil.dip2px(this, 30f))
        return textView
    }

    /**
     * `it` is the row's switch, updated only from the server response.
     */
    private fun save(setColumn: String, isOpen: Boolean, it: Switch) {
        if (mFlag) {
            return
        }

        mFlag = true
        // Uses the same "1"/"0" encoding that `refreshUi` reads.
        SystemConfigService.saveBuyPrintSet(setColumn, if (isOpen) "1" else "0")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any) {
                    // Only now does the switch show the new value; on failure it keeps its old
                    // state.
                    it.isChecked = isOpen
                    mFlag = false
                }

                override fun onFailed(e: Throwable, errMsg: String) {
                    // A failure just releases the guard so the row can be tapped again.
                    mFlag = false
                }
            })
    }

    /**
     * This layout supplies the `tb_type`, `scroll_view` and `mContainer` views used above.
     */
    override fun onCreateContentResId() = R.layout.activity_buy_order_print_setting
}
