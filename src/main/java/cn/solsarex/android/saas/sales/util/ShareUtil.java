/*
 * Builds and sends ShareSDK share requests to WeChat friends, WeChat moments, QQ and WeChat mini
 * programs, for web pages, plain images and business records such as orders, bills, receipts and
 * deliveries. Each public method follows the same steps: show a "sharing" toast, look up the
 * Platform by name, fill a fresh ShareParams, attach a listener, then call share(). Most methods
 * attach a new ShareUtil, whose callbacks only toast or log. shareCustomLogPostImage and the
 * BaseActivity overload of shareExtension attach anonymous listeners that, on success, report to
 * the backend through FinanceService or SalesOrderService, tied to the activity's lifetime. The
 * class has no fields, and the only stored value it reads is the company id from SpUtils in
 * shareBuyersToOweProgram.
 */
package cn.solsarex.android.saas.sales.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.ui.activity.BaseActivity;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder;
import cn.solsarex.android.saas.sales.service.FinanceService;
import cn.solsarex.android.saas.sales.service.SalesOrderService;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;

import java.util.HashMap;

/**
 * @描述 分享工具
 */
public class ShareUtil implements PlatformActionListener {

    /**
     * Sends a web-page share to whichever platform the order names; the order's URL fills both the
     * link and the title link, and its image is passed as a URL rather than as bitmap data.
     */
    public static void share(ShareOwedOrder shareOwedOrder) {
        // The toast is shown before the request is built, so it appears whether the share later
        // completes, fails or is cancelled.
        ToastUtils.show("正在分享中，请稍候");
        Platform platform = ShareSDK.getPlatform(shareOwedOrder.getPlatformName());
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(shareOwedOrder.getTitle());
        shareParams.setText(shareOwedOrder.getContent());
        shareParams.setUrl(shareOwedOrder.getUrl());
        shareParams.setTitleUrl(shareOwedOrder.getUrl());
        shareParams.setImageUrl(shareOwedOrder.getImg_url());
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        // The listener must be attached before share() so the result reaches it; a new ShareUtil
        // per call keeps calls independent, and its callbacks only toast.
        platform.setPlatformActionListener(new ShareUtil());
        platform.share(shareParams);
    }

    /**
     * 分享图片
     *
     * @param name
     * @param bitmap
     */
    public static void shareImage(String name, Bitmap bitmap) {
        ToastUtils.show("正在分享中，请稍候");
        Platform platform = ShareSDK.getPlatform(name);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // With a null bitmap no image data is set, and the request still goes out as an image
        // share.
        if (bitmap != null) {
            shareParams.setImageData(bitmap);
        }
        shareParams.setShareType(Platform.SHARE_IMAGE);
        platform.setPlatformActionListener(new ShareUtil());
        platform.share(shareParams);
    }

    /**
     * 分享打印日志动态图片
     *
     * @param name
     * @param bitmap
     */
    public static void shareCustomLogPostImage(BaseActivity activity, String name, Bitmap bitmap, String id) {
        ToastUtils.show("正在分享中，请稍候");
        Platform platform = ShareSDK.getPlatform(name);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        if (bitmap != null) {
            shareParams.setImageData(bitmap);
        }
        shareParams.setShareType(Platform.SHARE_IMAGE);
        // Unlike shareImage, this listener reports success to the backend through
        // customLogShareSucceed; errors and cancels are ignored, with no toast.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogUtils.d("分享成功");
                // The activity and id are captured from the outer call, and the report is bound to
                // that activity's lifetime inside customLogShareSucceed.
                customLogShareSucceed(activity, id);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        platform.share(shareParams);
    }

    /*********************************************小程序**********************************************************************/

    /**
     * 分享至微信小程序.
     *
     * @param name     平台名称
     * @param text     转发文本
     */
    public static void shareProgram(Context context, String name, String text) {
        ToastUtils.show("正在分享中，请稍候");
        Platform platform = ShareSDK.getPlatform(name);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(text);
        shareParams.setTitle(text);
        shareParams.setUrl("https://www.sales-app.example/");
        // BitmapFactory.decodeResource returns null when the resource cannot be decoded, which is
        // why the image is only set after the null check below.
        Bitmap sharePic = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_customer_share_bg);

        if (sharePic != null) {
            shareParams.setImageData(sharePic);
        }
        // 启动小程序
        shareParams.setWxMiniProgramType(0);
        // The mini-program type stays 0 here in every build, whereas the methods below pass 2 when
        // AppUtils.isAppDebug() is true and 0 otherwise.
        shareParams.setWxWithShareTicket(false);

        shareParams.setShareType(Platform.SHARE_WXMINIPROGRAM);

        platform.setPlatformActionListener(new ShareUtil());
        platform.share(shareParams);

    }

    /**
     * 债务人列表分享至小程序
     * pages/homeOrder/businessDetail?id=缓存当前所选公司的ID
     * &customId=customId
     *
     * @param context
     * @param text
     * @param customId
     */
    public static void shareBuyersToOweProgram(Context context, String text, String customId) {
        ToastUtils.show("正在分享中，请稍候");
        // The target is always WeChat friends, since mini-program cards are sent through the
        // Wechat platform here rather than a caller-chosen one.
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(text);
        shareParams.setTitle(text);
        shareParams.setUrl("https://www.sales-app.example/");
        Bitmap sharePic = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_customer_share_bg);
        if (sharePic != null) {
            shareParams.setImageData(sharePic);
        }
        // The path joins the company id cached under "sp_company_id" with the customer id,
        // unencoded; for example, company "12" and customId "c9" give
        // "pages/homeOrder/businessDetail?id=12&customId=c9". A null customId becomes the literal
        // text "null" through Java string concatenation.
        String miniProgramPath = "pages/homeOrder/businessDetail?id=" + SpUtils.getString("sp_company_id") + "&customId=" + customId;
        shareParams.setWxPath(miniProgramPath);
        // 启动小程序
        shareParams.setWxMiniProgramType(AppUtils.isAppDebug() ? 2 : 0);
        shareParams.setWxWithShareTicket(false);
        shareParams.setShareType(Platform.SHARE_WXMINIPROGRAM);
        platform.setPlatformActionListener(new ShareUtil());
        platform.share(shareParams);
    }

    /**
     * Shares a chain record as a mini-program card to the platform named by name, using the chain
     * background image; id goes into the page path and originId selects the mini program through
     * setWxUserName.
     */
    public static void shareSolitaireProgram(Context context, String name, String text, String id, String originId) {
        ToastUtils.show("正在分享中，请稍候");
        Platform platform = ShareSDK.getPlatform(name);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(text);
        shareParams.setTitle(text);
        shareParams.setUrl("https://www.sales-app.example/");
        Bitmap sharePic = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_solitaire_share_bg);

        if (sharePic != null) {
            shareParams.setImageData(sharePic);
        }
        // 启动小程序
        shareParams.setWxMiniProgramType(AppUtils.isAppDebug() ? 2 : 0);
        shareParams.setWxWithShareTicket(false);

        shareParams.setShareType(Platform.SHARE_WXMINIPROGRAM);
        // For example, id "55" gives the path "pages/chain/chainDetail?id=55".
        shareParams.setWxPath("pages/chain/chainDetail?id=" + id);
        shareParams.setWxUserName(originId);

        platform.setPlatformActionListener(new ShareUtil());
        platform.share(shareParams);
    }

    /**
     * 分享订单至微信小程序.
     *
     * @param text         转发文本
     * @param imgContentBs 图片base64数据
     * @param orderId      订单id
     * @param shareId      分享id
     */
    public static void shareBuyersProgram(Context context, String text, String imgContentBs, String orderId, String shareId) {
        ToastUtils.show("正在分享中，请稍候");
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(text);
        shareParams.setTitle(text);
        shareParams.setUrl("https://www.sales-app.example/");
        // The base64 image is optional: an empty or null string skips decoding, and a null decode
        // result is also skipped, so the card is sent without a thumbnail.
        if (!TextUtils.isEmpty(imgContentBs)) {
            Bitmap sharePic = FileUtils.INSTANCE.baseToBitmap(imgContentBs);
            if (sharePic != null) {
                shareParams.setImageData(sharePic);
            }
        }
        // For example, orderId "1001" and shareId "s7" give
        // "pages/homeOrder/orderDetail?type=0&isShare=1&id=1001&share_id=s7". type=0 separates
        // this page from the return-order (type=1) and owed-order (type=4) shares that open the
        // same page.
        String miniProgramPath = "pages/homeOrder/orderDetail?type=0&isShare=1&id=" + orderId + "&share_id=" + shareId;

        shareParams.setWxPath(miniProgramPath);
        shareParams.setWxWithShareTicket(false);
        // 启动小程序
        shareParams.setWxMiniProgramType(AppUtils.isAppDebug() ? 2 : 0);
        shareParams.setWxWithShareTicket(false);
        shareParams.setShareType(Platform.SHARE_WXMINIPROGRAM);
        platform.setPlatformActionListener(new ShareUtil());
        platform.share(shareParams);
    }

    /**
     * 单据分享至微信小程序.
     *
     * @param text         转发文本
     * @param imgContentBs 图片base64数据
     * @param orderId      分享id(share_id)
     */
    public static void shareBillToBuyersProgram(Context context, String text, String imgContentBs, String orderId) {
        ToastUtils.show("正在分享中，请稍候");
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(text);
        shareParams.setTitle(text);
        shareParams.setUrl("https://www.sales-app.example/");
        if (!TextUtils.isEmpty(imgContentBs)) {
            Bitmap sharePic = FileUtils.INSTANCE.baseToBitmap(imgContentBs);
            if (sharePic != null) {
                shareParams.setImageData(sharePic);
            }
        }
        // The orderId argument is put in as share_id, so the opened page is found by share id
        // alone; for example, "abc" gives "pages/shareOrder/shareIndex?share_id=abc".
        // shareMergeOrderProgram opens the same page with an extra isMerge flag.
        String miniProgramPath = "pages/shareOrder/shareIndex?share_id=" + orderId;
        shareParams.setWxPath(miniProgramPath);
        // 启动小程序
        shareParams.setWxMiniProgramType(AppUtils.isAppDebug() ? 2 : 0);
        shareParams.setWxWithShareTicket(false);
        shareParams.setShareType(Platform.SHARE_WXMINIPROGRAM);
        platform.setPlatformActionListener(new ShareUtil());
        platform.share(shareParams);
    }

    /**
     * 分享代销单详情到小程序.
     *
     * @param text         转发文本
     * @param imgContentBs 图片base64数据
     * @param type         类型
     * @param logId        日志id
     * @param startDate    开始日期
     * @param endDate      结束日期
     */
    public static void shareAgentSellLogOwnerProgram(Context context, String text, String imgContentBs, int type, String logId, String startDate, String endDate) {
        ToastUtils.show("正在分享中，请稍候");
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(text);
        shareParams.setTitle(text);
        shareParams.setUrl("https://www.sales-app.example/");
        // When imgContentBs is non-empty, the decoded bitmap is passed on as it is.
        if (!TextUtils.isEmpty(imgContentBs)) {
            Bitmap sharePic = FileUtils.INSTANCE.baseToBitmap(imgContentBs);
            shareParams.setImageData(sharePic);
        }
        // The int type is converted to text by concatenation, and the dates are inserted exactly
        // as the caller formats them; for example, type 2 and logId "8" start the path as
        // "pages/index/agentOrderDetail?type=2&isShare=1&id=8&start_date=".
        String miniProgramPath = "pages/index/agentOrderDetail?type=" + type + "&isShare=1&id=" + logId + "&start_date=" + startDate + "&end_date=" + endDate;
        shareParams.setWxPath(miniProgramPath);
        // 启动小程序
        shareParams.setWxUserName("YOUR_WX_MINI_PROGRAM_ID_1");
        shareParams.setWxWithShareTicket(false);
        shareParams.setWxMiniProgramType(AppUtils.isAppDebug() ? 2 : 0);
        shareParams.setShareType(Platform.SHARE_WXMINIPROGRAM);
        platform.setPlatformActionListener(new ShareUtil());
        platform.share(shareParams);
    }

    /**
     * 分享代销商品进项详情到小程序.
     *
     * @param text           转发文本
     * @param imgContentBs   图片base64数据
     * @param productId      商品id
     * @param agentSellId    代销id
     * @param settleId       往来id
     * @param isShowCustomer 是否显示购买方
     * @param startDate      开始日期
     * @param endDate        结束日期
     */
    public static void shareAgentSellProductDetailsOwnerProgram(Context context, String text, String imgContentBs, String productId, String agentSellId, String settleId, String isShowCustomer, String startDate, String endDate) {
        ToastUtils.show("正在分享中，请稍候");
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(text);
        shareParams.setTitle(text);
        shareParams.setUrl("https://www.sales-app.example/");
        if (!TextUtils.isEmpty(imgContentBs)) {
            Bitmap sharePic = FileUtils.INSTANCE.baseToBitmap(imgContentBs);
            shareParams.setImageData(sharePic);
        }
        // Six query parameters are appended in a fixed order, with no encoding; isShowCustomer is
        // a String copied verbatim, so the caller decides its text form, and any null argument
        // appears as "null" in the path.
        String miniProgramPath = "pages/index/shareProSellDetail?product_id=" + productId +
                "&agent_sell_id=" + agentSellId +
                "&settle_id=" + settleId +
                "&is_show_custom=" + isShowCustomer +
                "&start_date=" + startDate +
                "&end_date=" + endDate;
        shareParams.setWxPath(miniProgramPath);
        // 启动小程序
        shareParams.setWxUserName("YOUR_WX_MINI_PROGRAM_ID_1");
        shareParams.setWxWithShareTicket(false);
        shareParams.setWxMiniProgramType(AppUtils.isAppDebug() ? 2 : 0);
        shareParams.setShareType(Platform.SHARE_WXMINIPROGRAM);
        platform.setPlatformActionListener(new ShareUtil());
        platform.share(shareParams);
    }

    /**
     * 叫车服务分享至微信小程序.
     *
     * @param text 转发文本
     * @param id   订单id
     */
    public static void shareCarServiceOrderProgram(Context context, String text,
                                                   String id) {
        ToastUtils.show("正在分享中，请稍候");
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(text);
        shareParams.setTitle(text);
        shareParams.setUrl("https://www.sales-app.example/");
        // The car-service share uses its own bundled background image rather than a
        // caller-supplied one, and is skipped if decoding returns null.
        Bitmap sharePic = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_car_service_share_bg);

        if (sharePic != null) {
            shareParams.setImageData(sharePic);
        }
        // isShare=1 is added here, so id "77" gives "pages/callCar/orderDetail?isShare=1&id=77".
        String miniProgramPath = "pages/callCar/orderDetail?isShare=1&id=" + id;
        shareParams.setWxPath(miniProgramPath);
        shareParams.setWxWithShareTicket(false);
        // 启动小程序
        shareParams.setWxMiniProgramType(AppUtils.isAppDebug() ? 2 : 0);
        shareParams.setWxWithShareTicket(false);
        shareParams.setShareType(Platform.SHARE_WXMINIPROGRAM);
        platform.setPlatformActionListener(new ShareUtil());
        platform.share(shareParams);
    }

    /**
     * 收款单分享至微信小程序.
     *
     * @param text         转发文本
     * @param imgContentBs 图片base64数据
     * @param receiptId    收款单id
     */
    public static void shareReceiptOrderProgram(String text, String imgContentBs, String receiptId) {
        // No Context is needed here because the only image source is the base64 string, not a
        // bundled resource.
        ToastUtils.show("正在分享中，请稍候");
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(text);
        shareParams.setTitle(text);
        shareParams.setUrl("https://www.sales-app.example/");
        if (!TextUtils.isEmpty(imgContentBs)) {
            Bitmap sharePic = FileUtils.INSTANCE.baseToBitmap(imgContentBs);
            shareParams.setImageData(sharePic);
        }
        // The receipt id is the only query value, for example "r3" giving
        // "pages/homeOrder/rePayDetail?receipt_id=r3".
        String miniProgramPath = "pages/homeOrder/rePayDetail?receipt_id=" + receiptId;
        shareParams.setWxPath(miniProgramPath);
        shareParams.setWxWithShareTicket(false);
        // 启动小程序
        shareParams.setWxMiniProgramType(AppUtils.isAppDebug() ? 2 : 0);
        shareParams.setWxWithShareTicket(false);
        shareParams.setShareType(Platform.SHARE_WXMINIPROGRAM);
        platform.setPlatformActionListener(new ShareUtil());
        platform.share(shareParams);
    }

    /**
     * 分享发货单详情小程序.
     * pages/delivery/deliveryShare?id=发货单id
     */
    public static void shareDeliveryOrderProgram(Context context, String text, String imgContentBs,
                                                 String id) {
        ToastUtils.show("正在分享中，请稍候");
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(text);
        shareParams.setTitle(text);
        shareParams.setUrl("https://www.sales-app.example/");
        if (!TextUtils.isEmpty(imgContentBs)) {
            Bitmap sharePic = FileUtils.INSTANCE.baseToBitmap(imgContentBs);
            shareParams.setImageData(sharePic);
        }
        // The delivery page takes just the delivery-order id; for example, "d4" gives
        // "pages/delivery/deliveryShare?id=d4".
        String miniProgramPath = "pages/delivery/deliveryShare?id=" + id;
        shareParams.setWxPath(miniProgramPath);
        shareParams.setWxWithShareTicket(false);
        // 启动小程序
        shareParams.setWxMiniProgramType(AppUtils.isAppDebug() ? 2 : 0);
        shareParams.setWxWithShareTicket(false);
        shareParams.setShareType(Platform.SHARE_WXMINIPROGRAM);
        platform.setPlatformActionListener(new ShareUtil());
        platform.share(shareParams);
    }

    /**
     * 分享报价单详情小程序.
     * pages/delivery/priceShare?id=报价单id
     */
    public static void shareQuotationOrderProgram(Context context, String text, String imgContentBs,
                                                  String id) {
        ToastUtils.show("正在分享中，请稍候");
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(text);
        shareParams.setTitle(text);
        shareParams.setUrl("https://www.sales-app.example/");
        if (!TextUtils.isEmpty(imgContentBs)) {
            Bitmap sharePic = FileUtils.INSTANCE.baseToBitmap(imgContentBs);
            shareParams.setImageData(sharePic);
        }
        // Quotations open a page under the delivery folder, so id "q2" gives
        // "pages/delivery/priceShare?id=q2".
        String miniProgramPath = "pages/delivery/priceShare?id=" + id;
        shareParams.setWxPath(miniProgramPath);
        shareParams.setWxWithShareTicket(false);
        // 启动小程序
        shareParams.setWxMiniProgramType(AppUtils.isAppDebug() ? 2 : 0);
        shareParams.setWxWithShareTicket(false);
        shareParams.setShareType(Platform.SHARE_WXMINIPROGRAM);
        platform.setPlatformActionListener(new ShareUtil());
        platform.share(shareParams);
    }

    /**
     * 退货单分享至微信小程序.
     *
     * @param text         转发文本
     * @param imgContentBs 图片base64数据
     * @param orderId
     */
    public static void shareReturnOrderProgram(String text, String imgContentBs, String orderId) {
        ToastUtils.show("正在分享中，请稍候");
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(text);
        shareParams.setTitle(text);
        shareParams.setUrl("https://www.sales-app.example/");
        if (!TextUtils.isEmpty(imgContentBs)) {
            Bitmap sharePic = FileUtils.INSTANCE.baseToBitmap(imgContentBs);
            shareParams.setImageData(sharePic);
        }
        // This opens the same orderDetail page as shareBuyersProgram but with type=1, isShare
        // placed last and no share_id; for example, "1001" gives
        // "pages/homeOrder/orderDetail?type=1&id=1001&isShare=1".
        String miniProgramPath = "pages/homeOrder/orderDetail?type=1&id=" + orderId + "&isShare=1";
        shareParams.setWxPath(miniProgramPath);
        shareParams.setWxWithShareTicket(false);
        // 启动小程序
        shareParams.setWxMiniProgramType(AppUtils.isAppDebug() ? 2 : 0);
        shareParams.setWxWithShareTicket(false);
        shareParams.setShareType(Platform.SHARE_WXMINIPROGRAM);
        platform.setPlatformActionListener(new ShareUtil());
        platform.share(shareParams);
    }

    /**
     * 分享欠款单详情页.
     * pages/homeOrder/orderDetail?type=4&id=订单id
     *
     * @param text         分享标题.
     * @param imgContentBs 图片base64数据.
     * @param orderId      订单id.
     */
    public static void shareOweOrderProgram(String text, String imgContentBs, String orderId) {
        ToastUtils.show("正在分享中，请稍候");
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(text);
        shareParams.setTitle(text);
        shareParams.setUrl("https://www.sales-app.example/");
        if (!TextUtils.isEmpty(imgContentBs)) {
            Bitmap sharePic = FileUtils.INSTANCE.baseToBitmap(imgContentBs);
            shareParams.setImageData(sharePic);
        }
        // type=4 selects the owed-order view, and no isShare flag is added.
        String miniProgramPath = "pages/homeOrder/orderDetail?type=4&id=" + orderId;
        shareParams.setWxPath(miniProgramPath);
        // This is the only method in the class that targets this second mini-program name.
        shareParams.setWxUserName("YOUR_WX_MINI_PROGRAM_ID_2");
        shareParams.setWxWithShareTicket(false);
        // 启动小程序
        shareParams.setWxMiniProgramType(AppUtils.isAppDebug() ? 2 : 0);
        shareParams.setWxWithShareTicket(false);
        shareParams.setShareType(Platform.SHARE_WXMINIPROGRAM);
        platform.setPlatformActionListener(new ShareUtil());
        platform.share(shareParams);
    }




    /**
     * 合单分享至微信小程序.
     * @param text  分享标题.
     * @param imgContentBs  生成图片base64
     * @param shareId 分享id
     */
    public static void shareMergeOrderProgram(String text, String imgContentBs, String shareId) {
        ToastUtils.show("正在分享中，请稍候");
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(text);
        shareParams.setTitle(text);
        shareParams.setUrl("https://www.sales-app.example/");
        if (!TextUtils.isEmpty(imgContentBs)) {
            Bitmap sharePic = FileUtils.INSTANCE.baseToBitmap(imgContentBs);
            shareParams.setImageData(sharePic);
        }
        // isMerge=1 is what separates a merged-order share from shareBillToBuyersProgram's path;
        // for example, shareId "m1" gives "pages/shareOrder/shareIndex?share_id=m1&isMerge=1".
        String miniProgramPath = "pages/shareOrder/shareIndex?share_id=" + shareId + "&isMerge=1";
        shareParams.setWxPath(miniProgramPath);
        shareParams.setWxWithShareTicket(false);
        // 启动小程序
        shareParams.setWxMiniProgramType(AppUtils.isAppDebug() ? 2 : 0);
        shareParams.setWxWithShareTicket(false);
        shareParams.setShareType(Platform.SHARE_WXMINIPROGRAM);
        platform.setPlatformActionListener(new ShareUtil());
        platform.share(shareParams);
    }


    /*********************************************小程序**********************************************************************/


    public static void shareExtension(BaseActivity activity, ShareOwedOrder shareOwedOrder, String id) {
        ToastUtils.show("正在分享中，请稍候");
        // This builds the same web-page request as share(ShareOwedOrder); only the listener
        // differs.
        Platform platform = ShareSDK.getPlatform(shareOwedOrder.getPlatformName());
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(shareOwedOrder.getTitle());
        shareParams.setText(shareOwedOrder.getContent());
        shareParams.setUrl(shareOwedOrder.getUrl());
        shareParams.setTitleUrl(shareOwedOrder.getUrl());
        shareParams.setImageUrl(shareOwedOrder.getImg_url());
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        // On success this listener also calls saveShareSucceed with the given id; its error and
        // cancel branches match ShareUtil's own callbacks.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.show("分享成功！");
                saveShareSucceed(activity, id);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LogUtils.d("分享失败:" + throwable.getMessage());
                ToastUtils.show("分享失败！");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.show("分享取消！");
            }
        });
        platform.share(shareParams);
    }

    /**
     * Shares a web page to the target picked in dialog_share_select (by the clicked view's id):
     * WeChat friends, WeChat moments or QQ. Cancel and other views share nothing.
     */
    public static void shareExtension(Context context, int viewId, String summary, String title, String url, String imgUrl) {
        // No toast is shown here, unlike the other methods, and an unmatched view id returns
        // before any platform is looked up or any request is built.
        String platformName;
        if (viewId == R.id.tv_wx_friend) {
            platformName = Wechat.NAME;
        } else if (viewId == R.id.tv_wx_circle) {
            platformName = WechatMoments.NAME;
        } else if (viewId == R.id.tv_wx_qq) {
            platformName = QQ.NAME;
        } else {
            return;
        }
        Platform platform = ShareSDK.getPlatform(platformName);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);
        shareParams.setText(summary);
        shareParams.setUrl(url);
        shareParams.setTitleUrl(url);
        shareParams.setImageUrl(imgUrl);
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        // The target is chosen only by the clicked view's id, so any new option in the dialog
        // needs its own branch above to be shared at all.
        platform.setPlatformActionListener(new ShareUtil());
        platform.share(shareParams);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtils.show("分享成功！");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // String concatenation turns a null error message into the text "null" in the log rather
        // than throwing.
        LogUtils.d("分享失败:" + throwable.getMessage());
        ToastUtils.show("分享失败！");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtils.show("分享取消！");
    }

    /**
     * 分享成功，上报
     *
     * @param id
     */
    private static void saveShareSucceed(BaseActivity activity, String id) {
        // The result is discarded by the empty onSucceed. The call passes through
        // ResponseTransformer.transform() and then activity.bindUntilDestroy(), so the
        // subscription is bound to the activity's lifetime, and failure handling is left to
        // HttpObserver.
        SalesOrderService.INSTANCE.saveShareSucceed(id).compose(ResponseTransformer.transform()).compose(activity.bindUntilDestroy()).subscribe(new HttpObserver<Object>() {
            @Override
            protected void onSucceed(Object entity) {
            }
        });
    }

    /**
     * 分享动态打印成功
     *
     * @param id
     */
    public static void customLogShareSucceed(BaseActivity activity, String id) {
        // This is public, unlike saveShareSucceed, and reports through FinanceService.shareSuccess
        // with the same transform and lifetime binding, again discarding the result.
        FinanceService.INSTANCE.shareSuccess(id).compose(ResponseTransformer.transform()).compose(activity.bindUntilDestroy()).subscribe(new HttpObserver<Object>() {
            @Override
            protected void onSucceed(Object entity) {
            }
        });
    }
}
