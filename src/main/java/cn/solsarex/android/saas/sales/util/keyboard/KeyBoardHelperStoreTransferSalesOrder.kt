/*
 * Shows a bottom dialog where the user edits the quantity and/or weight of one line of a store
 * transfer sales order or return order, then hands the edited values back through onConfirm.
 * show() copies the line into tempEntity, preferring orderDetail over returnDetail. It then builds
 * the views, wires the custom number keyboard and requests stock. Touching a row attaches the
 * keyboard to that row's field. onFinish validates (sales orders only), writes temp_package and
 * temp_weight into tempEntity, calls the listener and dismisses. The views are lateinit and
 * assigned only in initView, so countPrice and setBatch need show() to have run first.
 */
package cn.solsarex.android.saas.sales.util.keyboard

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.StockProductBatchEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResultProduct
import cn.solsarex.android.saas.sales.entity.StoreReturnDetailResultProduct
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.store.StoreProductBatchActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreRelativeProductActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.TouchLinearLayout
import cn.solsarex.android.saas.sales.ui.view.pop.CommonFilterSelectPop
import cn.solsarex.android.saas.sales.ui.widget.CommonFilterSelectAdapter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import java.util.ArrayList

/**
 * 门店调拨销售单/退货单的数量、重量输入键盘弹窗
 * */
class KeyBoardHelperStoreTransferSalesOrder(
    var mContext: BaseActivity,
    var warehouse_id: String?,
    var orderDetail: StoreOrderDetailResultProduct? = null,
    var returnDetail: StoreReturnDetailResultProduct? = null,
    var selectNum: Boolean = true,
    var onClickListener: OnClickListener
) : AlertDialog(mContext, R.style.BottomDialog) {
    /**
     * Working copy that all edits go into instead of orderDetail or returnDetail; this same
     * instance is passed to onConfirm.
     */
    var tempEntity: TempProductEntity = TempProductEntity()

    private lateinit var ll_package: TouchLinearLayout
    private lateinit var ll_weight: TouchLinearLayout
    private lateinit var et_package: EditText
    private lateinit var et_weight: EditText
    private lateinit var tv_package_unit_for_multi: TextView
    private lateinit var helperBase: KeyboardHelper_Base
    private lateinit var et_price: EditText
    private lateinit var tv_price_unit: TextView
    /**
     * Nullable and filled in initView; it is shown only for sales orders, but updateStock writes
     * to it in both cases.
     */
    private var tvStock: TextView? = null
    private lateinit var tvBatch: TextView

    /**
     * Runs the copy on every show, so reopening the dialog resets tempEntity from the detail
     * object and rebuilds the whole view. The order branch also copies amount; the return branch
     * leaves amount as it was, which matters only for sales orders because returns never display a
     * price.
     */
    override fun show() {
        super.show()
        if (orderDetail != null) {
            tempEntity.product_image = orderDetail!!.product_image
            tempEntity.define_name = orderDetail!!.define_name
            tempEntity.temp_define_name = orderDetail!!.temp_define_name
            tempEntity.is_fixed = orderDetail!!.is_fixed
            tempEntity.batch_number = orderDetail!!.batch_number
            tempEntity.owner_name = orderDetail!!.owner_name
            tempEntity.package_unit_name = orderDetail!!.package_unit_name
            tempEntity.unit_name = orderDetail!!.unit_name
            tempEntity.unit_id = orderDetail!!.unit_id
            tempEntity.unit_list = orderDetail!!.unit_list!!
            tempEntity.`package` = orderDetail!!.`package`
            tempEntity.temp_package = orderDetail!!.temp_package
            tempEntity.temp_weight = orderDetail!!.temp_weight
            tempEntity.container_no = orderDetail!!.container_no
            tempEntity.agent_sell_id = orderDetail!!.agent_sell_id
            tempEntity.temp_product_id = orderDetail!!.temp_product_id
            tempEntity.product_id = orderDetail!!.product_id
            tempEntity.amount = orderDetail!!.amount
        } else if (returnDetail != null) {
            tempEntity.product_image = returnDetail!!.product_image
            tempEntity.define_name = returnDetail!!.define_name
            tempEntity.temp_define_name = returnDetail!!.temp_define_name
            tempEntity.is_fixed = returnDetail!!.is_fixed
            tempEntity.batch_number = returnDetail!!.batch_number
            tempEntity.owner_name = returnDetail!!.owner_name
            tempEntity.package_unit_name = returnDetail!!.package_unit_name
            tempEntity.unit_name = returnDetail!!.unit_name
            tempEntity.unit_id = returnDetail!!.unit_id
            tempEntity.unit_list = returnDetail!!.unit_list!!
            // For returns the base quantity comes from approve_package, not a package field.
            tempEntity.`package` = returnDetail!!.approve_package
            tempEntity.temp_package = returnDetail!!.temp_package
            tempEntity.temp_weight = returnDetail!!.temp_weight
            tempEntity.container_no = returnDetail!!.container_no
            tempEntity.agent_sell_id = returnDetail!!.agent_sell_id
            tempEntity.temp_product_id = returnDetail!!.temp_product_id
            tempEntity.product_id = returnDetail!!.product_id
        }

        // Must come after the copy, because initView reads tempEntity to fill every field and
        // choose which rows are visible.
        initDialog()

        // The window is pinned to the bottom at full width with a transparent background, so the
        // layout's own shape is what shows.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditTexts take input focus; the system soft
        // keyboard is then hidden so only the in-dialog number keyboard is used.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        KeyboardHelper_Base.hideSoftKeyboard(mContext)
    }

    /**
     * Title removal must be requested before any content is set, which is why it sits in init and
     * not in show().
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * The order is required: initView assigns helperBase, which initKeyboard uses, and updateStock
     * then fills the stock label created there.
     */
    private fun initDialog() {
        initView()
        initKeyboard()
        updateStock()
    }

    /**
     * A new view is inflated each time and set as the content at the end, after every field,
     * listener and initial value is in place.
     */
    private fun initView() {
        val inflater = LayoutInflater.from(mContext)
        val view =
            inflater.inflate(R.layout.keyboard_store_transfer_sales_order, null)

        val ivProduct = view.findViewById<ImageView>(R.id.iv_img_storeTransferSalesOrderKeyBoard)
        Glide.with(context)
            .load(tempEntity.product_image)
            .error(R.mipmap.ic_product_default)
            .placeholder(R.mipmap.ic_product_default)
            .into(ivProduct)

        // 商品名字
        val tvName = view.findViewById<TextView>(R.id.tv_name_storeTransferSalesOrderDialog)
        // Falls back to temp_define_name when define_name is null or empty.
        tvName.text =
            if (tempEntity.define_name.isNullOrEmpty()) tempEntity.temp_define_name else tempEntity.define_name

        //库存
        tvStock = view.findViewById(R.id.tv_stock_storeTransferSalesOrderKeyBoard)
        if (orderDetail != null) {
            tvStock?.visibility = View.VISIBLE
        } else {
            tvStock?.visibility = View.GONE
        }

        // 规格 退货才有
        val tvSpec: TextView = view.findViewById(R.id.tv_spec_storeTransferSalesOrderKeyBoard)
        if (returnDetail != null) {
            if (!returnDetail!!.spec.isNullOrEmpty()) {
                tvSpec.visibility = View.VISIBLE
                tvSpec.text = "规格:" + returnDetail!!.spec
            } else {
                tvSpec.visibility = View.GONE
            }
        } else {
            tvSpec.visibility = View.GONE
        }

        // 商品标签
        val ivFixed = view.findViewById<ImageView>(R.id.iv_fixed_type_storeTransferSalesOrderKeyBoard)
        GoodUtil.setGoodIcon(tempEntity.is_fixed, ivFixed)

        // 关联已有基础商品
        val tvModifyRelateProduct = view.findViewById<TextView>(R.id.tv_modify_relate_product)
        tvModifyRelateProduct.setOnClickListener {
            StoreRelativeProductActivity.star(mContext, warehouse_id)
        }
        // The link to relate a base product is hidden once product_id holds a real id; an empty,
        // null or "0" id counts as not linked.
        if (!tempEntity.product_id.isNullOrEmpty() && tempEntity.product_id != "0") {
            tvModifyRelateProduct.visibility = View.GONE
        } else {
            tvModifyRelateProduct.visibility = View.VISIBLE
        }

        // 批次,退货时标题为退货批次
        val tvBatchTitle = view.findViewById<TextView>(R.id.tv_batch_title_storeTransferSalesOrderKeyBoard)
        if (returnDetail != null) {
            tvBatchTitle.text = "退货批次:"
        }
        tvBatch = view.findViewById(R.id.tv_batch_storeTransferSalesOrderKeyBoard)
        // With batch number "B1" and no owner, the label reads "B1"; with owner "X" it reads "B1
        // X"; with no batch number it reads "非批次". setBatch repeats the same rule.
        if (tempEntity.batch_number.isNullOrEmpty()) {
            tvBatch.text = "非批次"
        } else {
            if (tempEntity.owner_name.isNullOrEmpty()) {
                tvBatch.text = tempEntity.batch_number
            } else {
                tvBatch.text = tempEntity.batch_number + " " + tempEntity.owner_name
            }
        }

        // Opens the batch picker with the current batch, warehouse and temp product; nothing is
        // read back here, and setBatch is what applies a new batch.
        view.findViewById<LinearLayout>(R.id.ll_batch_storeTransferSalesOrderKeyBoard)
            .setOnClickListener {
                StoreProductBatchActivity.star(
                    mContext, tempEntity.batch_number, warehouse_id, tempEntity.temp_product_id
                )
            }

        // 单价
        val llPrice = view.findViewById<LinearLayout>(R.id.ll_price)
        et_price = view.findViewById(R.id.et_price)
        tv_price_unit = view.findViewById(R.id.tv_price_unit)
        val llAmount = view.findViewById<LinearLayout>(R.id.ll_amount)
        val etAmount = view.findViewById<EditText>(R.id.et_amount)

        //是退货不需要显示单价, 总金额
        if (returnDetail == null) {
            llPrice.visibility = View.VISIBLE
            llAmount.visibility = View.VISIBLE
            etAmount.setText(NumberUtils.toStringDecimal(NumberUtils.toDouble(tempEntity.amount)))
        } else {
            llPrice.visibility = View.GONE
            llAmount.visibility = View.GONE
        }

        // 件
        ll_package = view.findViewById(R.id.ll_package)
        et_package = view.findViewById(R.id.et_package)
        // The watchers exist only for sales orders and reprice only when the new value is above 0,
        // so clearing a field or typing 0 leaves the last price on screen.
        if (returnDetail == null) {
            et_package.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    val num = NumberUtils.toDouble(s)
                    if (num > 0) {
                        countPrice()
                    }
                }
            })
        }
        val tvPackageUnit = view.findViewById<TextView>(R.id.tv_package_unit)
        tvPackageUnit.text = tempEntity.package_unit_name
        tv_package_unit_for_multi = view.findViewById(R.id.tv_package_unit_for_multi)
        ll_package.setNeedTouchView(tv_package_unit_for_multi)
        tv_package_unit_for_multi.text = tempEntity.unit_name
        // Multi-unit goods get a clickable unit label that opens showMultiUnitDialog, in place of
        // the static package unit label.
        if (TransformUtil.isFixedMultiUnit(tempEntity.is_fixed)) {
            tv_package_unit_for_multi.visibility = View.VISIBLE
            tvPackageUnit.visibility = View.GONE
        } else {
            tv_package_unit_for_multi.visibility = View.GONE
            tvPackageUnit.visibility = View.VISIBLE
        }
        tv_package_unit_for_multi.setOnClickListener { showMultiUnitDialog() }

        // 斤
        ll_weight = view.findViewById(R.id.ll_weight)
        et_weight = view.findViewById(R.id.et_weight)
        if (returnDetail == null) {
            et_weight.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    val num = NumberUtils.toDouble(s)
                    if (num > 0) {
                        countPrice()
                    }
                }
            })
        }
        val tvWeightUnit = view.findViewById<TextView>(R.id.tv_weight_unit)
        tvWeightUnit.text = SystemSettingsUtils.getWeightUnit()

        // The is_fixed checks run in this order: multi-unit, fixed, bulk, then the remaining type,
        // which shows both rows. The starting price is amount divided by the starting quantity.
        // For example, amount "120" with package "10" gives 12 per unit.
        if (TransformUtil.isFixedMultiUnit(tempEntity.is_fixed)) {
            ll_package.visibility = View.VISIBLE
            ll_weight.visibility = View.GONE
            var p =
                if (tempEntity.temp_package.isNullOrEmpty()) tempEntity.`package` else tempEntity.temp_package
            p = NumberUtils.toStringDecimal(p)
            et_package.setText(p)
            if (returnDetail == null) {
                val price =
                    NumberUtils.div(NumberUtils.toDouble(tempEntity.amount), NumberUtils.toDouble(p))
                et_price.setText(NumberUtils.toStringDecimal(price))
                tv_price_unit.text = "元/" + tempEntity.unit_name
            }
        } else if (TransformUtil.isFixed(tempEntity.is_fixed)) {
            ll_weight.visibility = View.GONE
            ll_package.visibility = View.VISIBLE
            var p =
                if (tempEntity.temp_package.isNullOrEmpty()) tempEntity.`package` else tempEntity.temp_package
            p = NumberUtils.toStringDecimal(p)
            et_package.setText(p)
            if (returnDetail == null) {
                val price =
                    NumberUtils.div(NumberUtils.toDouble(tempEntity.amount), NumberUtils.toDouble(p))
                et_price.setText(NumberUtils.toStringDecimal(price))
                tv_price_unit.text = "元/" + tempEntity.package_unit_name
            }
        } else if (TransformUtil.isBulk(tempEntity.is_fixed)) {
            ll_package.visibility = View.GONE
            ll_weight.visibility = View.VISIBLE
            // Bulk goods start from temp_weight and fall back to the base quantity in package when
            // no weight was entered.
            var w =
                if (tempEntity.temp_weight.isNullOrEmpty()) tempEntity.`package` else tempEntity.temp_weight
            w = NumberUtils.toStringDecimal(w)
            et_weight.setText(w)
            if (returnDetail == null) {
                val price =
                    NumberUtils.div(NumberUtils.toDouble(tempEntity.amount), NumberUtils.toDouble(w))
                et_price.setText(NumberUtils.toStringDecimal(price))
                tv_price_unit.text = "元/" + UnitUtils.getWeightUnit()
            }
        } else {
            ll_package.visibility = View.VISIBLE
            ll_weight.visibility = View.VISIBLE
            // For the two-row type the weight starts at "0" when there is no temp_weight and is
            // set without formatting; the package value still falls back to the base quantity.
            var w =
                if (tempEntity.temp_weight.isNullOrEmpty()) "0" else tempEntity.temp_weight
            val p =
                if (tempEntity.temp_package.isNullOrEmpty()) tempEntity.`package` else tempEntity.temp_package

            et_package.setText(NumberUtils.toStringDecimal(p))
            et_weight.setText(w)
            if (returnDetail == null) {
                val price =
                    NumberUtils.div(NumberUtils.toDouble(tempEntity.amount), NumberUtils.toDouble(w))
                et_price.setText(NumberUtils.toStringDecimal(price))
                tv_price_unit.text = "元/" + UnitUtils.getWeightUnit()
            }
        }

        // 关闭按钮
        val ivClose = view.findViewById<ImageView>(R.id.iv_close_storeTransferSalesOrderKeyBoard)
        ivClose.setOnClickListener { dismiss() }

        // 数字基本键盘
        val base = view.findViewById<KeyBoardView_Base>(R.id.keyBoardView_base)
        helperBase = KeyboardHelper_Base(mContext, base)
        helperBase.setXml(R.xml.keyboardnumber2)
        // Returning false leaves the touch unconsumed, so the row's children still receive it
        // after the keyboard is moved to that row.
        ll_package.setOnTouchListener { _, _ ->
            touch("1")
            false
        }
        ll_weight.setOnTouchListener { _, _ ->
            touch("2")
            false
        }
        // With selectNum the package row is chosen when visible and the weight row otherwise.
        // Without selectNum the weight row is always chosen first.
        if (selectNum) {
            if (ll_package.visibility == View.VISIBLE) {
                touch("1")
            } else {
                touch("2")
            }
        } else {
            touch("2")
        }

        val tvPackageTitle = view.findViewById<TextView>(R.id.tv_package_title)
        val tvWeightQuestion = view.findViewById<TextView>(R.id.tv_weight_question)
        // Returns relabel both rows. Sales orders add a help icon to the weight title that opens
        // an explanation dialog, and dismissing that dialog is left to its confirm button.
        if (returnDetail != null) {
            tvPackageTitle.text = "退货数量"
            tvWeightQuestion.text = "退货重量"
        } else {
            tvWeightQuestion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_question, 0)
            ll_weight.setNeedTouchView(tvWeightQuestion)
            tvWeightQuestion.setOnClickListener {
                val dialog = CommonConfirmDialog.newInstance(
                    "重量说明",
                    "销售重量默认扣减差值重量",
                    false,
                    confirmText = "我知道了"
                )
                dialog.show(mContext.supportFragmentManager, "common")

                dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                    override fun onConfirm() {
                        dialog.dismiss()
                    }
                })
            }
        }

        setContentView(view)
    }

    /**
     * Recomputes unit price from the fixed amount and the current entry. Multi-unit and fixed
     * goods divide by package, bulk goods divide by weight, and the two-row type divides by weight
     * only when weight is above 0 and shows "0" otherwise. For example, amount 90 with weight 4.5
     * gives 20.
     */
    fun countPrice() {
        val p = NumberUtils.toDouble(et_package.text.toString())
        val w = NumberUtils.toDouble(et_weight.text.toString())
        if (TransformUtil.isFixedMultiUnit(tempEntity.is_fixed)) {
            val price = NumberUtils.div(NumberUtils.toDouble(tempEntity.amount), p)
            et_price.setText(NumberUtils.toStringDecimal(price))
        } else if (TransformUtil.isFixed(tempEntity.is_fixed)) {
            val price = NumberUtils.div(NumberUtils.toDouble(tempEntity.amount), p)
            et_price.setText(NumberUtils.toStringDecimal(price))
        } else if (TransformUtil.isBulk(tempEntity.is_fixed)) {
            val price = NumberUtils.div(NumberUtils.toDouble(tempEntity.amount), w)
            et_price.setText(NumberUtils.toStringDecimal(price))
        } else {
            if (w > 0) {
                val price = NumberUtils.div(NumberUtils.toDouble(tempEntity.amount), w)
                et_price.setText(NumberUtils.toStringDecimal(price))
            } else {
                et_price.setText("0")
            }
        }
    }

    //可以确定
    private fun checkTotalEnable(): Boolean {
        val p = NumberUtils.toDouble(et_package.text.toString())
        val w = NumberUtils.toDouble(et_weight.text.toString())
        if (TransformUtil.isFixed(tempEntity.is_fixed) || TransformUtil.isFixedMultiUnit(tempEntity.is_fixed)) {
            if (p <= 0) {
                ToastUtils.showShort("商品数量不能为0！")
                return false
            }
        }
        if (TransformUtil.isCalibration(tempEntity.is_fixed) || TransformUtil.isBulk(tempEntity.is_fixed)) {
            if (w <= 0) {
                ToastUtils.showShort("商品重量不能为0！")
                return false
            }
        }

        return true
    }

    /**
     * Tag "1" selects the package row and "2" the weight row. The chosen row gets the highlighted
     * background and the other the plain one, and the keyboard is attached to the chosen field;
     * any other tag does nothing.
     */
    private fun touch(tag: String) {
        when (tag) {
            "1" -> {
                ll_package.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                ll_weight.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
                helperBase.attachTo(et_package)
            }
            "2" -> {
                ll_package.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
                ll_weight.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                helperBase.attachTo(et_weight)
            }
            else -> {
            }
        }
    }

    /**
     * onNext reads helperBase.tag, expecting the same "1"/"2" values that touch uses, and moves to
     * the other row only when that row is visible.
     */
    private fun initKeyboard() {
        helperBase.onClickListener = object : KeyboardHelper_Base.OnClickListener {
            override fun onNext() {
                when (helperBase.tag) {
                    "1" -> {
                        if (ll_weight.visibility == View.VISIBLE) {
                            touch("2")
                        }
                    }
                    "2" -> {
                        if (ll_package.visibility == View.VISIBLE) {
                            touch("1")
                        }
                    }
                    else -> {
                    }
                }
            }

            // Returns skip validation entirely. Both temp_package and temp_weight are written from
            // their fields whether or not those rows are visible, and the listener is called
            // before the dialog closes.
            override fun onFinish() {
                if(orderDetail!=null){
                    if (!checkTotalEnable()) {
                        return
                    }
                }
                tempEntity.temp_package = NumberUtils.toStringDecimal(et_package.text)
                tempEntity.temp_weight = NumberUtils.toStringDecimal(et_weight.text)
                onClickListener.onConfirm(tempEntity)
                dismiss()
            }

            // The arithmetic keys are accepted but do nothing in this dialog.
            override fun onAdd() {

            }

            override fun onMul() {

            }

            override fun onSub() {

            }
        }
    }

    /**
     * Builds the picker list from unit_list, mapping each unit's id, name, suggested price and
     * relation into a filter entity, and preselects the current unit_id. The popup is anchored to
     * the unit label.
     */
    private fun showMultiUnitDialog() {
        val commonFilterSelectPop = CommonFilterSelectPop(mContext)
        commonFilterSelectPop.setTitle("单位")
        val list = mutableListOf<CommonFilterSelectEntity>()
        for (entity in tempEntity.unit_list) {
            CommonFilterSelectEntity().apply {
                id = entity.unit_id
                name = entity.name
                value = entity.suggest_price
                phone = entity.relation_master
                list.add(this)
            }
        }
        val adapter = CommonFilterSelectAdapter(list)
        adapter.selectId = tempEntity.unit_id
        commonFilterSelectPop.setAdapter(adapter)
        adapter.setOnItemClickListener(
            OnItemClickListener { itemAdapter: BaseQuickAdapter<*, *>, _: View, index: Int ->
                val entity = itemAdapter.getItem(index) as CommonFilterSelectEntity
                // Choosing a unit updates unit id and name, resets the quantity to "0" and
                // relabels the price unit. Because the watchers ignore 0, the price field keeps
                // its old number until a new quantity is typed.
                tempEntity.unit_id = entity.id
                tempEntity.unit_name = entity.name

                et_package.setText("0")
                tv_package_unit_for_multi.text = entity.name
                tv_price_unit.text = "元/" + tempEntity.unit_name
                commonFilterSelectPop.dismiss()
            })
        commonFilterSelectPop.show(tv_package_unit_for_multi)
    }

    /**
     * Applies a batch chosen outside this class; it is public and not called here. An empty
     * batch_number clears the batch, container, owner and agent fields to empty strings rather
     * than null. Stock is then reloaded for the new selection.
     */
    fun setBatch(batch: StockProductBatchEntity) {
        if (batch.batch_number.isNullOrEmpty()) {
            tvBatch.text = "非批次"
            tempEntity.batch_number = ""
            tempEntity.container_no = ""
            tempEntity.owner_name = ""
            tempEntity.agent_sell_id = ""
        } else {
            if (batch.owner_name.isNullOrEmpty()) {
                tvBatch.text = batch.batch_number
            } else {
                tvBatch.text = batch.batch_number + " " + batch.owner_name
            }
            tempEntity.batch_number = batch.batch_number
            tempEntity.container_no = batch.container_no
            tempEntity.owner_name = batch.owner_name
            tempEntity.agent_sell_id = batch.agent_sell_id
        }
        updateStock()
    }

    /**
     * Requests stock for the current warehouse, agent, batch, container and temp product, with an
     * empty last argument. The stream is composed with the activity's bindUntilDestroy.
     */
    private fun updateStock() {
        StockService.updateStock(
            warehouse_id,
            tempEntity.agent_sell_id,
            tempEntity.batch_number,
            tempEntity.container_no,
            tempEntity.temp_product_id,
            ""
        )
            .compose(ResponseTransformer.transform())
            .compose(mContext.bindUntilDestroy())
            .subscribe(object : HttpObserver<List<Stock>>() {
                override fun showProgressDialog(): Context {
                    return mContext
                }

                // Only the first stock entry is used; a null or empty list leaves the stock label
                // unchanged.
                override fun onSucceed(t: List<Stock>?) {
                    if (!t.isNullOrEmpty()) {
                        val stock = t[0]
                        if (TransformUtil.isFixedMultiUnit(tempEntity.is_fixed)) {
                            var stockText: String
                            // For multi-unit goods, a package value, first number and second
                            // number that are all zero show "0"; otherwise GoodUtil formats them
                            // with the stock's unit list.
                            if (NumberUtils.toDouble(stock.packageValue) == 0.0 && NumberUtils.toDouble(stock.first_number) == 0.0 && NumberUtils.toDouble(
                                    stock.second_number
                                ) == 0.0
                            ) {
                                // 如果都为0默认显示0
                                stockText = "0"
                            } else {
                                stockText =
                                    GoodUtil.getMultiUnitStockAttr(stock.packageValue.toString()+"", stock.first_number, stock.second_number, stock.unit_list).toString()
                            }
                            tvStock?.text = String.format("库存: %s", stockText)
                        } else {
                            // Other goods use GoodUtil.getSellStockAttr with the goods type,
                            // package, weight and the line's package unit name.
                            val stockText = GoodUtil.getSellStockAttr(tempEntity.is_fixed, stock.packageValue, stock.weight, tempEntity.package_unit_name)
                            tvStock?.text = String.format("库存: %s", stockText)
                        }
                    }
                }
            })
    }

    /**
     * Single callback that receives tempEntity itself, not a copy.
     */
    interface OnClickListener {
        fun onConfirm(tempDetail: TempProductEntity)
    }

    /**
     * Flat holder for the fields shared by sales-order and return lines. package is the base
     * quantity taken from the detail, while temp_package and temp_weight hold the formatted values
     * entered in this dialog. unit_list defaults to an empty list and is never null.
     */
    class TempProductEntity {
        var product_image: String? = null
        var define_name: String? = null
        var temp_define_name: String? = null
        var is_fixed: String? = null
        var batch_number: String? = null
        var owner_name: String? = null
        var package_unit_name: String? = null
        var unit_name: String? = null
        var unit_id: String? = null
        var unit_list: ArrayList<ProductMultiUnitItemEntity> = arrayListOf()
        var `package`: String? = null
        var temp_package: String? = null
        var temp_weight: String? = null
        var container_no: String? = null
        var agent_sell_id: String? = null
        var temp_product_id: String? = null
        var product_id: String? = null

        /**
         * 不可编辑
         * */
        var amount: String? = null
    }
}
