/*
 * Shows a delivery order's goods so the user can confirm receipt: edit received quantities, apply
 * one discount to all goods, attach an image, then save or confirm. getDeliveryDetail fills the
 * shared goodsList, chargeFeeList and uploadImageList, seeding each good's packageValue and weight
 * from its received values. The adapters show these lists in place, and count() recomputes the
 * totals after each change. The keyboard dialog and the discount dialog write into the same
 * QuotationGoodEntity objects that buildParams later reads. Image picks and charge edits return
 * through onActivityResult, and a successful save or confirm finishes with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.entity.DeliveryDetailEntity
import cn.solsarex.android.saas.sales.entity.DeliverySellGoodsParams
import cn.solsarex.android.saas.sales.entity.DeliverySellSaveParams
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.QuotationGoodEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.service.DeliveryService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.ShortNameInputDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.DeliveryChargeShowAdapter
import cn.solsarex.android.saas.sales.ui.widget.DeliveryInGoodsAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.delivery.KeyboardHelperDeliveryIn

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import java.io.File
import java.util.ArrayList

class DeliveryInConfirmActivity: ToolbarActivity() {

    private var deliveryId: String? = null
    private var detailEntity: DeliveryDetailEntity? = null

    private var batchPoints: String? = null

    /**
     * Index in goodsList of the good open in the edit dialog; set on item click, advanced by
     * "next" in the dialog, and clamped back to the last index.
     */
    private var initPosition: Int = 0
    /**
     * goodsAdapter holds this list object, so the code changes it in place with clear/add/removeAt
     * and then notifies, rather than assigning a new list.
     */
    private var goodsList: ArrayList<QuotationGoodEntity> = arrayListOf()
    private val goodsAdapter by lazy { DeliveryInGoodsAdapter(goodsList)}
    private var keyboardHelper: KeyboardHelperDeliveryIn? = null

    /**
     * Receipt images, both uploaded ones and those loaded from the server; only the first entry is
     * sent by buildParams.
     */
    private var uploadImageList = arrayListOf<UploadImageEntity>()
    private var uploadImageAdapter: UploadImageCommonAdapter? = null

    /**
     * Latest picker result; uploadImageData reads it by index to chain uploads and to fill each
     * entity's localPath.
     */
    private var selectImage: ArrayList<LocalMedia> = ArrayList()

    /**
     * Shared with deliveryChargeShowAdapter, so it is only cleared and refilled, never replaced.
     */
    private val chargeFeeList: ArrayList<AgentChargeFeeEntity> = ArrayList()
    private val deliveryChargeShowAdapter = DeliveryChargeShowAdapter(chargeFeeList)

    companion object {
        // Starts for a result with request code 4503, so the caller gets RESULT_OK after a save or
        // confirm; deliveryId may be null and is passed on as-is.
        fun start(context: Activity?, deliveryId: String? = null) {
            context?.startActivityForResult(Intent(context, DeliveryInConfirmActivity::class.java).apply {
                putExtra("deliveryId", deliveryId)
            }, 4503)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_in_confirm)

        // initView must run first because it reads deliveryId from the intent and wires the
        // adapters that getDeliveryDetail's callback notifies.
        initView()
        getDeliveryDetail()
    }


    private fun initView() {
        setToolbarTitle("确认收货")

        deliveryId = intent.getStringExtra("deliveryId")

        // Assigning filters replaces any filters set in the layout, leaving a 20-character limit
        // plus EmojiInputFilter; the note below gets 100 characters.
        findViewById<EditText>(R.id.et_receiver).filters = arrayOf(InputFilter.LengthFilter(20), EmojiInputFilter())
        findViewById<ExtendedEditText>(R.id.et_note).filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())

        findViewById<TextView>(R.id.tv_batch_points).setOnClickListener {
            showBatchPointsDialog()
        }

        findViewById<RecyclerView>(R.id.rcy_product).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_product).adapter = goodsAdapter
        // The clicked position is saved so the dialog's onConfirm knows which slot of goodsList to
        // replace.
        goodsAdapter.setOnItemClickListener { adapter, _, position ->
            initPosition = position
            showGoodEditDialog((adapter.getItem(position) as QuotationGoodEntity))
        }

        findViewById<TextView>(R.id.tv_add_charge).setOnClickListener {
            // Opens the charge editor with the current list; this screen reloads charges only in
            // the 4437 branch of onActivityResult, not from this call.
            DeliveryInChargeActivity.start(this, deliveryId, chargeFeeList, true, true)
        }

        findViewById<RecyclerView>(R.id.rcy_charge).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_charge).adapter = deliveryChargeShowAdapter

        findViewById<RecyclerView>(R.id.rcy_image).layoutManager = GridLayoutManager(this, 3)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList).apply {
            // One image at most, which matches buildParams sending only uploadImageList[0].
            setSelectMax(1)
        }
        findViewById<RecyclerView>(R.id.rcy_image).adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.tv_delete, R.id.iv_add_picture)
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_add_picture) {
                // The picked images are handled in the 188 branch of onActivityResult, which
                // uploads them and appends them to uploadImageList.
                UploadImageUtils.showPermissionDialog(this@DeliveryInConfirmActivity, uploadImageList, true)
            } else if(view.id == R.id.tv_delete) {
                // Removes only the local entry; nothing is deleted on the server, and buildParams
                // simply stops sending it.
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        uploadImageAdapter?.setOnItemClickListener { adapter, _, position ->
            val selectList: ArrayList<LocalMedia> = ArrayList()
            // Entries with an empty path are skipped, so the preview list only holds viewable
            // images; a position at or past its size, such as a click on the add tile, opens
            // nothing.
            for (imageEntity in uploadImageList) {
                if (imageEntity.path.isNullOrEmpty()) continue
                val media = LocalMedia()
                media.path = imageEntity.path
                selectList.add(media)
            }
            if (position < selectList.size) {
                //预览照片
                PictureSelector.create(this@DeliveryInConfirmActivity).openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, selectList)
            }
        }

        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {
            // Save and confirm both refuse an empty goods list and show a toast instead.
            if (goodsList.isEmpty()) {
                ToastUtils.showShort("请选择收货商品")
            } else {
                saveDeliverySell()
            }
        }

        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            if (goodsList.isEmpty()) {
                ToastUtils.showShort("请选择收货商品")
            } else {
                if(SystemSettingsUtils.isOpenDeliveryAutoLoss()) {
                    // 是否存在收货数量小于出库数量
                    var goodsName= StringBuilder()
                    for (it in goodsList) {
                        if (TransformUtil.isFixedMultiUnit(it.ifFixed) && NumberUtils.toDouble(it.packageValue) < NumberUtils.toDouble(it.out_package)) {
                            if (goodsName.isNotEmpty()) goodsName.append("、")
                            goodsName.append(it.define_name)
                            break
                        } else if ((TransformUtil.isFixed(it.ifFixed) || TransformUtil.isCalibration(it.ifFixed)) && (NumberUtils.toDouble(it.packageValue) < NumberUtils.toDouble(it.out_package) || NumberUtils.toDouble(it.weight) < NumberUtils.toDouble(it.out_weight))) {
                            if (goodsName.isNotEmpty()) goodsName.append("、")
                            goodsName.append(it.define_name)
                            break
                        } else if(TransformUtil.isBulk(it.ifFixed) && NumberUtils.toDouble(it.weight) < NumberUtils.toDouble(it.out_weight)) {
                            if (goodsName.isNotEmpty()) goodsName.append("、")
                            goodsName.append(it.define_name)
                            break
                        }
                    }
                    // With a shortfall the user is asked about loss first; otherwise confirmation
                    // goes ahead with delivery_auto_loss "0".
                    if (goodsName.isNotEmpty()) {
                        showAutoLossDialog(goodsName.toString())
                    } else {
                        showConfirmOrderDialog()
                    }
                } else {
                    showConfirmOrderDialog()
                }
            }
        }

        // Runs with an empty list here, so the totals show zero until the detail arrives.
        count()
    }


    /**
     * 获取出库单详情
     */
    @SuppressLint("CheckResult")
    private fun getDeliveryDetail() {
        DeliveryService.getDeliveryDetail(deliveryId, "3")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<DeliveryDetailEntity>() {
                override fun onSucceed(data: DeliveryDetailEntity?) {
                    detailEntity = data

                    goodsList.clear()
                    data?.products?.forEach {
                        // The editable quantity fields start from the previously received values,
                        // so the edit dialog, count() and buildParams all begin from what the
                        // server holds.
                        it.packageValue = it.received_package
                        it.weight = it.received_weight
                        goodsList.add(it)
                    }
                    goodsAdapter.notifyDataSetChanged()

                    chargeFeeList.clear()
                    data?.otherAmount?.apply {
                        chargeFeeList.addAll(this)
                    }
                    // Toggles the charge list or the empty view and shows the charge total before
                    // the adapter redraws.
                    calculateChargeAmount()
                    deliveryChargeShowAdapter.notifyDataSetChanged()

                    findViewById<EditText>(R.id.et_receiver).setText(data?.receiver ?: "")
                    findViewById<ExtendedEditText>(R.id.et_note).setText(data?.received_note_list?.note ?: "")
                    uploadImageList.clear()
                    data?.received_note_list?.image?.forEach {
                        // Server images get path = url so the preview loop, which skips empty
                        // paths, includes them; localPath is emptied for these entries.
                        it.path = it.url
                        it.localPath = ""
                        uploadImageList.add(it)
                    }
                    uploadImageAdapter?.notifyDataSetChanged()

                    // Totals are recomputed only after goodsList has been refilled above.
                    count()
                }

                override fun showProgressDialog(): Context {
                    return this@DeliveryInConfirmActivity
                }
            })
    }

    private fun showBatchPointsDialog() {
        // The dialog opens with batchPoints and 2 as given; its result string becomes the discount
        // applied to every good.
        val dialog = ShortNameInputDialog.newInstance(batchPoints, 2)
        dialog.setRightListener(object : ShortNameInputDialog.RightListener {
            override fun onClick(result: String) {
                // The same discount overwrites each good's discount, price, amount and
                // before_amount, replacing any per-good values set in the edit dialog.
                goodsList.forEach {
                    countDiscountAmount(result, it)
                }
                goodsAdapter.notifyDataSetChanged()
                count()
            }
        })
        dialog.show(supportFragmentManager, "dialog")
    }

    /**
     * Treats discount as a percentage off before_price. Example: before_price 50 with discount 10
     * gives rate 90, 90 × 50 = 4500, × 0.01 = 45. With 4 packages, amount is 180 and before_amount
     * is 200. A weight-priced good with weight 12.5 gets 562.5 and 625.
     */
    private fun countDiscountAmount(discount: String?, entity: QuotationGoodEntity) {
        val packageNumber = NumberUtils.toString(entity.packageValue)
        val weight = NumberUtils.toString(entity.weight)
        // 当前的单价价格
        val beforePrice = NumberUtils.toString(entity.before_price)

        val discountStr = NumberUtils.toString(discount)
        val discountRate = 100 - NumberUtils.toDouble(discountStr)
        val multiplyPrice = NumberUtils.mul(discountRate, beforePrice)
        // The multiplication is done in Double, so afterPrice can carry floating-point error until
        // toStringDecimal formats it.
        val afterPrice = multiplyPrice * 0.01
        val beforeAmount: Double
        val amount: Double
        // Fixed multi-unit goods, and fixed goods whose received_price_unit is "0", are priced per
        // package; every other case is priced by weight.
        if (TransformUtil.isFixedMultiUnit(entity.ifFixed) || (TransformUtil.isFixed(entity.ifFixed) && entity.received_price_unit == "0")) {
            // 多包装（按数量）/一口价（按箱）
            beforeAmount = NumberUtils.mul(packageNumber, beforePrice)
            amount = NumberUtils.mul(packageNumber, afterPrice)
        } else {
            // 按重量
            beforeAmount = NumberUtils.mul(weight, beforePrice)
            amount = NumberUtils.mul(weight, afterPrice)
        }

        // 折扣
        entity.discount = discountStr
        // 折后单价
        entity.price = NumberUtils.toStringDecimal(afterPrice)
        // 折后金额
        entity.amount = NumberUtils.toStringDecimal(amount)
        // 折前金额
        entity.before_amount = NumberUtils.toStringDecimal(beforeAmount)
    }

    /**
     * 展示商品编辑弹框
     */
    private fun showGoodEditDialog(goodsItem: QuotationGoodEntity) {
        // A new helper is built for each click and replaces the previous reference, so only the
        // newest dialog receives onConfirm.
        keyboardHelper = KeyboardHelperDeliveryIn().initDialog(this).setGoodItemData(goodsItem)
        keyboardHelper?.setOnClickListener(object : KeyboardHelperDeliveryIn.OnClickListener {
            override fun onConfirm(isNext: Boolean, goodsItem: QuotationGoodEntity) {
                // Replaces the slot at initPosition with the edited item, then updates the list
                // and totals before deciding on "next".
                goodsList.removeAt(initPosition)
                goodsList.add(initPosition, goodsItem)
                goodsAdapter.notifyDataSetChanged()
                count()

                if (isNext) {
                    initPosition++
                }
                // Example: with 3 goods, pressing next on index 2 makes initPosition 3, which is
                // past 2, so a toast shows, the index goes back to 2 and the dialog keeps its
                // current item.
                if (initPosition > goodsList.size - 1) {
                    ToastUtils.showShort("已经是最后一个了")
                    initPosition = goodsList.size - 1
                    return
                }
                if (isNext) {
                    keyboardHelper?.setGoodItemData(goodsList[initPosition])
                }
            }
        })
        keyboardHelper?.show()
    }

    private fun count() {
        // The piece count comes from GoodUtil.getTotalCount2. Weight is summed below, with
        // conversion only for fixed goods whose received_price_unit is "2" while isOpenKg is
        // false, or "1" while it is true. Every other good adds its raw weight.
        val numberSum = GoodUtil.getTotalCount2(goodsList)
        var weightSum = 0.0
        var amountSum = 0.0
        for (item in goodsList) {
            if (TransformUtil.isFixed(item.ifFixed)) {
                if (item.received_price_unit == "2" && !SystemSettingsUtils.isOpenKg()) {
                    weightSum += NumberUtils.toDouble(UnitUtils.getWeightWithUnit(item.weight))
                } else if (item.received_price_unit == "1" && SystemSettingsUtils.isOpenKg()) {
                    weightSum += NumberUtils.toDouble(UnitUtils.getWeightWithUnitInverse(item.weight))
                } else {
                    weightSum += NumberUtils.toDouble(item.weight)
                }
            } else {
                weightSum += NumberUtils.toDouble(item.weight)
            }
        }
        // The label joins the piece count, "件", the formatted weight and the unit from
        // SystemSettingsUtils.
        findViewById<TextView>(R.id.tv_goods_total_number).text = numberSum.toString() + "件" + NumberUtils.toStringDecimal(weightSum) + SystemSettingsUtils.getWeightUnit()
        for (item in goodsList) {
            // Sums the stored amount of each good, so it only reflects prices already written by
            // countDiscountAmount or the edit dialog.
            amountSum += NumberUtils.toDouble(item.amount)
        }
        findViewById<TextView>(R.id.tv_goods_total_amount).text = NumberUtils.toStringDecimal(amountSum)
    }

    /**
     * Uploads the selected images one at a time in selection order. Each success appends an entity
     * and starts the next index, so the chain stops at the first missing file or failed request.
     */
    private fun uploadImageData(position: Int, imagePath: String?) {
        val file = File(imagePath)
        // A missing file ends the chain here with a toast; later images in selectImage are not
        // uploaded.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.importFile(file, "delivery").compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>>() {
                override fun onBefore() {
                    super.onBefore()
                }

                override fun onSucceed(data: Map<String, String>?) {
                    data?.apply {
                        val imageEntity = UploadImageEntity()
                        imageEntity.path = data["url"]
                        imageEntity.url = data["url"]
                        // localPath comes from the same index of selectImage that produced
                        // imagePath.
                        imageEntity.localPath = UploadImageUtils.getImagePrimaryPath(selectImage, position)
                        imageEntity.filename = data["filename"] ?: ""
                        uploadImageList.add(imageEntity)

                        uploadImageAdapter?.notifyDataSetChanged()

                        // Example: with 3 images selected, indexes 0, 1 and 2 upload in turn; at
                        // index 2, 3 > 3 is false, so the chain ends.
                        if (selectImage.size > position + 1) {
                            uploadImageData(position + 1, UploadImageUtils.getImagePath(selectImage, position + 1))
                        }
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                }
            })
    }

    /**
     * 获取出库单杂费信息
     */
    @SuppressLint("CheckResult")
    private fun getDeliveryCharge() {
        // Uses delivery_id from the loaded detail, not the intent extra, so the detail must have
        // loaded first.
        DeliveryService.getDeliveryCharge(detailEntity?.delivery_id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<AgentChargeFeeEntity>>() {
                override fun onSucceed(data: ListData<AgentChargeFeeEntity>?) {
                    chargeFeeList.clear()
                    data?.list?.apply {
                        chargeFeeList.addAll(this)
                    }
                    deliveryChargeShowAdapter.notifyDataSetChanged()
                    calculateChargeAmount()
                }

                override fun showProgressDialog(): Context {
                    return this@DeliveryInConfirmActivity
                }
            })
    }

    /**
     * Example: charges of 12.5 and 7.5 show the list and the total row with 20; an empty list
     * hides both and shows the empty view.
     */
    private fun calculateChargeAmount() {
        if (chargeFeeList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rcy_charge).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_charge_total).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_charge_empty_view).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rcy_charge).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_charge_total).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_charge_empty_view).visibility = View.GONE
        }
        val totalAmountShow = findViewById<TextView>(R.id.tv_extra_total_amount)
        var totalAmount = 0.0
        for (item in chargeFeeList) {
            totalAmount += NumberUtils.toDouble(item.amount)
        }
        totalAmountShow.text = NumberUtils.toStringDecimal(totalAmount)
    }

    private fun saveDeliverySell() {
        // Passing false leaves delivery_auto_loss unset, so a plain save never carries the loss
        // flag.
        DeliveryService.saveDeliverySell(buildParams(false, null))
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(data: Any?) {
                    // The caller started this screen with request code 4503 and gets RESULT_OK
                    // here.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun showProgressDialog(): Context {
                    return this@DeliveryInConfirmActivity
                }
            })
    }

    /**
     * The default "0" is used when the loss check is off, finds no shortfall, or is declined; the
     * loss dialog's confirm passes "1".
     */
    private fun showConfirmOrderDialog(deliveryAutoLoss: String = "0") {
        val dialog = CommonConfirmDialog.newInstance("请确定是否完成？", "有收货数量的商品将自动生成一笔欠款销售单")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // The request starts before the dialog is dismissed; on success the activity
                // finishes itself.
                saveDeliveryConfirmSell(deliveryAutoLoss)
                dialog.dismiss()
            }
        })
        dialog.show(supportFragmentManager, "common")
    }

    private fun showAutoLossDialog(goodsName: String) {
        // Confirming passes "1" to the confirm dialog, and choosing no loss goes on with the
        // default "0", so both paths still ask for final confirmation.
        val dialog = CommonConfirmDialog.newInstance("是否报损？", "商品“$goodsName”收货数量与出库数量有偏差，报损将自动生成报损单", confirmText = "确定报损", cancelText = "无需报损", cancel = true)
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                showConfirmOrderDialog("1")
                dialog.dismiss()
            }
        })
        dialog.setOnCancelClickListener(object : CommonConfirmDialog.OnCancelClickListener {
            override fun onCancel() {
                showConfirmOrderDialog()
            }
        })
        dialog.show(supportFragmentManager, "common")
    }

    private fun saveDeliveryConfirmSell(deliveryAutoLoss: String?) {
        DeliveryService.saveDeliveryConfirmSell(buildParams(true, deliveryAutoLoss))
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(data: Any?) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun showProgressDialog(): Context {
                    return this@DeliveryInConfirmActivity
                }
            })
    }

    /**
     * The server request is built from the current screen state: the text fields, each good's
     * received package and weight, and the first image.
     */
    private fun buildParams(isConfirm: Boolean, deliveryAutoLoss: String?): DeliverySellSaveParams {
        val params = DeliverySellSaveParams()
        params.delivery_id = detailEntity?.delivery_id
        if (isConfirm) {
            params.delivery_auto_loss = deliveryAutoLoss
        }
        params.receiver = findViewById<EditText>(R.id.et_receiver).text.toString()
        params.note = findViewById<ExtendedEditText>(R.id.et_note).text.toString()
        val paramsList = arrayListOf<DeliverySellGoodsParams>()
        for (item in goodsList) {
            val goodsParams = DeliverySellGoodsParams()
            goodsParams.received_package = NumberUtils.toStringDecimal(item.packageValue)
            goodsParams.received_weight = NumberUtils.toStringDecimal(item.weight)
            // Only before_price and discount are sent per good; the computed price and amount
            // shown on screen are not included.
            goodsParams.before_price = item.before_price
            goodsParams.discount = item.discount
            goodsParams.product_id = item.product_id
            goodsParams.id = item.id
            goodsParams.is_fixed = item.ifFixed
            // 收货单位
            goodsParams.received_price_unit = item.received_price_unit
            paramsList.add(goodsParams)
        }
        params.products = paramsList
        // Only the first image is sent, which agrees with the adapter's limit of one image.
        if (uploadImageList.isNotEmpty()) {
            val imageParamsList = arrayListOf<UploadImageParams>()
            val imageParams = UploadImageParams()
            imageParams.filename = uploadImageList[0].filename
            imageParams.url = uploadImageList[0].url
            imageParamsList.add(imageParams)
            params.file = imageParamsList
        }
        return params
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This branch does not check resultCode; an empty selection list leaves everything
        // unchanged.
        if(requestCode == 188) {
            //图片选择结果回调
            val selectList = PictureSelector.obtainSelectorList(data)
            if (selectList.isNotEmpty() && selectList.size > 0) {
                //清空原来的图片
                selectImage.clear()
                //更新选择后的图片数据
                selectImage.addAll(selectList)
                //开始上传数据
                uploadImageData(0, UploadImageUtils.getImagePath(selectList, 0))
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4437) {
            // Charges are reloaded only when the returned intent sets isRefresh. RESULT_OK is set
            // at once, so the caller sees a change even if the user then leaves without saving.
            if (data != null && data.getBooleanExtra("isRefresh", false)) {
                setResult(Activity.RESULT_OK)
                getDeliveryCharge()
            }
        }
    }
}
