/*
 * Shows a search form that edits a SellSummarySearch copy passed in by start and hands it back as
 * the activity result. onCreate fills each label from the incoming search and wires every row to a
 * date picker, a choice dialog or another picker activity. Each pick writes into search and
 * updates its label at once. The category and type dialogs write their choices directly, while
 * goods, owner and batch picks arrive through onActivityResult by request code. Clear swaps in a
 * fresh search, and Search returns the current one with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.summary

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BusinessType
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.SellSummarySearch
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.buy.GoodsListActivity
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.afollestad.materialdialogs.MaterialDialog

class FilterActivity : ToolbarActivity() {
    /**
     * Position last chosen in the category dialog, used to preselect that row when the dialog
     * reopens; starts at the first row.
     */
    private var categorySelectIndex = 0
    /**
     * Position last chosen in the type dialog, used the same way as categorySelectIndex.
     */
    private var typeSelectIndex = 0
    protected var goodsList = ArrayList<GoodsItem>()
    /**
     * Working search state read by every handler; the clear button replaces the whole object
     * rather than editing it.
     */
    var search = SellSummarySearch()
        private set

    override fun getToolbarTitle(): CharSequence = "搜索"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_sell_summary_product)
        // Assumes start put a SellSummarySearch under EXTRA_SEARCH; if the extra is missing, the
        // cast fails and the screen cannot open.
        search = intent.getSerializableExtra(EXTRA_SEARCH) as SellSummarySearch
        // The product name is shown only when a product id is set, so a name left without an id
        // displays as blank.
        findViewById<TextView>(R.id.tv_goods_name).text = if (TextUtils.isEmpty(search.product_id)) null else search.product_name
        findViewById<TextView>(R.id.tv_category).text = if (TextUtils.isEmpty(search.cat_name)) null else search.cat_name
        // The type label is restored from batch_name, the same field the type dialog writes.
        findViewById<TextView>(R.id.tv_type).text = if (TextUtils.isEmpty(search.batch_name)) null else search.batch_name
        findViewById<TextView>(R.id.tv_owner).text = search.owner_name
        findViewById<TextView>(R.id.tv_batch).text = search.batch_number
        findViewById<TextView>(R.id.tv_begin_date).text = search.beginDate
        findViewById<TextView>(R.id.tv_end_date).text = search.endDate
        findViewById<View>(R.id.vg_begin_date).setOnClickListener {
            // The picker is given the label's current text as its starting value, and the chosen
            // date updates both the search and the label.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.beginDate = date
                    findViewById<TextView>(R.id.tv_begin_date).text = date
                }
            }, findViewById<TextView>(R.id.tv_begin_date).text.toString())
        }
        findViewById<LinearLayout>(R.id.vg_end_date).setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.endDate = date
                    findViewById<TextView>(R.id.tv_end_date).text = date
                }
            }, findViewById<TextView>(R.id.tv_end_date).text.toString())
        }
        findViewById<View>(R.id.btn_clear).setOnClickListener {
            // The label texts are cleared explicitly because replacing search does not touch the
            // views.
            search = SellSummarySearch()
            findViewById<TextView>(R.id.tv_goods_name).text = null
            findViewById<TextView>(R.id.tv_category).text = null
            findViewById<TextView>(R.id.tv_type).text = null
            findViewById<TextView>(R.id.tv_owner).text = null
            findViewById<TextView>(R.id.tv_batch).text = null
            // The date labels are re-read after setClear so they show whatever dates the fresh
            // search holds, not simply blanks.
            search.setClear()
            findViewById<TextView>(R.id.tv_begin_date).text = search.beginDate
            findViewById<TextView>(R.id.tv_end_date).text = search.endDate
        }
        findViewById<View>(R.id.btn_search).setOnClickListener {
            val intent = Intent()
            // The result uses the same EXTRA_SEARCH key that start used, so the caller reads it
            // back with that key.
            intent.putExtra(EXTRA_SEARCH, search)
            setResult(RESULT_OK, intent)
            finish()
        }
        findViewById<View>(R.id.ll_goods).setOnClickListener {
            GoodsListActivity.start(this@FilterActivity, "", goodsList, 1)
        }
        findViewById<View>(R.id.ll_category).setOnClickListener { loadCategoryList() }
        findViewById<View>(R.id.ll_type).setOnClickListener { showTypeListDialog() }
        findViewById<View>(R.id.ll_owner).setOnClickListener { OwnerSelectActivity.start(this@FilterActivity) }
        findViewById<View>(R.id.ll_batch).setOnClickListener { BatchSelectActivity.start(this@FilterActivity) }
    }


    /**
     * Fetches the category list on every tap of the row, with nothing cached, and opens the dialog
     * only after the request succeeds.
     */
    private fun loadCategoryList() {
        StockService.catStat("")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun onSucceed(categoryList: List<GoodsCategory>?) {
                        // A null list opens no dialog, so the tap silently does nothing.
                        if (categoryList != null) {
                            showCategoryListDialog(categoryList)
                        }
                    }
                })
    }

    private fun showCategoryListDialog(list: List<GoodsCategory>) {
        val items = ArrayList<String?>()
        // The item labels are built in list order, so the index the dialog reports points straight
        // into list.
        for (i in list.indices) {
            items.add(list[i].name)
        }
        MaterialDialog.Builder(activity)
                .title("请选择分类")
                .items(items)
                .itemsCallbackSingleChoice(categorySelectIndex, object : MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog?, itemView: View?, i: Int, character: CharSequence?): Boolean {
                        categorySelectIndex = i
                        findViewById<TextView>(R.id.tv_category).text = list[categorySelectIndex].name
                        search.cat_id = list[categorySelectIndex].cat_id
                        search.cat_name = list[categorySelectIndex].name
                        // Returning true lets the dialog accept the tapped row as the selection.
                        return true
                    }
                })
                .show()
    }

    private fun showTypeListDialog() {
        val list = ArrayList<BusinessType>()
        // The choices are fixed locally. For example, picking the fourth row sets batch_type to 3
        // and batch_name to 代卖, and that text is shown again when the screen is reopened with this
        // search.
        list.add(BusinessType("全部", 0))
        list.add(BusinessType("自营非批", 1))
        list.add(BusinessType("自营批", 2))
        list.add(BusinessType("代卖", 3))
        val items = ArrayList<CharSequence>()
        for (i in list.indices) {
            items.add(list[i].name)
        }
        MaterialDialog.Builder(activity)
                .title("请选择业务类型")
                .items(items)
                .itemsCallbackSingleChoice(typeSelectIndex, object : MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog?, itemView: View?, i: Int, character: CharSequence?): Boolean {
                        typeSelectIndex = i
                        findViewById<TextView>(R.id.tv_type).text = list[typeSelectIndex].name
                        search.batch_type = list[typeSelectIndex].batch_type
                        search.batch_name = list[typeSelectIndex].name
                        return true
                    }
                })
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4116: goods selected, 4132: owner selected, 4129: batch selected
        if (requestCode == 4116 && data != null) {
            val stock = data.getSerializableExtra("salesOrderItem") as Stock
            search.product_id = stock.product_id
            search.product_name = stock.name
            findViewById<TextView>(R.id.tv_goods_name).text = stock.name
        } else if (requestCode == 4132 && data != null) {
            val owner = data.getSerializableExtra("owner") as Owner
            search.owner_id = owner.owner_id
            search.owner_name = owner.name
            findViewById<TextView>(R.id.tv_owner).text = search.owner_name
        } else if (requestCode == 4129 && data != null) {
            // batchInfo serves both as the visible label and as batch_number, so the two always
            // match.
            val batchInfo = data.getStringExtra("intent_batch_info")
            val agentSellId = data.getStringExtra("agent_sell_id")
            // The string "0" and an empty or missing id map to "0", as the batch list labels them
            // 自营. Any other id maps to "1".
            if (agentSellId == "0" || TextUtils.isEmpty(agentSellId)) {
                search.is_agent = "0"
            } else {
                search.is_agent = "1"
            }
            findViewById<TextView>(R.id.tv_batch).text = batchInfo
            search.batch_number = batchInfo
        }
    }

    companion object {
        /**
         * Intent key shared by start, onCreate and the search button's result.
         */
        private val EXTRA_SEARCH = "search"

        /**
         * context must be an Activity because the cast is unchecked. The caller receives the
         * edited search in its own onActivityResult under request code 0.
         */
        fun start(context: Context, search: SellSummarySearch) {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra(EXTRA_SEARCH, search)
            (context as Activity).startActivityForResult(intent, 0)
        }
    }
}
