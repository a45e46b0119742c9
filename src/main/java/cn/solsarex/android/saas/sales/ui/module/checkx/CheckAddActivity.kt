/*
 * Builds a new stock-check order for one warehouse. On load it fetches the goods waiting to be
 * checked and splits them into grouped auto rows plus three manually picked lists. The user picks
 * the checker, the warehouse and the goods on other screens, and those results come back through
 * onActivityResult. Entered quantities live on the CheckGoods objects in these lists, and
 * createParam flattens them into the CheckSaveReq that submit, draft and print all use. Printing
 * depends on the stored printer type: a cloud call, or a Bluetooth print that may wait for
 * Bluetooth to be enabled or for a reconnect event before sending printText. The activity is
 * registered with EventBus from onInit to onDestroy and with the printer observer from onStart to
 * onStop.
 */
package cn.solsarex.android.saas.sales.ui.module.checkx

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.checkx.CheckDetail2
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsData
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsGroup
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsReq
import cn.solsarex.android.saas.sales.entity.checkx.CheckResultEntity
import cn.solsarex.android.saas.sales.entity.checkx.CheckSaveReq
import cn.solsarex.android.saas.sales.service.CheckService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.checkx.CheckGoodsAdapter
import cn.solsarex.android.saas.sales.ui.widget.checkx.CheckGoodsGroupAdapter
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.check.KeyboardHelperCheck
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper

import com.afollestad.materialdialogs.MaterialDialog
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import kotlinx.android.synthetic.main.activity_check_add.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 新增盘点
 */
open class CheckAddActivity : ProgressActivity(), PrinterObserver {

    override fun getToolbarTitle() = "新增盘点单"

    override fun getContentResId() = R.layout.activity_check_add

    /**
     * Created in onInit. showDeleteGoodDialog dismisses it before removing a row.
     */
    var keyboardHelper: KeyboardHelperCheck? = null
    var initPosition = 0

    override fun onLoad() {
    }

    /**
     * Values sent as CheckSaveReq.state: "0" for a submitted order and "3" for a draft.
     */
    companion object {
        private const val ORDER_STATE_DEFAULT = "0"
        private const val ORDER_STATE_DRAFT = "3"
    }

    /**
     * Only the draft button switches this to draft. A successful draft save switches it back.
     * createParam, getCheckGood's caller and the save callbacks all read it, so it must be set
     * before requestSave runs.
     */
    private var orderState = ORDER_STATE_DEFAULT
    /**
     * The last response from requestWaitCheckProductData, and null until it arrives. requestSave
     * does nothing while it is null. Its auto groups are the same objects added to groupList, so
     * quantities edited through groupAdapter are what createParam reads.
     */
    var checkData: CheckGoodsData? = null
    //仓库
    var warehouse: Warehouse? = null
    //盘点人
    var checker: Employee? = Employee(SpUtils.getString("sp_user_id"), SpUtils.getString("sp_user_name"))
    /**
     * Blocks overlapping saves. It is set before the request and cleared in both callbacks and on
     * the empty-products exit.
     */
    private var mSubmitFlag: Boolean = false

    /**
     * The auto rows shown by groupAdapter. The lists below hold manual picks per category, each
     * with its own adapter. All of them are val and are cleared and refilled in place, so the
     * adapters keep seeing the same list instances.
     */
    val groupList = ArrayList<CheckGoodsGroup>()
    var groupAdapter = CheckGoodsGroupAdapter(groupList)

    val agentSelectedList = ArrayList<CheckGoods>()
    var agentSelectedAdapter = CheckGoodsAdapter(agentSelectedList)

    val selfBatchSelectedList = ArrayList<CheckGoods>()
    var selfBatchSelectedAdapter = CheckGoodsAdapter(selfBatchSelectedList)

    val selfSelectedList = ArrayList<CheckGoods>()
    var selfSelectedAdapter = CheckGoodsAdapter(selfSelectedList)

    /**
     * Rows removed through showDeleteGoodDialog. delete() takes back out any row that a later
     * picker result selected again.
     */
    val delSelectedList = ArrayList<CheckGoods>()

    /**
     * Registers with EventBus first so print events can arrive. It then starts the settings
     * request, fills the header from SpUtils and wires the lists and buttons.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        requestSystemSettings()
        keyboardHelper = KeyboardHelperCheck()
        // Used by the type "A" print route, which checks isEnabled before printing directly.
        btAdapter = BluetoothAdapter.getDefaultAdapter()

        tv_checker.text = checker?.name
        //选择盘点人
        vg_checker.setOnClickListener {
            EmployeeListActivity.start(this@CheckAddActivity, SpUtils.getString("sp_shop_id"))
        }

        //日期
        tv_date.text = SpUtils.getString("sp_tdate")

        //仓库
        warehouse = Warehouse().apply {
            // The Warehouse object is created here, so the warehouse field is non-null from now
            // on. With no stored global warehouse, only its id and name stay null, and the
            // requests below then get an empty id through the ?: "" fallbacks.
            warehouse_id = SpEntityUtil.getGlobalWarehouse()?.warehouse_id
            name = SpEntityUtil.getGlobalWarehouse()?.name
        }
        tv_warehouse.text = warehouse?.name
        //仓库
        vg_warehouse.setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this@CheckAddActivity)
        }

        rv_auto.layoutManager = LinearLayoutManager(this)
        rv_auto.adapter = groupAdapter

        //商品代收
        vg_manual_agent_add.setOnClickListener {
            // Passes the current selection to the picker. onActivityResult replaces this list with
            // whatever comes back under request code 4144.
            GoodsListAgentActivity.start(this@CheckAddActivity, warehouse?.warehouse_id
                    ?: "", agentSelectedList)
        }
        rv_manual_agent_goods.layoutManager = LinearLayoutManager(this)
        rv_manual_agent_goods.adapter = agentSelectedAdapter

        //自营带批次
        vg_manual_self_batch_add.setOnClickListener {
            // The result comes back under request code 4145 and replaces selfBatchSelectedList.
            GoodsListSelfBatchActivity.start(this@CheckAddActivity, warehouse?.warehouse_id
                    ?: "", selfBatchSelectedList)
        }
        rv_manual_self_batch_goods.layoutManager = LinearLayoutManager(this)
        rv_manual_self_batch_goods.adapter = selfBatchSelectedAdapter

        //自营
        vg_manual_self_add.setOnClickListener {
            // The result comes back under request code 4146 and replaces selfSelectedList.
            GoodsListSelfActivity.start(this@CheckAddActivity, warehouse?.warehouse_id
                    ?: "", selfSelectedList)
        }
        rv_manual_self_goods.layoutManager = LinearLayoutManager(this)
        rv_manual_self_goods.adapter = selfSelectedAdapter

        // Every row listener receives this activity as its only argument.
        groupAdapter.onChildItemListener = CheckGroupChildItemListener(this)
        agentSelectedAdapter.setOnItemClickListener(AgentItemClickListener(this))
        selfBatchSelectedAdapter.setOnItemClickListener(SelfBatchItemClickListener(this))
        selfSelectedAdapter.setOnItemClickListener(SelfItemClickListener(this))

        // The class is open, so only an exact CheckAddActivity loads pending goods here. A
        // subclass gets no automatic load from onInit.
        if (this.javaClass == CheckAddActivity::class.java) {
            requestWaitCheckProductData(warehouse?.warehouse_id ?: "")
        }
        // Submit validates every row and then asks for confirmation. Draft skips validation and
        // saves at once, and getCheckGood then drops the rows that have no entry.
        btn_save.setOnClickListener {
            if (!checkData()) return@setOnClickListener
            showSubmitDialog()
        }
        btn_draft.setOnClickListener {
            orderState = ORDER_STATE_DRAFT
            requestSave()
        }
        btn_print.setOnClickListener {
            requestPrint()
        }
    }

    /**
     * orderState must be set before this is called, because createParam builds the products from
     * it and the success branch chooses its outcome from it. A submit opens CheckListActivity and
     * finishes this screen; a draft toasts and reloads the pending goods.
     */
    private fun requestSave() {
        if (mSubmitFlag) {
            return
        }
        // With no pending data yet there is nothing to save, and the flag stays clear.
        checkData ?: return
        mSubmitFlag = true
        val req = createParam()
        // This class's createParam always assigns a list, so only an empty list stops here. For
        // example, a draft in which every row is blank ends up with an empty list, because
        // getCheckGood skips each row.
        if (req.products != null && req.products!!.isEmpty()) {
            ToastUtils.show("暂无商品盘点")
            this.mSubmitFlag = false
            return
        }
        CheckService.save(req).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CheckResultEntity>() {
                    override fun onSucceed(t: CheckResultEntity?) {
                        this@CheckAddActivity.mSubmitFlag = false
                        // A non-empty filter_stock_text is first shown in a dialog. The same
                        // navigation then runs from that dialog's dismiss listener, so both paths
                        // end alike.
                        if (t?.filter_stock_text.isNullOrEmpty()) {
                            if (orderState == ORDER_STATE_DEFAULT) {
                                val intent = Intent(activity, CheckListActivity::class.java)
                                startActivity(intent)
                                finish()
                            } else if (orderState == ORDER_STATE_DRAFT) {
                                // Reset so the next save is a submit by default. The reload
                                // refills the auto and manual lists from the server.
                                orderState = ORDER_STATE_DEFAULT
                                ToastUtils.show("保存成功")
                                requestWaitCheckProductData(warehouse?.warehouse_id ?: "")
                            }
                        } else {
                            showTipDialog(t?.filter_stock_text)
                        }
                    }

                    // Clears the flag so the user can retry. orderState is left as it was.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        this@CheckAddActivity.mSubmitFlag = false
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    /**
     * The dialog cannot be cancelled, so it must be dismissed through its buttons. The dismiss
     * listener then repeats the post-save navigation from requestSave.
     */
    private fun showTipDialog(msg: String?) {
        val dialog = CommonConfirmDialog.newInstance("提示", msg, false)
        dialog.isCancelable = false
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(TipDialogClickListener(dialog))
        dialog.setOnDismissListener(object : CommonConfirmDialog.OnDismissListener {
            override fun onDismiss() {
                if (orderState == ORDER_STATE_DEFAULT) {
                    val intent = Intent(activity, CheckListActivity::class.java)
                    startActivity(intent)
                    finish()
                } else if (orderState == ORDER_STATE_DRAFT) {
                    orderState = ORDER_STATE_DEFAULT
                    ToastUtils.show("保存成功")
                    requestWaitCheckProductData(warehouse?.warehouse_id ?: "")
                }
            }
        })
    }

    /**
     * Returns at the first row that fails, so the user sees a single toast, and checkGoods shows
     * that toast itself. The auto rows are read from checkData.auto, which holds the same groups
     * as groupList.
     */
    private fun checkData(): Boolean {
        if (checker == null) {
            ToastUtils.show("请选择盘点人")
            return false
        }
        if (warehouse == null) {
            ToastUtils.show("请选择仓库")
            return false
        }
        // Before pending data arrives, checkData is null and the auto rows are skipped, leaving
        // only the manual lists to check.
        checkData?.auto?.forEach { group ->
            group.products.forEach { goods ->
                if (!checkGoods(goods)) {
                    return false
                }
            }
        }
        agentSelectedList.forEach { child ->
            if (!checkGoods(child)) {
                return false
            }
        }
        selfBatchSelectedList.forEach { child ->
            if (!checkGoods(child)) {
                return false
            }
        }
        selfSelectedList.forEach { child ->
            if (!checkGoods(child)) {
                return false
            }
        }
        return true
    }

    /**
     * The required fields depend on is_fixed. "1" needs packageValue, "2" needs weight, and "3"
     * needs at least one unit with a check_number. Any other value, including null, needs both
     * packageValue and weight. For example, "3" with check_numbers [null, "", "2"] passes on the
     * third unit.
     */
    private fun checkGoods(childItem: CheckGoods): Boolean {
        val isFixed = childItem.is_fixed
        var goodsOk = true
        when (isFixed) {
            "1" -> goodsOk = !childItem.packageValue.isNullOrEmpty()

            "2" -> goodsOk = !childItem.weight.isNullOrEmpty()

            "3" -> {
                var isFixedNumber = false
                for (entity in childItem.unit_list) {
                    if (!entity.check_number.isNullOrEmpty()) {
                        isFixedNumber = true
                        break
                    }
                }
                goodsOk = isFixedNumber
            }

            else -> {
                goodsOk = !childItem.packageValue.isNullOrEmpty() && !childItem.weight.isNullOrEmpty()
            }
        }
        if (!goodsOk) {
            ToastUtils.show("请盘点完再提交")
            return false
        }
        return true
    }

    /**
     * Flattens the four sources into one product list, in the order auto groups, agent, self
     * batch, self. Before copying, it writes the multi-unit entries back onto each CheckGoods, so
     * it changes the rows themselves and not only the request.
     */
    open fun createParam(): CheckSaveReq {
        val requestParam = CheckSaveReq()
        val list = ArrayList<CheckGoodsReq>()
        if (checkData != null) {
            checkData?.auto!!.onEach { group ->
                group.products.onEach { child1 ->
                    if (TransformUtil.isFixedMultiUnit(child1.is_fixed)) {
                        for (index in child1.unit_list.indices) {
                            val item: ProductMultiUnitItemEntity = child1.unit_list[index]
                            when (index) {
                                0 -> child1.packageValue = item.check_number
                                1 -> child1.first_number = item.check_number
                                2 -> child1.second_number = item.check_number
                            }
                        }
                    }
                    // A draft filters rows through getCheckGood. Any other state copies every row,
                    // since a submit has already passed checkData.
                    if (orderState == ORDER_STATE_DRAFT) {
                        getCheckGood(child1, list)
                    } else {
                        CheckGoodsReq().also {
                            BeanUtils.copyProperties(child1, it)
                            it.is_manual = "0"
                            list.add(it)
                        }
                    }
                }
            }
            agentSelectedList.onEach { child1 ->
                if (TransformUtil.isFixedMultiUnit(child1.is_fixed)) {
                    for (index in child1.unit_list.indices) {
                        val item: ProductMultiUnitItemEntity = child1.unit_list[index]
                        when (index) {
                            0 -> child1.packageValue = item.check_number
                            1 -> child1.first_number = item.check_number
                            2 -> child1.second_number = item.check_number
                        }
                    }
                }
                if (orderState == ORDER_STATE_DRAFT) {
                    getCheckGood(child1, list)
                } else {
                    CheckGoodsReq().also {
                        BeanUtils.copyProperties(child1, it)
                        it.is_manual = "0"
                        list.add(it)
                    }
                }
            }
            selfBatchSelectedList.onEach { child1 ->
                if (TransformUtil.isFixedMultiUnit(child1.is_fixed!!)) {
                    for (index in child1.unit_list.indices) {
                        val item: ProductMultiUnitItemEntity = child1.unit_list[index]
                        when (index) {
                            0 -> child1.packageValue = item.check_number
                            1 -> child1.first_number = item.check_number
                            2 -> child1.second_number = item.check_number
                        }
                    }
                }
                if (orderState == ORDER_STATE_DRAFT) {
                    getCheckGood(child1, list)
                } else {
                    CheckGoodsReq().also {
                        BeanUtils.copyProperties(child1, it)
                        it.is_manual = "0"
                        list.add(it)
                    }
                }
            }
            selfSelectedList.onEach { child1 ->
                if (TransformUtil.isFixedMultiUnit(child1.is_fixed)) {
                    for (index in child1.unit_list.indices) {
                        val item: ProductMultiUnitItemEntity = child1.unit_list[index]
                        when (index) {
                            0 -> child1.packageValue = item.check_number
                            1 -> child1.first_number = item.check_number
                            2 -> child1.second_number = item.check_number
                        }
                    }
                }
                if (orderState == ORDER_STATE_DRAFT) {
                    getCheckGood(child1, list)
                } else {
                    CheckGoodsReq().also {
                        BeanUtils.copyProperties(child1, it)
                        it.is_manual = "0"
                        list.add(it)
                    }
                }
            }
        }
        // create_user_id is always the signed-in user, while check_user_id is the chosen checker,
        // and the two may differ.
        requestParam.create_user_id = SpUtils.getString("sp_user_id")
        requestParam.check_user_id = checker?.user_id
        // The date is read back from the label that onInit filled from SpUtils; nothing in this
        // class changes it afterwards.
        requestParam.tdate = tv_date.text.toString()
        requestParam.state = orderState
        requestParam.warehouse_id = warehouse?.warehouse_id
        requestParam.products = list
        requestParam.check_id = checkData?.check_id
        return requestParam
    }

    /**
     * Adds the copy only when the row has the entry its kind needs. For multi-unit and fixed rows
     * it clears weight, and for bulk rows it clears packageValue. Other rows need both
     * packageValue and weight. also is inlined, so the bare return inside it leaves getCheckGood
     * itself.
     */
    private fun getCheckGood(item: CheckGoods, list: ArrayList<CheckGoodsReq>) {
        CheckGoodsReq().also {
            BeanUtils.copyProperties(item, it)
            it.is_manual = "0"
            when {
                TransformUtil.isFixedMultiUnit(item.is_fixed) -> {
                    //多单位 部分填写数量 全部为空 不添加
                    if (item.packageValue.isNullOrEmpty() && item.first_number.isNullOrEmpty() && item.second_number.isNullOrEmpty()) {
                        return
                    }
                    it.weight = null
                    list.add(it)
                }
                TransformUtil.isBulk(item.is_fixed) -> {
                    //散称  重量有 添加
                    if (!item.weight.isNullOrEmpty()) {
                        it.packageValue = null
                        list.add(it)
                    }
                }
                TransformUtil.isFixed(item.is_fixed) -> {
                    //定装 数量有 添加
                    if (!item.packageValue.isNullOrEmpty()) {
                        it.weight = null
                        list.add(it)
                    }
                }
                else -> {
                    //普通添加
                    if (!item.packageValue.isNullOrEmpty() && !item.weight.isNullOrEmpty()) {
                        list.add(it)
                    }
                }
            }
        }
    }

    fun setGoodAttr(checkGoods: CheckGoods?): GoodsItem {
        val goodsItem = GoodsItem()
        goodsItem.apply {
            name = checkGoods?.name
            ifFixed = checkGoods?.is_fixed
            maxPackageValue = NumberUtils.toDouble(checkGoods?.before_package)
            packageValue = checkGoods?.packageValue
            maxWeight = NumberUtils.toDouble(checkGoods?.before_weight)
            weight = checkGoods?.weight
            fixed_weight = checkGoods?.fixed_weight
            unit_list = checkGoods?.unit_list ?: throw NullPointerException()
            package_unit_name = checkGoods.package_unit_name
        }
        return goodsItem
    }

    /**
     * type picks the manual list: 0 for agent, 1 for self batch, 2 for self. Any other value only
     * dismisses the keyboard. position must be valid for that list, or removeAt throws. The
     * removed row is kept in delSelectedList.
     */
    fun showDeleteGoodDialog(position: Int, type: Int) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除该商品")
                .positiveText("确定")
                .onPositive { _, _ ->
                    keyboardHelper?.dismiss()
                    when (type) {
                        0 -> {
                            delSelectedList.add(agentSelectedList.removeAt(position))
                            agentSelectedAdapter.notifyDataSetChanged()
                        }
                        1 -> {
                            delSelectedList.add(selfBatchSelectedList.removeAt(position))
                            selfBatchSelectedAdapter.notifyDataSetChanged()
                        }
                        2 -> {
                            delSelectedList.add(selfSelectedList.removeAt(position))
                            selfSelectedAdapter.notifyDataSetChanged()
                        }
                    }
                }
                .negativeText("取消")
                .show()
    }

    /**
     * Runs after each picker result. Any deleted row that is back in a manual list is taken out of
     * delSelectedList. Matching uses ==, so the equality of CheckGoods decides. Matches are
     * collected first so that delSelectedList is not changed while it is iterated.
     */
    fun delete() {
        val goodsList = ArrayList<CheckGoods>()
        delSelectedList.forEach { del ->
            agentSelectedList.forEach { item ->
                if (del == item) {
                    goodsList.add(del)
                }
            }
            selfBatchSelectedList.forEach { item ->
                if (del == item) {
                    goodsList.add(del)
                }
            }
            selfSelectedList.forEach { item ->
                if (del == item) {
                    goodsList.add(del)
                }
            }
        }
        goodsList.forEach { goods ->
            delSelectedList.remove(goods)
        }
    }

    /**
     * Hides each RecyclerView whose list is empty and shows the rest. Call it after a list
     * changes.
     */
    fun updateView() {
        if (groupList.isEmpty()) {
            rv_auto.visibility = View.GONE
        } else {
            rv_auto.visibility = View.VISIBLE
        }
        if (agentSelectedList.isEmpty()) {
            rv_manual_agent_goods.visibility = View.GONE
        } else {
            rv_manual_agent_goods.visibility = View.VISIBLE
        }
        if (selfBatchSelectedList.isEmpty()) {
            rv_manual_self_batch_goods.visibility = View.GONE
        } else {
            rv_manual_self_batch_goods.visibility = View.VISIBLE
        }
        if (selfSelectedList.isEmpty()) {
            rv_manual_self_goods.visibility = View.GONE
        } else {
            rv_manual_self_goods.visibility = View.VISIBLE
        }
    }

    /**
     * Replaces all four lists with the response for the given warehouse. For multi-unit rows it
     * moves number into check_number and before_number into number. For example, number "4" and
     * before_number "6" become check_number "4" and number "6".
     */
    private fun requestWaitCheckProductData(warehouseId: String?) {
        CheckService.getWaitCheckProductData(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CheckGoodsData>() {
                    override fun onSucceed(t: CheckGoodsData?) {
                        // A null body throws before anything changes. A missing manual.agent,
                        // self_batch or self list throws after the lists before it have already
                        // been replaced.
                        checkData = t ?: throw NullPointerException()
                        groupList.clear()
                        groupList.addAll(t.auto)
                        // These CheckGoods are shared with checkData.auto, so createParam later
                        // reads this conversion back.
                        groupList.forEach { group ->
                            group.products.onEach { child12 ->
                                if (TransformUtil.isFixedMultiUnit(child12.is_fixed)) {
                                    for (index in child12.unit_list.indices) {
                                        val item: ProductMultiUnitItemEntity = child12.unit_list[index]
                                        item.check_number = item.number
                                        item.number = item.before_number
                                    }
                                }
                            }
                        }
                        groupAdapter.notifyDataSetChanged()
                        // Manual picks held in memory are discarded and replaced by the server's
                        // manual products.
                        agentSelectedList.clear()
                        agentSelectedList.addAll(t.manual?.agent?.products ?: throw NullPointerException())
                        agentSelectedList.forEach { goods ->
                            if (TransformUtil.isFixedMultiUnit(goods.is_fixed)) {
                                for (index in goods.unit_list.indices) {
                                    val item = goods.unit_list[index]
                                    item.check_number = item.number
                                    item.number = item.before_number
                                }
                            }
                        }
                        agentSelectedAdapter.notifyDataSetChanged()
                        selfBatchSelectedList.clear()
                        selfBatchSelectedList.addAll(t.manual?.self_batch?.products ?: throw NullPointerException())
                        selfBatchSelectedList.forEach { goods ->
                            if (TransformUtil.isFixedMultiUnit(goods.is_fixed)) {
                                for (index in goods.unit_list.indices) {
                                    val item = goods.unit_list[index]
                                    item.check_number = item.number
                                    item.number = item.before_number
                                }
                            }
                        }
                        selfBatchSelectedAdapter.notifyDataSetChanged()
                        selfSelectedList.clear()
                        selfSelectedList.addAll(t.manual?.self?.products ?: throw NullPointerException())
                        selfSelectedList.forEach { goods ->
                            if (TransformUtil.isFixedMultiUnit(goods.is_fixed)) {
                                for (index in goods.unit_list.indices) {
                                    val item = goods.unit_list[index]
                                    item.check_number = item.number
                                    item.number = item.before_number
                                }
                            }
                        }
                        selfSelectedAdapter.notifyDataSetChanged()
                        updateView()
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    /**
     * requestSave runs only on the positive button, after orderState is set to the submit value.
     */
    private fun showSubmitDialog() {
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("是否确定提交？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which ->
                    orderState = "0"
                    requestSave()
                }
                .show()
    }

    /**
     * The response goes to SystemSettingsSubscriber and is bound to the activity's lifetime
     * through bindUntilDestroy.
     */
    private fun requestSystemSettings() {
        SystemConfigService.getSystemSettings()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(SystemSettingsSubscriber())
    }

    /**
     * Builds the request the same way a save does, then routes by the stored printer type. "E" and
     * "H" send a cloud print by warehouse id only. "A" fetches text and prints it over Bluetooth.
     * "B" fetches product rows for PrintManyUtil. Any other type shows a toast. A blank type opens
     * the printer settings instead.
     */
    private fun requestPrint() {
        if (Constant.SUNMI_MODE) {
            ToastUtils.show("暂不支持打印！")
            return
        }
        val req = createParam()
        if (req.products != null && req.products!!.isEmpty()) {
            return ToastUtils.show("暂无商品盘点")
        }
        val type = SpUtils.getString("sp_printer_type")
        if (type.isNullOrEmpty()){
            ToastUtils.show("请选择打印机")
            PrintfSettingActivity.startActivity(activity)
            return
        }
        if (type == "E") {
            // cloudPrintFlag blocks another cloud print until onFinish of the current one clears
            // it.
            if (cloudPrintFlag) {
                return
            }
            cloudPrintFlag = true
            PrintService.stockAllCheckXpPrint(warehouse?.warehouse_id)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(t: Any?) {
                        }

                        override fun onFinish() {
                            cloudPrintFlag = false
                        }
                    })
            return
        } else if (type == "H") {
            if (cloudPrintFlag) {
                return
            }
            cloudPrintFlag = true
            PrintService.stockAllCheckKMPrint(warehouse?.warehouse_id)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(t: Any?) {
                        }

                        override fun onFinish() {
                            cloudPrintFlag = false
                        }
                    })
            return
        }
        val mbta = BluetoothUtil.getBTAdapter()
        val manager = BluetoothUtil.getDevice(mbta)
        // The Bluetooth check runs for every type that reaches this line, including types other
        // than "A" and "B".
        val printFlag = PrintManyUtil.checkBluetoothEnable(this.activity!!, mbta, manager)
        if (printFlag) {
            if (type == "A") {
                CheckService.printWait(req)
                        .compose(bindUntilDestroy())
                        .subscribe(object : HttpObserver<String>() {

                            override fun onSucceed(t: String?) {
                                if (t != null) {
                                    // The text is kept in printText so it can be printed after Bluetooth
                                    // is enabled (request 4164) or after a reconnect (event 296).
                                    printText = t
                                    if (btAdapter?.isEnabled == true) {
                                        PrintYMHelper().print(this@CheckAddActivity.activity, t)
                                    } else {
                                        val intent = Intent(
                                                BluetoothAdapter.ACTION_REQUEST_ENABLE)
                                        // 4164 matches the branch in onActivityResult that
                                        // connects to the saved printer address and prints printText.
                                        startActivityForResult(intent, 4164)
                                    }
                                }
                            }

                            override fun showProgressDialog(): Context {
                                return activity
                            }
                        })
            } else if (type == "B") {
                // is_object is set to 1 only on this route, before printWait1 is called.
                req.is_object = 1
                CheckService.printWait1(req)
                        .compose(ResponseTransformer.transform())
                        .compose(bindUntilDestroy())
                        .subscribe(object : HttpObserver<CheckDetail2>() {

                            override fun onSucceed(t: CheckDetail2?) {
                                if (t != null) {
                                    val products = t.products
                                    if (products != null) {
                                        PrintManyUtil.printCheckAllRD(this@CheckAddActivity, products)
                                    }
                                }
                            }

                            override fun showProgressDialog(): Context {
                                return this@CheckAddActivity
                            }
                        })
            } else {
                ToastUtils.show("暂不支持打印")
            }
        }
    }

    /**
     * The "E" and "H" routes share this flag, so one pending cloud print blocks both.
     */
    private var cloudPrintFlag: Boolean = false
    private var btAdapter: BluetoothAdapter? = null
    var device: BluetoothDevice? = null
    /**
     * Holds the last text from the type "A" route. It is empty until that route succeeds, so a
     * reconnect before then prints an empty string.
     */
    var printText: String = ""

    /**
     * Runs on the main thread. For 296 it reconnects to the saved address and prints printText, or
     * opens the printer settings when no address is stored. For 305 it clears the saved address
     * and opens the settings. Any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        when (event.msg) {
            296 -> {
                val address = SpUtils.getString(Constant.SP_PRINTER_ADDRESS)
                if (address.isNullOrEmpty()) {
                    PrintfSettingActivity.startActivity(this)
                } else {
                    PrintYMHelper().connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            PrintYMHelper().print(this@CheckAddActivity.activity, printText)
                        }
                    })
                }
            }
            305 -> {
                SpUtils.put(Constant.SP_PRINTER_ADDRESS, "")
                PrintfSettingActivity.startActivity(this)
            }
        }
    }

    /**
     * Acts only when the stored printer type is "B". On the UI thread, state 1 calls requestPrint
     * again and any other state shows a failure toast.
     */
    override fun printerObserverCallback(printer: PrinterInterface<*>?, state: Int) {
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            return
        } else if (SpUtils.getString("sp_printer_type") != "B") {
            return
        }
        runOnUiThread(object : Runnable {
            override fun run() {
                when (state) {
                    1 -> {
                        requestPrint()
                    }
                    else -> {
                        ToastUtils.show("连接失败")
                    }
                }
            }
        })
    }

    override fun printerReadMsgCallback(p0: PrinterInterface<*>?, p1: ByteArray?) {}

    /**
     * Results are keyed by request code. Every branch except 4164 ignores a null data Intent, which
     * is what a cancelled picker typically returns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 4120 returns the chosen employee, who becomes the new checker.
        if (requestCode == 4120 && data != null) {
            this.checker = data.getSerializableExtra("employee") as Employee
            tv_checker.text = checker?.name
        } else if (requestCode == 4097 && data != null) {
            // Request code 4097 returns a warehouse. A different one, compared with !=, reloads
            // the pending goods and clears the manual lists.
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            //仓库变更时重新加载待盘点商品
            if (warehouse != this.warehouse) {
                this.warehouse = warehouse
                tv_warehouse.text = warehouse.name
                // The reload is asynchronous, so the clears below run before its response arrives.
                // When it does arrive, it refills the manual lists from the server.
                requestWaitCheckProductData(warehouse.warehouse_id)
                //更改仓库,清空手动录入
                agentSelectedList.clear()
                agentSelectedAdapter.notifyDataSetChanged()
                selfBatchSelectedList.clear()
                selfBatchSelectedAdapter.notifyDataSetChanged()
                selfSelectedList.clear()
                selfSelectedAdapter.notifyDataSetChanged()
            }
            // delete and updateView run even when the warehouse is unchanged.
            delete()
            updateView()
        } else if (requestCode == 4144 && data != null) {
            // An unchecked cast: the picker must put an ArrayList<CheckGoods> under
            // "selectedList", or a ClassCastException follows. The result replaces the whole
            // selection instead of adding to it.
            val selectedList = data.getSerializableExtra("selectedList") as ArrayList<CheckGoods>
            agentSelectedList.clear()
            agentSelectedList.addAll(selectedList)
            agentSelectedAdapter.notifyDataSetChanged()
            delete()
            updateView()
        } else if (requestCode == 4145 && data != null) {
            val selectedList = data.getSerializableExtra("selectedList") as ArrayList<CheckGoods>
            selfBatchSelectedList.clear()
            selfBatchSelectedList.addAll(selectedList)
            selfBatchSelectedAdapter.notifyDataSetChanged()
            delete()
            updateView()
        } else if (requestCode == 4146 && data != null) {
            val selectedList = data.getSerializableExtra("selectedList") as ArrayList<CheckGoods>
            selfSelectedList.clear()
            selfSelectedList.addAll(selectedList)
            selfSelectedAdapter.notifyDataSetChanged()
            delete()
            updateView()
        } else if (requestCode == 4164) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val address = SpUtils.getString(Constant.SP_PRINTER_ADDRESS)
                    if (address.isNullOrEmpty()) {
                        PrintfSettingActivity.startActivity(this)
                    } else {
                        PrintYMHelper().connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                            override fun OnSuccess() {
                                PrintYMHelper().print(this@CheckAddActivity.activity, printText)
                            }
                        })
                    }
                    return
                }
                else -> ToastUtils.show(R.string.open_bt_faile)
            }
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The history item always shows in the toolbar. Selecting it opens CheckListActivity
        // without finishing this screen.
        val item = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "历史列表")
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        item.setIcon(R.drawable.ic_history_list_black_24dp)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            startActivity(Intent(this, CheckListActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        // Printer state callbacks are received only between onStart and onStop.
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onDestroy() {
        // Unregisters before super, matching the registration at the start of onInit.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
