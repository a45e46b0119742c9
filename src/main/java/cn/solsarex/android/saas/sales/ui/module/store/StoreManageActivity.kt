/*
 * Shows a store's summary and links to its settings, page setup and WeChat mini-program sharing.
 * Store details load on every resume and again on each StoreDetailChangeEvent. Each successful
 * load saves the result in storeDetail and fills in the avatar, name, creation date and template
 * labels. The go-to-store, banner and QR-code actions do nothing until storeDetail is set, because
 * their mini-program path carries its id. Sharing first fetches share data from the server, then
 * builds a WeChat mini-program card from the returned title and base64 image. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreDetailResult
import cn.solsarex.android.saas.sales.entity.StoreShareResult
import cn.solsarex.android.saas.sales.entity.event.StoreDetailChangeEvent
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreQRCodeDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.FileUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.ShareUtil
import cn.solsarex.android.saas.sales.util.WXUtils

import com.blankj.utilcode.util.AppUtils
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoreManageActivity : ToolbarActivity() {

    /**
     * Last store detail that loaded successfully. It stays null until the first onLoad succeeds,
     * and later loads replace it but never clear it.
     */
    var storeDetail: StoreDetailResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_manage)
        // EventBus throws if the same subscriber registers twice, so the isRegistered check guards
        // the register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
    }


    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate refreshes the screen each time the user comes back
        // from the settings screens it opens.
        onLoad()
    }

    fun initView() {
        // The toolbar is inflated without a parent and handed to setToolbarContainer. Its
        // right-hand text acts as the QR-code share button.
        layoutInflater.inflate(R.layout.layout_toolbar_common3, null).apply {
            findViewById<ImageView>(R.id.iv_back).setOnClickListener {
                finish()
            }

            findViewById<TextView>(R.id.tv_title).apply {
                text = "店铺设置"
            }
            findViewById<TextView>(R.id.tv_right1).apply {
                visibility = View.VISIBLE
                text = "分享"
                setTextColor(ContextCompat.getColor(this@StoreManageActivity, R.color.color_111928))
                setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_qr_code_new, 0, 0)
                // A tap before the first load finishes is ignored, since the dialog is built from
                // the store's name, image and QR code URL.
                setOnClickListener {
                    if (storeDetail != null)
                        showQRCodeDialog()
                }
            }
            setToolbarContainer(this)
        }

         findViewById<RoundTextView>(R.id.tv_goto_store_storeManageActivity).setOnClickListener {
             if (storeDetail == null) return@setOnClickListener
             // Opens the store home page with the store id and isShare=1. Debug builds pass 2 as
             // the last argument and other builds pass 0, the same choice
             // shareStoreToBuyersProgram makes for wxMiniProgramType.
             WXUtils.wxLaunchMiniProgram(this,
                 "YOUR_MINI_PROGRAM_ID",
                 "subPackage_mall/pages/shop/shopIndex?id=${storeDetail?.id}&isShare=1",
                 if(AppUtils.isAppDebug()){
                     2
                 }else{
                     0
                 })
        }

        findViewById<RoundedImageView>(R.id.iv_banner_storeManageActivity).setOnClickListener {
            if (storeDetail == null) return@setOnClickListener
            loadShareData()
        }

        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            // The edit label and the store info row both open the settings screen without a type
            // argument.
            StoreSettingActivity.star(this)
        }
        findViewById<LinearLayout>(R.id.ll_store_info).setOnClickListener {
            StoreSettingActivity.star(this)
        }
        findViewById<LinearLayout>(R.id.ll_order_setting).setOnClickListener {
            StoreSettingActivity.star(this, StoreSettingActivity.Type_order)
        }
        findViewById<LinearLayout>(R.id.ll_auth_setting).setOnClickListener {
            StoreSettingActivity.star(this, StoreSettingActivity.Type_auth)
        }
        findViewById<LinearLayout>(R.id.ll_other_setting).setOnClickListener {
            StoreSettingActivity.star(this, StoreSettingActivity.Type_other)
        }

        findViewById<LinearLayout>(R.id.ll_page_setup).setOnClickListener {
            // Unlike the share entries, page setup opens even while storeDetail is still null, so
            // that screen can receive null.
            StorePageSetupActivity.star(this, storeDetail)
        }
    }

    /**
     * Fetches the store detail through ResponseTransformer and bindUntilDestroy, so the
     * subscription ends with the activity. A null result leaves both the views and storeDetail
     * unchanged. Called from onResume and from each change event.
     */
    fun onLoad() {
        StoreService.getStoreDetail()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreDetailResult>() {

            override fun showProgressDialog(): Context {
                return this@StoreManageActivity
            }

            override fun onSucceed(data: StoreDetailResult?) {
                data?.let {
                    this@StoreManageActivity.storeDetail = data

                    Glide.with(activity)
                            .load(it.img?.url)
                            .placeholder(R.mipmap.ic_store_default)
                            .error(R.mipmap.ic_store_default)
                            .into(findViewById<RoundedImageView>(R.id.iv_avatar_storeManageActivity))

                    findViewById<TextView>(R.id.tv_name_storeManageActivity).text = it.name
                    // The date label appends a suffix to create_time, and the template label puts
                    // a prefix before homepage_style, so a style of 3 shows as 模板3.
                    findViewById<TextView>(R.id.tv_date_storeManageActivity).text = "${it.create_time} 创建"
                    findViewById<TextView>(R.id.tv_page_setup).text = "模板${it.homepage_style}"
                }
            }
        })
    }

    private fun showQRCodeDialog() {
        // If the store has no image, the dialog gets an empty string instead of a URL. The
        // dialog's share callback goes through the same loadShareData path as the banner tap.
        val dialog = StoreQRCodeDialog.newInstance(if(storeDetail?.img == null) "" else storeDetail?.img?.url,storeDetail?.name,storeDetail?.xcx_qrcode_url)
        dialog.setOnClickListener(object : StoreQRCodeDialog.OnClickListener {
            override fun share() {
                //分享
                loadShareData()
            }
        })
        dialog.show(supportFragmentManager, "common")
    }

    /**
     * Requests share content from the server and passes its title and base64 image to
     * shareStoreToBuyersProgram. If the response data is null, nothing is shared.
     */
    fun loadShareData() {
        StoreService.shareCustomStore()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreShareResult>() {

                    override fun showProgressDialog(): Context {
                        return this@StoreManageActivity
                    }

                    override fun onSucceed(data: StoreShareResult?) {
                        data?.let {
                            shareStoreToBuyersProgram(
                                this@StoreManageActivity,
                                it.title,
                                it.image_base64
                            )
                        }
                    }
                })
    }

    /**
     * Builds and sends a WeChat mini-program card. msg serves as both text and title, the image
     * comes from decoding baseData, and wxPath points at the store home using the current
     * storeDetail id. The context parameter is not read.
     */
    fun shareStoreToBuyersProgram(
        context: Context?,
        msg: String?,
        baseData: String?
    ) {
        ToastUtils.show("正在分享中，请稍候")
        val wechat: Platform = ShareSDK.getPlatform(Wechat.NAME)
        val shareParams = Platform.ShareParams()
        shareParams.setText(msg)
        shareParams.title = msg
        shareParams.setUrl("https://www.shop.example/")
        // An empty string, or one that FileUtils cannot turn into a bitmap, leaves imageData
        // unset, and the card is shared without an image.
        if (!TextUtils.isEmpty(baseData)) {
            val bitmap = FileUtils.baseToBitmap(baseData!!)
            if (null != bitmap)
                shareParams.imageData = bitmap
        }
        shareParams.wxPath = "subPackage_mall/pages/shop/shopIndex?id=${storeDetail?.id}&isShare=1"
        // Uses the same debug-versus-release values as the go-to-store button, so both paths pass
        // the same type.
        shareParams.wxMiniProgramType =
            if (AppUtils.isAppDebug())
                2
            else
                0
        shareParams.wxWithShareTicket = false
        shareParams.shareType = 11   //微信小程序卡片
        // ShareUtil receives the platform callbacks that report how the share call ended.
        wechat.setPlatformActionListener(ShareUtil())
        wechat.share(shareParams)
    }

    companion object {
        /**
         * Starts the screen with no extras. Everything it shows is loaded from StoreService.
         */
        fun star(context: Context) = context.startActivity(Intent(context, StoreManageActivity::class.java))
    }

    /**
     * Delivered on the main thread because onLoad's success handler updates views. Every
     * StoreDetailChangeEvent triggers a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StoreDetailChangeEvent) {
        onLoad()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the bus drops its reference to the
        // destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
