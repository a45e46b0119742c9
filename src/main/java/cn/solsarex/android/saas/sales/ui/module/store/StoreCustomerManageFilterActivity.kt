/*
 * Filter screen for a store customer list. It takes a StoreCustomerManageSearchEntity from the
 * launching intent and lets the user pick one option in each of three single-choice groups
 * (source, buy record, state) and type a minimum and maximum amount. It then returns the edited
 * entity as the activity result. Each option click writes into searchEntity and then calls the
 * matching refresh method, which restyles that whole group from the field's value. The amount
 * fields are read only when saving. Reset swaps in a fresh entity and repaints every group through
 * updateView.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreCustomerManageSearchEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.FloorValueFilter

class StoreCustomerManageFilterActivity : ToolbarActivity() {

    /**
     * Working copy of the filter and the only shared state. Option clicks write into it, reset
     * replaces the whole instance, and save returns it. A null group field is shown as that
     * group's "all" option.
     */
    var searchEntity = StoreCustomerManageSearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_customer_manage_filter)
        // The nullable cast yields null when the extra is missing or was put as null, and the
        // elvis then supplies a default entity. An extra of any other type would make the cast
        // throw ClassCastException.
        searchEntity = (intent.getSerializableExtra("searchEntity") as StoreCustomerManageSearchEntity?)
            ?: StoreCustomerManageSearchEntity()
        // This must run after setContentView, because initView and the refresh methods look up
        // every view with findViewById.
        initView()
    }

    private fun initToolbar() {
        val toolbarView = layoutInflater.inflate(R.layout.layout_toolbar_common3, null)
        // Back finishes without calling setResult, so the caller receives RESULT_CANCELED and
        // keeps its previous filter.
        toolbarView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        toolbarView.findViewById<TextView>(R.id.tv_title).text = "筛选"
        setToolbarContainer(toolbarView)
    }

    /**
     * Order matters here. Listeners and input filters are attached first, the buy-record section
     * is shown or hidden, and the final updateView paints the initial selection from the incoming
     * entity.
     */
    fun initView() {
        initToolbar()
        //来源类型
        findViewById<RoundRelativeLayout>(R.id.rrl_source_type_all).setOnClickListener {
            // Each option listener writes and repaints only when the value actually changes, so
            // tapping the option already selected does nothing. The "all" option stores null.
            val customerSource = searchEntity?.customer_source
            if (customerSource != null) {
                searchEntity.customer_source = null
                refreshSource()
            }
        }
        findViewById<RoundRelativeLayout>(R.id.rrl_source_type_system).setOnClickListener {
            val customerSource = searchEntity?.customer_source
            // A null field also passes this check (null != "0"), so moving from "all" to this
            // option works.
            if ("0" != customerSource) {
                searchEntity.customer_source = "0"
                refreshSource()
            }
        }
        findViewById<RoundRelativeLayout>(R.id.rrl_source_type_store).setOnClickListener {
            val customerSource = searchEntity?.customer_source
            if ("1" != customerSource) {
                searchEntity.customer_source = "1"
                refreshSource()
            }
        }
        //是否有购买记录
        findViewById<RoundRelativeLayout>(R.id.rrl_has_buy_all).setOnClickListener {
            // The buy-record group follows the same pattern: null means all, and "1" and "0" are
            // the two specific options.
            val v = searchEntity?.has_buy_record
            if (v != null) {
                searchEntity.has_buy_record = null
                refreshHasBuyView()
            }
        }
        findViewById<RoundRelativeLayout>(R.id.rrl_has_buy).setOnClickListener {
            val v = searchEntity?.has_buy_record
            if ("1" != v) {
                searchEntity.has_buy_record = "1"
                refreshHasBuyView()
            }
        }
        findViewById<RoundRelativeLayout>(R.id.rrl_no_buy).setOnClickListener {
            val v = searchEntity?.has_buy_record
            if ("0" != v) {
                searchEntity.has_buy_record = "0"
                refreshHasBuyView()
            }
        }
        //状态
        findViewById<RoundRelativeLayout>(R.id.rrl_status_all).setOnClickListener {
            // The state group uses the same null, "0" and "1" scheme as the source group.
            val v = searchEntity?.state
            if (v != null) {
                searchEntity.state = null
                refreshStatus()
            }
        }
        findViewById<RoundRelativeLayout>(R.id.rrl_status_enable).setOnClickListener {
            val v = searchEntity?.state
            if ("0" != v) {
                searchEntity.state = "0"
                refreshStatus()
            }
        }
        findViewById<RoundRelativeLayout>(R.id.rrl_status_disable).setOnClickListener {
            val v = searchEntity?.state
            if ("1" != v) {
                searchEntity.state = "1"
                refreshStatus()
            }
        }
        // Assigning filters replaces any input filters declared in the layout. Each amount field
        // gets its own FloorValueFilter instance.
        findViewById<EditText>(R.id.et_min_amount).filters =
            arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        findViewById<EditText>(R.id.et_max_amount).filters =
            arrayOf<InputFilter>(FloorValueFilter().setDigits(2))


        // The buy-record section is visible only when the caller passed fromAdjust = true, which
        // start defaults to false. When hidden, the incoming has_buy_record value is still carried
        // through and returned unchanged.
        if (intent.getBooleanExtra("fromAdjust", false)) {
            findViewById<LinearLayout>(R.id.ll_has_buy).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_has_buy).visibility = View.GONE
        }

        // Reset does not close the screen. It replaces the entity with a default instance, and
        // updateView then restyles all three groups and rewrites both amount fields from that
        // default. Any amounts typed but not saved are lost.
        findViewById<RoundTextView>(R.id.tv_reset).setOnClickListener {
            searchEntity = StoreCustomerManageSearchEntity()
            updateView()
        }

        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {
            // Amount text is copied into the entity only here, at save time. Empty text becomes
            // null, so for example min "10.5" and max "" give purchase_amount_start = "10.5" and
            // purchase_amount_end = null. No check is made that the minimum is below the maximum.
            if (findViewById<EditText>(R.id.et_min_amount).text.toString().isEmpty()) {
                searchEntity.purchase_amount_start = null
            } else {
                searchEntity.purchase_amount_start =
                    findViewById<EditText>(R.id.et_min_amount).text.toString()
            }

            if (findViewById<EditText>(R.id.et_max_amount).text.toString().isEmpty()) {
                searchEntity.purchase_amount_end = null
            } else {
                searchEntity.purchase_amount_end =
                    findViewById<EditText>(R.id.et_max_amount).text.toString()
            }
            // This local intent shadows the activity's intent property. The result extra is stored
            // under Result_searchEntity, the same key string used for the input extra.
            val intent = Intent()
            intent.putExtra(Result_searchEntity, searchEntity)
            setResult(RESULT_OK, intent)
            finish()
        }
        updateView()
    }

    /**
     * Each of the three source options gets four properties (background, stroke, text color and
     * ImageView visibility) from one comparison against customer_source. When the field is null,
     * "0" or "1", exactly one option is highlighted. Any other value highlights none, because
     * every test fails.
     */
    private fun refreshSource() {
        val customer_source = searchEntity?.customer_source
        findViewById<RoundRelativeLayout>(R.id.rrl_source_type_all).setRvBackgroundColor(
            ContextCompat.getColor(
                this,
                if (customer_source == null) R.color.white else R.color.color_F3F4F6
            )
        )
        findViewById<RoundRelativeLayout>(R.id.rrl_source_type_all).setRvStrokeColor(
            ContextCompat.getColor(
                this,
                if (customer_source == null) R.color.color_F40C0C else R.color.color_F3F4F6
            )
        )
        findViewById<TextView>(R.id.tv_source_type_all).setTextColor(
            ContextCompat.getColor(
                this,
                if (customer_source == null) R.color.color_F40C0C else R.color.color_111928
            )
        )
        findViewById<ImageView>(R.id.iv_source_type_all).visibility =
            if (customer_source == null) View.VISIBLE else View.GONE

        // The highlighted style is a white background with color_F40C0C stroke and text and the
        // ImageView visible. Unselected options use color_F3F4F6 for background and stroke,
        // color_111928 for text, and hide the ImageView.
        findViewById<RoundRelativeLayout>(R.id.rrl_source_type_system).setRvBackgroundColor(
            ContextCompat.getColor(
                this,
                if ("0" == customer_source) R.color.white else R.color.color_F3F4F6
            )
        )
        findViewById<RoundRelativeLayout>(R.id.rrl_source_type_system).setRvStrokeColor(
            ContextCompat.getColor(
                this,
                if ("0" == customer_source) R.color.color_F40C0C else R.color.color_F3F4F6
            )
        )
        findViewById<TextView>(R.id.tv_source_type_system).setTextColor(
            ContextCompat.getColor(
                this,
                if ("0" == customer_source) R.color.color_F40C0C else R.color.color_111928
            )
        )
        findViewById<ImageView>(R.id.iv_source_type_system).visibility =
            if ("0" == customer_source) View.VISIBLE else View.GONE

        // These conditions are written as "!=" with the branches swapped, which is equivalent to
        // the "==" form used for the other options.
        findViewById<RoundRelativeLayout>(R.id.rrl_source_type_store).setRvBackgroundColor(
            ContextCompat.getColor(
                this,
                if ("1" != customer_source) R.color.color_F3F4F6 else R.color.white
            )
        )
        findViewById<RoundRelativeLayout>(R.id.rrl_source_type_store).setRvStrokeColor(
            ContextCompat.getColor(
                this,
                if ("1" == customer_source) R.color.color_F40C0C else R.color.color_F3F4F6
            )
        )
        findViewById<TextView>(R.id.tv_source_type_store).setTextColor(
            ContextCompat.getColor(
                this,
                if ("1" != customer_source) R.color.color_111928 else R.color.color_F40C0C
            )
        )
        findViewById<ImageView>(R.id.iv_source_type_store).visibility =
            if ("1" != customer_source) View.GONE else View.VISIBLE
    }

    /**
     * Same styling scheme as refreshSource, applied to has_buy_record. It still runs when the
     * section is hidden, so the views stay consistent if they are shown.
     */
    private fun refreshHasBuyView() {
        val has_buy_record = searchEntity?.has_buy_record
        findViewById<RoundRelativeLayout>(R.id.rrl_has_buy_all).setRvBackgroundColor(
            ContextCompat.getColor(
                this,
                if (has_buy_record == null) R.color.white else R.color.color_F3F4F6
            )
        )
        findViewById<RoundRelativeLayout>(R.id.rrl_has_buy_all).setRvStrokeColor(
            ContextCompat.getColor(
                this,
                if (has_buy_record == null) R.color.color_F40C0C else R.color.color_F3F4F6
            )
        )
        findViewById<TextView>(R.id.tv_has_buy_all).setTextColor(
            ContextCompat.getColor(
                this,
                if (has_buy_record == null) R.color.color_F40C0C else R.color.color_111928
            )
        )
        findViewById<ImageView>(R.id.iv_has_buy_all).visibility =
            if (has_buy_record == null) View.VISIBLE else View.GONE

        findViewById<RoundRelativeLayout>(R.id.rrl_has_buy).setRvBackgroundColor(
            ContextCompat.getColor(
                this,
                if ("1" == has_buy_record) R.color.white else R.color.color_F3F4F6
            )
        )
        findViewById<RoundRelativeLayout>(R.id.rrl_has_buy).setRvStrokeColor(
            ContextCompat.getColor(
                this,
                if ("1" == has_buy_record) R.color.color_F40C0C else R.color.color_F3F4F6
            )
        )
        findViewById<TextView>(R.id.tv_has_buy).setTextColor(
            ContextCompat.getColor(
                this,
                if ("1" == has_buy_record) R.color.color_F40C0C else R.color.color_111928
            )
        )
        findViewById<ImageView>(R.id.iv_has_buy).visibility =
            if ("1" == has_buy_record) View.VISIBLE else View.GONE


        // The "0" option uses the inverted "!=" form, equivalent to testing "0" == has_buy_record.
        findViewById<RoundRelativeLayout>(R.id.rrl_no_buy).setRvBackgroundColor(
            ContextCompat.getColor(
                this,
                if ("0" != has_buy_record) R.color.color_F3F4F6 else R.color.white
            )
        )
        findViewById<RoundRelativeLayout>(R.id.rrl_no_buy).setRvStrokeColor(
            ContextCompat.getColor(
                this,
                if ("0" == has_buy_record) R.color.color_F40C0C else R.color.color_F3F4F6
            )
        )
        findViewById<TextView>(R.id.tv_no_buy).setTextColor(
            ContextCompat.getColor(
                this,
                if ("0" != has_buy_record) R.color.color_111928 else R.color.color_F40C0C
            )
        )
        findViewById<ImageView>(R.id.iv_no_buy).visibility =
            if ("0" != has_buy_record) View.GONE else View.VISIBLE

    }

    /**
     * Same styling scheme applied to state: null highlights the all option, "0" the enable option,
     * "1" the disable option.
     */
    private fun refreshStatus() {
        val state = searchEntity?.state
        findViewById<RoundRelativeLayout>(R.id.rrl_status_all).setRvBackgroundColor(
            ContextCompat.getColor(
                this,
                if (state == null) R.color.white else R.color.color_F3F4F6
            )
        )
        findViewById<RoundRelativeLayout>(R.id.rrl_status_all).setRvStrokeColor(
            ContextCompat.getColor(
                this,
                if (state == null) R.color.color_F40C0C else R.color.color_F3F4F6
            )
        )
        findViewById<TextView>(R.id.tv_status_all).setTextColor(
            ContextCompat.getColor(
                this,
                if (state == null) R.color.color_F40C0C else R.color.color_111928
            )
        )
        findViewById<ImageView>(R.id.iv_status_all).visibility =
            if (state == null) View.VISIBLE else View.GONE

        findViewById<RoundRelativeLayout>(R.id.rrl_status_enable).setRvBackgroundColor(
            ContextCompat.getColor(
                this,
                if ("0" == state) R.color.white else R.color.color_F3F4F6
            )
        )
        findViewById<RoundRelativeLayout>(R.id.rrl_status_enable).setRvStrokeColor(
            ContextCompat.getColor(
                this,
                if ("0" == state) R.color.color_F40C0C else R.color.color_F3F4F6
            )
        )
        findViewById<TextView>(R.id.tv_status_enable).setTextColor(
            ContextCompat.getColor(
                this,
                if ("0" == state) R.color.color_F40C0C else R.color.color_111928
            )
        )
        findViewById<ImageView>(R.id.iv_status_enable).visibility =
            if ("0" == state) View.VISIBLE else View.GONE


        // The disable option uses the inverted "!=" form, equivalent to testing "1" == state.
        findViewById<RoundRelativeLayout>(R.id.rrl_status_disable).setRvBackgroundColor(
            ContextCompat.getColor(
                this,
                if ("1" != state) R.color.color_F3F4F6 else R.color.white
            )
        )
        findViewById<RoundRelativeLayout>(R.id.rrl_status_disable).setRvStrokeColor(
            ContextCompat.getColor(
                this,
                if ("1" == state) R.color.color_F40C0C else R.color.color_F3F4F6
            )
        )
        findViewById<TextView>(R.id.tv_status_disable).setTextColor(
            ContextCompat.getColor(
                this,
                if ("1" != state) R.color.color_111928 else R.color.color_F40C0C
            )
        )
        findViewById<ImageView>(R.id.iv_status_disable).visibility =
            if ("1" != state) View.GONE else View.VISIBLE
    }


    /**
     * Repaints everything from searchEntity. It is called once at startup and after each reset. A
     * null or empty amount is written as empty text, so the fields never show the word null.
     */
    private fun updateView() {
        refreshSource()
        refreshHasBuyView()
        refreshStatus()
        if (!searchEntity.purchase_amount_start.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_min_amount).setText(searchEntity.purchase_amount_start)
        } else {
            findViewById<EditText>(R.id.et_min_amount).setText("")
        }
        if (!searchEntity.purchase_amount_end.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_max_amount).setText(searchEntity.purchase_amount_end)
        } else {
            findViewById<EditText>(R.id.et_max_amount).setText("")
        }
    }


    companion object {
        /**
         * Key under which callers read the returned entity in onActivityResult.
         */
        var Result_searchEntity = "searchEntity"

        /**
         * Launches the screen for a result with REQUEST_CODE, so the caller must be an Activity. A
         * null searchEntity is allowed, and onCreate then falls back to a default entity.
         */
        fun start(
            context: Activity,
            searchEntity: StoreCustomerManageSearchEntity?, fromAdjust: Boolean = false
        ) {
            val intent = Intent(context, StoreCustomerManageFilterActivity::class.java)
            intent.putExtra("searchEntity", searchEntity)
            intent.putExtra("fromAdjust", fromAdjust)
            context.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * Callers compare this code in onActivityResult together with RESULT_OK before reading
         * Result_searchEntity.
         */
        val REQUEST_CODE = 4632
    }
}
