/*
 * Lets the user pick which of an owner's records, plus the opening balance, to pay together, then
 * passes the picks to OwnerLogPayActivity. onLoad fetches rows in pages of 200, and the first page
 * also supplies the opening balance. Three inputs change the selection: the opening-balance
 * checkbox, row clicks and the select-all checkbox. Each ends by syncing select-all through
 * isCheckedAll and refreshing the count and sum through count. The isItemClick flag is shared
 * state that lets code uncheck select-all without that listener clearing every row, and the
 * confirm button turns the selection into MultiDebitNote entries.
 */
package cn.solsarex.android.saas.sales.ui.module.log.owner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MultiDebitNote
import cn.solsarex.android.saas.sales.entity.log.OwnerLogDetailAmountEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogDetailEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogDetailSearchEntity
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.ui.widget.OwnerLogDetailAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter

class OwnerLogPaySelectActivity : PullToRefreshActivity<OwnerLogDetailAdapter, OwnerLogDetailEntity>() {
    private var ownerId:String? = null
    private var search = OwnerLogDetailSearchEntity()
    /**
     * Set just before code unchecks select-all because one row or the opening balance was
     * unchecked; the select-all listener consumes and clears it, so the rest of the selection is
     * kept.
     */
    private var isItemClick: Boolean = false //是否是 点击的item ，还是点击的 全选
    /**
     * Filled from the first page's statistics and added to the total only while cb_initial is
     * checked.
     */
    private var initBalanceAmount: Double = 0.0 //期初金额
    /**
     * Rebuilt from the adapter's rows by getCheckList each time it runs, so it reflects the
     * selection as of the last call.
     */
    private val checkList = ArrayList<OwnerLogDetailEntity>()//选中的数据

    override fun getToolbarTitle(): CharSequence{
        return "按单付款"
    }
    override fun onCreateContentResId(): Int {
        return R.layout.activity_owner_log_pay_select
    }
    override fun onCreateAdapter(): OwnerLogDetailAdapter {
        return OwnerLogDetailAdapter(list).apply {
            isSelect = true
        }
    }
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onInit(savedInstanceState: Bundle?) {
        ownerId = intent.getStringExtra("object_id")
        // The cast fails when the extra is missing, so start must be given a non-null
        // searchEntity.
        search = intent.getSerializableExtra("intent_search_entity") as OwnerLogDetailSearchEntity
        findViewById<LinearLayout>(R.id.ll_initial).setOnClickListener {
            // Changing isChecked here also fires the cb_initial listener below, so the sync and
            // count run there as well as in this handler.
            findViewById<CheckBox>(R.id.cb_initial).isChecked = !findViewById<CheckBox>(R.id.cb_initial).isChecked
            if(findViewById<CheckBox>(R.id.cb_select_all).isChecked && !findViewById<CheckBox>(R.id.cb_initial).isChecked){ //判断是否是全选的
                isItemClick = true
            }
            findViewById<CheckBox>(R.id.cb_select_all).isChecked = isCheckedAll()
            count()
        }
        findViewById<CheckBox>(R.id.cb_initial).setOnCheckedChangeListener{ buttonView,isChecked ->

            if(findViewById<CheckBox>(R.id.cb_select_all).isChecked && !isChecked){ //判断是否是全选的
                isItemClick = true
            }
            findViewById<CheckBox>(R.id.cb_select_all).isChecked = isCheckedAll()
            count()
        }
        findViewById<CheckBox>(R.id.cb_select_all).setOnCheckedChangeListener{ buttonView,isChecked ->
            if(isItemClick){
                isItemClick = false
                return@setOnCheckedChangeListener
            }
            // A real tap copies the new state to every row and to the opening balance.
            setCheckedAll(isChecked)
            count()
        }

        findViewById<AppCompatButton>(R.id.btn_confirm).setOnClickListener{
            // checkList here holds what the last getCheckList call left, and count runs that after
            // every load and selection change.
            if(!findViewById<CheckBox>(R.id.cb_initial).isChecked && checkList.size == 0){
                ToastUtils.showShort("请选择结算单据!")
                return@setOnClickListener
            }
            // getCheckList refreshes checkList before the loop below reads it.
            val totalAmount = countTotalAmount(getCheckList())
            val list = ArrayList<MultiDebitNote>()
            if(findViewById<CheckBox>(R.id.cb_initial).isChecked){
                val note = MultiDebitNote()
                // The opening balance goes first, as an entry with id "0" and the whole initial
                // amount.
                note.id = "0"
                note.pay_amount = NumberUtils.toStringDecimal(initBalanceAmount)
                list.add(note)
            }
            checkList.forEach {
                val note = MultiDebitNote()
                val item = it as OwnerLogDetailEntity
                note.id = item.id
                // Each row is paid with its full amount_topay.
                note.pay_amount = item.amount_topay
                list.add(note)
            }
            OwnerLogPayActivity.start(this,ownerId,intent.getStringExtra("OwnerName"),true,totalAmount,list,intent.getStringExtra("unUsedPrepareAmount"),intent.getStringExtra("isHavePrepare"));


        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // Pages hold up to 200 rows; the date range and shop come from the search entity passed
        // in.
        LogService.getOwnerFinancialDetail(start,200,ownerId,search.begin_date,search.end_date,null,"1",search.shop_id)
                .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OwnerLogDetailAmountEntity>(){
                    override fun showPageView(): IPageView {
                        return pageView
                    }
                    override fun onSucceed(t: OwnerLogDetailAmountEntity?) {
                        t?.let {
                            t.statistics?.let {
                                // Only the first page sets the opening balance, so loading more
                                // keeps the value and its label.
                                if (start == 0) {
                                    initBalanceAmount = NumberUtils.toDouble(it.init_amount)
                                    //期初余额
                                    findViewById<TextView>(R.id.tv_initial_balance).text = "期初余额：¥ ${NumberUtils.toStringDecimal(it.init_amount)}"
                                }
                            }
                            // An empty or missing list stops the refresh spinner here.
                            if(t.list == null || t.list.isEmpty()){
                                swipeRefreshLayout.isRefreshing = false
                            }
                            // The page start is copied onto the result before onLoadSuccess takes
                            // it.
                            t.start = start
                            onLoadSuccess(t)
                            // Recounts so the labels match the rows now held.
                            count()
                        }

                    }
                })
    }
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val data = adapter.getItem(position) as OwnerLogDetailEntity
        data.let {
            // Toggles only this row, and notifyItemChanged below redraws just its position.
            it.isChecked = ! it.isChecked
            if(findViewById<CheckBox>(R.id.cb_select_all).isChecked && !data.isChecked){ //判断是否是全选的
                isItemClick = true
            }
            findViewById<CheckBox>(R.id.cb_select_all).isChecked = isCheckedAll()
            count()
            adapter.notifyItemChanged(position)
        }
    }
    /**
     * 全选 or 全不选
     */
    private fun setCheckedAll(isChecked: Boolean){
        // Setting cb_initial below fires its listener, which recomputes select-all from rows
        // already updated here, so it matches isChecked and causes no second bulk change.
        adapter.data.forEach {
            (it as OwnerLogDetailEntity).isChecked = isChecked
        }
        findViewById<CheckBox>(R.id.cb_initial).isChecked = isChecked
        adapter.notifyDataSetChanged()
    }
    /**
     * 是否全选
     */
    private fun isCheckedAll(): Boolean{
        // Every row and the opening balance must be checked; with no rows the result is just
        // cb_initial's state.
        list.forEach {
                if(!it.isChecked){
                    return false
                }
            }
        if(!findViewById<CheckBox>(R.id.cb_initial).isChecked){
            return false
        }
        return true
    }
    /**
     * 统计选中的个数，和金额总计
     */
    private fun count(){
        //选中总数
        SpanUtil.setOneTextColorAndSize(this, findViewById<TextView>(R.id.tv_select_num), "已选${if (findViewById<CheckBox>(R.id.cb_initial).isChecked) getCheckList().size + 1 else getCheckList().size}单","选","单",R.style.tvStyleFive,R.style.tvStyleNine)
        //金额
        findViewById<TextView>(R.id.tv_total_amount).text = "¥${String.format("%.2f", countTotalAmount(getCheckList()))}"
    }
    /**
     * 计算合计的金额
     */
    private fun countTotalAmount(checkList: List<OwnerLogDetailEntity>): Double{
        // Example: rows with amount_topay "100.5" and "20" plus a checked opening balance of 30
        // give 150.5.
        var totalAmount = 0.0
        checkList.forEach {
            totalAmount += NumberUtils.toDouble(it.amount_topay)
        }
        if(findViewById<CheckBox>(R.id.cb_initial).isChecked){
            totalAmount += initBalanceAmount
        }
        return totalAmount
    }
    /**
     * 得到选中的列表
     */
    private fun getCheckList(): List<OwnerLogDetailEntity>{
        // Cleared first so rows unchecked since the last call drop out.
        checkList.clear()
        adapter.data.forEach {
            if ((it as OwnerLogDetailEntity).isChecked){
                checkList.add(it as OwnerLogDetailEntity)
            }

        }
        return checkList
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result is handled.
        if(resultCode != Activity.RESULT_OK) return
        when(requestCode){
            // A result with this request code closes this page as well.
            4375 -> finish()
            else -> {}
        }
    }

    companion object{
        fun start(context: Context,
                  ownerId: String?,ownerName: String?,
                  searchEntity: OwnerLogDetailSearchEntity?,
                  unUsedPrepareAmount: String?,
                  isHavePrepare: String?
        ){
            // These extra keys must match the ones read in onInit and in the confirm handler.
            val intent = Intent(context,OwnerLogPaySelectActivity::class.java).apply {
                putExtra("object_id",ownerId)
                putExtra("OwnerName",ownerName)
                putExtra("intent_search_entity",searchEntity)
                putExtra("unUsedPrepareAmount",unUsedPrepareAmount)
                putExtra("isHavePrepare",isHavePrepare)
            }
            context.startActivity(intent)
        }
    }
}
