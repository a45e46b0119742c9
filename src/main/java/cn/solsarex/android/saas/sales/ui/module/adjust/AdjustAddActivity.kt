/*
 * Creates an outbound (OUTBOUND) or inbound (INBOUND) stock order from one form: counterparty,
 * business type, warehouse, goods, date, applicant, note and images. The form state lives in
 * private fields, and the TextViews only show it. The date and note are the exception; they are
 * read straight from their views. Picker screens report back through onActivityResult. Changing
 * the direction, the counterparty tab, the owner, the warehouse or the business type usually
 * empties goodsList, and count() recalculates the totals. Draft and submit both run checkData,
 * build an AdjustOutBody or AdjustInBody, post it through AgentService, then open
 * AdjustDetailActivity and finish. In copy mode the form starts from an AdjustDetail extra.
 */
package cn.solsarex.android.saas.sales.ui.module.adjust

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.AdjustDetail
import cn.solsarex.android.saas.sales.entity.AdjustInBody
import cn.solsarex.android.saas.sales.entity.AdjustOutBody
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.agent.AgentOrderDetailActivity
import cn.solsarex.android.saas.sales.ui.module.adjust.goods.GoodsListActivity
import cn.solsarex.android.saas.sales.ui.module.common.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.BottomSelectDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.AdjustGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.LengthInputFilter
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.adjust.AdjustGoodEditDialog

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import java.io.File

/**
 * The request bodies are built from the private fields plus the tv_date and et_note views, so
 * every setter below must keep each field and its TextView in step.
 */
class AdjustAddActivity : ToolbarActivity() {

    /**
     * OUTBOUND and INBOUND are the only values `type` takes. They also travel in the "type" extra.
     */
    companion object {
        // 调出 / 调入
        private const val OUTBOUND = 0
        private const val INBOUND = 1

        /**
         * Starts a blank form. With no extras, copy reads false and type reads OUTBOUND, so
         * initView fills in defaults.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, AdjustAddActivity::class.java)
            activity.startActivity(intent)
        }

        /**
         * Starts copy mode, prefilled from detail in the direction given by type. The agent-detail
         * flag is true only when the caller is an AgentOrderDetailActivity, and it is later
         * forwarded to GoodsListActivity.
         */
        fun start(activity: Activity, detail: AdjustDetail?, type: Int) {
            val intent = Intent(activity, AdjustAddActivity::class.java)
            intent.putExtra("detail", detail)
            intent.putExtra("copy", true)
            intent.putExtra("type", type)
            intent.putExtra(
                "isFromAgentDetailAddGoods",
                activity is AgentOrderDetailActivity
            )
            activity.startActivity(intent)
        }
    }

    /**
     * Selects the request to send, the goods adapter's isOut flag, the picker for the counterparty
     * row and the counting rule for fixed multi-unit goods.
     */
    private var type = 0

    //调出类型：0 货主 / 1 客户
    private var contactUnitType: Int = 0

    // 是否复制
    private var copy = false

    /**
     * Read only by updateCopyView. If it is null in copy mode, the prefill is skipped and the
     * fields keep their initial values.
     */
    private var detail: AdjustDetail? = null

    //业务类型
    private var stockTypeId:String? = Constant.STOCK_LOG_TYPE_OWNER_OUT

    //当前操作的仓库
    private var warehouseId: String? = null

    //选择的货主
    private var ownerId: String? = null

    //申请人
    private var applicantId: String? = null

    private var keyboardHelper: AdjustGoodEditDialog? = null

    /**
     * Changed only in place with clear, addAll and adapter removal, so the adapter built on it
     * keeps showing the same list. Assigning a new list would leave the adapter showing the old
     * one.
     */
    private var goodsList = arrayListOf<GoodsItem>()
    /**
     * Lazy, so the adapter is created on first use, after goodsList exists.
     */
    private val goodAdapter by lazy {
        AdjustGoodAdapter(goodsList)
    }

    /**
     * Created in initView. Code that may run on a network callback uses `?.` on it.
     */
    private var uploadImageAdapter: UploadImageCommonAdapter? = null

    /**
     * Images already uploaded. Entries with an empty filename are skipped when a request body is
     * built.
     */
    private var uploadImageList = arrayListOf<UploadImageEntity>()

    /**
     * Local picks from the picture selector. uploadImageData walks this list one index at a time.
     */
    private var selectImage = arrayListOf<LocalMedia>()

    //是否在代售详情中的【添加商品】进入
    private var isFromAgentDetailAddGoods:Boolean = false

    /**
     * Set when a request starts and cleared only in onFailed. A success finishes the activity, so
     * the flag never needs resetting there.
     */
    private var mSubmitFlag:Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adjust_add)
        initView()
    }

    /**
     * The extras are read first, because the copy prefill, the toolbar colours and the adapter's
     * isOut flag all depend on copy and type.
     */
    private fun initView() {
        // 是否为复制操作，复制操作带入信息，非复制操作填充默认信息
        detail = intent.getSerializableExtra("detail") as? AdjustDetail
        copy = intent.getBooleanExtra("copy", false)
        // OUTBOUND when the extra is absent, which is the plain start() case.
        type = intent.getIntExtra("type", OUTBOUND)
        isFromAgentDetailAddGoods = intent.getBooleanExtra("isFromAgentDetailAddGoods", false)

        // updateCopyView sets the applicant from the detail's salesman. A copied inbound order
        // then overrides that with the current user.
        if (copy) {
            updateCopyView()
            if (type == INBOUND) {
                applicantId = SpUtils.getString("sp_user_id")
                findViewById<TextView>(R.id.tv_applicant).apply {
                    text = SpUtils.getString("sp_user_name")
                }
            }
        } else {
            // New-form defaults: owner tab, owner pull-out business type, the global warehouse,
            // the date stored under sp_tdate, and the current user as applicant.
            contactUnitType = 0
            setSwitchAttr()

            stockTypeId = Constant.STOCK_LOG_TYPE_OWNER_OUT 
            findViewById<TextView>(R.id.tv_business_type).apply {
                text = "货主拉走"
            }

            // If no global warehouse is stored this stays null, and both adding goods and
            // checkData refuse to continue until one is picked.
            warehouseId = SpEntityUtil.getGlobalWarehouse()?.warehouse_id
            findViewById<TextView>(R.id.tv_warehouse_name).apply {
                text = SpEntityUtil.getGlobalWarehouse()?.name
            }

            findViewById<TextView>(R.id.tv_date).apply {
                text = SpUtils.getString("sp_tdate")
            }
            applicantId = SpUtils.getString("sp_user_id")
            findViewById<TextView>(R.id.tv_applicant).apply {
                text = SpUtils.getString("sp_user_name")
            }
        }

        // Runs after type and copy are known, because it repaints the toggle for a copied inbound
        // order.
        initToolBarView()

        // Tapping the owner tab again does nothing, so the goods are not lost by accident.
        // Switching to it restores owner pull-out and clears goods and owner, since they were
        // chosen for the customer tab.
        findViewById<RoundRelativeLayout>(R.id.rl_type_owner).setOnClickListener {

            if(contactUnitType == 0){
                return@setOnClickListener
            }

            contactUnitType = 0
            setSwitchAttr()

            stockTypeId = Constant.STOCK_LOG_TYPE_OWNER_OUT
            findViewById<TextView>(R.id.tv_business_type).apply {
                text = "货主拉走"
            }

            goodsList.clear()
            goodAdapter.notifyDataSetChanged()
            count()

            ownerId = null
            findViewById<TextView>(R.id.tv_owner_name).apply {
                text = null
            }
        }

        // The customer tab sets the business type to null. The dialog here offers only 试吃 and 补损
        // (owner pull-out needs contactUnitType 0), and checkData rejects a null type, so the user
        // must pick one.
        findViewById<RoundRelativeLayout>(R.id.rl_type_custom).setOnClickListener {
            if(contactUnitType == 1){
                return@setOnClickListener
            }

            contactUnitType = 1
            setSwitchAttr()

            stockTypeId = null
            findViewById<TextView>(R.id.tv_business_type).apply {
                text = null
            }

            goodsList.clear()
            goodAdapter.notifyDataSetChanged()
            count()

            ownerId = null
            findViewById<TextView>(R.id.tv_owner_name).apply {
                text = null
            }
        }

        // Outbound in owner mode and every inbound order pick an owner. Outbound in customer mode
        // picks a customer under request code 4096. Both results arrive in onActivityResult.
        findViewById<LinearLayout>(R.id.ll_owner).setOnClickListener {
            if(type == OUTBOUND){
                if(contactUnitType == 0){
                    OwnerSelectActivity.start(this, false, ownerId)
                }else if(contactUnitType == 1){
                    val intent = Intent(this, CustomerListActivity::class.java)
                    startActivityForResult(intent, 4096)
                }
            }else{
                OwnerSelectActivity.start(this, false, ownerId)
            }
        }

        // For inbound the row is disabled with its arrow removed, and the business type stays
        // fixed at agent-in.
        findViewById<LinearLayout>(R.id.ll_business_type).setOnClickListener {
            showAdjustTypeDialog()
        }

        // 选择仓库
        findViewById<LinearLayout>(R.id.ll_warehouse).apply {
            setOnClickListener {
                // Passes the current warehouseId along. The chosen warehouse comes back through
                // onActivityResult.
                WarehouseListActivity.startFilterWarehouse(this@AdjustAddActivity, false, warehouseId)
            }
        }

        // 产品明细
        findViewById<TextView>(R.id.tv_product_label).apply {
            // Colours the asterisk in the label red.
            SpanUtil.setTextColorSpan(this, ContextCompat.getColor(this@AdjustAddActivity, R.color.color_ff0000), "*")
        }
        findViewById<RoundTextView>(R.id.tv_product_add).apply {
            setOnClickListener {
                // Outbound in owner mode needs an owner only when the business type is owner
                // pull-out. The customer tab needs no counterparty before adding goods. Inbound
                // always needs an owner. A warehouse is required in every case.
                if(type == OUTBOUND){
                    if(contactUnitType == 0){

                        if(!ownerId.isNullOrEmpty() || stockTypeId != Constant.STOCK_LOG_TYPE_OWNER_OUT){

                        }else{
                            ToastUtils.show("请选择货主")
                            return@setOnClickListener
                        }
                    }
                }else{
                    if(ownerId.isNullOrEmpty()){
                        ToastUtils.show("请选择货主")
                        return@setOnClickListener
                    }
                }

                if(warehouseId.isNullOrEmpty()){
                    ToastUtils.show("请选择仓库")
                    return@setOnClickListener
                }

                // True only for outbound, owner tab, owner pull-out. For example, outbound, owner
                // tab with 试吃 gives false, so the fourth argument is false and ownerId is passed
                // as null. Inbound passes true and the ownerId.
                val ifOwner:Boolean = (contactUnitType == 0 && stockTypeId == Constant.STOCK_LOG_TYPE_OWNER_OUT)

                // The current goodsList is handed over. The 4116 branch of onActivityResult later
                // replaces it wholesale with the returned "selectedList".
                GoodsListActivity.start(this@AdjustAddActivity,
                    warehouseId,
                    goodsList,
                    (type == OUTBOUND && ifOwner) || type == INBOUND,
                    false,
                    type == INBOUND,
                    if(ifOwner || type == INBOUND) ownerId else null,
                    isFromAgentDetailAddGoods
                )
            }
        }
        findViewById<RecyclerView>(R.id.rv_goods).apply {
            layoutManager = LinearLayoutManager(this@AdjustAddActivity)
            // Set before the adapter is attached. Both toolbar toggles update it again when the
            // direction changes.
            goodAdapter.isOut = type == OUTBOUND
            adapter = goodAdapter

            // The edit dialog writes back into this same GoodsItem object in goodsList.
            goodAdapter.setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as GoodsItem
                showGoodEditDialog(item, position)
            }

            goodAdapter.run {
                addChildClickViewIds(R.id.iv_delete)
                // Removal goes through the adapter built on goodsList. count() then recalculates
                // the totals from the list.
                setOnItemChildClickListener { adapter, view, position ->
                    when(view.id){
                        R.id.iv_delete -> {
                            goodAdapter.remove(position)
                            count()
                        }
                    }
                }
            }
        }
        // Note input is filtered by EmojiInputFilter and LengthInputFilter(100).
        findViewById<EditText>(R.id.et_note).apply {
            filters = arrayOf<InputFilter>(
                EmojiInputFilter(), LengthInputFilter(100)
            )
        }

        findViewById<LinearLayout>(R.id.ll_date).setOnClickListener {
            // Opens with the date currently shown and writes the pick back into tv_date. checkData
            // and both body builders read the date from that view, so it is the only place the
            // date is stored.
            DateSelectUtils2(this, booleanArrayOf(true, true, true, false, false, false), "yyyy-MM-dd").showDateDialog(findViewById<TextView>(R.id.tv_date).text.toString(), object :
                DateSelectUtils2.Listener {
                override fun onConfirm(date: String?) {
                    findViewById<TextView>(R.id.tv_date).apply {
                        text = date
                    }
                }
            })
        }
        findViewById<LinearLayout>(R.id.ll_applicant).run {
            setOnClickListener {
                // The employee list is scoped to the stored shop id. The chosen employee arrives
                // under request code 4120.
                EmployeeListActivity.start(this@AdjustAddActivity, SpUtils.getString("sp_shop_id"), applicantId)
            }
        }

        // Draft and submit run the same validation and differ only in the state string handed to
        // the request.
        findViewById<RoundTextView>(R.id.tv_draft).setOnClickListener {
            if(!checkData()){
                return@setOnClickListener
            }
            
            if(type == OUTBOUND){
                requestAdjustOut("3")
            }else{
                requestAdjustIn("3")
            }
        }

        findViewById<RoundTextView>(R.id.tv_submit).setOnClickListener {
            if(!checkData()){
                return@setOnClickListener
            }

            if(type == OUTBOUND){
                requestAdjustOut("0")
            }else{
                requestAdjustIn("0")
            }
        }

        // Image grid, three columns wide.
        findViewById<RecyclerView>(R.id.rv_pic).run {
            layoutManager = GridLayoutManager(this@AdjustAddActivity, 3)
            uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
            adapter = uploadImageAdapter
            uploadImageAdapter!!.addChildClickViewIds(R.id.iv_delete, R.id.iv_upload)
            uploadImageAdapter!!.setOnItemChildClickListener { adapter, view, position ->
                if(view.id == R.id.iv_upload){
                    // Opens the permission dialog with the current list. The picker's result is
                    // handled in the 188 branch of onActivityResult.
                    UploadImageUtils.showPermissionDialog(this@AdjustAddActivity, uploadImageList)
                }else if(view.id == R.id.iv_delete){
                    // Removes the entry and redraws the whole grid.
                    uploadImageList.removeAt(position)
                    uploadImageAdapter!!.notifyDataSetChanged()
                }
            }
            // Builds preview items only from entries with a non-empty path and uses the tapped
            // position as an index into that list. Positions at or past its size open nothing.
            uploadImageAdapter!!.setOnItemClickListener { adapter, view, position ->

                var items = arrayListOf<LocalMedia>()
                uploadImageList.forEach {
                    if(!it.path.isNullOrEmpty()){
                        items.add(LocalMedia().apply {
                            path = it.path
                        })
                    }
                }
                if(position < items.size) {
                    // 预览已上传的图片
                    PictureSelector.create(this@AdjustAddActivity)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, items)
                }
            }
        }
    }

    /**
     * Inflates a custom toolbar with back, history and a direction toggle. Switching direction
     * resets the counterparty, business type, owner and goods, because all of them depend on the
     * direction.
     */
    private fun initToolBarView() {
        val toolBarView = LayoutInflater.from(this).inflate(R.layout.view_toolbar_agent_adjust_add, null)
        val tv_type_out = toolBarView.findViewById<RoundTextView>(R.id.tv_type_out)
        val tv_type_in = toolBarView.findViewById<RoundTextView>(R.id.tv_type_in)
        toolBarView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        toolBarView.findViewById<ImageView>(R.id.iv_history).setOnClickListener {
            val intent = Intent(this, AdjustHistoryActivity::class.java)
            startActivity(intent)
        }
        // Tapping the current direction again is a no-op. Outbound re-enables the business type
        // row with its arrow and restores owner tab plus owner pull-out.
        tv_type_out.setOnClickListener {
            if(type == OUTBOUND){
                return@setOnClickListener
            }

            type = OUTBOUND
            tv_type_out.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_F40C0C)
            tv_type_out.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            tv_type_in.delegate.backgroundColor = ContextCompat.getColor(this, R.color.transparent)
            tv_type_in.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))

            tv_type_out.requestLayout()
            tv_type_in.requestLayout()

            findViewById<LinearLayout>(R.id.ll_business_type).run {
                isEnabled = true
            }
            findViewById<TextView>(R.id.tv_business_type).setCompoundDrawablesWithIntrinsicBounds(
                0, 0,
                R.mipmap.ic_arrow_right_new, 0
            )

            contactUnitType = 0
            findViewById<TextView>(R.id.tv_business_type).apply {
                text = "货主拉走"
            }
            stockTypeId = Constant.STOCK_LOG_TYPE_OWNER_OUT

            setSwitchAttr()

            ownerId = null
            findViewById<TextView>(R.id.tv_owner_name).apply {
                text = null
            }

            // The goods are cleared, and isOut is refreshed because the adapter renders
            // differently per direction.
            goodsList.clear()
            goodAdapter.isOut = type == OUTBOUND
            goodAdapter.notifyDataSetChanged()

            count()
        }
        // Inbound fixes the business type to agent-in (代卖补货) and disables its row. contactUnitType
        // is left as it was: the inbound paths in setSwitchAttr, the counterparty row, checkData
        // and buildAdjustInBody never read it.
        tv_type_in.setOnClickListener {
            if(type == INBOUND){
                return@setOnClickListener
            }

            type = INBOUND
            tv_type_out.delegate.backgroundColor = ContextCompat.getColor(this, R.color.transparent)
            tv_type_out.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            tv_type_in.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_F40C0C)
            tv_type_in.setTextColor(ContextCompat.getColor(this, R.color.color_white))

            tv_type_out.requestLayout()
            tv_type_in.requestLayout()

            findViewById<LinearLayout>(R.id.ll_business_type).run {
                isEnabled = false
            }
            findViewById<TextView>(R.id.tv_business_type).setCompoundDrawablesWithIntrinsicBounds(
                0, 0,
                0, 0
            )

            findViewById<TextView>(R.id.tv_business_type).apply {
                text = "代卖补货"
            }
            stockTypeId = Constant.STOCK_LOG_TYPE_AGENT_IN

            setSwitchAttr()

            ownerId = null
            findViewById<TextView>(R.id.tv_owner_name).apply {
                text = null
            }

            goodsList.clear()
            goodAdapter.isOut = type == OUTBOUND
            goodAdapter.notifyDataSetChanged()

            count()
        }

        // 复制调入单时，切换按钮显示为调入选中状态
        if(copy && type == INBOUND){
            // Only a copied inbound order needs this repaint. Every other start keeps the toggle's
            // initial look, which the outbound handler also paints.
            tv_type_out.delegate.backgroundColor = ContextCompat.getColor(this, R.color.transparent)
            tv_type_out.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            tv_type_in.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_F40C0C)
            tv_type_in.setTextColor(ContextCompat.getColor(this, R.color.color_white))

            tv_type_out.requestLayout()
            tv_type_in.requestLayout()
        }

        setToolbarContainer(toolBarView, false)
    }

    /**
     * Only repaints the counterparty tabs, label and hint from type and contactUnitType; it
     * changes no state. Callers therefore set those fields first.
     */
    private fun setSwitchAttr(){
        if(type == OUTBOUND){
            findViewById<RelativeLayout>(R.id.rl_type).apply {
                visibility = View.VISIBLE
            }

            if(contactUnitType == 0){
                findViewById<RoundRelativeLayout>(R.id.rl_type_owner).apply {
                    setRvBackgroundColor(
                        ContextCompat.getColor(this@AdjustAddActivity, R.color.color_white),
                        ContextCompat.getColor(this@AdjustAddActivity, R.color.color_F40C0C)
                    )
                }
                findViewById<TextView>(R.id.tv_type_owner).apply {
                    setTextColor(ContextCompat.getColor(this@AdjustAddActivity, R.color.color_F40C0C))
                }
                findViewById<ImageView>(R.id.iv_type_owner_select).apply {
                    visibility = View.VISIBLE
                }
                findViewById<RoundRelativeLayout>(R.id.rl_type_custom).apply {
                    setRvBackgroundColor(
                        ContextCompat.getColor(this@AdjustAddActivity, R.color.color_F3F4F6),
                        ContextCompat.getColor(this@AdjustAddActivity, R.color.color_F3F4F6)
                    )
                }
                findViewById<TextView>(R.id.tv_type_custom).apply {
                    setTextColor(ContextCompat.getColor(this@AdjustAddActivity, R.color.color_line_title))
                }
                findViewById<ImageView>(R.id.iv_type_custom_select).apply {
                    visibility = View.GONE
                }
                findViewById<TextView>(R.id.tv_owner_label).apply {
                    text = "货主*"
                }
                findViewById<TextView>(R.id.tv_owner_name).apply {
                    hint = "请选择货主"
                }
            } else {
                findViewById<RoundRelativeLayout>(R.id.rl_type_owner).apply {
                    setRvBackgroundColor(
                        ContextCompat.getColor(this@AdjustAddActivity, R.color.color_F3F4F6),
                        ContextCompat.getColor(this@AdjustAddActivity, R.color.color_F3F4F6)
                    )
                }
                findViewById<TextView>(R.id.tv_type_owner).apply {
                    setTextColor(ContextCompat.getColor(this@AdjustAddActivity, R.color.color_line_title))
                }
                findViewById<ImageView>(R.id.iv_type_owner_select).apply {
                    visibility = View.GONE
                }
                findViewById<RoundRelativeLayout>(R.id.rl_type_custom).apply {
                    setRvBackgroundColor(
                        ContextCompat.getColor(this@AdjustAddActivity, R.color.color_white),
                        ContextCompat.getColor(this@AdjustAddActivity, R.color.color_F40C0C)
                    )
                }
                findViewById<TextView>(R.id.tv_type_custom).apply {
                    setTextColor(ContextCompat.getColor(this@AdjustAddActivity, R.color.color_F40C0C))
                }
                findViewById<ImageView>(R.id.iv_type_custom_select).apply {
                    visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tv_owner_label).apply {
                    text = "客户*"
                }
                findViewById<TextView>(R.id.tv_owner_name).apply {
                    hint = "请选择客户"
                }
            }
        } else {
            // Inbound hides the tab row, and the counterparty is always an owner.
            findViewById<RelativeLayout>(R.id.rl_type).apply {
                visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_owner_label).apply {
                text = "货主*"
            }
            findViewById<TextView>(R.id.tv_owner_name).apply {
                hint = "请选择货主"
            }
        }

        // Runs after the label text has been set above, because setting plain text drops the
        // earlier red span on "*".
        findViewById<TextView>(R.id.tv_owner_label).apply {
            SpanUtil.setTextColorSpan(this, ContextCompat.getColor(this@AdjustAddActivity, R.color.color_ff0000), "*")
        }
    }

    /**
     * Builds a fresh dialog each time, given the warehouse and direction. A confirm copies the
     * edited values into the tapped GoodsItem, redraws only that row and recalculates the totals.
     */
    private fun showGoodEditDialog(goodsItem: GoodsItem, position: Int){

        keyboardHelper = AdjustGoodEditDialog()
        if(keyboardHelper!=null){
            keyboardHelper?.showDialogForAdjust(this, warehouseId, goodsItem, true, type == OUTBOUND)
                ?.setOnClickListener(object : AdjustGoodEditDialog.OnClickListener{
                    override fun onConfirm(
                        isBoard: String?, boardId: String?, boardNumber: String?, count: String,
                        weight: String, worthDay: String, costPrice: String, amount: String,
                        unitId: String?, unitLevel: String?, unitName: String?,
                        containerEntity: Container?
                    ) {
                        goodsItem.apply {
                            is_board = isBoard
                            board_id = boardId
                            board_number = boardNumber
                            packageValue = count
                            this.weight = weight
                            market_value = worthDay
                            this.cost_price = costPrice
                            total_amount = amount
                            this.unit_id = unitId
                            this.unit_level = unitLevel
                            this.unit_name = unitName
                        }

                        goodAdapter.notifyItemChanged(position)
                        // Qualified because a String parameter named count shadows the method
                        // inside onConfirm.
                        this@AdjustAddActivity.count()
                    }

                    override fun onDelete() {
                    }
                })?.show()
        }
    }

    private fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(this)
            .title("提示")
            .content("确定删除该商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { dialog, which ->
                goodAdapter.remove(position)
                count()
            }.show()
    }

    // 合计数量和合计重量
    private fun count(){
        // The totals strip is hidden while the list is empty.
        findViewById<RoundLinearLayout>(R.id.ll_count).apply {
            visibility = if(goodsList.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        var totalCount: Double = 0.0
        var totalWeight: Double = 0.0
        // The ifFixed value picks the counting rule. Fixed multi-unit goods add count only. Fixed
        // goods add count, plus weight when fixed weight is enabled. Bulk goods add weight only.
        // Anything else adds both.
        goodsList.forEach { item ->
            if(TransformUtil.isFixedMultiUnit(item.ifFixed)){
                // Outbound converts to master units using the unit_list entry whose unit_id
                // matches the item's unit. Example: packageValue 12 with relation_master 6 adds 2.
                // If no entry matches, nothing is added. Inbound adds the raw value.
                if(type == OUTBOUND){
                    item.unit_list?.forEach {
                        if(it.unit_id == item.unit_id){
                            totalCount += NumberUtils.div(
                                NumberUtils.toDouble(item.packageValue),
                                NumberUtils.toDouble(it.relation_master)
                            )
                        }
                    }
                }else{
                    totalCount += NumberUtils.toDouble(item.packageValue)
                }
            }else if(TransformUtil.isFixed(item.ifFixed)){
                totalCount += NumberUtils.toDouble(item.packageValue)
                if(SystemSettingsUtils.isOpenFixedWeight()){
                    totalWeight += NumberUtils.toDouble(item.weight)
                }
            }else if(TransformUtil.isBulk(item.ifFixed)){
                // 散装只计重量
                totalWeight += NumberUtils.toDouble(item.weight)
            }else{
                totalCount += NumberUtils.toDouble(item.packageValue)
                totalWeight += NumberUtils.toDouble(item.weight)
            }
        }
        findViewById<TextView>(R.id.tv_total_package).apply {
            text = "合计数量 ${NumberUtils.toStringDecimal(totalCount)}件"
        }
        findViewById<TextView>(R.id.tv_total_weight).apply {
            // The weight total passes through UnitUtils before display, then gets the system
            // weight unit appended.
            text = "合计重量 ${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(totalWeight)))}${SystemSettingsUtils.getWeightUnit()}"
        }
    }


    /**
     * Owner pull-out is offered only on the owner tab. 试吃 and 补损 are always offered. The current
     * stockTypeId is passed so the dialog knows the present choice.
     */
    private fun showAdjustTypeDialog(){
        val adjustTypeList: ArrayList<CommonFilterSelectEntity> = arrayListOf()
        if (contactUnitType == 0){
            adjustTypeList.add(CommonFilterSelectEntity().apply {
                id = Constant.STOCK_LOG_TYPE_OWNER_OUT
                name = "货主拉走"
            })
        }
        adjustTypeList.add(CommonFilterSelectEntity().apply {
            id = Constant.STOCK_LOG_TYPE_AGENT_SELL_FORETASTE
            name = "试吃"
        })

        adjustTypeList.add(CommonFilterSelectEntity().apply {
            id = Constant.STOCK_LOG_TYPE_AGENT_SELL_LOSS
            name = "补损"
        })

        BottomSelectDialog(activity, "选择业务类型", adjustTypeList, stockTypeId).apply {
            setListener(object : BottomSelectDialog.Listener {
                override fun onSelect(index: Int) {
                    val item = adjustTypeList[index]
                    // Picking a different type clears the goods, since they were chosen under the
                    // old type. Picking the same type keeps them.
                    if(this@AdjustAddActivity.stockTypeId != item.id){
                        goodsList.clear()
                        goodAdapter.notifyDataSetChanged()
                    }

                    this@AdjustAddActivity.stockTypeId = item.id

                    count()

                    this@AdjustAddActivity.findViewById<TextView>(R.id.tv_business_type).apply {
                        text = item.name
                    }
                }
            })
        }.show()
    }

    //调出单
    private fun requestAdjustOut(state:String){
        // Returns at once while a request is in flight, so repeated taps cannot send duplicate
        // orders.
        if(mSubmitFlag){
            return
        }
        mSubmitFlag = true

        if(!checkData()){
            return
        }

        // On success, opens the new order's detail using other_id and false, then finishes this
        // form.
        AgentService.adjustOut(buildAdjustOutBody(state))
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<AdjustDetail>() {
                override fun onSucceed(t: AdjustDetail?) {
                    AdjustDetailActivity.start(this@AdjustAddActivity, t?.other_id, false)

                    finish()
                }
                // Gives the observer this activity as the context for its progress dialog.
                override fun showProgressDialog(): Context {
                    return activity
                }

                // Re-arms the buttons so the user can retry after a failure.
                override fun onFailed(e: Throwable?, errMsg: String?) {
                    mSubmitFlag = false
                }
            })
    }

    //调入单
    private fun requestAdjustIn(state:String){
        if(mSubmitFlag){
            return
        }
        mSubmitFlag = true

        if(!checkData()){
            return
        }

        AgentService.adjustIn(buildAdjustInBody(state))
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<AdjustDetail>() {
                override fun onSucceed(t: AdjustDetail?) {

                    // Inbound opens the detail with rid and true, where outbound used other_id and
                    // false.
                    AdjustDetailActivity.start(this@AdjustAddActivity, t?.rid, true)

                    finish()
                }
                override fun showProgressDialog(): Context {
                    return activity
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    mSubmitFlag = false
                }
            })
    }

    /**
     * The checks run in a fixed order, and the first failure shows its toast and stops. Example:
     * outbound on the customer tab with no type picked skips the owner check and shows 请选择业务类型. A
     * counterparty is required only for outbound owner pull-out and for inbound.
     */
    private fun checkData(): Boolean {
        if(type == OUTBOUND){
            if(contactUnitType == 0 && stockTypeId == Constant.STOCK_LOG_TYPE_OWNER_OUT){
                if(ownerId.isNullOrEmpty()){
                    ToastUtils.show("请选择货主")
                    return false
                }
            }
        }else{
            if(ownerId.isNullOrEmpty()){
                ToastUtils.show("请选择货主")
                return false
            }
        }

        if(stockTypeId.isNullOrEmpty()){
            ToastUtils.show("请选择业务类型")
            return false
        }

        if(warehouseId.isNullOrEmpty()){
            ToastUtils.show("请选择仓库")
            return false
        }

        if(goodsList.isNullOrEmpty()){
            ToastUtils.show("请选择商品")
            return false
        }

        val date =  findViewById<TextView>(R.id.tv_date).text.toString()
        if (date.isNullOrEmpty()){
            ToastUtils.show("请选择业务日期")
            return false
        }
        return true
    }

    /**
     * Builds one Product per goods item. Agent items send container_no as the batch number.
     * board_id is sent only when boards are enabled, and unit_id only for fixed multi-unit goods.
     */
    private fun buildAdjustOutBody(state: String): AdjustOutBody {
        val body = AdjustOutBody()

        //product
        val products: ArrayList<AdjustOutBody.Product> = arrayListOf()
        goodsList.forEach { it ->
            products.add(AdjustOutBody.Product().apply {
                if (it.isAgent)
                    batch_number = it.container_no
                else
                    batch_number = it.batch_number
                agent_sell_id = it.agent_sell_id
                product_id = it.product_id
                packageValue = NumberUtils.toString(it.packageValue)
                weight = NumberUtils.toString(it.weight)
                if(SystemSettingsUtils.isOpenBoard()){
                    board_id = it.board_id
                }
                market_value = it.market_value
                if(TransformUtil.isFixedMultiUnit(it.ifFixed)){
                    unit_id = it.unit_id
                }
            })
        }
        body.products = products
        // 3:草稿 0:提交
        body.state = state
        // "2" marks a customer counterparty and "3" an owner. updateCopyView maps "2" back to the
        // customer tab for outbound copies.
        body.deal_user_type = if(contactUnitType == 1) "2" else "3"
        // On the customer tab this holds a custom_id rather than an owner id.
        body.deal_user_id = ownerId
        body.type_id = stockTypeId
        body.warehouse_id = warehouseId
        body.tdate = findViewById<TextView>(R.id.tv_date).text.toString()
        body.salesman_id = applicantId
        body.note = findViewById<EditText>(R.id.et_note).text.toString()

        // Only uploaded entries with a filename are sent. If all are filtered out, an empty list
        // is sent instead of leaving images unset.
        if (uploadImageList.isNotEmpty()) {
            val images = ArrayList<UploadImageParams>()
            uploadImageList.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    images.add(UploadImageParams().apply {
                        filename = it.filename
                        url = it.url
                    }
                    )
                }
            }
            body.images = images
        }

        return body
    }

    /**
     * Mirrors the outbound builder, but the counterparty type is always "3". cost_price and
     * total_amount are sent only for items whose is_agent_and_self is "1".
     */
    private fun buildAdjustInBody(state: String): AdjustInBody {
        val body = AdjustInBody()

        //product
        val products: ArrayList<AdjustInBody.Product> = arrayListOf()
        goodsList.forEach { it ->
            products.add(AdjustInBody.Product().apply {
                if (it.isAgent)
                    batch_number = it.container_no
                else
                    batch_number = it.batch_number
                agent_sell_id = it.agent_sell_id
                product_id = it.product_id
                packageValue = NumberUtils.toString(it.packageValue)
                weight = NumberUtils.toString(it.weight)
                if(SystemSettingsUtils.isOpenBoard()){
                    board_id = it.board_id
                }
                if(it.is_agent_and_self == "1"){
                    cost_price = it.cost_price
                    total_amount = it.total_amount
                }
            })
        }
        body.products = products
        // 3:草稿 0:提交
        body.state = state
        body.deal_user_type = "3"
        body.deal_user_id = ownerId
        body.type_id = stockTypeId
        body.warehouse_id = warehouseId
        body.tdate = findViewById<TextView>(R.id.tv_date).text.toString()
        body.salesman_id = applicantId
        body.note = findViewById<EditText>(R.id.et_note).text.toString()

        if (uploadImageList.isNotEmpty()) {
            val images = arrayListOf<UploadImageParams>()
            uploadImageList.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    images.add(UploadImageParams().apply {
                        filename = it.filename
                        url = it.url
                    })
                }
            }
            body.images = images
        }

        return body
    }

    // 上传图片数据
    fun uploadImageData(position: Int, imagePath: String) {
        // Uploads one local pick, then chains the next on success. Example: three picks upload
        // index 0, then 1, then 2. The chain stops there because 3 > 3 is false. A missing file or
        // a failed upload stops the chain, and later picks are not uploaded.
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(file, "product")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>>() {
                override fun onSucceed(t: Map<String, String>?) {
                    if (t == null) {
                        return
                    }
                    // Both path and url take the server url, so the preview shows the remote copy.
                    // localPath keeps the local file.
                    val uploadImageEntity = UploadImageEntity().also {
                        it.path = t["url"]
                        it.url = t["url"]
                        it.localPath =
                            UploadImageUtils.getImagePrimaryPath(selectImage, position)
                        // Defaults to an empty string when the server omits a filename, and such
                        // an entry is then dropped by the body builders.
                        it.filename = t["filename"] ?: ""
                    }
                    uploadImageList.add(uploadImageEntity)
                    uploadImageAdapter?.notifyDataSetChanged()

                    if (selectImage.size > position + 1) {
                        uploadImageData(
                            position + 1,
                            UploadImageUtils.getImagePath(selectImage, position + 1)
                        )
                    }
                }

                override fun onFailed(throwable: Throwable?, message: String?) {
                    ToastUtils.show("上传失败")
                }
            })
    }

    /**
     * Fills the form from the detail. contactUnitType is set before setSwitchAttr because
     * setSwitchAttr reads it. An inbound copy forces the agent-in type and locks its row. An
     * outbound copy keeps the detail's type and leaves the row editable.
     */
    private fun updateCopyView(){
        detail?.let {
            // The customer tab is chosen only for an outbound copy whose deal_user_type is "2".
            // Every other copy uses the owner tab.
            contactUnitType = if(type == OUTBOUND && it.deal_user_type == "2") 1 else 0
            setSwitchAttr()

            ownerId = it.deal_user_id
            findViewById<TextView>(R.id.tv_owner_name).apply {
                text = it.deal_user_name
            }

            stockTypeId = if(type == INBOUND) Constant.STOCK_LOG_TYPE_AGENT_IN else it.type_id
            findViewById<LinearLayout>(R.id.ll_business_type).isEnabled = type == OUTBOUND
            findViewById<TextView>(R.id.tv_business_type).setCompoundDrawablesWithIntrinsicBounds(
                0, 0,
                if(type == OUTBOUND) R.mipmap.ic_arrow_right_new else 0, 0
            )
            findViewById<TextView>(R.id.tv_business_type).apply {
                text = if(type == INBOUND) "代卖补货" else it.type_name
            }

            warehouseId = it.warehouse_id
            findViewById<TextView>(R.id.tv_warehouse_name).apply {
                text = it.warehouse_name
            }

            goodsList.clear()
            // The detail's GoodsItem objects are added directly, so edits in the goods dialog
            // change those same objects.
            it.products?.let { it1 -> goodsList.addAll(it1) }
            goodAdapter.notifyDataSetChanged()
            count()

            findViewById<TextView>(R.id.tv_date).apply {
                text = it.tdate
            }

            applicantId = it.salesman_id
            findViewById<TextView>(R.id.tv_applicant).apply {
                text = it.salesman_user_name
            }

            findViewById<EditText>(R.id.et_note).apply {
                setText(it.note)
            }
        }
    }

    /**
     * Results are told apart by request code. Only the goods and employee branches also require
     * RESULT_OK. The others require only non-null data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A different warehouse clears the goods, since they were picked from the old warehouse.
        // Re-picking the same one keeps them.
        if (requestCode == 4097 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            if (warehouse.warehouse_id != warehouseId) {
                goodsList.clear()
                goodAdapter.notifyDataSetChanged()
                count()
            }

            warehouseId = warehouse.warehouse_id
            findViewById<TextView>(R.id.tv_warehouse_name).apply {
                text = warehouse.name
            }
        } else if (requestCode == 4132 && data != null) {
            // A different owner clears the goods. Re-picking the same owner keeps them.
            val owner = data.getSerializableExtra("owner") as Owner
            if(ownerId != owner.owner_id){
                goodsList.clear()
                goodAdapter.notifyDataSetChanged()
                count()
            }
            ownerId = owner.owner_id

            findViewById<TextView>(R.id.tv_owner_name).apply {
                text = owner.name
            }
        } else if (requestCode == 4096 && data != null) {
            // Stores the customer's custom_id in ownerId. This branch does not clear the goods.
            val entity = data.getSerializableExtra("intent_customer") as Customer?
            ownerId = entity!!.custom_id
            findViewById<TextView>(R.id.tv_owner_name).apply {
                text = entity.name
            }
        } else if (requestCode == 4116
            && resultCode == Activity.RESULT_OK && data != null
        ) {
            // Replaces the whole list with the returned selection; it does not merge.
            val selectedList = data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
            goodsList.clear()
            goodsList.addAll(selectedList)
            goodAdapter.notifyDataSetChanged()
            count()
        } else if(requestCode == 4120 && resultCode == Activity.RESULT_OK && data != null){
            // 返回员工对象
            val entity = data.getSerializableExtra("employee") as Employee?
            applicantId = entity!!.user_id
            findViewById<TextView>(R.id.tv_applicant).apply {
                text = entity.name
            }
        } else if (requestCode == 188) {
            // A null or empty selection changes nothing. Otherwise the new picks replace
            // selectImage, and the upload chain starts at index 0.
            val selectImages =
                PictureSelector.obtainSelectorList(data)
            if (selectImages != null && selectImages.isNotEmpty()) {
                selectImage.clear()
                selectImage.addAll(selectImages)
                uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
                return
            }
        }
    }
}
