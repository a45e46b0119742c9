/*
 * Creates, copies or edits a customer quotation: the screen collects a customer, quotation name,
 * expiry date, operator, default flag, note and a goods list, then hands them to
 * QuotationAddPresenter as QuotationAddSaveParams. The "mType" extra picks the mode: 0 starts
 * blank, optionally with a preset customer; any other value fills the form from a
 * QuotationDetailEntity extra; 2 also keeps its quotation_id for the save. The customer field
 * drives a live search through the presenter, and onSearchEnable is turned off around every text
 * write made by code so that such writes keep the chosen customerId. goodsList is shared by the
 * adapter, the keyboard edit dialog, the delete dialog and buildParams, and the goods select
 * screen replaces it wholesale. Saving runs checkData, may first create an unknown customer
 * through the presenter, and on success either returns a result in edit mode or opens the detail
 * screen.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery.quotation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.QuotationAddSaveParams
import cn.solsarex.android.saas.sales.entity.QuotationDetailEntity
import cn.solsarex.android.saas.sales.entity.QuotationGoodEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.CustomSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.customer.CustomerAddActivity
import cn.solsarex.android.saas.sales.ui.module.delivery.quotation.goods.QuotationGoodSelectActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.pop.CustomerListView
import cn.solsarex.android.saas.sales.ui.widget.QuotationGoodsAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.SpaceInputFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2
import cn.solsarex.android.saas.sales.util.keyboard.delivery.KeyboardHelperQuotation
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_quotation_add.*

class QuotationAddActivity : ToolbarActivity() {
    // Mode read in initView: 0 is a new quotation, 2 edits an existing one, and any other non-zero
    // value only prefills from the detail entity.
    private var mType = 0
    // Set only in edit mode by updateCopyView; buildParams sends it only when mType is 2.
    private var quotationId: String? = null
    // Id of the matched customer; null while the typed name is unmatched, which makes
    // checkCustomer offer to create a customer.
    private var customerId: String? = null
    private var customerName: String? = null
    // Toggled by each tap on the customer field to alternate between selecting all text and
    // placing the cursor at the end; set false when the field is emptied.
    private var isCheck = true
    // Read by the text watcher: while false, text changes keep customerId and start no search.
    // Every code path that writes the field sets it false before setText and back to true after.
    private var onSearchEnable = true
    private var operatorId: String? = null
    // Never reassigned, so the adapter keeps the same list and sees in-place edits after
    // notifyDataSetChanged.
    private var goodsList = ArrayList<QuotationGoodEntity>()
    private val goodsAdapter: QuotationGoodsAdapter by lazy { QuotationGoodsAdapter(goodsList) }
    // Index of the goods row being edited; the edit dialog moves it and the delete dialog removes
    // the row at it.
    private var initPosition = 0
    private var keyboardHelper: KeyboardHelperQuotation? = null
    private lateinit var presenter: QuotationAddPresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quotation_add)
        // initView must run first because it reads mType and creates the presenter used by the
        // later steps.
        initView()
        if (mType != 0) {
            // updateCopyView calls initGoodView itself, so only the blank branch needs the
            // explicit call below.
            updateCopyView(intent.getSerializableExtra("detailEntity") as QuotationDetailEntity?)
        } else {
            if (intent.hasExtra("customId")) {
                customerId = intent.getStringExtra("customId")
                customerName = intent.getStringExtra("customName")
                // Muting the search keeps the customerId passed in the intent; otherwise the
                // watcher would clear it and search again.
                onSearchEnable = false
                et_custom_name.setText(customerName)
                et_custom_name.setSelection(et_custom_name.length())
                onSearchEnable = true
            }
            initGoodView()
        }
    }

    private fun initView() {
        // Defaults to 0 when absent, as with the two start overloads that do not put "mType".
        mType = intent.getIntExtra("mType", 0)
        setToolbarTitle(if (mType == 2) "修改客户报价单" else "客户报价单")
        presenter = QuotationAddPresenter(this)

        // Colours the "*" in the customer and quotation name labels red to mark the required
        // fields.
        SpanUtil.setTextColorSpan(tv_custom_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_quotation_name_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")

        et_custom_name.filters = arrayOf(InputFilter.LengthFilter(50), EmojiInputFilter(), SpaceInputFilter())
        et_quotation_name.filters = arrayOf(InputFilter.LengthFilter(50), EmojiInputFilter(), SpaceInputFilter())
        // The note allows 200 characters and, unlike the two name fields capped at 50, has no
        // SpaceInputFilter.
        et_note.filters = arrayOf(InputFilter.LengthFilter(200), EmojiInputFilter())

        //客户选择弹窗
        pop_custom.setOnItemClickListener(object : CustomerListView.OnItemClickListener {
            // Picking a customer from the popup stores its id and name, then writes the name with
            // search muted so the match is kept.
            override fun OnItemClick(customer: Customer) {
                pop_custom.visibility = View.GONE
                isCheck = true
                customerId = customer.custom_id
                customerName = customer.name
                onSearchEnable = false
                et_custom_name.setText(customerName)
                et_custom_name.requestFocus()
                et_custom_name.setSelection(et_custom_name.length())
                onSearchEnable = true
            }
        })
        pop_custom.setOnAddClickListener(object : CustomerListView.OnAddClickListener {
            override fun OnAddClick() {
                // The add-customer screen is opened with the text typed so far.
                CustomerAddActivity.start(activity, et_custom_name.text.toString())
                pop_custom.visibility = View.GONE
            }
        })
        // Any edit typed by the user clears customerId and searches again, so a changed name can
        // never be saved with the old customer's id.
        et_custom_name.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (s == null || s.isEmpty()) {
                    customerId = null
                    customerName = null
                    // Setting false makes the next tap take the cursor-to-end branch of the click
                    // listener.
                    isCheck = false
                    pop_custom.visibility = View.GONE
                } else {
                    isCheck = true
                    if (onSearchEnable) {
                        customerId = null
                        customerName = null
                        presenter.getCustomList(s.toString())
                    }
                }
            }
        })
        // Taps alternate: with isCheck true and text present, all text is selected (re-setting the
        // text with search muted applies select-all-on-focus); otherwise the cursor moves to the
        // end. E.g. after choosing a customer, tap one selects all, tap two moves to the end, tap
        // three selects all again.
        et_custom_name.setOnClickListener {
            if (isCheck && et_custom_name.text != null && et_custom_name.text.length != 0) {
                onSearchEnable = false
                et_custom_name.requestFocus()
                et_custom_name.setSelectAllOnFocus(true)
                et_custom_name.setText(et_custom_name.text)
                et_custom_name.selectAll()
                onSearchEnable = true
                isCheck = !isCheck
            } else {
                if (et_custom_name.text != null && et_custom_name.text.length != 0) {
                    et_custom_name.setSelection(et_custom_name.length())
                }
                isCheck = !isCheck
            }
        }
        //选择客户
        tv_custom_select.setOnClickListener {
            pop_custom.visibility = View.GONE
            CustomSelectActivity.start(this)
        }
        ll_date.setOnClickListener {
            // Only the first three flags are true, so the picker offers year, month and day,
            // formatted yyyy-MM-dd and seeded from the current tv_date text.
            val dateSelectUtils = DateSelectUtils2(this, booleanArrayOf(true, true, true, false, false, false), "yyyy-MM-dd")
            dateSelectUtils.showDateDialog(tv_date.text.toString(), object : DateSelectUtils2.Listener {
                override fun onConfirm(date: String?) {
                    tv_date.setText(date)
                }
            }, "报价截止时间")
        }
        tv_default_label.setOnClickListener {
            val dialog = CommonConfirmDialog.newInstance("默认报价单", "每个客户仅可设置一份默认报价单。在配送开单时，系统将自动匹配并选中该客户的默认报价单信息", false)
            dialog.show(supportFragmentManager, "common")
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                }
            })
        }
        // New quotations default the operator to the logged-in user stored in SpUtils; other modes
        // take it from the detail entity in updateCopyView.
        if (mType == 0) {
            operatorId = SpUtils.getString("sp_user_id")
            tv_operator.text = SpUtils.getString("sp_user_name")
        }
        // The employee list gets the current shop id and the current operator id.
        ll_operator.setOnClickListener { EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"), operatorId) }
        // The goods selector receives the current list; its result replaces goodsList in
        // onActivityResult.
        tv_product_add.setOnClickListener { QuotationGoodSelectActivity.start(this@QuotationAddActivity, 1, goodsList) }
        rcy_product.layoutManager = LinearLayoutManager(this)
        rcy_product.adapter = goodsAdapter
        goodsAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _, position ->
            initPosition = position
            val entity = adapter.getItem(position) as QuotationGoodEntity
            showGoodEditDialog(entity)
        }
        // Draft saves send state "3" and submit sends "0"; both pass through checkData, which can
        // delay the save until a new customer exists.
        tv_draft.setOnClickListener { if (checkData("3")) presenter!!.saveQuotationAdd(buildParams("3")) }
        tv_submit.setOnClickListener { if (checkData("0")) presenter!!.saveQuotationAdd(buildParams("0")) }
    }

    // Switches between the goods list and the empty view; called after every change to goodsList.
    private fun initGoodView() {
        if (goodsList.isEmpty()) {
            rcy_product!!.visibility = View.GONE
            ll_goods_label!!.visibility = View.GONE
            rl_empty_view!!.visibility = View.VISIBLE
        } else {
            rcy_product!!.visibility = View.VISIBLE
            ll_goods_label!!.visibility = View.VISIBLE
            rl_empty_view!!.visibility = View.GONE
        }
    }

    // Opens the keyboard dialog on one item. On confirm the edited item replaces the entry at
    // initPosition, and with isNext the next row is loaded into the same dialog. E.g. with 3 goods
    // and index 2 confirmed with isNext, initPosition becomes 3, which is greater than 2, so a
    // toast is shown and initPosition goes back to 2.
    private fun showGoodEditDialog(goodsItem: QuotationGoodEntity) {
        keyboardHelper = KeyboardHelperQuotation().initDialog(this, true).setGoodItemData(goodsItem)
        keyboardHelper?.setOnClickListener(object : KeyboardHelperQuotation.OnClickListener {
            override fun onConfirm(isNext: Boolean, goodsItem: QuotationGoodEntity) {
                // Removing and inserting at the same index replaces the item in place and keeps
                // the row order.
                goodsList.removeAt(initPosition)
                goodsList.add(initPosition, goodsItem)
                goodsAdapter.notifyDataSetChanged()
                initGoodView()
                if (isNext) {
                    initPosition++
                }
                // Without isNext the index stays in range, so neither branch does anything
                // further.
                if (initPosition > goodsList.size - 1) {
                    ToastUtils.showShort("已经是最后一个了")
                    initPosition = goodsList.size - 1
                } else {
                    if (isNext) {
                        keyboardHelper?.setGoodItemData(goodsList[initPosition])
                    }
                }
            }

            override fun onDelete() {
                showDeleteGoodDialog()
            }
        })
        keyboardHelper?.show()
    }

    // After confirmation the row at initPosition is removed and the edit dialog closed; removing
    // the last row brings back the empty view.
    private fun showDeleteGoodDialog() {
        val dialog = CommonConfirmDialog.newInstance("提示", "确定删除该商品？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                goodsList.removeAt(initPosition)
                goodsAdapter.notifyDataSetChanged()
                keyboardHelper?.dismiss()
                initGoodView()
                dialog.dismiss()
            }
        })
    }

    // Checks run in order: customer id or typed name, quotation name, at least one good. The first
    // failure shows a toast and returns false, and only if all pass does checkCustomer decide.
    private fun checkData(state: String): Boolean {
        // A typed name without an id passes here and is handled by checkCustomer.
        if ((customerId.isNullOrEmpty()) && (et_custom_name.text.isNullOrEmpty())) {
            ToastUtils.show("请选择客户")
            return false
        }
        if (et_quotation_name.text.isNullOrEmpty()) {
            ToastUtils.show("请输入报价单名称")
            return false
        }
        if (goodsList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }
        return checkCustomer(state!!)
    }

    // With text but no matched id, asks whether to create the customer and returns false so the
    // caller does not save. On confirm the presenter is asked to create it with the trimmed name
    // and the same state, and returnSaveAddCustomer then completes the save.
    private fun checkCustomer(state: String): Boolean {
        if ((customerId.isNullOrEmpty()) && (!et_custom_name.text.isNullOrEmpty())) {
            val dialog = CommonConfirmDialog.newInstance("提示", "此客户不存在，请确认是否新建此客？", false, 0, "确认")
            dialog.show(supportFragmentManager, "common")
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    presenter!!.saveAddCustomer(et_custom_name.text.toString().trim(), state)
                    dialog.dismiss()
                }
            })
            return false
        }
        return true
    }

    // Receives search results. Exactly one result whose name equals the typed text is selected
    // silently; anything else shows the popup and scrolls to the customer block. E.g. typing "A"
    // with results ["A"] selects it, while ["A", "AB"] opens the popup.
    fun returnCustomList(list: ArrayList<Customer>) {
        if (list.size == 1 && list[0].name == et_custom_name.text.toString()) {
            onSearchEnable = false
            // Re-setting the same text with search muted moves the cursor without starting another
            // search.
            et_custom_name.setText(et_custom_name.text)
            et_custom_name.setSelection(et_custom_name.length())
            onSearchEnable = true
            customerId = list[0].custom_id
            customerName = list[0].name
            pop_custom.visibility = View.GONE
        } else {
            nsv_view.scrollTo(0, ll_custom.top)
            pop_custom.visibility = View.VISIBLE
            pop_custom.setData(list)
        }
    }

    // Stores the newly created customer, then saves with the state carried over from
    // checkCustomer.
    fun returnSaveAddCustomer(state: String, customer: Customer) {
        customerId = customer.custom_id
        customerName = customer.name
        presenter!!.saveQuotationAdd(buildParams(state))
    }

    // Copies each good into a fresh entity holding only the fields sent on save, with is_show set
    // to null. unit_level is copied only for fixed multi-unit goods. Fixed goods send min_weight
    // through getWeightWithUnitInverse, while updateCopyView fills weight through
    // getWeightWithUnit when loading.
    private fun buildParams(state: String): QuotationAddSaveParams {
        val params = QuotationAddSaveParams()
        params.quotation_id = if (mType == 2) quotationId else null
        params.name = et_quotation_name.text.toString()
        params.custom_id = customerId
        params.quotation_user_id = operatorId
        params.expiry_time = tv_date.text.toString()
        // Sent as the strings "1" or "0", matching how updateCopyView reads is_default.
        params.is_default = if (cb_default.isChecked) "1" else "0"
        params.state = state
        params.note = et_note.text.toString()
        val products = ArrayList<QuotationGoodEntity>()
        for (entity in goodsList) {
            val quotationGoodEntity = QuotationGoodEntity()
            quotationGoodEntity.product_intro = entity.product_intro
            quotationGoodEntity.price = entity.price
            quotationGoodEntity.note = entity.note
            quotationGoodEntity.product_id = entity.product_id
            quotationGoodEntity.ifFixed = entity.ifFixed
            quotationGoodEntity.unit_id = entity.unit_id
            quotationGoodEntity.unit_name = entity.unit_name
            if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
                quotationGoodEntity.unit_level = entity.unit_level
            }
            if (TransformUtil.isFixed(entity.ifFixed)) {
                quotationGoodEntity.min_weight = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnitInverse(entity.weight))
            } else {
                quotationGoodEntity.min_weight = entity.weight
            }
            quotationGoodEntity.min_package = entity.packageValue
            quotationGoodEntity.is_show = null
            products.add(quotationGoodEntity)
        }
        params.products = products
        return params
    }

    // Edit mode reports RESULT_OK to the caller that started this screen for a result; other modes
    // open the detail of the saved quotation. Both paths then close this screen.
    fun returnSaveResult(quotationId: String?) {
        if (mType == 2) {
            ToastUtils.showShort("编辑成功")
            setResult(Activity.RESULT_OK)
        } else {
            QuotationDetailActivity.start(this, quotationId)
        }
        finish()
    }

    // Fills the form from a loaded quotation: each good's name comes from define_name,
    // packageValue from min_package, and weight from min_weight, converted for fixed goods. A null
    // entity leaves the form blank, but the empty view is still updated.
    private fun updateCopyView(detailEntity: QuotationDetailEntity?) {
        if (detailEntity != null) {
            customerId = detailEntity.custom_id
            customerName = detailEntity.custom_name
            onSearchEnable = false
            et_custom_name.setText(customerName)
            et_custom_name.setSelection(et_custom_name.length())
            onSearchEnable = true

            tv_date.text = detailEntity.expiry_date
            cb_default.isChecked = detailEntity.is_default == "1"
            operatorId = detailEntity.quotation_user_id
            tv_operator.text = detailEntity.quotation_user_name
            et_quotation_name.setText(detailEntity.name)
            // Cleared first so loading never duplicates goods.
            goodsList.clear()
            val products = detailEntity.products
            if (products != null) {
                for (quotationGoodEntity in products) {
                    quotationGoodEntity.name = quotationGoodEntity.define_name
                    quotationGoodEntity.packageValue = quotationGoodEntity.min_package
                    if (TransformUtil.isFixed(quotationGoodEntity.ifFixed)) {
                        quotationGoodEntity.weight = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(quotationGoodEntity.min_weight))
                    } else {
                        quotationGoodEntity.weight = quotationGoodEntity.min_weight
                    }
                    goodsList.add(quotationGoodEntity)
                }
            }
            goodsAdapter.notifyDataSetChanged()
            et_note.setText(detailEntity.note)
            // In edit mode the draft button stays visible only when the stored quotation is a
            // draft (state "3"), and submit is relabelled as save.
            if (mType == 2) {
                this.quotationId = detailEntity.quotation_id
                tv_draft.visibility = if (detailEntity.state == "3") View.VISIBLE else View.GONE
                tv_submit.text = "保存"
            }
        }
        initGoodView()
    }

    // Handles three results: a chosen employee sets the operator, a chosen customer fills the
    // field with search muted, and a goods list replaces goodsList.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4120 && resultCode == Activity.RESULT_OK && data != null) {
            val employee: Employee = data.getSerializableExtra("employee") as Employee
            operatorId = employee.user_id
            tv_operator!!.text = employee.name
        } else if (requestCode == 4096 && resultCode == Activity.RESULT_OK && data != null) {
            val customer: Customer = data.getSerializableExtra("intent_customer") as Customer
            customerId = customer.custom_id
            customerName = customer.name
            onSearchEnable = false
            et_custom_name.setText(customerName)
            et_custom_name.setSelection(et_custom_name.length())
            onSearchEnable = true
        } else if (requestCode == 4116 && data != null) {
            // The returned list replaces all goods instead of being appended.
            val list = data.getSerializableExtra("list") as ArrayList<QuotationGoodEntity>
            goodsList.clear()
            goodsList.addAll(list)
            goodsAdapter.notifyDataSetChanged()
            initGoodView()
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, QuotationAddActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Only edit mode starts the screen for a result, so the setResult in returnSaveResult
         * reaches the caller; other modes start it normally.
         */
        fun start(context: Activity, mType: Int, detailEntity: QuotationDetailEntity?) {
            val intent = Intent(context, QuotationAddActivity::class.java)
            intent.putExtra("mType", mType)
            intent.putExtra("detailEntity", detailEntity)
            if (mType == 2) {
                context.startActivityForResult(intent, 4179)
            } else {
                context.startActivity(intent)
            }
        }

        /**
         * Opens a new quotation with a preset customer; onCreate fills the field only when the
         * "customId" extra is present.
         */
        fun start(context: Context, customId: String?, customName: String?) {
            val intent = Intent(context, QuotationAddActivity::class.java)
            intent.putExtra("customId", customId)
            intent.putExtra("customName", customName)
            context.startActivity(intent)
        }
    }
}
