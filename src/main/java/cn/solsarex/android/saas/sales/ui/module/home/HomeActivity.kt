/*
 * Home screen of a sales app. It shows a paged grid of function tiles, a side drawer of sales
 * figures, and rows for choosing the default warehouse, batches, containers, scan type and shop,
 * and every other module is reached from it. onCreate sets up the Bluetooth manager, the event bus
 * and a version check. onInit binds the click handlers and starts a chain of four settings
 * requests that ends in the first tile build, and onLoad sends a batch of independent requests.
 * Most server answers are written to SpUtils preferences, and initFunc reads those keys to decide
 * which tiles exist, so the tile set only changes after those keys are stored. An update flow
 * downloads an APK on a worker thread and reports back to the UI through a weakly held Handler.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.http.AnalysisService
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ProgressActivity
import cn.solsarex.android.common.util.AppUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.AppVersionEntity
import cn.solsarex.android.saas.sales.entity.ClientSetting
import cn.solsarex.android.saas.sales.entity.ExpiringInfoEntity
import cn.solsarex.android.saas.sales.entity.Function
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MessageDealParams
import cn.solsarex.android.saas.sales.entity.MessageEntity
import cn.solsarex.android.saas.sales.entity.MessageNoReadCountEntity
import cn.solsarex.android.saas.sales.entity.OpenFileWork
import cn.solsarex.android.saas.sales.entity.QualityInspectSetEntity
import cn.solsarex.android.saas.sales.entity.ReplenishSetting
import cn.solsarex.android.saas.sales.entity.RoleShopEntity
import cn.solsarex.android.saas.sales.entity.Statistics
import cn.solsarex.android.saas.sales.entity.StoreConfigEntity
import cn.solsarex.android.saas.sales.entity.UserInfo
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.event.FuncChange
import cn.solsarex.android.saas.sales.ext.observe
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.service.MessageService
import cn.solsarex.android.saas.sales.service.OpenFileService
import cn.solsarex.android.saas.sales.service.PayService
import cn.solsarex.android.saas.sales.service.PosService
import cn.solsarex.android.saas.sales.service.RenewalService
import cn.solsarex.android.saas.sales.service.StatisticsService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.service.UserService
import cn.solsarex.android.saas.sales.ui.module.common.RoleShopListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.my.MyNewActivity
import cn.solsarex.android.saas.sales.ui.module.pos.PosHomeActivity
import cn.solsarex.android.saas.sales.ui.module.pos.PosHomeIcbcActivity
import cn.solsarex.android.saas.sales.ui.module.statistics.StatisticsActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.ExpirePromptDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.OpenFileDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.util.AppJumpUtils
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DataUtils
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.FuiousUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.PosUtils
import cn.solsarex.android.saas.sales.util.RomUtil
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TerminalUtils
import cn.solsarex.android.saas.sales.util.UartManager
import cn.solsarex.android.saas.sales.util.jpush.TagAliasOperatorHelper

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.SpanUtils
import com.flyco.pageindicator.indicator.FlycoPageIndicaor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder
import com.tbruyelle.rxpermissions2.RxPermissions
import com.solsarex.saas.event.UartBluetoothSuccess

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.functions.Consumer

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.internal.Ref
import kotlin.math.ceil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeActivity : ProgressActivity() {

    /**
     * Read from the stored flag when the activity is constructed. requestOpenFileState reloads it
     * and writes the server's is_work back under the same key.
     */
    private var isWorking = SpUtils.getBoolean("sp_working", false)
    /**
     * initFunc reads this to decide whether the quick-payment tile appears. It is only reloaded
     * from the preference in requestCheckPosPermission's onFinish, so a tile build before that
     * answer arrives uses the value read at construction.
     */
    private var isCanPos = SpUtils.getBoolean("sp_can_pos", false)
    /**
     * Tiles currently shown. Each initFunc call rebuilds it from scratch, and createFragmentList
     * slices it nine tiles per page.
     */
    private val funcList = ArrayList<Function>()
    /**
     * Snapshot of funcList at the last page build. notifyDataChange compares only its size with
     * the fresh funcList to decide whether to rebuild.
     */
    private val funcOldList = ArrayList<Function>()
    /**
     * Pages handed to FragmentAdapter. createFragmentList clears and refills it, so after each
     * rebuild the adapter has to be replaced or notified.
     */
    private val fragmentList = ArrayList<Fragment>()
    /**
     * Cached default warehouse. It is reloaded from SpEntityUtil in initData and initSettings and
     * replaced by the 4097 result. The batch and container rows refuse to open while its
     * warehouse_id is blank.
     */
    private var warehouse: Warehouse? = null
    /**
     * True until the first onLoad finishes. It splits the system settings request between onInit
     * and onLoad, so the two don't both send it in the first round.
     */
    private var isFirst = true
    /**
     * Built on first need and re-shown after that, so repeated prompts reuse one dialog instance.
     */
    private var warehouseDialog: MaterialDialog? = null
    /**
     * Server's force_update value, where "1" means the update can't be skipped. In that case the
     * cancel button is hidden, a failed download finishes this activity, and a finished download
     * resets the dialog instead of closing it.
     */
    private var forceUpdate: String? = null
    /**
     * APK location from the version check. checkPermission won't start a download while it is null
     * or empty, and DownloadRunnable reads it when the thread runs.
     */
    private var updateUrl: String? = null
    /**
     * The update dialog and the views below it are all assigned by showUpdateVersionDialog. The
     * download callbacks switch the dialog between its message and progress states through them,
     * so they stay null until an update is offered.
     */
    private var dialog: DialogPlus? = null
    private var llMessage: LinearLayout? = null
    private var llProgress: LinearLayout? = null
    private var tvConfirm: TextView? = null
    private var tvCancel: TextView? = null
    private var progressBar: ProgressBar? = null
    private var tvDownloadPercent: TextView? = null
    /**
     * Day-opening dialog and its confirmation step. onLoad dismisses either one still on screen
     * before the open-file state is checked again.
     */
    private var openFileDialog: OpenFileDialog? = null
    private var openFileConfirmDialog: OpenFileDialog? = null
    /**
     * Sends tile taps and activity results to other screens by jump code. Its work check calls
     * requestOpenFileState.
     */
    private var appJumpUtils: AppJumpUtils? = null
    /**
     * Time in milliseconds of the last back press that showed the exit hint. The initial 0 makes
     * the first press always show the hint.
     */
    private var firstTime: Long = 0
    /**
     * Set once in onInit from FuiousUtils.params and stored for other screens. When it is true,
     * TerminalUtils.check is skipped and isIcbcDevice stays false.
     */
    private var isFuiousDevice = false
    /**
     * Becomes true only when the service passed to TerminalUtils.check connects. Nothing in this
     * class sets it back to false.
     */
    private var isIcbcDevice = false
    /**
     * Kept so showCompanyInviteDialog can tell whether an invitation dialog is already on screen.
     */
    private var companyInviteDialog: CommonConfirmDialog? = null
    /**
     * Last non-null answer of the open-file check.
     */
    private var work: OpenFileWork? = null
    /**
     * Receives progress and result messages from DownloadRunnable. onDestroy nulls it, so later
     * posts from the worker thread become no-ops.
     */
    private var mHandler: MyHandler? = null
    /**
     * Created and initialised in onCreate, initialised again on every UartBluetoothSuccess event,
     * and closed in onDestroy.
     */
    private var mUartManager: UartManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val llTitle = findViewById<LinearLayout>(R.id.ll_title)
        // Pushes the title bar below the status bar. When the height reads as 0, a fixed padding
        // of 28 pixels is used instead.
        llTitle.setPadding(0, if (statusBarHeight == 0) 28 else statusBarHeight, 0, 0)
        mHandler = MyHandler(this)
        // Pairs with the unregister in onDestroy. Both @Subscribe handlers below only receive
        // events while this registration holds.
        EventBus.getDefault().register(this)
        mUartManager = UartManager(this)
        mUartManager!!.initBluetooth()
        appJumpUtils = AppJumpUtils()
        // Before a jump, AppJumpUtils can ask this activity to re-check the open-file state
        // through this callback.
        appJumpUtils!!.setOnWorkCheck { requestOpenFileState() }
        checkVersion()
        getRoleShopList()
    }

    /**
     * Shows the shop-switch row only when the server allows switching and returns at least two
     * shops, and labels it with the stored shop name. Every other non-null answer hides the row,
     * and a null answer leaves it as it was. It runs again after a company switch and on the 4452
     * result.
     */
    private fun getRoleShopList() {
        SystemConfigService.getRoleShopList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<RoleShopEntity?>() {
                    override fun onSucceed(t: RoleShopEntity?) {
                        if (t != null) {
                            if (t.is_can_change_shop == "1") {
                                // The size check alone decides, so an empty list and a one-shop
                                // list both fall through to hiding the row.
                                if (t.shop_list != null && t.shop_list!!.isNotEmpty() && t.shop_list!!.size > 1) {
                                    val vgShop = findViewById<LinearLayout>(R.id.vg_shop)
                                    vgShop.visibility = View.VISIBLE
                                    val tvShop = findViewById<TextView>(R.id.tv_shop)
                                    tvShop.text = SpUtils.getString("sp_shop_name")
                                    return
                                }
                            }
                            val vgShop = findViewById<LinearLayout>(R.id.vg_shop)
                            vgShop.visibility = View.GONE
                        }
                    }
                })
    }

    /**
     * On a FuncChange event the indicator is reset to page 0, and one second later the pages are
     * rebuilt through setFunView. setFunView reruns initFunc, so a changed saved tile selection
     * takes effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(funcChange: FuncChange) {
        val indis = findViewById<FlycoPageIndicaor>(R.id.indicator)
        indis.onPageScrolled(0, 0f, 0)
        Handler().postDelayed({ setFunView() }, 1000)
    }

    /**
     * @param connectSuccess 设备连接状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(connectSuccess: UartBluetoothSuccess) {
        // Each Bluetooth connection event runs the manager's Bluetooth setup again, on the main
        // thread.
        mUartManager?.initBluetooth()
    }

    /**
     * Base class init hook. It decides the terminal type, binds every click handler on the home
     * screen, fills the warehouse and user views, and starts the settings chain that ends in the
     * first tile build.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        // The terminal check only runs when FuiousUtils.params returns false, so this method sets
        // at most one of the two device flags.
        isFuiousDevice = FuiousUtils.params(this)
        SpUtils.put("sp_fuious_device", isFuiousDevice)
        if (!isFuiousDevice) {
            // The answer arrives asynchronously. Once the service connects, the quick-payment tile
            // may now qualify, so notifyDataChange rebuilds the pages if the tile count changed.
            TerminalUtils.check(this, object : ServiceConnection {
                override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                    isIcbcDevice = true
                    notifyDataChange()
                    SpUtils.put("sp_icbc_device", isIcbcDevice)
                }

                override fun onServiceDisconnected(componentName: ComponentName) {}
            })
        }
        val ivUser = findViewById<CircleImageView>(R.id.iv_user)
        ivUser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MyNewActivity.start(this@HomeActivity)
            }
        })
        val tvVersionStatus = findViewById<RoundTextView>(R.id.tv_version_status)
        tvVersionStatus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Stores the preference for the other home layout, then switches to
                // HomeNewActivity and finishes this one.
                SpUtils.put("sp_is_new_version", true)
                HomeNewActivity.startMainActivity(this@HomeActivity)
                finish()
            }
        })
        val vgWarehouse = findViewById<LinearLayout>(R.id.vg_warehouse)
        vgWarehouse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                WarehouseListActivity.startFilterWarehouse(this@HomeActivity)
            }
        })
        val vgBatchNumber = findViewById<LinearLayout>(R.id.vg_batch_number)
        vgBatchNumber.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A local copy of the field keeps the blank check and the extra consistent within
                // one click.
                val warehouse = warehouse
                if (StringUtils.isNotBlank(warehouse?.warehouse_id)) {
                    val intent = Intent(this@HomeActivity, SelectBatchInfoListActivity::class.java)
                    intent.putExtra("object_id", warehouse?.warehouse_id)
                    // onActivityResult has no branch for 4104. The batch row text comes from
                    // DataUtils.getBatchInfoCheckStates in initSettings.
                    startActivityForResult(intent, 4104)
                } else {
                    ToastUtils.show("请选择默认仓库")
                }
            }
        })
        val vgContainer = findViewById<LinearLayout>(R.id.vg_container)
        vgContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val warehouse = warehouse
                if (StringUtils.isNotBlank(warehouse?.warehouse_id)) {
                    val intent = Intent(this@HomeActivity, SelectContainerListActivity::class.java)
                    intent.putExtra("object_id", warehouse?.warehouse_id)
                    // onActivityResult has no branch for 4101 either. The container row text comes
                    // from DataUtils.getContainerCheckStates in initSettings.
                    startActivityForResult(intent, 4101)
                } else {
                    ToastUtils.show("请选择默认仓库")
                }
            }
        })
        // Same labelling as in initSettings. Each of the two constants picks its own label, and
        // any other stored value, including the default 0, shows the prompt to set a scan type.
        val scanType = SpUtils.getInt(Constant.SP_GLOBAL_SCAN_TYPE, 0)
        if (scanType == Constant.SP_GLOBAL_SCAN_TYPE_SELF) {
            val tvScanName = findViewById<TextView>(R.id.tv_scan_name)
            tvScanName.text = "自营扫码"
        } else if (scanType == Constant.SP_GLOBAL_SCAN_TYPE_AGENT) {
            val tvScanName = findViewById<TextView>(R.id.tv_scan_name)
            tvScanName.text = "代卖扫码"
        } else {
            val tvScanName = findViewById<TextView>(R.id.tv_scan_name)
            tvScanName.text = "请设置默认扫码"
        }

        // 默认扫码切换点击事件
        val llScanSelect = findViewById<LinearLayout>(R.id.ll_scan_select)
        llScanSelect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@HomeActivity, SelectScanTypeActivity::class.java)
                startActivity(intent)
            }
        })
        val tvDailyStatement = findViewById<TextView>(R.id.tv_daily_statement)
        tvDailyStatement.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Opens the side drawer that holds the sales figures, unless it is already open.
                if (!findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)) {
                    findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START)
                }
            }
        })
        val btnStatDetail = findViewById<AppCompatButton>(R.id.btn_stat_detail)
        btnStatDetail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@HomeActivity, StatisticsActivity::class.java)
                startActivity(intent)
            }
        })
        val vgShop = findViewById<LinearLayout>(R.id.vg_shop)
        vgShop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                RoleShopListActivity.start(this@HomeActivity)
            }
        })
        // On the first round the system settings are requested here. While isFirst is true, onLoad
        // skips the same request.
        if (isFirst) {
            requestSystemSettings()
        }
        // initData runs before the settings chain starts, so the warehouse, avatar and version
        // views are filled while the chain is in flight.
        initData()
        getClientSet()
    }

    /**
     * First link of a four-request chain: client set, replenishment set, store config, then
     * quality testing set. Each link starts the next from both onSucceed and onFailed, so a
     * failure never stops the chain, and setFunView runs at the end of every complete chain. The
     * order matters only in that all four keys are written before initFunc reads them.
     */
    private fun getClientSet(){
        AgentService.getClientSet()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ClientSetting?>(){
                    override fun onSucceed(t: ClientSetting?) {
                        // initFunc adds the agent-management tile and the two outsourcing tiles
                        // only when this key reads "1".
                        SpUtils.put("sp_client_set",t?.client_set)
                        getReplenishSet()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        getReplenishSet()
                    }
                })

    }

    private fun getReplenishSet(){
        AgentService.getReplenishSet()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ReplenishSetting?>(){
                    override fun onSucceed(t: ReplenishSetting?) {
                        // These two flags gate the replenish-goods and replenish-money tiles in
                        // initFunc. Each tile needs its key to read "1".
                        SpUtils.put("sp_replenish_good_set",t?.is_open_buy_replenishment)
                        SpUtils.put("sp_replenish_money_set",t?.is_open_buy_compensation)
                        getStoreConfig()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        getStoreConfig()
                    }
                })

    }

    private fun getStoreConfig(){
        SystemConfigService.getStoreConfig()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreConfigEntity?>(){
                    override fun onSucceed(t: StoreConfigEntity?) {
                        // When this key reads "1", initFunc adds the three mall tiles, the only
                        // ones built with isMall true.
                        SpUtils.put("sp_store_config",t?.have_store)
                        getQualityTestingSet()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        getQualityTestingSet()
                    }
                })
    }

    private fun getQualityTestingSet(){
        SystemConfigService.getQualityTestingSet()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<QualityInspectSetEntity?>(){
                override fun onSucceed(t: QualityInspectSetEntity?) {
                    // Last link. Whatever the outcome, setFunView builds the pages from the keys
                    // stored by the chain.
                    SpUtils.put("sp_quality_inspectHistory_config",t?.quality_testing_set)
                    setFunView()
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    // On failure the quality-inspection history tile is shown by default, because
                    // "1" is stored.
                    SpUtils.put("sp_quality_inspectHistory_config","1")
                    setFunView()
                }
            })
    }

    /**
     * Shows the unread dot unless the total unread count parses to exactly 0.0. It also sets the
     * launcher badge from the unread to-do notice count.
     */
    private fun getMessageNoReadCount(){
        MessageService.getMessageNoReadCount()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<MessageNoReadCountEntity?>(){
                    override fun onSucceed(t: MessageNoReadCountEntity?) {
                        if (NumberUtils.toDouble(t?.total_no_read_msg_count)==0.0){
                            findViewById<ImageView>(R.id.iv_tip).visibility = View.GONE
                        }
                        else{
                            findViewById<ImageView>(R.id.iv_tip).visibility = View.VISIBLE
                        }

                        RomUtil.setBadge(this@HomeActivity,NumberUtils.toInt(t?.no_read_todo_notice_count))
                    }

                })

    }

    /**
     * Base class load hook. It closes any day-opening dialog left on screen, refreshes the
     * settings rows from stored values, and sends every load-time request. None of these requests
     * waits on another, so their answers may arrive in any order.
     */
    override fun onLoad() {
        // Dismissing here keeps a stale day-opening dialog from staying on top, since
        // requestOpenFileState below may show a fresh one.
        openFileDialog?.dialog?.apply {
            if (isShowing)
                openFileDialog?.dismiss()
        }
        openFileConfirmDialog?.dialog?.apply {
            if (isShowing)
                openFileConfirmDialog?.dismiss()
        }
        initSettings()
        requestSalesSettings()
        getPurchaseSettings()
        requestDaySummaryPrintSettings()
        requestAllotPrintSettings()
        isOpenStatisticsSet()
        requestStatisticsSettings()
        // Skipped while isFirst is true because onInit sends this request in that case.
        if (!isFirst)
            requestSystemSettings()
        requestStatisticsData()
        requestOpenFileState()
        requestCheckPosPermission()
        checkNeedPos()
        getCompanyOnlineState()
        getAgentSettleSet()
        getAdManage()
        getMessageNoReadCount()
        getApplyInviteMessage()
        getCarOrderProgressStatus()
        getExpiringInfo()
        // From here on, every onLoad call requests the system settings itself.
        isFirst = false
    }

    /**
     * Fills the warehouse label, loads the user profile and shows the version. The label falls
     * back to a prompt when the cached warehouse has no name.
     */
    private fun initData() {
        warehouse = SpEntityUtil.getGlobalWarehouse()
        val tvWarehouse = findViewById<TextView>(R.id.tv_warehouse)
        tvWarehouse.text = if (warehouse?.name == null) "请选择默认仓库" else warehouse!!.name
        requestUserInfo()
        val tvDebug = findViewById<TextView>(R.id.tv_debug)
        tvDebug.visibility = View.GONE
        val version = findViewById<TextView>(R.id.tv_version)
        // With version name N and code C the label reads "vN.C".
        version.text = "v" + AppUtils.getVersionName() + "." + AppUtils.getVersionCode()
        // Registers the push alias for the stored account. changeCompany deletes this alias and
        // registers it again after switching.
        TagAliasOperatorHelper.setInPutAlias()
    }

    /**
     * Full rebuild of the tile pager. It recomputes funcList, snapshots it for notifyDataChange,
     * builds the pages, installs a new adapter, sets the offscreen limit, returns to page 0 and
     * rebinds the indicator. It runs at the end of the settings chain and after a FuncChange
     * event.
     */
    private fun setFunView() {
        initFunc()
        funcOldList.clear()
        // The snapshot is taken before the pages are built, so a later notifyDataChange compares
        // against exactly the list these pages came from.
        funcOldList.addAll(funcList)
        createFragmentList()
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = FragmentAdapter(supportFragmentManager, fragmentList)
        val viewPager1 = findViewById<ViewPager>(R.id.view_pager)
        // Uses the tile count minus one as the offscreen limit. With 20 tiles on three pages the
        // limit is 19, which covers every page.
        viewPager1.offscreenPageLimit = funcList.size - 1
        val viewPager2 = findViewById<ViewPager>(R.id.view_pager)
        viewPager2.currentItem = 0
        val indicator = findViewById<FlycoPageIndicaor>(R.id.indicator)
        indicator.setViewPager(findViewById(R.id.view_pager))
    }

    /**
     * 创建Fragment列表
     */
    private fun createFragmentList() {
        // Cleared first because setFunView and notifyDataChange both call this to rebuild from
        // scratch.
        fragmentList.clear()
        // pageCount is the last page index, not the number of pages. With 20 tiles, ceil(20 / 9) =
        // 3, so pageCount = 2 and the pages cover indices 0–8, 9–17 and 18–19. With 9 tiles it is
        // 0 and there is one page. An empty list gives -1, and the loop makes no pages.
        val pageCount = ceil(funcList.size * 1.0 / 9).toInt() - 1
        // Tile height passed to every page: the screen height minus the function area's top offset
        // and 32dp, divided by three. All pages get the same value.
        val height = (DensityUtil.getHeight()
                - findViewById<View>(R.id.rl_function).top - DensityUtil.dip2px(this, 32f)) / 3
        for (i in 0..pageCount) {
            val startIndex = i * 9
            // Every page except the last ends nine past its start. The last ends at the list size,
            // so the final subList never runs past the end.
            val endIndex = if (i < pageCount) startIndex + 9 else funcList.size
            val pageList = ArrayList<Function>()
            for (func in funcList.subList(startIndex, endIndex)) {
                pageList.add(func)
            }
            // pageList is a fresh list rather than a view of funcList, so the next initFunc clear
            // doesn't change slices already handed to fragments.
            val fragment =
                    FuncFragment.newInstance(pageList as ArrayList<Function?>?,
                            height)
            // The listener is set on the FuncFragment class, not on each fragment, and it is set
            // again on every pass. Taps on every page go through this activity's
            // onItemClickListener.
            FuncFragment.onItemClickListener = (object : FuncFragment.OnItemClickListener {
                override fun onItemClick(type: String?, isMall: Boolean) {
                    onItemClickListener.onItemClick(type, isMall)
                }
            })
            fragmentList.add(fragment)
            if (i == pageCount) break
        }
    }

    /**
     * 通知数据改变
     */
    fun notifyDataChange() {
        // A lighter refresh than setFunView. It rebuilds the pages only when the tile count
        // changed, and it notifies the existing adapter instead of replacing it. Two lists with
        // the same count but different tiles leave the pages untouched. Before any adapter is
        // installed, only the fragment list is rebuilt.
        initFunc()
        if (funcList.size != funcOldList.size) {
            funcOldList.clear()
            funcOldList.addAll(funcList)
            createFragmentList()
            val viewPager = findViewById<ViewPager>(R.id.view_pager)
            if (viewPager.adapter != null) viewPager.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Every tile the current settings allow, in fixed order, before the user's saved selection
     * filters it.
     */
    private var allFuncList = ArrayList<Function>()
    /**
     * Rebuilds allFuncList from the stored settings and device flags, then fills funcList. With no
     * saved selection, every allowed tile is shown in the order below. Otherwise funcList follows
     * the order of the saved JSON list and keeps only saved entries that still match an allowed
     * tile.
     */
    private fun initFunc() {
        funcList.clear()
        allFuncList.clear()
        allFuncList.add(Function(R.mipmap.ic_sales_order_new, "销售开单", "#2867b6", false))
        allFuncList.add(Function(R.mipmap.ic_home_1, "销售历史", "#238eb8", false))
        allFuncList.add(Function(R.mipmap.ic_home_2, "退货历史", "#19adb9", false))
        allFuncList.add(Function(R.mipmap.ic_home_5, "赠送", "#26ceb4", false))
        allFuncList.add(Function(R.mipmap.ic_home_check, "盘点", "#23a6ae", false))
        allFuncList.add(Function(R.mipmap.ic_home_finance, "客户对账", "#47c6b3", false))
        allFuncList.add(Function(R.mipmap.ic_home_account_log, "记一笔", "#63b1bd", false))
        // The cashier tile also carries the stored push-order list.
        allFuncList.add(Function(R.mipmap.ic_home_collect_money, "收银台", "#f1564a", false, SpEntityUtil.getPushOrderList()))
        allFuncList.add(Function(R.mipmap.ic_home_lose, "报损", "#00b1a9", false))
        // Quick payment needs the stored POS permission together with one of the two terminal
        // types.
        if (isCanPos && (isFuiousDevice || isIcbcDevice))
            allFuncList.add(Function(R.mipmap.ic_home_pos, "快捷收款", "#e6674a", false))
        allFuncList.add(Function(R.mipmap.ic_home_stock_new, "库存查询", "#4acbd5", false))
        allFuncList.add(Function(R.mipmap.ic_home_3, "退筐", "#23adad", false))
        allFuncList.add(Function(R.mipmap.ic_home_4, "扫码", "#2e9ca9", false))
        allFuncList.add(Function(R.mipmap.ic_home_customer, "客户管理", "#3fceca", false))
        allFuncList.add(Function(R.mipmap.ic_supplier_management, "供应商管理", "#3fceca", false))
        if (SpUtils.getString("sp_client_set")=="1")
            allFuncList.add(Function(R.mipmap.ic_agent_management, "代卖商管理", "#3fceca", false))
        allFuncList.add(Function(R.mipmap.ic_cargo_manager, "货主管理", "#3fceca", false))
        allFuncList.add(Function(R.mipmap.ic_home_loan, "借款单", "#40ceca", false))
        allFuncList.add(Function(R.mipmap.ic_home_good_report, "销售报表", "#4adbd2", false))
        allFuncList.add(Function(R.mipmap.ic_home_buy, "采购开单", "#55d5a5", false))
        allFuncList.add(Function(R.mipmap.ic_home_buy_return, "采购退货", "#72d6d6", false))
        allFuncList.add(Function(R.mipmap.ic_home_agent, "代卖到货单", "#2fbede", false))
        allFuncList.add(Function(R.mipmap.ic_home_agent_history, "代卖明细", "#878fda", false))
        allFuncList.add(Function(R.mipmap.ic_home_agent_adjust, "其他出入库", "#839cde", false))
        allFuncList.add(Function(R.mipmap.ic_home_owner_log, "货主对账", "#00bda9", false))
        allFuncList.add(Function(R.mipmap.ic_home_agent_settled_log, "结算历史", "#00b8c3", false))
        allFuncList.add(Function(R.mipmap.ic_home_product, "商品管理", "#908cca", false))
        // Added for any stored shop id other than the string "0".
        if (SpUtils.getString("sp_shop_id")!="0")
            allFuncList.add(Function(R.mipmap.ic_agent_sell_adjust, "批量调整批次", "#ba6083", false))
        allFuncList.add(Function(R.mipmap.ic_home_allot, "库存调拨", "#e4678a", false))
        allFuncList.add(Function(R.mipmap.ic_home_check, "全场盘点", "#FF9231", false))
        allFuncList.add(Function(R.mipmap.ic_home_split, "拆卸开单", "#ff6f40", false))
        allFuncList.add(Function(R.mipmap.assembly_order, "组装单", "#f2ac58", false))
        if(SpUtils.getString("sp_client_set")=="1"){
            allFuncList.add(Function(R.mipmap.ic_home_client_sell, "委外发货单", "#f35136", false))

            allFuncList.add(Function(R.mipmap.ic_home_client_sale, "委外销售明细", "#fb4d4d", false))
        }
        allFuncList.add(Function(R.mipmap.ic_home_allot_report, "调拨明细", "#e1528b", false))
        allFuncList.add(Function(R.mipmap.ic_home_box_report, "胶筐报表", "#1ec1a8", false))
        if (SpUtils.getString("sp_replenish_good_set")=="1")
            allFuncList.add(Function(R.mipmap.ic_home_replenish_good, "补货单", "#37ba7e", false))
        if(SpUtils.getString("sp_replenish_money_set")=="1")
            allFuncList.add(Function(R.mipmap.ic_home_replenish_money, "补款单", "#2bc67f", false))
        allFuncList.add(Function(R.mipmap.ic_home_collect_money_sumary, "收款流水", "#1f87c9", false))
        allFuncList.add(Function(R.mipmap.ic_home_supplier_check, "供应商对账", "#21c5a9", false))
        // The mall 商品管理 tile differs from the ordinary one only in its colour and its isMall flag.
        // onItemClickListener uses that flag to pick the jump.
        if ("1" ==SpUtils.getString("sp_store_config"))
        {
        allFuncList.add(Function(R.mipmap.ic_home_mall_product_manage,"商品管理","#e9635c",true))
        allFuncList.add(Function(R.mipmap.ic_home_mall_order_manage,"订单管理","#ffa943",true))
        allFuncList.add(Function(R.mipmap.ic_home_solitaire,"接龙管理","#797fd8",true))
        }
        if ("1"==SpUtils.getString("sp_quality_inspectHistory_config"))
        {
            allFuncList.add(Function(R.mipmap.ic_home_quality_inspect_history,"质检历史","#9473ff",false))
        }
        if (SystemSettingsUtils.isOpenBuyComplain())
        {
            allFuncList.add(Function(R.mipmap.ic_home_complain,"投诉单历史","#506fd5",false))
        }
        allFuncList.add(Function(R.mipmap.ic_home_advance_payment, "预收款单", "#f99d31", false))
        allFuncList.add(Function(R.mipmap.ic_home_advance_charge, "预付款单", "#3481f4", false))
        val content = SpUtils.getString("sp_func_select")
        if (TextUtils.isEmpty(content)) {
            funcList.addAll(allFuncList)
        } else {
            // The saved selection is a JSON array of Function objects, parsed with a Gson
            // TypeToken.
            val type: Type = object : TypeToken<ArrayList<Function?>?>() {}.getType()
            val mFuncList: MutableList<Function>
            mFuncList = Gson().fromJson(content, type)
            for (backFunc in mFuncList) {
                for (func in allFuncList) {
                    // Name and colour together form the key, because two tiles share the name 商品管理
                    // and differ only in colour. A saved entry that matches no allowed tile is
                    // dropped, and a saved entry listed twice adds its tile twice.
                    if (backFunc.name==func.name && backFunc.backgroundColorStr==func.backgroundColorStr){
                        funcList.add(func)
                    }

                }
            }
        }
    }

    /**
     * Only runs when a phone number is stored. It caches the name, company name, company face and
     * master flag, then loads the company face into the avatar.
     */
    private fun requestUserInfo() {
        if (StringUtils.isNotBlank(SpUtils.getString("sp_phone"))) {
            UserService.loadUserInfo()
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<UserInfo?>() {
                        override fun onSucceed(t: UserInfo?) {
                            SpUtils.put("sp_user_name", t?.name)
                            SpUtils.put("sp_company_name", t?.company_name)
                            SpUtils.put("sp_company_face", t?.company_face)
                            // Stored as a Boolean that is true only when is_master equals "1".
                            SpUtils.put("sp_is_master", "1" == t?.is_master)
                            val ivUser = findViewById<CircleImageView>(R.id.iv_user)
                            ImageLoader.getInstance().with(this@HomeActivity)
                                    .load(t?.company_face).into(ivUser)
                        }
                    })
        }
    }

    /**
     * Confirming calls requestOpenFileState. When the server reports no open day, that call shows
     * the day-opening dialog.
     */
    private fun showNoWorkingDialog() {
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("当前非营业状态，不可操作，是否开始营业？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        requestOpenFileState()
                    }
                })
                .show()
    }


    /**
     * Refreshes the open-file state and caches the print and display settings that come with it.
     * When no day is open, it stores the last open date and shows the day-picking dialog. When a
     * day is open, it stores the open date and shows the opening notice only if sp_open_toast is
     * set. A null answer changes nothing.
     */
    fun requestOpenFileState() {
        // The field is reloaded before the request, so it holds the stored value even when the
        // request fails.
        isWorking = SpUtils.getBoolean("sp_working", false)
        OpenFileService.checkWork()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OpenFileWork?>() {
                    override fun onSucceed(t: OpenFileWork?) {
                        if (t == null) return
                        work = t
                        isWorking = t.is_work
                        SpUtils.put("sp_working", isWorking)
                        if (!t.is_work)
                        {
                            // Has to be stored before showOpenFileNewDialog runs, because that
                            // method reads this key to propose the next date.
                            SpUtils.put("sp_open_last_date", t.last_open_date)
                            showOpenFileNewDialog(t.next_should_open_date)
                        }
                        else
                        {
                            SpUtils.put("sp_tdate", t.open_date)
                            // One-shot flag. changeCompany sets it to true, and it is cleared here
                            // the first time an open day is seen.
                            if (SpUtils.getBoolean("sp_open_toast")) {
                                SpUtils.put("sp_open_toast", false)
                                showOpeningDialog(t)
                            }
                        }
                        val tvTdate = findViewById<TextView>(R.id.tv_tdate)
                        // Left blank when the server sends no open date.
                        tvTdate.text = if (t.open_date.isNullOrEmpty()) "" else "开档日期：${t.open_date}"
                        // requestChangeOpen later sends this stored id.
                        SpUtils.put("sp_open_id", t.open_id)
                        SpUtils.put("sp_open_is_first", t.is_first)
                        SpUtils.put("sp_print_set", t.print_set)
                        SpUtils.put("sp_print_num", t.print_num)
                        SpUtils.put("print_commission_set", t.print_commission_set)
                        SpUtils.put("sp_print_price_set", t.print_price_set)
                        SpUtils.put("sp_print_total_set", t.print_total_set)
                        SpUtils.put("sp_print_batch_set", t.print_batch_set)
                        SpUtils.put("sp_print_level_set", t.print_level_set)
                        SpUtils.put("sp_print_source_set", t.print_source_set)
                        SpUtils.put("sp_print_owner_set", t.print_owner_set)
                        SpUtils.put("sp_print_foot_set", t.print_foot_set)
                        SpUtils.put("sp_print_head_set", t.print_head_set)
                        SpUtils.put("sp_is_merge_goods", t.is_merge_goods)
                        SpUtils.put("sp_print_serial", t.print_serial)
                        SpUtils.put("sp_print_tare_set", t.print_tare_set)
                        SpUtils.put("is_show_profit",t.is_show_profit)
                        SpUtils.put("sp_print_type", t.printer_type)
                        SpUtils.put("sp_print_short_name",t.is_show_product_short_name)
                        SpUtils.put("is_merge_cash",t.is_merge_cash)

                    }

                    // Code 122 gets a dialog saying the account has no bound store. Any other API
                    // error message is shown as a toast.
                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: OpenFileWork?) {
                        super.onApiException(context, code, errMsg, t)
                        if (code == 122)
                            MaterialDialog.Builder(activity)
                                    .title("提醒")
                                    .content("当前账号没有绑定门店，不可操作")
                                    .positiveText("确定")
                                    .show()
                        else
                            ToastUtils.show(errMsg)
                    }

                    override fun showToast(): Boolean {
                        return false
                    }

                    override fun showProgressDialog(): Context {
                        return this@HomeActivity
                    }
                })
    }

    /**
     * Builds the day-picking dialog. The proposed date is the day after the stored last open date,
     * or today when none is stored, and Calendar.add handles month and year rollover. The title
     * uses the long format with the weekday, while selectDate keeps the short yyyy-MM-dd form.
     * That short form is compared with nextShouldOpenDate and sent to the server.
     */
    private fun showOpenFileNewDialog(nextShouldOpenDate: String?) {
        val dateFormatShort: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd E", Locale.getDefault())
        val lastDate = SpUtils.getString("sp_open_last_date")
        val cal = Calendar.getInstance()
        val calToShow = Calendar.getInstance()
        val calSelected = Calendar.getInstance()
        if (StringUtils.isNotBlank(lastDate)) {
            cal.setTime(dateFormatShort.parse(lastDate))
            cal.add(Calendar.DAY_OF_MONTH, 1)
            calToShow.setTime(cal.getTime())
            calSelected.setTime(cal.getTime())
        }
        // calStr is taken from cal, which the left listener also receives, so the title and any
        // later date change start from the same proposed day.
        val calStr = dateFormat.format(cal.getTime())
        // Shared with the left listener, which may change the selected date
        val selectDate = Ref.ObjectRef<String>()
        selectDate.element = dateFormatShort.format(calSelected.getTime())
        // Type 0 is the picking step. showConfirmOpenFileDialog uses 1 and 2 for the confirmation
        // step.
        openFileDialog = OpenFileDialog.newInstance(0, calStr)
        openFileDialog?.setLeftListener(OpenFileNewLeftListener(openFileDialog!!, this, cal, dateFormatShort, selectDate, dateFormat, nextShouldOpenDate))
                ?.setRightListener(object : OpenFileDialog.RightListener {
                    override fun onClick() {
                        // If the selected date differs from the one the server expects next, the
                        // confirmation opens in its warning variant.
                        showConfirmOpenFileDialog(selectDate.element != nextShouldOpenDate, selectDate.element)
                    }
                })?.show(supportFragmentManager, "OpenFileDialog")
    }

    /**
     * Confirmation step. It uses type 2 when isWarn is true and type 1 otherwise, and confirming
     * passes the date to requestOpen.
     */
    private fun showConfirmOpenFileDialog(isWarn: Boolean, date: String) {
        openFileConfirmDialog = OpenFileDialog.newInstance(if (isWarn) 2 else 1, date)
        openFileConfirmDialog?.setLeftListener(ConfirmOpenFileLeftListener(openFileConfirmDialog!!))
                ?.setRightListener(object : OpenFileDialog.RightListener {
                    override fun onClick() {
                        requestOpen(date)
                    }
                })?.show(supportFragmentManager, "OpenFileConfirmDialog")
    }

    /**
     * Sends the chosen date. OpenRequestObserver receives this activity and the date and handles
     * the answer.
     */
    private fun requestOpen(date: String) {
        OpenFileService.open(date)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(OpenRequestObserver(this, date))
    }

    /**
     * Public entry point. It shows a dialog saying the given business date is already closed and
     * asks whether to reverse the closing; confirming calls requestChangeOpen.
     */
    fun showChangeOpenDialog(date: String) {
        val content = SpanUtils()
                .append("营业日期：")
                .append("$date\n")
                .setForegroundColor(UiUtils.getColor(R.color.color_F40C0C))
                .append("此营业日期已结账\n")
                .append("是否需要反结账?")
                .create()
        MaterialDialog.Builder(this)
                .title("提醒")
                .content(content)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        requestChangeOpen()
                    }
                }).show()
    }

    /**
     * Reopens the day identified by the stored open id. The success callback does nothing further.
     */
    private fun requestChangeOpen() {
        OpenFileService.changeOpen(SpUtils.getString("sp_open_id"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: Any?) {}
                })
    }

    /**
     * Notice that business is in progress. The open date is shown in red, followed by the
     * work_long text, or nothing when work_long is null.
     */
    private fun showOpeningDialog(t: OpenFileWork) {
        val content = SpanUtils()
                .append("正在营业中...\n")
                .append("营业日期：")
                .append(
                        """
                        ${t.open_date}

                        """.trimIndent())
                .setForegroundColor(UiUtils.getColor(R.color.color_F40C0C))
                .append(t.work_long ?: "")
                .create()
        MaterialDialog.Builder(this)
                .title("提醒")
                .content(content)
                .positiveText("确定")
                .show()
    }


    /**
     * PosUtils.resumePos is only called when PosUtils.isNeedPos returns true.
     */
    private fun checkNeedPos() {
        if (PosUtils.isNeedPos()) {
            PosUtils.resumePos(this)
        }
    }

    /**
     * Stores whether this account may use POS: true on success and false on an API error. onFinish
     * copies the stored value back into isCanPos, which the next initFunc reads.
     */
    private fun requestCheckPosPermission() {
        PosService.checkPermission()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        SpUtils.put("sp_can_pos", true)
                    }

                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: Any?) {
                        super.onApiException(context, code, errMsg, t)
                        SpUtils.put("sp_can_pos", false)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        isCanPos = SpUtils.getBoolean("sp_can_pos", false)
                    }

                    override fun showToast(): Boolean {
                        return false
                    }
                })
    }

    /**
     * Sends two requests. The system settings go to SystemSettingsObserver, and the shop settings
     * go through the observe extension to ShopSettingsConsumer.
     * SystemSettingsUtils.isOpenBuyComplain, which initFunc reads, decides the complaint history
     * tile.
     */
    private fun requestSystemSettings() {
        SystemConfigService.getSystemSettings()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(SystemSettingsObserver())
        SystemConfigService.getShopSet().observe(this, false, ShopSettingsConsumer)
    }

    /**
     * initBatchNumberSettings and initContainerSettings read SalesSettingsUtils to decide whether
     * their rows are shown.
     */
    private fun requestSalesSettings() {
        SystemConfigService.getSalesSettings()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(SalesSettingsObserver())
    }

    private fun requestDaySummaryPrintSettings() {
        SystemConfigService.getDaySummaryPrintSettings()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(DaySummaryPrintSettingsObserver())
    }

    private fun requestAllotPrintSettings() {
        SystemConfigService.getAllotPrintSettings()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(AllotPrintSettingsObserver())
    }

    private fun getPurchaseSettings() {
        SystemConfigService.getPurchaseSettings()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(PurchaseSettingsObserver())
    }

    private fun isOpenStatisticsSet() {
        SystemConfigService.isOpenStatisticsSet()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(StatisticsSetObserver())
    }

    private fun requestStatisticsSettings() {
        SystemConfigService.getStatisticsSettings()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(StatisticsSettingsObserver())
    }

    /**
     * Public. It requests the figures for the stored shop id, and a null answer leaves the drawer
     * unchanged.
     */
    fun requestStatisticsData() {
        StatisticsService.getStatisticsData(SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Statistics?>() {
                    override fun onSucceed(t: Statistics?) {
                        if (t != null) updateSidebar(t)
                    }

                    override fun showToast(): Boolean {
                        return false
                    }
                })
    }

    /**
     * Copies the statistics strings into the drawer as they are. Only outcome_total goes through
     * NumberUtils.toStringDecimal.
     */
    private fun updateSidebar(statistics: Statistics) {
        val amountTotalTv = findViewById<TextView>(R.id.tv_amount_total)
        amountTotalTv.text = statistics.sellTotal
        val amountCountTv = findViewById<TextView>(R.id.tv_amount_count)
        amountCountTv.text = statistics.sellCount
        val prepareCountTv = findViewById<TextView>(R.id.tv_prepare_count)
        prepareCountTv.text = statistics.prepareCount
        val amountIncomeTv = findViewById<TextView>(R.id.tv_amount_income)
        amountIncomeTv.text = statistics.incomeTotal
        val amountOwedTv = findViewById<TextView>(R.id.tv_amount_owed)
        amountOwedTv.text = statistics.owedTotal
        val amountHistoryTv = findViewById<TextView>(R.id.tv_amount_history)
        amountHistoryTv.text = statistics.historyTotal
        val amountOtherTv = findViewById<TextView>(R.id.tv_amount_other)
        amountOtherTv.text = NumberUtils.toStringDecimal(statistics.outcome_total)
    }

    private fun getCompanyOnlineState() {
        PayService.getCompanyOnlineState()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(CompanyOnlineStateObserver())
    }

    private fun getAgentSettleSet() {
        SystemConfigService.getAgentSettleSet()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(AgentSettleSetObserver())
    }

    /**
     * Refreshes the settings rows from stored values: the warehouse label, goods data for the
     * stored warehouse id, the selected batch and container names, the scan type label, and the
     * visibility of the batch and container rows.
     */
    private fun initSettings() {
        warehouse = SpEntityUtil.getGlobalWarehouse()
        val warehouseTv = findViewById<TextView>(R.id.tv_warehouse)
        warehouseTv.text = if (warehouse?.name == null) getString(R.string.str_default_warehouse_tip) else warehouse!!.name
        val warehouseId = SpUtils.getString("sp_global_warehouse_id")
        if (!TextUtils.isEmpty(warehouseId)) {
            DataUtils.saveGoodsData(warehouseId)
        }
        val batchMap = DataUtils.getBatchInfoCheckStates()
        if (batchMap.isEmpty()) {
            val tvBatchNumber = findViewById<TextView>(R.id.tv_batch_number)
            tvBatchNumber.text = getString(R.string.str_default_batch_number_tip)
        } else {
            val sb = StringBuilder()
            // Names are joined with "、" and the trailing separator is removed, so names A and B
            // give "A、B". The map is non-empty in this branch, so the delete always has a
            // character to drop.
            for ((_, value) in batchMap) {
                sb.append(value.name + "、")
            }
            sb.delete(sb.length - 1, sb.length)
            val tvBatchNumber = findViewById<TextView>(R.id.tv_batch_number)
            tvBatchNumber.text = sb.toString()
        }
        val containerMap = DataUtils.getContainerCheckStates()
        if (containerMap.isEmpty()) {
            // Container names follow the same joining rule as the batch names above.
            val tvBatchNumber = findViewById<TextView>(R.id.tv_container)
            tvBatchNumber.text = getString(R.string.str_default_container_tip)
        } else {
            val sb = StringBuilder()
            for ((_, value) in containerMap) {
                sb.append(value.name + "、")
            }
            sb.delete(sb.length - 1, sb.length)
            val tvBatchNumber = findViewById<TextView>(R.id.tv_container)
            tvBatchNumber.text = sb.toString()
        }

        val scanType = SpUtils.getInt(Constant.SP_GLOBAL_SCAN_TYPE, 0)
        if (scanType == Constant.SP_GLOBAL_SCAN_TYPE_SELF) {
            val tvScanName = findViewById<TextView>(R.id.tv_scan_name)
            tvScanName.text = "自营扫码"
        } else if (scanType == Constant.SP_GLOBAL_SCAN_TYPE_AGENT) {
            val tvScanName = findViewById<TextView>(R.id.tv_scan_name)
            tvScanName.text = "代卖扫码"
        } else {
            val tvScanName = findViewById<TextView>(R.id.tv_scan_name)
            tvScanName.text = "请设置默认扫码"
        }
        // These two calls run last, so the rows' visibility follows the sales settings stored at
        // the time of this refresh.
        initBatchNumberSettings()
        initContainerSettings()
    }

    /**
     * Prompts for a default warehouse only when the cached warehouse has no id. Tapping outside
     * doesn't close the dialog, and its button opens the warehouse picker.
     */
    private fun initWarehouseSettings() {
        if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
            if (warehouseDialog == null) {
                warehouseDialog = MaterialDialog.Builder(this)
                        .title("提醒")
                        .content("请设置默认仓库")
                        .positiveText("设置")
                        .canceledOnTouchOutside(false)
                        .onPositive(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                WarehouseListActivity.startFilterWarehouse(this@HomeActivity)
                            }
                        }).show()
            } else {
                warehouseDialog!!.show()
            }
        }
    }

    /**
     * The batch row is visible only while SalesSettingsUtils.isOpenGoodsSelf returns true.
     */
    private fun initBatchNumberSettings() {
        if (SalesSettingsUtils.isOpenGoodsSelf()) {
            val vgBatchNumber = findViewById<LinearLayout>(R.id.vg_batch_number)
            vgBatchNumber.visibility = View.VISIBLE
        } else {
            val vgBatchNumber = findViewById<LinearLayout>(R.id.vg_batch_number)
            vgBatchNumber.visibility = View.GONE
        }
    }

    /**
     * The container row follows SalesSettingsUtils.isOpenGoodsAgent in the same way.
     */
    private fun initContainerSettings() {
        if (SalesSettingsUtils.isOpenGoodsAgent()) {
            val vgBatchNumber = findViewById<LinearLayout>(R.id.vg_container)
            vgBatchNumber.visibility = View.VISIBLE
        } else {
            val vgBatchNumber = findViewById<LinearLayout>(R.id.vg_container)
            vgBatchNumber.visibility = View.GONE
        }
    }

    /**
     * Sends the version name and "1" or "0" depending on RomUtil.isEmui. forceUpdate is stored for
     * every non-null answer, but the URL and the dialog only when have_new is "1".
     */
    private fun checkVersion() {
        UserService.checkVersion(AppUtils.getVersionName(), if (RomUtil.isEmui()) "1" else "0")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AppVersionEntity?>() {
                    override fun onSucceed(t: AppVersionEntity?) {
                        if (t != null) {
                            forceUpdate = t.force_update
                            if (t.have_new == "1") {
                                updateUrl = t.url
                                showUpdateVersionDialog(t)
                            }
                        }
                    }
                })
    }

    /**
     * Requests the ads for place "1" and hands them to AdManageObserver together with this
     * activity.
     */
    private fun getAdManage(){
        SystemConfigService.getAdByPlace("1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(AdManageObserver(this))
    }

    /**
     * Public. It records a click on an ad by its id and place and ignores the answer.
     */
    fun recordAdClickNum(adv_id:String?,place:String?){
        SystemConfigService.recordAdClickNum(adv_id,place)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object :HttpObserver<Any?>(){
                    override fun showProgressDialog(): Context {
                        return this@HomeActivity
                    }

                    override fun onSucceed(t: Any?) {

                    }
                })
    }

    /**
     * Inflates the update dialog, keeps its views in fields for the download callbacks, and hides
     * cancel when the update is forced. The dialog isn't cancelable, so a forced update can only
     * be left by confirming.
     */
    private fun showUpdateVersionDialog(versionEntity: AppVersionEntity) {
        val inflate = LayoutInflater.from(this).inflate(R.layout.layout_update_version_dialog, null)
        val tvVersionName = inflate.findViewById<TextView>(R.id.tv_version_name)
        llMessage = inflate.findViewById(R.id.ll_message)
        val tvMessage = inflate.findViewById<TextView>(R.id.tv_message)
        llProgress = inflate.findViewById(R.id.ll_progress)
        progressBar = inflate.findViewById(R.id.progress_bar)
        tvDownloadPercent = inflate.findViewById(R.id.tv_download_percent)
        tvConfirm = inflate.findViewById(R.id.tv_confirm)
        tvCancel = inflate.findViewById(R.id.tv_cancel)

        tvVersionName.text = "V" + versionEntity.version
        tvMessage.text = versionEntity.update_text
        // Only the exact value "1" hides cancel. Any other value, including null, leaves it
        // visible.
        tvCancel?.visibility = if (versionEntity.force_update == "1") View.GONE else View.VISIBLE
        dialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(inflate))
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setBackgroundColorResId(ContextCompat.getColor(this, R.color.transparent))
                .setOnClickListener(object : OnClickListener {
                    override fun onClick(plus: DialogPlus, view: View) {
                        if (view.id == R.id.tv_cancel) {
                            plus.dismiss()
                        } else if (view.id == R.id.tv_confirm) {
                            // When RomUtil.isEmui is true, confirm goes to the app market instead
                            // of downloading, and the dialog stays as it is.
                            if (RomUtil.isEmui()) {
                                RomUtil.jumpMarket(this@HomeActivity)
                                return
                            }
                            // Other devices need the storage permission first. The entity id is
                            // passed on for the download log.
                            checkPermission(versionEntity.id)
                        }
                    }
                })
                .create()
        dialog?.show()
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE through RxPermissions. Only when it is granted and a URL is
     * known does it log the download, switch the dialog to its progress state and start
     * DownloadRunnable on a new thread. A denial leaves the dialog unchanged.
     */
    private fun checkPermission(id: String?) {
        RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(aBoolean: Boolean?) {
                        if (aBoolean == true && !updateUrl.isNullOrEmpty()) {
                            versionDownloadLog(id)
                            llMessage?.visibility = View.GONE
                            llProgress?.visibility = View.VISIBLE
                            tvConfirm?.visibility = View.GONE
                            tvCancel?.visibility = View.GONE
                            Thread(DownloadRunnable()).start()
                        }
                    }
                })
    }

    /**
     * Runs on the handler's thread after the file is written and just before the installer is
     * launched. A forced update resets the dialog to its message state with only confirm visible,
     * so the download can be started again. Otherwise the dialog is closed.
     */
    private fun downloadSuccess() {
        if ("1" == forceUpdate) {
            llMessage?.visibility = View.VISIBLE
            llProgress?.visibility = View.GONE
            progressBar?.progress = 0
            tvDownloadPercent?.text = "0%"
            tvConfirm?.visibility = View.VISIBLE
            tvCancel?.visibility = View.GONE
        } else {
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    /**
     * A forced update can't go on without the new version, so a failure finishes this activity.
     * Otherwise only the dialog is closed.
     */
    private fun downloadFail() {
        ToastUtils.showShort("下载失败，请检查网络设置")
        if (forceUpdate == "1") {
            finish()
        } else {
            dialog?.dismiss()
        }
    }

    /**
     * Parses the "downloaded/total" string from DownloadRunnable into a whole percent. For
     * example, "512/2048" gives 100 × 512 / 2048 = 25. The worker only sends progress when the
     * content length is positive, so the divisor is never 0.
     */
    private fun updateProgress(data: String) {
        val split = data.split("/").toTypedArray()
        val progress = (100 * split[0].toLong()).toFloat() / split[1].toLong().toFloat()
        val percent = progress.toInt()
        tvDownloadPercent?.text = "$percent%"
        progressBar?.progress = percent
    }

    /**
     * Logs the download through AnalysisService, using the id that the confirm click passed in.
     */
    private fun versionDownloadLog(version: String?) {
        AnalysisService.versionDownloadLog(this, version)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(VersionDownloadLogObserver())
    }

    /**
     * Fetches invitation messages with the argument "2". When the list is non-empty, only the
     * first message gets a dialog.
     */
    private fun getApplyInviteMessage(){
        MessageService.getApplyInviteMessage("2")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<MessageEntity>?>(){
                    override fun onSucceed(messageEntityList: ListData<MessageEntity>?) {
                        if (messageEntityList!=null){
                            if(!messageEntityList.list.isNullOrEmpty())
                            {
                                showCompanyInviteDialog(messageEntityList.list!![0].message_id,messageEntityList.list!![0].title)
                            }
                        }
                    }
                })
    }

    /**
     * Returns early while an invitation dialog is showing, so repeated loads don't stack dialogs.
     * Accepting sends status "1" and closes the dialog, while the refuse handler sends status "2"
     * and doesn't dismiss the dialog itself. ClickUtils filters out fast double taps.
     */
    private fun showCompanyInviteDialog(messageId: String?,message:String?){
        if (companyInviteDialog != null && companyInviteDialog!!.dialog != null &&
                companyInviteDialog!!.dialog!!.isShowing) return
        companyInviteDialog = CommonConfirmDialog.newInstance(
                null, message, true,
                Gravity.CENTER, "同意邀请", true, "拒绝")
        companyInviteDialog!!.isCancelable = false
        companyInviteDialog!!.setOnClickListener(object :CommonConfirmDialog.OnClickListener{
            override fun onConfirm() {
                if (!ClickUtils.isFastDoubleClick())
                    dealMessage(messageId,"1")
                companyInviteDialog?.dismiss()
            }

        })
        companyInviteDialog!!.setOnCancelClickListener(object :CommonConfirmDialog.OnCancelClickListener{
            override fun onCancel() {
                if (!ClickUtils.isFastDoubleClick())
                    dealMessage(messageId,"2")
            }

        })
        companyInviteDialog!!.show(supportFragmentManager,"companyInviteDialog")
    }

    /**
     * Posts the decision. When the invitation was accepted and the answer carries a company id,
     * the account switches to that company.
     */
    private fun dealMessage(messageId:String?,status:String){
        val params = MessageDealParams()
        params.message_id = messageId
        params.status = status
        MessageService.dealMessage(params)
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<UserInfo?>(){
                    override fun onSucceed(t: UserInfo?) {
                        if (status == "1" && !t?.company_id.isNullOrEmpty()){
                            changeCompany(t?.company_id)
                        }
                    }

                    override fun showProgressDialog(): Context {
                        return this@HomeActivity
                    }
                })
    }

    /**
     * 切换公司
     * @param company_id
     */
    private fun changeCompany(company_id: String?) {
        // Switches the account, and succeeds only when the answer has a shop id that is neither
        // blank nor "0". SpUtils.clear first wipes every stored preference, so the login fields
        // are written again and everything else, including the keys initFunc reads, has to be
        // fetched again. That is why the shop list, the settings chain and onLoad run at the end.
        UserService.changeCompany(company_id,SpUtils.getString("sp_phone"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<UserInfo?>() {
                    override fun showProgressDialog(): Context {
                        return this@HomeActivity
                    }

                    override fun onSucceed(mUser: UserInfo?) {
                        if (!StringUtils.isBlank(mUser?.shop_id) && "0" != mUser?.shop_id) {
                            ToastUtils.show("切换成功")
                            TagAliasOperatorHelper.setDeleteAlias()
                            // Has to come before the puts below, or it would erase them.
                            SpUtils.clear()
                            setResult(Activity.RESULT_OK)
                            // The clear removed the base URL, so it is restored from SaasSalesApp.
                            SpUtils.put("sp_base_url", SaasSalesApp.BASE_URL)
                            SpUtils.put("sp_auth", mUser?.auth)
                            SpUtils.put("sp_is_change_password", mUser?.is_change_password)
                            SpUtils.put("sp_phone", mUser!!.phone)
                            SpUtils.put("sp_company_id", mUser.company_id)
                            SpUtils.put("sp_company_name", mUser.company_name)
                            SpUtils.put("sp_user_id", mUser.user_id)
                            SpUtils.put("sp_user_name", mUser.name)
                            SpUtils.put("sp_shop_name", mUser.shop_name)
                            SpUtils.put("sp_shop_id", mUser.shop_id)
                            // Makes the next open-file check show the opening notice once.
                            SpUtils.put("sp_open_toast", true)
                            SpUtils.put("sp_private_agree", true) //切换账号不用弹隐私协议
                            TagAliasOperatorHelper.setInPutAlias()
                            getRoleShopList()
                            getClientSet()
                            // onLoad runs with isFirst already false, so it also requests the
                            // system settings again.
                            onLoad()
                        } else ToastUtils.show("当前账户没有绑定门店,切换失败")
                    }
                })
    }

    /**
     * Hands the car order progress status to CarOrderProgressObserver together with this activity.
     */
    private fun getCarOrderProgressStatus(){
        CarService.getCarOrderProgressStatus()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(CarOrderProgressObserver(this))
    }

    private fun getExpiringInfo(){
        RenewalService.getExpiringInfo()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object :HttpObserver<ExpiringInfoEntity?>(){
                    // Shows the renewal prompt only when all of these hold: the company type is
                    // neither "4" nor "5", over_days parses to 0 or more, and the stored shop
                    // appears in expiring_shop_list with renew_rule "1". The first matching entry
                    // supplies the expiring day. sp_is_show_renew_dialog defaults to true and is
                    // set to false before showing, so the prompt appears once; the clear in
                    // changeCompany removes the key, which lets it show again.
                    override fun onSucceed(t: ExpiringInfoEntity?) {
                        if (t!=null && t.company_type!="5"
                                &&t.company_type!="4" && NumberUtils.toInt(t.over_days)>=0){
                            var isShow = false
                            var day: String? = null
                            if (t.expiring_shop_list!=null){
                                for (i in 0 until t.expiring_shop_list!!.size){
                                    if (SpUtils.getString("sp_shop_id")==t.expiring_shop_list?.get(i)?.shop_id &&
                                            t.expiring_shop_list?.get(i)?.renew_rule=="1"){
                                        day = t.expiring_shop_list?.get(i)?.expiring_day
                                        isShow = true
                                        break
                                    }
                                }
                            }
                            if (isShow
                                    && SpUtils.getBoolean("sp_is_show_renew_dialog",true)){
                                SpUtils.put("sp_is_show_renew_dialog",false)
                                ExpirePromptDialog(this@HomeActivity,0,day).show()
                            }
                        }
                    }
                })
    }

    /**
     * Maps a tile's name to an AppJumpUtils jump code, so each label here has to match the name
     * given in initFunc exactly. A name with no branch does nothing.
     */
    private val onItemClickListener: FuncFragment.OnItemClickListener = object : FuncFragment.OnItemClickListener {
        override fun onItemClick(type: String?, isMall: Boolean) {
            when (type) {
                "供应商对账" -> appJumpUtils?.jump(this@HomeActivity, "14")
                "供应商管理" -> appJumpUtils?.jump(this@HomeActivity, "25")
                "其他出入库" -> appJumpUtils?.jump(this@HomeActivity, "20")
                "投诉单历史" -> appJumpUtils?.jump(this@HomeActivity, "120036")
                "报损" -> appJumpUtils?.jump(this@HomeActivity, "30028")
                "扫码" -> appJumpUtils?.jump(this@HomeActivity, "101")
                "盘点" -> appJumpUtils?.jump(this@HomeActivity, "100")
                "赠送" -> appJumpUtils?.jump(this@HomeActivity, "30029")
                "退筐" -> appJumpUtils?.jump(this@HomeActivity, "5")
                "借款单" -> appJumpUtils?.jump(this@HomeActivity, "17")
                "收银台" -> appJumpUtils?.jump(this@HomeActivity, "1")
                "组装单" -> appJumpUtils?.jump(this@HomeActivity, "30030")
                "补款单" -> appJumpUtils?.jump(this@HomeActivity, "120028")
                "补货单" -> appJumpUtils?.jump(this@HomeActivity, "120029")
                "记一笔" -> appJumpUtils?.jump(this@HomeActivity, "16")
                "委外发货单" -> appJumpUtils?.jump(this@HomeActivity, "90028")
                "代卖明细" -> appJumpUtils?.jump(this@HomeActivity, "102")
                "全场盘点" -> appJumpUtils?.jump(this@HomeActivity, "104")
                "商品管理" -> {
                    // The two 商品管理 tiles share a name, so the isMall flag from the mall tile picks
                    // the other code.
                    if (isMall) appJumpUtils?.jump(this@HomeActivity, "120032")
                    else appJumpUtils?.jump(this@HomeActivity, "23")
                }
                "客户对账" -> appJumpUtils?.jump(this@HomeActivity, "13")
                "客户管理" -> appJumpUtils?.jump(this@HomeActivity, "24")
                "库存查询" -> appJumpUtils?.jump(this@HomeActivity, "18")
                "库存调拨" -> appJumpUtils?.jump(this@HomeActivity, "21")
                "快捷收款" -> {
                    // isFuiousDevice wins if both flags are set. PosHomeIcbcActivity opens only
                    // when isIcbcDevice alone is set, and the final else also opens
                    // PosHomeActivity.
                    if (isFuiousDevice) {
                        val intent = Intent(activity, PosHomeActivity::class.java)
                        startActivity(intent)
                    } else if (isIcbcDevice) {
                        val intent = Intent(activity, PosHomeIcbcActivity::class.java)
                        startActivity(intent)
                    } else {
                        val intent = Intent(activity, PosHomeActivity::class.java)
                        startActivity(intent)
                    }
                }
                "拆卸开单" -> appJumpUtils?.jump(this@HomeActivity, "22")
                "收款流水" -> appJumpUtils?.jump(this@HomeActivity, "120027")
                "接龙管理" -> appJumpUtils?.jump(this@HomeActivity, "120034")
                "结算历史" -> appJumpUtils?.jump(this@HomeActivity, "30027")
                "胶筐报表" -> appJumpUtils?.jump(this@HomeActivity, "120031")
                "订单管理" -> appJumpUtils?.jump(this@HomeActivity, "120033")
                "调拨明细" -> appJumpUtils?.jump(this@HomeActivity, "120030")
                "货主对账" -> appJumpUtils?.jump(this@HomeActivity, "15")
                "货主管理" -> appJumpUtils?.jump(this@HomeActivity, "26")
                "质检历史" -> appJumpUtils?.jump(this@HomeActivity, "120035")
                "退货历史" -> appJumpUtils?.jump(this@HomeActivity, "4")
                "采购开单" -> appJumpUtils?.jump(this@HomeActivity, "8")
                "采购退货" -> appJumpUtils?.jump(this@HomeActivity, "9")
                "销售历史" -> appJumpUtils?.jump(this@HomeActivity, "3")
                "销售开单" -> appJumpUtils?.jump(this@HomeActivity, "2")
                "销售报表" -> appJumpUtils?.jump(this@HomeActivity, "6")
                "预付款单" -> appJumpUtils?.jump(this@HomeActivity, "130001")
                "预收款单" -> appJumpUtils?.jump(this@HomeActivity, "130000")
                "批量调整批次" -> appJumpUtils?.jump(this@HomeActivity, "103")
                "委外销售明细" -> appJumpUtils?.jump(this@HomeActivity, "90030")
                "代卖到货单" -> appJumpUtils?.jump(this@HomeActivity, "10")
                "代卖商管理" -> appJumpUtils?.jump(this@HomeActivity, "90027")
            }
        }

    }

    /**
     * Only RESULT_OK results are handled. The 4097 branch reads a Warehouse extra, the 4451 branch
     * shows the stored shop name and clears the global warehouse, and the 4452 branch reruns the
     * shop list and the settings chain.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                4097 -> {
                    warehouse = data?.getSerializableExtra("intent_warehouse") as Warehouse
                    val warehouseTv = findViewById<TextView>(R.id.tv_warehouse)
                    warehouseTv.text = warehouse?.name
                    // Goods data for the previous warehouse is saved before the switch. The new
                    // warehouse's data is restored only when the id actually changed, and with no
                    // previous id nothing is saved or restored.
                    val warehouseIdTmp = SpUtils.getString("sp_global_warehouse_id")
                    if (!TextUtils.isEmpty(warehouseIdTmp)) {
                        DataUtils.saveGoodsData(warehouseIdTmp)
                        if (warehouseIdTmp != warehouse?.warehouse_id) {
                            DataUtils.restoreGoodsData(warehouse?.warehouse_id ?: "")
                        }
                    }
                    // A missing id or name is stored as an empty string.
                    SpEntityUtil.setGlobalWarehouse(warehouse?.warehouse_id ?: "", warehouse?.name ?: "")
                    // The optional jumpType extra continues to a screen once a warehouse with an
                    // id is set. Values 1 to 9 map to fixed jump codes, and any other value does
                    // nothing.
                    if (!warehouse?.warehouse_id.isNullOrEmpty() && data!!.hasExtra("jumpType")) {
                        when (data.getIntExtra("jumpType", 0)) {
                            1 -> appJumpUtils?.jump(this, "2")
                            2 -> appJumpUtils?.jump(this, "3")
                            3 -> appJumpUtils?.jump(this, "4")
                            4 -> appJumpUtils?.jump(this, "19")
                            5 -> appJumpUtils?.jump(this, "21")
                            6 -> appJumpUtils?.jump(this, "30028")
                            7 -> appJumpUtils?.jump(this, "30029")
                            8 -> appJumpUtils?.jump(this, "100")
                            9 -> appJumpUtils?.jump(this, "101")
                        }
                    }
                }
                4451 -> {
                    val shopTv = findViewById<TextView>(R.id.tv_shop)
                    shopTv.text = SpUtils.getString("sp_shop_name")
                    // With the global warehouse cleared, initSettings shows the warehouse prompt
                    // until a new warehouse is picked.
                    SpEntityUtil.setGlobalWarehouse("", "")
                    initSettings()
                }
                4452 -> {
                    getRoleShopList()
                    getClientSet()
                }
            }
        }
    }

    /**
     * Back first closes the drawer. Otherwise two presses within 2000 ms are needed to leave:
     * presses at t and t + 1500 ms exit, while presses at t and t + 2500 ms only show the hint
     * twice.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
        } else {
            val secondTime = System.currentTimeMillis()
            if (secondTime - firstTime > 2000) {
                ToastUtils.showShort("再按一次退出程序")
                firstTime = secondTime
            } else super.onBackPressed()
        }
    }

    /**
     * Closes the UART manager before the base teardown, unregisters from EventBus and removes all
     * pending handler messages. Nulling mHandler turns later posts from a download still running
     * into no-ops, and an open update dialog is dismissed.
     */
    override fun onDestroy() {
        mUartManager?.close()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (mHandler != null) {
            mHandler!!.removeCallbacksAndMessages(null)
            mHandler = null
        }
        if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_home
    }

    private fun getOrderRemindStatus() {

    }

    /**
     * Created in onCreate on the main thread with the no-argument constructor, so it uses that
     * thread's Looper and runs the download callbacks on the UI thread. It holds the activity
     * through a WeakReference, drops messages once the activity has been collected, and ignores
     * message codes other than 3, 5 and 6.
     */
    private class MyHandler(activity: HomeActivity) : Handler() {
        internal var mActivity: WeakReference<HomeActivity>?

        init {
            mActivity = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            if (mActivity == null || mActivity!!.get() == null) {
                return
            }
            when (msg.what) {
                // download failed
                3 -> mActivity!!.get()!!.downloadFail()
                // download progress, obj is "downloaded/total"
                5 -> mActivity!!.get()!!.updateProgress(msg.obj as String)
                // download finished
                6 -> mActivity!!.get()!!.downloadSuccess()
            }
        }

    }

    /**
     * Both base class hooks below return a constant true.
     */
    override fun isLoadComplete(): Boolean {
        return true
    }

    override fun isOpenResumeLoad(): Boolean {
        return true
    }

    /**
     * Runs on a worker thread. It downloads updateUrl with 5-second connect and read timeouts into
     * saas.sales.apk in the app's external downloads folder, posts progress, then opens the
     * package installer. Any exception or non-200 response posts the failure message 3. The
     * streams are closed in finally whatever the outcome.
     */
    inner class DownloadRunnable : Runnable {
        private var inputStream: InputStream? = null
        private var fos: FileOutputStream? = null
        override fun run() {
            try {
                // Reads the field when the thread runs. checkPermission only starts the thread
                // while the field is non-empty.
                val url = URL(updateUrl)
                val conn = url.openConnection() as HttpURLConnection
                conn.connectTimeout = 5000
                conn.readTimeout = 5000
                conn.connect()
                if (conn.responseCode == 200) {
                    val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "saas.sales.apk")
                    inputStream = conn.inputStream
                    val fileLength = conn.contentLength
                    fos = FileOutputStream(file)
                    val data = ByteArray(1024)
                    var total = 0
                    var len: Int = inputStream?.read(data) ?: -1
                    while (len != -1) {
                        fos?.write(data, 0, len)
                        total += len

                        // Progress is posted after every chunk of up to 1024 bytes, but only when
                        // the server sent a positive content length. Otherwise the bar stays at 0
                        // until the end.
                        val message: Message? = if (fileLength > 0) mHandler?.obtainMessage() else null
                        message?.what = 5
                        message?.obj = "${total}/$fileLength"
                        message?.let {
                            mHandler?.sendMessage(it)
                        }

                        len = inputStream?.read(data)?:-1
                    }
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    val uri: Uri
                    // From Android N, a file URI can't be handed to another app, so the file goes
                    // through FileProvider with a read grant. The authority string has to match
                    // the provider declared for this app.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(this@HomeActivity, "cn.solsarex.android.saas.sales.fileProvider", file)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.setDataAndType(uri, "application/vnd.android.package-archive")
                    } else {
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        uri = Uri.parse("file:" + file.absolutePath)
                        intent.setDataAndType(uri, "application/vnd.android.package-archive")
                    }
                    // Success is posted before the installer starts, so the dialog is reset or
                    // closed while the installer opens.
                    mHandler?.sendEmptyMessage(6)
                    startActivity(intent)
                } else {
                    conn.disconnect()
                    mHandler?.sendEmptyMessage(3)
                }
            } catch (e: Exception) {
                mHandler?.sendEmptyMessage(3)
            } finally {
                try {
                    inputStream?.close()
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        /**
         * Plain launcher that adds no extras or flags to the intent.
         */
        fun startMainActivity(context: Context) {
            context.startActivity(Intent(context, HomeActivity::class.java))
        }
    }


}
