/*
 * Filter screen for the order list grouped by product: it edits a search entity passed in by the
 * caller and hands it back on save. onCreate reads the entity and a fromDetail flag from the
 * intent, then initView wires the pickers and calls updateView to draw the fields from the entity.
 * Customer and category choices come back through onActivityResult, and date choices come back
 * through the dialog callback; each writes into searchEntity. Reset swaps in a new entity and
 * redraws. Save returns the entity under Result_searchEntity with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreCustomerListResultEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderManageByProductSearchEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

import java.util.ArrayList

class StoreOrderManageByProductFilterActivity:ToolbarActivity() {

    /**
     * Holds the filter being edited; it is replaced from the intent in onCreate and again on
     * reset, so listeners must read this property rather than keep an earlier reference.
     */
    var searchEntity = StoreOrderManageByProductSearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_order_manage_by_product_filter)
        // Callers must supply this extra, as star does, because the cast targets a non-null type.
        searchEntity = intent.getSerializableExtra("searchEntity") as StoreOrderManageByProductSearchEntity
        val fromDetail = intent.getBooleanExtra("fromDetail",false)
        // The fromDetail flag chooses which row is visible: ll_custom when true, ll_cat when
        // false.
        if (fromDetail){
            findViewById<LinearLayout>(R.id.ll_custom).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_cat).visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.ll_custom).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_cat).visibility = View.VISIBLE
        }
        initView()
    }

    private fun initToolbar() {
        val view = layoutInflater.inflate(R.layout.layout_toolbar_common3,null)
        view.findViewById<ImageView>(R.id.iv_toolbar_home).setOnClickListener {
            finish()
        }
        view.findViewById<TextView>(R.id.tv_toolbar_title).text = "筛选"
        setToolbarContainer(view)
    }


    /**
     * Created lazily on the first tap of either time field and then reused by both.
     */
    var dateSelectDialogForPick : DateSelectUtils ? = null

    fun initView() {
        initToolbar()
        findViewById<LinearLayout>(R.id.ll_customer).setOnClickListener {
            StoreCustomerSelectActivity.star(this,searchEntity.customerList,false)
        }
        findViewById<LinearLayout>(R.id.ll_cat).setOnClickListener {
            StoreProductCategorySelectActivity.star(this,searchEntity.cat_id)
        }
        // The start and end fields share the same handler: the dialog opens with both current
        // texts, and its callback sets both texts and both entity dates together.
        findViewById<RoundTextView>(R.id.tv_start_time).setOnClickListener {
            if (null == dateSelectDialogForPick) {
                dateSelectDialogForPick = DateSelectUtils(this)
            }
            dateSelectDialogForPick?.showDateDialog(findViewById<RoundTextView>(R.id.tv_start_time).text.toString(),findViewById<RoundTextView>(R.id.tv_end_time).text.toString(), DateSelectUtils.Listener { start_time, end_time ->
                findViewById<RoundTextView>(R.id.tv_start_time).text = start_time
                findViewById<RoundTextView>(R.id.tv_end_time).text = end_time
                searchEntity.start_date = start_time
                searchEntity.end_date = end_time
            })
        }
        findViewById<RoundTextView>(R.id.tv_end_time).setOnClickListener {
            if (null == dateSelectDialogForPick) {
                dateSelectDialogForPick = DateSelectUtils(this)
            }
            dateSelectDialogForPick?.showDateDialog(findViewById<RoundTextView>(R.id.tv_start_time).text.toString(),findViewById<RoundTextView>(R.id.tv_end_time).text.toString(), DateSelectUtils.Listener { start_time, end_time ->
                findViewById<RoundTextView>(R.id.tv_start_time).text = start_time
                findViewById<RoundTextView>(R.id.tv_end_time).text = end_time
                searchEntity.start_date = start_time
                searchEntity.end_date = end_time
            })
        }
        findViewById<RoundTextView>(R.id.tv_reset).setOnClickListener {
            // Replaces the whole entity, so customers, category and dates are all reset to the
            // entity's defaults before redrawing.
            searchEntity = StoreOrderManageByProductSearchEntity()
            updateView()
        }
        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {
            val intent = Intent()
            intent.putExtra(Result_searchEntity, searchEntity)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }

        // Runs after the listeners are set so the fields show the values of the entity received
        // from the intent.
        updateView()
    }

    /**
     * Redraws every field from searchEntity and is used both on first display and after a reset.
     */
    private fun updateView() {
        // Customer names are joined with "、" and no separator follows the last one: with names A,
        // B and C the index check skips index 2, giving "A、B、C".
        if (searchEntity.customerList.isNotEmpty()){
            var text = ""
            searchEntity.customerList.forEachIndexed { index, storeCustomerListResultEntity ->
                text += storeCustomerListResultEntity.link_custom_name
                if (index != searchEntity.customerList.size - 1){
                    text += "、"
                }
            }
            findViewById<TextView>(R.id.tv_customer).text = text
        }else{
            findViewById<TextView>(R.id.tv_customer).text = ""
        }

        // The category name is shown only when cat_id is non-empty, so a name without an id
        // displays as blank.
        if (searchEntity.cat_id.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_cat).text = ""
        }else{
            findViewById<TextView>(R.id.tv_cat).text = searchEntity.cat_name
        }

        // Only start_date is tested, so an end_date with an empty start_date is cleared from the
        // display as well.
        if (searchEntity.start_date.isNullOrEmpty()){
            findViewById<RoundTextView>(R.id.tv_start_time).text = ""
            findViewById<RoundTextView>(R.id.tv_end_time).text = ""
        }else{
            findViewById<RoundTextView>(R.id.tv_start_time).text = searchEntity.start_date
            findViewById<RoundTextView>(R.id.tv_end_time).text = searchEntity.end_date
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4614: category selection, 4613: customer selection
        if (requestCode == 4614 && resultCode == Activity.RESULT_OK){
            // A missing name becomes an empty string, while the id is read with a non-null
            // assertion.
            searchEntity.cat_name = data?.getStringExtra(StoreProductCategorySelectActivity.Result_SelectedName) ?: ""
            searchEntity.cat_id = data?.getStringExtra(StoreProductCategorySelectActivity.Result_SelectedId)!!
            findViewById<TextView>(R.id.tv_cat).text = searchEntity.cat_name
        }else if (requestCode == 4613 && resultCode == Activity.RESULT_OK){
            // The returned list replaces the whole customer selection rather than adding to it,
            // and the label is rebuilt with the same "、" joining that updateView uses.
            val list = data?.getSerializableExtra(StoreCustomerSelectActivity.RESULT_checkCustomerList) as ArrayList<StoreCustomerListResultEntity>
            searchEntity.customerList = list
            if (list.isEmpty()){
                findViewById<TextView>(R.id.tv_customer).text = ""
            }else{
                var text = ""
                list.forEachIndexed { index, storeCustomerListResultEntity ->
                    text += storeCustomerListResultEntity.link_custom_name
                    if (index != list.size - 1){
                        text += "、"
                    }
                }
                findViewById<TextView>(R.id.tv_customer).text = text
            }
        }
    }

    companion object {
        /**
         * Opens the filter with request code 4616; the caller reads the edited entity back from
         * the result extra named by Result_searchEntity.
         */
        fun star(context: Activity,searchEntity: StoreOrderManageByProductSearchEntity, fromDetail: Boolean){
            val intent = Intent(context,StoreOrderManageByProductFilterActivity::class.java)
            intent.putExtra("searchEntity",searchEntity)
            intent.putExtra("fromDetail",fromDetail)
            context.startActivityForResult(intent,4616)
        }
        /**
         * Uses the same key string as the input extra, so the result and the starting entity share
         * one name.
         */
        var Result_searchEntity = "searchEntity"
    }

}
