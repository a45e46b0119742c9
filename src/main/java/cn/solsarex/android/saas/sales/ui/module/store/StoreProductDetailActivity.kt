/*
 * Builds a screen for creating or editing a store product listing. When an id arrives in the
 * intent, onLoad fetches the listing and refreshView copies it into widgets and into the
 * activity's mutable fields, then scrollType jumps to the section named by the "type" extra.
 * Listeners set up once in initView either write those fields directly or open child screens, and
 * onActivityResult folds their results back into the same fields. saveOrPreview validates
 * everything in a fixed order, then either sends a StoreProductDetailReq through save() or opens a
 * preview built from the same state. Image uploads run one after another over selectImage, and
 * uploadType decides whether each result goes to the gallery or to the rich-detail blocks; a
 * linked product (origin_id) is required before pricing, preview or save.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.view.LoadingDialog
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.LevelItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MentionEntity
import cn.solsarex.android.saas.sales.entity.StoreImportProductListResult
import cn.solsarex.android.saas.sales.entity.StoreLevelListEntity
import cn.solsarex.android.saas.sales.entity.StoreProductDetailReq
import cn.solsarex.android.saas.sales.entity.StoreProductDetailResult
import cn.solsarex.android.saas.sales.entity.StoreProductPreviewEntity
import cn.solsarex.android.saas.sales.entity.StoreProductTextAndImageEntity
import cn.solsarex.android.saas.sales.entity.StoreShareResult
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.entity.event.StoreProductChangeEvent
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.VideoPlayActivity
import cn.solsarex.android.saas.sales.ui.module.product.ProductEditActivity
import cn.solsarex.android.saas.sales.ui.view.FlowLayout
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreProductCreateSucceedDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.StoreProductTextAndImageAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.FileUtils
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.ShareUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine

import com.blankj.utilcode.util.AppUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.makeramen.roundedimageview.RoundedImageView

import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.Type

import org.greenrobot.eventbus.EventBus

/**
 * Keeps editing state in public or internal fields that widget listeners and onActivityResult
 * write and that save(), saveOrPreview() and checkPriceEnable() read back, so a change to one
 * field's meaning has to be followed through all of those readers.
 */
class StoreProductDetailActivity : ToolbarActivity() {
    /**
     * Id of the listing being edited; null or empty means a new listing. It decides the toolbar
     * title, the save button label and whether onLoad runs, and save() fills it from the response
     * after the first successful create so that loadShareData can use it.
     */
    var custom_product_id: String? = null
    /**
     * Id of the linked source product. It is set by refreshView, by the import result or by the
     * product edit result; while it is null or empty, copy-name, both pricing screens, preview and
     * save all stop with the same toast.
     */
    private var origin_id: String? = null
    /**
     * Flag from the linked product that applyOriginUnit passes to TransformUtil.isBulk to choose
     * weight units or piece units.
     */
    private var origin_is_fixed: String? = null
    /**
     * Title cap used both by the LengthFilter and by the counter text, so one change keeps the two
     * in step.
     */
    val maxNumForTitle = 40
    /**
     * Read only when an upload response arrives, not when the picker opens, so it must still hold
     * the value set by the button that started the pick.
     */
    var uploadType = 0 //0-上传商品图片，1-上传文本图片
    /**
     * Media from the latest pick; cleared and refilled for each pick and indexed by position while
     * uploads chain through it.
     */
    var selectImage: ArrayList<LocalMedia> = arrayListOf()
    var productImageAdapter: UploadImageCommonAdapter? = null
    /**
     * Remote video URL; empty means no video, which makes the tile open the picker instead of the
     * player and hides the delete icon.
     */
    var video_url: String? = ""
    /**
     * Keyword strings that updateTag turns into chips; duplicates are kept, and the list is sent
     * as tags only when it is non-empty.
     */
    var tagList: ArrayList<String> = arrayListOf()
    /**
     * Set by refreshView from price_unit or by applyOriginUnit when a product is linked; it picks
     * the unit labels and decides whether package weight is sent.
     */
    var unitId: String? = "2" //1:按重量  2:按件
    /**
     * Written by the price switch and by refreshView. Preview treats only "1" as tiered, while
     * checkPriceEnable treats only "0" as single price.
     */
    var is_open_tiered_price: String? = "0" //0:单价  1:阶梯价
    /**
     * Tier rows from the level-price screen or the server; they feed validation, the range label
     * through getLevelPriceStr and the preview's minimum quantity through getLessBuyNum.
     */
    var priceList: ArrayList<LevelItem>? = arrayListOf()
    /**
     * "1" shows the enabled label on the pricing state row; any other value blanks it, both after
     * loading and after the pricing screen returns.
     */
    var is_pricing_by_customer_type: String? = "0" //按客户定价类型
    /**
     * Per customer type or level price entries; each one is checked by its own tier flag in
     * checkPriceEnable and sent as level_list.
     */
    var customTypeOrLevelPriceList: ArrayList<StoreLevelListEntity>? = arrayListOf()
    /**
     * Stays "0" until a category is loaded or picked; it is handed to the category picker as the
     * current choice and sent as store_category_id.
     */
    var categoryId = "0"
    /**
     * Ordered rich-detail blocks: type "1" holds an uploaded image URL and type "2" is a text
     * block added empty. save() serialises the whole list to JSON as content and refreshView
     * parses it back.
     */
    var textAndImageList: ArrayList<StoreProductTextAndImageEntity> = arrayListOf()
    var textAndImageAdapter: StoreProductTextAndImageAdapter? = null
    /**
     * Both sales values come from the detail response; total_sales becomes sold_num in the
     * preview, and current_month_sales is only stored.
     */
    var total_sales: String? = null
    var current_month_sales: String? = null
    /**
     * Set before any scroll the code makes itself, so that the next scroll callback returns early
     * once and does not replace the tab just chosen with one derived from scroll position.
     */
    internal var isClick = false
    /**
     * Index of the tab currently drawn bold; it is un-bolded before another tab is highlighted.
     */
    internal var initPosition = 0
    /**
     * Three tab titles in the same order as the sections ll_product, ll_sale and ll_content that
     * the tab listener scrolls to.
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()
    /**
     * Dialog shown while a picked video is prepared off the main thread; it is dismissed and set
     * to null back on the UI thread.
     */
    internal var loadDialog: Dialog? = null

    /**
     * The Type_* strings travel as the "type" extra and are read by scrollType after loading to
     * decide which section to open at.
     */
    companion object {
        val Type_product = "product"
        val Type_sale = "sale"
        val Type_content = "content"
        val Type_lock_stock = "lock_stock"
        val Type_price = "price"
        /**
         * Request code for the video picker; onActivityResult acts on it only together with
         * RESULT_OK.
         */
        var REQUEST_video = 4097
        /**
         * Starts the screen without waiting for a result; a null id opens it in create mode, and
         * type defaults to the product section.
         */
        fun star(context: Context, custom_product_id: String? = null, type: String = Type_product) {
            context.startActivity(Intent(context, StoreProductDetailActivity::class.java).apply {
                putExtra("custom_product_id", custom_product_id)
                putExtra("type", type)
            })
        }

        /**
         * Same extras as star, but started with REQUEST_CODE so the caller gets RESULT_OK with the
         * saved result under Result_entity when an existing listing is saved.
         */
        fun starForResult(
            context: Activity,
            custom_product_id: String? = null,
            type: String = Type_product
        ) {
            context.startActivityForResult(
                Intent(context, StoreProductDetailActivity::class.java).apply {
                    putExtra("custom_product_id", custom_product_id)
                    putExtra("type", type)
                }, REQUEST_CODE
            )
        }

        val REQUEST_CODE = 4647
        val Result_entity = "entity"
    }

    /**
     * Reloads pickup points each time the screen comes back to the front, so the add-pickup-point
     * link hides once a point exists, for example after returning from
     * StoreSelfPickPointDetailActivity.
     */
    override fun onResume() {
        super.onResume()
        getSelfPickPointList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before initView, because initView uses the id for the title and for the save label.
        custom_product_id = intent.getStringExtra("custom_product_id")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_product_detail)
        initView()
        // For a new listing nothing is fetched, so refreshView and its scrollType call never run
        // and the page stays at its top.
        if (custom_product_id.isNullOrEmpty().not()) onLoad()
    }

    /**
     * Inflates a custom toolbar whose back button only finishes, with nothing saved, and whose
     * title depends on whether an id was passed.
     */
    private fun initToolbar() {
        val view = layoutInflater.inflate(R.layout.layout_toolbar_common3, null).apply {
            findViewById<ImageView>(R.id.iv_left).setOnClickListener {
                finish()
            }
            findViewById<TextView>(R.id.tv_title).text =
                if (custom_product_id.isNullOrEmpty()) "添加商品" else "编辑商品"
        }
        setToolbarContainer(view)
    }

    /**
     * Sets up every widget once; listeners only update fields or open child screens, and child
     * results come back through onActivityResult.
     */
    fun initView() {
        //标题
        initToolbar()
        findViewById<TextView>(R.id.tv_add_product_tips).setOnClickListener { }
        findViewById<TextView>(R.id.tv_add_product_tips).visibility = View.GONE
        //tab
        initTabLayout()
        //选择关联商品
        findViewById<RoundTextView>(R.id.tv_select_product).setOnClickListener {
            // The chosen product is read in onActivityResult under
            // StoreProductImportActivity.REQUEST_CODE, which sets origin_id and the unit.
            StoreProductImportActivity.star(this@StoreProductDetailActivity)
        }
        //关联商品详情
        findViewById<TextView>(R.id.tv_go_origin_detail).setOnClickListener {
            // Request code 4656 is acted on in onActivityResult only with result code 4359, and
            // that result can replace the linked product and its unit.
            val intent = Intent(this, ProductEditActivity::class.java)
            intent.putExtra("productId", origin_id)
            startActivityForResult(intent, 4656)
        }
        //商品名称
        findViewById<EditText>(R.id.et_title_storeProductDetailActivity).run {
            filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(maxNumForTitle)
            )
        }
        // The counter reads the field's own length. Because the LengthFilter also applies to
        // setText, the count never goes above maxNumForTitle.
        findViewById<EditText>(R.id.et_title_storeProductDetailActivity).addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                findViewById<TextView>(R.id.tv_title_num_storeProductDetailActivity).text =
                    "" + findViewById<EditText>(R.id.et_title_storeProductDetailActivity).text.length + "/" + maxNumForTitle
            }


        })
        // Copies the linked product's displayed name into the title; refused until a product is
        // linked.
        findViewById<TextView>(R.id.tv_copy_name).setOnClickListener {
            if (origin_id.isNullOrEmpty()) {
                ToastUtils.show("请先选择商品")
                return@setOnClickListener
            }
            findViewById<EditText>(R.id.et_title_storeProductDetailActivity).setText(
                findViewById<TextView>(
                    R.id.tv_origin_name
                ).text.toString()
            )
        }
        //商品图片
        productImageAdapter = UploadImageCommonAdapter(productUploadImageList).apply {
            // Edit mode with at most 5 images; the picker below is given the same limit of 5.
            isEdit = true
            setSelectMax(5)
        }
        // Horizontal strip inside the page's NestedScrollView; nested scrolling is turned off so
        // vertical drags move the outer page.
        findViewById<RecyclerView>(R.id.rv_img_storeProductDetailActivity).run {
            layoutManager = LinearLayoutManager(this@StoreProductDetailActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = productImageAdapter
            isNestedScrollingEnabled = false
        }
        // Both ids go to one child-click listener: iv_delete removes an image, and the other id
        // opens the image picker.
        productImageAdapter?.addChildClickViewIds(
            R.id.iv_delete,
            R.id.iv_delete_storeProductTextAndImageItem
        )

        productImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_delete_storeProductTextAndImageItem) {
                // uploadType 0 makes the uploads from this pick land in productUploadImageList.
                uploadType = 0
                UploadImageUtils.showPermissionDialog(
                    this@StoreProductDetailActivity,
                    productUploadImageList,
                    maxSelectNum = 5
                )
            } else if (view.id == R.id.iv_delete) {
                // Removes by adapter position and redraws everything, since the positions of all
                // later images shift.
                productUploadImageList.removeAt(position)
                productImageAdapter?.notifyDataSetChanged()
            }
        }

        // The preview list holds only entries that have a path, so index i matches the tapped
        // image only while no earlier entry lacks a path; the size check stops an index past the
        // end.
        productImageAdapter?.setOnItemClickListener(OnItemClickListener { adapter, view, i ->
            val imagePreviewResult = ArrayList<LocalMedia>()
            for (entity in productUploadImageList) {
                if (!entity.path.isNullOrEmpty()) {
                    val media = LocalMedia()
                    media.path = entity.path
                    imagePreviewResult.add(media)
                }
            }
            if (i < imagePreviewResult.size) {
                PictureSelector.create(this@StoreProductDetailActivity).openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(i, false, imagePreviewResult)
            }
        })


        //商品视频
        findViewById<RoundedImageView>(R.id.iv_video_storeProductDetailActivity).setOnClickListener {
            // With no video, opens the picker for a single item under REQUEST_video; otherwise
            // plays the current URL.
            if (video_url.isNullOrEmpty()) {
                PictureSelector.create(this)
                    .openGallery(2)
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setMaxSelectNum(1)
                    .forResult(REQUEST_video)
            } else {
                VideoPlayActivity.start(
                    this,
                    9,
                    video_url!!
                )
            }
        }
        findViewById<ImageView>(R.id.iv_delete_video_storeProductDetailActivity).setOnClickListener {
            // Clearing the URL makes refreshVideoImg show the add placeholder and hide the delete
            // icon; the video is then left out of the next save.
            video_url = ""
            refreshVideoImg()
        }

        //关键词
        findViewById<TextView>(R.id.tv_add_tag_storeProductDetailActivity).setOnClickListener {
            // Input is trimmed and blank input is ignored; every accepted tag is appended and
            // updateTag rebuilds all chips.
            val input = EditText(this@StoreProductDetailActivity)
            AlertDialog.Builder(this@StoreProductDetailActivity)
                .setTitle("添加关键词")
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ ->
                    val tag = input.text.toString().trim()
                    if (tag.isNotEmpty()) {
                        tagList.add(tag)
                        updateTag()
                    }
                }
                .show()
        }

        //商品价格
        //价格状态
        findViewById<Switch>(R.id.sv_price_status).setOnCheckedChangeListener { buttonView, isChecked ->
            is_open_tiered_price = if (isChecked) "1" else "0"
            // The switch stores "1" or "0" and swaps the single-price row with the tier row.
            // refreshView setting isChecked also fires this listener when the state changes, so
            // the panels follow the loaded data.
            if (isChecked) {
                findViewById<LinearLayout>(R.id.ll_price_normal).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_price_level).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_price_normal).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_price_level).visibility = View.GONE
            }
        }
        //阶梯价
        findViewById<LinearLayout>(R.id.ll_price_level).setOnClickListener {
            // Refused until a product is linked; the current tiers and unit are passed in, and the
            // edited tiers come back under StoreProductLevelPriceSettingActivity.REQUEST_CODE.
            if (origin_id.isNullOrEmpty()) {
                ToastUtils.show("请先选择商品")
                return@setOnClickListener
            }
            StoreProductLevelPriceSettingActivity.star(
                this@StoreProductDetailActivity,
                priceList,
                unitId
            )
        }

        //按客户类型/等级定价
        findViewById<TextView>(R.id.tv_price_type_state).setOnClickListener {
            // Refused until a product is linked; the flag and entries come back under
            // StoreCustomTypeAndLevelPriceActivity.REQUEST_CODE, which also resets the state
            // label.
            if (origin_id.isNullOrEmpty()) {
                ToastUtils.show("请先选择商品")
                return@setOnClickListener
            }
            StoreCustomTypeAndLevelPriceActivity.star(
                this@StoreProductDetailActivity,
                customTypeOrLevelPriceList,
                is_pricing_by_customer_type,
                unitId
            )
        }
        findViewById<TextView>(R.id.tv_price_type_state_title).setOnClickListener {
            // Information dialog only; confirming dismisses it and changes no state.
            val dialog = CommonConfirmDialog.newInstance(
                "按客户类型/等级定价",
                "支持按客户类型/等级配置不同价格，未分类客户或对应类型/等级未设置专属价格的客户，将默认享受标准单价。",
                false,
                3,
                "我知道了"
            )
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                }
            })
            dialog.show(supportFragmentManager, "custom_type_and_level")
        }
        //单价
        findViewById<EditText>(R.id.et_price).filters = arrayOf(FloorValueFilter().setDigits(2))
        //添加自提点
        findViewById<TextView>(R.id.tv_add_self_pick).setOnClickListener {
            // After this screen returns, onResume runs getSelfPickPointList again, which updates
            // this link's visibility.
            StoreSelfPickPointDetailActivity.start(this@StoreProductDetailActivity)
        }

        //包装重量
        findViewById<EditText>(R.id.et_package_weight_storeProductDetailActivity).filters =
            arrayOf(FloorValueFilter().setDigits(3))
        // The unit label comes from UnitUtils, which refreshView also uses to convert the loaded
        // package_weight, so the number and its label agree.
        findViewById<TextView>(R.id.tv_package_weight_unit).text = UnitUtils.getWeightUnit()

        //锁定库存
        findViewById<LinearLayout>(R.id.ll_lock_stock).visibility = View.VISIBLE
        // Checking the lock hides the stock row. The preview then sends empty stock, but save()
        // still reads the stock field, so text left in it is sent with is_limit_stock "1".
        findViewById<Switch>(R.id.sv_lock_stock_storeProductDetailActivity).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<LinearLayout>(R.id.ll_stock).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_stock).visibility = View.VISIBLE
            }
        }
        // Information dialog only; confirming dismisses it.
        findViewById<TextView>(R.id.tv_lock_stock_storeProductDetailActivity).setOnClickListener {
            val dialog = CommonConfirmDialog.newInstance(
                "商城下单锁定库存",
                "开启后，商城库存与进销存系统实时打通。买家下单成功后，库存将自动锁定。例：进销存 100 件，商城下单 50 件，线下剩余可售量为 50 件。",
                false,
                3,
                "确定"
            )
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                }
            })
            dialog.show(supportFragmentManager, "custom_type_and_level")
        }


        //商品分类
        findViewById<LinearLayout>(R.id.ll_category_storeProductDetailActivity).setOnClickListener {
            // The chosen category name and id are read in onActivityResult under request code
            // 4614.
            StoreProductCategorySelectActivity.star(
                this@StoreProductDetailActivity,
                categoryId
            )
        }

        //文本和图片
        textAndImageAdapter = StoreProductTextAndImageAdapter(textAndImageList)
        // Vertical list of rich-detail blocks, backed directly by textAndImageList.
        findViewById<RecyclerView>(R.id.rv_text_and_image_storeProductDetailActivity).run {
            adapter = textAndImageAdapter
            layoutManager = LinearLayoutManager(
                this@StoreProductDetailActivity,
                LinearLayoutManager.VERTICAL, false
            )
        }
        textAndImageAdapter?.addChildClickViewIds(
            R.id.tv_move_up_storeProductTextAndImageItem,
            R.id.tv_move_down_storeProductTextAndImageItem,
            R.id.tv_move_top_storeProductTextAndImageItem,
            R.id.tv_delete_storeProductTextAndImageItem,
            R.id.iv_image_storeProductTextAndImageItem
        )

        // Each move changes textAndImageList in place and redraws every row. Up and top do nothing
        // at index 0, and down does nothing at the last index. Example: for [A, B, C], up on C
        // gives [A, C, B], top on C gives [C, A, B], and down on A gives [B, A, C].
        textAndImageAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val index = position
                when (view.id) {
                    R.id.tv_move_up_storeProductTextAndImageItem -> {
                        //向上移
                        if (index > 0) {
                            val temp = textAndImageList[index]
                            textAndImageList.removeAt(index)
                            textAndImageList.add(index - 1, temp)
                            textAndImageAdapter?.notifyDataSetChanged()
                        }
                    }

                    R.id.tv_move_down_storeProductTextAndImageItem -> {
                        //向下移
                        if (index < textAndImageList.size - 1) {
                            val temp = textAndImageList[index]
                            textAndImageList.removeAt(index)
                            textAndImageList.add(index + 1, temp)
                            textAndImageAdapter?.notifyDataSetChanged()
                        }
                    }

                    R.id.tv_move_top_storeProductTextAndImageItem -> {
                        //置顶
                        if (index > 0) {
                            val temp = textAndImageList[index]
                            textAndImageList.removeAt(index)
                            textAndImageList.add(0, temp)
                            textAndImageAdapter?.notifyDataSetChanged()
                        }
                    }

                    R.id.tv_delete_storeProductTextAndImageItem -> {
                        //删除
                        textAndImageList.removeAt(index)
                        textAndImageAdapter?.notifyDataSetChanged()
                    }
                }
            }
        })
        //添加图片
        findViewById<LinearLayout>(R.id.ll_add_image_storeProductDetailActivity).setOnClickListener {
            // uploadType 1 sends every image from this pick into textAndImageList as a type "1"
            // block instead of the product gallery.
            uploadType = 1
            UploadImageUtils.showPermissionDialog(
                this@StoreProductDetailActivity,
                null,
                true
            )
        }
        //添加文本
        findViewById<LinearLayout>(R.id.ll_add_text_storeProductDetailActivity).setOnClickListener {
            // Adds an empty text block at the end; its text is filled in through the adapter's
            // rows.
            textAndImageList.add(StoreProductTextAndImageEntity().apply {
                type = "2"
            })
            textAndImageAdapter?.notifyDataSetChanged()
        }

        //预览
        findViewById<RoundTextView>(R.id.tv_preview_storeProductDetailActivity).setOnClickListener {
            // The preview goes through the same checks as saving, so an incomplete form never
            // opens the preview.
            saveOrPreview(Type_preview)
        }

        //保存
        if (custom_product_id.isNullOrEmpty()) {
            // Create mode labels the button as submit and edit mode as save; both run the same
            // save path.
            findViewById<RoundTextView>(R.id.tv_save_storeProductDetailActivity).text = "提交"
        } else {
            findViewById<RoundTextView>(R.id.tv_save_storeProductDetailActivity).text = "保存"
        }
        findViewById<RoundTextView>(R.id.tv_save_storeProductDetailActivity).setOnClickListener {
            saveOrPreview(Type_save)
        }

        // 展示顺序
        findViewById<TextView>(R.id.tv_display_order).setOnClickListener {
            // Information dialog only; the order number itself is typed into et_display_order.
            val displayOrderDialog = CommonConfirmDialog.newInstance(
                "展示顺序说明",
                "排序生效于订货商城的店铺主页和商品管理列表；\n排序值越大，列表位置越靠前；序号相同的，按创建时间倒序。",
                false,
                3,
                "确定"
            )
            displayOrderDialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    displayOrderDialog.dismiss()
                }
            })
            displayOrderDialog.show(supportFragmentManager, "displayOrderDialog")
        }
        // Limits the order value to five characters; the text is sent as sort exactly as typed.
        findViewById<EditText>(R.id.et_display_order).filters = arrayOf(
            InputFilter.LengthFilter(5)
        )

    }

    /**
     * Instance values that the preview and save buttons pass to saveOrPreview.
     */
    var Type_save = "save"
    var Type_preview = "preview"
    /**
     * Stops at the first failed check with a toast, in this order: linked product, non-empty
     * title, at least one product image, pricing rules, at least one delivery mode. Save goes to
     * save(); preview only builds a StoreProductPreviewEntity from the current state and sends
     * nothing.
     */
    fun saveOrPreview(type: String) {
        if (origin_id.isNullOrEmpty()) {
            ToastUtils.show("请先选择商品")
            return
        }
        if (findViewById<EditText>(R.id.et_title_storeProductDetailActivity).text.toString()
                .isEmpty()
        ) {
            ToastUtils.show("请输入商品名称")
            return
        }

        if (productUploadImageList.isEmpty()) {
            ToastUtils.show("请上传商品图片")
            return
        }

        // An empty string from checkPriceEnable means pricing passed; anything else is the message
        // to show.
        if (checkPriceEnable().isNotEmpty()) {
            ToastUtils.show(checkPriceEnable())
            return
        }

        if (findViewById<CheckBox>(R.id.cb_delivery).isChecked.not() && findViewById<CheckBox>(R.id.cb_self_pick).isChecked.not()) {
            ToastUtils.show("请选择交货模式")
            return
        }

        if (type == Type_save) {
            save()
        } else if (type == Type_preview) {
            val entity = StoreProductPreviewEntity()
            entity.video_url = video_url
            entity.imageList = productUploadImageList
            //最小价格
            entity.min_price = if (is_open_tiered_price == "1") getLevelPriceStr(priceList)[0] else {
                NumberUtils.toStringDecimal(findViewById<EditText>(R.id.et_price).text.toString())
            }

            //最大价格
            entity.max_price = if (is_open_tiered_price == "1") getLevelPriceStr(priceList)[1] else {
                NumberUtils.toStringDecimal(findViewById<EditText>(R.id.et_price).text.toString())
            }
            // A minimum purchase quantity is shown only for tiered pricing, taken as the smallest
            // min_quantity by getLessBuyNum.
            entity.less_buy =
                if (is_open_tiered_price == "1") {
                    getLessBuyNum(priceList)
                } else {
                    null
                }
            entity.price_unit = unitId
            entity.sold_num = total_sales
            entity.shop_product_name = findViewById<EditText>(R.id.et_title_storeProductDetailActivity).text.toString()
            // Encodes the boxes as "0,1" for both, "1" for delivery only and "0" for pickup only;
            // the check above ensures at least one box is ticked. save() builds the same three
            // strings.
            var deliveryMode = ""
            if (
                findViewById<CheckBox>(R.id.cb_delivery).isChecked &&
                findViewById<CheckBox>(R.id.cb_self_pick).isChecked
            ) {
                deliveryMode = "0,1"
            } else {
                if (findViewById<CheckBox>(R.id.cb_delivery).isChecked) {
                    deliveryMode += "1"
                } else if (findViewById<CheckBox>(R.id.cb_self_pick).isChecked) {
                    deliveryMode += "0"
                }
            }
            entity.delivery_mode = deliveryMode
            // Preview gets the raw typed weight, while save() formats it and sends it only for
            // per-piece pricing.
            entity.package_weight =
                findViewById<EditText>(R.id.et_package_weight_storeProductDetailActivity).text.toString()
            entity.tags = tagList
            entity.descript =
                findViewById<EditText>(R.id.et_introduce_storeProductDetailActivity).text.toString()
            // With stock locked, the preview shows no stock figure.
            entity.stock =
                if (findViewById<Switch>(R.id.sv_lock_stock_storeProductDetailActivity).isChecked) {
                    ""
                } else {
                    findViewById<EditText>(R.id.et_stock_storeProductDetailActivity).text.toString()
                }
            entity.textAndImageList = textAndImageList
            // If the preview returns RESULT_OK under StoreProductPreviewActivity.REQUEST_CODE,
            // onActivityResult clicks save, which runs validation again.
            StoreProductPreviewActivity.star(this@StoreProductDetailActivity, entity)

        }


    }

    /**
     * Links the three tabs to the three sections both ways: tapping a tab scrolls to its section,
     * and scrolling highlights the tab of the section in view.
     */
    private fun initTabLayout() {
        mTabEntities.add(TabEntity("商品信息"))
        mTabEntities.add(TabEntity("销售信息"))
        mTabEntities.add(TabEntity("图文详情"))
        findViewById<CommonTabLayout>(R.id.tb_type).setTabData(mTabEntities)
        findViewById<CommonTabLayout>(R.id.tb_type).currentTab = 0
        findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(
            findViewById<CommonTabLayout>(R.id.tb_type).currentTab
        )
            .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        findViewById<CommonTabLayout>(R.id.tb_type).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Marks the scroll below as one the code made, so the scroll listener skips it
                // instead of highlighting another tab.
                isClick = true
                val target = when (position) {
                    0 -> findViewById<LinearLayout>(R.id.ll_product)
                    1 -> findViewById<LinearLayout>(R.id.ll_sale)
                    else -> findViewById<LinearLayout>(R.id.ll_content)
                }
                // Uses the section's top within its parent as the scroll offset, so it lands on
                // the section while the sections sit directly in the scroll view's content.
                findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(0, target.top)
                setTabLayoutAttr(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        findViewById<NestedScrollView>(R.id.scroll_view).setOnScrollChangeListener(object :
            View.OnScrollChangeListener {
            // Going down: once scrollY passes ll_content's top, or ll_content is fully visible,
            // the content tab lights; otherwise the sale tab past ll_sale's top, else product.
            // Going up: the first section whose bottom is still below scrollY wins. Example:
            // scrolling up at scrollY 800, with product bottom 600 and sale bottom 1500, selects
            // tab 1.
            override fun onScrollChange(
                v: View?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Takes effect once per scroll the code makes, then tracking resumes for the
                // user's own scrolling.
                if (isClick) {
                    isClick = false
                    return
                }
                //移动方向
                val location = (scrollY - oldScrollY)
                val isDown = location > 0
                var isArriveEnd = false
                val rect = Rect()
                // isArriveEnd is true when the visible part of ll_content is as tall as the whole
                // section, which lets the last tab light up even when the page cannot scroll as
                // far as that section's top.
                if (findViewById<LinearLayout>(R.id.ll_content).getGlobalVisibleRect(rect)) {
                    isArriveEnd =
                        rect.height() >= findViewById<LinearLayout>(R.id.ll_content).height
                }
                if (isDown) {
                    if (scrollY <= findViewById<LinearLayout>(R.id.ll_content).top && !isArriveEnd) {
                        if (scrollY > findViewById<LinearLayout>(R.id.ll_sale).top) {
                            setTabLayoutAttr(1)
                        } else {
                            setTabLayoutAttr(0)
                        }
                    } else {
                        setTabLayoutAttr(2)
                    }
                } else {
                    if (scrollY < findViewById<LinearLayout>(R.id.ll_product).bottom) {
                        setTabLayoutAttr(0)
                    } else if (scrollY < findViewById<LinearLayout>(R.id.ll_sale).bottom) {
                        setTabLayoutAttr(1)
                    } else {
                        setTabLayoutAttr(2)
                    }
                }
            }
        })

    }

    /**
     * Runs at the end of refreshView. Each branch posts its work so it runs after the pending
     * layout, sets isClick to skip the scroll callback it causes, and moves the bold tab. A
     * missing or unknown type goes to the product section.
     */
    fun scrollType() {
        val type = intent.getStringExtra("type")
        if (type == Type_sale) {
            findViewById<LinearLayout>(R.id.ll_sale).post {
                isClick = true
                findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(
                    0,
                    findViewById<LinearLayout>(R.id.ll_sale).top
                )
                findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(initPosition)
                    .setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                findViewById<CommonTabLayout>(R.id.tb_type).currentTab = 1
                initPosition = 1
                findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(
                    findViewById<CommonTabLayout>(
                        R.id.tb_type
                    ).currentTab
                )
                    .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            }
        } else if (type == Type_lock_stock) {
            // Scrolls by the switch's on-screen distance from the scroll view's on-screen top;
            // since scrollTo is absolute, this matches only while the page is still at offset 0
            // when the post runs.
            findViewById<NestedScrollView>(R.id.scroll_view).post {
                isClick = true
                val switch = findViewById<Switch>(R.id.sv_lock_stock_storeProductDetailActivity)
                val location = IntArray(2)
                switch.getLocationOnScreen(location)
                val switchY = location[1] // 获取控件顶部距离屏幕(window)顶部的高度
                val scrollViewLocation = IntArray(2)
                findViewById<NestedScrollView>(R.id.scroll_view).getLocationOnScreen(
                    scrollViewLocation
                )
                val scrollViewY = scrollViewLocation[1]
                findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(0, switchY - scrollViewY)
                findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(initPosition)
                    .setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                findViewById<CommonTabLayout>(R.id.tb_type).currentTab = 1
                initPosition = 1
                findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(
                    findViewById<CommonTabLayout>(
                        R.id.tb_type
                    ).currentTab
                )
                    .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            }
        } else if (type == Type_price) {
            // Uses the same on-screen measurement for ll_sale that the lock-stock branch uses for
            // the switch, whereas the sale branch uses ll_sale's top.
            findViewById<NestedScrollView>(R.id.scroll_view).post {
                isClick = true
                val switch = findViewById<LinearLayout>(R.id.ll_sale)
                val location = IntArray(2)
                switch.getLocationOnScreen(location)
                val switchY = location[1] // 获取控件顶部距离屏幕(window)顶部的高度
                val scrollViewLocation = IntArray(2)
                findViewById<NestedScrollView>(R.id.scroll_view).getLocationOnScreen(
                    scrollViewLocation
                )
                val scrollViewY = scrollViewLocation[1]
                findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(0, switchY - scrollViewY)
                findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(initPosition)
                    .setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                findViewById<CommonTabLayout>(R.id.tb_type).currentTab = 1
                initPosition = 1
                findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(
                    findViewById<CommonTabLayout>(
                        R.id.tb_type
                    ).currentTab
                )
                    .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            }
        } else if (type == Type_content) {
            // Posted on ll_content so the scroll uses the section's top after layout.
            findViewById<LinearLayout>(R.id.ll_content).post {
                isClick = true
                findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(
                    0,
                    findViewById<LinearLayout>(R.id.ll_content).top
                )
                findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(initPosition)
                    .setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                findViewById<CommonTabLayout>(R.id.tb_type).currentTab = 2
                initPosition = 2
                findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(
                    findViewById<CommonTabLayout>(
                        R.id.tb_type
                    ).currentTab
                )
                    .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))

            }
        } else {
            // Resets the tab bar to the product tab and records index 0.
            findViewById<LinearLayout>(R.id.ll_product).post {
                isClick = true
                findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(
                    0,
                    findViewById<LinearLayout>(R.id.ll_product).top
                )
                findViewById<CommonTabLayout>(R.id.tb_type).currentTab = 0
                initPosition = 0
                findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(
                    findViewById<CommonTabLayout>(
                        R.id.tb_type
                    ).currentTab
                )
                    .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            }
        }

    }

    /**
     * Un-bolds the previous tab only when the index changes, then records, selects and bolds the
     * new one. Repeating the same index just bolds it again.
     */
    private fun setTabLayoutAttr(position: Int) {
        if (initPosition != position) {
            findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(initPosition)
                .setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }
        initPosition = position
        findViewById<CommonTabLayout>(R.id.tb_type).currentTab = initPosition
        findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(position)
            .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
    }

    fun onLoad() {
        // The non-null assertion relies on onCreate calling onLoad only when the id is non-empty.
        StoreService.getProductDetail(custom_product_id!!)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreProductDetailResult>() {
                // A null response leaves the form as set up in initView, and scrollType does not
                // run.
                override fun onSucceed(t: StoreProductDetailResult?) {
                    if (t != null) {
                        current_month_sales = t.current_month_sales
                        total_sales = t.total_sales
                        refreshView(t)
                    }
                }
            })
    }

    /**
     * Copies the response into fields and widgets section by section, appending images, tags and
     * content blocks to the current lists, then calls scrollType last.
     */
    fun refreshView(it: StoreProductDetailResult) {
        //关联商品
        if (
            it.product_id.isNullOrEmpty() ||
            NumberUtils.toDouble(it.product_id) == 0.0
        ) {
            findViewById<RoundTextView>(R.id.tv_select_product).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_go_origin_detail).visibility = View.GONE
        } else {
            // From here on the pricing screens, copy-name, preview and save are unlocked.
            origin_id = it.product_id
            Glide.with(this).load(it.link_img_url).error(R.mipmap.ic_product_default)
                .placeholder(R.mipmap.ic_product_default).into(
                    findViewById<RoundedImageView>(R.id.iv_origin_img)
                )
            findViewById<RoundTextView>(R.id.tv_select_product).visibility = View.GONE
            findViewById<TextView>(R.id.tv_go_origin_detail).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_origin_name).text = it.link_product_name

        }
        //商品名称
        findViewById<EditText>(R.id.et_title_storeProductDetailActivity).setText(it.shop_product_name)
        //商品图片
        if (!it.img_url.isNullOrEmpty()) {
            // Server images get path from url and an empty localPath, so the adapter, the preview
            // and save() handle them like freshly uploaded ones; filename defaults to an empty
            // string.
            for (entity in it.img_url!!) {
                entity.path = entity.url
                entity.localPath = ""
                entity.filename = entity.filename ?: ""
                productUploadImageList.add(entity)
            }
            productImageAdapter?.notifyDataSetChanged()
        }

        //商品视频
        video_url = it.video_url
        // Redraws the tile and the delete icon from the loaded URL; a null URL shows the add
        // placeholder.
        refreshVideoImg()

        //商品介绍
        findViewById<EditText>(R.id.et_introduce_storeProductDetailActivity).setText(it.descript)

        //商品关键词
        if (!it.tags.isNullOrEmpty()) {
            // Tags are replaced only when the response has some; updateTag then runs either way to
            // sync the chips.
            tagList.clear()
            tagList.addAll(it.tags!!)
        }
        updateTag()


        //商品价格
        unitId = it.price_unit
        priceList = it.step_price_items
        is_open_tiered_price = it.is_open_tiered_price  //0：单价  1：阶梯
        // Set after the field, and the switch listener rewrites the same value when it fires,
        // while also swapping the price panels.
        findViewById<Switch>(R.id.sv_price_status).isChecked = (is_open_tiered_price == "1")  //0：单价  1：阶梯
        findViewById<EditText>(R.id.et_price).setText(NumberUtils.toStringDecimal(it.price))
        // "2" shows a per-piece label; any other unit value, null included, shows the weight unit
        // from UnitUtils.
        findViewById<TextView>(R.id.tv_price_unit).text = if (unitId == "2") "元/件" else "元/${UnitUtils.getWeightUnit()}"
        // Equal min and max show one price, and different ones show "min~max", followed by the
        // unit. Example: tiers priced 10, 8 and 12 give a range from 8 to 12. With no tiers both
        // strings are empty, so only the unit suffix shows.
        findViewById<TextView>(R.id.tv_price_level).text = (if (getLevelPriceStr(priceList)[0] == getLevelPriceStr(priceList)[1]) {
            if (getLevelPriceStr(priceList)[0].isEmpty()) "" else getLevelPriceStr(priceList)[0]
        } else {
            "${getLevelPriceStr(priceList)[0]}~${getLevelPriceStr(priceList)[1]}"
        }) + (if (unitId == "2") "元/件" else "元/${UnitUtils.getWeightUnit()}")

        //按客户类型/等级定价
        customTypeOrLevelPriceList = it.level_list
        // Mirrors the handling of the pricing screen's result: "1" shows the enabled text,
        // anything else blanks it.
        is_pricing_by_customer_type = it.is_pricing_by_customer_type
        if (is_pricing_by_customer_type == "1") {
            findViewById<TextView>(R.id.tv_price_type_state).text = "已开启"
        } else {
            findViewById<TextView>(R.id.tv_price_type_state).text = ""
        }

        //交货模式
        val deliveryMode = it.delivery_mode ?: ""
        // A blank delivery_mode leaves both boxes as laid out; otherwise each box is ticked by
        // whether its code, "0" for pickup or "1" for delivery, appears in the string.
        if (deliveryMode.isNotEmpty()) {
            findViewById<CheckBox>(R.id.cb_self_pick).isChecked = deliveryMode.contains("0")
            findViewById<CheckBox>(R.id.cb_delivery).isChecked = deliveryMode.contains("1")
        }
        // The package weight row shows only for per-piece pricing, matching save(), which sends
        // the weight only when unitId is "2".
        findViewById<LinearLayout>(R.id.ll_package_weight).visibility = if (it.price_unit == "2") View.VISIBLE else View.GONE

        //包装重量
        if (!it.package_weight.isNullOrEmpty()) {
            // The stored weight goes through UnitUtils.getWeightWithUnit before formatting, so it
            // shows in the same unit as the label set in initView.
            findViewById<EditText>(R.id.et_package_weight_storeProductDetailActivity).setText(
                NumberUtils.toStringDecimal(
                    UnitUtils.getWeightWithUnit(
                        it.package_weight
                    )
                )
            )
        }

        //锁定库存
        findViewById<Switch>(R.id.sv_lock_stock_storeProductDetailActivity).isChecked = it.is_lock_inventory == "1"
        // Stock text is filled only for limited stock; an empty field stands for unlimited, and
        // save() turns it back into is_limit_stock "0".
        if (it.is_limit_stock == "1") {
            findViewById<EditText>(R.id.et_stock_storeProductDetailActivity).setText(NumberUtils.toStringDecimal(it.stock))
        } else {
            findViewById<EditText>(R.id.et_stock_storeProductDetailActivity).setText("")
        }
        // Stock unit follows unitId the same way as the price label: pieces for "2", otherwise the
        // weight unit.
        findViewById<TextView>(R.id.tv_stock_unit).text = if (unitId == "2") "件" else UnitUtils.getWeightUnit()

        //商品分类
        findViewById<TextView>(R.id.tv_category_storeProductDetailActivity).text =
            it.store_category_name
        categoryId = it.store_category_id!!

        //文本和图片
        if (!it.content.isNullOrEmpty()) {
            // Gson needs the TypeToken to keep the element type of the generic list; the parsed
            // blocks are appended to textAndImageList.
            val resultType: Type = object : TypeToken<ArrayList<StoreProductTextAndImageEntity?>?>() {}.type
            textAndImageList.addAll(
                Gson().fromJson<ArrayList<StoreProductTextAndImageEntity>>(
                    it.content,
                    resultType
                )
            )
            textAndImageAdapter?.notifyDataSetChanged()
        }

        //商品状态
        findViewById<Switch>(R.id.sv_status_storeProductDetailActivity).isChecked =
            (it.status == "0")

        //展示顺序
        findViewById<EditText>(R.id.et_display_order).setText(it.sort)

        // Runs after every field is filled, so the posted scroll sees the final section positions.
        scrollType()
    }

    /**
     * 获取自提点列表
     */
    fun getSelfPickPointList() {
        // Only whether the returned list is empty is used: the add-pickup-point link shows when it
        // is empty and hides otherwise; a null response leaves it unchanged.
        StoreService.getCustomMentionList("", 0, 15)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<MentionEntity>>() {
                override fun onSucceed(t: ListData<MentionEntity>?) {
                    if (t != null) {
                        findViewById<TextView>(R.id.tv_add_self_pick).visibility = if (t.list.isEmpty()) View.VISIBLE else View.GONE
                    }
                }

            })
    }

    /**
     * Product gallery shared by the adapter, refreshView, uploads, preview and save(); save()
     * needs each entry's url and filename.
     */
    var productUploadImageList = ArrayList<UploadImageEntity>()
    /**
     * Images upload one at a time. Each success or failed request starts the upload for
     * position + 1; a missing file ends the chain and later picks are never sent. uploadType is
     * read when each response arrives, and it decides which list receives the image.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.storeImage(file, "product")
            .compose(ResponseTransformer.transform<Map<String, String>>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>>() {
                override fun onSucceed(t: Map<String, String>?) {
                    // A null body also ends the chain, since the next upload starts only inside
                    // this check.
                    if (t != null) {
                        val imgEntity = UploadImageEntity()
                        // path and url both take the returned url, so preview and save use the
                        // remote copy; localPath keeps the picked file's path from selectImage at
                        // the same position.
                        imgEntity.path = t["url"]
                        imgEntity.url = t["url"]
                        imgEntity.localPath = UploadImageUtils.getImagePrimaryPath(selectImage, position)
                        imgEntity.filename = t["filename"] ?: ""
                        if (uploadType == 0) {
                            productUploadImageList.add(imgEntity)
                            productImageAdapter?.notifyDataSetChanged()
                        } else {
                            val storeProductTextAndImageEntity = StoreProductTextAndImageEntity()
                            storeProductTextAndImageEntity.type = "1"
                            storeProductTextAndImageEntity.imgUrl = t["url"]
                            textAndImageList.add(storeProductTextAndImageEntity)
                            textAndImageAdapter?.notifyDataSetChanged()
                        }

                        // The next upload starts only after this response, so images are appended
                        // in pick order, even when one in the middle fails.
                        if (selectImage.size > position + 1) {
                            uploadImageData(
                                position + 1,
                                UploadImageUtils.getImagePath(selectImage, position + 1)
                            )
                        }
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    ToastUtils.show("上传失败")
                    if (selectImage.size > position + 1) {
                        uploadImageData(position + 1, UploadImageUtils.getImagePath(selectImage, position + 1))
                    }
                }

            })
    }

    /**
     * Prefers realPath over path. A content Uri is copied into the cache on a background thread
     * while the loading dialog shows, then the upload starts back on the UI thread; a plain path
     * goes through the same thread hop unchanged.
     */
    private fun compressThenUploadVideo(media: LocalMedia) {
        val inputPath = if (!TextUtils.isEmpty(media.realPath)) media.realPath else media.path
        if (inputPath.isNullOrEmpty()) {
            ToastUtils.showShort("无法读取视频文件")
            return
        }
        loadDialog = LoadingDialog().initDialog(this)
        loadDialog?.show()
        val outDir = File(cacheDir, "compressed_store_product_video")
        outDir.mkdirs()
        Thread {
            // Only strings starting with "content:" need copying; any other path is uploaded as it
            // is.
            val uploadPath = if (inputPath.startsWith("content:")) copyVideoToCache(inputPath) else inputPath
            runOnUiThread {
                loadDialog?.dismiss()
                loadDialog = null
                // A failed copy ends here with a toast; the picked video is then dropped and
                // video_url keeps its old value.
                if (uploadPath == null) {
                    ToastUtils.showShort("无法读取视频文件")
                } else {
                    uploadVideoFromLocalPath(uploadPath)
                }
            }
        }.start()
    }

    /**
     * Copies through ContentResolver into a timestamped .mp4 in cacheDir. It returns the path only
     * if the file exists with at least one byte, and null when the stream cannot be opened, is
     * empty, or the copy throws.
     */
    private fun copyVideoToCache(videoPath: String): String? {
        val tmpFile = File(cacheDir, "store_product_video_upload_${System.currentTimeMillis()}.mp4")
        try {
            contentResolver.openInputStream(Uri.parse(videoPath))?.use { input ->
                FileOutputStream(tmpFile).use { output -> input.copyTo(output) }
            }
            if (tmpFile.exists() && tmpFile.length() > 0) {
                return tmpFile.absolutePath
            }
        } catch (e: Exception) {
            Log.e("StoreProductDetail", "copy video for upload", e)
        }
        return null
    }

    /** 将 content Uri 复制为可上传的本地文件后上传，本地路径直接上传 */
    internal fun uploadVideoFromLocalPath(videoPath: String) {
        // Does the same content Uri copy on the calling thread. compressThenUploadVideo passes it
        // only local paths, so from there only the final uploadVideo call runs.
        if (videoPath.startsWith("content:")) {
            val tmpFile = File(cacheDir, "store_product_video_upload_${System.currentTimeMillis()}.mp4")
            try {
                contentResolver.openInputStream(Uri.parse(videoPath))?.use { input ->
                    FileOutputStream(tmpFile).use { output -> input.copyTo(output) }
                }
                if (tmpFile.exists() && tmpFile.length() > 0) {
                    uploadVideo(tmpFile.absolutePath)
                    return
                }
            } catch (e: Exception) {
                Log.e("StoreProductDetail", "copy video for upload", e)
            }
            ToastUtils.showShort("无法读取视频文件")
            return
        }
        uploadVideo(videoPath)
    }

    /**
     * Checks the file exists, uploads it, and on success stores the returned url and redraws the
     * tile; a failure only shows a toast and keeps the previous video.
     */
    fun uploadVideo(videoPath: String) {
        val file = File(videoPath)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.storeUploadVideo(file, "product")
            .compose(ResponseTransformer.transform<UploadImageEntity>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<UploadImageEntity>() {
                override fun onSucceed(t: UploadImageEntity?) {
                    if (t != null) {
                        video_url = t.url
                        refreshVideoImg()
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    ToastUtils.show("上传失败")
                }

                override fun showProgressDialog(): Context {
                    return this@StoreProductDetailActivity
                }
            })

    }

    /**
     * Glide loads the video URL into the tile, showing ic_add_img2 while loading, on error and
     * when there is no URL; the delete icon is shown only while a URL is set.
     */
    fun refreshVideoImg() {
        Glide.with(this).load(video_url).error(R.mipmap.ic_add_img2)
            .placeholder(R.mipmap.ic_add_img2).into(
                findViewById<RoundedImageView>(R.id.iv_video_storeProductDetailActivity)
            )
        findViewById<ImageView>(R.id.iv_delete_video_storeProductDetailActivity).visibility =
            if (video_url.isNullOrEmpty() || video_url == "") View.GONE else View.VISIBLE
    }

    /** 更新关键词  */
    internal fun updateTag() {
        // Rebuilds every chip from tagList with fixed dp spacing, and hides the whole flow layout
        // when there are no tags.
        findViewById<FlowLayout>(R.id.flow_layout_tag_storeProductDetailActivity).visibility = if (tagList.isEmpty()) View.GONE else View.VISIBLE
        findViewById<FlowLayout>(R.id.flow_layout_tag_storeProductDetailActivity).removeAllViews()
        findViewById<FlowLayout>(R.id.flow_layout_tag_storeProductDetailActivity).SetMarginHorizontal(
            DensityUtil.dip2px(
                this, 15f
            )
        )
        findViewById<FlowLayout>(R.id.flow_layout_tag_storeProductDetailActivity).SetMarginVertical(
            DensityUtil.dip2px(
                this, 6f
            )
        )

        for (tag in tagList) {
            var item = LayoutInflater.from(this).inflate(R.layout.item_store_product_detail_tag, null, false)
            val tvTitle = item.findViewById<TextView>(R.id.tv_content_storeProductDetailTagItem)
            val ivDelete = item.findViewById<ImageView>(R.id.iv_delete_storeProductDetailTagItem)
            tvTitle.text = tag
            // Deleting removes this chip's view and the first equal string from tagList without a
            // full rebuild, so the layout stays visible after its last chip goes until updateTag
            // runs again.
            ivDelete.setOnClickListener {
                findViewById<FlowLayout>(R.id.flow_layout_tag_storeProductDetailActivity).removeView(
                    item
                )
                tagList.remove(tag)
            }
            findViewById<FlowLayout>(R.id.flow_layout_tag_storeProductDetailActivity).addView(item)
        }

    }

    /**
     * Builds the request from fields and widgets; images, video, description, tags, package weight
     * and content are left unset when empty. Price, tiers and customer pricing are always sent. A
     * checked status switch maps to "0", the same value that makes refreshView check it. Meant to
     * be reached through saveOrPreview, which has already validated the form.
     */
    fun save() {
        val req = StoreProductDetailReq()
        // Sending the id turns the request into an update; without it the server creates a new
        // listing.
        if (custom_product_id.isNullOrEmpty().not()) {
            req.custom_product_id = custom_product_id
        }
        //商品id
        req.product_id = origin_id
        //商品名称
        req.shop_product_name =
            findViewById<EditText>(R.id.et_title_storeProductDetailActivity).text.toString()
        //商品图片
        if (productUploadImageList.isNotEmpty()) {
            // Only filename and url are sent for each image; local paths stay on the device.
            val imgList = ArrayList<UploadImageParams>()
            for (image in productUploadImageList) {
                val imgEntity = UploadImageParams()
                imgEntity.filename = image.filename
                imgEntity.url = image.url
                imgList.add(imgEntity)
            }
            req.img_url = imgList
        }
        // 商品视频
        if (video_url.isNullOrEmpty().not()) {
            req.video_url = video_url
        }
        //商品介绍
        if (findViewById<EditText>(R.id.et_introduce_storeProductDetailActivity).text.toString().isNotEmpty()) {
            req.descript = findViewById<EditText>(R.id.et_introduce_storeProductDetailActivity).text.toString()
        }
        //商品关键词
        if (tagList.isNotEmpty()) {
            req.tags = tagList
        }
        //商品价格
        req.price_unit = unitId
        req.is_open_tiered_price = is_open_tiered_price
        // The single price is sent even when tiers are on, formatted from whatever the price field
        // holds.
        req.price = NumberUtils.toStringDecimal(findViewById<EditText>(R.id.et_price).text.toString())
        req.step_price_items = priceList
        // Package weight is sent only for per-piece pricing with a non-empty field, matching the
        // row that applyOriginUnit and refreshView show only for per-piece products.
        if (unitId == "2" && findViewById<EditText>(R.id.et_package_weight_storeProductDetailActivity).text.isNotEmpty()) {
            req.package_weight = NumberUtils.toStringDecimal(findViewById<EditText>(R.id.et_package_weight_storeProductDetailActivity).text.toString())
        }

        //按客户类型/等级定价
        req.is_pricing_by_customer_type = is_pricing_by_customer_type
        req.level_list = customTypeOrLevelPriceList

        //交货模式
        var deliveryMode = ""
        // Pickup comes before delivery, giving "0", "1" or "0,1", the same strings the preview
        // builds.
        if (findViewById<CheckBox>(R.id.cb_self_pick).isChecked) {
            deliveryMode += "0"
        }
        if (findViewById<CheckBox>(R.id.cb_delivery).isChecked) {
            if (deliveryMode.isNotEmpty()) {
                deliveryMode += ","
            }
            deliveryMode += "1"
        }
        req.delivery_mode = deliveryMode
        // Taken from the system settings config on each save; it is null when no config is
        // available.
        req.weight_unit = SystemSettingsUtils.getConfig()?.sell_weight_unit

        //锁定库存
        req.is_lock_inventory = if (findViewById<Switch>(R.id.sv_lock_stock_storeProductDetailActivity).isChecked) "1" else "0"
        // Any text in the stock field means limited stock ("1") and empty means unlimited ("0"),
        // even while the lock switch hides the field.
        if (findViewById<EditText>(R.id.et_stock_storeProductDetailActivity).text.toString().isNotEmpty()) {
            req.stock = findViewById<EditText>(R.id.et_stock_storeProductDetailActivity).text.toString()
            req.is_limit_stock = "1"
        } else {
            req.is_limit_stock = "0"
        }

        //商品分类
        req.store_category_id = categoryId
        //图文详情
        if (textAndImageList.isNotEmpty()) {
            // Serialised with Gson into one JSON string, which refreshView parses back into
            // textAndImageList with a TypeToken.
            req.content = Gson().toJson(textAndImageList)
        }

        //商品状态
        req.status = if ((findViewById<Switch>(R.id.sv_status_storeProductDetailActivity).isChecked)) "0" else "1"
        //展示顺序
        req.sort = findViewById<EditText>(R.id.et_display_order).text.toString()

        StoreService.saveProduct(req)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreProductDetailResult>() {
                override fun onSucceed(t: StoreProductDetailResult?) {
                    if (t != null) {
                        // A new listing stores the returned id so that sharing from the success
                        // dialog can use it; an edit returns the saved result to the caller and
                        // closes.
                        if (custom_product_id.isNullOrEmpty()) {
                            custom_product_id = t.custom_product_id
                            showCreateSucceedDialog()
                        } else {
                            ToastUtils.show("保存成功")
                            setResult(Activity.RESULT_OK, Intent().apply {
                                putExtra(Result_entity, t)
                            })
                            finish()
                        }
                        // Posted after both branches, so other screens refresh their product lists
                        // after a create or an edit.
                        EventBus.getDefault().post(StoreProductChangeEvent())
                    }
                }
            })

    }

    /**
     * Fetches a share title and base64 image for custom_product_id, hands them to the WeChat
     * share, then finishes; it is reached from the create-success dialog after save() has stored
     * the new id.
     */
    fun loadShareData() {
        StoreService.shareProduct(custom_product_id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreShareResult>() {
                override fun showProgressDialog(): Context {
                    return this@StoreProductDetailActivity
                }

                override fun onSucceed(t: StoreShareResult?) {
                    if (t != null) {
                        shareProductToBuyersProgram(
                            custom_product_id,
                            t.title,
                            t.image_base64
                        )
                        // Finishes right after handing off the share, whose outcome is handled by
                        // ShareUtil.
                        finish()
                    }
                }
            })
    }

    /**
     * 商品分享到订货商城的商品详情
     */
    fun shareProductToBuyersProgram(custom_product_id: String?, msg: String?, baseData: String?) {
        // Text and title both use the server title; the image is attached only when the base64
        // data decodes to a bitmap.
        ToastUtils.show("正在分享中，请稍候")

        val platform = ShareSDK.getPlatform(Wechat.NAME)
        val sp = Platform.ShareParams()
        sp.text = msg
        sp.title = msg
        sp.url = "https://www.store.example/"
        if (baseData.isNullOrEmpty().not()) {
            val bitmap: Bitmap? = FileUtils.baseToBitmap(baseData!!)
            if (bitmap != null) {
                sp.imageData = bitmap
            }
        }

        //小程序页面路径
        sp.wxPath =
            "subPackage_mall/pages/goods/goodDetail?id=" + custom_product_id + "&isShare=1"
        // Debug builds of the app pass 2 and release builds pass 0 as wxMiniProgramType; the path
        // in wxPath carries the listing id and isShare=1.
        sp.wxMiniProgramType = if (AppUtils.isAppDebug()) {
            2
        } else {
            0
        }
        sp.setWxWithShareTicket(false)

        sp.setShareType(11)
        platform.platformActionListener = ShareUtil()
        platform.share(sp)
    }

    /**
     * Returns the first pricing problem as a message, or an empty string when pricing is valid.
     * Single price needs non-empty text. Tiers need a non-empty list in which every row has a
     * price, a min_quantity that is not negative, and a min that is not above max unless max is
     * empty, meaning open-ended. Each customer entry is checked the same way using its own tier
     * flag. Example: min 10 with max 5 fails, and min 10 with empty max passes.
     */
    fun checkPriceEnable(): String {
        //单位价格
        if (is_open_tiered_price == "0") {
            // Only "0" counts as single price here; any other value, null included, takes the tier
            // branch.
            if (findViewById<EditText>(R.id.et_price).text.toString().isEmpty()
            ) {
                return "请输入单价"
            }
        } else {
            if (priceList.isNullOrEmpty()) {
                return "请输入单价的阶梯价"
            }
            // forEach is inline, so return inside its lambda leaves checkPriceEnable itself with
            // the message.
            priceList?.forEach {
                if (
                    it.price.isNullOrEmpty() ||
                    NumberUtils.toDouble(it.min_quantity) < 0 ||
                    (NumberUtils.toDouble(it.min_quantity) > NumberUtils.toDouble(it.max_quantity) && it.max_quantity.isNullOrEmpty().not())
                ) {
                    return "请完善单价的阶梯价规则"
                }
            }
        }
        //按客户类型/等级定价
        if (!customTypeOrLevelPriceList.isNullOrEmpty()) {
            // Checked only when the list is non-empty, whatever is_pricing_by_customer_type says,
            // so leftover entries still have to be valid.
            customTypeOrLevelPriceList?.forEach {
                if (it.is_open_tiered_price == "0") {
                    if (it.price.isNullOrEmpty()
                    ) {
                        return "请输入${it.name}的单价"
                    }
                } else {
                    if (
                        it.items.isNullOrEmpty()
                    ) {
                        return "请输入${it.name}的阶梯价"
                    }
                    // Same tier rules as the main list, with the entry's name in the message;
                    // return again leaves checkPriceEnable directly.
                    it.items?.forEach { item ->
                        if (
                            item.price.isNullOrEmpty() || NumberUtils.toDouble(item.min_quantity) < 0 ||
                            (
                                    NumberUtils.toDouble(item.min_quantity) > NumberUtils.toDouble(item.max_quantity) &&
                                            item.max_quantity.isNullOrEmpty().not()
                            )
                        ) {
                            return "请完善${it.name}的阶梯价规则"
                        }
                    }
                }
            }
        }
        return ""
    }

    /**
     * Offers adding another listing through a fresh create screen, going back to
     * StoreHomeActivity, or sharing through loadShareData. Adding and going home both finish this
     * screen, and any dismissal also finishes it and posts StoreProductChangeEvent again.
     */
    private fun showCreateSucceedDialog() {
        val dialog = StoreProductCreateSucceedDialog.newInstance()
        dialog.show(this.supportFragmentManager, "common")
        dialog.setOnClickListener(object : StoreProductCreateSucceedDialog.OnClickListener {
            override fun addProduct() {
                star(this@StoreProductDetailActivity)
                finish()
            }

            override fun onBackHome() {
                val intent = Intent(this@StoreProductDetailActivity, StoreHomeActivity::class.java)
                this@StoreProductDetailActivity.startActivity(intent)
                finish()
            }

            override fun share() {
                loadShareData()
            }
        })
        dialog.setOnDismissListener(object : StoreProductCreateSucceedDialog.OnDismissListener {
            override fun onDismiss() {
                finish()
                EventBus.getDefault().post(StoreProductChangeEvent())
            }
        })
    }

    /**
     * Returns [min, max] price strings over the tiers, or two empty strings for a null or empty
     * list. Rows are used as the seed while both bounds are still empty, so a leading row without
     * a price does not fix them. A row can update only one side, which is enough because min never
     * exceeds max after seeding. Example: 10, 8, 12 gives min 8 and max 12.
     */
    fun getLevelPriceStr(
        levelList: ArrayList<LevelItem>?,
    ): ArrayList<String> {
        val result = ArrayList<String>()
        if (!levelList.isNullOrEmpty()) {
            var minPrice: String? = null
            var maxPrice: String? = null
            for (it in levelList) {
                if (minPrice.isNullOrEmpty() && maxPrice.isNullOrEmpty()) {
                    minPrice = it.price
                    maxPrice = it.price
                    continue
                }
                if (NumberUtils.toDouble(it.price) > NumberUtils.toDouble(maxPrice)) {
                    maxPrice = it.price
                } else if (NumberUtils.toDouble(it.price) < NumberUtils.toDouble(minPrice)) {
                    minPrice = it.price
                }
            }
            result.add(NumberUtils.toStringDecimal(minPrice))
            result.add(NumberUtils.toStringDecimal(maxPrice))
        }
        if (result.isEmpty()) {
            result.add("")
            result.add("")
        }
        return result
    }

    /**
     * Returns only the smallest min_quantity, formatted by NumberUtils.toStringDecimal, or an
     * empty string when there are no tiers. Example: tiers starting at 1, 10 and 50 give 1.
     */
    fun getLessBuyNum(
        levelList: ArrayList<LevelItem>?,
    ): String {
        val result = ArrayList<String>()
        if (!levelList.isNullOrEmpty()) {
            var minPrice: String? = null
            var maxPrice: String? = null
            for (it in levelList) {
                if (minPrice.isNullOrEmpty() && maxPrice.isNullOrEmpty()) {
                    minPrice = it.min_quantity
                    maxPrice = it.max_quantity
                    continue
                }
                if (NumberUtils.toDouble(it.min_quantity) < NumberUtils.toDouble(minPrice)) {
                    minPrice = it.min_quantity
                }
                if (NumberUtils.toDouble(it.max_quantity) < NumberUtils.toDouble(maxPrice)) {
                    maxPrice = it.max_quantity
                }
            }
            result.add(NumberUtils.toStringDecimal(minPrice))
            result.add(NumberUtils.toStringDecimal(maxPrice))
        }
        if (result.isEmpty()) {
            result.add("")
            result.add("")
        }
        return result[0]
    }

    /**
     * Dispatches on request code; each branch updates the shared fields and refreshes the labels
     * that depend on them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The image picker result is not filtered by result code; uploading starts at index 0 only
        // when something was picked, and each response chains to the next image.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            val obtainMultipleResult = PictureSelector.obtainSelectorList(data)
            // 结果回调
            if (obtainMultipleResult != null && obtainMultipleResult.isNotEmpty()) {
                selectImage.clear()
                selectImage.addAll(obtainMultipleResult)
                uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
            }
        } else if (requestCode == REQUEST_video && resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainSelectorList(data)
            if (selectList != null && selectList.isNotEmpty()) {
                // Only the first picked item is used, since the picker is limited to one video.
                compressThenUploadVideo(selectList[0])
            }
        } else if (requestCode == 4614 && resultCode == Activity.RESULT_OK) {
            //分类
            findViewById<TextView>(R.id.tv_category_storeProductDetailActivity).text =
                data?.getStringExtra(StoreProductCategorySelectActivity.Result_SelectedName) ?: ""
            // The category label and id come from the picker's result extras; the id replaces
            // categoryId, which save() sends.
            categoryId =
                data?.getStringExtra(StoreProductCategorySelectActivity.Result_SelectedId)!!
        } else if (requestCode == StoreProductLevelPriceSettingActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            //阶梯价设置
            priceList =
                data.getSerializableExtra(StoreProductLevelPriceSettingActivity.Result_levelPriceList) as ArrayList<LevelItem>
            // Rebuilds the tier range label from the new tiers with the current unit suffix, as
            // refreshView does.
            findViewById<TextView>(R.id.tv_price_level).text = (if (getLevelPriceStr(priceList)[0] == getLevelPriceStr(priceList)[1]) {
                if (getLevelPriceStr(priceList)[0].isEmpty()) "" else getLevelPriceStr(priceList)[0]
            } else {
                "${getLevelPriceStr(priceList)[0]}~${getLevelPriceStr(priceList)[1]}"
            }) + (if (unitId == "2") "元/件" else "元/${UnitUtils.getWeightUnit()}")
        } else if (requestCode == StoreProductImportActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // Linking a product resets unitId through applyOriginUnit before the range label is
            // rebuilt, so the suffix follows the new unit while priceList itself is kept.
            val nameList = data.getSerializableExtra(StoreProductImportActivity.Result_productEntity) as StoreImportProductListResult
            origin_id = nameList.product_id
            origin_is_fixed = nameList.is_fixed
            findViewById<TextView>(R.id.tv_origin_name).text = nameList.define_name
            Glide.with(this).load(nameList.img_url).error(R.mipmap.ic_product_default)
                .placeholder(R.mipmap.ic_product_default).into(
                    findViewById<RoundedImageView>(R.id.iv_origin_img)
                )
            applyOriginUnit(origin_is_fixed)
            findViewById<TextView>(R.id.tv_price_level).text = (if (getLevelPriceStr(priceList)[0] == getLevelPriceStr(priceList)[1]) {
                if (getLevelPriceStr(priceList)[0].isEmpty()) "" else getLevelPriceStr(priceList)[0]
            } else {
                "${getLevelPriceStr(priceList)[0]}~${getLevelPriceStr(priceList)[1]}"
            }) + (if (unitId == "2") "元/件" else "元/${UnitUtils.getWeightUnit()}")
            findViewById<TextView>(R.id.tv_go_origin_detail).visibility = View.VISIBLE
        } else if (requestCode == 4656 && resultCode == 4359 && data != null) {
            // Same update as the import branch, but read from separate extras returned by the
            // product edit screen.
            origin_id = data.getStringExtra("product_id")
            origin_is_fixed = data.getStringExtra("is_fixed")
            findViewById<TextView>(R.id.tv_origin_name).text = data.getStringExtra("product_name")
            Glide.with(this).load(data.getStringExtra("img_url"))
                .error(R.mipmap.ic_product_default)
                .placeholder(R.mipmap.ic_product_default).into(
                    findViewById<RoundedImageView>(R.id.iv_origin_img)
                )
            applyOriginUnit(origin_is_fixed)
            findViewById<TextView>(R.id.tv_price_level).text = (if (getLevelPriceStr(priceList)[0] == getLevelPriceStr(priceList)[1]) {
                if (getLevelPriceStr(priceList)[0].isEmpty()) "" else getLevelPriceStr(priceList)[0]
            } else {
                "${getLevelPriceStr(priceList)[0]}~${getLevelPriceStr(priceList)[1]}"
            }) + (if (unitId == "2") "元/件" else "元/${UnitUtils.getWeightUnit()}")
        } else if (requestCode == StoreCustomTypeAndLevelPriceActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            //按客户类型/等级定价
            is_pricing_by_customer_type =
                data.getStringExtra(StoreCustomTypeAndLevelPriceActivity.Result_is_pricing_by_customer_type)
            // Replaces both the flag and the entries, which checkPriceEnable then validates on the
            // next save or preview.
            customTypeOrLevelPriceList =
                data.getSerializableExtra(StoreCustomTypeAndLevelPriceActivity.Result_list) as ArrayList<StoreLevelListEntity>
            if (is_pricing_by_customer_type == "1") {
                findViewById<TextView>(R.id.tv_price_type_state).text = "已开启"
            } else {
                findViewById<TextView>(R.id.tv_price_type_state).text = ""
            }
        } else if (requestCode == StoreProductPreviewActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Clicking save runs saveOrPreview with Type_save, so confirming from the preview
            // validates again before sending.
            findViewById<RoundTextView>(R.id.tv_save_storeProductDetailActivity).performClick()
        }
    }

    /**
     * Bulk products are priced by weight: price and stock labels use the weight unit, the package
     * weight row hides, and unitId becomes "1". All other products are priced per piece, with the
     * package weight row shown and unitId "2".
     */
    private fun applyOriginUnit(originIsFixed: String?) {
        if (TransformUtil.isBulk(originIsFixed)) {
            findViewById<TextView>(R.id.tv_price_unit).text = "元/${UnitUtils.getWeightUnit()}"
            // 散装：包装重量仅「按件」时展示
            findViewById<LinearLayout>(R.id.ll_package_weight).visibility = View.GONE
            findViewById<TextView>(R.id.tv_stock_unit).text = UnitUtils.getWeightUnit()
            //按重量
            unitId = "1"
        } else {
            findViewById<TextView>(R.id.tv_price_unit).text = "元/件"
            findViewById<LinearLayout>(R.id.ll_package_weight).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_stock_unit).text = "件"
            //按件
            unitId = "2"
        }
    }
}
