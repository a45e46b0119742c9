/*
 * Lets the user pick shops from the full store list and hands the chosen shops back as an activity
 * result. A selection strip stays in sync with the tick marks in the main list. start passes in
 * the current selection, which onInit copies into selectList. selectList is the one list that both
 * the strip adapter and the tick-restoring step of onLoad read. Typing in the search box reloads
 * the whole list for the new keyword. Clicks in either list change selectList and the matching
 * Shop.select flag together, then refresh both adapters and the counter.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.CustomerShopAdapter
import cn.solsarex.android.saas.sales.ui.widget.CustomerShopSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_batch_setting_maintainer.*

class CustomerShopSelectActivity : ListActivity<CustomerShopAdapter, Shop>() {

    // Holds the latest search text; onLoad compares it with the keyword each request was sent
    // with, to drop replies that are out of date.
    private var keyword: String? = null
    private var selectList: ArrayList<Shop> = ArrayList()
    // Lazy, and built around the selectList instance, which onInit later refills in place instead
    // of replacing.
    private val selectAdapter: CustomerShopSelectAdapter by lazy { CustomerShopSelectAdapter(selectList) }

    override fun onCreateAdapter(): CustomerShopAdapter {
        return CustomerShopAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择所属门店")
        // Refilled with clear and addAll instead of being reassigned, because selectAdapter may
        // already hold this list instance.
        val passedShops = intent.getSerializableExtra("selectList") as ArrayList<Shop>?
        if (passedShops != null) {
            selectList.clear()
            selectList.addAll(passedShops)
            selectAdapter.notifyDataSetChanged()
        }
        et_search.hint = "搜索门店名称"
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                onLoad(false)
            }
        })
        rcy_select.adapter = selectAdapter
        with(GridLayoutManager(this, 9)) {
            // longer shop names take a wider share of the row
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Gives each chip a span out of 9 by name length: 14 or more fills the row, 0
                    // to 3 or a null name takes 3, and anything else takes 4. For example, two
                    // 5-character names use 4+4 of one row.
                    return when (selectAdapter.data[position]?.name?.length ?: 3) {
                        in 14..Int.MAX_VALUE -> 9
                        in 0..3 -> 3
                        else -> 4
                    }
                }
            }
            rcy_select.layoutManager = this
        }
        selectAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as Shop
            // Unticks the same shop in the main list if it is among the loaded rows; a shop that
            // the current keyword filters out only loses its chip.
            for (shop in this@CustomerShopSelectActivity.adapter.data) {
                if (item.shop_id == shop.shop_id) {
                    shop.select = !shop.select
                    break
                }
            }
            // Removes by position, which matches the clicked chip because the strip adapter shows
            // selectList directly.
            selectList.removeAt(position)
            selectAdapter.notifyDataSetChanged()
            this@CustomerShopSelectActivity.adapter.notifyDataSetChanged()
            count()
        }
        tv_confirm.setOnClickListener {
            if (selectList.isEmpty()) {
                ToastUtils.show("门店数量不能为空")
            } else {
                // A result is sent only when the intent carries no customerList or an empty one.
                val customerList = intent.getSerializableExtra("customerList") as ArrayList<*>?
                if (customerList.isNullOrEmpty()) {
                    val intent = Intent()
                    intent.putExtra("selectList", selectList)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        }
        count()
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Captured so the reply can be matched to its keyword; if the user types "a" then "ab", a
        // late reply for "a" is ignored.
        val requestKeyword = keyword
        // Requests from offset 0 with an unbounded count, so the full list for the keyword arrives
        // in one page and isLoadMore is not used.
        FinanceService.getStoreList(0, Int.MAX_VALUE, requestKeyword, "0")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Shop>>() {
                    override fun onSucceed(t: ListData<Shop>?) {
                        if (t != null && requestKeyword == keyword) {
                            // Restores the ticks for shops already in selectList, matching by
                            // shop_id, so a reload keeps earlier choices visible.
                            t.list.forEach { shop ->
                                selectList.forEach { select ->
                                    if (shop.shop_id == select.shop_id) {
                                        shop.select = true
                                    }
                                }
                            }
                            onLoadSuccess(t.list)
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = adapter.getItem(position) as Shop
        var isSame = false
        // any stops at the first shop_id match, so removeAt runs at most once and never on shifted
        // indices. No match means the shop is new, and it gets appended below.
        selectList.indices.any { index ->
            if (selectList[index].shop_id == item.shop_id) {
                isSame = true
                selectList.removeAt(index)
                true
            }
            else
                false
        }
        if (!isSame)
            selectList.add(item)
        selectAdapter.notifyDataSetChanged()
        // Flipped after selectList changes so that the tick mirrors membership; only this row is
        // then redrawn.
        item.select = !item.select
        adapter.notifyItemChanged(position)
        count()
    }

    private fun count() {
        tv_select.text = "已选 ${selectList.size} 个所属门店"
    }

    companion object {

        /**
         * The caller must be an Activity; the result arrives under request code 0x1154 with the
         * selection in the selectList extra.
         */
        fun start(context: Context, selectList: ArrayList<Shop>) {
            val intent = Intent(context, CustomerShopSelectActivity::class.java)
            intent.putExtra("selectList", selectList)
            (context as Activity).startActivityForResult(intent, 0x1154)
        }

    }

    override fun getContentResId(): Int {
        return R.layout.activity_batch_setting_maintainer
    }

}
