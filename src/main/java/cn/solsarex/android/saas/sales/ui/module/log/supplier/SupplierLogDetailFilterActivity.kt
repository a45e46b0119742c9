/*
 * Lets the user edit a supplier log detail search filter and sends it back to the screen that
 * opened it. A caller uses start to pass a SupplierDetailSearch under "intent_search_entity" with
 * request code 4168. onCreate reads that entity, sets up the row click handlers and loads the
 * document type list. The shop choice comes back through onActivityResult, while the type and
 * dates are written straight into searchEntity. The search button returns the edited entity under
 * the same extra key.
 */
package cn.solsarex.android.saas.sales.ui.module.log.supplier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OrderType
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.entity.SupplierDetailSearch
import cn.solsarex.android.saas.sales.service.SupplierLogService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.ShopListActivity
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_supplier_log_detail_filter.*

class SupplierLogDetailFilterActivity : ToolbarActivity() {
    // Filled only when getTypeList succeeds, so the type dialog shows an empty list until the
    // response arrives.
    private var mTypeList = ArrayList<OrderType>()
    // Holds every filter edit, and the clear button replaces it with a new object, which is why
    // the listeners reach it through safe calls.
    private var searchEntity: SupplierDetailSearch? = null

    override fun getToolbarTitle(): CharSequence {
        return "筛选"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supplier_log_detail_filter)
        initView()
        getTypeList()
    }

    private fun initView() {
        // The cast is non-null, so this extra must be present when the activity starts; start
        // always supplies it.
        searchEntity = intent.getSerializableExtra("intent_search_entity") as SupplierDetailSearch

        ll_shop.setOnClickListener {
            val intent = Intent(activity, ShopListActivity::class.java)
            intent.putExtra("isFilterShop", true)
            intent.putExtra("isShowDisableShop", false)
            // onActivityResult matches 4117 to read the chosen shop.
            startActivityForResult(intent, 4117)
        }

        ll_bill_type.setOnClickListener {
            showTypeDialog()
        }

        ll_begin_date.setOnClickListener {
            // The current label text is passed as the picker's starting date, and the callback
            // updates both the entity and the label.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    searchEntity?.start_date = date
                    tv_begin_date.text = date
                }
            }, tv_begin_date.text.toString())
        }

        ll_end_date.setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    searchEntity?.end_date = date
                    tv_end_date.text = date
                }
            }, tv_end_date.text.toString())
        }

        btn_clear.setOnClickListener {
            // Clearing swaps in a fresh entity instead of resetting fields, then updateView
            // redraws all four labels from it.
            searchEntity = SupplierDetailSearch()
            updateView()
        }

        btn_search.setOnClickListener {
            val intent = Intent()
            // Uses the same key as the incoming extra, so the caller reads the result the same way
            // start sent it.
            intent.putExtra("intent_search_entity", searchEntity)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        updateView()
    }

    private fun showTypeDialog() {
        // The preselected item is typeIndex, or 0 when the entity is null; picking the third item
        // stores typeIndex 2 and copies the name and id of mTypeList[2].
        MaterialDialog.Builder(this)
                .title("单据类型")
                .items(mTypeList)
                .itemsCallbackSingleChoice(searchEntity?.typeIndex ?: 0) { dialog, itemView, which, text ->
                    searchEntity?.typeIndex = which
                    searchEntity?.deal_type_name = mTypeList[which].name
                    searchEntity?.deal_type_id = mTypeList[which].id
                    tv_bill_type_name.text = text
                    true
                }
                .show()
    }

    // Any field left null gives its label null text.
    private fun updateView() {
        tv_shop_name.text = searchEntity?.shop_name
        tv_bill_type_name.text = searchEntity?.deal_type_name
        tv_begin_date.text = searchEntity?.start_date
        tv_end_date.text = searchEntity?.end_date
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the filter unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Shop picked in ShopListActivity
            4117 -> if (data != null) {
                // Only the shop id and name are copied, and only the shop label is refreshed.
                val shop = data.getSerializableExtra("shop") as Shop
                searchEntity?.shop_id = shop.shop_id
                searchEntity?.shop_name = shop.name
                tv_shop_name.text = searchEntity?.shop_name
            }
        }
    }

    private fun getTypeList() {
        SupplierLogService.getTypeList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OrderType>>() {
                    override fun onSucceed(t: List<OrderType>?) {
                        // Clearing first keeps a repeated load from duplicating entries; a null
                        // body leaves the list empty.
                        mTypeList.clear()
                        if (t != null) {
                            mTypeList.addAll(t)
                        }
                    }
                })
    }

    companion object {

        /**
         * The context must be an Activity, because the result goes to its onActivityResult with
         * request code 4168.
         */
        fun start(context: Context, search: SupplierDetailSearch) {
            val intent = Intent(context, SupplierLogDetailFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            (context as Activity).startActivityForResult(intent, 4168)
        }
    }
}
