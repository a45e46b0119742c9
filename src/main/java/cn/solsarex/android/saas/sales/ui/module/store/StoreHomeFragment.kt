/*
 * Drives the store home screen: onInit wires the header, the date-range picker and every
 * navigation entry, and onLoad starts getStoreState. getStoreState uses the open and ban flags to
 * pick which overlay panel shows. Only for an open store does it go on to getStoreDetailData and
 * getStoreStatistics, which run side by side and fill the counts and totals. storeDetail,
 * start_date and end_date are shared state: the detail request writes storeDetail, which the QR
 * dialog and WeChat share read, and the date picker rewrites the range used by the statistics
 * request and the data-center entries. Sharing runs from the dialog to loadShareData to
 * shareStoreToBuyersProgram.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.ProgressFragment
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.StoreDetailResult
import cn.solsarex.android.saas.sales.entity.StoreOpenResult
import cn.solsarex.android.saas.sales.entity.StoreShareResult
import cn.solsarex.android.saas.sales.entity.StoreStatisticsResult
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.module.HelpCenterWebViewActivity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreQRCodeDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.FileUtils
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.ShareUtil
import cn.solsarex.android.saas.sales.util.TimeUtil

import com.blankj.utilcode.util.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

import java.io.Serializable

/**
 * 自定义店铺-店铺主页
 */
class StoreHomeFragment : ProgressFragment() {

    /**
     * Starts as an empty result and is replaced only by a successful detail response. A later
     * code-104 failure leaves the previous value in place, so the QR dialog and share may still
     * read an older store.
     */
    var storeDetail = StoreDetailResult()

    /**
     * Both ends start from the same TimeUtil.getDate() value and change only together, through the
     * picker's confirm callback.
     */
    var start_date = TimeUtil.getDate()
    var end_date = TimeUtil.getDate()

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        //修改状态栏
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity)
        // Sizes the spacer view to the status bar so the header sits below it.
        requireView().findViewById<View>(R.id.view_status).apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).also {
                // Layout params heights are in pixels, so 28 px is the fallback when the utility
                // reports a height of 0.
                it.height = if (statusBarHeight == 0) 28 else statusBarHeight
            }
        }

        //头部渐变色
        requireView().findViewById<NestedScrollView>(R.id.nsv_view).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            // Despite the comments, this is a two-state switch with no interpolation. Offset 0
            // gives a transparent header, and any other offset, even 1 px, gives solid white.
            override fun onScrollChange(view: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                if (scrollY == 0) {
                    //渐变色
                    requireView().findViewById<LinearLayout>(R.id.view_head).setBackgroundColor(Color.TRANSPARENT)
                } else {
                    //渐变色
                    requireView().findViewById<LinearLayout>(R.id.view_head).setBackgroundColor(Color.WHITE)
                }
            }
        })

        //返回
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            requireActivity().onBackPressed()
        }

        requireView().findViewById<RoundTextView>(R.id.tv_no_store_go_send_product).setOnClickListener {
            StoreProductDetailActivity.star(requireContext())
        }

        //店铺名称编辑
        requireView().findViewById<TextView>(R.id.tv_store_name).setOnClickListener {
            StoreSettingActivity.star(requireContext())
        }

        //分享店铺
        requireView().findViewById<RoundTextView>(R.id.tv_share_store).setOnClickListener {
            // Runs the dialog even before the detail request finishes, because storeDetail is
            // never null.
            if (storeDetail != null) {
                showQRCodeDialog()
            }
        }

        requireView().findViewById<TextView>(R.id.tv_date).setOnClickListener {
            // The trailing numeric and boolean arguments are passed straight to DateSelectUtils
            // and keep its picker mode.
            DateSelectUtils(requireContext()).showDateDialog(start_date, end_date,
                    object : DateSelectUtils.Listener {
                        override fun onConfirm(start: String?, end: String?) {
                            // A null bound from the picker becomes an empty string. That string is
                            // then shown in the label and sent to the statistics request as is.
                            start_date = start.orEmpty()
                            end_date = end.orEmpty()
                            requireView().findViewById<TextView>(R.id.tv_date).text = "${start_date} 至 ${end_date}"
                            // Only the statistics reload here; the store detail counts do not
                            // depend on the date range.
                            getStoreStatistics()
                        }
                    }, 0, false, 0, true, 1)
        }
        // Shows the initial range right away, before the user picks, so the label and the first
        // statistics request agree.
        requireView().findViewById<TextView>(R.id.tv_date).text = "${start_date} 至 ${end_date}"

        //交易金额
        requireView().findViewById<LinearLayout>(R.id.ll_deal_amount).setOnClickListener {
            // Amount and count open the data center with 0 and customers open it with 1. All three
            // carry the current range, so the next screen starts from the dates shown here.
            StoreDataCenterActivity.star(requireContext(), 0, start_date, end_date)
        }
        //交易笔数
        requireView().findViewById<LinearLayout>(R.id.ll_deal_count).setOnClickListener {
            StoreDataCenterActivity.star(requireContext(), 0, start_date, end_date)
        }
        //交易顾客
        requireView().findViewById<LinearLayout>(R.id.ll_deal_custom).setOnClickListener {
            StoreDataCenterActivity.star(requireContext(), 1, start_date, end_date)
        }
        //访客量
        requireView().findViewById<LinearLayout>(R.id.ll_order_visitor).setOnClickListener {
            StoreVisitorListActivity.star(requireContext(), start_date, end_date)
        }
        //全部订单
        requireView().findViewById<TextView>(R.id.tv_all_order).setOnClickListener {
            StoreOrderManageActivity.star(requireContext())
        }
        //待确认订单
        requireView().findViewById<LinearLayout>(R.id.ll_order_wait_confirm).setOnClickListener {
            // The order list is opened with a filter argument; wait-to-send and wait-to-pick share
            // the third argument 2 and differ only in the fourth (1 versus 2).
            StoreOrderManageActivity.star(requireContext(), null, null, 1)
        }
        //待发货订单
        requireView().findViewById<LinearLayout>(R.id.ll_order_wait_send).setOnClickListener {
            StoreOrderManageActivity.star(requireContext(), null, null, 2, 1)
        }
        //待取货订单
        requireView().findViewById<LinearLayout>(R.id.ll_order_wait_pick).setOnClickListener {
            StoreOrderManageActivity.star(requireContext(), null, null, 2, 2)
        }
        //退货通知单
        requireView().findViewById<LinearLayout>(R.id.ll_order_return).setOnClickListener {
            StoreReturnManageActivity.star(requireContext())
        }
        //在售商品
        requireView().findViewById<LinearLayout>(R.id.ll_product_selling).setOnClickListener {
            StoreProductManageActivity.star(requireContext())
        }
        //下架商品
        requireView().findViewById<LinearLayout>(R.id.ll_product_down).setOnClickListener {
            StoreProductManageActivity.star(requireContext(), 1)
        }
        //发布商品
        requireView().findViewById<LinearLayout>(R.id.ll_product_send).setOnClickListener {
            StoreProductDetailActivity.star(requireContext())
        }

        //帮助中心
        requireView().findViewById<TextView>(R.id.tv_help_center).setOnClickListener {
            // The help page address is BASE_URL plus a fixed path. HttpUtils.headParams is passed
            // along as request headers.
            HelpCenterWebViewActivity.start(requireContext(), R.style.AppTheme, SaasSalesApp.BASE_URL + "/helpRevision/customStore", HttpUtils.headParams, "帮助中心")
        }

        //扫码收款
        requireView().findViewById<LinearLayout>(R.id.ll_scan).setOnClickListener {
            StoreScanActivity.start(requireContext())
        }

        //订单
        requireView().findViewById<LinearLayout>(R.id.ll_order).setOnClickListener {
            StoreOrderManageActivity.star(requireContext())
        }
        //退货通知单
        requireView().findViewById<LinearLayout>(R.id.ll_return).setOnClickListener {
            StoreReturnManageActivity.star(requireContext())
        }
        //差异通知单
        requireView().findViewById<LinearLayout>(R.id.ll_diff).setOnClickListener {
            StoreDiffManageActivity.star(requireContext())
        }
        //商品管理
        requireView().findViewById<LinearLayout>(R.id.ll_product).setOnClickListener {
            StoreProductManageActivity.star(requireContext())
        }
        //自提点管理
        requireView().findViewById<LinearLayout>(R.id.ll_self_pick).setOnClickListener {
            StoreSelfPickupPointManageActivity.star(requireContext())
        }
        //顾客管理
        requireView().findViewById<LinearLayout>(R.id.ll_custom_manage).setOnClickListener {
            StoreCustomerManageActivity.start(requireContext())
        }
        //价格等级设置
        requireView().findViewById<LinearLayout>(R.id.ll_custom_type_and_level).setOnClickListener {
            StorePriceLevelSettingActivity.start(requireContext())
        }
        //店铺设置
        requireView().findViewById<LinearLayout>(R.id.ll_store_setting).setOnClickListener {
            StoreManageActivity.star(requireContext())
        }
        //商品分类
        requireView().findViewById<LinearLayout>(R.id.ll_store_cat).setOnClickListener {
            StoreCategoryManageActivity.star(requireContext())
        }
        //市场管理
        requireView().findViewById<LinearLayout>(R.id.ll_market).setOnClickListener {
            StoreMarketManageActivity.star(requireContext())
        }
        //数据中心
        requireView().findViewById<LinearLayout>(R.id.ll_store_data).setOnClickListener {
            StoreDataCenterActivity.star(requireContext())
        }

        //无店铺返回
        requireView().findViewById<ImageView>(R.id.iv_no_store_back).setOnClickListener {
            // Unlike iv_back, which goes through onBackPressed, this closes the host activity
            // outright.
            requireActivity().finish()
        }

        // Seeds the banner with a single placeholder entry, so exactly one slide is shown.
        initBanner(arrayListOf(""))
    }

    override fun onLoad() {
        // The only entry point for network loading; everything else on the page is fetched from
        // getStoreState's success path.
        getStoreState()
    }

    fun getStoreState() {
        StoreService.getStoreState()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreOpenResult>() {
                    override fun onSucceed(t: StoreOpenResult?) {
                        if (t != null) {
                            // A closed store shows the no-store panel and stops here, so the
                            // detail and statistics requests are never made.
                            if ("0" == t.is_open) {
                                //未开启
                                requireView().findViewById<RelativeLayout>(R.id.rl_no_store).visibility = View.VISIBLE
                                requireView().findViewById<RelativeLayout>(R.id.rl_ban).visibility = View.GONE
                            } else {
                                //已开启
                                requireView().findViewById<RelativeLayout>(R.id.rl_no_store).visibility = View.GONE
                                // A banned store still loads detail and statistics below; the ban
                                // panel is only an overlay set with the fixed notice text.
                                if ("1" == t.is_ban) {
                                    //店铺被封禁
                                    requireView().findViewById<RelativeLayout>(R.id.rl_ban).visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tv_ban_content).text = "您的店铺涉及到违规内容，如有疑问请联系示例公司销售人员或拨打官方电话400-000-0000"
                                } else {
                                    requireView().findViewById<RelativeLayout>(R.id.rl_ban).visibility = View.GONE
                                }

                                // The two requests are independent and may finish in either order;
                                // each fills its own views.
                                getStoreDetailData()
                                getStoreStatistics()
                            }
                        }
                    }

                    override fun showToast(): Boolean {
                        // Returns false for every error, while the detail and statistics observers
                        // return false only for code 104.
                        return false
                    }

                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: StoreOpenResult?) {
                        super.onApiException(context, code, errMsg, t)

                        // Code 118 shows the ban panel with the server's message. Any other error
                        // code, including a null one, shows the no-store panel, and rl_ban keeps
                        // whatever visibility it had.
                        if (code != null && 118 == code) {
                            requireView().findViewById<RelativeLayout>(R.id.rl_no_store).visibility = View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.rl_ban).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_ban_content).text = errMsg
                        } else {
                            //未开启
                            requireView().findViewById<RelativeLayout>(R.id.rl_no_store).visibility = View.VISIBLE
                        }
                    }
                })
    }

    private fun initBanner(advertEntityList: List<String>) {
        // Builds one empty string per entry, so only the slide count comes from the argument; for
        // arrayListOf("") that is one slide.
        val list = arrayListOf<String>()
        advertEntityList.forEach {
            list.add("")
        }
        requireView().findViewById<Banner>(R.id.banner_ad).setImageLoader(object : ImageLoader() {
            // Ignores the path object and always loads the bundled online-pay image with 12 px
            // rounded corners, so every slide looks the same.
            override fun displayImage(context: Context, o: Any, imageView: ImageView) {
                val r = RoundedCorners(12)
                val options = RequestOptions()
                options.transform(r)
                Glide.with(this@StoreHomeFragment).load(R.mipmap.ic_store_banner_online_pay).apply(options).into(imageView)
            }
        }).setBannerStyle(BannerConfig.CIRCLE_INDICATOR).setIndicatorGravity(BannerConfig.CENTER)

        //广告点击
        requireView().findViewById<Banner>(R.id.banner_ad).setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                // Guards against a position past the list's end; with one entry, only position 0
                // goes on to open the apply page.
                if (advertEntityList.isNullOrEmpty() || advertEntityList.size <= position) {
                    return
                }

                startActivity(Intent().also {
                    it.setClass(requireContext(), ScanPayApplyActivity::class.java)
                    it.putExtra("url", Constant.ONLINE_PAY_APPLY_INTRODUCE_URL)
                    it.putExtra("title", "扫码收款")
                    // The header map is cast to Serializable so it can travel as an intent extra.
                    it.putExtra("headers", HttpUtils.headParams as Serializable)
                    it.putExtra("type", 0)
                })
            }
        })
        requireView().findViewById<Banner>(R.id.banner_ad).setImages(list).start()
    }

    fun getStoreDetailData() {
        StoreService.getStoreDetail()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreDetailResult>() {
                    override fun onSucceed(t: StoreDetailResult?) {
                        if (t != null) {
                            // Saved before the views are filled, so the share flow can read the id
                            // as soon as this callback runs.
                            storeDetail = t

                            Glide.with(requireContext())
                                    .load(t.img?.url)
                                    .placeholder(R.mipmap.ic_store_default)
                                    .error(R.mipmap.ic_store_default)
                                    .into(requireView().findViewById<RoundedImageView>(R.id.iv_avatar))

                            //店铺名称
                            requireView().findViewById<TextView>(R.id.tv_store_name).text = t.name
                            //在售商品数
                            requireView().findViewById<TextView>(R.id.tv_product_selling_count).text = t.up_product_count
                            //下架商品数
                            requireView().findViewById<TextView>(R.id.tv_product_down_count).text = t.down_product_count
                            //待确认订单数
                            requireView().findViewById<TextView>(R.id.tv_order_wait_confirm_count).text = t.wait_deal_count
                            //待发货订单数
                            requireView().findViewById<TextView>(R.id.tv_order_wait_send_count).text = t.wait_send_count
                            //待取货订单数
                            requireView().findViewById<TextView>(R.id.tv_order_wait_pick_count).text = t.wait_take_count
                            //退货通知数
                            requireView().findViewById<TextView>(R.id.tv_order_return_count).text = t.wait_refund_count

                            // The online-pay banner is an upsell: it is hidden once the service
                            // flag is "1" and shown for any other value, including null.
                            if ("1" == t.is_open_online_payment_service) {
                                requireView().findViewById<Banner>(R.id.banner_ad).visibility = View.GONE
                            } else {
                                requireView().findViewById<Banner>(R.id.banner_ad).visibility = View.VISIBLE
                            }
                        }
                    }

                    override fun showToast(code: Int?): Boolean {
                        // Suppresses the toast only for code 104, which onApiException below
                        // handles by showing dashes; every other error, or a missing code, toasts.
                        return code == null || 104 != code
                    }

                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: StoreDetailResult?) {
                        super.onApiException(context, code, errMsg, t)
                        // For code 104 the header shows the default avatar and every count becomes
                        // "-"; the banner is hidden as well.
                        if (code != null && 104 == code) {

                            Glide.with(requireContext())
                                    .load(R.mipmap.ic_store_default)
                                    .placeholder(R.mipmap.ic_store_default)
                                    .error(R.mipmap.ic_store_default)
                                    .into(requireView().findViewById<RoundedImageView>(R.id.iv_avatar))

                            //店铺名称
                            requireView().findViewById<TextView>(R.id.tv_store_name).text = "-"
                            //在售商品数
                            requireView().findViewById<TextView>(R.id.tv_product_selling_count).text = "-"
                            //下架商品数
                            requireView().findViewById<TextView>(R.id.tv_product_down_count).text = "-"
                            //待确认订单数
                            requireView().findViewById<TextView>(R.id.tv_order_wait_confirm_count).text = "-"
                            //待发货订单数
                            requireView().findViewById<TextView>(R.id.tv_order_wait_send_count).text = "-"
                            //待取货订单数
                            requireView().findViewById<TextView>(R.id.tv_order_wait_pick_count).text = "-"
                            //退货通知数
                            requireView().findViewById<TextView>(R.id.tv_order_return_count).text = "-"

                            requireView().findViewById<Banner>(R.id.banner_ad).visibility = View.GONE
                        }
                    }
                })
    }

    fun getStoreStatistics() {
        StoreService.getStoreStatistics(start_date, end_date)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreStatisticsResult>() {
                    override fun onSucceed(t: StoreStatisticsResult?) {
                        if (t != null) {
                            //交易金额
                            if (NumberUtils.toDouble(t.total_amount) > 0.0) {
                                requireView().findViewById<TextView>(R.id.tv_deal_amount).text = formatMoneyText(t.total_amount, false, 0.0f, false)
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_deal_amount).text = t.total_amount
                            }
                            //交易笔数
                            requireView().findViewById<TextView>(R.id.tv_deal_count).text = t.total_num
                            //交易顾客
                            requireView().findViewById<TextView>(R.id.tv_deal_custom).text = t.total_custom
                            //访客量
                            requireView().findViewById<TextView>(R.id.tv_order_visitor).text = t.total_view
                        }
                    }

                    override fun showToast(code: Int?): Boolean {
                        // Same rule as the detail request: code 104 is silent and turned into
                        // dashes, and anything else toasts.
                        return code == null || 104 != code
                    }

                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: StoreStatisticsResult?) {
                        super.onApiException(context, code, errMsg, t)
                        if (code != null && 104 == code) {
                            //交易金额
                            requireView().findViewById<TextView>(R.id.tv_deal_amount).text = "-"
                            //交易笔数
                            requireView().findViewById<TextView>(R.id.tv_deal_count).text = "-"
                            //交易顾客
                            requireView().findViewById<TextView>(R.id.tv_deal_custom).text = "-"
                            // Visitor count also falls back to "-", matching the three totals
                            // above.
                            requireView().findViewById<TextView>(R.id.tv_order_visitor).text = "-"
                        }
                    }
                })
    }

    private fun showQRCodeDialog() {
        // A missing image gives an empty string; the name and mini-program QR address pass through
        // as they are, null included.
        val dialog = StoreQRCodeDialog.newInstance((if (storeDetail?.img == null) "" else storeDetail?.img?.url), storeDetail?.name, storeDetail?.xcx_qrcode_url)
        dialog.setOnClickListener(object : StoreQRCodeDialog.OnClickListener {
            override fun share() {
                // Share data is fetched fresh each time the dialog's share action fires, not
                // cached from an earlier tap.
                loadShareData()
            }
        })
        // Shown through the child fragment manager, so the dialog is tied to this fragment's
        // lifecycle.
        dialog.show(childFragmentManager, "common")
    }

    fun loadShareData() {
        StoreService.shareCustomStore()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreShareResult>() {
                    override fun onSucceed(t: StoreShareResult?) {
                        if (t != null) {
                            // The server title becomes both the text and the title of the share,
                            // and its base64 image becomes the thumbnail.
                            shareStoreToBuyersProgram(requireContext(), t.title, t.image_base64)
                        }
                    }

                    override fun showProgressDialog(): Context {
                        // Gives the observer this fragment's context for its progress display
                        // during the share request.
                        return requireContext()
                    }
                })
    }

    fun shareStoreToBuyersProgram(context: Context?, msg: String?, baseData: String?, bitmap: Bitmap? = null) {
        // Needs a loaded detail; the empty initial storeDetail has no id, so a share before the
        // detail request succeeds stops with a toast.
        if (storeDetail?.id == null) {
            ToastUtils.show("店铺信息加载中，请稍后重试")
            return
        }
        ToastUtils.show("正在分享中，请稍候")

        val wechat = ShareSDK.getPlatform(Wechat.NAME)
        val sp = Platform.ShareParams()

        sp.text = msg
        sp.title = msg
        sp.url = "https://shop.example/"
        // The image is optional: an empty string, or a decode that returns null, leaves imageData
        // unset and the share goes out without a picture.
        if (!TextUtils.isEmpty(baseData)) {
            val bit = FileUtils.baseToBitmap(baseData!!)
            if (bit != null) {
                sp.imageData = bit
            }
        }
        // The store id comes from the last loaded detail. Sharing stops above while that id is
        // still null.
        sp.wxPath = "subPackage_mall/pages/shop/shopIndex?id=${storeDetail?.id}&isShare=1"
        // 调试包分享预览版小程序，正式包分享正式版
        sp.wxMiniProgramType = if (AppUtils.isAppDebug()) 2 else 0
        sp.isWxWithShareTicket = false
        sp.shareType = 11
        // The listener is attached before share so the platform's result callbacks reach
        // ShareUtil.
        wechat.platformActionListener = ShareUtil()
        wechat.share(sp)
    }

    /**
     * Fixed to true here.
     */
    override fun isOpenResumeLoad(): Boolean = true

    /**
     * Fixed to true for this screen.
     */
    override fun isLoadComplete(): Boolean =
        true

    /**
     * Every id looked up through requireView above must exist in this layout. A missing one makes
     * findViewById return null, and the call on it then throws.
     */
    override fun onCreateContentResId(): Int = R.layout.fragment_store_home
}
