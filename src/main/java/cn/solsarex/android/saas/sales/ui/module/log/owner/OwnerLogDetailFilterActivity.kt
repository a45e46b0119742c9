/*
 * Lets the user edit a log-detail search entity and hands it back to the calling screen. The
 * entity arrives as an intent extra, and start() launches this screen for a result with request
 * code 0x1048. Each picker writes straight into the shared searchEntity and updates its own label:
 * the shop row through ShopListActivity's result, the bill type through a single-choice dialog,
 * and each date through a date picker. updateView() copies every field back into the labels after
 * setup and after a clear. Search returns the edited entity under the same extra key.
 */
package cn.solsarex.android.saas.sales.ui.module.log.owner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.entity.log.OwnerLogDetailSearchEntity
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.ShopListActivity
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.android.synthetic.main.activity_owner_log_detail_filter.*

/**
 * 单据流水-条件筛选页
 */
class OwnerLogDetailFilterActivity : ToolbarActivity() {
    // Shared by every picker and by the search button; clear swaps it for a fresh instance, so
    // changes made before the swap are dropped.
    private var searchEntity: OwnerLogDetailSearchEntity? = null

    override fun getToolbarTitle() = "筛选"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_log_detail_filter)

        initView()
    }

    private fun initView() {
        // The extra must be present, because the non-null cast fails when the extra is missing.
        searchEntity = intent.getSerializableExtra("intent_search_entity") as OwnerLogDetailSearchEntity

        ll_shop.setOnClickListener {
            val intent = Intent(activity, ShopListActivity::class.java)
            intent.putExtra("isFilterShop", true)
            intent.putExtra("isShowDisableShop", false)
            // This request code is matched in onActivityResult to read the chosen shop.
            startActivityForResult(intent, 0x1015)
        }
        ll_bill_type.setOnClickListener {
            showTypeDialog()
        }
        ll_begin_date.setOnClickListener {
            // The current label text is passed in as the picker's starting date; the callback then
            // sets both the entity field and the label.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    searchEntity?.begin_date = date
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
            // Resetting to a new entity gives every field that class's defaults, and updateView()
            // then shows those defaults in the labels.
            searchEntity = OwnerLogDetailSearchEntity()
            updateView()
        }
        btn_search.setOnClickListener {
            val intent = Intent()
            // The result uses the same key the caller used to send the entity in.
            intent.putExtra("intent_search_entity", searchEntity)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        updateView()
    }

    private fun showTypeDialog() {
        MaterialDialog.Builder(this)
                .title("单据类型")
                .items("代卖结算单", "付款单", "借款单", "其他应付单")
                .itemsCallbackSingleChoice(searchEntity?.typeIndex ?: 0) { _, _, which, text ->
                    searchEntity?.typeIndex = which
                    searchEntity?.deal_type_name = text.toString()
                    // The position picks the type id; for example, position 2 ("借款单") sets "23",
                    // and position 0 or any other value falls back to "8".
                    when (which) {
                        1 -> searchEntity?.deal_type_id = "15"
                        2 -> searchEntity?.deal_type_id = "23"
                        3 -> searchEntity?.deal_type_id = "41"
                        else -> searchEntity?.deal_type_id = "8"
                    }
                    tv_bill_type_name.text = text
                    true
                }
                .show()
    }

    private fun updateView() {
        tv_shop_name.text = searchEntity?.shop_name
        tv_bill_type_name.text = searchEntity?.deal_type_name
        tv_begin_date.text = searchEntity?.begin_date
        tv_end_date.text = searchEntity?.end_date
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick leaves the entity and its labels unchanged.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            // 门店列表选中
            0x1015 -> {
                data?.let {
                    // Only the shop's id and name are copied into the entity.
                    val shop = data.getSerializableExtra("shop") as Shop
                    searchEntity?.shop_id = shop.shop_id
                    searchEntity?.shop_name = shop.name
                    tv_shop_name.text = searchEntity?.shop_name
                }
            }
        }
    }

    companion object {
        fun start(context: Context, search: OwnerLogDetailSearchEntity) {
            val intent = Intent(context, OwnerLogDetailFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            (context as Activity).startActivityForResult(intent, 0x1048)
        }
    }
}
