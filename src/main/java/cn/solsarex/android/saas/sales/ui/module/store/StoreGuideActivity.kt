/*
 * Shows a store setup guide. On creation it asks the server whether the store is open. Only if it
 * is open does it fetch product and pickup-point counts. It then redraws the step buttons and
 * counters from the isShopCreate, productNum and pointNum fields. The share button fetches the
 * store detail once, keeps it in storeDetail, and opens a QR-code dialog. That dialog's share
 * action requests share data and sends a WeChat mini-program card through ShareSDK. EventBus
 * events for detail, product or pickup-point changes reload the data affected, and every request
 * is composed with bindUntilDestroy.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreBasicDataResult
import cn.solsarex.android.saas.sales.entity.StoreDetailResult
import cn.solsarex.android.saas.sales.entity.StoreOpenResult
import cn.solsarex.android.saas.sales.entity.StoreShareResult
import cn.solsarex.android.saas.sales.entity.event.StoreDetailChangeEvent
import cn.solsarex.android.saas.sales.entity.event.StoreProductChangeEvent
import cn.solsarex.android.saas.sales.entity.event.StoreSelfPickupPointChangeEvent
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreQRCodeDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.FileUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.ShareUtil

import com.blankj.utilcode.util.AppUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Deprecated("")
class StoreGuideActivity : BaseActivity() {

    companion object {
        /**
         * Starts the guide with a plain intent that carries no extras, because all state is loaded
         * from the server in onCreate.
         */
        fun star(context: Context) {
            context.startActivity(Intent(context, StoreGuideActivity::class.java))
        }
    }

    /**
     * Becomes true only after getStoreState reports is_open as "1". It gates the product and share
     * taps and picks the colours and weights used in refreshView.
     */
    var isShopCreate: Boolean = false
    /**
     * Parsed from the basic-data response. A value of 0 or less hides the matching counter text in
     * refreshView.
     */
    var productNum: Int = 0
    var pointNum: Int = 0
    /**
     * Detail used by the QR dialog and the mini-program path. Null means the next share tap must
     * fetch it, and a StoreDetailChangeEvent sets it back to null.
     */
    var storeDetail: StoreDetailResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before initView looks up views by id.
        setContentView(R.layout.layout_store_guide)
        StatusBarUtils.translucentStatusBar(this, true)
        StatusBarUtils.setStatusBarTextColor(this, true)

        // initData only starts an async request, and its callbacks call refreshView later, so the
        // click listeners are wired before any response arrives.
        initView()
        initData()

        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<RoundTextView>(R.id.tv_create_shop).setOnClickListener {
        }

        findViewById<RoundTextView>(R.id.tv_create_product).setOnClickListener {
            // isShopCreate stays false until loadStoreData succeeds, so taps made before the first
            // response also show the warning.
            if (!isShopCreate) {
                ToastUtils.setLogoToast("请先创建店铺", R.mipmap.ic_toast_warnning, 0)
            }
        }

        findViewById<RoundTextView>(R.id.tv_create_point).setOnClickListener {
        }

        findViewById<RoundTextView>(R.id.tv_share_shop).setOnClickListener {
            if (!isShopCreate) {
                ToastUtils.setLogoToast("请先创建店铺", R.mipmap.ic_toast_warnning, 0)
                return@setOnClickListener
            }

            // storeDetail is cached after the first successful load. The first tap fetches it and
            // opens the dialog from onSucceed. Later taps reuse the cached value without a
            // request until a detail change clears it.
            if (storeDetail == null) {
                loadStoreDetail()
            } else {
                showQRCodeDialog()
            }
        }
    }

    /**
     * Both callers set storeDetail before calling this. A missing image passes an empty string,
     * while the name and QR URL are passed through even when null.
     */
    private fun showQRCodeDialog() {
        val dialog = StoreQRCodeDialog.newInstance(if (storeDetail?.img == null) "" else storeDetail?.img?.url,
                storeDetail?.name, storeDetail?.xcx_qrcode_url)
        // Each share tap in the dialog makes a new share-data request, separate from the cached
        // detail.
        dialog.setOnClickListener(object : StoreQRCodeDialog.OnClickListener {
            override fun share() {
                loadShareData()
            }
        })

        dialog.show(supportFragmentManager, "common")
    }

    fun initData() {
        loadStoreData()
    }

    /**
     * Requests the share title and base64 image and passes both to shareStoreToBuyersProgram. A
     * null result ends the chain without sharing or showing any message.
     */
    fun loadShareData() {
        StoreService.shareCustomStore()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreShareResult>() {
                    override fun onSucceed(t: StoreShareResult?) {
                        t?.let {
                            shareStoreToBuyersProgram(this@StoreGuideActivity, it.title, it.image_base64)
                        }
                    }

                    override fun showProgressDialog() = this@StoreGuideActivity
                })
    }

    //分享到微信买家小程序
    fun shareStoreToBuyersProgram(context: Context, msg: String?, baseData: String?) {

        ToastUtils.show("正在分享中，请稍候")

        // Uses the WeChat friends platform, and the share message fills both the text and the
        // title of the card.
        val platform = ShareSDK.getPlatform(Wechat.NAME)

        val sp = Platform.ShareParams()
        sp.setText(msg)
        sp.setTitle(msg)

        sp.setUrl("https://www.shop-share.example/")

        // The image is optional. A null or empty base64 string, or one that FileUtils cannot turn
        // into a bitmap, sends the card without image data.
        if (!TextUtils.isEmpty(baseData)) {
            // The !! cannot throw here, because TextUtils.isEmpty returns true for null.
            val bitmap = FileUtils.baseToBitmap(baseData!!)
            if (bitmap != null)
                sp.setImageData(bitmap)
        }

        //小程序路径
        sp.setWxPath("subPackage_mall/pages/shop/shopIndex?id=${storeDetail?.id}&isShare=1")

        //正式版:0，测试版:1，体验版:2
        sp.setWxMiniProgramType(if (AppUtils.isAppDebug()) 2 else 0)

        // No share ticket is requested for this card.
        sp.setWxWithShareTicket(false)
        //分享类型：小程序
        sp.setShareType(11)
        // A new ShareUtil instance receives this share's result callbacks and replaces any
        // listener set by an earlier share.
        platform.platformActionListener = ShareUtil() as PlatformActionListener
        platform.share(sp)
    }

    /**
     * Clears the cached detail so the next share tap fetches it again. It then reloads the store
     * state, which also reloads the counts when the store is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StoreDetailChangeEvent) {
        storeDetail = null
        loadStoreData()
    }

    /**
     * A product change only alters the counts, so only basic data is reloaded and isShopCreate
     * keeps its value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StoreProductChangeEvent) {
        loadStoreBasicData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StoreSelfPickupPointChangeEvent) {
        loadStoreBasicData()
    }

    /**
     * Derives every visual from the three fields alone, so running it again after any load gives
     * the same result for the same field values.
     */
    fun refreshView() {
        // The create-store row turns color_0CC276 with a finish icon once created, and
        // color_ff6000 otherwise. Passing 0 as the drawable removes the icon.
        findViewById<RoundLinearLayout>(R.id.ll_create_shop).setRvBackgroundColor(ContextCompat.getColor(this, if (isShopCreate) R.color.color_0CC276 else R.color.color_ff6000))
        findViewById<RoundTextView>(R.id.tv_create_shop).setCompoundDrawablesWithIntrinsicBounds(if (isShopCreate) R.mipmap.ic_store_guide_finish else 0, 0, 0, 0)
        findViewById<RoundTextView>(R.id.tv_create_shop).text = if (isShopCreate) "已创建" else "去创建"


        // Example: with productNum 3 the counter shows with the 3 coloured through Html.fromHtml.
        // With 0 it becomes GONE and takes no space.
        if (productNum > 0) {
            findViewById<TextView>(R.id.tv_product_num).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_product_num).text = Html.fromHtml("已添加 <font color='#0CC276'>$productNum</font> 件商品")
        } else {
            findViewById<TextView>(R.id.tv_product_num).visibility = View.GONE
        }

        // The product, pickup-point and share buttons follow one rule: bold with color_ff6000
        // stroke and text when the store exists, and normal weight with color_FFA874 otherwise.
        if (isShopCreate) {
            findViewById<RoundTextView>(R.id.tv_create_product).setRvStrokeColor(ContextCompat.getColor(this, R.color.color_ff6000))
            findViewById<RoundTextView>(R.id.tv_create_product).setTextColor(ContextCompat.getColor(this, R.color.color_ff6000))
            findViewById<RoundTextView>(R.id.tv_create_product).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            findViewById<RoundTextView>(R.id.tv_create_product).setRvStrokeColor(ContextCompat.getColor(this, R.color.color_FFA874))
            findViewById<RoundTextView>(R.id.tv_create_product).setTextColor(ContextCompat.getColor(this, R.color.color_FFA874))
            findViewById<RoundTextView>(R.id.tv_create_product).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }

        // The pickup-point counter follows the same show-or-hide rule as the product counter,
        // using pointNum.
        if (pointNum > 0) {
            findViewById<TextView>(R.id.tv_point_num).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_point_num).text = Html.fromHtml("已添加 <font color='#0CC276'>$pointNum</font> 个自提点")
        } else {
            findViewById<TextView>(R.id.tv_point_num).visibility = View.GONE
        }

        if (isShopCreate) {
            findViewById<RoundTextView>(R.id.tv_create_point).setRvStrokeColor(ContextCompat.getColor(this, R.color.color_ff6000))
            findViewById<RoundTextView>(R.id.tv_create_point).setTextColor(ContextCompat.getColor(this, R.color.color_ff6000))
            findViewById<RoundTextView>(R.id.tv_create_point).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            findViewById<RoundTextView>(R.id.tv_create_point).setRvStrokeColor(ContextCompat.getColor(this, R.color.color_FFA874))
            findViewById<RoundTextView>(R.id.tv_create_point).setTextColor(ContextCompat.getColor(this, R.color.color_FFA874))
            findViewById<RoundTextView>(R.id.tv_create_point).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }

        if (isShopCreate) {
            findViewById<RoundTextView>(R.id.tv_share_shop).setRvStrokeColor(ContextCompat.getColor(this, R.color.color_ff6000))
            findViewById<RoundTextView>(R.id.tv_share_shop).setTextColor(ContextCompat.getColor(this, R.color.color_ff6000))
            findViewById<RoundTextView>(R.id.tv_share_shop).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            findViewById<RoundTextView>(R.id.tv_share_shop).setRvStrokeColor(ContextCompat.getColor(this, R.color.color_FFA874))
            findViewById<RoundTextView>(R.id.tv_share_shop).setTextColor(ContextCompat.getColor(this, R.color.color_FFA874))
            findViewById<RoundTextView>(R.id.tv_share_shop).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    /**
     * Runs first from initData and again on a detail change. Success either chains to
     * loadStoreBasicData, which then calls refreshView, or calls refreshView directly.
     */
    fun loadStoreData() {
        StoreService.getStoreState()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreOpenResult>() {
                    override fun onSucceed(t: StoreOpenResult?) {
                        // Only the exact string "1" counts as created. A null result or any other
                        // value leaves the flag false and skips the count request, so the view is
                        // refreshed directly on this path.
                        isShopCreate = (t?.is_open == "1")

                        if (isShopCreate) {
                            loadStoreBasicData()
                        } else {
                            refreshView()
                        }
                    }

                    override fun showProgressDialog() = this@StoreGuideActivity
                })

    }

    /**
     * Both counts pass through NumberUtils.toInt. refreshView runs only for a non-null result, so
     * a null body leaves the earlier counts on screen.
     */
    fun loadStoreBasicData() {
        StoreService.getStoreBasicData()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreBasicDataResult>() {
                    override fun onSucceed(t: StoreBasicDataResult?) {
                        t?.let {
                            productNum = NumberUtils.toInt(it.product_count)
                            pointNum = NumberUtils.toInt(it.mention_count)

                            refreshView()
                        }
                    }

                    override fun showProgressDialog() = this@StoreGuideActivity
                })
    }

    /**
     * Called only while storeDetail is null. Success caches the result and opens the dialog, so
     * the tap that started the request still ends with the dialog shown. A null result caches
     * nothing, so the next tap requests again.
     */
    fun loadStoreDetail() {
        StoreService.getStoreDetail()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreDetailResult>() {
                    override fun onSucceed(t: StoreDetailResult?) {
                        t?.let {
                            storeDetail = it

                            showQRCodeDialog()
                        }
                    }

                    override fun showProgressDialog() = this@StoreGuideActivity
                })

    }

    /**
     * Mirrors the guarded register in onCreate, so this activity stops receiving events once it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
