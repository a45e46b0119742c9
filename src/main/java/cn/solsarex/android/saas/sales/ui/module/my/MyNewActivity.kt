/*
 * Runs the "my" page of the sales app: a scrolling screen with a user and company header, a wallet
 * summary, shop renewal info, an optional ad banner and a grid of settings shortcuts, plus
 * enterprise switching and sign-out. onCreate builds the views, then fetches the enterprise list
 * and the ad once. onResume refreshes the header from SpUtils, the shop renewal details and the
 * wallet figures each time the screen returns to the foreground. Every request goes through a
 * service, then ResponseTransformer, then bindUntilDestroy, and its HttpObserver callback writes
 * into the views. Switching enterprise and signing out both rewrite the SpUtils session keys and
 * the alias through TagAliasOperatorHelper, then leave the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.my

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.CommonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.AdManageEntity
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.EnterpriseEntity
import cn.solsarex.android.saas.sales.entity.ExpiringShopEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.UserInfo
import cn.solsarex.android.saas.sales.entity.WalletInfoEntity
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.service.UserService
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.module.HelpCenterWebViewActivity
import cn.solsarex.android.saas.sales.ui.module.LoginActivity
import cn.solsarex.android.saas.sales.ui.module.car_service.carNew.CarServiceHomeNewActivity
import cn.solsarex.android.saas.sales.ui.module.lakala.OnlinePayHomeActivity
import cn.solsarex.android.saas.sales.ui.module.lakala.WalletLogNewActivity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.solsarex.android.saas.sales.ui.module.pay_version.RenewalServiceActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingsActivity
import cn.solsarex.android.saas.sales.ui.module.settings.FuncManagerActivity
import cn.solsarex.android.saas.sales.ui.module.settings.SalesTemplateSettingActivity
import cn.solsarex.android.saas.sales.ui.module.settings.SettingAgentActivity
import cn.solsarex.android.saas.sales.ui.module.settings.SettingAllotActivity
import cn.solsarex.android.saas.sales.ui.module.settings.SettingPurchaseActivity
import cn.solsarex.android.saas.sales.ui.module.settings.SettingSaleActivity
import cn.solsarex.android.saas.sales.ui.module.settings.SettingShareActivity
import cn.solsarex.android.saas.sales.ui.module.settings.SettingSplitActivity
import cn.solsarex.android.saas.sales.ui.module.settings.StatisticsSettingActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.EnterpriseSelectDialog
import cn.solsarex.android.saas.sales.ui.widget.MyFunctionSettingAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.PosUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.WXUtils
import cn.solsarex.android.saas.sales.util.jpush.TagAliasOperatorHelper

import com.blankj.utilcode.util.SizeUtils

import kotlinx.android.synthetic.main.activity_my_new.*

/*-----------------------------------
 * 功 能:我的（新改版页面）
 *-----------------------------------
 */
class MyNewActivity : BaseActivity() {


    // The layout must be set before initView, because initView reaches the synthetic view
    // properties. getUserCompanyList(false) here only decides whether the switch-enterprise link
    // is shown; it never opens the dialog.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_new)
        StatusBarUtils.translucentStatusBar(this, true)
        StatusBarUtils.setStatusBarTextColor(this, true)
        initView()
        getUserCompanyList(false)
        getAdManage()
    }

    /**
     * 用字段标记当前状态
     * @desc 折叠（COLLAPSED）、展开（EXPANDED）、中间状态（SCROLLING）
     */
    private var mCurrentState = State.EXPANDED

    // The header's scroll state. Only the scroll listener in initView writes mCurrentState, and
    // only the COLLAPSED value is ever tested, so that the header is not repainted on every scroll
    // event past the threshold.
    enum class State {
        EXPANDED, COLLAPSED, SCROLLING
    }

    /**
     * 需要计算出最大的距离才行
     * @desc 可滑动的最大距离
     */
    private var mMaxScrollHeight = SizeUtils.dp2px(80f)

    // Called once from onCreate. It sizes the status bar spacers, installs the scroll-driven
    // header fade, and wires every click target, including the settings grid and sign-out.
    private fun initView() {
        toolbar_back.setOnClickListener { finish() }
        /*-----------------------------------
         * 状态栏高度占位符适配
         *-----------------------------------
         */
        val statusHeight = StatusBarUtils.getStatusBarHeight(this)
        // The cast requires both spacer views to sit inside a LinearLayout; if the parent changes
        // type, this throws at startup.
        val params1 = view_status1.layoutParams as LinearLayout.LayoutParams
        // Layout heights are in pixels, so 28 is a raw pixel fallback used when the reported
        // status bar height is 0. Both spacers get the same value so the two header rows stay
        // aligned.
        params1.height = if (statusHeight == 0) 28 else statusHeight
        view_status1.layoutParams = params1
        val params2 = view_status2.layoutParams as LinearLayout.LayoutParams
        params2.height = if (statusHeight == 0) 28 else statusHeight
        view_status2.layoutParams = params2
        // Only scrollY is used. It is compared against mMaxScrollHeight, which is 80dp converted
        // to pixels, to pick one of the three header states.
        nsv_view.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            when {
                // The range is inclusive at both ends, and opacity grows linearly. For example, at
                // density 2, mMaxScrollHeight is 160px, so scrollY 40 gives alpha 0.25 and scrollY
                // 160 gives alpha 1.0.
                scrollY in 1..mMaxScrollHeight -> {
                    //中间状态
                    mCurrentState = State.SCROLLING
                    val alpha = scrollY * 1F / mMaxScrollHeight
                    view_head.setBackgroundColor(Color.WHITE)
                    toolbar.setBackgroundColor(Color.WHITE)
                    CommonUtils.setAlpha(view_head, alpha)
                    CommonUtils.setAlpha(toolbar, alpha)
                }
                // At the very top the views are fully opaque but their backgrounds are
                // transparent, so the page content behind the header shows through.
                scrollY == 0 -> {
                    //展开状态
                    mCurrentState = State.EXPANDED
                    CommonUtils.setAlpha(view_head, 1f)
                    CommonUtils.setAlpha(toolbar, 1f)
                    view_head.setBackgroundColor(Color.TRANSPARENT)
                    toolbar.setBackgroundColor(Color.TRANSPARENT)
                }
                else -> {//折叠状态
                    // Past the threshold the white, opaque header is painted only on entering
                    // COLLAPSED. A fling that jumps straight from SCROLLING past the limit still
                    // repaints once, because the state was not yet COLLAPSED.
                    if (mCurrentState != State.COLLAPSED) {
                        view_head.setBackgroundColor(Color.WHITE)
                        toolbar.setBackgroundColor(Color.WHITE)
                        CommonUtils.setAlpha(view_head, 1f)
                        CommonUtils.setAlpha(toolbar, 1f)
                    }
                    mCurrentState = State.COLLAPSED
                }
            }
        }
        toolbar_save.setOnClickListener {
            WXUtils.goToWxCustomerServiceChat(this)
        }
        toolbar_more.setOnClickListener {
            SettingActivity.start(this)
        }
        ll_user.setOnClickListener {
            SettingActivity.start(this)
        }
        tv_switch_enterprise.setOnClickListener {
            getUserCompanyList(true)
        }
        iv_now_renew.setOnClickListener {
            RenewalServiceActivity.start(this)
        }
        ll_la_ka_la_wallet.setOnClickListener {
            OnlinePayHomeActivity.start(activity)
        }
        tv_today_income_label.setOnClickListener {
            // This informational dialog states that today's income equals today's total received
            // minus today's refunds. It is built with cancel = false and closes itself on confirm.
            val dialog = CommonConfirmDialog.newInstance("", "今日收款金额=今日收款总金额-今日退款金额", false, confirmText = "我知道了", cancel = false)
            dialog.show(supportFragmentManager, "common")
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                }
            })
        }
        ll_wallet_log.setOnClickListener {
            WalletLogNewActivity.start(this)
        }
        // This hides the banner only for this instance. getAdManage runs from onCreate, not
        // onResume, so the banner stays hidden until the activity is created again.
        iv_delete.setOnClickListener {
            rl_signature_ad.visibility = View.GONE
        }
        tv_open_online_pay.setOnClickListener {
            ScanPayApplyActivity.start(this@MyNewActivity, R.style.AppTheme, Constant.ONLINE_PAY_APPLY_INTRODUCE_URL, HttpUtils.headParams, "扫码收银")
        }
        tv_car_service.setOnClickListener {
            // Both the car service and accessories entries store "e_sign" as true before leaving
            // this screen.
            SpUtils.put("e_sign",true)
            CarServiceHomeNewActivity.start(this)
        }
        tv_accessories_mall.setOnClickListener {
            SpUtils.put("e_sign",true)
            WXUtils.wxLaunchMiniProgram(this,"YOUR_MINI_PROGRAM_ID", "page/index/index")
        }

        // Four columns, so the grid fills in rows of four in the order that getFunctionData
        // returns its items.
        val linearLayoutManager = GridLayoutManager(this, 4)
        rcy_my_function_setting.layoutManager = linearLayoutManager
        val myFunctionSettingAdapter = MyFunctionSettingAdapter(getFunctionData())
        rcy_my_function_setting.adapter=myFunctionSettingAdapter
        // Dispatch is by the item's display name. Each label built in getFunctionData must match
        // one of these strings exactly; a name with no branch does nothing when tapped.
        myFunctionSettingAdapter.setOnItemClickListener { _, view, position ->
            val setting = myFunctionSettingAdapter.getItem(position)
            when (setting?.name) {
                "连接打印机" -> {
                    startActivity(Intent(this, PrintfSettingActivity::class.java))
                }
                "打印设置" -> {
                    startActivity(Intent(this, PrintfSettingsActivity::class.java))
                }
                "日结表设置" -> {
                    startActivity(Intent(this, StatisticsSettingActivity::class.java))
                }
                "功能管理" -> {
                    startActivity(Intent(this, FuncManagerActivity::class.java))
                }
                "帮助中心" -> {
                    HelpCenterWebViewActivity.start(this, R.style.AppTheme, Constant.HOME_HELP_URL, HttpUtils.headParams, "帮助中心")
                }
                "销售模板设置" -> {
                    startActivity(Intent(this, SalesTemplateSettingActivity::class.java))
                }
                "销售设置" -> {
                    startActivity(Intent(this, SettingSaleActivity::class.java))
                }
                "采购设置" -> {
                    startActivity(Intent(this, SettingPurchaseActivity::class.java))
                }
                "调拨设置" -> {
                    startActivity(Intent(this, SettingAllotActivity::class.java))
                }
                "拆卸设置" -> {
                    startActivity(Intent(this, SettingSplitActivity::class.java))
                }
                "分享设置" -> {
                    startActivity(Intent(this, SettingShareActivity::class.java))
                }
                "代卖设置" -> {
                    startActivity(Intent(this, SettingAgentActivity::class.java))
                }
            }
        }
        tv_sign_out.setOnClickListener {
            // If a POS collection record is still pending, the user must first choose to sync it
            // or discard it; otherwise a plain sign-out confirmation is shown.
            if (PosUtils.isNeedPos()) {
                showPosDialog()
            } else {
                showSignOutDialog()
            }
        }
    }

    // Reads the cached user name, company name and company avatar from SpUtils. Because onResume
    // calls it, edits made in SettingActivity appear on return. The safe calls skip text views
    // that are null.
    private fun setUserData() = run {
        tv_user_home_name?.text = SpUtils.getString("sp_user_name")
        tv_user_home_company_name?.text = SpUtils.getString("sp_company_name")
        ImageLoader.getInstance()
                .load(SpUtils.getString("sp_company_face"))
                .into(iv_user_header)
    }
    /**
     * 获取功能管理数据
     */
    private fun getFunctionData(): MutableList<CommonFilterSelectEntity> {
        // List order is grid order. Two entries are conditional: the sales template entry appears
        // only when SystemSettingsUtils allows it. The function management entry appears only when
        // "sp_is_new_version" is false, and because that key defaults to true, the entry is hidden
        // when the key is absent.
        val mSelectData = java.util.ArrayList<CommonFilterSelectEntity>()
        mSelectData.add(CommonFilterSelectEntity(null, "销售设置"))
        mSelectData.add(CommonFilterSelectEntity(null, "采购设置"))
        mSelectData.add(CommonFilterSelectEntity(null, "代卖设置"))
        mSelectData.add(CommonFilterSelectEntity(null, "调拨设置"))
        mSelectData.add(CommonFilterSelectEntity(null, "拆卸设置"))
        mSelectData.add(CommonFilterSelectEntity(null, "分享设置"))
        mSelectData.add(CommonFilterSelectEntity(null, "日结表设置"))
        if (SystemSettingsUtils.isOpenSellTemplate()) {
            mSelectData.add(CommonFilterSelectEntity(null, "销售模板设置"))
        }
        mSelectData.add(CommonFilterSelectEntity(null, "打印设置"))
        mSelectData.add(CommonFilterSelectEntity(null, "连接打印机"))
        if (!SpUtils.getBoolean("sp_is_new_version", true)) {
            mSelectData.add(CommonFilterSelectEntity(null, "功能管理"))
        }
        mSelectData.add(CommonFilterSelectEntity(null, "帮助中心"))
        return mSelectData
    }
    /**
     * 获取用户归属企业列表数据
     */
    private fun getUserCompanyList(isSwitch: Boolean) {
        // With isSwitch false, the response only toggles the switch link's visibility. With
        // isSwitch true, the selection dialog opens only when there is more than one enterprise;
        // otherwise nothing visible happens and the link is left as it was.
        UserService.getUserCompanyList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<EnterpriseEntity>>() {

                    override fun onSucceed(listData: ListData<EnterpriseEntity>?) {
                        // The list is read from the observer's own t property, not from the
                        // listData parameter. A null value ends the callback without changing any
                        // view.
                        val t = this.t
                        if (t == null) return
                        val data = t.list
                        // More than one enterprise is required, because with a single enterprise
                        // there is nothing to switch to.
                        if (!data.isNullOrEmpty() && data.size > 1) {
                            if (isSwitch) {
                                showEnterpriseSelectDialog(data)
                            }else{
                                tv_switch_enterprise.visibility=View.VISIBLE
                            }
                        } else {
                            if (!isSwitch) {
                                tv_switch_enterprise.visibility=View.GONE
                            }
                        }
                    }
                })
    }

    /**
     * 显示企业选择弹框
     */
    private fun showEnterpriseSelectDialog(data: java.util.ArrayList<EnterpriseEntity>) {
        // The dialog reports the chosen company_id through RightListener, and changeCompany takes
        // it from there.
        val enterpriseSelectDialog = EnterpriseSelectDialog.newInstance(data)
        enterpriseSelectDialog.setRightListener(object : EnterpriseSelectDialog.RightListener {
            override fun onClick(company_id: String) {
                changeCompany(company_id)
            }
        })
        enterpriseSelectDialog.show(supportFragmentManager, "enterpriseSelectDialog")
    }

    /**
     * 切换企业
     */
    private fun changeCompany(company_id: String) {
        // The switch request sends the chosen company id together with the phone number cached
        // under "sp_phone".
        UserService.changeCompany(company_id, SpUtils.getString("sp_phone"))
                .compose(ResponseTransformer.transform<UserInfo>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<UserInfo>() {
                    override fun onSucceed(mUser: UserInfo?) {
                        // A blank or "0" shop_id is rejected before any local state is touched, so
                        // the current session and stored keys stay as they were.
                        if (StringUtils.isBlank(mUser?.shop_id) || "0" == mUser?.shop_id) {
                            ToastUtils.show("当前账户没有绑定门店,切换失败")
                            return
                        }

                        ToastUtils.show("切换成功")
                        // Order of steps: the alias is deleted while the old session is still
                        // stored, SpUtils is cleared, the new user's values are written, and the
                        // alias is set again only after those values are in place.
                        TagAliasOperatorHelper.setDeleteAlias()
                        SpUtils.clear()
                        // The caller started this screen for a result in start(); RESULT_OK is how
                        // it learns a switch happened, since finish() follows right after.
                        setResult(Activity.RESULT_OK)
                        // The base URL is written back from SaasSalesApp after clear(), alongside
                        // the fields taken from the returned UserInfo. The two true flags are also
                        // re-set.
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
                        TagAliasOperatorHelper.setInPutAlias()
                        finish()
                    }
                })
    }


    /**
     * 广告
     */
    private fun getAdManage() {
        // Runs once per activity creation; the result controls the banner's visibility, its image
        // and its click action.
        SystemConfigService.getAdByPlace("2")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AdManageEntity>() {
                    override fun onSucceed(t: AdManageEntity?) {
                        t?.let {
                            // A state of "0" shows the banner and any other value hides it. The
                            // image is loaded in both cases.
                            rl_signature_ad.visibility = if (t.state == "0")View.VISIBLE else View.GONE
                            ImageLoader.getInstance()
                                    .load(t.img_url)
                                    .into(iv_signature_ad)
                            // A click handler is installed only when the ad has a link. It first
                            // reports the click, then opens the link in ScanPayApplyActivity using
                            // the ad name as the title, with an empty string when the name is
                            // null.
                            if (!t.link.isNullOrEmpty()){
                                iv_signature_ad.setOnClickListener {
                                    recordAdClickNum(t.id,t.place)
                                    ScanPayApplyActivity.start(this@MyNewActivity, R.style.AppTheme, t.link?:"", HttpUtils.headParams, t.name?:"")
                                }
                            }

                        }
                    }
                })

    }

    /**
     * 记录广告位点击量
     */
    fun recordAdClickNum(adv_id: String?, place: String?) {
        // Reports an ad click using the ad's id and place as given; both may be null.
        SystemConfigService.recordAdClickNum(adv_id, place)
                .compose(ResponseTransformer.transform<Any>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // Overrides HttpObserver's showProgressDialog hook to return this activity as
                    // the Context.
                    override fun showProgressDialog(): Context {
                        return this@MyNewActivity
                    }

                    // The response body is ignored; only sending the request matters.
                    override fun onSucceed(t: Any?) {

                    }

                })
    }


    /**
     * 获取卖家拉卡拉钱包
     */
    private fun getLaKaLaWallet() {
        // The wallet section is requested only for accounts flagged "sp_is_master", which defaults
        // to false. All other accounts get the section hidden without a request.
        if (SpUtils.getBoolean("sp_is_master",false)){
            WalletService.getLaKaLaWallet()
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<WalletInfoEntity?>() {
                        override fun onSucceed(t: WalletInfoEntity?) {
                            // A null response and an empty wallet_id are handled the same way: the
                            // wallet section is hidden.
                            if (t?.wallet_id.isNullOrEmpty()) {
                                ll_la_ka_la_wallet.visibility = View.GONE
                            } else {
                                ll_la_ka_la_wallet.visibility = View.VISIBLE
                                tv_today_income.text = NumberUtils.toStringDecimal(t?.total_amount)
                                tv_today_deal_count.text = t?.deal_count
                                // A last_order_type of "0" hides the last-transaction line; every
                                // other value, including null, shows it.
                                if (t?.last_order_type == "0"){
                                    tv_sell_receipt_amount.visibility=View.GONE
                                }else{
                                    tv_sell_receipt_amount.visibility=View.VISIBLE
                                    val last_order_type = t?.last_order_type
                                    var last_order_type_content = ""
                                    var color = R.color.color_0CC276
                                    var mark = "+"
                                    // Maps the last order type to a label prefix, a colour
                                    // resource and a mark. Type "4", for example, gives "销售单收款+",
                                    // then the formatted amount and " 元", with color_60 and mark
                                    // "+". The mark and colour are then passed together to
                                    // SpanUtil.setTextColorSpan.
                                    when (last_order_type) {
                                        "-1" -> {
                                            last_order_type_content = "退款-"
                                            color = R.color.color_0CC276
                                            mark = "-"
                                        }
                                        "-2" -> {
                                            last_order_type_content = "商城收款+"
                                            color = R.color.color_F40C0C
                                            mark = "+"
                                        }
                                        "-3" -> {
                                            last_order_type_content = "退款-"
                                            color = R.color.color_0CC276
                                            mark = "-"
                                        }
                                        "-4" -> {
                                            // For type "-4", the sign of last_amount decides
                                            // everything. A positive amount adds "+" to the label
                                            // and uses color_F40C0C with mark "+". Zero or a
                                            // negative amount adds nothing to the label and uses
                                            // color_0CC276 with mark "-".
                                            last_order_type_content = "商城差价款" + if (NumberUtils.toDouble(t?.last_amount) > 0) {
                                                "+"
                                            } else {
                                                ""
                                            }
                                            color = if (NumberUtils.toDouble(t?.last_amount) > 0) {
                                                R.color.color_F40C0C
                                            } else {
                                                R.color.color_0CC276
                                            }
                                            mark = if (NumberUtils.toDouble(t?.last_amount) > 0) {
                                                "+"
                                            } else {
                                                "-"
                                            }
                                        }
                                        "4" -> {
                                            last_order_type_content = "销售单收款+"
                                            color = R.color.color_60
                                            mark = "+"
                                        }
                                        "7" -> {
                                            last_order_type_content = "对账单收款+"
                                            color = R.color.color_60
                                            mark = "+"
                                        }
                                        "12" -> {
                                            last_order_type_content = "静态码牌+"
                                            color = R.color.color_60
                                            mark = "+"
                                        }
                                        else -> {
                                            // Unknown types get an empty prefix and color_F40C0C,
                                            // while mark keeps its initial "+".
                                            last_order_type_content = ""
                                            color = R.color.color_F40C0C
                                        }
                                    }
                                    tv_sell_receipt_amount.text = "$last_order_type_content${NumberUtils.toStringDecimal(t?.last_amount)} 元"
                                    SpanUtil.setTextColorSpan(tv_sell_receipt_amount, ContextCompat.getColor(this@MyNewActivity, color), mark)
                                }
                            }
                        }
                    })
        }else{
            ll_la_ka_la_wallet.visibility = View.GONE
        }
    }


    /**
     * 获取公司门店（店铺）详情(续费规则)
     */
    private fun getCompanyShopDetail() {
        // Called from every onResume using the cached "sp_shop_id", so the renewal card refreshes
        // after returning from RenewalServiceActivity.
        UserService.getCompanyShopDetail(SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform<ExpiringShopEntity>())
                .compose(bindUntilDestroy<ExpiringShopEntity>())
                .subscribe(object : HttpObserver<ExpiringShopEntity>() {
                    override fun onSucceed(t: ExpiringShopEntity?) {
                        t?.let {
                            tv_renew_shop_name.text = t.shop_name
                            var content = ""
                            // A left_day of "5" gives "(5天后)", using the raw string. A left_day of
                            // "-3" takes the absolute value and formats it before "天前". A value
                            // that converts to 0 gives an empty suffix.
                            content = when {
                                NumberUtils.toDouble(t.left_day) > 0 -> "("+(t.left_day?:"")+"天后)"
                                NumberUtils.toDouble(t.left_day) < 0 -> "("+NumberUtils.toStringDecimal(kotlin.math.abs(NumberUtils.toDouble(t.left_day)))+"天前)"
                                else -> ""
                            }
                            // The expiry text is written only when that view exists; the shop name
                            // above is set without this check.
                            if (tv_company_expiring_day != null) {
                                tv_company_expiring_day.text = (t.valid_end_time?:"")+"到期$content"
                            }
                            // The renew button is shown only when renew_rule is "1"; any other
                            // value, including null, hides it.
                            iv_now_renew.visibility = if (t.renew_rule == "1")View.VISIBLE else View.GONE
                        }
                    }
                })
    }

    /**
     * 显示pos未完成提示框
     */
    private fun showPosDialog() {
        // On confirm, the pending POS record is resumed and sign-out happens only after PosUtils
        // reports success. On the "放弃" (discard) action, the stored "sp_pos_params" are removed
        // first, then sign-out proceeds.
        val posDialog = CommonConfirmDialog.newInstance("提醒", "有一笔收款记录未同步至服务端，“确定”同步记录，“放弃”同步记录", cancelText = "放弃")
        posDialog.show(supportFragmentManager, "posDialog")
        posDialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                PosUtils.resumePos(this@MyNewActivity, this@MyNewActivity, object : PosUtils.OnPosListener {
                    override fun onPosSuccess() {
                        exit()
                    }
                })
            }
        })
        posDialog.setOnCancelClickListener(object : CommonConfirmDialog.OnCancelClickListener {
            override fun onCancel() {
                SpUtils.remove("sp_pos_params")
                exit()
            }
        })

    }
    /**
     * 显示退出登录弹框
     */
    private fun showSignOutDialog() {
        // Asks for confirmation; confirming dismisses the dialog before calling exit().
        val signOutDialog = CommonConfirmDialog.newInstance("", "确定退出登录？")
        signOutDialog.show(supportFragmentManager, "signOutDialog")
        signOutDialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                signOutDialog.dismiss()
                exit()
            }
        })
    }
    /**
     * 退出
     */
    fun exit() {
        // The alias is deleted before clear(), while the session keys are still stored. NEW_TASK
        // together with CLEAR_TASK removes this activity and everything else in the task, so
        // LoginActivity becomes the only screen and no finish() call is needed.
        TagAliasOperatorHelper.setDeleteAlias()
        SpUtils.clear()
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }
    // Everything that can change while this screen is in the background is reloaded here: the
    // header fields, the renewal card and the wallet figures.
    override fun onResume() {
        super.onResume()
        setUserData()
        getCompanyShopDetail()
        getLaKaLaWallet()
    }

    companion object {
        /**
         * Launches this screen for a result with request code 4452. A null context means nothing
         * is started.
         */
        fun start(context: Activity?) {
            val intent = Intent(context, MyNewActivity::class.java)
            context?.startActivityForResult(intent, 4452)
        }
    }

}
