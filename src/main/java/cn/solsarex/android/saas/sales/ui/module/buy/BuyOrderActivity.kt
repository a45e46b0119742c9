/*
 * Runs the purchase-order form: the user picks a supplier, employee, warehouse, goods, plastic
 * boxes, purchase charges, advances, images, a discount and a rounding-off amount, then the paid
 * amount and account, and buildBody gathers all of it into a BuyOrderBody. Every total is a getter
 * that recomputes from the lists on each read, so a section refresh (initGoodsView, initBoxView,
 * initOtherView, initAdvanceView) re-reads them and ends in initOrderAmountView, whose text change
 * resets the paid amount and the debt line. Goods bound to a box type add or subtract box lines
 * through bindPlasticBox, clearBindPlasticBox, updatePlasticBox and removePlasticBox, which only
 * count box types that getMetarialList has already loaded. Selected images are uploaded one after
 * another, each success appending to uploadImageList and starting the next. startForCopy opens the
 * screen with a BuyOrderDetail that updateView copies into the form after all adapters exist.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.ui.view.decoration.dp.GridSpaceItemDecoration
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SoftKeyboardUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.Advance
import cn.solsarex.android.saas.sales.entity.BuyOrderBody
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.CommonPlasticBasketEntity
import cn.solsarex.android.saas.sales.entity.CommonPlasticBasketListEntity
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.service.PaymentTypeService
import cn.solsarex.android.saas.sales.service.PlasticBoxService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.AccountListActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.widget.OrderAdvanceAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderBoxAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogAdvanceAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogBoxAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogOtherAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderGoodsBuyAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderOtherAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageAdapter
import cn.solsarex.android.saas.sales.util.BottomDialogUtils
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.SpanUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File
import java.io.Serializable

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_buy_order.*

open class BuyOrderActivity : ProgressActivity() {

    // Set from the supplier picker result or from a copied detail; checkData refuses to submit
    // while it is null.
    protected var supplier: Supplier? = null
    protected var employee: Employee? = null
    // Starts as the globally saved warehouse, read once when the activity is built; its id is
    // passed to the goods picker and into the request body.
    protected var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()
    // Goods lines of the order, handed to goodsAdapter when it is built and only changed in place
    // (clear, addAll, adapter remove), never reassigned.
    var goodsList = arrayListOf<GoodsItem>()
    // Box lines; a negative count means boxes returned rather than deposited, and the binding
    // methods drop a line once its count reaches "0".
    var boxList = arrayListOf<PlasticBox>()
    private var bindBoxList = arrayListOf<PlasticBox>()


    // Purchase charge lines; their sum is shown in its own section and sent in the body, but it is
    // not part of orderOriginalTotalAmount.
    val otherList = arrayListOf<ExtraCharge>()

    // Advance lines, sent as buy_others and added into the order total.
    val advanceList = arrayListOf<Advance>()

    // Read once at construction and appended to the net weight summary text.
    protected val weightUnit: String = SystemSettingsUtils.getWeightUnit()

    // Paid amount, mirrored from et_order_amount by its text watcher and used by debt.
    protected var orderAmount: Double = 0.toDouble()

    lateinit var advanceAdapter: OrderAdvanceAdapter

    lateinit var goodsAdapter: OrderGoodsBuyAdapter


    lateinit var boxAdapter: OrderBoxAdapter

    // Box types loaded by getMetarialList; a bound goods item only affects boxList when its
    // metarial_id appears here, so it stays empty, and all binding is skipped, until that request
    // succeeds.
    private var mMetarialList: ArrayList<CommonPlasticBasketEntity> = arrayListOf()

    lateinit var otherAdapter: OrderOtherAdapter
    // Mixes two kinds of entries: images copied from an old order (empty localPath, remote url as
    // path) and images uploaded in this session (localPath set to the original local path); a new
    // gallery selection removes only the second kind.
    var uploadImageList = arrayListOf<UploadImageEntity>()

    /**
     * 已选择的本地图片
     */
    var selectImage = arrayListOf<LocalMedia>()

    /**
     * 已上传成功的图片数量
     */
    var uploadSuccessNum = 0

    /**
     * 可以删除和上传的适配器
     */
    var uploadImageAdapter: UploadImageAdapter? = null


    // The getter ignores the backing field and sums on every read; packageValue "3" and "5" give
    // 8.
    private var goodsTotalCount: Int = 0
        get() = goodsList.sumBy { NumberUtils.toInt(it.packageValue) }

    // Sums each goods line's weight already expressed in the configured unit.
    private var goodsTotalWeight: Double = 0.toDouble()
        get() = goodsList.sumByDouble { NumberUtils.toDouble(it.weightWithUnit) }

    // Each line amount is rounded to two places before summing; amounts "12.3" and "7.45" give
    // 19.75.
    var goodsOriginalTotalPrice: Double = 0.toDouble()
        get() = goodsList.sumByDouble { NumberUtils.toDouble(NumberUtils.toDouble(it.amount), 2) }

    // Discount always stored as a money amount, even in percent mode, where the discount dialog
    // converts the percent to an amount.
    protected var discountPrice: Double = 0.toDouble()

    // Percent of the original goods total that stays payable: 90 with an original of 200 means a
    // discount of 20 and a goods total of 180.
    protected var discountPercent: Double = 0.toDouble()

    val discountTypeCash = "1"

    val discountTypePercent = "2"

    // "1" for a cash discount or "2" for a percent discount; buildBody sends discountPrice or
    // discountPercent accordingly.
    protected var discountType = discountTypeCash

    // Original goods total minus the discount amount, recomputed on every read.
    private var goodsTotalPrice: Double = NumberUtils.sub(goodsOriginalTotalPrice, discountPrice)
        get() = NumberUtils.sub(goodsOriginalTotalPrice, discountPrice)

    private var otherTotalPrice: Double = 0.toDouble()
        get() = otherList.sumByDouble { NumberUtils.toDouble(it.amount) }

    private var advanceTotalPrice: Double = 0.toDouble()
        get() = advanceList.sumByDouble { NumberUtils.toDouble(it.amount) }

    private var boxTotalPrice: Double = 0.toDouble()
        get() = boxList.sumByDouble { it.totalPrice }

    // Rounding-off amount taken off the order total; only the confirm button of the rounding
    // dialog changes it.
    protected var zero = 0.0

    // Goods after discount plus box deposits plus advances: 180 + 30 + 10 gives 220.
    protected var orderOriginalTotalAmount: Double = NumberUtils.add(goodsTotalPrice, boxTotalPrice, advanceTotalPrice)
        get() = NumberUtils.add(goodsTotalPrice, boxTotalPrice, advanceTotalPrice)

    // Original total minus the rounding-off, rounded to two places: 220.6 with zero 0.6 gives 220.
    private var orderTotalAmount: Double = NumberUtils.toDouble(NumberUtils.sub(orderOriginalTotalAmount, zero), 2)
        get() = NumberUtils.toDouble(NumberUtils.sub(orderOriginalTotalAmount, zero), 2)

    // Adds the absolute values of the negative counts only: counts "5", "-2" and "-3" give 5.
    private var boxTotalReturnCount: Int = 0
        get() {
            val returnCount = boxList.sumBy {
                when {
                    NumberUtils.toInt(it.count) < 0 -> Math.abs(NumberUtils.toInt(it.count))
                    else -> 0
                }
            }
            return returnCount
        }

    // Net sum including negative counts: "5", "-2" and "-3" give 0.
    private var boxTotalCount: Int = 0
        get() = boxList.sumBy { box -> NumberUtils.toInt(box.count) }

    // Settlement account from the account picker or a copied detail; checkData requires it only
    // when the paid amount is not zero.
    protected var account: Account? = null

    /**
     * 本单欠款
     */
    private var debt: Double = NumberUtils.sub(orderTotalAmount, orderAmount)
        get() = NumberUtils.sub(orderTotalAmount, orderAmount)

    // Last text seen in tv_order_total_amount, so its watcher acts only when the total text really
    // changes and rewriting the same total keeps the paid amount.
    private var oldOrderTotalAmount: String = ""

    // Follows the batch checkbox; it is passed to the goods picker and goods adapter, and when on
    // checkData demands a batch number.
    var isBatchOn = false

    // Read from system settings in onInit and passed to the goods picker.
    var isCanEditAmount = false

    // Set by the bottom buttons right before requestSave and copied into body.state by buildBody.
    private var buyState: String = BUY_STATE_DEFAULT

    override fun getContentResId(): Int {
        return R.layout.activity_buy_order
    }

    override fun onLoad() {}

    // Order matters: the goods, box, other and advance adapters are created here before
    // initAction, because updateView for a copied order notifies goodsAdapter, advanceAdapter and
    // otherAdapter, which are lateinit and would throw if used first; getMetarialList runs last
    // and completes asynchronously.
    override fun onInit(savedInstanceState: Bundle?) {
        isCanEditAmount = SystemSettingsUtils.isBuyCanEditAmount()
        // Toggling the checkbox redraws every goods row so they show or hide batch fields, and
        // shows the batch number input only while checked.
        cb_batch_number.setOnCheckedChangeListener { _, isChecked ->
            isBatchOn = isChecked
            goodsAdapter.isBatchOn = isBatchOn
            goodsAdapter.notifyDataSetChanged()
            et_batch_number.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
        }
        // The three pickers return their choice through onActivityResult.
        vg_supplier.setOnClickListener { SupplierListActivity.start(this@BuyOrderActivity) }
        // The employee list is limited to the shop id saved in preferences.
        vg_employee.setOnClickListener { EmployeeListActivity.start(this@BuyOrderActivity, SpUtils.getString("sp_shop_id")) }
        vg_warehouse.setOnClickListener { WarehouseListActivity.start(this@BuyOrderActivity) }
        tv_warehouse.text = warehouse?.name
        initGoods()
        iniUploadImage()
        initBox()
        initOther()
        initAdvance()
        initOrderAmount()

        initInfo()
        initBottomButton()
        initAction()
        getMetarialList()
    }

    override fun getToolbarTitle(): CharSequence {
        return "采购开单"
    }

    // Adds one always-visible history icon with a fixed item id that onOptionsItemSelected checks.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuItem = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "历史数据")
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menuItem.setIcon(R.drawable.ic_history_list_white_24dp)
        return super.onCreateOptionsMenu(menu)
    }

    // The history item opens the purchase order list; the call still falls through to the
    // superclass handler.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            startActivity(Intent(this, BuyOrderListActivity::class.java))
        }

        return super.onOptionsItemSelected(item)
    }

    // The goods picker receives the current goods list, the warehouse id (empty string when no
    // warehouse is set), and the batch and edit flags; its result replaces goodsList in
    // onActivityResult.
    private fun initGoods() {
        tv_goods_add.setOnClickListener { GoodsListActivity.start(this@BuyOrderActivity, warehouse?.warehouse_id ?: "", goodsList, isBatchOn, isCanEditAmount) }
        tv_goods_weight.text = "重量(" + SystemSettingsUtils.getWeightUnit() + ")"
        initGoodsAdapter()
        btn_discount.setOnClickListener { initGoodsDiscountDialog() }
    }


    // Loads up to 10000 box types in one page and replaces mMetarialList on success; a null
    // response body throws at the non-null assertion.
    private fun getMetarialList() {
        OrderNewService.getMetarialList(0, 10000, null, 0)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<CommonPlasticBasketListEntity>())
                .subscribe(object : HttpObserver<CommonPlasticBasketListEntity>() {
                    override fun onSucceed(t: CommonPlasticBasketListEntity?) {
                        mMetarialList.clear()
                        mMetarialList.addAll(t!!.list)
                    }

                    override fun showPageView(): IPageView? {
                        return pageView
                    }

                })
    }

    // Open so a subclass can swap in another goods adapter setup.
    open fun initGoodsAdapter() {
        goodsAdapter = OrderGoodsBuyAdapter(goodsList)
        goodsAdapter.isBatchOn = isBatchOn
        goodsAdapter.setOnItemClickListener(GoodsAdapterItemClickListener(this))
        goodsAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                // Bound boxes must be subtracted before the row is removed, since removePlasticBox
                // reads the item at this position.
                removePlasticBox(goodsList[position])
                goodsAdapter.remove(position)
                initGoodsView()
            }
        }
        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = goodsAdapter
    }

    // Adds input, which may be negative, to the box line whose metarial_id matches the goods
    // item's bound box type, creating a line when none exists; a line whose count becomes exactly
    // "0" is removed. With a line at "4", input 2 gives "6" and input -4 removes it; with no line,
    // input -3 creates a "-3" line.
    fun updatePlasticBox(item: GoodsItem?, input: Int) {
        // A zero input or a disabled box setting changes nothing; otherwise item must be non-null
        // because of the assertion.
        if (SystemSettingsUtils.isOpenBuyPlasticBox() && input != 0) {//判断是否是开启采购箱子
            if (item!!.isBindMetarial) {//判断是否是绑定的箱倍
                val stockContain = mMetarialList.any { nameEntity -> nameEntity.metarial_id.toString() == item.metarial_info?.metarial_id }
                if (!stockContain) return
                var isEdit = false
                val iterator = boxList.iterator()
                while (iterator.hasNext()) {
                    val box = iterator.next()
                    if (box.metarial_id == item.metarial_info?.metarial_id) {
                        // The stored count must be an integer string here, since String.toInt
                        // throws on anything else.
                        box.count = (box.count.toInt() + input).toString()
                        if (box.count == "0") {
                            // The loop breaks right after this removal, so the iterator is never
                            // advanced over the changed list.
                            boxList.remove(box)
                        }
                        isEdit = true
                        break
                    }
                }
                if (!isEdit) {
                    val addBoxItem = PlasticBox()
                    addBoxItem.count = input.toString()
                    addBoxItem.name = item.metarial_info?.name ?: ""
                    addBoxItem.metarial_id = item.metarial_info?.metarial_id ?: ""
                    addBoxItem.deposit = item.metarial_info?.deposit ?: ""
                    boxList.add(addBoxItem)
                }
                boxAdapter.notifyDataSetChanged()
                initBoxView()
            }
        }
    }

    /**
     * 是否剔除刚开单时自动绑定的箱子
     */
    fun removePlasticBox(item: GoodsItem) {
        if (!SystemSettingsUtils.isOpenBuyPlasticBox()) return
        if (item.isBindMetarial) {
            val input = NumberUtils.toInt(item.packageValue)
            val stockContain = mMetarialList.any { nameEntity -> nameEntity.metarial_id.toString() == item.metarial_info?.metarial_id }
            if (!stockContain) return
            var isEdit = false
            val iterator = boxList.iterator()
            while (iterator.hasNext()) {
                val box = iterator.next()
                if (box.metarial_id == item.metarial_info?.metarial_id) {
                    box.count = (box.count.toInt() - input).toString()
                    if (box.count == "0") {
                        boxList.remove(box)
                    }
                    isEdit = true
                    break
                }
            }
            if (!isEdit) {
                val addBoxItem = PlasticBox()
                addBoxItem.count = (input * -1).toString()
                addBoxItem.name = item.metarial_info?.name ?: ""
                addBoxItem.metarial_id = item.metarial_info?.metarial_id ?: ""
                addBoxItem.deposit = item.metarial_info?.deposit ?: ""
                boxList.add(addBoxItem)
            }
            boxAdapter.notifyDataSetChanged()
            initBoxView()
        }

    }

    // Refreshes discount info, section visibility and goods totals, then the order total; that
    // last step changes the total text, which resets the paid amount through the watcher set in
    // initOrderAmount.
    fun initGoodsView() {
        initDiscountInfoView()


        if (goodsList.isEmpty()) {
            vg_goods_list_header.visibility = View.GONE
            rv_goods.visibility = View.GONE
            vg_goods_total_info.visibility = View.GONE
            vg_order_amount.visibility = View.GONE
        } else {
            vg_goods_list_header.visibility = View.VISIBLE
            rv_goods.visibility = View.VISIBLE
            vg_goods_total_info.visibility = View.VISIBLE
            vg_order_amount.visibility = View.VISIBLE
        }

        // goodsTotalCount is an Int, so %d prints it with no decimals.
        tv_goods_total_count.text = String.format("总数量：%d件", goodsTotalCount)
        tv_goods_total_weight.text = String.format("总净重：%s" + weightUnit, num2str(goodsTotalWeight))
        tv_goods_total_price.text = String.format("商品合计：¥%s", num2str(goodsTotalPrice))

        initOrderAmountView()
    }


    // Five-column image grid: tapping the upload cell goes through judgePermission to the gallery,
    // and tapping delete drops the image from both uploadImageList and the matching entry of
    // selectImage.
    private fun iniUploadImage() {
        uploadImageAdapter = UploadImageAdapter(uploadImageList)
        rcy_image.layoutManager = GridLayoutManager(this, 5)
        rcy_image.adapter = uploadImageAdapter
        uploadImageAdapter!!.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.fl_upload_image) {
                judgePermission()
            } else if (view.id == R.id.iv_delete) {
                //删除原来的selectMedia
                for (i in selectImage.indices) {
                    // Matches by comparing the entry's localPath with each selected media's
                    // original path; copied images have an empty localPath and so match no
                    // selected media.
                    val uploadImageEntity = uploadImageList[position]
                    if (uploadImageEntity.localPath == getImagePrimaryPath(i)) {
                        selectImage.removeAt(i)
                        break
                    }
                }
                uploadImageList.removeAt(position)

                uploadImageAdapter!!.notifyDataSetChanged()
            }
        }

        // Preview builds fresh LocalMedia objects from each entry's path, which is the remote url
        // for uploaded and copied images.
        uploadImageAdapter!!.setOnItemClickListener { adapter, _, position ->
            if (adapter.getItem(position) != null) PictureSelector.create(this@BuyOrderActivity).openPreview().setImageEngine(GlideEngine.createGlideEngine()).startActivityPreview(position, false, uploadImageList.mapTo(ArrayList()) { LocalMedia().apply { path = it.path } })
        }
    }

    /**
     * 商品合计选择优惠
     */
    private fun initGoodsDiscountDialog() {
        val contentView = View.inflate(this, R.layout.dialog_sales_order_discount, null)
        val discountView = contentView.findViewById<View>(R.id.rg_discount_type) as RadioGroup
        val inputLeftTextView = contentView.findViewById<View>(R.id.tv_input_left) as TextView
        val inputRightTextView = contentView.findViewById<View>(R.id.tv_input_right) as TextView
        val inputEditText = contentView.findViewById<View>(R.id.et_discount) as EditText
        val originalTotalPriceTextView = contentView.findViewById<View>(R.id.tv_original_total_price) as TextView
        val discountTotalPriceTextView = contentView.findViewById<View>(R.id.tv_total_price) as TextView
        val discountType = Ref.ObjectRef<String>()
        discountType.element = this.discountType
        val discountPrice = Ref.DoubleRef()
        discountPrice.element = this.discountPrice
        val discountPercent = Ref.DoubleRef()
        discountPercent.element = this.discountPercent
        // The radio listener receives the same Ref holders and views, so changes it makes are seen
        // by the text watcher and the confirm handler below.
        discountView.setOnCheckedChangeListener(DiscountRadioCheckedChangeListener(this, discountType, inputLeftTextView, inputRightTextView, inputEditText, discountPrice, discountView, discountPercent))

        // Prefills only when a discount exists; in percent mode the percent is rebuilt from
        // current totals, so a goods total of 180 on an original of 200 shows 90.
        if (discountPrice.element > 0) {
            if (discountView.checkedRadioButtonId == R.id.rb_amount) {
                inputEditText.setText(NumberUtils.toString(discountPrice.element, Constant.DEFAULT_SCALE))
            } else {
                discountPercent.element = NumberUtils.toDouble(this.goodsTotalPrice * 100 / this.goodsOriginalTotalPrice, Constant.DEFAULT_SCALE)
                inputEditText.setText(discountPercent.element.toString())
            }
            inputEditText.setSelection(inputEditText.length())
        }

        inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // In percent mode the typed percent is turned into an amount: 90 on an original of 200
            // gives (100 - 90) * 200 / 100 = 20; both preview lines are then redrawn.
            override fun afterTextChanged(s: Editable?) {
                if (discountView.checkedRadioButtonId == R.id.rb_amount) {
                    discountPrice.element = NumberUtils.toDouble(s)
                } else {
                    discountPercent.element = NumberUtils.toDouble(s)
                    discountPrice.element = NumberUtils.sub(100, discountPercent.element) * goodsOriginalTotalPrice / 100
                }
                originalTotalPriceTextView.text = String.format("商品原合计：¥%s - ¥%s", num2str(this@BuyOrderActivity.goodsOriginalTotalPrice), num2str(discountPrice.element))
                discountTotalPriceTextView.text = String.format("商品合计：¥%s", num2str(NumberUtils.sub(goodsOriginalTotalPrice, discountPrice.element)))
            }

        })

        SoftKeyboardUtils.showSoftInput(inputEditText)

        originalTotalPriceTextView.text = String.format("商品原合计：¥%s - ¥%s", num2str(goodsOriginalTotalPrice), num2str(discountPrice.element))
        discountTotalPriceTextView.text = String.format("商品合计：¥%s", num2str(goodsTotalPrice))

        MaterialDialog.Builder(this)
                .title(R.string.str_goods_discount)
                .customView(contentView, true)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel).onPositive { _, _ ->
                    if (discountPrice.element > 0) {
                        // A dialog type of "0" with a positive discount is stored as cash; with no
                        // discount the stored type is left as it was.
                        if (discountPrice.element > 0 && discountType.element == "0") {
                            this@BuyOrderActivity.discountType = this.discountTypeCash
                        } else {
                            this@BuyOrderActivity.discountType = discountType.element
                        }
                    }
                    // Written back even when zero, which clears an earlier discount before
                    // initGoodsView redraws the totals.
                    this@BuyOrderActivity.discountPrice = discountPrice.element
                    this@BuyOrderActivity.discountPercent = discountPercent.element
                    initGoodsView()
                }
                .show()
    }

    // Shows the struck-through original total and the discount only while discountPrice is above
    // zero.
    private fun initDiscountInfoView() {
        if (discountPrice > 0) {
            vg_goods_discount_info.visibility = View.VISIBLE
            tv_goods_original_total_price.text = SpanUtils().append("商品原合计：")
                    .append(String.format("¥%s", num2str(goodsOriginalTotalPrice)))
                    .setStrikethrough().create()
            tv_goods_discount.text = String.format("已优惠：¥%s", num2str(discountPrice))
        } else {
            vg_goods_discount_info.visibility = View.GONE
        }
    }

    // boxAdapter is created only when the box setting is on; every other method that touches it
    // either checks that setting first or checks that the lateinit is initialized.
    fun initBox() {
        if (SystemSettingsUtils.isOpenBuyPlasticBox()) {
            vg_box.visibility = View.VISIBLE
            tv_box_add.setOnClickListener { getBoxListToDialog() }
            initBoxAdapter()
        } else {
            vg_box.visibility = View.GONE
        }

    }

    // Deleting a row here removes the line directly, without touching the bound goods.
    fun initBoxAdapter() {
        boxAdapter = OrderBoxAdapter(boxList)
        boxAdapter.setOnItemClickListener(
                BoxItemClickListener(this))
        boxAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                boxAdapter.remove(position)
                initBoxView()
            }
        }
        rv_box.adapter = boxAdapter
        rv_box.layoutManager = LinearLayoutManager(this)
    }

    // Requests every box type in one page (Int.MAX_VALUE page size) with a progress dialog, then
    // opens the picker sheet.
    private fun getBoxListToDialog() {
        PlasticBoxService.list(0, Integer.MAX_VALUE, 0)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PlasticBox>>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: ListData<PlasticBox>?) {
                        initBoxDialog(t!!.list)
                    }
                })
    }

    // The picker adapter receives both the available box types and the current boxList, and item
    // clicks are handled by BoxDialogItemClickListener with access to this activity and the
    // adapter.
    private fun initBoxDialog(list: MutableList<PlasticBox>) {
        val dialog = BottomDialogUtils.showDialog(activity as Context
                , R.layout.dialog_sales_order_box)
        // Hooks the page layout adjustments to this sheet's show and dismiss.
        addDialogShowAndDismissListener(dialog, vg_box)
        val rootView = dialog.findViewById<View>(android.R.id.content)!!
        val lastTextView = rootView.findViewById<View>(R.id.tv_last) as TextView
        val nextTextView = rootView.findViewById<View>(R.id.tv_next) as TextView
        val recyclerView = rootView.findViewById<View>(R.id.recycler) as RecyclerView
        nextTextView.visibility = View.GONE
        lastTextView.visibility = View.GONE
        val adapter = OrderDialogBoxAdapter(list, boxList)

        adapter.setEmptyView(View.inflate(this, R.layout.layout_empty, null))
        adapter.setOnItemClickListener(BoxDialogItemClickListener(this, adapter))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    // Shows or hides the box section by whether boxList is empty; the return count text is still
    // filled in while its view stays hidden.
    fun initBoxView() {
        if (boxList.isEmpty()) {
            vg_box_list_header.visibility = View.GONE
            rv_box.visibility = View.GONE
            vg_box_info.visibility = View.GONE
        } else {
            vg_box_list_header.visibility = View.VISIBLE
            rv_box.visibility = View.VISIBLE
            vg_box_info.visibility = View.VISIBLE
        }

        tv_box_total_return_count.visibility = View.GONE
        tv_box_total_return_count.text = String.format("退筐数量：%d个", boxTotalReturnCount)
        tv_box_total_count.text = String.format("押筐数量：%d个", boxTotalCount)
        tv_box_total_price.text = String.format("胶筐合计：¥%s", num2str(boxTotalPrice))

        initOrderAmountView()
    }

    fun initOther() {
        tv_other_add.setOnClickListener { getOtherListToDialog() }
        initOtherAdapter()
    }

    // Loads charge types with the same query arguments as the advance picker and opens the charge
    // sheet with a progress dialog.
    private fun getOtherListToDialog() {
        PaymentTypeService.list(0, Integer.MAX_VALUE, 0, 2)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : cn.solsarex.android.common.http.flowable.HttpObserver<ListData<PaymentType>>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: ListData<PaymentType>?) {
                        initOtherDialog(t!!.list)
                    }
                })
    }

    // Deleting a row removes the charge and refreshes the charge total and order total.
    fun initOtherAdapter() {
        otherAdapter = OrderOtherAdapter(otherList)
        otherAdapter.setOnItemClickListener(
                OtherAdapterItemClickListener(this))
        otherAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                otherAdapter.remove(position)
                initOtherView()
            }
        }
        rv_other.layoutManager = LinearLayoutManager(this)
        rv_other.adapter = otherAdapter
    }

    fun initAdvance() {
        tv_advance_add.setOnClickListener { getAdvanceListToDialog() }
        initAdvanceAdapter()
    }

    // Deleting a row removes the advance and refreshes totals, which changes the order total
    // because advances are part of it.
    fun initAdvanceAdapter() {
        advanceAdapter = OrderAdvanceAdapter(advanceList)
        advanceAdapter.setOnItemClickListener(
                AdvanceItemClickListener(this))
        advanceAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                advanceAdapter.remove(position)
                initAdvanceView()
            }
        }

        rv_advance.layoutManager = LinearLayoutManager(this)
        rv_advance.adapter = advanceAdapter
    }

    // Loads the same payment type list as the charge picker but opens the advance sheet.
    private fun getAdvanceListToDialog() {
        PaymentTypeService.list(0, Integer.MAX_VALUE, 0, 2)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : cn.solsarex.android.common.http.flowable.HttpObserver<ListData<PaymentType>>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: ListData<PaymentType>?) {
                        initAdvanceDialog(t!!.list)
                    }
                })
    }

    // Two-column picker whose adapter gets the available types and the current otherList; the
    // header text is set here because the charge and advance sheets share one layout.
    private fun initOtherDialog(list: ArrayList<PaymentType>) {
        val dialog = BottomDialogUtils.showDialog(activity as Context
                , R.layout.dialog_sales_order_other)
        addDialogShowAndDismissListener(dialog, vg_other)
        val rootView = dialog.findViewById<View>(android.R.id.content)!!
        val headerTextView = rootView.findViewById<View>(R.id.tv_header_title) as TextView
        val lastTextView = rootView.findViewById<View>(R.id.tv_last) as TextView
        val nextTextView = rootView.findViewById<View>(R.id.tv_next) as TextView
        headerTextView.text = "选择采购费用类别"
        lastTextView.visibility = View.GONE
        nextTextView.visibility = View.GONE
        val recyclerView = rootView.findViewById<View>(R.id.recycler) as RecyclerView
        val adapter = OrderDialogOtherAdapter(list, otherList)

        adapter.setEmptyView(View.inflate(this, R.layout.layout_empty, null))
        adapter.setOnItemClickListener(OtherDialogItemClickListener(this, adapter))
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(GridSpaceItemDecoration(12f))
    }

    // Same layout and grid as the charge sheet, but backed by advanceList and handled by
    // AdvanceDialogItemClickListener.
    private fun initAdvanceDialog(list: ArrayList<PaymentType>) {
        val dialog = BottomDialogUtils.showDialog(activity as Context
                , R.layout.dialog_sales_order_other)
        addDialogShowAndDismissListener(dialog, vg_advance)
        val rootView = dialog.findViewById<View>(android.R.id.content)!!
        val headerTextView = rootView.findViewById<View>(R.id.tv_header_title) as TextView
        val lastTextView = rootView.findViewById<View>(R.id.tv_last) as TextView
        val nextTextView = rootView.findViewById<View>(R.id.tv_next) as TextView
        headerTextView.text = "选择采购垫付费用类别"
        lastTextView.visibility = View.GONE
        nextTextView.visibility = View.GONE
        val recyclerView = rootView.findViewById<View>(R.id.recycler) as RecyclerView
        val adapter = OrderDialogAdvanceAdapter(list, advanceList)

        adapter.setEmptyView(View.inflate(this, R.layout.layout_empty, null))
        adapter.setOnItemClickListener(AdvanceDialogItemClickListener(this, adapter))
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(GridSpaceItemDecoration(12f))
    }

    // The charge total is printed without a currency sign and does not change the order total,
    // though the order total view is still refreshed.
    fun initOtherView() {
        if (otherList.isEmpty()) {
            vg_other_list_header.visibility = View.GONE
            rv_other.visibility = View.GONE
            vg_other_info.visibility = View.GONE
        } else {
            vg_other_list_header.visibility = View.VISIBLE
            rv_other.visibility = View.VISIBLE
            vg_other_info.visibility = View.VISIBLE
        }

        tv_other_total_price.text = String.format("采购费用合计：%s", num2str(otherTotalPrice))

        initOrderAmountView()
    }

    // Refreshes the advance section and then the order total, which includes advances.
    fun initAdvanceView() {
        if (advanceList.isEmpty()) {
            vg_advance_list_header.visibility = View.GONE
            rv_advance.visibility = View.GONE
            vg_advance_info.visibility = View.GONE
        } else {
            vg_advance_list_header.visibility = View.VISIBLE
            rv_advance.visibility = View.VISIBLE
            vg_advance_info.visibility = View.VISIBLE
        }

        tv_total_advance.text = String.format("采购垫付费用合计: ¥%s", num2str(advanceTotalPrice))

        initOrderAmountView()
    }

    // Wires the money row: any real change in the order total text sets the paid amount back to
    // "0" and redraws debt and the bottom total, so a total going from ¥220.00 to ¥250.00 leaves
    // 250 owed until the user enters a payment again.
    private fun initOrderAmount() {
        tv_order_total_amount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (oldOrderTotalAmount != s.toString()) {
                    oldOrderTotalAmount = s.toString()
                    et_order_amount.setText("0")
                    et_order_amount.setSelection(et_order_amount.text?.length ?: 0)
                    // debt reads orderAmount, which the paid-amount watcher registered below
                    // updates from et_order_amount.
                    tv_debt.text = String.format("本单欠款：¥%s", num2str(debt))
                    tv_bottom_total_amount.text = String.format("¥%s", num2str(orderTotalAmount))
                }

            }
        })
        btn_zero.visibility = View.VISIBLE
        btn_zero.setOnClickListener { initZeroDialog() }
        et_order_amount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                orderAmount = NumberUtils.toDouble(s)
                tv_debt.text = String.format("本单欠款：¥%s", num2str(debt))
            }
        })
        tv_total_debt.visibility = View.VISIBLE
        // The full-payment button fills the paid amount with the order total at the default scale.
        btn_total_amount.setOnClickListener {
            et_order_amount.setText(NumberUtils.toString(orderTotalAmount, Constant.DEFAULT_SCALE))
            et_order_amount.setSelection(et_order_amount.text?.length ?: 0)
        }
        // The chosen account comes back through onActivityResult under
        // Constant.REQUEST_CODE_ACCOUNT_LIST.
        vg_account.setOnClickListener {
            val intent = Intent(this@BuyOrderActivity, AccountListActivity::class.java)
            startActivityForResult(intent, Constant.REQUEST_CODE_ACCOUNT_LIST)
        }
        tv_account.text = account?.name
    }

    // Suggests the fractional part of the original total as the rounding-off: 220.65 suggests
    // about 0.65 and a preview of 220. Only the confirm button copies the value into the field and
    // redraws the total, which then resets the paid amount.
    private fun initZeroDialog() {
        val contentView = View.inflate(this, R.layout.dialog_sales_order_zero, null)
        val zeroEditText = contentView.findViewById<View>(R.id.et_zero) as EditText
        val totalAmountTextView = contentView.findViewById<View>(R.id.tv_total_amount) as TextView
        // Local copy shadowing the field, so typing in the dialog does not change the order until
        // confirmed.
        var zero = 0.0
        zeroEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                zero = NumberUtils.toDouble(s)
                totalAmountTextView.text = String.format("本单金额：¥%s", num2str(orderOriginalTotalAmount - zero))
            }

        })
        // Computed after the watcher is attached, so setting the text below runs the watcher,
        // which reparses the formatted text into zero; a whole-number total leaves zero at 0 and
        // the input empty.
        zero = orderOriginalTotalAmount - Math.floor(orderOriginalTotalAmount)
        if (zero > 0) {
            zeroEditText.setText(NumberUtils.toString(zero, Constant.DEFAULT_SCALE))
            zeroEditText.setSelection(zeroEditText.text.length)
        }

        SoftKeyboardUtils.showSoftInput(zeroEditText)
        totalAmountTextView.text = String.format("本单金额：¥%s", num2str(orderOriginalTotalAmount - zero))

        MaterialDialog.Builder(this)
                .title("抹零")
                .customView(contentView, true)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    this@BuyOrderActivity.zero = zero
                    tv_order_total_amount.text = String.format("¥%s", num2str(orderTotalAmount))
                    // The rounding-off note is shown only when the confirmed value is not zero.
                    if (this@BuyOrderActivity.zero != 0.0) {
                        tv_zero.visibility = View.VISIBLE
                        tv_zero.text = String.format("已抹零：¥%s", num2str(this@BuyOrderActivity.zero))
                    } else {
                        tv_zero.visibility = View.GONE
                    }
                }
                .show()
    }

    // Every section refresh ends here; changing this text triggers the total watcher from
    // initOrderAmount.
    private fun initOrderAmountView() {
        tv_order_total_amount.text = String.format("¥%s", num2str(orderTotalAmount))
    }

    // The business date starts from the date saved in preferences; BuyDateClickListener handles
    // picking a new one.
    private fun initInfo() {
        tv_date.text = SpUtils.getString("sp_tdate")
        vg_date.setOnClickListener(BuyDateClickListener(this))
    }

    // Draft saving only needs at least one goods line, while a full order must pass checkData;
    // both buttons pass R.id.btn_buy to the fast-click check, so they share one double-click
    // window.
    private fun initBottomButton() {

        btn_draft.setOnClickListener {
            if (goodsList.isEmpty()) {
                ToastUtils.show("请选择商品")
                return@setOnClickListener
            }
            if (ClickUtils.isFastDoubleClick(R.id.btn_buy)) {
                return@setOnClickListener
            }
            buyState = BUY_STATE_DRAFT
            requestSave()
        }

        btn_buy.setOnClickListener {
            if (!checkData()) {
                return@setOnClickListener
            }
            if (ClickUtils.isFastDoubleClick(R.id.btn_buy)) {
                return@setOnClickListener
            }
            buyState = BUY_STATE_DEFAULT
            requestSave()
        }
    }

    // Collects the form into a request body; the paid amount is sent as the raw text of its input.
    open fun buildBody(): BuyOrderBody {
        val body = BuyOrderBody()
        body.warehouse_id = warehouse?.warehouse_id
        body.supplier_id = supplier?.supplier_id
        body.buy_user_id = employee?.user_id
        body.paid_amount = et_order_amount?.text.toString()
        body.note = et_note.text.toString()
        body.state = buyState
        body.tdate = tv_date.text.toString()
        // With a discount, cash mode sends the amount and percent mode sends the payable percent,
        // so a 90 percent discount sends type "2" and value "90.0".
        if (discountPrice > 0) {
            body.discount_type = discountType
            if (discountType == discountTypeCash) {
                body.discount_value = discountPrice.toString()
            } else {
                body.discount_value = discountPercent.toString()
            }
        } else {
            // No discount sends type "0" and value "0".
            body.discount_type = "0"
            body.discount_value = "0"
        }
        body.floor_amount = zero.toString()
        body.products = goodsList
        body.metarials = boxList
        // Stamps the current business date onto each charge object in otherList itself, not on
        // copies.
        for (charge in otherList) {
            charge.tdate = tv_date.text.toString()
        }
        body.buy_others = advanceList
        body.otherAmount = otherList
        body.batch_number = et_batch_number.text.toString()
        body.account_id = account?.accountId
        val images: ArrayList<UploadImageEntity> = arrayListOf()
        images.clear()
        // Only images whose upload response carried a non-empty filename are sent.
        uploadImageList.filterTo(images) { !TextUtils.isEmpty(it.filename) }

        body.images = images
        body.is_can_edit_amount = SystemSettingsUtils.getBuyCanEditAmount()
        return body
    }

    // Checks run in order and the first failure shows its toast and returns false; the last check
    // passes only when StringUtils.isBlank reports the date text as not blank.
    open fun checkData(): Boolean {
        if (supplier == null) {
            ToastUtils.show("请选择供应商")
            return false
        }

        if (warehouse == null) {
            ToastUtils.show("请选择仓库")
            return false
        }

        if (warehouse == null) {
            ToastUtils.show("请选择仓库")
            return false
        }

        if (goodsList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }

        if (isBatchOn && TextUtils.isEmpty(et_batch_number.text)) {
            ToastUtils.show("请输入批次号")
            return false
        }

        // A settlement account is required only when the paid amount is non-zero.
        if (NumberUtils.toDouble(et_order_amount.text) != 0.0 && account == null) {
            ToastUtils.show("请选择结算账户")
            return false
        }

        // The message and the true flag are handed to StringUtils.isBlank together with the date
        // view.
        return !StringUtils.isBlank(tv_date
                , "请选择业务日期"
                , true)

    }

    private fun requestSave() {}

    // Only the "copy" action, as set by startForCopy, fills the form; that method also puts the
    // detail extra the cast below depends on.
    private fun initAction() {
        val action = intent.getStringExtra("intent_action")
        if (action == "copy") {
            updateView(intent.getSerializableExtra("detail") as BuyOrderDetail)
        }
    }

    // Fills the form from a saved order, showing the server's totals rather than the recomputed
    // getters. Supplier and employee are rebuilt from id and name only, and the paid amount is set
    // after the order total text so the total watcher's reset to "0" does not overwrite it.
    open fun updateView(detail: BuyOrderDetail) {
        supplier = Supplier(detail.supplier_id, detail.supplier_name)
        employee = Employee(detail.buy_user_id, detail.buy_user_name)
        tv_supplier.text = detail.supplier_name
        tv_warehouse.text = detail.warehouse_name
        tv_employee_value.text = detail.buy_user_name
        //goods start
        goodsList.clear()
        // goodsList is refilled in place so goodsAdapter keeps showing the same list object.
        detail.products?.let { goodsList.addAll(it) }
        if (!goodsList.isEmpty()) {
            vg_goods_list_header.visibility = View.VISIBLE
            rv_goods.visibility = View.VISIBLE
            vg_goods_total_info.visibility = View.VISIBLE
            goodsAdapter.notifyDataSetChanged()
            val totalCount = NumberUtils.toInt(detail.total_package)
            tv_goods_total_count.text = String.format("总数量：%s件", totalCount)
            val totalWeight = NumberUtils.toDouble(UnitUtils.getWeightWithUnit(detail.total_weight))
            val weightUnit = SystemSettingsUtils.getWeightUnit()
            tv_goods_total_weight.text = String.format("总净重：%1\$.2f%2\$s", totalWeight, weightUnit)
            val originalTotalPrice = NumberUtils.toDouble(detail.before_buy_amount)
            val discountPrice = NumberUtils.toDouble(detail.discount_amount)
            val totalPrice = originalTotalPrice - discountPrice
            tv_goods_total_price.text = String.format("商品合计：¥%.2f", totalPrice)
            tv_goods_original_total_price.text = String.format("商品原合计：¥%.2f", originalTotalPrice)
            // Storing the discount makes later goods refreshes subtract it; discountType is left
            // unchanged here.
            this.discountPrice = NumberUtils.toDouble(detail.discount_amount)
            tv_goods_discount.text = String.format("已优惠：¥%.2f", this.discountPrice)
            if (this.discountPrice > 0) {
                vg_goods_discount_info.visibility = View.VISIBLE
            } else {
                vg_goods_discount_info.visibility = View.GONE
            }

        } else {
            vg_goods_list_header.visibility = View.GONE
            rv_goods.visibility = View.GONE
            vg_goods_total_info.visibility = View.GONE
        }
        //goods end
        //box start
        if (detail.metarials == null || detail.metarials!!.isEmpty()) {
            vg_box_list_header.visibility = View.GONE
            rv_box.visibility = View.GONE
            vg_box_info.visibility = View.GONE
        } else {
            boxList.clear()
            boxList.addAll(detail.metarials!!)
            // boxAdapter exists only when the box setting is on, hence the initialization check.
            if (::boxAdapter.isInitialized) boxAdapter.notifyDataSetChanged()
            val boxTotalPrice = NumberUtils.toDouble(detail.deposit_amount)
            tv_box_total_count.text = String.format("押筐数量：%s个", NumberUtils.toString(detail.total_metarial_count, 0))
            tv_box_total_price.text = String.format("胶筐合计：¥%s", boxTotalPrice)
            tv_box_total_return_count.visibility = View.GONE
            vg_box_list_header.visibility = View.VISIBLE
            rv_box.visibility = View.VISIBLE
            vg_box_info.visibility = View.VISIBLE
        }
        //box end

        //buyOthers start
        if (detail.buy_others == null || detail.buy_others!!.isEmpty()) {
            vg_advance_list_header.visibility = View.GONE
            rv_advance.visibility = View.GONE
            vg_advance_info.visibility = View.GONE
        } else {
            advanceList.clear()
            // Each advance is rebuilt field by field, turning missing values into empty strings.
            advanceList.addAll(detail.buy_others!!.map {
                Advance().apply {
                    payment_type = it.payment_type ?: ""
                    payment_type_name = it.payment_type_name ?: ""
                    amount = it.amount ?: ""
                    tdate = it.tdate ?: ""
                }
            })
            // Safe to call here only because onInit creates advanceAdapter before initAction.
            advanceAdapter.notifyDataSetChanged()
            val advanceTotalPrice = NumberUtils.toDouble(detail.buy_other_amount)
            tv_total_advance.text = String.format("采购垫付费用合计:%.2f", advanceTotalPrice)
            vg_advance_list_header.visibility = View.VISIBLE
            rv_advance.visibility = View.VISIBLE
            vg_advance_info.visibility = View.VISIBLE
        }
        //buyOthers end
        //otherList start
        if (detail.otherAmount == null || detail.otherAmount!!.isEmpty()) {
            vg_other_list_header.visibility = View.GONE
            rv_other.visibility = View.GONE
            vg_other_info.visibility = View.GONE
        } else {
            otherList.clear()
            otherList.addAll(detail.otherAmount!!.map {
                ExtraCharge().apply {
                    account_id = it.account_id
                    amount = it.amount
                    is_pay = it.is_pay
                    payment_type = it.payment_type
                    payment_type_name = it.payment_type_name
                    tdate = it.tdate
                }
            })
            otherAdapter.notifyDataSetChanged()
            val otherTotalPrice = NumberUtils.toDouble(detail.other_amount)
            tv_other_total_price.text = String.format("采购费用合计:%.2f", otherTotalPrice)
            vg_other_list_header.visibility = View.VISIBLE
            rv_other.visibility = View.VISIBLE
            vg_other_info.visibility = View.VISIBLE
        }
        //otherList end

        if (goodsList.isEmpty()) {
            // An empty copied goods list hides the money row with INVISIBLE, keeping its space,
            // whereas initGoodsView uses GONE.
            vg_order_amount.visibility = View.INVISIBLE
        } else {
            vg_order_amount.visibility = View.VISIBLE
        }

        val totalAmount = NumberUtils.toDouble(detail.total_amount)
        tv_order_total_amount.text = String.format("¥%.2f", totalAmount)
        // zero is not read from the detail, so this shows the field's current value and normally
        // hides the note.
        tv_zero.text = String.format("已抹零：¥%.2f", zero)
        if (zero > 0) {
            tv_zero.visibility = View.VISIBLE
        } else {
            tv_zero.visibility = View.GONE
        }
        val paidAmount = NumberUtils.toDouble(detail.paid_amount)
        // Set after the order total text so the total watcher's reset to "0" has already run.
        et_order_amount.setText(String.format("%.2f", paidAmount))
        val owedAmount = NumberUtils.toDouble(detail.owed_amount)
        tv_debt.text = String.format("本单欠款：¥%.2f", owedAmount)
        tv_total_debt.text = String.format("累计欠供应商款：¥%s", detail.total_owed ?: "")


        // account is never null after a copy: missing id and name become empty strings, so
        // checkData's account check passes.
        account = Account(detail.account_id ?: "", detail.account_name ?: "")
        tv_account.text = detail.account_name
        tv_date.text = detail.tdate
        et_note.setText(detail.note)
        tv_bottom_total_amount.text = String.format("¥%.2f", totalAmount)
        // Copied images take their remote address in url as their path and an empty localPath,
        // and uploadSuccessNum starts again from 0.
        uploadImageList.clear()
        // The detail's image list must be non-null here, as the assertion throws otherwise.
        for (entity in detail.images!!) {
            entity.path = entity.url
            entity.localPath = ""
            uploadImageList.add(entity)
        }
        uploadSuccessNum = 0
        uploadImageAdapter!!.isEdit = true
        uploadImageAdapter!!.notifyDataSetChanged()
    }

    // Each picker result is matched by request code and ignored when data is null, except the
    // gallery result, which is handled in the last branch.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4120 && data != null) {
            employee = data.getSerializableExtra("employee") as Employee
            tv_employee_value.text = employee?.name
        } else if (requestCode == 4131 && data != null) {
            supplier = data.getSerializableExtra("supplier") as Supplier
            tv_supplier.text = supplier?.name
            // The supplier's outstanding amount is shown with two decimals.
            tv_total_debt.text = String.format("累计欠供应商款：¥%s", NumberUtils.toString(supplier?.amount_topay, 2))
        } else if (requestCode == 4097 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            this@BuyOrderActivity.warehouse = warehouse
            tv_warehouse.text = warehouse.name
        } else if (requestCode == 4116 && data != null) {
            // The old list's bindings are taken off boxList before the list is replaced and the
            // new list's bindings added, so a goods item bound to 3 boxes that comes back with 5
            // takes its line from 3 to 0 and then to 5.
            val goodsList = data.getSerializableExtra("goodsList") as ArrayList<GoodsItem>
            clearBindPlasticBox()
            this.goodsList.clear()
            this.goodsList.addAll(goodsList)
            goodsAdapter.notifyDataSetChanged()
            if (SystemSettingsUtils.isOpenBuyPlasticBox()) {
                bindPlasticBox()
                boxAdapter.notifyDataSetChanged()
                initBoxView()
            }
            initGoodsView()
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST && data != null) {
            account = data.getSerializableExtra("account") as Account
            tv_account.text = account?.name
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片、视频、音频选择结果回调
            val selectList = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            // 例如 LocalMedia 里面返回三种path
            // 1.media.getPath(); 为原图path
            // 2.media.getCutPath();为裁剪后path，需判断media.isCut();切勿直接使用
            // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();切勿直接使用
            // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
            if (selectList.isNotEmpty() && selectList.size > 0) {
                // A new selection resets the upload counter, replaces selectImage, removes
                // previously uploaded local images while keeping copied ones, and starts uploading
                // from index 0.
                uploadSuccessNum = 0
                this.selectImage.clear()
                selectImage.addAll(selectList)
                //清除之前所有的上传图片，再加入新的

                val iterator = uploadImageList.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (!TextUtils.isEmpty(next.localPath)) {
                        iterator.remove()
                    }
                }

                uploadImageAdapter!!.notifyDataSetChanged()
                uploadImageData(uploadSuccessNum)
            }
        }
    }

    // Undoes the box binding of every goods line: each bound item's packageValue is subtracted
    // from its box line, or a negative line is created. Lines that reach "0" are left in place for
    // bindPlasticBox's final sweep to remove.
    fun clearBindPlasticBox() {
        if (!SystemSettingsUtils.isOpenBuyPlasticBox()) return
        for (goodsItem in goodsList) {
            if (goodsItem.isBindMetarial) {
                val plasticBox = goodsItem.metarial_info ?: continue
                val input = NumberUtils.toInt(goodsItem.packageValue)
                var isEdit = false
                val stockContain = mMetarialList.any { nameEntity -> nameEntity.metarial_id.toString() == plasticBox.metarial_id }
                // Box types not in mMetarialList were never added, so they are not subtracted
                // either.
                if (!stockContain) continue
                val iterator = boxList.iterator()
                while (iterator.hasNext()) {
                    val box = iterator.next()
                    if (box.metarial_id == plasticBox.metarial_id) {
                        // Same integer-string precondition as in updatePlasticBox.
                        box.count = (box.count.toInt() - input).toString()
                        isEdit = true
                        break
                    }
                }
                if (!isEdit) {
                    val addBoxItem = PlasticBox()
                    addBoxItem.count = (input * -1).toString()
                    addBoxItem.name = plasticBox.name ?: ""
                    addBoxItem.metarial_id = plasticBox.metarial_id ?: ""
                    addBoxItem.deposit = plasticBox.deposit ?: ""
                    boxList.add(addBoxItem)
                }
            }
        }
    }

    // Adds each bound goods line's packageValue to its box line, creating the line when missing,
    // then removes every line whose count is exactly "0".
    fun bindPlasticBox() {
        if (!SystemSettingsUtils.isOpenBuyPlasticBox()) return
        for (goodsItem in goodsList) {
            if (goodsItem.isBindMetarial) {//判断是否是绑定的箱倍
                val plasticBox = goodsItem.metarial_info ?: continue
                val input = NumberUtils.toInt(goodsItem.packageValue)
                val stockContain = mMetarialList.any { nameEntity -> nameEntity.metarial_id.toString() == plasticBox.metarial_id }
                // A box type not in mMetarialList detaches the item by nulling metarial_info, so
                // later clears skip it; if the box types have not loaded yet, every bound item is
                // detached this way.
                if (!stockContain) {
                    goodsItem.metarial_info = null
                    continue
                }
                var isEdit = false
                val iterator = boxList.iterator()
                while (iterator.hasNext()) {
                    val box = iterator.next()
                    if (box.metarial_id == plasticBox.metarial_id) {
                        // Unlike the other binding methods, this one parses the stored count with
                        // NumberUtils.toInt.
                        box.count = (NumberUtils.toInt(box.count) + input).toString()
                        isEdit = true
                        break
                    }
                }
                if (!isEdit) {
                    val addBoxItem = PlasticBox()
                    addBoxItem.count = input.toString()
                    addBoxItem.name = plasticBox.name
                    addBoxItem.metarial_id = plasticBox.metarial_id
                    addBoxItem.deposit = plasticBox.deposit
                    boxList.add(addBoxItem)
                }
            }
        }
        //列表中箱倍数加减之后筐等于0时自动清除
        val boxListIterator = boxList.iterator()
        while (boxListIterator.hasNext()) {
            val boxItem = boxListIterator.next()
            if (boxItem.count == "0") {
                boxListIterator.remove()
            }
        }
    }

    // Formats a number at Constant.DEFAULT_SCALE for every money and weight label in this screen.
    private fun num2str(num: Number): String {
        return NumberUtils.toString(num, Constant.DEFAULT_SCALE)
    }

    /**
     * 上传图片请求
     */
    private fun uploadImageData(position: Int) {
        // getImagePath picks the compressed, cropped or original file for this media.
        val file = File(getImagePath(position))
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // Read before the request starts so the stored localPath is the path of this media,
        // whatever happens to selectImage meanwhile.
        val primaryPath = getImagePrimaryPath(position)
        UploadService.image(file, "product")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : cn.solsarex.android.common.http.flowable.HttpObserver<Map<String, String>>() {
                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    override fun onSucceed(t: Map<String, String>?) {
                        uploadSuccessNum++
                        ToastUtils.showShort("上传成功")
                        val uploadImageEntity = UploadImageEntity()
                        uploadImageEntity.path = t!!["url"]
                        uploadImageEntity.url = t["url"]
                        uploadImageEntity.localPath = primaryPath
                        uploadImageEntity.filename = t["filename"] ?: ""
                        uploadImageList.add(uploadImageEntity)
                        uploadImageAdapter!!.notifyDataSetChanged()

                        // uploadSuccessNum is both the count of successes and the index of the
                        // next media.
                        if (selectImage.size > uploadSuccessNum) {
                            uploadImageData(uploadSuccessNum)
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                        // The failed media is dropped from selectImage only when the index is
                        // still within range.
                        if (!selectImage.isEmpty() && selectImage.size > 0 && selectImage.size - 1 >= position) {
                            selectImage.removeAt(position)
                        }
                    }
                })
    }

    /**
     * 根据权限 rxPermissions 判断图片上传以及调起相册
     */
    @SuppressLint("CheckResult")
    fun judgePermission() {
        // 最多可选 3 张，已选过的本地图片可重新选择
        val maxNum: Int
        if (uploadImageList.isEmpty() || uploadImageList.size <= 0) {
            maxNum = 3
        } else {
            if (selectImage.isEmpty() || selectImage.size <= 0) {
                maxNum = 3 - uploadImageList.size
            } else {
                maxNum = 3 - uploadImageList.size + selectImage.size
            }
        }

        val rxPermission = RxPermissions(this)

        rxPermission
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(aBoolean: Boolean?) {
                        if (aBoolean!!) {
                            // Clears the picker's image cache directory before each gallery
                            // launch; the current selection is passed in as preselected.
                            PictureFileUtils.deleteCacheDirFile(this@BuyOrderActivity, SelectMimeType.ofImage())
                            PictureSelector.create(this@BuyOrderActivity)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setMaxSelectNum(maxNum)
                                    .setMinSelectNum(1)
                                    .setSelectionMode(SelectModeConfig.MULTIPLE)
                                    .isPreviewImage(true)// 是否可预览图片
                                    .isDisplayCamera(true)// 是否显示拍照按钮
                                    .setCompressEngine(ImageFileCompressEngine())// 是否压缩
                                    .setImageEngine(GlideEngine.createGlideEngine())// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                                    .isOpenClickSound(false)// 是否开启点击声音
                                    .setSelectedData(selectImage)// 传入已选图片
                                    .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
                        } else {
                            ToastUtils.showShort("读取内存卡权限被拒绝")
                        }
                    }
                })
    }

    /**
     * 弹窗显示时调整页面，关闭时恢复 Toolbar 和页面内边距
     */
    private fun addDialogShowAndDismissListener(dialog: Dialog, view: View) {
        // toolbar must be present, as the assertion shows; AddDialogShowRunnable runs through the
        // toolbar's message queue, and the dismiss handler puts back the toolbar, a 24dp top
        // padding on the app bar and a 72dp bottom padding on the scroll content.
        toolbar!!.post(AddDialogShowRunnable(this, view))
        dialog.setOnDismissListener {
            toolbar?.visibility = View.VISIBLE
            appBarLayout?.setPadding(0, UiUtils.dp2px(24f), 0, 0)
            vg_scroll_content.setPadding(0, 0, 0, UiUtils.dp2px(72f))
        }
    }

    /**
     * onAcitvityResult 获取大图
     */
    fun getImagePath(position: Int): String {
        // A cropped and uncompressed image gives cutPath, an image neither cropped nor compressed
        // gives path, and any compressed image gives compressPath; the inner compressed check sits
        // inside the uncompressed branch.
        return if (selectImage[position].isCut && !selectImage[position].isCompressed) selectImage[position].cutPath
        else if (!selectImage[position].isCompressed)
            if (selectImage[position].isCut)
                if (selectImage[position].isCompressed) selectImage[position].compressPath else selectImage[position].path
            else
                selectImage[position].path
        else
            selectImage[position].compressPath
    }

    /**
     * onAcitvityResult 获取原图路径
     */
    fun getImagePrimaryPath(position: Int): String = selectImage[position].path

    // Order state codes copied into body.state: "0" for a normal order and "3" for a draft.
    companion object {

        private const val BUY_STATE_DEFAULT = "0"

        private const val BUY_STATE_DRAFT = "3"

        /**
         * Starts this activity in copy mode; the detail is sent as a Serializable extra and read
         * back by initAction.
         */
        fun startForCopy(context: Context, detail: BuyOrderDetail) {
            val intent = Intent(context, BuyOrderActivity::class.java)
            intent.putExtra("intent_action", "copy")
            intent.putExtra("detail", detail as Serializable)
            context.startActivity(intent)
        }
    }
}
