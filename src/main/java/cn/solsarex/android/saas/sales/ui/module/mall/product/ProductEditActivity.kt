/*
 * Edits one existing store product: loads its detail through ProductEditPresenter, fills the form,
 * lets the user change images, prices, stock, limits, gift rules and description, then sends the
 * edited values back as ProductSaveParams. onCreate reads the intent ids before asking for the
 * detail, and returnProductDetail copies the response into the fields and views that saveProduct
 * later reads. Sub-screens report back through onActivityResult, which updates those same fields,
 * such as catId, attributesId, description, memberPriceList, giveRuleList and uploadImageList. New
 * images go up one at a time: the picker result starts index 0, and each upload result starts the
 * next index until selectImage runs out.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.product

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MallProductDetailEntity
import cn.solsarex.android.saas.sales.entity.MemberPriceEntity
import cn.solsarex.android.saas.sales.entity.ProductGiveRuleEntity
import cn.solsarex.android.saas.sales.entity.ProductImageEntity
import cn.solsarex.android.saas.sales.entity.ProductSaveParams
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.LengthInputFilter
import cn.solsarex.android.saas.sales.util.SpaceInputFilter
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.youth.banner.Transformer
import com.youth.banner.loader.ImageLoader

import kotlinx.android.synthetic.main.activity_product_edit.*

/**
 * Description:编辑商城商品
 */
class ProductEditActivity : ToolbarActivity() {

    // Created lazily on first use with this activity, so every load, upload and save call goes
    // through the same presenter instance.
    private val presenter by lazy { ProductEditPresenter(this) }

    // Taken from the intent in initView and then replaced by the ids in the loaded detail.
    private var productId: String? = null
    private var storeProductId: String? = null
    // Passed in by start and sent back unchanged as owner_id when saving.
    private var ownerId: String? = null
    private var productType: String? = null
    private var catId: String? = null
    private var attributesId: String? = null
    // "1" selects system inventory and any other value, null included, selects custom stock;
    // switchMaxStockAttr, checkData and saveProduct all branch on it.
    private var stockType: String? = null
    // Holds the description in unescaped form; it is handed to the graphic description screen and
    // sent as descript on save.
    private var description: String? = null
    private var giveProductType: String? = null
    private var isNoTop: String? = null

    // Stays null until returnProductDetail runs, so is_fixed-based unit checks and the member
    // price and gift rule screens get null before the detail arrives.
    private var detailEntity: MallProductDetailEntity? = null
    // Images shown in the banner and sent as product_image; it starts with the detail's images and
    // grows as each new upload result arrives.
    private var uploadImageList = ArrayList<ProductImageEntity>()
    // Local picker results waiting to be uploaded, read by index in getImagePath.
    private var selectImage = ArrayList<LocalMedia>()
    // Index of the banner page last selected; the close button removes the image at this index.
    private var currentPosition = 0
    // Member price tiers as last set, either from the detail or from the member price screen; it
    // is only sent when the member price switch is on.
    private var memberPriceList = ArrayList<MemberPriceEntity>()
    private var giveRuleList = ArrayList<ProductGiveRuleEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_edit)
        // initView must run first because it reads the ids from the intent into the fields passed
        // on the next line.
        initView()
        presenter.getStoreProductDetail(productId, storeProductId, ownerId, productType)
    }

    private fun initView() {
        setToolbarTitle("编辑商品")
        productId = intent.getStringExtra("productId")
        storeProductId = intent.getStringExtra("storeProductId")
        ownerId = intent.getStringExtra("ownerId")
        productType = intent.getStringExtra("productType")
        //上传图片点击事件
        iv_upload_photo_one.setOnClickListener {
            showPermissionDialog()
        }
        iv_upload_photo_two.setOnClickListener {
            showPermissionDialog()
        }
        //关闭图片点击事件
        fl_photos.visibility = View.VISIBLE
        iv_close.setOnClickListener {
            // Removing from an empty list would throw, so the close button does nothing when no
            // images are left; setBanner then hides the photo frame when the last image is gone.
            if (!uploadImageList.isNullOrEmpty()) {
                uploadImageList.removeAt(currentPosition)
                setBanner()
            }
        }

        //过滤表情
        val filters = arrayOf<InputFilter>(
            EmojiInputFilter()
        )
        // The name field gets three filters, with 20 passed to LengthInputFilter, while the rule
        // description gets only EmojiInputFilter.
        et_store_product_name.filters = arrayOf(
            EmojiInputFilter(),
            SpaceInputFilter(),
            LengthInputFilter(20)
        )
        et_rule_description.filters = filters
        //只允许输入2位小数
        val filters1 = arrayOf<InputFilter>(
            FloorValueFilter().setDigits(2)
        )
        // All four numeric fields share the same filter array.
        et_estimated_weight.filters = filters1
        et_price.filters = filters1
        et_custom_stock.filters = filters1
        et_max_quantity.filters = filters1
        //分类
        ll_category.setOnClickListener {
            // The current catId is passed so the picker can start from it; the chosen category
            // comes back under request code 4134.
            ProductCategorySelectActivity.start(this, 2, catId)
        }
        //会员价开关
        sv_membership_price.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ll_membership_price_setting.visibility = View.VISIBLE
            } else {
                ll_membership_price_setting.visibility = View.GONE
            }
        }
        //会员价设置
        ll_membership_price_setting.setOnClickListener {
            // Hands over the is_fixed value, the current tiers and the unit; the edited tiers come
            // back under request code 4393 and go through setMemberPriceAttr.
            MembershipPriceSettingActivity.start(
                this,
                detailEntity?.is_fixed(),
                memberPriceList,
                detailEntity?.unit
            )
        }
        //库存属性系统，自定义按钮选中
        tv_system_inventory.setOnClickListener {
            // Each button stores its stock type and restyles both buttons; the value is only sent
            // on save.
            stockType = "1"
            switchMaxStockAttr()
        }
        tv_custom.setOnClickListener {
            stockType = "2"
            switchMaxStockAttr()
        }
        //限购订购数量
        sv_limit_order_quantity.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ll_max_quantity.visibility = View.VISIBLE
            } else {
                ll_max_quantity.visibility = View.GONE
            }
        }
        //虚拟销量提示
        tv_sale_base_label.setOnClickListener {
            // Explains the sale base field: the shown sales value is the sale base plus actual
            // sales.
            MaterialDialog.Builder(this)
                .content("展示的销售值=销量基数+实际销量")
                .positiveText("确定").show()
        }
        //营销属性
        ll_marketing_attr.setOnClickListener {
            MarketingAttrSelectActivity.start(this, attributesId, true)
        }
        //买赠规则
        ll_gift_rules.setOnClickListener {
            // The current gift settings go to the rules screen and come back under request code
            // 4400.
            GiftRulesSettingActivity.start(this, giveProductType, isNoTop, giveRuleList, detailEntity?.is_fixed())
        }
        //图文描述
        tv_graphic_description.setOnClickListener {
            ProductGraphicDescriptionActivity.start(this, description)
        }
        //提交按钮
        tv_submit.setOnClickListener {
            // Nothing is saved unless every check in checkData passes; the first failing check
            // shows its own message.
            if (checkData()) {
                saveProduct()
            }
        }
        //计量单位限制2个字
        et_unit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Keeps the unit at two characters and mirrors it in the price label. For example,
            // typing a three-character unit cuts it to its first two characters and moves the
            // cursor to the end; setText fires this watcher again with two characters, which takes
            // the else branch before the label is set once more. An empty unit shows "元/件".
            override fun afterTextChanged(s: Editable?) {
                val unitText = et_unit.text.toString()
                val unitLength = unitText.length
                if (unitLength > 2) {
                    val cutUnit = unitText.substring(0, 2)
                    et_unit.setText(cutUnit)
                    et_unit.setSelection(2)
                    ToastUtils.show("单位名称不超过2个字")
                    tv_price_unit.text = "元/" + cutUnit.substring(0, 2)
                } else {
                    if (unitText.isEmpty()) {
                        tv_price_unit.text = "元/件"
                    } else {
                        tv_price_unit.text = "元/$unitText"
                    }
                }
            }

        })
    }

    /**
     * 设置轮播图
     */
    private fun setBanner() {
        // Collects the image URLs in list order, so banner page n shows uploadImageList[n].
        val imgPathList = ArrayList<String?>()
        uploadImageList.forEach {
            imgPathList.add(it.image_url)
        }
        // An empty list swaps the banner for the photo chooser; otherwise the loader, listeners
        // and images are set again on every call.
        if (uploadImageList.isNullOrEmpty()) {
            fl_photos.visibility = View.GONE
            ll_choose_photos.visibility = View.VISIBLE
        } else {
            fl_photos.visibility = View.VISIBLE
            ll_choose_photos.visibility = View.GONE
            banner.setImageLoader(object : ImageLoader() {
                override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                    if (context != null && imageView != null) {
                        Glide.with(context).load(path).into(imageView)
                    }
                }
            })
            banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Keeps currentPosition in step with the shown page for the close button; page
                // index 1 of 3 images shows "2/3".
                override fun onPageSelected(position: Int) {
                    currentPosition = position
                    tv_indicator_num.text = "${position + 1}/${imgPathList.size}"
                }
            })
            // Opens the photo screen with the current list; its edited list comes back under
            // request code 4371 and replaces uploadImageList.
            banner.setOnBannerListener { _ ->
                ProductPhotoActivity.start(this, uploadImageList)
            }
            banner.setImages(imgPathList)
                .setBannerAnimation(Transformer.Default)
                .start()
        }
    }

    /**
     * 显示商城商品详情
     */
    fun returnProductDetail(detail: MallProductDetailEntity) {
        // The detail's ids replace the intent's ids, so later saves use the values from the
        // server.
        detailEntity = detail
        storeProductId = detail.store_product_id
        productId = detail.product_id
        // The image list is cleared before the detail's images are added, so a second call does
        // not add the same images twice.
        uploadImageList.clear()
        detail.product_image?.let {
            uploadImageList.addAll(it)
        }
        setBanner()

        et_store_product_name.setText(detail.store_product_name)
        tv_goods_name.text = "商品名称：${detail.product_name}"
        tv_stock.text = "库存：${detail.stock_text}"

        catId = detail.cat_id
        tv_goods_category.text = detail.cat_name

        // Chooses unit labels by is_fixed: "1" and "3" count in 件, "2" weighs in 斤, and any other
        // value shows the estimated weight row, prices in 斤 and limits in 件. The weight row's
        // visibility later decides whether checkData asks for a weight and whether saveProduct
        // sends avg_weight.
        when (detail.is_fixed()) {
            "1", "3" -> {
                tv_price_unit.text = "元/件"
                tv_custom_stock_unit.text = "件"
                tv_max_quantity_unit.text = "件"
            }
            "2" -> {
                tv_price_unit.text = "元/斤"
                tv_custom_stock_unit.text = "斤"
                tv_max_quantity_unit.text = "斤"
            }
            else -> {
                ll_estimated_weight.visibility = View.VISIBLE
                tv_estimated_weight_unit.text = "斤"
                tv_price_unit.text = "元/斤"
                tv_custom_stock_unit.text = "斤"
                tv_max_quantity_unit.text = "件"
            }
        }

        // For the kinds accepted by TransformUtil, the unit row is shown and the stored unit
        // replaces the price unit set above; setting et_unit also fires its watcher, which writes
        // the same label. A missing unit falls back to 件.
        if (TransformUtil.isFixed(detail.is_fixed())
            || TransformUtil.isFixedMultiUnit(detail.is_fixed())
        ) {
            view_unit.visibility = View.VISIBLE
            if (!detail.unit.isNullOrEmpty()) {
                et_unit.setText(detail.unit)
                tv_price_unit.text = "元/${detail.unit}"
            } else {
                et_unit.setText("件")
            }
        } else {
            view_unit.visibility = View.GONE
        }

        if (!detail.avg_weight.isNullOrEmpty()) {
            et_estimated_weight.setText(NumberUtils.toStringDecimal(detail.avg_weight))
        }
        if (!detail.price.isNullOrEmpty()) {
            et_price.setText(NumberUtils.toStringDecimal(detail.price))
        }
        if (!detail.month_sale_base.isNullOrEmpty()) {
            etv_sale_base.setText(detail.month_sale_base)
        }
        // Only "1" turns the switches on, so null or any other value leaves member price and the
        // order limit off.
        sv_membership_price.isChecked = detail.is_open_member_price() == "1"
        // Fills memberPriceList and its summary before the user can open the tier screen.
        setMemberPriceAttr(detail.member_price_list)
        stockType = detail.stock_type
        // Restyles the stock buttons for the loaded stock type; a null stock type shows the custom
        // stock row.
        switchMaxStockAttr()
        if (!detail.stock_num.isNullOrEmpty()) {
            et_custom_stock.setText(NumberUtils.toStringDecimal(detail.stock_num))
        }
        sv_limit_order_quantity.isChecked = detail.is_open_number_set() == "1"
        if (!detail.max_number.isNullOrEmpty()) {
            et_max_quantity.setText(NumberUtils.toStringDecimal(detail.max_number))
        }
        // Pick-up mode "1" checks self pick-up and "2" checks delivery, so a value containing both
        // checks both; a null value leaves both boxes as they are.
        detail.pick_up_mode?.let {
            cb_self_mention.isChecked = it.contains("1")
            cb_distribution.isChecked = it.contains("2")
        }

        attributesId = detail.market_attribute
        // Only "1" (hot sale) and "2" (presale) have labels; any other value clears the text while
        // attributesId still keeps the raw value.
        tv_marketing_attr.text = when (detail.market_attribute) {
            "1" -> "热销"
            "2" -> "预售"
            else -> null
        }
        giveProductType = detail.give_product_type
        isNoTop = detail.is_no_top()
        giveRuleList.clear()
        detail.give_rule_list?.let {
            giveRuleList.addAll(it)
        }
        // An empty rule list clears the text and icon; otherwise the label reads "修改" (edit) with
        // the editor icon.
        if (giveRuleList.isEmpty()) {
            tv_gift_rules.text = null
            tv_gift_rules.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            tv_gift_rules.text = "修改"
            tv_gift_rules.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_editor, 0, 0, 0)
        }
        et_rule_description.setText(detail.standards)

        //若图文描述中有特殊标签需要进行转化
        detail.descript?.let {
            // Turns escaped HTML entities in the stored description back into characters before it
            // is kept for the graphic description editor and sent back on save. For example "a
            // &lt;b&gt;" becomes "a <b>".
            var desTemp = it
            if (desTemp.contains("&quot;")) {
                desTemp = desTemp.replace("&quot;", "\"")
            }
            if (desTemp.contains("&lt;")) {
                desTemp = desTemp.replace("&lt;", "<")
            }
            if (desTemp.contains("&gt;")) {
                desTemp = desTemp.replace("&gt;", ">")
            }
            // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<".
            if (desTemp.contains("&amp;")) {
                desTemp = desTemp.replace("&amp;", "&")
            }
            description = desTemp
        }
        // The shelf switch is on only for state "1", and saveProduct writes it back as "1" or "0".
        sv_shelf.isChecked = detail.state == "1"
    }

    /**
     * 库存属性切换
     */
    private fun switchMaxStockAttr() {
        // Only "1" hides the custom stock row and highlights the system button; any other value
        // shows the row and highlights the custom button. requestLayout is called on both buttons
        // after their delegate style changes.
        if (stockType == "1") {
            ll_custom_stock.visibility = View.GONE
            tv_system_inventory.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_F40C0C)
            tv_system_inventory.delegate.cornerRadius = UiUtils.dp2px(14f)
            tv_system_inventory.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            tv_custom.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_f0)
            tv_custom.delegate.cornerRadius = UiUtils.dp2px(14f)
            tv_custom.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
            tv_system_inventory.requestLayout()
            tv_custom.requestLayout()
        } else {
            ll_custom_stock.visibility = View.VISIBLE
            tv_system_inventory.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_f0)
            tv_system_inventory.delegate.cornerRadius = UiUtils.dp2px(14f)
            tv_system_inventory.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
            tv_custom.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_F40C0C)
            tv_custom.delegate.cornerRadius = UiUtils.dp2px(14f)
            tv_custom.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            tv_system_inventory.requestLayout()
            tv_custom.requestLayout()
        }
    }

    /**
     * 设置会员价，格式化数据显示
     */
    private fun setMemberPriceAttr(member_price_list: ArrayList<MemberPriceEntity>?) {
        // Copies every tier into memberPriceList and collects its price as a Double for the
        // summary; passing null clears both the list and the summary text.
        val tempPriceList = ArrayList<Double>()
        memberPriceList.clear()
        member_price_list?.forEach {
            memberPriceList.add(it)
            tempPriceList.add(NumberUtils.toDouble(it.price))
        }
        if (tempPriceList.isNullOrEmpty()) {
            tv_membership_price_setting.text = null
        } else {
            // One tier shows a single price; more tiers show the lowest and highest. For prices
            // 12, 9 and 15 the loop leaves minValue 9 and maxValue 15, giving "¥9 ~ ¥15" in
            // NumberUtils decimal form.
            if (tempPriceList.size == 1) {
                tv_membership_price_setting.text =
                    "\u00A5${NumberUtils.toStringDecimal(tempPriceList[0])}"
            } else {
                //保存 最大值 和最小值
                var maxValue = tempPriceList[0]
                var minValue = tempPriceList[0]
                tempPriceList.forEach {
                    if (minValue > it) {
                        minValue = it
                    }
                    if (maxValue < it) {
                        maxValue = it
                    }
                }
                tv_membership_price_setting.text =
                    "\u00A5${NumberUtils.toStringDecimal(minValue)} ~ \u00A5${NumberUtils.toStringDecimal(maxValue)} "
            }
        }
    }

    /**
     * 保存商品
     */
    private fun saveProduct() {
        // Builds the request from the activity fields and the current view values; shop_id comes
        // from the stored "sp_shop_id" value.
        val params = ProductSaveParams()
        params.shop_id = SpUtils.getString("sp_shop_id")
        params.owner_id = ownerId
        params.is_fixed = detailEntity?.is_fixed()
        params.product_type = productType
        params.product_id = detailEntity?.product_id
        params.product_image = uploadImageList
        params.store_product_id = detailEntity?.store_product_id
        params.product_name = et_store_product_name.text.toString()
        // Null category and marketing attribute are sent as empty strings instead of being left
        // unset.
        params.cat_id = catId ?: ""
        // avg_weight is only sent while the weight row is shown, which happens for is_fixed values
        // other than "1", "2" and "3".
        if (ll_estimated_weight.visibility == View.VISIBLE) {
            params.avg_weight = et_estimated_weight.text.toString()
        }
        params.price = et_price.text.toString()
        params.month_sale_base = etv_sale_base.text.toString()
        //会员价
        params.is_open_member_price = if (sv_membership_price.isChecked) "1" else "0"
        if (sv_membership_price.isChecked) {
            // Tiers are copied into new entities carrying only the start number, end number, price
            // and summary, so only these fields are sent; with the switch off no tiers are sent at
            // all.
            val tempMemberPriceList = ArrayList<MemberPriceEntity>()
            memberPriceList.forEach {
                val entity = MemberPriceEntity()
                entity.start_number = it.start_number
                entity.end_number = it.end_number
                entity.price = it.price
                entity.summary = it.summary
                tempMemberPriceList.add(entity)
            }
            params.member_price_list = tempMemberPriceList
        }
        params.stock_type = stockType
        // Custom stock is only sent for stock type "2", matching the check in checkData.
        if (stockType == "2") {
            params.stock_num = et_custom_stock.text.toString()
        }
        params.is_open_number_set = if (sv_limit_order_quantity.isChecked) "1" else "0"
        if (sv_limit_order_quantity.isChecked) {
            params.max_number = et_max_quantity.text.toString()
        }
        // Self pick-up adds "1" and delivery adds "2"; with neither checked pick_up_mode is left
        // unset.
        val pickUpMode = ArrayList<String>()
        if (cb_self_mention.isChecked) {
            pickUpMode.add("1")
        }
        if (cb_distribution.isChecked) {
            pickUpMode.add("2")
        }
        if (!pickUpMode.isNullOrEmpty()) {
            params.pick_up_mode = pickUpMode
        }

        params.market_attribute = attributesId ?: ""
        params.give_product_type = giveProductType
        params.is_no_top = isNoTop
        // Gift rules are copied with only the given product id, buy number and give number.
        if (!giveRuleList.isNullOrEmpty()) {
            val tempGiveRuleList = ArrayList<ProductGiveRuleEntity>()
            giveRuleList.forEach {
                val giveRule = ProductGiveRuleEntity()
                giveRule.give_store_product_id = it.give_store_product_id
                giveRule.buy_number = it.buy_number
                giveRule.give_number = it.give_number
                tempGiveRuleList.add(giveRule)
            }
            params.give_rule_list = tempGiveRuleList
        }

        params.standards = et_rule_description.text.toString()
        params.descript = description
        params.state = if (sv_shelf.isChecked) "1" else "0"
        // The unit text is sent even when the unit row is hidden.
        params.unit = et_unit.text.toString()
        presenter.saveProduct(params)
    }

    /**
     * 保存时，对数据进行校验
     */
    private fun checkData(): Boolean {
        //输入商品名称
        if (et_store_product_name.text.isNullOrEmpty()) {
            ToastUtils.show("请输入商城商品名称")
            return false
        }
        //输入预估重量
        if (ll_estimated_weight.visibility == View.VISIBLE) {
            if (et_estimated_weight.text.isNullOrEmpty()) {
                ToastUtils.show("请输入预估重量")
                return false
            }
        }
        //输入单位
        if (et_unit.text.isNullOrEmpty()) {
            if (TransformUtil.isFixed(detailEntity?.is_fixed())) {
                ToastUtils.show("请输入单位")
                return false
            } else if (TransformUtil.isFixedMultiUnit(detailEntity?.is_fixed())) {
                ToastUtils.show("请输入单位")
                return false
            }
        }
        //单价
        if (et_price.text.isNullOrEmpty()) {
            ToastUtils.show("请输入单价")
            return false
        }
        //会员价
        if (sv_membership_price.isChecked) {
            // With member price switched on, at least one tier must be set.
            if (memberPriceList.isEmpty()) {
                ToastUtils.show("请设置会员价")
                return false
            }
        }
        //库存属性(自定义)
        if (stockType == "2") {
            if (et_custom_stock.text.isNullOrEmpty()) {
                ToastUtils.show("请输入库存数量")
                return false
            }
        }
        //限制每人最多下单数量
        if (sv_limit_order_quantity.isChecked) {
            // The limit must be at least 1, so "0.5" fails while "1" passes.
            val maxNum = NumberUtils.toDouble(et_max_quantity.text)
            if (maxNum < 1) {
                ToastUtils.show("每人最多下单数量至少为1")
                return false
            }
        }
        return true
    }

    /**
     * 根据选中图片的裁剪、压缩状态取得图片路径
     */
    private fun getImagePath(position: Int): String {
        // Picks the path by crop and compress state: cropped only gives cutPath, neither gives
        // path, and compressed, with or without cropping, gives compressPath. For example isCut
        // true and isCompressed true returns compressPath.
        return if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            // 裁剪过
            selectImage[position].cutPath
        } else if (!selectImage[position].isCompressed && !selectImage[position].isCut) {
            selectImage[position].path
        } else if (selectImage[position].isCut) {
            if (selectImage[position].isCompressed) {
                // 裁剪过,也压缩过,取压缩路径为准
                selectImage[position].compressPath
            } else {
                selectImage[position].path
            }
        } else {
            // 压缩过,以压缩过图片为准
            selectImage[position].compressPath
        }
    }

    /**
     * 上传图片结果
     */
    fun returnUploadImageResult(position: Int, t: Map<String, String>) {
        // Builds the image from the "url" and "filename" entries of the result; a missing filename
        // is stored as an empty string, while a missing url leaves image_url null.
        val entity = ProductImageEntity()
        entity.image_url = t["url"]
        entity.image = t["filename"] ?: ""
        uploadImageList.add(entity)
        setBanner()
        // Starts the upload of the next selected image only after this one has come back, so
        // images are added in selection order and one at a time; for 3 selected images, position 2
        // is the last and stops the chain.
        if (selectImage.size > position + 1) {
            val index = position + 1
            presenter.uploadImageData(index, getImagePath(index))
        }
    }

    /**
     * 展示权限在app使用过程中相关权限
     */
    private fun showPermissionDialog() {
        // Once the stored album permission flag is true, the dialog is skipped; otherwise only a
        // confirm callback with type 2 goes on to the presenter's permission check.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            presenter.judgePermission(uploadImageList)
        } else {
            val permissionDialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            permissionDialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) {
                        presenter.judgePermission(uploadImageList)
                    }
                }
            })
            permissionDialog.show(supportFragmentManager, "permission")
        }
    }

    /**
     * 分类，营销规则，图文描述，会员组，买赠规则，图片的返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each branch matches a request code, and all but the picker branch need RESULT_OK and
        // non-null data.
        if (requestCode == 4134 && resultCode == RESULT_OK) {
            data?.let {
                catId = it.getStringExtra("catId")
                tv_goods_category.text = it.getStringExtra("catName")
            }
        } else if (requestCode == 4390 && resultCode == RESULT_OK) {
            data?.let {
                attributesId = it.getStringExtra("attrId")
                tv_marketing_attr.text = it.getStringExtra("attrName")
            }
        } else if (requestCode == 4392 && resultCode == RESULT_OK) {
            data?.let {
                description = it.getStringExtra("description")
            }
        } else if (requestCode == 4393 && resultCode == RESULT_OK) {
            data?.let {
                // Passing the list through setMemberPriceAttr refreshes both memberPriceList and
                // the summary; a null list clears them.
                val tempMemberPriceList = it.getSerializableExtra("memberPriceList") as ArrayList<MemberPriceEntity>?
                setMemberPriceAttr(tempMemberPriceList)
            }
        } else if (requestCode == 4400 && resultCode == RESULT_OK) {
            data?.let {
                // The old rules are always dropped. A non-null list refills them and sets the red
                // "修改" label with ic_edit_flag2, and the type and top flags are taken from the
                // result either way.
                val tempGiveRuleList = it.getSerializableExtra("giveRuleList") as ArrayList<ProductGiveRuleEntity>?
                giveRuleList.clear()
                if (tempGiveRuleList != null) {
                    tv_gift_rules.text = "修改"
                    tv_gift_rules.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_F40C0C
                        )
                    )
                    tv_gift_rules.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_edit_flag2, 0, 0, 0)
                    giveRuleList.addAll(tempGiveRuleList)
                }
                giveProductType = it.getStringExtra("giveProductType")
                isNoTop = it.getStringExtra("isNoTop")
            }
        } else if (requestCode == 188) {
            // Only a non-empty selection replaces selectImage and starts the upload chain at index
            // 0; this branch does not look at resultCode.
            val list = PictureSelector.obtainSelectorList(data)
            if (!list.isNullOrEmpty() && list.size > 0) {
                selectImage.clear()
                selectImage.addAll(list)
                presenter.uploadImageData(0, getImagePath(0))
            }
        } else if (requestCode == 4371 && resultCode == RESULT_OK) {
            data?.let {
                // The photo screen's list replaces the current images; a null list leaves none,
                // and setBanner then shows the chooser.
                val tempPhotoList = it.getSerializableExtra("photoList") as ArrayList<ProductImageEntity>?
                uploadImageList.clear()
                if (tempPhotoList != null) {
                    uploadImageList.addAll(tempPhotoList)
                }
                setBanner()
            }
        }
    }

    companion object {
        /**
         * The extra keys must match the ones initView reads; the activity is started without
         * waiting for a result.
         */
        fun start(activity: Activity, productId: String?, storeProductId: String?, ownerId: String?, productType: String?) {
            val intent = Intent(activity, ProductEditActivity::class.java)
            intent.putExtra("productId", productId)
            intent.putExtra("storeProductId", storeProductId)
            intent.putExtra("ownerId", ownerId)
            intent.putExtra("productType", productType)
            activity.startActivity(intent)
        }
    }
}
