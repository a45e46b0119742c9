/*
 * Shows a single split order and lets the user edit it, for both the ordinary and the agent kind,
 * which mType selects. onCreate reads the intent extras, wires the listeners and asks
 * SplitDetailNewPresenter for the detail. returnSplitDetailData then fills the shared lists
 * outList, inList, splitExtraList and uploadImageList, and switches the layout between read-only
 * and modify mode by isModify. Edits come back through the keyboard dialog callbacks and
 * onActivityResult, after which initGoodView, countParent, countChild and countShareFee recompute
 * the footer totals and fee shares. Saving runs checkData, then createParams, then the presenter.
 * Printing takes a cloud or Bluetooth route chosen by the stored printer type.
 */
package cn.solsarex.android.saas.sales.ui.module.split.split_new

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.split.SplitOrderDetail
import cn.solsarex.android.saas.sales.entity.split.SplitOrderSaveBody
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoodsReq
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.module.split.SplitChargeActivity
import cn.solsarex.android.saas.sales.ui.module.split.split_new.goods.GoodsListInActivity
import cn.solsarex.android.saas.sales.ui.module.split.split_new.goods.SplitDetailNewPresenter
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.NoteAndImageInputDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.ui.widget.split.SplitGoodInAdapter
import cn.solsarex.android.saas.sales.ui.widget.split.SplitGoodOutAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.split.KeyboardHelperSplitNew
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import java.io.File
import java.util.Calendar
import java.util.Locale

/**
 * 新版拆卸单详情和代卖拆卸单详情
 */
open class SplitDetailNewActivity : ToolbarActivity(), PrinterObserver {

    companion object {
        /**
         * Opens this screen. In modify mode it starts for result with request code 4179, so the
         * detail screen below reloads through the 4179 branch of onActivityResult when the edit
         * returns RESULT_OK. The extra keys must match the ones initView reads.
         */
        fun start(activity: Activity, mType: Int, detailId: String?, isModify: Boolean = false,) {
            val intent = Intent(activity, SplitDetailNewActivity::class.java)
            intent.putExtra("mType", mType)
            intent.putExtra("object_id", detailId)
            intent.putExtra("isModify", isModify)

            if (isModify) {
                activity.startActivityForResult(intent, 4179)
            } else {
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Read from the "mType" extra, defaulting to 1. Code treats 1 as the ordinary split and 2 as
     * the agent split. Checks written as mType == 1 send every other value down the agent path.
     */
    protected var mType = 1

    /**
     * Read from the "object_id" extra. It is used to load the detail, to revoke, to request cloud
     * printing and as assemble_id in the save body.
     */
    private var splitId: String? = null

    /**
     * Fixed for the life of this screen. Switching to editing opens a new instance with the flag
     * true, not a toggle on this one.
     */
    private var isModify = false

    /**
     * Set to true only by the confirm button of the return-stock dialog in checkData. Once true,
     * that check is skipped for the rest of this screen, so the save click the dialog triggers can
     * pass.
     */
    var isConfirmReturnStock = false //不提示组合件自动回退库存，确定

    /**
     * Recomputed from the loaded detail, from outList when originals change, and before the child
     * picker opens. It controls whether child amounts are shown and whether share amounts are
     * sent.
     */
    private var isAgentAndSelf: Boolean = false //商品中是否有自营，判断子件商品成本价实收金额显示

    /**
     * Taken from is_open_share_expenses on load, then replaced by the value SplitChargeActivity
     * returns (request code 4437).
     */
    private var isOpenShareFee: Boolean = false //分摊费用开关状态，判断子件商品分摊费用显示


    /**
     * Stays null until the first load. That is why copy, sell-out and print reach it through a
     * null-safe call.
     */
    private var orderDetail: SplitOrderDetail? = null

    /**
     * Assigned only on the mType == 1 path of returnSplitDetailData. Any non-zero value turns on
     * batch mode for the child picker and the keyboard dialog, and adds suggest_price in
     * buildGoodParams.
     */
    private var mBatchType: Int = 0 //当前拆卸单的批次类型--普通批次：0，批次号：1，新批次：2


    /**
     * The adapter holds this same list object. Change it in place (clear, addAll, removeAt) and
     * then notify; assigning a new list would leave the adapter showing the old one.
     */
    protected var outList = ArrayList<SplitSelectedGoods>()
    private var outAdapter = SplitGoodOutAdapter(outList)

    /**
     * Shared with inAdapter in the same way as outList. Its cost_amount values feed countChild and
     * countShareFee.
     */
    private var inList = ArrayList<SplitSelectedGoods>()
    private var inAdapter = SplitGoodInAdapter(inList)

    /**
     * Fee entries for agent orders. calculateSplitExtraAmount sums them, and createParams copies
     * them into the save body.
     */
    private var splitExtraList = ArrayList<AgentChargeFeeEntity>()
    private lateinit var splitDetailNewPresenter: SplitDetailNewPresenter
    /**
     * Shared by reference with uploadImageAdapter and with the note dialog, which refills it in
     * place.
     */
    private var uploadImageList = arrayListOf<UploadImageEntity>()
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    private var selectImage = ArrayList<LocalMedia>()


    /**
     * Taken from the first original good on load. checkData refuses to save while it is empty, and
     * it is passed to the edit dialog.
     */
    protected var warehouseOutId: String? = null
    protected var warehouseOutName: String? = null

    /**
     * initView must run before getSplitDetail, because it creates the presenter and reads mType
     * and splitId, which getSplitDetail uses.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_split_detail_new)
        initView()
        getSplitDetail()
    }

    private fun initView() {
        splitDetailNewPresenter = SplitDetailNewPresenter(this)
        mType = intent.getIntExtra("mType", 1)

        splitId = intent.getStringExtra("object_id")

        isModify = intent.getBooleanExtra("isModify", false)

        // initToolBarView reads isModify, so the extras must already be read at this point.
        initToolBarView()

        findViewById<RecyclerView>(R.id.rcy_parent).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_parent).adapter = outAdapter
        // Original goods open the edit dialog only in modify mode and only for non-ordinary
        // orders. Tapping an ordinary-order original does nothing.
        outAdapter.setOnItemClickListener { adapter, view, position ->

            if (isModify && mType != 1) { //代卖拆卸单也支持修改数量
                val goods = adapter.getItem(position) as SplitSelectedGoods
                showGoodEditDialog(goods, position, true)
            }
        }

        //子件商品添加
        findViewById<RoundTextView>(R.id.tv_product_add_child).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                if (outList.isEmpty()) {
                    ToastUtils.show("请选择原件商品")
                    return
                }

                //代卖拆卸时判断原件中是否有自营商品
                if (mType == 2) {
                    // The loop sets the flag to true on the first match and stops; every non-match
                    // sets it to false. The result is true exactly when any original has
                    // is_agent_and_self "1". For "0","1","0" it goes false, then true, then
                    // breaks. The guard above rules out an empty list.
                    for (i in outList) {
                        if (i.is_agent_and_self == "1") {
                            isAgentAndSelf = true
                            break
                        } else {
                            isAgentAndSelf = false
                        }
                    }
                }
                // Passes the current child list, whether the order is in batch mode, and both fee
                // flags, so the picker starts from the current state.
                GoodsListInActivity.start(this@SplitDetailNewActivity, mType, inList, mBatchType != 0, isAgentAndSelf, isOpenShareFee)
            }
        })

        findViewById<RecyclerView>(R.id.rcy_child).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_child).adapter = inAdapter
        // Child rows open the edit dialog only in modify mode. In read-only mode the tap returns
        // at once.
        inAdapter.setOnItemClickListener { adapter, view, position ->
            if (!isModify) return@setOnItemClickListener

            val goods = adapter.getItem(position) as SplitSelectedGoods
            showGoodEditDialog(goods, position, false)

        }
        // The delete icon must be registered here for the child-click listener below to receive
        // its taps.
        inAdapter.addChildClickViewIds(R.id.iv_delete)
        inAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_delete) {
                showDeleteGoodDialog(position, false)
            }
        }

        //附加费用
        findViewById<RoundLinearLayout>(R.id.ll_split_extra).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // In read-only mode with no fee entries the tap does nothing. In modify mode the
                // fee screen opens even when the list is empty.
                if (splitExtraList.isNullOrEmpty() && !isModify) return

                // Same call as the amount row below, except that the two trailing flags are false
                // here and true there.
                SplitChargeActivity.start(this@SplitDetailNewActivity, splitExtraList, isAgentAndSelf, isOpenShareFee, false, false)
            }
        })

        //附加费用编辑时，可编辑费用总额，不可编辑附加费用
        findViewById<RoundRelativeLayout>(R.id.rl_split_amount).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SplitChargeActivity.start(this@SplitDetailNewActivity, splitExtraList, isAgentAndSelf, isOpenShareFee, true, true)
            }
        })

        // Pre-fills the date with the last one saved. returnSplitDetailData overwrites it with the
        // order's tdate once the detail arrives.
        findViewById<TextView>(R.id.tv_date).text = SpUtils.getString("sp_tdate")  //自定义业务日期保存上次选择的
        //选择业务日期
        findViewById<RoundRelativeLayout>(R.id.rl_date).setOnClickListener {
            val calendar = Calendar.getInstance()
            // The picker's month is zero-based, hence month + 1. For example, month index 2 and
            // day 5 are formatted as "-03-05" after the zero-padded year.
            DatePickerDialog(this, { _, year, month, dayOfMonth ->
                findViewById<TextView>(R.id.tv_date).text = String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month + 1, dayOfMonth)
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        findViewById<RoundRelativeLayout>(R.id.rl_note).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                showNoteInputDialog()
            }
        })

        //撤销按钮
        findViewById<RoundTextView>(R.id.tv_revoke).setOnClickListener{
            showRevokeDialog()
        }

        //复制按钮
        findViewById<RoundTextView>(R.id.tv_copy).setOnClickListener{
            // Copying an agent order is blocked while the agent split setting is off. Ordinary
            // orders are never blocked here.
            if (!SystemSettingsUtils.isOpenAgentSplit() && mType == 2) {
                ToastUtils.show("代卖拆卸功能已关闭，暂不支持复制代卖拆卸单据")
                return@setOnClickListener
            }

            // Does nothing until a detail has loaded. Otherwise it hands the detail to the add
            // screen and closes this one.
            orderDetail?.let {
                SplitAddNewActivity.startForCopy(this@SplitDetailNewActivity, mType, orderDetail)
                finish()
            }
        }

        //售罄按钮
        findViewById<RoundTextView>(R.id.tv_sell_out).setOnClickListener{
            // Setting sell-out first goes through a presenter check. Cancelling sell-out goes
            // straight to the confirm dialog.
            splitDetailNewPresenter.checkSellOutAjax(orderDetail?.assemble_id)

        }

        //取消售罄按钮
        findViewById<RoundTextView>(R.id.tv_sell_out_cancel).setOnClickListener{
            showSellOutDialog(false)
        }

        //修改按钮
        findViewById<RoundTextView>(R.id.tv_modify).setOnClickListener{
            // Opens a new instance in modify mode with request code 4179. This screen stays
            // underneath and reloads when that instance returns RESULT_OK.
            start(this, mType, splitId, true)
        }

        //保存按钮
        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener{
            // checkData can show the return-stock dialog and return false. That dialog's confirm
            // clicks this button again, with the flag set to skip the check.
            if (checkData()) {
                if (mType == 1) {
                    // Both branches send the same body from createParams. Only the presenter
                    // endpoint depends on mType.
                    splitDetailNewPresenter.saveSplitAddOrder(createParams())
                } else {
                    splitDetailNewPresenter.addAgentSplit(createParams())
                }
            }
        }

        // Images are shown three per row.
        findViewById<RecyclerView>(R.id.rv_pic).layoutManager = GridLayoutManager(this, 3)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList, true)
        findViewById<RecyclerView>(R.id.rv_pic).adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_delete, R.id.tv_re_upload)
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_re_upload -> {  //选择图片，拍照
                    UploadImageUtils.showPermissionDialog(this, uploadImageList)
                }
                R.id.iv_delete -> {  //删除
                    // Removes the entry from the list the adapter shares, so a notify is enough to
                    // refresh the grid.
                    uploadImageList?.removeAt(position)
                    uploadImageAdapter?.notifyDataSetChanged()
                }

            }
        }

        uploadImageAdapter?.setOnItemClickListener { _, view, position ->
            val pictureList = arrayListOf<LocalMedia>()

            // Only entries with a non-empty path go into the preview list. The position check
            // below keeps the index within that list.
            uploadImageList?.forEach { imageItem ->
                if (!imageItem.path.isNullOrEmpty()) {
                    val media = LocalMedia()
                    media.path = imageItem.path
                    pictureList.add(media)
                }
            }

            if (position < pictureList.size) {
                PictureSelector.create(this@SplitDetailNewActivity)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, pictureList)
            }

        }
    }


    /**
     * The title and the print button depend on isModify: the print button is hidden while editing.
     */
    private fun initToolBarView() {
        val toolbarView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        val tvTitle = toolbarView.findViewById<TextView>(R.id.tv_title)
        val tvRightPrint = toolbarView.findViewById<TextView>(R.id.tv_right_print)
        tvTitle.text = if (isModify) "修改拆卸单" else  "拆卸单详情"

        //返回按钮
        toolbarView.findViewById<View>(R.id.ll_back).setOnClickListener {
            finish()
        }

        //打印按钮
        tvRightPrint.visibility = if (isModify) View.GONE else View.VISIBLE
        tvRightPrint.text = "打印"
        tvRightPrint.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_print_black_flag, 0, 0)
        tvRightPrint.setOnClickListener {
            print()
        }

        setToolbarContainer(toolbarView)
    }


    /**
     * Picks the detail endpoint by mType: 1 for ordinary, anything else for agent. It is also
     * called after a sell-out state change and after a modify screen returns OK.
     */
    protected open fun getSplitDetail() {
        if (mType == 1) {
            splitDetailNewPresenter.getSplitDetail(splitId)
        } else {
            splitDetailNewPresenter.getSplitAgentDetail(splitId)
        }
    }

    /**
     * Stores the detail and redraws the whole screen from it. The order inside run matters. Fees
     * are refilled before their total is computed. The two agent flags reach inAdapter before it
     * is notified. initGoodView runs only after both goods lists are filled, so the totals reflect
     * the loaded data. A null detail is stored, but nothing is redrawn.
     */
    fun returnSplitDetailData(t: SplitOrderDetail?) {
        orderDetail = t

        orderDetail?.run {
            // Modify mode hides the order state and number, adds red required marks to both goods
            // labels, and swaps the read-only info block for the editable one.
            if (isModify) {
                findViewById<TextView>(R.id.tv_order_state).visibility = View.GONE
                findViewById<TextView>(R.id.tv_order_no).visibility = View.GONE

                findViewById<TextView>(R.id.tv_parent_good_label).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_parent_product_add_label).text = "原件商品*"
                findViewById<TextView>(R.id.tv_parent_product_add_label).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_parent_product_add_label), ContextCompat.getColor(this@SplitDetailNewActivity, R.color.color_ff0000),"*")
                findViewById<View>(R.id.view_line_one).visibility = View.VISIBLE
                findViewById<View>(R.id.view_line_good_child_no_edit).visibility = View.GONE

                findViewById<TextView>(R.id.tv_product_add_child_label).text = "子件商品*"
                findViewById<TextView>(R.id.tv_product_add_child_label).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_product_add_child_label), ContextCompat.getColor(this@SplitDetailNewActivity, R.color.color_ff0000),"*")
                // The add-child button is shown only for an ordinary order whose is_new_batch is
                // "1".
                findViewById<RoundTextView>(R.id.tv_product_add_child).visibility = View.GONE // 先隐藏，手动新增单新批次时再显示
                if (mType == 1 && orderDetail?.is_new_batch == "1") { //手动新增单，新批次才支持编辑子件
                    findViewById<RoundTextView>(R.id.tv_product_add_child).visibility = View.VISIBLE
                }
                findViewById<View>(R.id.view_line_two).visibility = View.VISIBLE

                findViewById<RoundLinearLayout>(R.id.ll_other_info).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_other_info_edit).visibility = View.VISIBLE
                // The fee total row in modify mode depends only on the agent split extra setting.
                findViewById<RoundRelativeLayout>(R.id.rl_split_amount).visibility = if (SystemSettingsUtils.isOpenAgentSplitExtra()) View.VISIBLE else View.GONE

                findViewById<RoundTextView>(R.id.tv_copy).visibility = View.GONE
                findViewById<RoundTextView>(R.id.tv_save).visibility = View.VISIBLE

            } else {
                findViewById<TextView>(R.id.tv_order_state).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_no).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_state).text = getStateName()
                findViewById<TextView>(R.id.tv_order_no).text = order_no

                findViewById<TextView>(R.id.tv_parent_good_label).visibility = View.GONE
                findViewById<TextView>(R.id.tv_parent_product_add_label).text = "原件商品"
                findViewById<TextView>(R.id.tv_parent_product_add_label).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                findViewById<View>(R.id.view_line_one).visibility = View.GONE
                findViewById<View>(R.id.view_line_good_child_no_edit).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tv_product_add_child_label).text = "子件商品"
                findViewById<TextView>(R.id.tv_product_add_child_label).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                findViewById<RoundTextView>(R.id.tv_product_add_child).visibility = View.GONE
                findViewById<View>(R.id.view_line_two).visibility = View.GONE

                findViewById<RoundLinearLayout>(R.id.ll_other_info).visibility = View.VISIBLE
                // The owner and container rows appear only for mType 2. Other types hide them.
                if (mType == 2) {
                    findViewById<LinearLayout>(R.id.ll_owner).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_owner_name).text = owner_name

                    findViewById<LinearLayout>(R.id.ll_container_no).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_container_no).text = batch_number
                } else {
                    findViewById<LinearLayout>(R.id.ll_owner).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_container_no).visibility = View.GONE
                }
                findViewById<TextView>(R.id.tv_create_time).text = create_time
                findViewById<TextView>(R.id.tv_update_time).text = update_time
                findViewById<LinearLayout>(R.id.ll_other_info_edit).visibility = View.GONE

                findViewById<RoundTextView>(R.id.tv_copy).visibility = View.VISIBLE
                findViewById<RoundTextView>(R.id.tv_save).visibility = View.GONE
            }

            //代卖组合件中是否有自营商品
            isAgentAndSelf = is_agent_and_self == "1"
            // The order-level value overrides whatever flag was left from earlier user actions.
            inAdapter.isAgentAndSelf = isAgentAndSelf

            isOpenShareFee = is_open_share_expenses == "1"
            inAdapter.isOpenShareFee = isOpenShareFee

            //代卖拆卸 并且 开启代卖费用时才展示费用
            findViewById<RoundLinearLayout>(R.id.ll_split_extra).visibility = if (SystemSettingsUtils.isOpenAgentSplit() && mType == 2 && !isModify) View.VISIBLE else View.GONE

            //代卖拆卸单费用列表
            splitExtraList.clear()

            // Fees with is_pay "0" are marked editable. All other entries keep the is_edit they
            // arrived with.
            agent_disassemble_amount?.forEach {
                if (it.is_pay == "0") it.is_edit = "1" //未付款的费用才可编辑
                splitExtraList.add(it)
            }
            // Must run after splitExtraList is refilled. Here only its side effect is needed: it
            // updates the fee text. The returned total is ignored.
            calculateSplitExtraAmount()

            //原件
            outList.clear()
            original_products?.let {
                outList.addAll(it)
            }

            if (!outList.isNullOrEmpty()) {
                // The warehouse comes from the first original. If the list is empty, the values
                // from an earlier load are kept.
                warehouseOutId = outList[0].warehouse_id
                warehouseOutName = outList[0].warehouse_name
            }

            outAdapter.mType = mType
            // Originals are never editable inside the adapter, even in modify mode. Changes go
            // through the edit dialog.
            outAdapter.isCanEdit = false
            outAdapter.notifyDataSetChanged()


            if (mType == 1) {
                val builder = StringBuilder()
                // A same-batch order wins over a new-batch one: if both flags are "1", mBatchType
                // becomes 1. Only mode 0 hides the batch line and the suggest price.
                if (is_same_batch == "1") { //批次号
                    mBatchType = 1
                    findViewById<TextView>(R.id.tv_batch_number).visibility = View.VISIBLE

                    builder.append("批次号：").append(batch_number)

                    // The board number is appended only when it is present, separated from the
                    // batch number by two spaces.
                    if (!board_number.isNullOrEmpty()) {
                        builder
                            .append("  ")
                            .append("板号:")
                            .append(board_number)
                    }
                    inAdapter.isShowSuggestPrice = true //拆卸批次单，新增显示建议采购价
                } else if (is_new_batch == "1") { //新批次
                    mBatchType = 2
                    findViewById<TextView>(R.id.tv_batch_number).visibility = View.VISIBLE
                    builder.append("批次号：").append(batch_number)

                    inAdapter.isShowSuggestPrice = true //拆卸批次单，新增显示建议采购价
                } else {
                    mBatchType = 0
                    findViewById<TextView>(R.id.tv_batch_number).visibility = View.GONE
                    builder.append("")

                    inAdapter.isShowSuggestPrice = false
                }
                findViewById<TextView>(R.id.tv_batch_number).text = builder

            } else {
                findViewById<TextView>(R.id.tv_batch_number).visibility = View.GONE
            }

            //子件
            inList.clear()
            // Each child's cost_amount is replaced with its product_amount before the list is
            // filled. From then on, totals and fee shares use that value.
            derive_products?.forEach {
                it.cost_amount = it.product_amount //成本金额取商品金额
            }
            derive_products?.let {
                inList.addAll(it)
            }
            inAdapter.mType = mType

            //手动新增拆卸单新批次，修改状态下子件可编辑
            if (isModify && mType == 1 && is_new_batch == "1") {
                // Adapter editing is enabled only for an ordinary new-batch order in modify mode.
                // The row click listener still opens the dialog in any modify mode.
                inAdapter.isCanEdit = true  //子件商品可编辑
            } else {
                inAdapter.isCanEdit = false //子件商品不可编辑
            }
            inAdapter.notifyDataSetChanged()

            // Called after both lists and the adapter flags are set, so the visibility and totals
            // match the loaded data.
            initGoodView()

            // If actions is null, the revoke and modify buttons keep their current visibility.
            // Revoke needs "REVOKE", an is_finish other than "1", and read-only mode.
            actions?.let {
                if (it.contains("REVOKE") && is_finish != "1" && !isModify) { //撤销
                    findViewById<RoundTextView>(R.id.tv_revoke).visibility = View.VISIBLE
                } else {
                    findViewById<RoundTextView>(R.id.tv_revoke).visibility = View.GONE
                }

                //手动新增拆卸单新批次和代卖拆卸单支持修改
                if (((mType == 1 && orderDetail?.is_new_batch == "1") || mType == 2) && it.contains("MODIFY") && !isModify) {
                    // Modify needs "MODIFY" and read-only mode. It also needs either an agent
                    // order or an ordinary new-batch order.
                    findViewById<RoundTextView>(R.id.tv_modify).visibility = View.VISIBLE
                } else {
                    findViewById<RoundTextView>(R.id.tv_modify).visibility = View.GONE
                }
            }

            //普通拆卸新批次才有售罄按钮
            if (mType == 1 && state == "0" && is_new_batch == "1" && !is_finish.isNullOrEmpty()) {  //未售罄显示售罄按钮，已售罄显示取消按钮
                // This branch is reached only for an ordinary order in state "0", with
                // is_new_batch "1" and a non-empty is_finish. A value of "1" shows the cancel
                // button; any other value shows the sell-out button.
                if (is_finish == "1") { //已售罄
                    findViewById<RoundTextView>(R.id.tv_sell_out).visibility = View.GONE
                    findViewById<RoundTextView>(R.id.tv_sell_out_cancel).visibility = View.VISIBLE
                } else {
                    findViewById<RoundTextView>(R.id.tv_sell_out).visibility = View.VISIBLE
                    findViewById<RoundTextView>(R.id.tv_sell_out_cancel).visibility = View.GONE
                }
            } else {
                findViewById<RoundTextView>(R.id.tv_sell_out).visibility = View.GONE
                findViewById<RoundTextView>(R.id.tv_sell_out_cancel).visibility = View.GONE
            }

            //其他信息
            findViewById<TextView>(R.id.tv_date).text = tdate
            // The order's date replaces the preference value from initView. The second note view
            // shows note passed through toTransform.
            findViewById<TextView>(R.id.tv_date2).text = tdate
            findViewById<TextView>(R.id.tv_note).text = note
            findViewById<TextView>(R.id.tv_note2).text = note.toTransform()

            uploadImageList.clear()

            // The grid is hidden only when there are no images and the state is not "3". In state
            // "3" it shows even when empty, so images can be added.
            if (images.isNullOrEmpty() && state != "3") {
                findViewById<RecyclerView>(R.id.rv_pic).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pic_tips).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.rv_pic).visibility = View.VISIBLE

                // Each image's path is set from its url and localPath is cleared, so the grid and
                // the preview load the remote copy.
                images?.forEach {
                    it.path = it.url
                    it.localPath = ""
                    uploadImageList.add(it)
                }
                // Images can be edited only when the order state is "3". The tip appears under the
                // same condition.
                uploadImageAdapter?.isEdit = orderDetail?.state == "3"
                uploadImageAdapter?.notifyDataSetChanged()

                //驳回状态显示提示
                findViewById<TextView>(R.id.tv_pic_tips).visibility = if (orderDetail?.state == "3") View.VISIBLE else View.GONE
            }

        }

    }

    /**
     * 商品列表整体刷新
     */
    private fun initGoodView() {
        // Refreshes the empty views, footer visibility and totals from the current lists. The
        // original-goods footer and divider show only for mType 1. When the child list is empty
        // but originals exist, the child card stays visible so children can be added. The totals
        // are recomputed only for non-empty lists; an empty list's footer is hidden instead.
        if (outList.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rcy_parent).visibility = View.GONE
            findViewById<View>(R.id.view_parent_line).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_parent_total).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_empty_view).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rcy_parent).visibility = View.VISIBLE
            findViewById<View>(R.id.view_parent_line).visibility = if (mType == 1) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.ll_parent_total).visibility = if (mType == 1) View.VISIBLE else View.GONE
            findViewById<RelativeLayout>(R.id.rl_empty_view).visibility = View.GONE

            countParent() //底部统计
        }

        if (inList.isNullOrEmpty()) {
            if (outList.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_good_child_label).visibility = View.GONE
                findViewById<RoundLinearLayout>(R.id.ll_good_child).visibility = View.GONE
            } else { //原件商品不为空时子件商品卡片展示
                findViewById<TextView>(R.id.tv_good_child_label).visibility = View.VISIBLE
                findViewById<RoundLinearLayout>(R.id.ll_good_child).visibility = View.VISIBLE
            }
            findViewById<RecyclerView>(R.id.rcy_child).visibility = View.GONE
            findViewById<View>(R.id.view_child_line).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_child_total).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_child_empty_view).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_good_child_label).visibility = if (isModify) View.VISIBLE else View.GONE
            findViewById<RoundLinearLayout>(R.id.ll_good_child).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rcy_child).visibility = View.VISIBLE
            findViewById<View>(R.id.view_child_line).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_child_total).visibility = View.VISIBLE
            // For an agent order with no self-operated goods, the child amount label and value are
            // hidden. countChild still writes "0" to the value.
            findViewById<TextView>(R.id.tv_child_total_amount_label).visibility = if (mType == 2 && !isAgentAndSelf) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv_child_total_amount).visibility = if (mType == 2 && !isAgentAndSelf) View.GONE else View.VISIBLE //代卖拆卸单代卖商品不展示金额
            findViewById<RelativeLayout>(R.id.rl_child_empty_view).visibility = View.GONE

            countChild() //底部统计
        }
    }

    /**
     *  商品详情编辑
     */
    private fun showGoodEditDialog(goodsItem: SplitSelectedGoods, position: Int, isOut: Boolean) {
        // Maps the case to a dialog type: ordinary original 1, ordinary child 3, agent original 2,
        // agent child 4.
        val goodsType = if (mType == 1) {
            if (isOut) 1 else 3
        } else {
            if (isOut) 2 else 4
        }

        // For an original, the agent flag comes from that item's own is_agent_and_self. For a
        // child, it is the screen-wide isAgentAndSelf. Batch mode is passed only for ordinary
        // orders.
        keyboardHelper = KeyboardHelperSplitNew().initDialog(this, goodsType, warehouseOutId, goodsItem, position != -1, (mBatchType != 0) && mType == 1, (goodsItem.is_agent_and_self == "1" && isOut || !isOut && isAgentAndSelf), isOpenShareFee)
        keyboardHelper?.onClickListener = object : KeyboardHelperSplitNew.OnClickListener {
            // The edited item replaces the old one at the same position. A child edit re-splits
            // the fees before notifying, because shares depend on every child's cost_amount.
            override fun onConfirm(item: SplitSelectedGoods) {
                if (isOut) {
                    outList.removeAt(position)
                    outList.add(position, item)

                    outAdapter.notifyDataSetChanged()
                    countParent()
                } else {
                    inList.removeAt(position)
                    inList.add(position, item)

                    //子件商品编辑，分摊费用需要重新计算
                    countShareFee()
                    inAdapter.notifyDataSetChanged()
                    countChild()
                }

            }
        }
        keyboardHelper?.show()
    }

    /**
     * 删除商品
     */
    private fun showDeleteGoodDialog(position: Int, isOut: Boolean) {
        // In this file only the child delete icon calls this, with isOut false. The original-goods
        // branch rescans the remaining originals for the agent flag and pushes the result to
        // inAdapter.
        val dialog = CommonConfirmDialog.newInstance("提示", "确定删除该商品？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                if (isOut) {
                    outList.removeAt(position)
                    isAgentAndSelf = false
                    //代卖拆卸单原件删除，判断是否有自营商品
                    for (i in outList) {
                        if (i.is_agent_and_self == "1") {
                            isAgentAndSelf = true
                            break
                        }
                    }
                    //编辑原件后，重新设置子件是否有自营商品
                    inAdapter.isAgentAndSelf = isAgentAndSelf
                    inAdapter.notifyDataSetChanged()

                    outAdapter.notifyDataSetChanged()
                } else {
                    // Removing a child re-splits the fee total over the remaining children.
                    inList.removeAt(position)
                    //子件商品删除，分摊费用需要重新计算
                    countShareFee()
                }
                // Refreshes the empty views and totals after either removal.
                initGoodView()
                dialog.dismiss()
            }
        })
    }

    /**
     * 底栏合计-原件
     */
    private fun countParent() {
        // For multi-unit goods, packageValue is divided by the matching unit's relation_master and
        // added to the piece count; weight is skipped. For example, 12 at a relation of 6 adds 2
        // pieces. For other goods, the net weight (weight minus tare, converted by UnitUtils) is
        // added for bulk and calibration goods, and for fixed goods when the fixed-weight setting
        // is on. Then packageValue is added as pieces.
        var totalPackValue = 0.0
        var totalWeightValue = 0.0
        var totalAmount = 0.0

        for (item in outList) {
            if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {  //多单位商品按单位换算件数
                item.unit_list?.forEach {
                    if (it.unit_id == item.unit_id) {
                        totalPackValue += NumberUtils.div(NumberUtils.toDouble(item.packageValue), NumberUtils.toDouble(it.relation_master))
                    }
                }
                continue
            }
            if ((TransformUtil.isFixed(item.ifFixed) && SystemSettingsUtils.isOpenFixedWeight()) || TransformUtil.isBulk(item.ifFixed) || TransformUtil.isCalibration(item.ifFixed)) {
                totalWeightValue += NumberUtils.toDouble(UnitUtils.getWeightWithUnit(NumberUtils.sub(NumberUtils.toDouble(item.weight), NumberUtils.toDouble(item.tare)).toString())) //累加重量
            }
            totalPackValue += NumberUtils.toDouble(item.packageValue) //累加件数
        }

        findViewById<TextView>(R.id.tv_parent_total_number).text = NumberUtils.toStringDecimal(totalPackValue) + "件" + NumberUtils.toStringDecimal(totalWeightValue) + SystemSettingsUtils.getWeightUnit()

        // The amount is the sum of cost_amount over all originals, formatted to 6 decimals before
        // subZeroAndDot.
        for (item in outList) {
            totalAmount += NumberUtils.toDouble(item.cost_amount)
        }

        findViewById<TextView>(R.id.tv_parent_total_amount).text = NumberUtils.subZeroAndDot(NumberUtils.toString(totalAmount, 6)) + "元"
    }

    /**
     * 底栏合计-子件
     */
    private fun countChild() {
        // Counts pieces and weight the same way countParent does. How the amount is built depends
        // on the order type and the two agent flags.
        var totalPackValue = 0.0
        var totalWeightValue = 0.0
        var totalAmount = 0.0

        for (item in inList) {
            if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {  //多单位商品按单位换算件数
                item.unit_list?.forEach {
                    if (it.unit_id == item.unit_id) {
                        totalPackValue += NumberUtils.div(NumberUtils.toDouble(item.packageValue), NumberUtils.toDouble(it.relation_master))
                    }
                }
                continue
            }
            if ((TransformUtil.isFixed(item.ifFixed) && SystemSettingsUtils.isOpenFixedWeight()) || TransformUtil.isBulk(item.ifFixed) || TransformUtil.isCalibration(item.ifFixed)) {
                totalWeightValue += NumberUtils.toDouble(UnitUtils.getWeightWithUnit(NumberUtils.sub(NumberUtils.toDouble(item.weight), NumberUtils.toDouble(item.tare)).toString())) //累加重量
            }
            totalPackValue += NumberUtils.toDouble(item.packageValue) //累加件数
        }

        findViewById<TextView>(R.id.tv_child_total_number).text = NumberUtils.toStringDecimal(totalPackValue) + "件" + NumberUtils.toStringDecimal(totalWeightValue) + SystemSettingsUtils.getWeightUnit()

        val amountText: String
        // Ordinary orders show the plain sum of child cost_amount.
        if (mType == 1) { //手动新增单
            for (item in inList) {
                totalAmount += NumberUtils.toDouble(item.cost_amount)
            }
            amountText = NumberUtils.toString(totalAmount, 6)
        } else {
            // An agent order with self-operated goods and fee sharing on shows costs plus shares.
            // For example, costs 100 and 50 with shares 6 and 3 show 159. With sharing off, only
            // the costs are summed. An agent order without self-operated goods shows "0".
            if (isAgentAndSelf) { //子件商品是自营商品
                if (isOpenShareFee) { //费用已分摊
                    var shareFee = 0.0
                    for (item in inList) {
                        shareFee += NumberUtils.toDouble(item.share_amount)
                    }

                    for (item in inList) {
                        totalAmount += NumberUtils.toDouble(item.cost_amount)
                    }

                    amountText = NumberUtils.toString(NumberUtils.add(NumberUtils.toString(shareFee), NumberUtils.toString(totalAmount)))
                } else { //费用未分摊
                    for (item in inList) {
                        totalAmount += NumberUtils.toDouble(item.cost_amount)
                    }
                    amountText = NumberUtils.toString(totalAmount, 6)
                }
            } else { //子件商品是代销，不显示
                amountText = "0"
            }
        }
        findViewById<TextView>(R.id.tv_child_total_amount).text = NumberUtils.subZeroAndDot(NumberUtils.toString(amountText, 6)) + "元"
    }


    /**
     * 备注弹框
     */
    var noteInputDialog: NoteAndImageInputDialog? = null
    /**
     * Opens the note dialog with the note currently shown and the shared image list. On confirm,
     * the note text is replaced and the shared list is refilled in place from the dialog's list.
     */
    private fun showNoteInputDialog() {
        val noteShow = findViewById<TextView>(R.id.tv_note).text.toString()
        noteInputDialog = NoteAndImageInputDialog(this, noteShow, uploadImageList!!, 2)
        noteInputDialog?.setRightListener(object : NoteAndImageInputDialog.RightListener {
            override fun onClick(
                noteInput: String?,
                uploadImageListInput: ArrayList<UploadImageEntity>
            ) {
                findViewById<TextView>(R.id.tv_note).text = noteInput
                //需弹框编辑已保存图片
                uploadImageList!!.clear()
                uploadImageList!!.addAll(uploadImageListInput)

            }
        })
        noteInputDialog?.show()

    }

    /**
     * Revoke is sent for splitId only after confirmation.
     */
    private fun showRevokeDialog() {
        val dialog = CommonConfirmDialog.newInstance("", "是否撤销？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                splitDetailNewPresenter.revokeSplitOrder(splitId)
                dialog.dismiss()
            }
        })
    }


    /**
     * If is_finish is "0", the dialog asks to set sell-out: it shows errMsg (or an empty string)
     * when isHasStock is true, and a fixed warning otherwise. Any other is_finish, null included,
     * asks to cancel sell-out. Confirm sends 1 for "0" and 0 otherwise.
     */
    fun showSellOutDialog(isHasStock: Boolean, errMsg: String? = null) {
        val dialogMsg = if (orderDetail?.is_finish == "0") {
            if (isHasStock) errMsg ?: "" else "售罄之后不可再出库，请确定是否售罄！"
        } else "请确定是否取消售罄？"


        val dialog = CommonConfirmDialog.newInstance("", dialogMsg, true)
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                //更新售罄状态 1：售罄 0：取消售罄
                splitDetailNewPresenter.updateSelloutState(orderDetail?.assemble_id, if (orderDetail?.is_finish == "0") 1 else 0)
                dialog.dismiss()
            }
        })
    }

    /**
     * Reloads the detail so the sell-out buttons follow the new is_finish.
     */
    fun returnUpdateSelloutStateResult() {
        getSplitDetail() //修改售罄状态成功以后，刷新数据
    }

    /**
     * 计算附加费用
     */
    private fun calculateSplitExtraAmount(): Double {
        var totalValue = 0.0

        if (splitExtraList.isEmpty()) {
            if(isModify) { //代卖拆卸单修改,若不展示费用，费用总额显示为空
                findViewById<TextView>(R.id.tv_split_amount).text = null
            } else {
                findViewById<TextView>(R.id.tv_split_extra_amount).text = null
                findViewById<TextView>(R.id.tv_split_extra_amount).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
            }
        } else {
            splitExtraList?.forEach {
                totalValue += NumberUtils.toDouble(it.amount)
            }

            // 修改代卖拆卸单，费用金额无点击按钮，展示格式:费用*****元
            if (isModify) {
                findViewById<TextView>(R.id.tv_split_amount).text = "费用" + NumberUtils.toStringDecimal(totalValue) + "元"
            } else {
                findViewById<TextView>(R.id.tv_split_extra_amount).text = NumberUtils.toStringDecimal(totalValue) + "元"
                findViewById<TextView>(R.id.tv_split_extra_amount).setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_arrow_right_new,0)
            }
        }

        return totalValue
    }

    /**
     * 计算代卖组合件子件商品分摊费用
     */
    private fun countShareFee() {
        if (!inList.isNullOrEmpty()) {
            //开启分摊费用时才有待分摊的费用
            val totalShareFee = if (isOpenShareFee) {
                calculateSplitExtraAmount()
            } else 0.0

            var totalCostAmount = 0.0
            inList?.forEach {
                totalCostAmount += NumberUtils.toDouble(it.cost_amount)
            }

            //按成本金额占比分摊费用
            inList?.forEach {
                // If all costs are zero, every share is set to "0". The correction below then
                // hands the whole fee to the last child.
                if (totalCostAmount == 0.0) {
                    it.share_amount = "0"
                } else {
                    it.share_amount = NumberUtils.toStringDecimal(NumberUtils.mul(totalShareFee, NumberUtils.div(NumberUtils.toString(it.cost_amount), totalCostAmount)))
                }
            }

            var firstAppCount = 0.0
            //计算 第一次分摊数额
            inList?.forEach {
                firstAppCount += NumberUtils.toDouble(it.share_amount)
            }

            //将首次分摊计算的金额误差，叠加到最后一条商品上
            if (firstAppCount > totalShareFee) {
                inList[inList.size - 1].share_amount= NumberUtils.toStringDecimal(NumberUtils.toDouble(inList[inList.size - 1].share_amount) - (firstAppCount - totalShareFee))
            } else if (firstAppCount < totalShareFee) {
                inList[inList.size - 1].share_amount= NumberUtils.toStringDecimal((totalShareFee - firstAppCount) + NumberUtils.toDouble(inList[inList.size - 1].share_amount))
            }
        }

        inAdapter.notifyDataSetChanged()
    }

    /**
     * Builds the save body from the current screen state. The date and note are read from their
     * text views, not from orderDetail, so the values on screen are what gets saved.
     */
    protected fun createParams(): SplitOrderSaveBody {
        val body = SplitOrderSaveBody()
        body.assemble_id = splitId
        val outParams = ArrayList<SplitSelectedGoodsReq>()
        val inParams = ArrayList<SplitSelectedGoodsReq>()

        outList.forEach {
            outParams.add(buildGoodParams(true, it))
        }
        inList.forEach {
            inParams.add(buildGoodParams(false, it))
        }

        // The batch number is sent only for ordinary new-batch orders.
        if (mType == 1 && orderDetail?.is_new_batch == "1") { //新批次修改时需要把批次号带上
            body.batch_number = orderDetail?.batch_number
        }

        //附加费用
        if (!splitExtraList.isNullOrEmpty()) {
            val splitExtraParams = ArrayList<AgentChargeFeeEntity>()
            splitExtraList?.forEach {
                val item = AgentChargeFeeEntity().apply {
                    id = it.id
                    amount = it.amount
                    account_id = it.account_id
                    account_name = it.account_name
                    is_pay = it.is_pay
                    tdate = it.tdate
                    // A remark of "-" is sent as an empty string. Every other remark is copied
                    // unchanged.
                    remark = if (it?.remark == "-") "" else it.remark
                    payment_type = it.payment_type
                }
                splitExtraParams.add(item)
            }
            body.agent_other_amount = splitExtraParams
        }

        // 有自营商品时才传是否开启费用分摊
        if (isAgentAndSelf) {
            body.is_open_share_expenses = if (isOpenShareFee) "1" else "0"
        }


        body.original_products = outParams
        body.derive_products = inParams

        body.tdate = findViewById<TextView>(R.id.tv_date).text.toString()
        body.note = findViewById<TextView>(R.id.tv_note).text.toString()

        // Only images with a non-empty filename are sent. If the image list is empty, images is
        // not set at all.
        if (!uploadImageList.isNullOrEmpty()) {
            val list = arrayListOf<UploadImageParams>()
            uploadImageList?.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    val uploadImageParams = UploadImageParams()
                    uploadImageParams.filename = it.filename
                    uploadImageParams.url = it.url
                    list.add(uploadImageParams)

                }

            }
            body.images = list
        }

        return body
    }


    /**
     * 备注上传图片
     */
    fun uploadImageData(position: Int, imageFile: File) {
        // Uploads one note image under the "product" type. The result map, or a failure, is passed
        // back to the note dialog with the same position. If the dialog reference is null, the
        // result is dropped.
        UploadService.image(
            imageFile,
            "product"
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String,String>>() {
                override fun onSucceed(mapString: Map<String, String>?) {
                    noteInputDialog?.returnUploadImageData(true, position, mapString)
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    noteInputDialog?.returnUploadImageData(false, position, null)
                }
            })
    }

    /**
     * 组装商品参数
     */
    private fun buildGoodParams(isOut: Boolean, item: SplitSelectedGoods): SplitSelectedGoodsReq {
        // For originals, batch_number comes from batch_number on ordinary orders and from
        // container_no on agent orders. Children always send null. suggest_price is sent only for
        // ordinary batch orders, and share_amount only for agent orders with self-operated goods
        // and sharing on.
        val req = SplitSelectedGoodsReq()
        req.id = item.id
        req.product_id = item.product_id
        if (isOut) {
            if (mType == 1) {
                req.batch_number = item.batch_number
            } else {
                req.batch_number = item.container_no
            }
        } else {
            req.batch_number = null
            if (mBatchType != 0 && mType == 1) {
                req.suggest_price = item.suggest_price
            }

            if (mType == 2) { //代卖拆卸才有的字段
                if (isAgentAndSelf && isOpenShareFee) {
                    req.share_amount = item.share_amount
                }
            }
        }
        req.is_fixed = item.ifFixed
        req.agent_sell_id = item.agent_sell_id //代卖单号
        req.warehouse_id = item.warehouse_id
        req.packageValue = item.packageValue
        req.weight = item.weight
        req.tare = item.tare

        req.cost_price = item.cost_price

        // unit_id is sent only for multi-unit goods, and board_id only when the board setting is
        // on.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) { //多单位商品的时候保存unit_id
            req.unit_id = item.unit_id
        }

        if(SystemSettingsUtils.isOpenBoard()) { //开启板号开关时，保存板号信息
            req.board_id = item.board_id
        }

        req.cost_amount = NumberUtils.toString(item.cost_amount)

        return req
    }

    /**
     * 校验
     */
    protected fun checkData(): Boolean {
        // Checks run in order: warehouse, originals, children, then the return-stock prompt. Each
        // stops at the first failure and shows its toast.
        if (warehouseOutId.isNullOrEmpty()) {
            ToastUtils.show("请选择仓库")
            return false
        }

        if (outList.isNullOrEmpty()) {
            ToastUtils.show("请选择原件商品")
            return false
        } else {
            for (item in outList) {
                if (!checkGoods(item)) {
                    return false
                }
            }
        }

        if (inList.isNullOrEmpty()) {
            ToastUtils.show("请选择子件商品")
            return false
        } else {
            for (item in inList) {
                if (!checkGoods(item)) {
                    return false
                }
            }
        }

        //仅一个原件时，原件商品的重量大于子件商品的重量，提示组合件自动回退库存
        if (SystemSettingsUtils.isSplitAssembleReturnStock()) {
            // The prompt applies only when the setting is on, it has not yet been confirmed, and
            // there is exactly one original, which must be bulk or calibration.
            if (!isConfirmReturnStock && outList.size == 1 && (TransformUtil.isCalibration(outList[0].ifFixed) || TransformUtil.isBulk(outList[0].ifFixed))) {
                //原件重量
                val outWeight = NumberUtils.toDouble(
                    NumberUtils.sub(
                        NumberUtils.toDouble(outList[0].weight),
                        NumberUtils.toDouble(outList[0].tare)
                    )
                )

                //计算子件商品重量
                var inWeight = 0.0
                var dealInWeight = false
                for (i in inList) {
                    // Only bulk and calibration children add to the net child weight. If none
                    // exist, dealInWeight stays false and no prompt is shown.
                    if (TransformUtil.isCalibration(i.ifFixed) || TransformUtil.isBulk(i.ifFixed)) {
                        inWeight += NumberUtils.toDouble(
                            NumberUtils.sub(
                                NumberUtils.toDouble(i.weight),
                                NumberUtils.toDouble(i.tare)
                            )
                        )

                        dealInWeight = true
                    }

                }

                // For example, an original net of 10 against child nets of 4 and 5 (total 9) shows
                // the dialog and blocks this save attempt.
                if (dealInWeight && (outWeight > inWeight)) { //若子件商品有存在非定装商品且原件商品的重量大于子件商品重量，提示是否确定回退库存
                    val dialog = CommonConfirmDialog.newInstance(
                        "确定回退库存？",
                        "组合件商品剩余库存将自动回退库存，是否确定回退库存？",
                        false,
                        0,
                        "确定",
                        null,
                        "取消"
                    )
                    dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                        override fun onConfirm() {
                            dialog.dismiss()
                            // The flag is set before the click, so the save listener runs
                            // checkData again and this step is skipped.
                            isConfirmReturnStock = true
                            findViewById<RoundTextView>(R.id.tv_save).performClick()
                        }
                    })
                    dialog.show(supportFragmentManager, "common")
                    return false
                }
            }
        }

        return true
    }

    /**
     * Each goods type has its own rule. Multi-unit and fixed goods need a positive packageValue
     * (fixed goods via toInt). Bulk and calibration goods need a positive weight.
     */
    private fun checkGoods(item: SplitSelectedGoods): Boolean {
        //多单位拆卸
        if (TransformUtil.isFixedMultiUnit(item.ifFixed) && NumberUtils.toDouble(item.packageValue) <= 0) {
            ToastUtils.show("多单位商品请输入数量并大于0")
            return false
        }

        if (TransformUtil.isBulk(item.ifFixed) && NumberUtils.toDouble(item.weight) <= 0) {
            ToastUtils.show("散装商品请输入重量并大于0")
            return false
        }

        if (TransformUtil.isFixed(item.ifFixed) && NumberUtils.toInt(item.packageValue) <= 0) {
            ToastUtils.show("定装商品请输入数量并大于0")
            return false
        }

        if (TransformUtil.isCalibration(item.ifFixed) && NumberUtils.toDouble(item.weight) <= 0) {
            ToastUtils.show("非标定商品请输入重量并大于0")
            return false
        }

        return true
    }

    /**
     * RESULT_OK lets a detail screen that opened this one with request code 4179 reload.
     */
    fun returnSaveSplitResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Holds the open edit dialog, so that warehouse (4144) and board (4356) results from
     * sub-screens can be forwarded to it.
     */
    private var keyboardHelper: KeyboardHelperSplitNew? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 4149 is handled regardless of resultCode: printing is retried only when the
        // intent_printer_connecting extra is true.
        if (requestCode == 4149) {
            if (data != null) {
                val isPrinterConnecting = data.getBooleanExtra("intent_printer_connecting", false)
                if (isPrinterConnecting) {
                    print()
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4144 && data != null) { //成本价录入弹框更换仓库
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            keyboardHelper?.setWarehouse(warehouse.warehouse_id, warehouse.name)
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4147 && data != null) {
            // The returned originals replace outList in place, and the agent flag is recomputed
            // from them. Both adapters are notified, because child display depends on the flag.
            val outList = data.getSerializableExtra("list") as ArrayList<SplitSelectedGoods>

            //代卖拆卸单原件新增，判断是否有自营商品
            isAgentAndSelf = false
            for (i in outList) {
                if (i.is_agent_and_self == "1") {
                    isAgentAndSelf = true
                    break
                }
            }

            inAdapter.isAgentAndSelf = isAgentAndSelf
            this.outList.clear()
            this.outList.addAll(outList)

            this.outAdapter.notifyDataSetChanged()
            this.inAdapter.notifyDataSetChanged()//子件显示依赖是否有自营商品
            this.initGoodView()
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4148 && data != null) {
            // The returned children replace inList in place, then the totals and visibility are
            // refreshed.
            val inList = data.getSerializableExtra("list") as ArrayList<SplitSelectedGoods>

            this.inList.clear()
            this.inList.addAll(inList)

            this.inAdapter.notifyDataSetChanged()
            this.initGoodView()
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4356 && data != null) { //成本价录入弹框更换板号
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4437 && data != null) {
            // Replaces the fees and the share toggle. The flag is pushed to inAdapter before
            // countShareFee, the fee text is refreshed, and countChild runs last so the child
            // total includes the new shares.
            val chargeFeeList = data.getSerializableExtra("chargeFeeList") as ArrayList<AgentChargeFeeEntity>
            isOpenShareFee = data.getBooleanExtra("isOpenShareFee", false)

            this.splitExtraList.clear()
            this.splitExtraList.addAll(chargeFeeList)

            inAdapter.isOpenShareFee = isOpenShareFee
            //重新计算分摊费用
            countShareFee()

            calculateSplitExtraAmount()
            countChild() //子件商品底栏价格合计需要重新整理
        } else if (requestCode == 4179 && resultCode == Activity.RESULT_OK) {
            getSplitDetail()
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // The selected images are forwarded only while the note dialog is showing. Otherwise
            // the selection is ignored.
            val selectList = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            if (!selectList.isNullOrEmpty() && selectList.size > 0) { //需弹框编辑已经保存图片
                noteInputDialog?.let {
                    if (it.isShowing) {
                        it.returnSelectImgResult(selectList)
                    }
                }
            }
        }
    }


    /**
     * 打印
     */
    private fun print() {
        // SUNMI mode never prints. Types "E" and "H" go to cloud printing, and open the printer
        // settings instead when no cloud printer id is stored. Every other type needs the
        // Bluetooth check to pass. Then "B" and "C" print the loaded detail, and anything else
        // shows the unsupported toast.
        val printerType = SpUtils.getString("sp_printer_type")
        if (Constant.SUNMI_MODE) {
            ToastUtils.show("暂不支持打印！")
            return

        } else if ("E" == printerType) {
            //云打印对象id
            val cloudPrinterId = SpUtils.getString("sp_cloud_printer_id")
            if (TextUtils.isEmpty(cloudPrinterId)) {
                PrintfSettingActivity.startActivity(this)
                return
            }

            assembleXpPrint()
            return

        } else if ("H" == printerType) {
            //云打印对象id
            val cloudPrinterId = SpUtils.getString("sp_cloud_printer_id")
            if (TextUtils.isEmpty(cloudPrinterId)) {
                PrintfSettingActivity.startActivity(this)
                return
            }
            assembleKMPrint()
            return

        }

        val mBluetoothAdapter = BluetoothUtil.getBTAdapter()
        val mDevice = BluetoothUtil.getDevice(mBluetoothAdapter)
        if (PrintManyUtil.checkBluetoothEnable(
                this,
                mBluetoothAdapter,
                mDevice
            )
        ) {

            if (printerType == "B") {
                orderDetail?.let {
                    PrintManyUtil.printSplitOrderDetailRD(this, mType, it)
                }
                return
            } else if (printerType == "C") {
                orderDetail?.let {
                    PrintManyUtil.printSplitOrderDetail(this, mType, it, "C")
                }
                return
            }

            ToastUtils.show("暂不支持打印！")
        }
    }

    /**
     * Blocks a second cloud print request while one is in flight. onFinish of either request
     * clears it.
     */
    private var cloudPrintFlag = false
    private fun assembleXpPrint() {
        if (cloudPrintFlag) return
        cloudPrintFlag = true
        PrintService.assembleXpPrint(splitId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {}

                override fun onFinish() {
                    cloudPrintFlag = false
                }

            })
    }

    private fun assembleKMPrint() {
        if (cloudPrintFlag) return
        cloudPrintFlag = true
        PrintService.assembleKMPrint(splitId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {}

                override fun onFinish() {
                    cloudPrintFlag = false
                }

            })
    }


    override fun printerReadMsgCallback(printer: PrinterInterface<*>?, bytes: ByteArray?) {}

    /**
     * Reacts only when the printer type is "B". The work moves to the UI thread: state 1 prints,
     * and any other state shows the connection-failed toast.
     */
    override fun printerObserverCallback(printer: PrinterInterface<*>?, state: Int) {
        if (SpUtils.getString("sp_printer_type") != "B") {
            return
        }

        runOnUiThread(object : Runnable {
            override fun run() {

                if (state != 1) {
                    ToastUtils.show("连接失败")
                } else {
                    //打印
                    print()
                }
            }
        })
    }

    /**
     * Removing the observer here and adding it back in onStart means connection callbacks reach
     * this screen only while it is started.
     */
    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }


}
