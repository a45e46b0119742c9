/*
 * Lets the user record weight and amount differences for the products of an order passed in the
 * intent, attach uploaded photos, a note and a date, and submit them, then return the totals to
 * the caller. Products come back from a selection screen in onActivityResult and are merged into
 * productList, or are edited one at a time through KeyBoardHelperStoreDiff. productList is shared
 * with StoreSetDiffAdapter, so each change to it is followed by notifyDataSetChanged and
 * refreshOtherInfo, which recomputes the totals. Photos are uploaded one after another from
 * selectImage into uploadImageList. save sends each product's ids and diffs, each photo's
 * filename, the note and the date.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResult
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.widget.StoreSetDiffAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.PhoneUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperStoreDiff
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.solsarex.saas.entity.StoreSetDiffReq
import com.solsarex.saas.entity.StoreSetDiffReqImage
import com.solsarex.saas.entity.StoreSetDiffReqProduct
import com.solsarex.saas.entity.StoreSetDiffResult
import kotlinx.android.synthetic.main.activity_store_set_diff.*
import java.io.File
import java.io.Serializable

class StoreSetDiffActivity : ToolbarActivity() {

    /**
     * Rebuilt by showEditDialog on every row tap, so it only ever refers to the editor for the
     * last tapped product.
     */
    var keyboardHelper: KeyBoardHelperStoreDiff? = null

    /**
     * Read from the "orderDetail" extra in onCreate. Supplies the customer header, the order lines
     * offered for selection and the order_id that save sends.
     */
    var orderDetail: StoreOrderDetailResult? = null

    var productAdapter: StoreSetDiffAdapter? = null

    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    /**
     * Only products that carry a diff. The same list object is handed to StoreSetDiffAdapter, and
     * it is also the source of the totals and of the products in the save request.
     */
    var productList = arrayListOf<Product>()
    /**
     * Photos that the server has accepted. The filename of each one is what save sends. The list
     * is shared with UploadImageCommonAdapter.
     */
    private var uploadImageList: ArrayList<UploadImageEntity> = arrayListOf()
    /**
     * The latest batch from the picker, replaced on every CHOOSE_REQUEST result. The position
     * arguments of the upload methods index into this list.
     */
    private val selectImage = arrayListOf<LocalMedia>()
    /**
     * Holds the order's original values (order_weight, order_amount), the inherited diff_weight
     * and diff_amount, and sell values equal to order plus diff. It is Serializable so a list of
     * it can travel through intent extras to and from the selection screen.
     */
    class Product : StoreSetDiffReqProduct(), Serializable{
        var name: String? = null
        var `package`: String? = null
        var weight: String? = null
        var amount: String? = null
        var image: String? = null
        var price_unit: String? = null
        var price: String? = null
        var sell_weight: String? = null
        var order_weight: String? = null
        var sell_amount: String? = null
        var order_amount: String? = null
        var is_fixed: String? = null
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_set_diff)
        // Must run before initView, which reads orderDetail for the header and the add button.
        orderDetail = intent?.getSerializableExtra("orderDetail") as StoreOrderDetailResult
        initView()
    }

    fun initToolBarView() {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        view.findViewById<View>(R.id.ll_back).setOnClickListener { onBackPressed() }
        view.findViewById<TextView>(R.id.tv_title).text = "调整重量误差"
        setToolbarContainer(view)
    }

    fun initView() {
        initToolBarView()
        Glide.with(this)
                .load(orderDetail?.face)
                .placeholder(R.mipmap.ic_default_avatar3)
                .error(R.mipmap.ic_default_avatar3)
                .into(iv_avatar)
        tv_name.text = orderDetail?.custom_name
        tv_tel.text = PhoneUtil.transformerPhone(orderDetail?.phone)

        // Builds a new Product for every line of the order on each click, so the selection screen
        // always gets all order lines together with the diffs entered so far.
        tv_add_product.setOnClickListener {
            val list = arrayListOf<Product>()
            orderDetail?.product_info?.list!!.forEach {
                val product = Product()
                product.is_fixed = it?.is_fixed
                product.agent_sell_id = it?.agent_sell_id
                product.batch_number = it?.batch_number
                product.board_id = it?.board_id
                product.custom_product_id = it?.custom_product_id
                product.name = it?.name
                product.`package` = it?.`package`
                product.weight = it?.weight
                product.amount = it?.amount
                product.image = it?.image
                product.price_unit = it?.price_unit
                // Unit price is amount divided by weight, and is "0" when the weight parses to 0
                // so there is no division by zero. For example, amount "30" and weight "12" give
                // 30 / 12 = 2.5 before formatting.
                product.price = if (NumberUtils.toDouble(it?.weight) == 0.0) "0" else NumberUtils.toStringDecimal(NumberUtils.div(NumberUtils.toDouble(it?.amount), NumberUtils.toDouble(it?.weight)))
                // The diffs start at "0", so the sell values below equal the order values unless
                // productList already holds this product.
                product.diff_amount = "0"
                product.order_weight = NumberUtils.toStringDecimal(it?.weight)
                product.diff_weight = "0"
                product.sell_weight = NumberUtils.toStringDecimal(NumberUtils.add(product.order_weight, product.diff_weight))
                product.order_amount = NumberUtils.toStringDecimal(it?.amount)
                product.diff_amount = "0"
                product.sell_amount = NumberUtils.toStringDecimal(NumberUtils.add(product.order_amount, product.diff_amount))
                // If the product is already in productList, its diffs are copied and the sell
                // values recomputed. For example, order_weight 10 with diff_weight -0.5 gives
                // sell_weight 9.5.
                productList.forEach { item ->
                    if (product.custom_product_id == item.custom_product_id) {
                        product.diff_weight = item.diff_weight
                        //售出规格=原订单规格 + 误差
                        product.sell_weight = NumberUtils.toStringDecimal(NumberUtils.add(product.order_weight, product.diff_weight))
                        product.diff_amount = item.diff_amount
                        //售出金额=原订单金额 + 误差
                        product.sell_amount = NumberUtils.toStringDecimal(NumberUtils.add(product.order_amount, product.diff_amount))
                    }
                }
                list.add(product)
            }
            // The selection screen returns its list under the "list" extra, which onActivityResult
            // merges.
            StoreDiffProductSelectActivity.star(this, list)
        }
        tv_weight_title.text = "重量差(${UnitUtils.getWeightUnit()})"
        rv_product.layoutManager = LinearLayoutManager(this)
        // The adapter keeps a reference to productList, so every change below must be followed by
        // notifyDataSetChanged.
        productAdapter = StoreSetDiffAdapter(productList)
        rv_product.adapter = productAdapter
        productAdapter?.setOnItemClickListener { _, _, position ->
            showEditDialog(productList[position])
        }
        productAdapter?.addChildClickViewIds(R.id.iv_del)
        // Deletion needs confirmation. On confirm the row at the tapped position is removed, the
        // list redrawn and the totals refreshed.
        productAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_del) {
                val dialog = CommonConfirmDialog.newInstance("", "确定删除该商品？")
                dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                    override fun onConfirm() {
                        dialog.dismiss()
                        productList.removeAt(position)
                        productAdapter?.notifyDataSetChanged()
                        refreshOtherInfo()
                    }
                })
                dialog.show(supportFragmentManager, "common")
            }
        }
        // Shown while productList is empty, which is the state on first open.
        productAdapter?.setEmptyView(emptyView)

        // Defaults to TimeUtil.getDate(). The picker opens on the current text, a chosen date
        // replaces it, and save sends this text as tdate.
        tv_date.text = TimeUtil.getDate()
        ll_date.setOnClickListener {
            val listener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }

            DatePickerDialogUtils.show(this, listener, tv_date.text.toString())
        }
        rv_img.layoutManager = GridLayoutManager(this, 3)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rv_img.adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_del, R.id.iv_img)
        // iv_img hands the upload list to UploadImageUtils.showPermissionDialog. iv_del removes
        // the photo from the local list only; no server call is made here.
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_img) {
                UploadImageUtils.showPermissionDialog(this, uploadImageList)

            } else if (view.id == R.id.iv_del) {
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        // Previews only entries that have a non-empty path, and only when the tapped position
        // falls within that filtered list.
        uploadImageAdapter?.setOnItemClickListener { _, _, position ->
            val mediaList: ArrayList<LocalMedia> = ArrayList()
            for (entity in uploadImageList) {
                if (entity.path.isNullOrEmpty().not()) {
                    val localMedia = LocalMedia()
                    localMedia.path = entity.path
                    mediaList.add(localMedia)
                }
            }
            if (position < mediaList.size) {
                PictureSelector.create(this)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, mediaList)
            }
        }

        // Saving needs at least one product. Photos, note and date are optional.
        tv_confirm.setOnClickListener {
            if (productList.isEmpty()) {
                ToastUtils.show("请先添加商品")
                return@setOnClickListener
            }
            save()
        }

        // Puts the summary into its empty state, because productList is empty at this point.
        refreshOtherInfo()
    }

    /**
     * The images field is set only when photos exist and note only when it is non-empty.
     * weight_unit comes from the system config. A success with a null result leaves the screen
     * open.
     */
    fun save() {
        val req = StoreSetDiffReq()
        if (uploadImageList.isNotEmpty()) {
            val images = arrayListOf<StoreSetDiffReqImage>()
            uploadImageList.forEach {
                val image = StoreSetDiffReqImage()
                image.filename = it.filename
                images.add(image)
            }
            req.images = images
        }
        if (et_note.text.toString().isNotEmpty()) {
            req.note = et_note.text.toString()
        }
        req.order_id = orderDetail?.order_id
        val products = arrayListOf<StoreSetDiffReqProduct>()
        productList.forEach {
            // Copies into a plain StoreSetDiffReqProduct, so only the ids and diffs are sent, not
            // the display fields of Product.
            val product = StoreSetDiffReqProduct()
            product.agent_sell_id = it.agent_sell_id
            product.batch_number = it.batch_number
            product.board_id = it.board_id
            product.custom_product_id = it.custom_product_id
            product.diff_amount = it.diff_amount
            product.diff_weight = it.diff_weight
            products.add(product)
        }
        req.products = products
        req.weight_unit = SystemSettingsUtils.getConfig()?.sell_weight_unit
        req.tdate = tv_date.text.toString()
        StoreService.saveDiff(req)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreSetDiffResult>() {
                    // Supplies this activity as the Context that HttpObserver asks for.
                    override fun showProgressDialog(): Context {
                        return this@StoreSetDiffActivity
                    }

                    override fun onSucceed(t: StoreSetDiffResult?) {
                        t?.let {
                            val intent = Intent()
                            intent.putExtra(RESULT_customer_name, orderDetail?.custom_name)
                            // The totals are recomputed from productList at the moment of success,
                            // so they match what was just sent.
                            intent.putExtra(RESULT_diff_weight, NumberUtils.toStringDecimal(goodsTotalDiffWeight.toString()))
                            intent.putExtra(RESULT_diff_amount, NumberUtils.toStringDecimal(goodsTotalDiffAmount))
                            intent.putExtra(RESULT_diff_id,it.diff_id)
                            setResult(Activity.RESULT_OK,intent)
                            finish()
                        }
                    }
                })
    }

    @SuppressLint("SetTextI18n")
    fun refreshOtherInfo() {
        if (productList.isEmpty()) {
            ll_other_info.visibility = View.GONE
            ll_header.visibility = View.GONE
            ll_footer.visibility = View.GONE
            tv_total_weight.text = "误差重量:0${UnitUtils.getWeightUnit()}"
            // Passes "元" as the tag text with size 14F to SpanUtil.setTextSizeSpanContainTag.
            SpanUtil.setTextSizeSpanContainTag(this, tv_total_amount, "0元", "元", 14F)
            tv_confirm.text = "确定"
        } else {
            ll_other_info.visibility = View.VISIBLE
            ll_header.visibility = View.VISIBLE
            ll_footer.visibility = View.VISIBLE
            tv_list_total_weight.text = "${NumberUtils.toStringDecimal(goodsTotalDiffWeight.toString())}"
            tv_list_total_diff.text = "${NumberUtils.toStringDecimal(goodsTotalDiffAmount).formatMoneyText(false, 0F, false)}"
            tv_total_weight.text = "误差重量:${NumberUtils.toStringDecimal(goodsTotalDiffWeight.toString())}${UnitUtils.getWeightUnit()}"
            SpanUtil.setTextSizeSpanContainTag(this, tv_total_amount, "${NumberUtils.toStringDecimal(goodsTotalDiffAmount).formatMoneyText(false, 0F, false)}元", "元", 14F)
            if (NumberUtils.toDouble(goodsTotalDiffAmount) < 0.0) {
                tv_confirm.text = "退款"
            } else {
                tv_confirm.text = "确定"
            }
        }
    }

    /**
     * The edit is applied by custom_product_id to every matching row, not by position, and sell
     * values are recomputed as order plus diff. For example, order_amount 100 with diff_amount -4
     * gives sell_amount 96.
     */
    private fun showEditDialog(product: Product) {
        keyboardHelper = KeyBoardHelperStoreDiff(this, product, object : KeyBoardHelperStoreDiff.OnClickListener {
            override fun onConfirm(diff_weight: String, diff_amount: String) {
                productList.forEach {
                    if (it.custom_product_id == product.custom_product_id) {
                        it.diff_weight = diff_weight
                        //售出规格=原订单规格 + 误差
                        it.sell_weight = NumberUtils.toStringDecimal(NumberUtils.add(it.order_weight, it.diff_weight))
                        it.diff_amount = diff_amount
                        //售出金额=原订单金额 + 误差
                        it.sell_amount = NumberUtils.toStringDecimal(NumberUtils.add(it.order_amount, it.diff_amount))
                    }
                }
                productAdapter?.notifyDataSetChanged()
                refreshOtherInfo()
            }
        })
        keyboardHelper?.show()
    }

    /**
     * 空view
     */
    private val emptyView: View
        get() {
            val emptyView = View.inflate(this, R.layout.layout_common_empty_view, null)
            var text = "请添加商品"
            emptyView.findViewById<TextView>(R.id.empty_msg).text = text
            val image: ImageView = emptyView.findViewById(R.id.empty_image)
            val layoutParams = image.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = 0
            return emptyView
        }

    /**
     * 获得选择的原图、裁剪、压缩后之后的路径
     * @param position  "selectImage" 选择的集合中的位置
     * @return 需要上传的图片路径
     */
    private fun getImagePath(position: Int): String {
        val media = selectImage[position]
        return if (media.isCut && !media.isCompressed) {
            // 裁剪过  裁剪路径
            media.cutPath
        } else {
            // 压缩过，或者裁剪同时压缩过,以最终压缩过图片为准
            if (media.isCompressed) media.compressPath else media.path
        }
    }

    /**
     * 获得选择的原图路径
     * @param position  "selectImage" 选择的集合中的位置
     * @return 图片的路径
     */
    private fun getImagePrimaryPath(position: Int): String {
        val media = selectImage[position]
        return media.path
    }

    /**
     * 上传图片接口返回成功
     */
    fun returnUploadImageResult(position: Int, t: Map<String, String>) {
        val entity = UploadImageEntity().apply {
            path = t["url"]
            url = t["url"]
            localPath = getImagePrimaryPath(position)
            filename = t["filename"]?:""
        }

        uploadImageList.add(entity)
        uploadImageAdapter?.notifyDataSetChanged()
        // Uploads run one at a time: each success starts the next selected image. After a failure
        // (already shown as a toast by HttpObserver) onFailed moves on to the next selected image.
        if (selectImage.size > position + 1) {
            uploadImageData(position + 1, getImagePath(position + 1))
        }
    }

    /**
     * 上传图片接口
     * @param position 上传图片的成员变量中的位置
     * @param imagePath 上传图片的路径
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        if (file.exists()) {
            UploadService.image(file, "product")
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Map<String, String>>() {
                        // Adds nothing beyond the superclass behaviour.
                        override fun onBefore() {
                            super.onBefore()
                        }

                        // A null map neither records the image nor starts the next upload.
                        override fun onSucceed(t: Map<String, String>?) {
                            if (t != null) {
                                returnUploadImageResult(position, t)
                            }
                        }

                        override fun onFailed(e: Throwable?, errMsg: String?) {
                            if (selectImage.size > position + 1) {
                                uploadImageData(position + 1, getImagePath(position + 1))
                            }

                        }
                    })
        } else {
            ToastUtils.show("文件不存在，请修改文件路径")
        }
    }

    /**
     * 图片选择及商品选择页面结果返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // CHOOSE_REQUEST replaces the batch and starts at index 0 with
        // UploadImageUtils.getImagePath. Later indexes use this class's getImagePath.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            // The two checks are equivalent. An empty selection leaves selectImage and any uploads
            // unchanged.
            if (selectList.isNotEmpty() && selectList.size > 0) {
                selectImage.clear()
                selectImage.addAll(selectList)
                // 调图片上传加联网请求
                uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
            }
        } else if (requestCode == 4641 && data != null) {
            val beans = data.getSerializableExtra("list") as ArrayList<Product>
            for(bean in beans){
                // New products are added only when one of their diffs is nonzero. Existing ones
                // are removed when both diffs are zero, and otherwise take the new diffs and
                // recomputed sell values.
                val hasBean=productList.any {
                    it.custom_product_id==bean.custom_product_id
                }
                if(hasBean.not()){
                    if(NumberUtils.toDouble(bean.diff_amount)!=0.0||NumberUtils.toDouble(bean.diff_weight)!=0.0){
                        productList.add(bean)
                    }
                }else{
                    for(item in productList){
                        if(bean.custom_product_id==item.custom_product_id){
                            if(NumberUtils.toDouble(bean.diff_amount)==0.0&&NumberUtils.toDouble(bean.diff_weight)==0.0){
                                // The break right after this removal stops the loop before it
                                // continues over the changed list.
                                productList.remove(item)
                            }else{
                                item.diff_amount=bean.diff_amount
                                item.diff_weight=bean.diff_weight
                                item.sell_weight = NumberUtils.toStringDecimal(NumberUtils.add(item.order_weight, item.diff_weight))
                                item.sell_amount = NumberUtils.toStringDecimal(NumberUtils.add(item.order_amount, item.diff_amount))
                            }
                            break
                        }
                    }
                }
            }
            // One redraw and one refresh cover the whole merged batch.
            productAdapter?.notifyDataSetChanged()
            refreshOtherInfo()
        }
    }

    private val goodsTotalDiffAmount: Double
        get() {
            var diff_amount = 0.0
            productList.forEach {
                diff_amount += NumberUtils.toDouble(it.diff_amount)
            }
            return diff_amount
        }

    /**
     * Same summing as the amount total, using diff_weight. For example, "0.3" and "0.2" give 0.5
     * in the current weight unit.
     */
    private val goodsTotalDiffWeight: Double
        get() {
            var diff_weight = 0.0
            productList.forEach {
                diff_weight += NumberUtils.toDouble(it.diff_weight)
            }
            return diff_weight
        }

    companion object {
        /**
         * The request code star launches with. A caller reads the RESULT_ keys from the returned
         * intent when the result is RESULT_OK.
         */
        const val REQUEST_CODE = 4629
        const val RESULT_customer_name = "customer_name"
        const val RESULT_diff_weight = "diff_weight"
        const val RESULT_diff_amount = "diff_amount"
        const val RESULT_diff_id = "diff_id"
        /**
         * Passes the order as a Serializable extra, which onCreate reads back under the same
         * "orderDetail" key.
         */
        fun star(context: Activity, orderDetail: StoreOrderDetailResult) {
            val intent = Intent(context, StoreSetDiffActivity::class.java)
            intent.putExtra("orderDetail", orderDetail)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
