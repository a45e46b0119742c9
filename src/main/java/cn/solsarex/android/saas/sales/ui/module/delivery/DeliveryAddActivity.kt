/*
 * Builds the delivery order form for a new order, a copy, an edit or an order started from a
 * quotation; the mType extra picks the mode. initView must run first to wire every row, and
 * onCreate then fills the form from a passed DeliveryDetailEntity, asks for a quotation, or leaves
 * it empty. The form state lives in plain fields such as customerId, addressId, deliveryUserId and
 * goodsList, and click handlers, onActivityResult and the public return* methods all write to
 * them. Lists, details, uploads and saves are requested through DeliveryAddPresenter. Every change
 * to goodsList is followed by notifyDataSetChanged and initGoodView so the views and totals stay
 * in step. Saving runs checkData, which may pause for a dialog, and then buildParams turns the
 * state into a DeliveryAddSaveParams.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.DeliveryAddSaveParams
import cn.solsarex.android.saas.sales.entity.DeliveryAddressSelectEntity
import cn.solsarex.android.saas.sales.entity.DeliveryDetailEntity
import cn.solsarex.android.saas.sales.entity.DeliveryHistoryProductEntity
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.QuotationDetailEntity
import cn.solsarex.android.saas.sales.entity.QuotationGoodEntity
import cn.solsarex.android.saas.sales.entity.QuotationHistoryEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.CustomSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.delivery.quotation.QuotationAddActivity
import cn.solsarex.android.saas.sales.ui.module.delivery.quotation.goods.QuotationGoodSelectActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.BottomSelectDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.pop.CustomerListView
import cn.solsarex.android.saas.sales.ui.view.pop.QuotationOrderSelectPop
import cn.solsarex.android.saas.sales.ui.widget.DeliveryGoodsAdapter
import cn.solsarex.android.saas.sales.ui.widget.QuotationOrderSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SpaceInputFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.delivery.KeyboardHelperQuotation
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_delivery_add.*
import kotlinx.android.synthetic.main.layout_common_empty_view.view.*
import java.util.Calendar
import java.util.Locale

/**
 * 配送开单/修改
 * */
class DeliveryAddActivity : ToolbarActivity() {
    /**
     * Operation type read from the intent in initView: 2 modify, 1 copy, 3 start from a quotation
     * order, and anything else (0 by default) a fresh order. Many defaults and visibilities branch
     * on it.
     */
    private var mType = 0
    /**
     * Created in initView; because it is lateinit, any use before initView runs throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var presenter: DeliveryAddPresenter
    /**
     * Built anew each time a non-search quotation list is shown; search results refill the adapter
     * below instead of making a new popup.
     */
    private var quotationOrderSelectPop: QuotationOrderSelectPop? = null
    private var quotationOrderSelectAdapter: QuotationOrderSelectAdapter? = null
    /**
     * Quotation the goods came from; set from the intent in mode 3, from a default or picked
     * quotation, or from an edited quotation result, and cleared after a create-and-continue save.
     */
    private var quotationOrderId: String? = null

    /**
     * Id and name of the chosen customer. A null id while the name box holds text means the
     * customer does not exist yet, and checkCustomer then offers to create it before saving.
     */
    internal var customerId: String? = null
    internal var customerName: String? = null
    private var deliveryMethod: String? = null
    private var deliveryUserId: String? = null
    private var applicantId: String? = null

    /**
     * Delivery address parts, filled from the default address, the address picker result or the
     * copied detail. setAddressAttr renders them and buildParams sends them unchanged.
     */
    private var addressId: String? = null
    private var addressDetail: String? = null
    private var addressContactName: String? = null
    private var addressContactPhone: String? = null

    /**
     * Tells onActivityResult which row an employee pick belongs to: true for the delivery person,
     * false for the applicant. It is set by the row that opened the picker.
     */
    private var isDeliveryUserSelect = false
    /**
     * Filled only in modify mode from the detail, and buildParams sends it only when mType is 2,
     * so copies and new orders are saved without an id.
     */
    private var deliveryId: String? = null // 配送单 id

    /**
     * Grid adapter over uploadImageList; initView limits it to one image with selectMax.
     */
    private var uploadImageAdapter: UploadImageCommonAdapter? = null


    /**
     * Toggle for the name box click handler. When true and the box has text, a click selects all
     * the text; the next click moves the cursor to the end. Typing sets it to true and clearing
     * the text sets it to false.
     */
    internal var isCheck = true
    /**
     * Guard for the name text watcher. Code that writes the customer name turns it off around
     * setText, so the change made by code neither clears customerId nor starts a customer search.
     */
    internal var onSearchEnable = true
    /**
     * Goods on the order. The adapter is created lazily from this list object, so the code changes
     * it in place with clear, add and remove rather than assigning a new list.
     */
    private var goodsList: ArrayList<QuotationGoodEntity> = ArrayList()
    private val goodsAdapter: DeliveryGoodsAdapter by lazy { DeliveryGoodsAdapter(goodsList) }
    /**
     * Images attached to the order; buildParams sends only the first entry.
     */
    private var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()
    /**
     * Media picked last in the gallery. returnUploadImageResult walks it by position to upload the
     * images one after another.
     */
    private var selectImage: ArrayList<LocalMedia> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_add)
        initView()
        // initView has to run before this because it reads mType. Modes 1 and 2 fill the form from
        // the passed detail, and updateCopyView calls initGoodView itself. Mode 3 asks for the
        // quotation detail, and other modes just show the empty goods state.
        when (mType) {
            1, 2 -> {
                // A missing extra gives null; updateCopyView accepts null and then only refreshes
                // the goods area.
                updateCopyView(intent.getSerializableExtra("detailEntity") as DeliveryDetailEntity?)
            }
            3 -> {
                quotationOrderId = intent.getStringExtra("quotationOrderId")
                presenter.getQuotationDetail(quotationOrderId)
                initGoodView()
            }
            else -> {
                initGoodView()
            }
        }
    }

    /**
     * Reads the mode, creates the presenter and wires every input, picker and button. Date,
     * delivery person and applicant defaults come from now and the stored user only outside copy
     * and modify, because those modes take them from the detail.
     */
    private fun initView() {
        /**操作类型(修改单据时为2, 复制单据为1)*/
        mType = intent.getIntExtra("mType", 0)
        setToolbarTitle(if (mType == 2) "修改配送单" else "配送开单")
        presenter = DeliveryAddPresenter(this)

        // In modify mode the customer cannot be changed, since updateCopyView hides the input, so
        // the label drops the red required star.
        if (mType == 2) {
            tv_custom_label.text = "客户"
        } else {
            tv_custom_label.text = "客户*"
            SpanUtil.setTextColorSpan(tv_custom_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        }
        // Customer name is capped at 50 characters and filtered for emoji and spaces; the note
        // below is capped at 100 characters and filtered for emoji only.
        et_custom_name.filters = arrayOf(
                InputFilter.LengthFilter(50),
                EmojiInputFilter(),
                SpaceInputFilter()
        )
        et_note.filters = arrayOf(
                InputFilter.LengthFilter(100),
                EmojiInputFilter()
        )
        // 客户联想框
        pop_custom.setOnItemClickListener(object : CustomerListView.OnItemClickListener {
            override fun OnItemClick(item: Customer) {
                // Search is paused while the picked name is written into the box, so the watcher
                // does not clear the customer or start another search for this same name.
                onSearchEnable = false
                et_custom_name.setText(item.name)
                et_custom_name.setSelection(et_custom_name.length())
                onSearchEnable = true
                customerId = item.custom_id
                customerName = item.name

                // A new customer clears the shown quotation, then requests that customer's default
                // quotation and address list.
                tv_quotation.text = null
                presenter.getCustomDefaultQuotation(customerId)
                presenter.getAddressSelectList(customerId)
                pop_custom.visibility = View.GONE
            }
        })
        pop_custom.setOnAddClickListener(object : CustomerListView.OnAddClickListener {
            override fun OnAddClick() {
                // Creates a customer from the typed text. The path through checkCustomer also
                // passes isCreate, so that the save it leads to keeps its mode.
                presenter.saveAddCustomer(et_custom_name.text.toString())
            }

        })
        et_custom_name.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Empty text clears the customer and hides the suggestions. Any typed text also
                // drops the current id, so only a later match or pick sets it again, unless code
                // set the text with onSearchEnable off.
                if (s.isNullOrEmpty()) {
                    customerId = null
                    customerName = null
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
        et_custom_name.setOnClickListener {
            // On the first click on a filled box, all the text is selected so it can be replaced.
            // Writing the same text back with search off applies the selection without a search.
            // isCheck flips each time, so the next click puts the cursor at the end instead.
            if (isCheck && !et_custom_name.text.isNullOrEmpty()) {
                onSearchEnable = false
                et_custom_name.requestFocus()
                et_custom_name.setSelectAllOnFocus(true)
                et_custom_name.setText(et_custom_name.text)
                et_custom_name.selectAll()
                onSearchEnable = true
                isCheck = !isCheck
            } else {
                if (!et_custom_name.text.isNullOrEmpty()) {
                    et_custom_name.setSelection(et_custom_name.length())
                }
                isCheck = !isCheck
            }
        }
        tv_custom_select.setOnClickListener {
            pop_custom.visibility = View.GONE
            CustomSelectActivity.start(this)
        }

        // 报价单
        rl_quotation.setOnClickListener {
            // Quotation orders belong to a customer, so the list is requested only once a customer
            // id exists. The third argument is false here and true from the popup's text search.
            if (customerId.isNullOrEmpty()) {
                ToastUtils.showShort("请先选择客户")
                return@setOnClickListener
            }
            presenter.getCustomQuotationList(customerId, null, false)
        }
        tv_product_add.setOnClickListener {
            // Opens goods selection with the current list. The goods-list result handled in
            // onActivityResult replaces goodsList as a whole.
            QuotationGoodSelectActivity.start(this@DeliveryAddActivity, 2, goodsList)
        }

        rcy_product.layoutManager = LinearLayoutManager(this)
        rcy_product.adapter = goodsAdapter
        // Tapping a row opens the keyboard editor for that item at its adapter position.
        goodsAdapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.getItem(position) as QuotationGoodEntity
            showGoodEditDialog(entity, position)
        }

        // Only new and quotation-based orders default the date to now; copies and edits take
        // delivery_tdate from the detail.
        if (mType != 1 && mType != 2) {
            tv_delivery_date.text = DateUtils.getTodayMinute()
        }
        // 选择配送日期
        ll_delivery_date.setOnClickListener {
            // Both pickers start at the current time, not at the date shown. Calendar months are
            // zero-based, so 1 is added; for example, month index 2 with minute 7 is written as
            // month 03 and minute 07 in the yyyy-MM-dd HH:mm text.
            val calendar = Calendar.getInstance()
            DatePickerDialog(this, { _, year, month, dayOfMonth ->
                TimePickerDialog(this, { _, hourOfDay, minute ->
                    tv_delivery_date.text = String.format(Locale.getDefault(), "%04d-%02d-%02d %02d:%02d",
                            year, month + 1, dayOfMonth, hourOfDay, minute)
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        ll_delivery_address.setOnClickListener {
            if (customerId.isNullOrEmpty()) {
                ToastUtils.showShort("请先选择客户")
                return@setOnClickListener
            }
            // Addresses belong to a customer, so a customer is required. The current addressId is
            // passed along, and the address result is read in onActivityResult under request code
            // 4454.
            DeliveryAddressSelectActivity.start(this, customerId, addressId)
        }

        // The method list is requested on every tap; returnDeliveryMethodListResult then shows it.
        ll_delivery_type.setOnClickListener { presenter.getDeliveryMethodList() }

        if (mType != 1 && mType != 2) {
            // New orders default both the delivery person and the applicant to the user id and
            // name stored in SpUtils.
            deliveryUserId = SpUtils.getString("sp_user_id")
            tv_delivery_user_name.text = SpUtils.getString("sp_user_name")
        }
        ll_delivery_user_name.setOnClickListener {
            // Both employee rows use one picker. This flag records which row asked, so that
            // onActivityResult writes the pick to the right field.
            isDeliveryUserSelect = true
            // 查询员工列表
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"), deliveryUserId)

        }
        if (mType != 1 && mType != 2) {
            applicantId = SpUtils.getString("sp_user_id")
            tv_applicant.text = SpUtils.getString("sp_user_name")
        }
        ll_applicant.setOnClickListener {
            isDeliveryUserSelect = false
            // 查询员工列表
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"), applicantId)
        }

        // 相册
        rcy_image.layoutManager = GridLayoutManager(this, 3)
        // Three-column image grid; selectMax of 1 keeps the attachment to a single picture.
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        uploadImageAdapter?.selectMax = 1
        rcy_image.adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_delete, R.id.item_image_add)
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.item_image_add) {
                UploadImageUtils.showPermissionDialog(this, uploadImageList, true)
            } else if (view.id == R.id.iv_delete) {
                // Deletes by adapter position, which matches uploadImageList because the adapter
                // is built on that list.
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        uploadImageAdapter?.setOnItemClickListener { _, _, position ->
            val selectList: ArrayList<LocalMedia> = ArrayList()

            for (entity in uploadImageList) {
                if (!entity.path.isNullOrEmpty()) {
                    val media = LocalMedia()
                    media.path = entity.path
                    selectList.add(media)
                }
            }
            if (position < selectList.size) {
                PictureSelector.create(this)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, selectList)
            }
        }

        // tv_create saves with isCreate true, so returnSaveResult clears the form for another
        // order. ll_save and tv_modify_save save without it; tv_modify_save is shown only in
        // modify mode.
        tv_create.setOnClickListener {
            if (checkData(true)) {
                presenter.saveDeliveryAdd(buildParams(), true)
            }
        }
        ll_save.setOnClickListener {
            if (checkData()) {
                presenter.saveDeliveryAdd(buildParams())
            }
        }
        tv_modify_save.setOnClickListener {
            if (checkData()) {
                presenter.saveDeliveryAdd(buildParams())
            }
        }


    }

    /**
     * Goods that came from a quotation open the editor with type 3, and other goods with type 2.
     * Confirm replaces the item at its position and recounts; delete asks for confirmation first.
     */
    private fun showGoodEditDialog(goodsItem: QuotationGoodEntity, position: Int) {
        var goodType = 2
        if (goodsItem.is_quotation_order == "1") {
            goodType = 3
        }
        val factory = KeyboardHelperQuotation().initDialog(this, goodType, goodsItem, true)
        factory.setOnClickListener(object : KeyboardHelperQuotation.OnClickListener {
            override fun onConfirm(isNext: Boolean, entity: QuotationGoodEntity) {
                // Replaces the item in place, so the row order stays the same.
                goodsList.removeAt(position)
                goodsList.add(position, entity)
                goodsAdapter.notifyDataSetChanged()
                initGoodView()
            }

            override fun onDelete() {
                // 删除商品
                showDeleteGoodDialog(factory, position)
            }

        })
        factory.show()
    }

    /**
     * After confirmation, removes the item at the position it was opened with, closes the editor
     * as well, and recounts.
     */
    private fun showDeleteGoodDialog(helper: KeyboardHelperQuotation, position: Int) {
        val dialog = CommonConfirmDialog.newInstance("提示", "确定删除该商品？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                goodsList.removeAt(position)
                goodsAdapter.notifyDataSetChanged()
                helper.dismiss()
                initGoodView()
                dialog.dismiss()
            }
        })
    }

    /**
     * Switches the goods header, list and totals against the empty view, then recounts. It is
     * called after every change to goodsList.
     */
    private fun initGoodView() {
        if (goodsList.isEmpty()) {
            ll_goods_label.visibility = View.GONE
            rcy_product.visibility = View.GONE

            view_line_goods_total.visibility = View.GONE
            ll_goods_total.visibility = View.GONE

            rl_empty_view.visibility = View.VISIBLE
        } else {
            ll_goods_label.visibility = View.VISIBLE
            rcy_product.visibility = View.VISIBLE

            view_line_goods_total.visibility = View.VISIBLE
            ll_goods_total.visibility = View.VISIBLE

            rl_empty_view.visibility = View.GONE
        }
        count()

    }

    /**
     * Sums piece counts through GoodUtil. Weight is summed only for fixed-weight goods when the
     * fixed-weight setting is on, and for calibrated and bulk goods in every case; other goods add
     * zero weight.
     */
    private fun count() {
        var countNum = 0.0
        val totalCount = GoodUtil.getTotalCount2(goodsList)
        val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight
        for (entity in goodsList) {
            if (TransformUtil.isFixed(entity.ifFixed) && isOpenFixedWeight
                    || TransformUtil.isCalibration(entity.ifFixed) || TransformUtil.isBulk(entity.ifFixed)) {
                // Weight is adjusted before it is added: unit_id "2" is doubled when isOpenKg is
                // off, and unit_id "1" is halved when it is on. For example, weight 3 with unit_id
                // "2" and isOpenKg off adds 6, and with unit_id "1" and isOpenKg on adds 1.5.
                val weight = when {
                    entity.unit_id == "2" && !SystemSettingsUtils.isOpenKg -> NumberUtils.mul(NumberUtils.toString(entity.weight), "2")
                    entity.unit_id == "1" && SystemSettingsUtils.isOpenKg -> NumberUtils.div(NumberUtils.toString(entity.weight), "2")
                    else -> NumberUtils.toDouble(entity.weight)
                }
                countNum += weight
            } else {
                countNum += 0.0
            }
        }
        // Shown as the piece count, then 件, then the formatted weight sum and the configured
        // weight unit.
        tv_goods_total_number.text = totalCount.toString() + "件" + NumberUtils.toStringDecimal(countNum) + SystemSettingsUtils.weightUnit
        // The amount total is a plain sum of every line's amount, gift lines included. The same
        // figure fills the goods footer and, formatted as money, the bottom total.
        fun calculationAmount() {
            var count = 0.0
            for (entity in goodsList) {
                count += NumberUtils.toDouble(entity.amount)
            }
            val amount = NumberUtils.toStringDecimal(count)
            tv_goods_total_amount.text = amount
            tv_total_amount.text = amount.formatMoneyText()
        }
        calculationAmount()
    }

    /**
     * Opens a bottom sheet with the current method preselected. Picking an entry stores its id for
     * buildParams and shows its name.
     */
    fun returnDeliveryMethodListResult(deliveryMethodList: ArrayList<CommonFilterSelectEntity>) {
        val dialog = BottomSelectDialog(this, "配送方式", deliveryMethodList, deliveryMethod)
        dialog.setListener(object : BottomSelectDialog.Listener {
            override fun onSelect(index: Int) {
                val entity = deliveryMethodList[index]
                deliveryMethod = entity.id
                tv_delivery_type.text = entity.name
            }
        })
        dialog.show()
    }

    /**
     * Checks in order: a customer id or typed name, at least one good, every good having a
     * quantity, then an unknown customer. It returns false whenever a dialog is shown, and the
     * confirm path of that dialog continues the save itself.
     */
    private fun checkData(isCreate: Boolean = false): Boolean {
        // Either an existing id or typed text passes here; a typed name with no matching customer
        // is handled by checkCustomer at the end.
        if (customerId.isNullOrEmpty() && et_custom_name.text.isNullOrEmpty()) {
            ToastUtils.show("请选择客户")
            return false
        }
        if (goodsList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }
        val emptyPositionList: ArrayList<Int> = ArrayList()
        for (i in goodsList.indices) {
            val entity = goodsList[i]
            // Fixed and multi-unit fixed goods need a non-zero package count, and bulk and
            // calibrated goods need a non-zero weight. For example, a bulk item at index 2 with
            // weight 0 adds 2 to the list.
            if ((TransformUtil.isFixedMultiUnit(entity.ifFixed) || TransformUtil.isFixed(entity.ifFixed))
                    && NumberUtils.toDouble(entity.packageValue) == 0.0) {
                emptyPositionList.add(i)
            } else if ((TransformUtil.isBulk(entity.ifFixed) || TransformUtil.isCalibration(entity.ifFixed))
                    && NumberUtils.toDouble(entity.weight) == 0.0) {
                emptyPositionList.add(i)
            }
        }
        if (emptyPositionList.size > 0) {
            val dialog = CommonConfirmDialog.newInstance("确认继续保存？", "共${emptyPositionList.size}种商品未录入数据，如继续保存，商品将被移除掉", false, 0, "保存")
            dialog.show(supportFragmentManager, "common")
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    // Removes from the end of the ascending index list, so earlier removals do not
                    // shift the indexes still to come. For example, indexes [1, 3] remove 3 first,
                    // then 1.
                    var i = emptyPositionList.size
                    while (--i >= 0) {
                        val index = emptyPositionList[i]
                        if (index >= 0 && index < goodsList.size) {
                            goodsList.removeAt(index)
                        }
                    }
                    goodsAdapter.notifyDataSetChanged()
                    initGoodView()
                    // Checks the trimmed list again; if every item was removed it stops with the
                    // goods toast. Otherwise the save goes ahead with the original isCreate flag.
                    if (checkData(isCreate))
                        presenter.saveDeliveryAdd(buildParams(), isCreate)
                    dialog.dismiss()
                }
            })
            return false
        }
        // The customer check comes last, so a new customer is created only after the goods have
        // passed.
        if (!checkCustomer(isCreate)) return false
        return true
    }

    /**
     * With no id but typed text, asks whether to create the customer and returns false. On
     * confirm, the customer is created from the trimmed name with the same isCreate flag, and
     * returnSaveAddCustomer stores the new id and starts the save.
     */
    private fun checkCustomer(isCreate: Boolean = false): Boolean {
        // 新建客户
        fun saveAdd() {
            presenter.saveAddCustomer(et_custom_name.text.toString().trim(), isCreate)
        }
        if (customerId.isNullOrEmpty() && !et_custom_name.text.isNullOrEmpty()) {
            val dialog = CommonConfirmDialog.newInstance("提示", "此客户不存在，请确认是否新建此客？", false, 0, "确认")
            dialog.show(supportFragmentManager, "common")
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    saveAdd()
                    dialog.dismiss()
                }
            })
            return false
        }
        return true
    }

    /**
     * A single result whose name equals the typed text exactly is taken as the customer without
     * showing the list. Any other result, including several matches or none, opens the suggestion
     * list.
     */
    fun returnCustomList(list: ArrayList<Customer>) {
        if (list.size == 1 && list[0].name == et_custom_name.text.toString()) {// 匹配一项相同的名字
            // Writes the same text back with search off to move the cursor to the end without
            // starting another search.
            et_custom_name.run {
                onSearchEnable = false
                setText(text)
                setSelection(length())
                onSearchEnable = true
            }

            customerId = list[0].custom_id
            customerName = list[0].name
            tv_quotation.text = null
            presenter.getCustomDefaultQuotation(customerId)
            presenter.getAddressSelectList(customerId)
            pop_custom.visibility = View.GONE

        } else {// 弹pop框
            // Scrolls the form so the customer block is at the top, which leaves room for the
            // suggestion list below it.
            nsv_view.scrollTo(0, ll_custom.top)
            pop_custom.visibility = View.VISIBLE
            pop_custom.setData(list)
        }
    }

    /**
     * Stores the newly created customer and resumes the save that checkCustomer stopped, using the
     * same isCreate flag.
     */
    fun returnSaveAddCustomer(customer: Customer, isCreate: Boolean = false) {
        customerId = customer.custom_id
        customerName = customer.name
        presenter.saveDeliveryAdd(buildParams(), isCreate)
    }

    fun returnQuotationListResult(quotationList: ArrayList<QuotationHistoryEntity>?, isSearch: Boolean) {
        showQuotationOrderSelectPop(quotationList, isSearch)
    }

    /**
     * With isSearch, the existing adapter is refilled in place so the open popup updates.
     * Otherwise a new adapter and popup are built, given their listeners, and shown against
     * ll_bottom.
     */
    private fun showQuotationOrderSelectPop(quotationOrderList: ArrayList<QuotationHistoryEntity>?, isSearch: Boolean = false) {
        if (isSearch) {
            quotationOrderSelectAdapter?.selectId = quotationOrderId
            quotationOrderSelectAdapter?.data?.clear()
            if (quotationOrderList != null) {
                for (entity in quotationOrderList) {
                    // For each entry, fixed-weight products have min_weight converted through
                    // UnitUtils for display, and only the first three products (index 0 to 2) are
                    // shown until the entry is unfolded.
                    entity.products?.mapIndexed { index, item ->
                        if (TransformUtil.isFixed(item.ifFixed))
                            item.min_weight = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.min_weight))
                        item.is_show = index <= 2
                    }
                    quotationOrderSelectAdapter?.data?.add(entity)
                }
            }
            quotationOrderSelectAdapter?.notifyDataSetChanged()
            return
        }
        if (quotationOrderList != null) {
            for (entity in quotationOrderList) {
                entity.products?.mapIndexed { index, item ->
                    if (TransformUtil.isFixed(item.ifFixed))
                        item.min_weight = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.min_weight))
                    item.is_show = index <= 2
                }
            }
        }
        quotationOrderSelectAdapter = QuotationOrderSelectAdapter(quotationOrderList)
        quotationOrderSelectAdapter?.selectId = quotationOrderId
        quotationOrderSelectPop = QuotationOrderSelectPop(this)
        quotationOrderSelectPop?.apply {
            setOnTextChangeListener(object : QuotationOrderSelectPop.OnTextChangeListener {
                override fun onTextChange(text: String?) {
                    // Typing in the popup requests this customer's quotations again with the text,
                    // which leads to the search path above.
                    presenter.getCustomQuotationList(customerId, text, true)
                }
            })
            setOnClickListener(object : QuotationOrderSelectPop.OnClickListener {
                override fun onClick() {
                    // Opens quotation creation for the current customer.
                    QuotationAddActivity.start(this@DeliveryAddActivity, customerId, customerName)
                }
            })
        }
        quotationOrderSelectAdapter?.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.getItem(position) as QuotationHistoryEntity
            // Tapping the entry body opens the quotation for viewing or editing; onActivityResult
            // handles that result under request code 4502.
            QuotationOrderInputActivity.start(this, entity.quotation_id, entity.name)
        }
        quotationOrderSelectAdapter?.addChildClickViewIds(R.id.iv_select, R.id.tv_unfold)
        quotationOrderSelectAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as QuotationHistoryEntity
            // Select replaces all goods with the quotation's products and closes the popup; unfold
            // shows every product line of that entry.
            if (view.id == R.id.iv_select) {
                quotationOrderId = entity.quotation_id
                tv_quotation.text = entity.name
                setQuotationOrderData(entity.products)
                quotationOrderSelectPop?.dismiss()
            } else if (view.id == R.id.tv_unfold) {
                entity.products?.forEach {
                    it.is_show = true
                }
                quotationOrderSelectAdapter?.notifyDataSetChanged()
            }
        }
        quotationOrderSelectPop?.setAdapter(quotationOrderSelectAdapter)
        // The empty view is shown when the list has no entries.
        quotationOrderSelectAdapter?.setEmptyView(emptyView)
        quotationOrderSelectPop?.showBottom(ll_bottom)
    }

    /**
     * A new view is inflated each time this is read, sized to match its parent and given the 暂无数据
     * text.
     */
    private val emptyView: View
        get() {
            val view = View.inflate(this, R.layout.layout_common_empty_view, null)
            val params = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            view.layoutParams = params
            view.tv_empty.text = "暂无数据"
            return view
        }

    /**
     * Replaces goodsList with one new QuotationGoodEntity per product. min_weight and min_package
     * become weight and package count, and each good is marked as coming from a quotation.
     */
    private fun setQuotationOrderData(products: List<DeliveryHistoryProductEntity>?) {
        goodsList.clear()
        if (products != null) {
            for (entity in products) {
                val good = QuotationGoodEntity()
                good.product_id = entity.product_id // 商品id
                good.define_name = entity.define_name // 自定义商品名
                good.name = entity.define_name // 商品名
                good.product_intro = entity.product_intro
                good.ifFixed = entity.ifFixed // 定重类型
                good.fixed_weight = entity.fixed_weight // 单件值
                good.weight = entity.min_weight // 重量
                good.packageValue = entity.min_package // 件数
                good.price = entity.price //价格
                good.unit_level = entity.unit_level // 单位层级
                good.unit_id = entity.unit_id
                good.unit_name = entity.unit_name // 单位名称
                good.unit_list = entity.unit_list // 单位列表
                good.package_unit_name = entity.package_unit_name
                good.img_url = entity.img_url //图片url
                good.note = entity.note
                good.is_gift = entity.is_gift // 是否赠品

                good.is_quotation_order = "1" // 是否来源报价单
                val packageValue = NumberUtils.toString(good.packageValue)
                val weight = NumberUtils.toString(good.weight)
                val price = NumberUtils.toString(good.price)
                // Amount is package count times price for fixed and multi-unit fixed goods, and
                // weight times price otherwise. For example, 3 packages at price 10 give 30, and a
                // bulk weight of 2.5 at price 4 gives 10.
                good.amount = NumberUtils.toStringDecimal(if (TransformUtil.isFixed(good.ifFixed) || TransformUtil.isFixedMultiUnit(good.ifFixed)) {
                    NumberUtils.mul(packageValue, price)
                } else {
                    NumberUtils.mul(weight, price)
                })

                goodsList.add(good)
            }
        }
        goodsAdapter.notifyDataSetChanged()
        initGoodView()
    }

    /**
     * Adds one uploaded image from the url and filename in the map; a missing filename becomes an
     * empty string. It then uploads the next picked image by position, so several picks upload one
     * at a time in order.
     */
    fun returnUploadImageResult(position: Int, t: Map<String, String>) {
        val entity = UploadImageEntity()
        entity.path = t["url"]
        entity.url = t["url"]
        entity.localPath = UploadImageUtils.getImagePrimaryPath(selectImage, position)
        entity.filename = t["filename"] ?: ""
        uploadImageList.add(entity)
        uploadImageAdapter?.notifyDataSetChanged()
        // For example, with 3 picked images, position 0 starts upload 1, position 1 starts upload
        // 2, and position 2 stops.
        if (selectImage.size > position + 1) {
            presenter.uploadImageData(position + 1, UploadImageUtils.getImagePath(selectImage, position + 1))
        }
    }

    /**
     * Copies the form state into save params. state is the constant "0", and delivery_id is set
     * only in modify mode.
     */
    private fun buildParams(): DeliveryAddSaveParams {
        val params = DeliveryAddSaveParams()
        params.delivery_id = if (mType == 2) deliveryId else null
        params.custom_id = customerId //客户id
        params.state = "0"

        val list = ArrayList<QuotationGoodEntity>()
        for (entity in goodsList) {
            // Each line is copied into a new entity that holds only the fields to send; price and
            // amount go out as before_price and before_amount.
            val param = QuotationGoodEntity()
            param.packageValue = NumberUtils.toStringDecimal(entity.packageValue) // 件数
            param.weight = entity.weight // 重量
            param.before_price = entity.price // 价格
            param.note = entity.note // 备注
            param.product_id = entity.product_id // 商品id
            param.ifFixed = entity.ifFixed // 定重类型
            param.unit_id = entity.unit_id
            param.unit_name = entity.unit_name
            if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
                param.unit_level = entity.unit_level // 如果是多定重商品 需要上传单位层级
            }
            param.product_intro = entity.product_intro // 商品描述信息
            param.is_gift = entity.is_gift // 是否赠品
            param.before_amount = NumberUtils.toStringDecimal(entity.amount)

            param.is_show = null
            list.add(param)
        }
        params.products = list //商品列表

        //地址模块Id
        params.address_id = addressId
        //联系人
        params.consignee = addressContactName
        //手机号
        params.phone = addressContactPhone
        //地址
        params.address = addressDetail

        //配送方式
        params.delivery_method = deliveryMethod
        //配送日期
        params.delivery_tdate = tv_delivery_date.text.toString()
        //配送人
        params.sender = tv_delivery_user_name.text.toString() //配送人名称
        // send_user_id comes from deliveryUserId, which is set by the default user, the copied
        // detail or an employee pick, while sender is the displayed name text.
        params.send_user_id = deliveryUserId
        //业务负责人
        params.salesman_id = applicantId
        //配送备注
        params.note = et_note.text.toString()

        //图片
        if (!uploadImageList.isNullOrEmpty()) {
            // Only the first image is sent, in line with the selectMax of one.
            val imageList = ArrayList<UploadImageParams>()
            val uploadImageParams = UploadImageParams()
            uploadImageParams.filename = uploadImageList[0].filename
            uploadImageParams.url = uploadImageList[0].url
            imageList.add(uploadImageParams)

            params.file = imageList
        }
        return params
    }

    /**
     * With isCreate, the screen stays open and is reset for another order. Otherwise, modify mode
     * returns RESULT_OK to the caller that started it for a result, other modes open the new
     * delivery's detail, and the screen closes.
     */
    fun returnSaveResult(deliveryId: String?, isCreate: Boolean = false) {
        if (isCreate) {
            customerId = null
            customerName = null
            et_custom_name.setText(null)

            quotationOrderId = null
            tv_quotation.text = null
            goodsList.clear()
            goodsAdapter.notifyDataSetChanged()
            initGoodView()

            // The date goes back to now, as on a fresh order.
            tv_delivery_date.text = DateUtils.getTodayMinute()

            addressId = null
            addressDetail = null
            addressContactName = null
            addressContactPhone = null
            tv_delivery_address.text = null
            tv_delivery_info.text = null

            deliveryMethod = null
            tv_delivery_type.text = null
            // Here the delivery person is left empty, while the applicant is reset to the stored
            // user.
            deliveryUserId = null
            tv_delivery_user_name.text = null
            applicantId = SpUtils.getString("sp_user_id")
            tv_applicant.text = SpUtils.getString("sp_user_name")

            et_note.setText(null)
            uploadImageList.clear()
            uploadImageAdapter?.notifyDataSetChanged()
            // Clearing the picked media stops the upload chain from continuing into the next
            // order.
            selectImage.clear()
        } else {
            if (mType == 2) {
                setResult(Activity.RESULT_OK)
            } else {
                DeliveryDetailActivity.start(this, deliveryId, null)
            }
            finish()
        }
    }

    /**
     * Takes the customer's default address, joining area_name and address with no separator
     * between them.
     */
    fun returnCustomDefaultAddressResult(item: DeliveryAddressSelectEntity) {
        addressId = item.id
        addressDetail = item.area_name + item.address
        addressContactName = item.name
        addressContactPhone = item.phone
        setAddressAttr()
    }

    /**
     * Replaces the goods with the quotation's products. With isDefault it only records the
     * quotation id; otherwise the quotation also sets the customer, which is written into the box
     * with search off.
     */
    fun returnQuotationDetailResult(isDefault: Boolean, t: QuotationDetailEntity?) {
        goodsList.clear()
        t?.run {
            if (isDefault) {
                quotationOrderId = quotation_id
            } else {
                customerId = custom_id
                customerName = custom_name
                onSearchEnable = false
                et_custom_name.setText(customerName)
                et_custom_name.setSelection(et_custom_name.length())
                onSearchEnable = true
            }
            tv_quotation.text = name
            t.products?.run {
                for (entity in this) {
                    entity.name = entity.define_name
                    entity.packageValue = entity.min_package
                    // Fixed goods show a weight converted through UnitUtils and other goods keep
                    // min_weight, while the amount below uses the unconverted min_weight.
                    if (TransformUtil.isFixed(entity.ifFixed))
                        entity.weight = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(entity.min_weight))
                    else
                        entity.weight = entity.min_weight
                    entity.is_quotation_order = "1" // 是否来源报价单
                    val packageValue = NumberUtils.toString(entity.min_package)
                    val weight = NumberUtils.toString(entity.min_weight)
                    val price = NumberUtils.toString(entity.price)
                    entity.amount = NumberUtils.toStringDecimal(if (TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
                        NumberUtils.mul(packageValue, price)
                    } else {
                        NumberUtils.mul(weight, price)
                    })
                    goodsList.add(entity)
                }
            }
        }
        goodsAdapter.notifyDataSetChanged()
        initGoodView()
    }

    /**
     * 修改/复制页面数据
     * */
    private fun updateCopyView(detailEntity: DeliveryDetailEntity?) {
        // Fills the form from an existing delivery. Modify mode keeps the delivery id, replaces
        // the customer input, selector and quotation row with a read-only name, and shows only the
        // modify save button. Copy mode writes the name into the input with search off.
        detailEntity?.run {
            customerId = custom_id
            customerName = custom_name
            if (mType == 2) {
                deliveryId = delivery_id
                tv_custom_info_label.visibility = View.GONE
                et_custom_name.visibility = View.GONE
                tv_custom_select.visibility = View.GONE
                tv_custom_name.visibility = View.VISIBLE
                tv_custom_name.text = customerName
                rl_quotation.visibility = View.GONE

                tv_create.visibility = View.GONE
                ll_save.visibility = View.GONE
                tv_modify_save.visibility = View.VISIBLE
            } else {
                onSearchEnable = false
                et_custom_name.setText(customerName)
                et_custom_name.setSelection(et_custom_name.length())
                onSearchEnable = true
            }

            goodsList.clear()
            detailEntity.products?.run {
                for (entity in this) {
                    // Detail lines carry before_price and before_amount, the names buildParams
                    // writes, so they are copied back into price and amount for display and
                    // totals.
                    entity.price = entity.before_price
                    entity.amount = entity.before_amount
                    goodsList.add(entity)
                }
            }
            goodsAdapter.notifyDataSetChanged()

            tv_delivery_date.text = delivery_tdate

            addressId = address_id
            addressDetail = address
            addressContactName = consignee
            addressContactPhone = phone
            setAddressAttr()
            deliveryMethod = delivery_method
            tv_delivery_type.text = delivery_method_name
            deliveryUserId = send_user_id
            tv_delivery_user_name.text = send_user_name
            applicantId = salesman_id
            tv_applicant.text = salesman_name
            et_note.setText(note)

            uploadImageList.clear()
            detailEntity.file?.run {
                for (item in this) {
                    // Files from the server carry only a url; path is set from it for the grid and
                    // preview, and localPath is left blank.
                    item.path = item.url
                    item.localPath = ""
                    uploadImageList.add(item)
                }
            }
            uploadImageAdapter?.notifyDataSetChanged()
        }
        // Runs even when the detail is null, so the empty goods state is still shown.
        initGoodView()
    }

    /**
     * Hides the address line when it is empty, and shows name and phone joined by one space,
     * hiding that line when both are empty. For example, a name with no phone shows only the name.
     */
    private fun setAddressAttr() {
        if (addressDetail.isNullOrEmpty()) {
            tv_delivery_address.visibility = View.GONE
        } else {
            tv_delivery_address.visibility = View.VISIBLE
            tv_delivery_address.text = addressDetail
        }
        val sb = StringBuilder()
        if (!addressContactName.isNullOrEmpty()) {
            sb.append(addressContactName)
        }
        if (!addressContactPhone.isNullOrEmpty()) {
            if (sb.isNotEmpty()) sb.append(" ")
            sb.append(addressContactPhone)
        }
        if (sb.isEmpty()) {
            tv_delivery_info.visibility = View.GONE
        } else {
            tv_delivery_info.visibility = View.VISIBLE
            tv_delivery_info.text = sb.toString()
        }

    }

    /**
     * Handles picker results by request code. Employee, customer and address picks also need
     * RESULT_OK; quotation and goods lists need only data; the image branch checks the code alone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 4120 && resultCode == Activity.RESULT_OK && data != null ->// 员工选择
                (data.getSerializableExtra("employee") as Employee).let {
                    // The shared flag decides which row receives the picked employee.
                    if (isDeliveryUserSelect) {
                        deliveryUserId = it.user_id
                        tv_delivery_user_name.text = it.name
                    } else {
                        applicantId = it.user_id
                        tv_applicant.text = it.name
                    }
                }
            requestCode == 4096 && resultCode == Activity.RESULT_OK && data != null -> {
                // 客户选择
                (data.getSerializableExtra("intent_customer") as Customer).let {
                    customerId = it.custom_id
                    customerName = it.name
                    onSearchEnable = false
                    et_custom_name.setText(customerName)
                    et_custom_name.setSelection(et_custom_name.length())
                    onSearchEnable = true
                    tv_quotation.text = null
                    presenter.getCustomDefaultQuotation(customerId)
                    presenter.getAddressSelectList(customerId)
                }
            }
            requestCode == 4502 && data != null -> { // 查看/修改报价单
                // Closes the quotation popup if it is open, then takes the quotation id, name and
                // goods list from the result.
                if (quotationOrderSelectPop?.isShowing == true) {
                    quotationOrderSelectPop?.dismiss()
                }
                quotationOrderId = data.getStringExtra("quotationOrderId")
                tv_quotation.text = data.getStringExtra("quotationOrderName")
                val list = data.getSerializableExtra("list") as ArrayList<QuotationGoodEntity>
                goodsList.clear()
                goodsList.addAll(list)
                goodsAdapter.notifyDataSetChanged()
                initGoodView()
            }
            requestCode == 4116 && data != null -> { // 商品列表选择
                // The picker was given the current goodsList, and the list it returns replaces all
                // goods.
                val list = data.getSerializableExtra("list") as ArrayList<QuotationGoodEntity>
                goodsList.clear()
                goodsList.addAll(list)
                goodsAdapter.notifyDataSetChanged()
                initGoodView()
            }
            requestCode == 188 -> {// 选择图片结果回调
                // Uploading starts with the first picked image, and returnUploadImageResult chains
                // the rest.
                val selectList = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
                if (!selectList.isNullOrEmpty()) {
                    val imagePathList = UploadImageUtils.getImagePath(selectList, 0)
                    selectImage.clear()
                    selectImage.addAll(selectList)
                    presenter.uploadImageData(0, imagePathList)
                }
            }
            requestCode == 4454 -> {
                // 地址选择结果
                if (resultCode == Activity.RESULT_OK && data != null) {
                    addressId = data.getStringExtra("addressId")
                    addressDetail = data.getStringExtra("addressDetail")
                    addressContactName = data.getStringExtra("addressContactName")
                    addressContactPhone = data.getStringExtra("addressContactPhone")
                    setAddressAttr()
                }
            }
        }

    }

    /**
     * Entry points for the screen.
     */
    companion object {
        /**
         * 开单
         * */
        fun start(context: Context?) {
            // Opens a fresh order with no mode extra, so mType reads as 0.
            val intent = Intent(context, DeliveryAddActivity::class.java)
            context?.startActivity(intent)
        }

        /**
         * 按操作类型打开
         * */
        fun start(context: Activity?, mType: Int, quotationOrderId: String? = null, detailEntity: DeliveryDetailEntity? = null) {
            // Modify mode (2) is started for a result with request code 4179, so the caller learns
            // of a save through RESULT_OK; other modes start normally.
            val intent = Intent(context, DeliveryAddActivity::class.java)
            intent.putExtra("mType", mType)
            intent.putExtra("quotationOrderId", quotationOrderId)
            intent.putExtra("detailEntity", detailEntity)
            if (mType == 2) {
                context?.startActivityForResult(intent, 4179)
            } else {
                context?.startActivity(intent)
            }
        }
    }
}
