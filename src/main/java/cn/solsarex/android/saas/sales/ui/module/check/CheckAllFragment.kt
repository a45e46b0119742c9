/*
 * Runs a stock-check screen for one warehouse: it loads the goods waiting to be checked, lets the
 * user enter counts and attach images, saves the check and prints a check sheet.
 * requestWaitCheckProductData fills four lists (auto-check groups plus the agent, self batch and
 * self manual lists), and each list is shared with its adapter. updateView picks which lists are
 * visible, and switches to a single search group while the search box has text. requestSave and
 * requestPrint both flatten the lists through getAllGoodList and createParam into a CheckSaveReq.
 * onInit must run first, because it registers for EventBus events and wires every list and click
 * handler, while onStart and onStop add and remove the fragment as a printer observer.
 */
package cn.solsarex.android.saas.sales.ui.module.check

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.ProgressFragment
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.entity.checkx.CheckDetail2
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsData
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsGroup
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsReq
import cn.solsarex.android.saas.sales.entity.checkx.CheckResultEntity
import cn.solsarex.android.saas.sales.entity.checkx.CheckSaveReq
import cn.solsarex.android.saas.sales.service.CheckService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.checkx.GoodsListAgentActivity
import cn.solsarex.android.saas.sales.ui.module.checkx.GoodsListSelfActivity
import cn.solsarex.android.saas.sales.ui.module.checkx.GoodsListSelfBatchActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.ui.widget.checkx.CheckGoodsGroupNewAdapter
import cn.solsarex.android.saas.sales.ui.widget.checkx.CheckGoodsNewAdapter
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.check.KeyboardHelperCheck
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_check_all.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * getParentActivity casts the host to StockCheckNewActivity. As a PrinterObserver the fragment
 * also receives printer connection callbacks while it is started.
 */
class CheckAllFragment : ProgressFragment(), PrinterObserver {

    /**
     * Set while a type E or H cloud print request is running, so repeated taps return early.
     * onFinish clears it again.
     */
    private var cloudPrintFlag = false

    var initPosition = 0

    /**
     * Read from the arguments in onInit and replaced by setWarehouseId. It is sent with every
     * load, save and cloud-print request.
     */
    internal var warehouseId : String? = null
    /**
     * Check date, copied into the save request as tdate. setDate changes it without reloading.
     */
    private var tDate: String? = null
    /**
     * Built from the user id and name held in SpUtils when the fragment is constructed. Only its
     * user_id is used, as check_user_id in createParam.
     */
    private var checker: Employee? = Employee(SpUtils.getString("sp_user_id"), SpUtils.getString("sp_user_name"))

    /**
     * Images attached to the check. setUploadImage appends to it, the delete icon removes from it,
     * and requestSave sends only the entries that have a filename.
     */
    private var uploadImageList = ArrayList<UploadImageEntity>()
    private var uploadImageAdapter: UploadImageCommonAdapter? = null

    /**
     * Toggled by the flag row and sent to the load request as "1" or "0". It is a server-side
     * filter, not a local one.
     */
    private var isNoShowEmpty = false

    /**
     * Filled from BluetoothAdapter.getDefaultAdapter in onInit. Only the type A print path reads
     * it, to choose between printing and asking to enable Bluetooth.
     */
    private var btAdapter : BluetoothAdapter? = null
    var device: BluetoothDevice? = null

    var keyboardHelper: KeyboardHelperCheck? = null

    /**
     * After each search it holds exactly one group, rebuilt by getSearchGood. That group's goods
     * are the same objects as in groupList.
     */
    val groupSearchList = ArrayList<CheckGoodsGroup>()
    var groupSearchAdapter = CheckGoodsGroupNewAdapter(groupSearchList)
    /**
     * Auto-check groups from the last successful load. Their goods come first in getAllGoodList.
     */
    val groupList = ArrayList<CheckGoodsGroup>()
    var groupAdapter = CheckGoodsGroupNewAdapter(groupList)
    /**
     * Each manual list is the same ArrayList its adapter shows, so every change must be followed
     * by notifyDataSetChanged on the matching adapter. showDeleteGoodDialog addresses these lists
     * as type 0 (agent), 1 (self batch) and 2 (self).
     */
    val agentSelectedList = ArrayList<CheckGoods>()
    var agentSelectedAdapter = CheckGoodsNewAdapter(agentSelectedList)
    val selfBatchSelectedList = ArrayList<CheckGoods>()
    var selfBatchSelectedAdapter = CheckGoodsNewAdapter(selfBatchSelectedList)
    val selfSelectedList = ArrayList<CheckGoods>()
    var selfSelectedAdapter = CheckGoodsNewAdapter(selfSelectedList)

    private val delSelectedList = ArrayList<CheckGoods>()

    /**
     * The last loaded response. After the load it is read again only for its check_id in
     * createParam.
     */
    var checkData: CheckGoodsData? = null

    /**
     * Text returned by the type A print request. printStr and the 296 event print it again after
     * reconnecting.
     */
    var printText = ""

    override fun onCreateContentResId(): Int {
        return R.layout.fragment_check_all
    }

    override fun onLoad() {

    }

    override
    fun onInit(view: View, savedState: Bundle?) {
        // Unregistered in onDestroy, so onEventMainThread receives events only between these two
        // calls.
        EventBus.getDefault().register(this)
        btAdapter = BluetoothAdapter.getDefaultAdapter()
        // Either value is null when no arguments were passed. setWarehouseId and setDate can set
        // them later.
        warehouseId = arguments?.getString("warehouseId")
        tDate = arguments?.getString("tDate")

        keyboardHelper = KeyboardHelperCheck()

        // Each toggle reloads from the server, because the flag is a query parameter; the lists
        // are then replaced with the response.
        rl_no_show_empty_flag.setOnClickListener {
            isNoShowEmpty = !isNoShowEmpty
            iv_no_show_empty_flag.setImageResource(if (isNoShowEmpty) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)
            requestWaitCheckProductData()
        }

        //搜索
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                updateView()
            }
        })


        rv_search.layoutManager = LinearLayoutManager(context)
        rv_search.adapter = groupSearchAdapter

        //自动盘点
        rv_auto.layoutManager = LinearLayoutManager(context)
        rv_auto.adapter = groupAdapter

        //手动添加
        ll_manual_agent_add.setOnClickListener {
            GoodsListAgentActivity.start(getParentActivity(), warehouseId, agentSelectedList)
        }
        rv_manual_agent_goods.layoutManager = LinearLayoutManager(context)
        rv_manual_agent_goods.adapter = agentSelectedAdapter
        ll_manual_self_batch_add.setOnClickListener {
            GoodsListSelfBatchActivity.start(getParentActivity(), warehouseId, selfBatchSelectedList)
        }
        rv_manual_self_batch_goods.layoutManager = LinearLayoutManager(context)
        rv_manual_self_batch_goods.adapter = selfBatchSelectedAdapter
        ll_manual_self_add.setOnClickListener {
            GoodsListSelfActivity.start(getParentActivity(), warehouseId, selfSelectedList)
        }
        rv_manual_self_goods.layoutManager = LinearLayoutManager(context)
        rv_manual_self_goods.adapter = selfSelectedAdapter

        // The search group holds the same CheckGoods objects as groupList, so changes made to a
        // good through either adapter show up in both.
        groupSearchAdapter.onChildItemListener = GroupSearchChildItemListener(this)//搜索

        groupAdapter.onChildItemListener = GroupChildItemListener(this)//自动

        agentSelectedAdapter.setOnItemClickListener(AgentSelectedItemClickListener(this))

        selfBatchSelectedAdapter.setOnItemClickListener(SelfBatchSelectedItemClickListener(this))

        selfSelectedAdapter.setOnItemClickListener(SelfSelectedItemClickListener(this))

        // Three columns of image tiles.
        rv_pic.layoutManager = GridLayoutManager(context, 3)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rv_pic.adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_del, R.id.iv_add)
        // The add icon hands uploadImageList to UploadImageUtils.showPermissionDialog. The delete
        // icon removes the entry at the tapped position and refreshes the grid.
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_add) {
                UploadImageUtils.showPermissionDialog(activity as RxAppCompatActivity, uploadImageList)
            } else if (view.id == R.id.iv_del) {
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val list = ArrayList<LocalMedia>()
            // Example: paths [a, empty, b] give the preview list [a, b]. Tapping position 2 opens
            // index 1, because one of the first two entries has a path.
            for (image in uploadImageList) {
                if (!image.path.isNullOrEmpty()) {
                    val media = LocalMedia()
                    media.path = image.path
                    list.add(media)
                }
            }
            // The preview list skips images without a path, so the tapped image opens only when it
            // has a path, at its place among the images that do.
            if (!uploadImageList.getOrNull(position)?.path.isNullOrEmpty()) {
                PictureSelector.create(this).openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(uploadImageList.take(position).count { !it.path.isNullOrEmpty() }, false, list)
            }
        }
    }

    /**
     * Loads the pending check for warehouseId and replaces all four lists with the response, so
     * manual goods added since the last load are dropped. It then refreshes the counts and
     * visibility. A null body leaves every list as it was.
     */
    fun requestWaitCheckProductData() {
        CheckService.getWaitCheckProductData(warehouseId, if (isNoShowEmpty) "1" else "0")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<CheckGoodsData>() {

                override fun onSucceed(t: CheckGoodsData?) {
                    if (t != null) {
                        // Kept so that createParam can send its check_id with later saves and
                        // prints.
                        checkData = t

                        groupList.clear()
                        groupList.addAll(t.auto)
                        // Counts goods across all auto groups, not groups. Example: two groups
                        // holding 3 and 2 goods show a count of 5.
                        var count = 0
                        //多单位商品：返回的数量作为盘点数，数量恢复为盘点前数量
                        groupList.forEach {
                            it.products.forEach { it1 ->
                                count += 1
                                // The cast expects every unit_list entry to be a
                                // ProductMultiUnitItemEntity; any other element type throws
                                // ClassCastException. createParam later reads check_number back by
                                // unit index.
                                if (TransformUtil.isFixedMultiUnit(it1.is_fixed)) {
                                    for (index in 0 until it1.unit_list.size) {
                                        val item = it1.unit_list[index] as ProductMultiUnitItemEntity
                                        item.check_number = item.number
                                        item.number = item.before_number
                                    }
                                }
                            }
                        }
                        tv_auto_good_count.text = "盘点商品($count)"
                        groupAdapter.notifyDataSetChanged()

                        // The same unit conversion is applied to each manual list. A missing
                        // manual, agent or products value leaves that list empty.
                        agentSelectedList.clear()
                        t.manual?.agent?.products?.let {
                            agentSelectedList.addAll(it)
                        }
                        agentSelectedList.forEach {
                            if (TransformUtil.isFixedMultiUnit(it.is_fixed)) {
                                for (index in 0 until it.unit_list.size) {
                                    val item = it.unit_list[index] as ProductMultiUnitItemEntity
                                    item.check_number = item.number
                                    item.number = item.before_number
                                }
                            }
                        }
                        agentSelectedAdapter.notifyDataSetChanged()

                        selfBatchSelectedList.clear()
                        t.manual?.self_batch?.products?.let {
                            selfBatchSelectedList.addAll(it)
                        }
                        selfBatchSelectedList.forEach {
                            if (TransformUtil.isFixedMultiUnit(it.is_fixed)) {
                                for (index in 0 until it.unit_list.size) {
                                    val item = it.unit_list[index] as ProductMultiUnitItemEntity
                                    item.check_number = item.number
                                    item.number = item.before_number
                                }
                            }
                        }
                        selfBatchSelectedAdapter.notifyDataSetChanged()

                        selfSelectedList.clear()
                        t.manual?.self?.products?.let {
                            selfSelectedList.addAll(it)
                        }
                        selfSelectedList.forEach {
                            if (TransformUtil.isFixedMultiUnit(it.is_fixed)) {
                                for (index in 0 until it.unit_list.size) {
                                    val item = it.unit_list[index] as ProductMultiUnitItemEntity
                                    item.check_number = item.number
                                    item.number = item.before_number
                                }
                            }
                        }
                        selfSelectedAdapter.notifyDataSetChanged()

                        // Both calls run after all four lists are filled, because updateView hides
                        // whichever lists are empty.
                        countManualGoodCount()
                        updateView()
                    }
                }

                // Gives HttpObserver the fragment's context, which is null once the fragment is
                // detached.
                override fun showProgressDialog(): Context? {
                    return this@CheckAllFragment.context
                }
            })
    }


    internal fun setGoodAttr(good: CheckGoods?): GoodsItem {
        val item = GoodsItem()
        good?.let {
            item.name = it.name
            item.product_id = it.product_id
            item.ifFixed = it.is_fixed
            item.batch_number = it.batch_number ?: ""
            item.container_no = it.container_no ?: ""
            item.board_id = it.board_id
            item.maxPackageValue = NumberUtils.toDouble(it.before_package)
            item.packageValue = it.packageValue
            item.maxWeight = NumberUtils.toDouble(it.before_weight)
            item.weight = it.weight
            item.fixed_weight = it.fixed_weight
            item.unit_list = it.unit_list
            item.package_unit_name = it.package_unit_name
        }
        return item
    }

    /**
     * Shows the sum of the three manual list sizes. Nothing else updates this label, so every
     * change to a manual list must be followed by this call.
     */
    private fun countManualGoodCount() {
        val count = agentSelectedList.size + selfBatchSelectedList.size + selfSelectedList.size
        tv_manual_good_count.text = "手动添加商品($count)"
    }

    /**
     * With search text it shows only the search list, hides every auto and manual view, and
     * rebuilds the results. Without text, each goods list is shown only when it is not empty,
     * while the add rows and the manual count label are always shown.
     */
    fun updateView() {
        if (!et_search.text.isNullOrEmpty()) {
            rv_search.visibility = View.VISIBLE
            rv_auto.visibility = View.GONE
            tv_manual_good_count.visibility = View.GONE
            ll_manual_agent_add.visibility = View.GONE
            rv_manual_agent_goods.visibility = View.GONE
            ll_manual_self_batch_add.visibility = View.GONE
            rv_manual_self_batch_goods.visibility = View.GONE
            ll_manual_self_add.visibility = View.GONE
            rv_manual_self_goods.visibility = View.GONE

            // Runs on every call that has text, so the results follow the current groupList after
            // a reload.
            getSearchGood()
        } else {
            rv_search.visibility = View.GONE

            if (groupList.isEmpty()) {
                rv_auto.visibility = View.GONE
            } else {
                rv_auto.visibility = View.VISIBLE
            }

            tv_manual_good_count.visibility = View.VISIBLE

            ll_manual_agent_add.visibility = View.VISIBLE
            if (agentSelectedList.isEmpty()) {
                rv_manual_agent_goods.visibility = View.GONE
            } else {
                rv_manual_agent_goods.visibility = View.VISIBLE
            }

            ll_manual_self_batch_add.visibility = View.VISIBLE
            if (selfBatchSelectedList.isEmpty()) {
                rv_manual_self_batch_goods.visibility = View.GONE
            } else {
                rv_manual_self_batch_goods.visibility = View.VISIBLE
            }

            ll_manual_self_add.visibility = View.VISIBLE
            if (selfSelectedList.isEmpty()) {
                rv_manual_self_goods.visibility = View.GONE
            } else {
                rv_manual_self_goods.visibility = View.VISIBLE
            }
        }
    }

    /**
     * type picks the manual list: 0 agent, 1 self batch, 2 self. Any other type removes nothing
     * but still refreshes. position must be a valid index in that list, or removeAt throws
     * IndexOutOfBoundsException. The check keyboard is dismissed before the removal.
     */
    fun showDeleteGoodDialog(position: Int, type: Int) {
        MaterialDialog.Builder(context!!)
            .title("提示")
            .content("确定删除该商品")
            .positiveText("确定")
            .onPositive { _, _ ->
                keyboardHelper?.dismiss()
                when (type) {
                    0 -> {
                        agentSelectedList.removeAt(position)
                        agentSelectedAdapter.notifyDataSetChanged()
                    }

                    1 -> {
                        selfBatchSelectedList.removeAt(position)
                        selfBatchSelectedAdapter.notifyDataSetChanged()
                    }

                    2 -> {
                        selfSelectedList.removeAt(position)
                        selfSelectedAdapter.notifyDataSetChanged()
                    }
                }
                // updateView hides the list if it just became empty, and countManualGoodCount
                // brings the label back in line.
                updateView()
                countManualGoodCount()
            }
            .negativeText("取消")
            .show()
    }

    /**
     * State "3" needs at least one complete good; any other state needs every good complete. The
     * request is then built, images are attached, and a successful save reloads all lists from the
     * server.
     */
    fun requestSave(state: String?) {
        if (!checkData(state)) {
            // The toast differs by state: for "3" it asks for one good, otherwise it asks for all
            // goods to be checked.
            if (state == "3") {
                ToastUtils.show("请选择一个商品")
            } else {
                ToastUtils.show("请盘点完所有商品")
            }
            return
        }
        val req = createParam(state)

        // For states other than "3", checkData passes when there are no goods at all, so an empty
        // product list is stopped here instead. For "3", createParam can still drop every good,
        // because getCheckGood uses different rules from checkGood.
        if (req.products?.isEmpty() == true) {
            ToastUtils.show("暂无商品盘点")
            return
        }
        // Only images with a filename are sent. If none qualify, images is an empty list, while an
        // empty uploadImageList leaves req.images unset.
        if (uploadImageList.isNotEmpty()) {
            val images = ArrayList<UploadImageParams>()
            for (image in uploadImageList) {
                if (!TextUtils.isEmpty(image.filename)) {
                    val params = UploadImageParams()
                    params.filename = image.filename
                    params.url = image.url
                    images.add(params)
                }
            }
            req.images = images
        }
        CheckService.save(req)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<CheckResultEntity>() {

                override fun onSucceed(t: CheckResultEntity?) {
                    // When filter_stock_text is present it is shown in a dialog, and the success
                    // toast and reload still run straight after.
                    if (!t?.filter_stock_text.isNullOrEmpty()) {
                        showTipDialog(t?.filter_stock_text)
                    }
                    ToastUtils.show("保存成功")
                    requestWaitCheckProductData()
                }

                override fun showProgressDialog(): Context? {
                    return this@CheckAllFragment.context
                }
            })

    }

    /**
     * The dialog cannot be cancelled, so only its confirm button, which dismisses it, closes it.
     */
    private fun showTipDialog(msg: String?) {
        val dialog = CommonConfirmDialog.newInstance("提示", msg, false)
        dialog.isCancelable = false
        dialog.show(childFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                dialog.dismiss()
            }
        })
    }

    /**
     * For "3" it returns true at the first complete good and false if none is complete. For other
     * states it returns false at the first incomplete good and true otherwise, including when
     * there are no goods. Example: goods [complete, incomplete] give true for "3" and false for
     * "1".
     */
    private fun checkData(state: String?): Boolean {
        getAllGoodList().forEach { item ->
            if (state == "3") {
                if (checkGood(item)) {
                    return true
                }
            } else {
                if (!checkGood(item)) {
                    return false
                }
            }
        }
        return state != "3"
    }

    /**
     * is_fixed picks which fields must be non-empty. "0" and unknown values need both packageValue
     * and weight, "1" needs packageValue, "2" needs weight, and "3" needs check_number on every
     * unit. A "3" good with an empty unit_list counts as complete.
     */
    private fun checkGood(item: CheckGoods): Boolean {
        when (item.is_fixed) {
            "0" -> {
                if (item.packageValue.isNullOrEmpty() || item.weight.isNullOrEmpty()) {
                    return false
                }
            }
            "1" -> {
                if (item.packageValue.isNullOrEmpty()) {
                    return false
                }
            }
            "2" -> {
                if (item.weight.isNullOrEmpty()) {
                    return false
                }
            }
            "3" -> {
                for (index in 0 until item.unit_list.size) {
                    val item4 = item.unit_list[index] as ProductMultiUnitItemEntity
                    if (item4.check_number.isNullOrEmpty()) {
                        return false
                    }
                }
            }
            else -> {
                if (item.packageValue.isNullOrEmpty() || item.weight.isNullOrEmpty()) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Used only for state "3". It appends a request copy of item only when the fields its kind
     * needs are filled, and nulls the field that kind does not send. The kind comes from
     * TransformUtil checks, not the literal strings that checkGood compares.
     */
    private fun getCheckGood(item: CheckGoods, list: ArrayList<CheckGoodsReq>) {
        val it = CheckGoodsReq()
        BeanUtils.copyProperties(item, it)

        it.is_manual = "0"
        if (TransformUtil.isFixedMultiUnit(item.is_fixed)) {
            // A multi-unit good is kept when any one of packageValue, first_number or
            // second_number is filled. Those fields are copied from unit check numbers in
            // createParam just before this call.
            if (item.packageValue.isNullOrEmpty() && item.first_number.isNullOrEmpty() && item.second_number.isNullOrEmpty()) {
                return
            }
            it.weight = null
            list.add(it)
        } else if (TransformUtil.isBulk(item.is_fixed)) {
            if (item.weight.isNullOrEmpty()) {
                return
            }
            it.packageValue = null
            list.add(it)
        } else if (TransformUtil.isFixed(item.is_fixed)) {
            if (item.packageValue.isNullOrEmpty()) {
                return
            }
            it.weight = null
            list.add(it)
        } else {
            if (item.packageValue.isNullOrEmpty() || item.weight.isNullOrEmpty()) {
                return
            }
            list.add(it)
        }
    }

    /**
     * Turns every good into a CheckGoodsReq. It writes to the goods themselves: for multi-unit
     * goods, the check_number of units 0, 1 and 2 goes to packageValue, first_number and
     * second_number, and any further units are ignored. Example: units with check numbers 2, 5, 1
     * give packageValue 2, first_number 5 and second_number 1.
     */
    private fun createParam(state: String?): CheckSaveReq {
        val list = ArrayList<CheckGoodsReq>()
        val param = CheckSaveReq()
        getAllGoodList().forEach { item ->
            if (TransformUtil.isFixedMultiUnit(item.is_fixed)) {
                for (index in 0 until item.unit_list.size) {
                    val item4 = item.unit_list[index] as ProductMultiUnitItemEntity
                    when (index) {
                        0 -> {
                            item.packageValue = item4.check_number
                        }
                        1 -> {
                            item.first_number = item4.check_number
                        }
                        2 -> {
                            item.second_number = item4.check_number
                        }
                    }
                }
            }
            // State "3" keeps only the goods getCheckGood accepts, while any other state sends
            // every good, complete or not.
            if (state == "3") {
                getCheckGood(item, list)
            } else {
                val it = CheckGoodsReq()
                BeanUtils.copyProperties(item, it)

                it.is_manual = "0"
                list.add(it)
            }
        }
        // The creator comes from the stored user id, and the checker from the checker field set at
        // construction.
        param.create_user_id = SpUtils.getString("sp_user_id")
        param.check_user_id = checker?.user_id
        param.tdate = tDate
        param.state = state

        param.warehouse_id = warehouseId
        param.products = list
        // Null until a load has succeeded.
        param.check_id = checkData?.check_id
        return param
    }

    /**
     * Collects every entry of delSelectedList that equals (==) an entry of any manual list, then
     * removes those entries. Collecting first avoids changing delSelectedList while it is being
     * iterated.
     */
    fun delete() {
        val list = ArrayList<CheckGoods>()
        delSelectedList.forEach { item ->
            agentSelectedList.forEach { del ->
                if (item == del) {
                    list.add(item)
                }
            }

            selfBatchSelectedList.forEach { del ->
                if (item == del) {
                    list.add(item)
                }
            }

            selfSelectedList.forEach { del ->
                if (item == del) {
                    list.add(item)
                }
            }
        }
        list.forEach { item ->
            delSelectedList.remove(item)
        }
    }

    /**
     * Only auto groups are searched. A good matches when its name contains the search text as a
     * case-sensitive substring, and a null name never matches. The group is added even when it has
     * no matches.
     */
    private fun getSearchGood() {
        groupSearchList.clear()
        val good = CheckGoodsGroup()
        good.title = "搜索商品"
        val list = ArrayList<CheckGoods>()
        groupList.forEach {
            it.products.forEach { good ->
                if (!et_search.text.isNullOrEmpty()) {
                    if (good.name?.contains(et_search.text.toString()) == true) {
                        list.add(good)
                    }
                }
            }
        }
        good.products = list
        groupSearchList.add(good)
        groupSearchAdapter.notifyDataSetChanged()
    }

    /**
     * Order is auto groups, then agent, self batch and self. The list is new, but its items are
     * the displayed objects, so createParam's writes reach the screen data.
     */
    private fun getAllGoodList(): ArrayList<CheckGoods> {
        val list = ArrayList<CheckGoods>()
        groupList.forEach {
            it.products.forEach { good ->
                list.add(good)
            }
        }
        agentSelectedList.forEach { good ->
            list.add(good)
        }
        selfBatchSelectedList.forEach { good ->
            list.add(good)
        }
        selfSelectedList.forEach { good ->
            list.add(good)
        }
        return list
    }

    fun setDate(tDate: String?) {
        this.tDate = tDate
    }

    /**
     * The manual lists are cleared at once, so goods from the previous warehouse are not shown
     * while the reload runs. updateView here runs before the response arrives, and the load
     * refreshes the view again when it does.
     */
    fun setWarehouseId(warehouseId: String?) {
        this.warehouseId = warehouseId
        agentSelectedList.clear()
        agentSelectedAdapter.notifyDataSetChanged()
        selfBatchSelectedList.clear()
        selfBatchSelectedAdapter.notifyDataSetChanged()
        selfSelectedList.clear()
        selfSelectedAdapter.notifyDataSetChanged()
        requestWaitCheckProductData()
        delete()
        updateView()
    }

    /**
     * Copies the entries of list into agentSelectedList; the passed ArrayList itself is not kept.
     * Visibility and the manual count are refreshed afterwards.
     */
    fun setAgentGoodList(list: ArrayList<CheckGoods>) {
        agentSelectedList.clear()
        agentSelectedList.addAll(list)
        agentSelectedAdapter.notifyDataSetChanged()
        delete()
        updateView()
        countManualGoodCount()
    }

    /**
     * Same as setAgentGoodList, but for the self batch list.
     */
    fun setSelfBatchGoodList(list: ArrayList<CheckGoods>) {
        selfBatchSelectedList.clear()
        selfBatchSelectedList.addAll(list)
        selfBatchSelectedAdapter.notifyDataSetChanged()
        delete()
        updateView()
        countManualGoodCount()
    }

    /**
     * Fills selfSelectedList, the list that ll_manual_self_add passes to GoodsListSelfActivity,
     * not selfBatchSelectedList.
     */
    fun setBatchGoodList(list: ArrayList<CheckGoods>) {
        selfSelectedList.clear()
        selfSelectedList.addAll(list)
        selfSelectedAdapter.notifyDataSetChanged()
        delete()
        updateView()
        countManualGoodCount()
    }

    /**
     * Prints only the text already held in printText. Without a stored printer address, printer settings
     * open instead.
     */
    fun printStr() {
        // The stored printer address is used as the connection target. A new PrintYMHelper prints
        // inside the success callback, so nothing prints if connecting fails.
        val type = SpUtils.getString(Constant.SP_PRINTER_ADDRESS)
        if (!type.isNullOrEmpty()) {
            PrintYMHelper().connect1(activity, type, true, object : PrintYMHelper.ConnectSuccessListener {
                override fun OnSuccess() {
                    PrintYMHelper().print(activity, printText)
                }
            })
        } else {
            PrintfSettingActivity.startActivity(activity)
        }
    }

    /**
     * Throws ClassCastException if the host is any other activity. The three add-row handlers
     * depend on this cast.
     */
    fun getParentActivity(): StockCheckNewActivity {
        return activity as StockCheckNewActivity
    }

    /**
     * Checks run in order: SUNMI mode refusal, a non-empty request, a chosen printer type, then
     * the cloud types E and H without Bluetooth, and finally the Bluetooth check before types A
     * and B. createParam("0") includes every good, so req is empty only when nothing is loaded,
     * and it still rewrites multi-unit goods.
     */
    fun requestPrint() {
        if (Constant.SUNMI_MODE) {
            ToastUtils.show("暂不支持打印！")
            return
        }

        val req = createParam("0")
        if (req.products?.isEmpty() == true) {
            ToastUtils.show("暂无商品盘点")
            return
        }

        val type = SpUtils.getString("sp_printer_type")
        if (type.isNullOrEmpty()) {
            ToastUtils.show("请选择打印机")
            PrintfSettingActivity.startActivity(activity)
            return
        }

        // Cloud printing sends only warehouseId; req is used here just for the emptiness check
        // above.
        if (type == "E") {
            if (cloudPrintFlag) {
                return
            }

            cloudPrintFlag = true
            PrintService.stockAllCheckXpPrint(warehouseId)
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

        if (type == "H") {
            if (cloudPrintFlag) {
                return
            }

            cloudPrintFlag = true
            PrintService.stockAllCheckKMPrint(warehouseId)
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

        // This local btAdapter hides the field of the same name. The type A callback reaches the
        // field through this@CheckAllFragment.
        val btAdapter = BluetoothUtil.getBTAdapter()
        val device = BluetoothUtil.getDevice(btAdapter)
        if (!PrintManyUtil.checkBluetoothEnable(activity!!, btAdapter, device)) {
            return
        }
        if (type == "A") {
            // Type A skips ResponseTransformer and takes the response as plain text. The text is
            // stored in printText so it can be printed again once Bluetooth is enabled.
            CheckService.printWait(req)
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<String>() {

                    override fun onSucceed(t: String?) {
                        if (t != null) {
                            printText = t
                            if (this@CheckAllFragment.btAdapter?.isEnabled == true) {
                                PrintYMHelper().print(activity, t)
                            } else {
                                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                                // Started from the activity, whose 4164 branch calls printStr.
                                activity?.startActivityForResult(enableBtIntent, 4164)
                            }
                        }
                    }

                    override fun showProgressDialog(): Context? {
                        return this@CheckAllFragment.context
                    }
                })
        } else if (type == "B") {
            // Type B marks the request with is_object = 1 and passes the returned products to
            // PrintManyUtil. A null body or null products prints nothing.
            req.is_object = 1
            CheckService.printWait1(req)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CheckDetail2>() {

                    override fun onSucceed(t: CheckDetail2?) {
                        if (t != null) {
                            t.products?.let { PrintManyUtil.printCheckAllRD(activity!!, it) }
                        }
                    }

                    override fun showProgressDialog(): Context? {
                        return this@CheckAllFragment.context
                    }
                })
        } else {
            ToastUtils.show("暂不支持打印")
        }
    }

    /**
     * Event 296 reconnects to the stored address and prints printText, the same as printStr. Event
     * 305 clears the stored address and opens printer settings. Any other msg is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        when (event.msg) {
            296 -> {
                val type = SpUtils.getString(Constant.SP_PRINTER_ADDRESS)
                if (!type.isNullOrEmpty()) {
                    PrintYMHelper().connect1(activity, type, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            PrintYMHelper().print(activity, printText)
                        }
                    })
                } else {
                    PrintfSettingActivity.startActivity(activity)
                }
            }
            305 -> {
                SpUtils.put(Constant.SP_PRINTER_ADDRESS, "")
                PrintfSettingActivity.startActivity(activity)
            }
        }
    }

    /**
     * Acts only when the stored printer type is "B". State 1 re-runs requestPrint and any other
     * state shows a failure toast, both posted to the UI thread because they touch views and start
     * requests.
     */
    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            return
        }
        if (SpUtils.getString("sp_printer_type") != "B") {
            return
        }
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                if (state != 1) {
                    ToastUtils.show("连接失败")
                } else {
                    requestPrint()
                }
            }
        })
    }

    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, msg: ByteArray?) {

    }

    /**
     * Paired with onStart, so printer callbacks arrive only while the fragment is started.
     */
    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    /**
     * Unregistered before super.onDestroy, matching the register call in onInit.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Appends an image and refreshes the grid. requestSave sends it only if it has a filename.
     */
    fun setUploadImage(image: UploadImageEntity) {
        uploadImageList.add(image)
        uploadImageAdapter?.notifyDataSetChanged()
    }

}
