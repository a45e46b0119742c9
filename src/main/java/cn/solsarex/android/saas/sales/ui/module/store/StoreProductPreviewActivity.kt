/*
 * Shows a read-only preview of a store product and lets the user confirm it, which returns
 * RESULT_OK to the caller. onCreate reads the serialized entity, initView fills the views from it,
 * and two network requests then fill the self-pick point and the store header when their callbacks
 * run. A banner and a video player share one media slot: the image and video toggles switch
 * between them, and the lifecycle callbacks pause, resume and release the player based on whether
 * the banner is visible. initView collects tags as TagEntity items, and updateTag turns them into
 * chips colored by type.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdvertEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MentionEntity
import cn.solsarex.android.saas.sales.entity.StoreDetailResult
import cn.solsarex.android.saas.sales.entity.StoreProductPreviewEntity
import cn.solsarex.android.saas.sales.entity.StoreProductTextAndImageEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.youth.banner.BannerConfig
import com.youth.banner.loader.ImageLoader

import kotlinx.android.synthetic.main.activity_store_product_preview.*

import xyz.doikki.videocontroller.StandardVideoController

class StoreProductPreviewActivity : ToolbarActivity() {
    /**
     * Starts as an empty entity until onCreate replaces it with the intent extra; initView and the
     * banner's page listener both read from it.
     */
    var detail: StoreProductPreviewEntity = StoreProductPreviewEntity()

    companion object {
        // updateTag matches these type strings to choose each chip's colors.
        val Tag_only_delivery: String = "only_delivery"
        val Tag_only_self_pick = "only_self_pick"
        val Tag_package_weight = "package_weight"
        val Tag_normal = "normal"
        // Starts the preview for a result under REQUEST_CODE. The entity travels as a Serializable
        // extra under the key "detail", which onCreate reads back.
        fun star(context: Activity, detail: StoreProductPreviewEntity) {
            val intent = Intent(context, StoreProductPreviewActivity::class.java)
            intent.putExtra("detail", detail)
            context.startActivityForResult(intent, REQUEST_CODE)
        }

        val REQUEST_CODE = 4646
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_product_preview)
        detail = intent.getSerializableExtra("detail") as StoreProductPreviewEntity
        initView()
        // Both requests go out back to back and each callback touches only its own views, so they
        // may finish in either order.
        getSelfPickPointData()
        getStoreDetail()
    }

    override fun onPause() {
        super.onPause()
        player.pause()
    }

    override fun onResume() {
        super.onResume()
        // A hidden banner means the video toggle was last selected, so playback resumes only in
        // video mode; in image mode the player stays paused.
        if(banner_img.visibility == View.GONE)
            player.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }

    fun initView() {
        initToolbar()
        // Without a video URL, the player and its toggle are hidden and the banner is the only
        // media shown.
        if (detail.video_url.isNullOrEmpty()) {
            player.visibility = View.GONE
            tv_video.visibility = View.GONE
        } else {
            player.visibility = View.VISIBLE
            tv_video.visibility = View.VISIBLE
            tv_video.setOnClickListener {
                // Switches the slot to video: stops banner auto-play, hides the banner so the
                // player shows, highlights tv_video and clears the highlight on tv_img.
                banner_img.stopAutoPlay()
                banner_img.visibility = View.GONE
                tv_video.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_70_111928))
                tv_img.setRvBackgroundColor(ContextCompat.getColor(this, R.color.transparent))

            }
            player.setUrl(detail.video_url)
            val controller = StandardVideoController(this)
            // The controller gets an empty title and false as its second argument.
            controller.addDefaultControlComponent("", false)
            player.setVideoController(controller)
        }
        var list: MutableList<AdvertEntity> = mutableListOf()
        // imageList is force-unwrapped here, in the counter text and in the page listener. Each
        // image URL is wrapped in an AdvertEntity for initBanner.
        for (uploadImageEntity in detail.imageList!!) {
            var advertEntity = AdvertEntity()
            advertEntity.img_url = uploadImageEntity.url
            list.add(advertEntity)
        }
        initBanner(list)
        // The counter starts on the first image, for example 图片(1/3) for three images;
        // onPageSelected keeps it updated afterward.
        tv_img.text = "图片(1/${detail.imageList!!.size})"
        // Reverses the video toggle: shows the banner again, restarts auto-play, pauses the player
        // and moves the highlight back to tv_img.
        tv_img.setOnClickListener {
            banner_img.visibility = View.VISIBLE
            banner_img.startAutoPlay()
            player.pause()
            tv_img.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_70_111928))
            tv_video.setRvBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        }
        // Equal bounds show a single price. Otherwise each bound is formatted separately and
        // joined with "~", so a minimum of 5 and a maximum of 8 become the two formatted amounts
        // around a tilde.
        if (detail.min_price == detail.max_price) {
            tv_price.text = formatMoneyText(NumberUtils.toStringDecimal(detail.min_price))
        } else {
            tv_price.text = "${formatMoneyText(NumberUtils.toStringDecimal(detail.min_price))}~${formatMoneyText(NumberUtils.toStringDecimal(detail.max_price))}"
        }
        // A price_unit of "2" prices per piece (件); any other value uses the weight unit from
        // UnitUtils.
        if (detail.price_unit == "2") {
            tv_price_unit.text = "/件"
        } else {
            tv_price_unit.text = "/${UnitUtils.getWeightUnit()}"
        }
        if (!detail.less_buy.isNullOrEmpty()) {
            tv_less_buy.visibility = View.VISIBLE
            // Uses the same unit rule with 起批 appended, so less_buy "10" with price_unit "2" reads
            // 10件起批.
            tv_less_buy.text = "${detail.less_buy}${if (detail.price_unit == "2") "件" else UnitUtils.getWeightUnit()}起批"
        } else {
            tv_less_buy.visibility = View.GONE
        }
        tv_sold_num.text = detail.sold_num
        tv_product_name.text = detail.shop_product_name
        //标签
        var tagList = ArrayList<TagEntity>()
        // A mode containing a comma produces no delivery tag. A single mode containing "0" gives
        // the self-pick-only tag, and any other single mode gives the delivery-only tag.
        // delivery_mode is force-unwrapped.
        detail.delivery_mode.let {
            if (!it!!.contains(",")) {
                if (it!!.contains("0")) {
                    var entity = TagEntity()
                    entity.type = Tag_only_self_pick
                    entity.content = "仅自提"
                    tagList.add(entity)
                } else {
                    var entity = TagEntity()
                    entity.type = Tag_only_delivery
                    entity.content = "仅配送"
                    tagList.add(entity)
                }
            }
        }
        if (detail.price_unit == "2") {
            // The package-weight tag applies only to per-piece pricing with a nonzero converted
            // weight. It shows the weight per piece and a unit price of min_price divided by
            // package_weight, so a min_price of 10 and a weight of 2 give 约￥5 per weight unit.
            if (NumberUtils.toDouble(UnitUtils.getWeightWithUnit(detail.package_weight)) != 0.0) {
                var entity = TagEntity()
                entity.type = Tag_package_weight
                entity.content = "每件约${NumberUtils.toStringDecimal(detail.package_weight)}${UnitUtils.getWeightUnit()} | 约￥${NumberUtils.toStringDecimal(NumberUtils.div(detail.min_price, detail.package_weight))}/${UnitUtils.getWeightUnit()}"
                tagList.add(entity)
            }
        }

        // Free-text tags are added last with the normal type, after any delivery and weight tags.
        if (!detail.tags.isNullOrEmpty()) {
            detail.tags!!.forEach {
                var entity = TagEntity()
                entity.type = Tag_normal
                entity.content = it
                tagList.add(entity)
            }
        }
        updateTag(tagList)
        if (!detail.descript.isNullOrEmpty()) {
            tv_desc.visibility = View.VISIBLE
            tv_desc.text = "${detail.descript}"
        } else {
            tv_desc.visibility = View.GONE
        }
        if (!detail.stock.isNullOrEmpty()) {
            tv_stock.visibility = View.VISIBLE
            tv_stock.text = "库存:${NumberUtils.toStringDecimal(detail.stock)}"
        } else {
            tv_stock.visibility = View.GONE
        }
        // Each rich-content entry becomes one row in rv_content through ContentAdapter; an empty
        // list hides the whole section.
        if (detail.textAndImageList.isNotEmpty()) {
            ll_content.visibility = View.VISIBLE
            rv_content.layoutManager = LinearLayoutManager(this)
            rv_content.adapter = ContentAdapter(detail.textAndImageList)
        } else {
            ll_content.visibility = View.GONE
        }
        tv_back.setOnClickListener {
            onBackPressed()
        }
        // This is the only path that sets RESULT_OK. tv_back and the toolbar back icon finish
        // without setting a result, so the caller receives Activity's default RESULT_CANCELED.
        tv_save.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun initToolbar() {
        // Inflates a custom toolbar, wires its back icon to finish and its title, then hands it to
        // setToolbarContainer.
        var toolbar = layoutInflater.inflate(R.layout.layout_toolbar_common3, null)
        toolbar.findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        toolbar.findViewById<TextView>(R.id.tv_title_toolbar3).text = "商品预览"
        setToolbarContainer(toolbar)

    }

    fun getSelfPickPointData() {
        // Requests the mention list with arguments "", 0 and 15 and shows only the name of the
        // first entry. A null result changes nothing, and an empty list hides the self-pick row.
        StoreService.getCustomMentionList("", 0, 15)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<MentionEntity>>() {
                    override fun onSucceed(t: ListData<MentionEntity>?) {
                        if (t != null) {
                            if (!t.list.isEmpty()) {
                                ll_self_pick.visibility = View.VISIBLE
                                var mentionEntity = t.list.get(0)
                                tv_self_pick_address.text = mentionEntity.name
                            } else {
                                ll_self_pick.visibility = View.GONE
                            }

                        }
                    }
                })
    }

    private fun initBanner(advertEntityList: MutableList<AdvertEntity>) {
        var list = ArrayList<String?>()
        for (item in advertEntityList) {
            list.add(item.img_url)
        }
        // The banner calls this loader for each path in the list set below, and Glide loads the
        // path into the given ImageView.
        banner_img.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                Glide.with(this@StoreProductPreviewActivity)
                        .load(path)
                        .into(imageView)
            }
        })
                .setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                .setIndicatorGravity(BannerConfig.CENTER)
        // Only page selection matters here: it keeps the 图片(n/total) counter in step with the
        // visible image.
        banner_img.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                tv_img.text = "图片(${position + 1}/${detail.imageList!!.size})"
            }
        })
        // Images are set before start so the banner has its pages when it begins cycling.
        banner_img.setImages(list)
                .start()
    }

    /**
     * Holds one chip: type is one of the Tag_ constants and content is the text shown.
     */
    class TagEntity {
        var type: String = ""
        var content: String = ""
    }

    private fun updateTag(tagList: ArrayList<TagEntity>) {
        // Hides the layout when there are no tags. removeAllViews clears earlier chips so a
        // repeated call does not duplicate them.
        flow_layout_tag.visibility = if (tagList.isEmpty()) View.GONE else View.VISIBLE
        flow_layout_tag.removeAllViews()
        flow_layout_tag.SetMarginHorizontal(DensityUtil.dip2px(this@StoreProductPreviewActivity, 4f))
        flow_layout_tag.SetMarginVertical(DensityUtil.dip2px(this@StoreProductPreviewActivity, 4f))
        for (item in tagList) {
            val contentView = LayoutInflater.from(this@StoreProductPreviewActivity).inflate(R.layout.item_store_product_detail_tag, null, false)
            val tv_content = contentView.findViewById<RoundTextView>(R.id.tv_content_storeProductDetailTagItem)
            val iv_delete = contentView.findViewById<ImageView>(R.id.iv_delete_storeProductDetailTagItem)
            // The delete icon in the shared tag layout stays hidden because chips in the preview
            // cannot be edited.
            iv_delete.visibility = View.GONE
            tv_content.text = item.content
            // The delivery and self-pick chips get a colored stroke and text on white. The
            // package-weight chip changes text and background but not stroke, and Tag_normal keeps
            // the layout's default look.
            when (item.type) {
                Tag_only_delivery -> {
                    tv_content.setRvStrokeColor(ContextCompat.getColor(this@StoreProductPreviewActivity, R.color.color_0CC276))
                    tv_content.setTextColor(ContextCompat.getColor(this@StoreProductPreviewActivity, R.color.color_0CC276))
                    tv_content.setRvBackgroundColor(ContextCompat.getColor(this@StoreProductPreviewActivity, R.color.white))
                }
                Tag_only_self_pick -> {
                    tv_content.setRvStrokeColor(ContextCompat.getColor(this@StoreProductPreviewActivity, R.color.color_ff6000))
                    tv_content.setTextColor(ContextCompat.getColor(this@StoreProductPreviewActivity, R.color.color_ff6000))
                    tv_content.setRvBackgroundColor(ContextCompat.getColor(this@StoreProductPreviewActivity, R.color.white))
                }
                Tag_package_weight -> {
                    tv_content.setTextColor(ContextCompat.getColor(this@StoreProductPreviewActivity, R.color.color_783B1B))
                    tv_content.setRvBackgroundColor(ContextCompat.getColor(this@StoreProductPreviewActivity, R.color.color_F6ECD9))
                }
                Tag_normal -> {

                }
            }

            flow_layout_tag.addView(contentView)
        }
    }

    /**
     * Loads the store header. If the image URL is null or fails to load, the default store icon is
     * shown.
     */
    fun getStoreDetail() {
        StoreService.getStoreDetail()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreDetailResult>() {
                    override fun onSucceed(t: StoreDetailResult?) {
                        if (t != null) {
                            Glide.with(activity)
                                    .load(t.img?.url)
                                    .placeholder(R.mipmap.ic_store_default)
                                    .error(R.mipmap.ic_store_default)
                                    .into(iv_store_img)
                            tv_store_name.text = t.name
                            // An is_24_hours value of "1" shows all-day hours; any other value
                            // joins the start and end times with a hyphen.
                            if (t.is_24_hours == "1") {
                                tv_store_time.text = "营业时间: 全天"
                            } else {
                                tv_store_time.text = "营业时间: ${t.business_hours_start}-${t.business_hours_end}"
                            }
                        }
                    }

                    // Supplies this activity as the Context that HttpObserver's progress dialog
                    // hook asks for.
                    override fun showProgressDialog(): Context {
                        return this@StoreProductPreviewActivity
                    }
                })
    }

    /**
     * Binds each rich-content entry to a row that shows either an image or a text block.
     */
    class ContentAdapter(data: ArrayList<StoreProductTextAndImageEntity>) : BaseQuickAdapter<StoreProductTextAndImageEntity, BaseViewHolder>(R.layout.item_store_product_text_and_image_for_preview, data) {


        override fun convert(helper: BaseViewHolder, item: StoreProductTextAndImageEntity) {
            // Type "1" shows only the image, with the default product icon as placeholder and
            // error image. Type "2" shows only the description text.
            if (item.type == "1") {//图片
                helper.setGone(R.id.tv_text, true)
                helper.setGone(R.id.iv_image, false)
                var iv_image = helper.getView<ImageView>(R.id.iv_image)
                Glide.with(context)
                        .load(item.imgUrl)
                        .error(R.mipmap.ic_product_default)
                        .placeholder(R.mipmap.ic_product_default)
                        .into(iv_image)
            } else if (item.type == "2") {//文字
                helper.setGone(R.id.tv_text, false)
                helper.setGone(R.id.iv_image, true)
                helper.setText(R.id.tv_text, item.desc)
            }
        }
    }
}
