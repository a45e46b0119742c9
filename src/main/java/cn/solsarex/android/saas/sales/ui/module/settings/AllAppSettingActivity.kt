/*
 * Shows the user's pinned ("common") apps above a catalogue of apps grouped by category, and lets
 * the user open an app or edit the pinned set. `counterIndex` loads the data from
 * `SystemConfigService` into one flat list, `appAppList`, which the adapter and the drag callback
 * share. Clicks either launch an app through `AppJumpUtils` or, in edit mode, add and remove
 * pinned entries in that same list. The menu item switches edit mode on, and in edit mode it saves
 * the pinned ids. A second path handles the work-session state: `requestOpenFileState` fetches it,
 * copies it into `SpUtils` keys and may lead through `showOpenFileNewDialog` and
 * `showConfirmOpenFileDialog` to `requestOpen`, then re-fetches the state.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllAppEntity
import cn.solsarex.android.saas.sales.entity.AllAppMultiItem
import cn.solsarex.android.saas.sales.entity.OpenFileWork
import cn.solsarex.android.saas.sales.entity.SaveCommonAppParams
import cn.solsarex.android.saas.sales.entity.StoreOpenResult
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.OpenFileService
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.store.StoreGuideActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.OpenFileDialog
import cn.solsarex.android.saas.sales.ui.widget.AllAppSettingAdapter
import cn.solsarex.android.saas.sales.util.AllAppSettingTouchCallback
import cn.solsarex.android.saas.sales.util.AppJumpUtils
import cn.solsarex.android.saas.sales.util.DataUtils
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.SpanUtils

import kotlinx.android.synthetic.main.activity_all_app_setting.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Function: 全部应用设置
 */
class AllAppSettingActivity : ToolbarActivity() {

    /**
     * Set up in `initView` and attached to `rcy_app`; drags only start when the adapter's `onDrag`
     * callback calls `startDrag` on it.
     */
    lateinit var mItemTouchHelper:ItemTouchHelper

    /**
     * Launches this screen with a plain intent that carries no extras.
     */
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AllAppSettingActivity::class.java))
        }
    }
    /**
     * Created in `initView`; launches apps by id and calls back into `requestOpenFileState`
     * through the work-check hook.
     */
    private var appJumpUtils: AppJumpUtils? = null
    /**
     * These hold the two dialog instances shown last; each is replaced every time its dialog is
     * shown again.
     */
    private var openFileDialog: OpenFileDialog? = null
    private var openFileConfirmDialog: OpenFileDialog? = null

    /**
     * Edit mode decides whether a click launches an app or changes the pinned set, and which menu
     * label is shown. It is set by the menu item and cleared only after a successful save.
     */
    private var isEdit = false

    /**
     * One flat list of four row kinds: type 0 is the single header at index 0, type 1 a pinned
     * app, type 2 a category title and type 3 an app inside a category. The adapter and the touch
     * callback both hold this exact instance, so it must be changed in place and never reassigned.
     */
    private var appAppList = ArrayList<AllAppMultiItem>()

    /**
     * Created lazily around `appAppList`, so changing the list and then calling
     * `notifyDataSetChanged` is enough to refresh the grid.
     */
    private val allAppSettingAdapter by lazy {
        AllAppSettingAdapter(appAppList)
    }

    /**
     * The layout must be set before `initView` reaches the synthetic `rcy_app` view. The adapter
     * is in place before `counterIndex` fills the list asynchronously.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_app_setting)
        initView()
        counterIndex()
    }

    /**
     * Sets the title and the jump helper, then the 3-column grid, the drag support and the click
     * handling.
     */
    private fun initView() {
        toolbarTitle = "全部应用"
        appJumpUtils = AppJumpUtils()
        // When the jump helper asks for the work state, it is re-fetched through
        // `requestOpenFileState`.
        appJumpUtils?.setOnWorkCheck {
            requestOpenFileState()
        }

        // The grid has 3 columns. Rows with span 3 (the header and category titles) take a full
        // row, and apps with span 1 sit three to a row.
        rcy_app.layoutManager = GridLayoutManager(this, 3)
        allAppSettingAdapter.setGridSpanSizeLookup { gridLayoutManager, viewType, position -> appAppList[position].getSpanSize() }
        rcy_app.adapter = allAppSettingAdapter
        // The callback gets the same list and adapter, so it works on the data the grid shows.
        mItemTouchHelper = ItemTouchHelper(AllAppSettingTouchCallback(appAppList,allAppSettingAdapter))
        mItemTouchHelper.attachToRecyclerView(rcy_app)
        allAppSettingAdapter.setListener(object :AllAppSettingAdapter.Listener{
            override fun onDrag(holder: RecyclerView.ViewHolder) {
                // the header at position 0 is never dragged
                if (holder.layoutPosition in 1 .. appAppList.size){
                    mItemTouchHelper.startDrag(holder)
                }
            }
        })
        // Clicks past the end of the list are ignored. Pinned or catalogue apps with image 0 only
        // show the update prompt.
        allAppSettingAdapter.setOnItemClickListener { adapter, view, i ->
            if (i >= appAppList.size) return@setOnItemClickListener
            val item = adapter.getItem(i) as AllAppMultiItem
            // This check runs before the edit-mode branch, so such apps can be neither launched
            // nor edited.
            if (item.getImage() == 0 && (item.getType() == 1 || item.getType() == 3)){
                showNewFunctionTip()
                return@setOnItemClickListener
            }
            if (isEdit){
                // Removing a pinned app resets `is_add` to "0" on every catalogue entry with the
                // same app id, so that entry can be pinned again. The row is then removed at the
                // clicked position.
                if (item.getType() == 1){
                    appAppList.forEach {
                        if (it.getType() != 1){
                            if(item.getApp_id() == it.getApp_id()) it.set_add("0")
                        }
                    }
                    appAppList.removeAt(i)
                    allAppSettingAdapter.notifyDataSetChanged()
                }else if (item.getType() == 3){
                    if (item.is_add() == "0"){
                        // The limit counts the current pinned ids: with 9 already pinned, a tenth
                        // add shows a toast and the list is left unchanged.
                        if (getCommonAppList().size >= 9){
                            ToastUtils.show("常用应用最多添加9个")
                            return@setOnItemClickListener
                        }
                        val addCommonApp = AllAppMultiItem()
                        addCommonApp.setType(1)
                        addCommonApp.setSpanSize(1)
                        addCommonApp.setApp_id(item.getApp_id())
                        addCommonApp.setName(item.getName())
                        // The header is at index 0 and pinned apps follow it, so index `size+1` is
                        // just after the last pinned app. For example, with 3 pinned apps at 1..3
                        // the new one goes to index 4, before the first category title. The
                        // catalogue entry is then marked as added so it can't be added twice.
                        appAppList.add(getCommonAppList().size+1, addCommonApp)
                        item.set_add("1")
                        allAppSettingAdapter.notifyDataSetChanged()
                    }
                }
            }else{
                // Outside edit mode only pinned and catalogue apps launch; the header and category
                // titles do nothing.
                if (item.getType() != 1 && item.getType() != 3) return@setOnItemClickListener
                // Store apps first ask the server for the store state. An `is_open` of "0" sends
                // the user to `StoreGuideActivity` instead of the app. Any other app id jumps at
                // once.
                if (appJumpUtils != null && appJumpUtils!!.isStoreApp(item.getApp_id())) {
                    StoreService.getStoreState()
                            .compose(ResponseTransformer.transform())
                            .compose(this.bindUntilDestroy())
                            .subscribe(object : HttpObserver<StoreOpenResult>() {
                                override fun showProgressDialog(): Context = this@AllAppSettingActivity

                                override fun onSucceed(t: StoreOpenResult?) {
                                    if (t?.is_open == "0") {
                                        StoreGuideActivity.star(this@AllAppSettingActivity)
                                    } else {
                                        appJumpUtils?.jump(this@AllAppSettingActivity, item.getApp_id())
                                    }
                                }
                            })
                } else {
                    appJumpUtils?.jump(this@AllAppSettingActivity, item.getApp_id())
                }
            }
        }
    }

    /**
     * Rebuilds the whole list from the server response and refreshes the grid once at the end.
     */
    private fun counterIndex(){
        SystemConfigService.counterIndex()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AllAppEntity>() {
                    override fun showProgressDialog(): Context  = this@AllAppSettingActivity

                    override fun onSucceed(t: AllAppEntity?) {
                        // The list is cleared first, so reloading never leaves duplicate rows. The
                        // header is always added, even when the response is null.
                        appAppList.clear()
                        val header = AllAppMultiItem()
                        header.setType(0)
                        header.setSpanSize(3)
                        appAppList.add(header)
                        // Pinned apps come straight after the header, in server order; this is the
                        // layout that the insert index in the click handler relies on.
                        t?.user_app?.forEach {
                            val commonApp = AllAppMultiItem()
                            commonApp.setType(1)
                            commonApp.setSpanSize(1)
                            commonApp.setApp_id(it.app_id)
                            commonApp.setName(it.name)
                            appAppList.add(commonApp)
                        }
                        // Each category adds a full-width title only when its `cate` is present,
                        // followed by its apps. Those apps carry the server's `is_add` flag, which
                        // edit mode uses to block duplicate pins.
                        t?.list?.forEach {
                            it.cate?.let { it1 ->
                                val cate= AllAppMultiItem()
                                cate.setType(2)
                                cate.setSpanSize(3)
                                cate.setCateName(it1.name)
                                appAppList.add(cate)
                            }
                            it.list?.forEach {
                                val apps = AllAppMultiItem()
                                apps.setType(3)
                                apps.setSpanSize(1)
                                apps.setApp_id(it.app_id)
                                apps.setName(it.name)
                                apps.set_add(it.is_add)
                                appAppList.add(apps)
                            }

                        }
                        allAppSettingAdapter.notifyDataSetChanged()
                    }
                })
    }

    /**
     * Collects the app ids of all pinned rows in list order and skips rows whose id is null. The
     * result drives the 9-app limit, the insert index and the saved payload.
     */
    private fun getCommonAppList():List<String>{
        val commons = mutableListOf<String>()
        appAppList.forEach {
            if (it.getType() == 1) it.getApp_id()?.let { it1 -> commons.add(it1) }
        }
        return commons
    }

    /**
     * An empty pinned set is refused with a toast and never sent.
     */
    private fun saveCounterApp(){
        val commonApps = getCommonAppList()
        if (commonApps == null || commonApps.isEmpty()){
            ToastUtils.show("常用应用至少选择一项")
            return
        }
        val params = SaveCommonAppParams()
        params.setApp_id(getCommonAppList())
        // Edit mode stays on until the server confirms the save. Only then does the adapter leave
        // edit mode and the menu label go back.
        SystemConfigService.saveCounterApp(params)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {

                    override fun onSucceed(t: Any?) {
                        isEdit = false
                        allAppSettingAdapter.isEdit = isEdit
                        allAppSettingAdapter.notifyDataSetChanged()
                        invalidateOptionsMenu()
                        ToastUtils.show("保存成功")
                    }
                })
    }

    /**
     * In edit mode, leaving asks first. Cancel leaves without saving; confirm only starts the
     * save, and the screen stays open.
     */
    override fun onBackPressed() {
        if (isEdit){
            MaterialDialog.Builder(this)
                    .title("提醒")
                    .content("是否保存已编辑的内容")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onNegative { dialog, which -> super.onBackPressed() }
                    .onPositive { dialog, which ->
                        saveCounterApp()
                    }.show()
        }else{
            super.onBackPressed()
        }
    }

    /**
     * A single-button dialog that only closes itself; it is shown for apps whose image is 0.
     */
    private fun showNewFunctionTip() {
        val dialog = CommonConfirmDialog.newInstance("请更新应用", "该功能需要更新版本后才能使用，请前往应用市场更新版本。", false, 0, "我知道了")
        dialog.show(supportFragmentManager, "common")

        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {

            override fun onConfirm() {
                dialog.dismiss()
            }
        })
    }

    /**
     * Fetches whether a work session is open, mirrors the result into `SpUtils` keys that other
     * screens can read, and may start the open-session dialogs.
     */
    private fun requestOpenFileState() {
        OpenFileService.checkWork()
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<OpenFileWork>() {
                    override fun showProgressDialog(): Context = this@AllAppSettingActivity

                    // A null result changes nothing, including the stored keys.
                    override fun onSucceed(result: OpenFileWork?) {
                        result ?: return
                        SpUtils.put("sp_working", result.is_work)
                        // With no open session, the last open date is stored before
                        // `showOpenFileNewDialog` runs, because that dialog reads it back from
                        // `SpUtils` to choose its default date.
                        if (!result.is_work) {
                            //  当前未开单
                            SpUtils.put("sp_open_last_date", result.last_open_date)
                            showOpenFileNewDialog(result.next_should_open_date)
                        } else {
                            SpUtils.put("sp_tdate", result.open_date)
                            // The "in progress" dialog is shown only while the `sp_open_toast`
                            // flag is true. The flag is cleared first, so later fetches don't show
                            // it again until something sets it back.
                            if (SpUtils.getBoolean("sp_open_toast")) {
                                SpUtils.put("sp_open_toast", false)
                                showOpeningDialog(result)
                            }
                        }
                        SpUtils.put("sp_open_id", result.open_id)
                        SpUtils.put("sp_open_is_first", result.is_first)
                        SpUtils.put("sp_print_set", result.print_set)
                        SpUtils.put("sp_print_num", result.print_num)
                        SpUtils.put("print_commission_set", result.print_commission_set)
                        SpUtils.put("sp_print_price_set", result.print_price_set)
                        SpUtils.put("sp_print_total_set", result.print_total_set)
                        SpUtils.put("sp_print_batch_set", result.print_batch_set)
                        SpUtils.put("sp_print_level_set", result.print_level_set)
                        SpUtils.put("sp_print_source_set", result.print_source_set)
                        SpUtils.put("sp_print_owner_set", result.print_owner_set)
                        SpUtils.put("sp_print_foot_set", result.print_foot_set)
                        SpUtils.put("sp_print_head_set", result.print_head_set)
                        SpUtils.put("sp_is_merge_goods", result.is_merge_goods)
                        SpUtils.put("sp_print_serial", result.print_serial)
                        SpUtils.put("sp_print_tare_set", result.print_tare_set)
                        SpUtils.put("is_show_profit", result.is_show_profit)
                        SpUtils.put("sp_print_type", result.printer_type)
                        SpUtils.put("sp_print_short_name", result.is_show_product_short_name)
                        SpUtils.put("is_merge_cash", result.is_merge_cash)
                    }

                    // After the base handling, code 122 shows an alert dialog and every other code
                    // shows the server message as a toast.
                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: OpenFileWork?) {
                        super.onApiException(context, code, errMsg, t)
                        when (code) {
                            122 -> MaterialDialog.Builder(activity)
                                    .title("提醒")
                                    .content("当前账号没有绑定门店，不可操作")
                                    .positiveText("确定")
                                    .show()
                            else -> ToastUtils.show(errMsg)
                        }
                    }

                    override fun showToast(): Boolean = false

                })
    }

    /**
     * Shows the open-session dialog. It proposes the day after the stored last open date, or today
     * when none is stored; a stored date of day D gives D+1. The left button opens a date picker
     * and the right button confirms.
     */
    private fun showOpenFileNewDialog(nextShouldOpenDate: String?) {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val sdf1 = SimpleDateFormat("yyyy-MM-dd E", Locale.getDefault())

        val lastDate = SpUtils.getString("sp_open_last_date")
        val dateShow = Calendar.getInstance()
        val current = Calendar.getInstance()
        val select = Calendar.getInstance()
        // `dateShow` holds the date the dialog displays (with weekday), and `select` holds the
        // yyyy-MM-dd value sent to the server.
        if (StringUtils.isNotBlank(lastDate)) {
            dateShow.time = sdf.parse(lastDate)
            dateShow.add(Calendar.DATE, 1)
            current.time = dateShow.time
            select.time = dateShow.time
        }
        val showDate = sdf1.format(dateShow.time)
        // This is a `var` captured by both listeners, so a date chosen in the picker is the one
        // the right button later confirms.
        var selectDate = sdf.format(select.time)

        openFileDialog = OpenFileDialog.newInstance(type = 0, param = showDate)
        openFileDialog?.let { dialog ->
            dialog.setLeftListener(object : OpenFileDialog.LeftListener {
                override fun onClick() {
                    val listener = object : OnDateSetListener() {
                        override fun onDateSet(date: String) {
                            dateShow.time = sdf.parse(date)
                            selectDate = date
                            dialog.setOpenDate(sdf1.format(dateShow.time))
                        }
                    }
                    // The picker gets the currently chosen date and `nextShouldOpenDate` as
                    // arguments.
                    DatePickerDialogUtils.show(fragmentManager, listener, selectDate, "", nextShouldOpenDate)
                }
            })?.setRightListener(object : OpenFileDialog.RightListener {
                override fun onClick() {
                    // Any chosen date other than `nextShouldOpenDate` opens the confirm dialog as
                    // type 2 (warning) instead of type 1.
                    val isWarn = selectDate != nextShouldOpenDate
                    showConfirmOpenFileDialog(isWarn, selectDate)
                }
            })?.show(supportFragmentManager, "OpenFileDialog")
        }
    }

    /**
     * The confirmation step: the left button only closes it, and the right button sends the open
     * request for `date`.
     */
    private fun showConfirmOpenFileDialog(isWarn: Boolean, date: String) {
        openFileConfirmDialog = OpenFileDialog.newInstance((if (!isWarn) 1 else 2), date)
        openFileConfirmDialog?.let { dialog ->
            dialog.setLeftListener(object : OpenFileDialog.LeftListener {
                override fun onClick() {
                    dialog.dismiss()
                }
            })
                    ?.setRightListener(object : OpenFileDialog.RightListener {
                        override fun onClick() {
                            requestOpen(date)
                        }
                    })
                    ?.show(supportFragmentManager, "OpenFileConfirmDialog")
        }
    }

    /**
     * Asks the server to open a session on `date`. On success it stores the date and the returned
     * id, then re-fetches the state so the stored settings match the server.
     */
    private fun requestOpen(date: String) {
        OpenFileService.open(date = date)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<String?>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(result: String?) {
                        SpUtils.put("sp_tdate", date)
                        SpUtils.put("sp_open_id", result)
                        // The state is re-fetched 800 ms later on a new `Handler`, not at once.
                        Handler().postDelayed({ requestOpenFileState() }, 800)
                    }

                    // Code 110 offers `showChangeOpenDialog` for this date; every other code shows
                    // the server message as a toast.
                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: String?) {
                        super.onApiException(context, code, errMsg, t)
                        when (code) {
                            110 -> showChangeOpenDialog(date)
                            else -> ToastUtils.show(errMsg)
                        }
                    }

                    override fun showToast(): Boolean = false
                })
    }

    /**
     * Asks whether to reopen a business date. Confirming calls `requestChangeOpen`.
     */
    private fun showChangeOpenDialog(date: String?) {
        // SpanUtils applies `setForegroundColor` to the text appended just before it, so only the
        // date line is drawn in the highlight colour.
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
                .onPositive { dialog, _ -> requestChangeOpen() }
                .show()
    }

    private fun requestChangeOpen() {
        // Sends the id stored under `sp_open_id`, so it acts on whatever session id was saved
        // last. A success does nothing further.
        OpenFileService.changeOpen(SpUtils.getString("sp_open_id"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(result: Any?) {}
                })
    }

    /**
     * Shows that a session is open, with its date in the highlight colour and `work_long` below
     * it, or nothing when `work_long` is null.
     */
    private fun showOpeningDialog(result: OpenFileWork) {
        val content = SpanUtils()
                .append("正在营业中...\n")
                .append("营业日期：")
                .append(result.open_date + "\n")
                .setForegroundColor(UiUtils.getColor(R.color.color_F40C0C))
                .append(result.work_long ?: "")
                .create()
        MaterialDialog.Builder(this)
                .title("提醒")
                .content(content)
                .positiveText("确定")
                .show()
    }

    /**
     * Handles only a successful result for request code 4097, which carries the chosen `Warehouse`
     * under `intent_warehouse`.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 4097) {
            val mSelectedWarehouse = data?.getSerializableExtra("intent_warehouse") as Warehouse
            // When a previous warehouse is stored, its goods data is saved first. Data for the new
            // warehouse is restored only when the id actually changes, so picking the same one
            // again keeps the current data.
            val savePreWarehouseId = SpUtils.getString("sp_global_warehouse_id")
            val isEmpty = TextUtils.isEmpty(savePreWarehouseId)
            if (!isEmpty) {
                DataUtils.saveGoodsData(savePreWarehouseId)
                if (savePreWarehouseId != mSelectedWarehouse.warehouse_id) {
                    DataUtils.restoreGoodsData(mSelectedWarehouse.warehouse_id ?: "")
                }
            }
            // The new warehouse is stored as the global one before the empty-id check, so an empty
            // id is saved too, but no jump follows.
            SpEntityUtil.setGlobalWarehouse(mSelectedWarehouse.warehouse_id ?: "", mSelectedWarehouse.name ?: "")

            // The extra `jumpType` (1 to 9) chooses which app id to jump to next; any other value
            // jumps nowhere.
            if (mSelectedWarehouse.warehouse_id.isNullOrEmpty()) return

            if (data!!.hasExtra("jumpType")) {
                when (data!!.getIntExtra("jumpType", 0)) {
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
    }

    /**
     * The single item reads "保存" in edit mode and "设置常用" otherwise. `invalidateOptionsMenu`
     * rebuilds it whenever `isEdit` changes.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val setting = menu.add(0, MENU_ITEM_DEFAULT_ID, 0, if (isEdit) "保存" else "设置常用")
        setting.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        val title = setting.title
        val builder = SpannableString(title)
        // A span over the whole title fixes its text colour, whatever the toolbar theme is.
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#303030")), 0, builder.length, 0)
        setting.title = builder
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The same item toggles modes. Outside edit mode it turns edit mode on at once; inside it, it
     * saves, and edit mode ends only when the save succeeds.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == MENU_ITEM_DEFAULT_ID){
            if (isEdit){
                saveCounterApp()
            }else{
                isEdit = true
                allAppSettingAdapter.isEdit = isEdit
                allAppSettingAdapter.notifyDataSetChanged()
                invalidateOptionsMenu()
            }
        }
        return super.onOptionsItemSelected(item)
    }


}
