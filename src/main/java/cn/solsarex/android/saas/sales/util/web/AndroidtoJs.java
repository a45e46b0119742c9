/*
 * Bridges a WebView page's JavaScript to native screens and share actions, with the host activity
 * and its web view supplied at construction and shared by every method. WebView calls these
 * annotated methods on a thread of its own, so most of them move their work onto the UI thread
 * with runOnUiThread before inflating views or starting activities. Most navigation calls start
 * the next screen and then finish the host, so Back does not return to the web page. Several calls
 * act only when the host is a ScanPayApplyActivity. The wallet entry point chains up to three
 * server calls and picks a screen from the returned status fields.
 */
package cn.solsarex.android.saas.sales.util.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.CarServicePayEvent;
import cn.solsarex.android.saas.sales.entity.wallet.PersonalApply;
import cn.solsarex.android.saas.sales.entity.wallet.TodayTrading;
import cn.solsarex.android.saas.sales.service.UserService;
import cn.solsarex.android.saas.sales.service.WalletService;
import cn.solsarex.android.saas.sales.ui.module.car_service.carNew.CarServiceHomeNewActivity;
import cn.solsarex.android.saas.sales.ui.module.car_service.carNew.CarServiceOrderDetailNewActivity;
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity;
import cn.solsarex.android.saas.sales.ui.module.voucher_center.VoucherCenterActivity;
import cn.solsarex.android.saas.sales.ui.module.wallet.authentication.AuthenticationActivity;
import cn.solsarex.android.saas.sales.ui.module.wallet.authentication.ResultActivity;
import cn.solsarex.android.saas.sales.ui.module.wallet.mywallet.WalletActivity;
import cn.solsarex.android.saas.sales.util.Constant;
import cn.solsarex.android.saas.sales.util.FileUtils;
import cn.solsarex.android.saas.sales.util.HttpObserver;
import cn.solsarex.android.saas.sales.util.HttpUtils;
import cn.solsarex.android.saas.sales.util.ShareUtil;
import cn.solsarex.android.saas.sales.util.WXUtils;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import org.greenrobot.eventbus.EventBus;

public class AndroidtoJs {

    /**
     * The page shown to the user; most bridge methods require it to be non-null, and the share
     * dialog captures it as an image.
     */
    private WebView webView;

    /**
     * Host activity used as the context for dialogs, intents and server-call observers, and
     * finished by most navigation calls.
     */
    protected AppCompatActivity mContext;

    /**
     * Neither argument is checked here, so a null passed in makes the guarded bridge methods do
     * nothing.
     */
    public AndroidtoJs(AppCompatActivity mContext, WebView webView) {
        this.mContext = mContext;
        this.webView = webView;
    }

    @JavascriptInterface
    public void finish() {
        mContext.finish();
    }

    @JavascriptInterface
    public void shareReport(String url) {
        if (mContext!=null && webView!=null) {
            // Inflating the dialog and capturing the web view must happen on the UI thread, not
            // the WebView thread that invokes this method.
            mContext.runOnUiThread(this::showShareDialog);
        }
    }

    @JavascriptInterface
    public void apply() {
        if (mContext!=null && webView!=null) {
            mContext.runOnUiThread(()->{
                // Opens the scan-pay apply page with the app theme, the configured apply URL and
                // the shared HTTP header params, with the quoted text as its title.
                ScanPayApplyActivity.Companion.start(mContext,R.style.AppTheme,Constant.INSTANCE.getONLINE_PAY_APPLY_URL(),HttpUtils.INSTANCE.getHeadParams(),"扫码收银");
            });
        }
    }

    @JavascriptInterface
    public void goBuy() {
        if (mContext!=null && webView!=null) {
            mContext.runOnUiThread(()->{
                // Opens the voucher center, then closes this page so it is not left behind it in
                // the back stack.
                Intent intent = new Intent(mContext, VoucherCenterActivity.class);
                mContext.startActivity(intent);
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            });
        }
    }
    private void showShareDialog() {
        // Records the share on the server before the dialog is built; the dialog does not wait for
        // that call.
        userReportShare();
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_select,null);
        TextView mTitle = (TextView) headerView.findViewById(R.id.tv_title);
        TextView mShareTips = (TextView) headerView.findViewById(R.id.tv_wx_qq);
        // The tips view is hidden, and the title text names the content as the annual report.
        mShareTips.setVisibility(View.GONE);
        mTitle.setText("分享年度报告至");
        // The page is captured once, before the dialog opens, so every share target receives the
        // same snapshot of the web view as it looked when shareReport was called.
        Bitmap bitmap = FileUtils.INSTANCE.convertViewToBitmap(webView);
        ViewHolder holder = new ViewHolder(headerView);
        DialogPlus dialog = DialogPlus.newDialog(mContext).setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.color.color_transparent)
                .setOnClickListener((dialogPlus,view)->{
                    // Each share option hands the snapshot to ShareUtil and dismisses the dialog;
                    // a click on any other view falls to default and leaves the dialog open.
                    switch (view.getId()) {
                        case R.id.tv_cancel:
                            dialogPlus.dismiss();
                            break;
                        case R.id.tv_wx_circle:
                            ShareUtil.shareImage(WechatMoments.NAME, bitmap);
                            dialogPlus.dismiss();
                            break;
                        case R.id.tv_wx_friend:
                            ShareUtil.shareImage(Wechat.NAME, bitmap);
                            dialogPlus.dismiss();
                            break;
                        case R.id.tv_wx_qq:
                            ShareUtil.shareImage(QQ.NAME, bitmap);
                            dialogPlus.dismiss();
                            break;
                        default:
                            break;
                    }

                })
                .create();
        dialog.show();
    }

    private void userReportShare(){
        // The success callback is empty, so this request only records the share and nothing
        // depends on its result.
        UserService.INSTANCE.userReportShare()
                .compose(ResponseTransformer.transform())
                .subscribe(new HttpObserver<Object>(){
                    @Override
                    protected void onSucceed(Object data) {

                    }
                });
    }

    @JavascriptInterface
    public void hllPayResult(String orderId) {
        if (mContext!=null && webView!=null) {
            mContext.runOnUiThread(()->{
                if (mContext!=null) {
                    // The success event is posted before navigating, so registered subscribers
                    // learn of the payment before this screen closes and the order detail for
                    // orderId opens.
                    CarServicePayEvent event = new CarServicePayEvent();
                    event.setPay_success(true);
                    EventBus.getDefault().post(event);
                    CarServiceOrderDetailNewActivity.Companion.start(mContext,orderId);
                    mContext.finish();
                }
            });
        }
    }

    @JavascriptInterface
    public void downloadCodeImage(String imageUrl, String fileName) {
        if (mContext!=null && webView!=null) {
            mContext.runOnUiThread(()->{
                // In any other host activity this call is silently ignored; the page supplies the
                // image URL and the file name.
                if (mContext instanceof ScanPayApplyActivity) {
                    ((ScanPayApplyActivity)mContext).showPermissionDialog(0,imageUrl,fileName);
                }

            });
        }
    }

    @JavascriptInterface
    public void downLoadAuth() {
        if (mContext!=null && webView!=null) {
            mContext.runOnUiThread(()->{
                if (mContext instanceof ScanPayApplyActivity) {
                    ((ScanPayApplyActivity)mContext).showJumpChromeDialog();
                }
            });
        }
    }

    @JavascriptInterface
    public void shareReportImg(String base64){
        if (mContext!=null && webView!=null) {
            mContext.runOnUiThread(()->{
                // The page passes the image as a base64 string; it is decoded here and shared only
                // to WeChat friends.
                Bitmap bitmap = FileUtils.INSTANCE.baseToBitmap(base64);
                ShareUtil.shareImage(Wechat.NAME, bitmap);
            });
        }

    }

    @JavascriptInterface
    public void jumpToSell() {
        if (mContext!=null && webView!=null) {
            mContext.runOnUiThread(()->{
                if (mContext instanceof ScanPayApplyActivity) {
                    ((ScanPayApplyActivity)mContext).openSale();
                }
            });
        }

    }

    @JavascriptInterface
    public void hllCallCar() {
        // Unlike most methods, this one checks only the activity, so it works even when no web
        // view was supplied.
        if (mContext!=null) {
            mContext.runOnUiThread(()->{
                CarServiceHomeNewActivity.Companion.start(mContext);
                if (mContext != null) {
                    mContext.finish();
                }
            });
        }
    }

    @JavascriptInterface
    public void goToWxCustomerServiceChat() {
        // Called directly on the bridge thread with the host activity as context.
        WXUtils.INSTANCE.goToWxCustomerServiceChat(mContext);
    }

    /**开通钱包认证***/
    @JavascriptInterface
    public void openAuthentication() {
        // The page's request is handed to getWalletInfo, which decides which wallet screen to
        // open.
        getWalletInfo();
    }

    /**
     * 获取商户进件信息 , 并跳转
     */
    public void getWalletInfo(){
        // Decision tree, traced: state "0" with apply_id "0" registers a new account; state "0"
        // with another apply_id branches on apply_status ("" fetches the apply detail, "succeeded"
        // opens the wallet, anything else opens the result page); any other state opens the wallet
        // home. A null response opens nothing.
        WalletService.INSTANCE.getTodayTrading()
                .compose(ResponseTransformer.transform()).subscribe(new HttpObserver<TodayTrading>() {
            @Override
            protected void onSucceed(TodayTrading mTodayTrading) throws Exception {
                if (mTodayTrading != null) {
                    // For example, state "2" skips all checks below and goes straight to the
                    // wallet home in the else branch.
                    if ("0".equals(mTodayTrading.getState())) {
                        if("0".equals(mTodayTrading.getApply_id())){

                            //跳转去开户
                            WalletService.INSTANCE.register().compose(ResponseTransformer.transform()).subscribe(new HttpObserver<TodayTrading>() {
                                @Override
                                protected void onSucceed(TodayTrading mTransaction) throws Exception {
                                    if(mTransaction!=null){
                                        if("1".equals(mTransaction.getState())){
                                            //已经开户过
                                            ToastUtils.showShort("已认证过芝富通钱包");
                                        }else {
                                            AuthenticationActivity.Companion.start(mContext,1,mTransaction.getApply_id());
                                            mContext.finish();
                                        }
                                    }
                                }

                                @Override
                                protected Context showProgressDialog() {
                                    return mContext;
                                }

                                @Override
                                protected void onFinish() {

                                }
                            });
                        }else {
                            String apply_status = mTodayTrading.getApply_status();
                            // An empty apply_status triggers a detail lookup: an empty
                            // applicationStatus resumes the authentication form, while any other
                            // value opens the result page, both using the apply id from the first
                            // response.
                            if ("".equals(apply_status)){
                                WalletService.INSTANCE.getApplyDetail(mTodayTrading.getApply_id()).compose(ResponseTransformer.transform()).subscribe(new HttpObserver<PersonalApply>() {
                                    @Override
                                    protected void onSucceed(PersonalApply apply) throws Exception{
                                        if ("".equals(apply.getApplicationStatus())){
                                            AuthenticationActivity.Companion.start(mContext,1,mTodayTrading.getApply_id());
                                            mContext.finish();
                                        }else {
                                            ResultActivity.Companion.start(mContext,1,mTodayTrading.getApply_id());
                                            mContext.finish();
                                        }

                                    }
                                });

                            }else if("succeeded".equals(apply_status)){
                                // 已认证 , 跳转到钱包主页
                                Intent intent = new Intent(mContext, WalletActivity.class);
                                mContext.startActivity(intent);
                                mContext.finish();
                            }else {
                                // Any other non-empty apply_status, such as one not yet succeeded,
                                // shows the result page for the existing apply id.
                                ResultActivity.Companion.start(mContext,1,mTodayTrading.getApply_id());
                                mContext.finish();
                            }

                        }

                    }else {
                        // 已认证 , 跳转到钱包主页
                        Intent intent = new Intent(mContext, WalletActivity.class);
                        mContext.startActivity(intent);
                        mContext.finish();
                    }
                }

            }

            @Override
            protected void onApiException(Context context, Integer statusCode, String statusMsg, TodayTrading data) {
                // API errors are left entirely to the base observer's handling.
                super.onApiException(context, statusCode, statusMsg, data);
            }

            @Override
            protected boolean showToast() {
                return true;
            }

        });
    }

}
