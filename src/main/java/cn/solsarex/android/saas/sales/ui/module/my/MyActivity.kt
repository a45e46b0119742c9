/*
 * Serves as the account and settings hub. It sends each settings row to its screen, shows a wallet
 * card with today's takings, shows an ad banner, and offers a company switch when the user belongs
 * to more than one company. onCreate wires the listeners and loads the ad and the company list
 * once. onResume reloads the name, avatar, unread badge and wallet data, and stores the wallet
 * result in mTodayTrading, which the wallet card's click handler reads to choose what to open.
 * Switching company and logging out both clear the shared preferences store. A switch then writes
 * a new session and finishes, while logout restarts the app at LoginActivity in a fresh task.
 */
package cn.solsarex.android.saas.sales.ui.module.my

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.activity.H5Activity
import cn.solsarex.android.common.util.AppUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.AdManageEntity
import cn.solsarex.android.saas.sales.entity.EnterpriseEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MessageNoReadCountEntity
import cn.solsarex.android.saas.sales.entity.OrderRemindStatusEntity
import cn.solsarex.android.saas.sales.entity.UserInfo
import cn.solsarex.android.saas.sales.entity.wallet.PersonalApply
import cn.solsarex.android.saas.sales.entity.wallet.TodayTrading
import cn.solsarex.android.saas.sales.service.MessageService
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.service.UserService
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.module.LoginActivity
import cn.solsarex.android.saas.sales.ui.module.WebViewActivity
import cn.solsarex.android.saas.sales.ui.module.car_service.carNew.CarServiceHomeNewActivity
import cn.solsarex.android.saas.sales.ui.module.duomai_order.CheckOrderActivity
import cn.solsarex.android.saas.sales.ui.module.online_pay.BarcodeScannerConnectActivity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingsActivity
import cn.solsarex.android.saas.sales.ui.module.settings.FuncManagerActivity
import cn.solsarex.android.saas.sales.ui.module.settings.MessageSettingActivity
import cn.solsarex.android.saas.sales.ui.module.settings.SalesTemplateSettingActivity
import cn.solsarex.android.saas.sales.ui.module.settings.SettingAgentActivity
import cn.solsarex.android.saas.sales.ui.module.settings.SettingPurchaseActivity
import cn.solsarex.android.saas.sales.ui.module.settings.SettingSaleActivity
import cn.solsarex.android.saas.sales.ui.module.settings.SettingShareActivity
import cn.solsarex.android.saas.sales.ui.module.settings.StatisticsSettingActivity
import cn.solsarex.android.saas.sales.ui.module.voucher_center.VoucherCenterActivity
import cn.solsarex.android.saas.sales.ui.module.wallet.authentication.ResultActivity
import cn.solsarex.android.saas.sales.ui.module.wallet.mywallet.WalletActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.EnterpriseSelectDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.PosUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.WXUtils
import cn.solsarex.android.saas.sales.util.jpush.TagAliasOperatorHelper
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.allen.library.SuperTextView
import com.makeramen.roundedimageview.RoundedImageView
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The View.OnClickListener implementation only serves the rl_user row. Every other view gets its
 * own lambda in onCreate.
 */
class MyActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds the latest getWalletInfo result. It stays null until a response arrives and is
     * overwritten on every resume. The wallet card click does nothing while it is null.
     */
    var mTodayTrading: TodayTrading? = null
    /**
     * Blocks repeat taps while the WalletService.register request is in flight. It is set to false
     * just before the request and set back to true in that observer's onFinish.
     */
    var mCanClickWallet = true
    /**
     * Starts as true, so amounts are shown. Each tap on the eye icon flips it: true to false masks
     * both amounts as "****", and false to true restores the figures.
     */
    var mSeeFlag = true    //收款可见标记

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated here, before any of the findViewById calls below, or they
        // find no views.
        setContentView(R.layout.activity_my)

        //version name
        findViewById<SuperTextView>(R.id.about).setRightString(
            "Version v" + AppUtils.getVersionName()
        )
        //商城消息入口
        findViewById<RelativeLayout>(R.id.rl_user).setOnClickListener(this)
        // This opens the same UserInfoActivity as the rl_user branch in onClick.
        findViewById<SuperTextView>(R.id.stv_userInfo).setOnClickListener { startActivity(Intent(this, UserInfoActivity::class.java)) }
        // The row is visible only when the stored flag sp_is_new_version is false. When the key is
        // absent, the default of true hides it.
        findViewById<RelativeLayout>(R.id.rl_mall_notify).visibility = if (SpUtils.getBoolean("sp_is_new_version", true)) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_mall_notify).setOnClickListener { MessageSettingActivity.start(this) }

        //对账
        findViewById<SuperTextView>(R.id.stv_check_duomai_order).setOnClickListener { startActivity(Intent(this, CheckOrderActivity::class.java)) }

        //开通在线支付
        findViewById<SuperTextView>(R.id.stv_open_online_pay).setOnClickListener { ScanPayApplyActivity.start(this, R.style.AppTheme, Constant.ONLINE_PAY_APPLY_INTRODUCE_URL, HttpUtils.getHeadParams(), "扫码收银") }

        //企业实名认证
        findViewById<LinearLayout>(R.id.ll_car_service).setOnClickListener {
                // Storing e_sign as true hides the red dot, but only the next time onCreate runs.
                // The check below is not repeated on resume, so the dot stays visible on this
                // instance.
                SpUtils.put("e_sign", true)
            CarServiceHomeNewActivity.start(this)
        }
        //功能管理
        findViewById<SuperTextView>(R.id.stv_func_manage).visibility = if (SpUtils.getBoolean("sp_is_new_version", true)) View.GONE else View.VISIBLE
        findViewById<SuperTextView>(R.id.stv_func_manage).setOnClickListener { startActivity(Intent(this@MyActivity, FuncManagerActivity::class.java)) }

        //销售设置
        findViewById<SuperTextView>(R.id.stv_sales_settings).setOnClickListener { startActivity(Intent(this@MyActivity, SettingSaleActivity::class.java)) }
        //采购设置
        findViewById<SuperTextView>(R.id.stv_purchase_setting).setOnClickListener { startActivity(Intent(this@MyActivity, SettingPurchaseActivity::class.java)) }
        //代收设置
        findViewById<SuperTextView>(R.id.stv_agent_setting).setOnClickListener { startActivity(Intent(this@MyActivity, SettingAgentActivity::class.java)) }
        //分享设置
        findViewById<SuperTextView>(R.id.stv_setting_share).setOnClickListener {
                val intent = Intent(this@MyActivity, SettingShareActivity::class.java)
                startActivity(intent)
            }
        //销售单打印模版设置
        findViewById<SuperTextView>(R.id.stv_sales_template_setting).visibility = if (SystemSettingsUtils.isOpenSellTemplate()) View.VISIBLE else View.GONE
        findViewById<SuperTextView>(R.id.stv_sales_template_setting).setOnClickListener { startActivity(Intent(this@MyActivity, SalesTemplateSettingActivity::class.java)) }
        //统计展示设置
        findViewById<SuperTextView>(R.id.stv_setting_statistics).setOnClickListener { startActivity(Intent(this@MyActivity, StatisticsSettingActivity::class.java)) }
        //打印设置
        findViewById<SuperTextView>(R.id.stv_print_settings).setOnClickListener {
                val intent = Intent(this@MyActivity, PrintfSettingsActivity::class.java)
                startActivity(intent)
            }
        //扫码枪连接
        findViewById<SuperTextView>(R.id.view_uart_connect).setOnClickListener { BarcodeScannerConnectActivity.start(activity!!) }

        //小票机连接
        findViewById<SuperTextView>(R.id.stv_print_connect).setOnClickListener {
                val intent = Intent(this@MyActivity, PrintfSettingActivity::class.java)
                startActivity(intent)
            }
        //修改登录密码
        findViewById<SuperTextView>(R.id.userPwdChange).setOnClickListener { startActivity(Intent(this@MyActivity, UserPasswordChangeActivity::class.java)) }
        //修改支付密码
        findViewById<SuperTextView>(R.id.payPwdChange).setOnClickListener { startActivity(Intent(this@MyActivity, ResetPwdActivity::class.java)) }

        //关于
        findViewById<SuperTextView>(R.id.about).setOnClickListener { startActivity(Intent(this, AboutActivity::class.java)) }
        //帮助中心
        findViewById<SuperTextView>(R.id.tv_help).setOnClickListener { H5Activity.start(this, R.style.AppTheme, Constant.HOME_HELP_URL, HttpUtils.getHeadParams(), "帮助中心") }

        //退出登录
        findViewById<TextView>(R.id.signOut).setOnClickListener {
            // When PosUtils reports that a POS record is pending, the user must decide about
            // syncing it before the session is cleared. Otherwise logout happens at once.
            if (PosUtils.isNeedPos()) {
                showPosDialog()
            } else {
                exit()
            }
        }

        //返回
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        //联系客服
        findViewById<LinearLayout>(R.id.ll_service).setOnClickListener { WXUtils.goToWxCustomerServiceChat(activity!!) }
        //红点标识
        if(SpUtils.getBoolean("e_sign",false)){
            // The red dot is hidden once e_sign has been stored as true, which the car-service
            // entry above does on click.
            findViewById<ImageView>(R.id.iv_new_fun_flag).visibility = View.GONE
        }

        //代金券中心
        findViewById<LinearLayout>(R.id.ll_voucher_center).setOnClickListener { startActivity(Intent(this, VoucherCenterActivity::class.java)) }

        //热敏模式
        if (Constant.SUNMI_MODE){
            // When Constant.SUNMI_MODE is set, the receipt-printer connection row is hidden.
            // Otherwise it is shown.
            findViewById<SuperTextView>(R.id.stv_print_connect).visibility =View.GONE
        }else{
            findViewById<SuperTextView>(R.id.stv_print_connect).visibility =View.VISIBLE
        }


        findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            // Closing the banner only hides it on this instance. A later getAdManage response can
            // show it again, for example the one started after a company switch.
            findViewById<RelativeLayout>(R.id.rl_signature_ad).visibility = View.GONE
        }

        findViewById<RoundLinearLayout>(R.id.view_wallet).setOnClickListener {
            // Ignores the tap while a registration request started by an earlier tap is still
            // running.
            if (!mCanClickWallet) return@setOnClickListener
            // With no wallet data yet (before the first response, or after one that returned
            // null), the tap is ignored. The branches below work as follows. If state is "0" and
            // apply_id is "0", the app registers. If state is "0" and apply_id is anything else,
            // the choice depends on apply_status. Any other state, for example "1", opens
            // WalletActivity.
            if (mTodayTrading != null) {
                if ("0" == mTodayTrading?.state) {
                    if ("0" == mTodayTrading?.apply_id) {
                        mCanClickWallet = false
                        // Registers for the wallet. If the result already has state "1", only the
                        // card is refreshed. Otherwise the returned apply_id is stored in
                        // SaasSalesApp.mApplyId, the introduction page opens, and the card is
                        // refreshed so mTodayTrading picks up the new application.
                        WalletService.register()
                            .compose(ResponseTransformer.transform())
                            .subscribe(object : HttpObserver<TodayTrading?>() {
                                override fun onSucceed(t: TodayTrading?) {
                                    if (t != null) {
                                        if ("1" == t.state) { //支付通已经申请成功
                                            getWalletInfo()
                                        } else {
                                            // The id comes from this register response, not from
                                            // mTodayTrading, which still holds the apply_id of "0"
                                            // from before registering.
                                            SaasSalesApp.mApplyId = t.apply_id
                                            WebViewActivity.start(this@MyActivity, R.style.AppTheme, Constant.ZHIFUTONG_INTRODUCE_URL, HttpUtils.getHeadParams(), "芝富通")
                                            getWalletInfo()
                                        }
                                    }
                                }

                                // Re-enables the wallet card once the register request ends, so
                                // the user can tap again.
                                override fun onFinish() {
                                    mCanClickWallet = true
                                }

                                override fun showProgressDialog(): Context? {
                                    return this@MyActivity
                                }
                            })
                    } else {
                        // An empty apply_status needs a second lookup. If the application detail's
                        // applicationStatus is also empty, this is treated as a first application
                        // and the introduction page opens. Otherwise ResultActivity opens with
                        // type 1 and the existing apply_id.
                        if ("" == mTodayTrading?.apply_status) { //查看审核详情的状态~若有审核结果直接跳转到审核结果
                            WalletService.getApplyDetail(mTodayTrading?.apply_id)
                                .compose(ResponseTransformer.transform())
                                .subscribe(object : HttpObserver<PersonalApply>() {
                                    override fun onSucceed(t: PersonalApply?) {
                                        if ("" == t?.applicationStatus) { //首次申请
                                            // This branch stores the existing apply_id from
                                            // mTodayTrading, where the register path uses the
                                            // freshly returned id.
                                            SaasSalesApp.mApplyId = mTodayTrading?.apply_id
                                            WebViewActivity.start(this@MyActivity, R.style.AppTheme, Constant.ZHIFUTONG_INTRODUCE_URL, HttpUtils.getHeadParams(), "芝富通")
                                        } else {
                                            ResultActivity.start(this@MyActivity, 1, mTodayTrading?.apply_id)
                                        }
                                    }
                                })
                        } else if ("succeeded" == mTodayTrading?.apply_status) { // 申请审核成功
                            startActivity(Intent(this, WalletActivity::class.java))
                        } else {
                            ResultActivity.start(this@MyActivity, 1, mTodayTrading?.apply_id)
                        }
                    }
                } else {
                    // Any state other than "0" goes straight to the wallet screen, with no network
                    // call.
                    startActivity(Intent(this, WalletActivity::class.java))
                }
            }
        }

        findViewById<TextView>(R.id.tv_switch_enterprise).setOnClickListener {
            // Passing true means the company list is fetched again, and a picker opens only when
            // it has more than one entry.
            getUserCompanyList(true)

        }

        // The ad and the company list are fetched once per creation. Passing false here only
        // decides whether the switch link and its divider are shown.
        getAdManage()

        getUserCompanyList(false)
    }


    /**
     * Loads today's trading figures into the wallet card and stores them in mTodayTrading. State
     * "1" shows the income and settled amounts with the navigation link. Any other state,
     * including a null body, shows the open button and description instead. This is called from
     * onResume and after a registration attempt.
     */
    fun getWalletInfo() {
        WalletService.getTodayTrading()
            .compose(ResponseTransformer.transform())
            .subscribe(object : HttpObserver<TodayTrading?>() {
                override fun onSucceed(t: TodayTrading?) {
                    // The card becomes visible on any successful response, even one with a null
                    // body.
                    findViewById<RoundLinearLayout>(R.id.view_wallet).visibility = View.VISIBLE
                    // This is stored even when null, which makes later wallet card taps do
                    // nothing.
                    mTodayTrading = t
                    if ("1" == t?.state) {
                        findViewById<LinearLayout>(R.id.tv_nav_wallet).visibility = View.VISIBLE
                        findViewById<RoundTextView>(R.id.tv_open).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.view_wallet_data).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_desc).visibility = View.GONE

                        findViewById<TextView>(R.id.tv_income_amount).setText(NumberUtils.toString(t?.income, 2))
                        // Example: incomeNums 5 gives the text "共5笔".
                        findViewById<TextView>(R.id.tv_income_count).text = "共" + t?.incomeNums + "笔"
                        findViewById<TextView>(R.id.tv_settle_amount).setText(NumberUtils.toString(t?.settledAmount, 2)) //可提现金额

                        //点击显示隐藏收款情况
                        findViewById<ImageView>(R.id.img_see_flag).setOnClickListener {
                            // The listener is attached again on each refresh and captures this
                            // response's t. So revealing the amounts shows the figures from the
                            // latest refresh, not the values currently on screen. A refresh also
                            // writes the unmasked figures regardless of mSeeFlag.
                            mSeeFlag = !mSeeFlag
                            if (mSeeFlag) {
                                findViewById<ImageView>(R.id.img_see_flag).setImageResource(R.mipmap.wallet_icon_visible)
                                findViewById<TextView>(R.id.tv_income_amount).setText(NumberUtils.toString(t?.income, 2))
                                findViewById<TextView>(R.id.tv_settle_amount).setText(NumberUtils.toString(t?.settledAmount, 2)) //可提现金额
                            } else {
                                findViewById<ImageView>(R.id.img_see_flag).setImageResource(R.mipmap.wallet_icon_invisible)
                                findViewById<TextView>(R.id.tv_income_amount).text = "****"
                                findViewById<TextView>(R.id.tv_settle_amount).text = "****"
                            }
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.tv_nav_wallet).visibility = View.GONE
                        findViewById<RoundTextView>(R.id.tv_open).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.view_wallet_data).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE
                    }
                }

                override fun showToast(): Boolean {
                    return false
                }


                override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: TodayTrading?) {
                    super.onApiException(context, code, errMsg, t)
                    // The base handling runs first. Only error code 104 hides the whole wallet
                    // card. Other errors leave the card as it was.
                    if (code == 104) {
                        findViewById<RoundLinearLayout>(R.id.view_wallet).visibility = View.GONE
                    }
                }


            })
    }

    /**
     * Asks whether to sync the pending POS record before logging out. Confirm passes this activity
     * to PosUtils.resumePos, and logout follows only in its success callback. Discard removes the
     * stored POS parameters and logs out at once. Touching outside the dialog does not close it.
     */
    private fun showPosDialog() {
        MaterialDialog.Builder(this)
            .title("提醒")
            .content("有一笔收款记录未同步至服务端，“确定”同步记录，“放弃”同步记录")
            .positiveText("确定")
            .negativeText("放弃")
            .onPositive { dialog: MaterialDialog, which: DialogAction? ->
                PosUtils.resumePos(this, this, object : PosUtils.OnPosListener{
                    override fun onPosSuccess() {
                        // Logout is reached here only through onPosSuccess. No other listener
                        // callback is overridden, so the user stays logged in unless the sync
                        // reports success.
                        exit()
                    }
                })
            }
            .onNegative { dialog: MaterialDialog, which: DialogAction? ->
                // 放弃同步记录后清除参数
                SpUtils.remove("sp_pos_params")
                // The POS record parameters were removed just above, and exit's SpUtils.clear
                // wipes the rest of the store.
                exit()
            }
            .canceledOnTouchOutside(false)
            .show()
    }

    /**
     * 获取订单提醒数量
     */
    private fun getOrderRemindStatus() {

        StoreService.getOrderRemindNum()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<OrderRemindStatusEntity?>() {
                override fun onSucceed(t: OrderRemindStatusEntity?) {
                    if (NumberUtils.toDouble(t?.num) == 0.toDouble()) {
                        findViewById<TextView>(R.id.tv_notify_num).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_notify_num).visibility = View.VISIBLE
                        if (NumberUtils.toDouble(t?.num) > 99) {
                            findViewById<TextView>(R.id.tv_notify_num).text = "99+"
                        } else {
                            findViewById<TextView>(R.id.tv_notify_num).text = t?.num
                        }
                    }
                }
            })
    }

    /**
     * 获取未读通知消息
     */
    private fun getMessageNoReadCount() {
        // Drives the shared tv_notify_num badge from the unread total. A count of 0 hides the
        // badge. Above 99, it shows "99+". Otherwise it shows the raw string. Examples: "0" hides
        // the badge, "7" shows "7", and "150" shows "99+".
        MessageService.getMessageNoReadCount()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<MessageNoReadCountEntity?>() {
                override fun onSucceed(t: MessageNoReadCountEntity?) {
                    if (NumberUtils.toDouble(t?.total_no_read_msg_count) == 0.toDouble()) {
                        findViewById<TextView>(R.id.tv_notify_num).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_notify_num).visibility = View.VISIBLE
                        if (NumberUtils.toDouble(t?.total_no_read_msg_count) > 99) {
                            findViewById<TextView>(R.id.tv_notify_num).text = "99+"
                        } else {
                            findViewById<TextView>(R.id.tv_notify_num).text = t?.total_no_read_msg_count
                        }
                    }
                }

            })
    }


    /**
     * Loads the banner for ad place "2". The image is loaded whatever the state is, but the banner
     * is shown only when state is "0". A tap records the click and then opens the link, using the
     * ad's name as the title.
     */
    private fun getAdManage() {
        SystemConfigService.getAdByPlace(
            "2"
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<AdManageEntity?>() {
                override fun onSucceed(t: AdManageEntity?) {
                    if (t != null) {
                        findViewById<RelativeLayout>(R.id.rl_signature_ad).visibility = if ("0" == t.state) View.VISIBLE else View.GONE
                        ImageLoader.getInstance().with(this@MyActivity).load(t.img_url).into(findViewById<RoundedImageView>(R.id.iv_signature_ad))
                        // With an empty or null link, no tap listener is set, so the image stays
                        // inert.
                        if (!t.link.isNullOrEmpty()) {  //链接为空则不会跳转
                            findViewById<RoundedImageView>(R.id.iv_signature_ad).setOnClickListener {
                                // The click count request is fired off without waiting for it, and
                                // navigation goes ahead immediately.
                                recordAdClickNum(t.id, t.place)
                                ScanPayApplyActivity.start(this@MyActivity, R.style.AppTheme, t.link ?: "", HttpUtils.getHeadParams(), t.name ?: "", 1)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Both callers use the same request, and only companies beyond the first matter. With two or
     * more companies, isSwitch true opens the picker, and false shows the switch link and divider.
     * With zero or one company, false hides them, and true does nothing, so a tap on the link then
     * has no visible effect.
     */
    private fun getUserCompanyList(isSwitch: Boolean) {
        UserService.getUserCompanyList()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<EnterpriseEntity>?>() {
                override fun onSucceed(t: ListData<EnterpriseEntity>?) {
                    if (t != null) {
                        if (t.list?.isNotEmpty() == true && t.list.size > 1) {
                            if (isSwitch) {
                                showEnterpriseSelectDialog(t.list)
                            } else {
                                findViewById<TextView>(R.id.tv_switch_enterprise).visibility = View.VISIBLE
                                findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                            }

                        } else {
                            if (!isSwitch) {
                                findViewById<TextView>(R.id.tv_switch_enterprise).visibility = View.GONE
                                findViewById<View>(R.id.view_line).visibility = View.GONE
                            }

                        }
                    }
                }
            })
    }

    /**
     * The picker hands back the chosen company id, and changeCompany does the actual switch.
     */
    private fun showEnterpriseSelectDialog(list: ArrayList<EnterpriseEntity>) {
        var dialog = EnterpriseSelectDialog.newInstance(list)
        dialog.setRightListener(object : EnterpriseSelectDialog.RightListener {
            override fun onClick(companyId: String) {
                changeCompany(companyId)
            }
        })
        dialog.show(supportFragmentManager, "enterpriseSelectDialog")
    }


    /**
     * Switches the session to another company using the stored phone number. A user whose shop_id
     * is blank or "0" is rejected with a toast, and the current session is kept.
     */
    private fun changeCompany(company_id: String) {
        UserService.changeCompany(
            company_id,
            SpUtils.getString("sp_phone")
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<UserInfo?>() {
                override fun onSucceed(mUser: UserInfo?) {
                    if (!StringUtils.isBlank(mUser?.shop_id) && "0" != mUser?.shop_id) {
                        ToastUtils.show("切换成功")
                        //重新登录极光推送
                        TagAliasOperatorHelper.setDeleteAlias()
                        // Clearing wipes every stored key, not just the session ones. Flags such
                        // as e_sign, sp_is_new_version and sp_company_face are gone afterwards,
                        // because only the keys written below are restored.
                        SpUtils.clear()
                        // RESULT_OK is set before finish so the caller sees the switch.
                        setResult(Activity.RESULT_OK)

                        // The base URL is written back from SaasSalesApp.BASE_URL, because the
                        // clear above removed it.
                        SpUtils.put("sp_base_url", SaasSalesApp.BASE_URL)
                        SpUtils.put("sp_auth", mUser?.auth)
                        SpUtils.put("sp_is_change_password", mUser?.is_change_password)
                        SpUtils.put("sp_phone", mUser?.phone)
                        SpUtils.put("sp_company_id", mUser?.company_id)
                        SpUtils.put("sp_company_name", mUser?.company_name)
                        SpUtils.put("sp_user_id", mUser?.user_id)
                        SpUtils.put("sp_user_name", mUser?.name)
                        SpUtils.put("sp_shop_name", mUser?.shop_name)
                        SpUtils.put("sp_shop_id", mUser?.shop_id)
                        SpUtils.put("sp_open_toast", true)
                        SpUtils.put("sp_private_agree", true)

                        // The push alias is set again only after the new user's keys have been
                        // written. The old alias was deleted before the store was cleared.
                        TagAliasOperatorHelper.setInPutAlias()
                        setUserData()
                        getAdManage()
                        // This screen closes after the switch, so the refreshes above only matter
                        // until finish takes effect.
                        finish()
                    } else {
                        ToastUtils.show("当前账户没有绑定门店,切换失败")
                    }
                }
            })
    }

    /**
     * Reports an ad tap to the server. The response body is ignored, and the success handler does
     * nothing.
     */
    private fun recordAdClickNum(adv_id: String?, place: String?) {
        SystemConfigService.recordAdClickNum(
            adv_id,
            place
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun showProgressDialog(): Context? {
                    return this@MyActivity
                }

                override fun onSucceed(t: Any?) {

                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with request code 4355 logs out whatever the resultCode is.
        if (requestCode == 4355) {
            exit()
        }
    }

    //退出登录
    private fun exit() {
        // Removes the push alias, clears all preferences, and starts LoginActivity. The NEW_TASK
        // and CLEAR_TASK flags together remove the existing task, this screen included, so Back
        // cannot return to a logged-in screen.
        TagAliasOperatorHelper.setDeleteAlias()
        SpUtils.clear()
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    /**
     * Reads the name and company avatar from preferences. After a company switch, sp_company_face
     * has not been rewritten. The method then refreshes the unread badge.
     */
    private fun setUserData() {
        findViewById<TextView>(R.id.userName)?.text = SpUtils.getString("sp_user_name")
        ImageLoader.getInstance().with(this).load(SpUtils.getString("sp_company_face")).into(findViewById<CircleImageView>(R.id.iv_user_header))

        getMessageNoReadCount()
    }

    override fun onResume() {
        super.onResume()
        // Name, avatar, unread count and wallet card are refreshed each time the screen comes
        // back to the front.
        setUserData()
        // Refreshing here means that returning from the registration, wallet or result screens
        // updates mTodayTrading before the next card tap.
        getWalletInfo()
    }

    /**
     * Only rl_user is matched. Any other view passed here falls through the when and does nothing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.rl_user -> {
                //企业资料编辑
                startActivity(Intent(this, UserInfoActivity::class.java))

            }
        }
    }


}
