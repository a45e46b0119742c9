/*
 * Runs the form for creating or editing a relay: title, description, a list of product rows,
 * activity and pickup time windows, discount tiers, pickup modes and payment methods. When an
 * object_id is passed, the presenter loads the detail and returnSolitaireDetailResult fills the
 * form, locking inputs when isEndOrder is set. isCopyOrder drops the relay and row ids, so the
 * save carries no existing ids. Each row action first stores the tapped index in selectPosition.
 * Results from the date dialog, the attribute dialog and onActivityResult are then written back
 * into the row at that index. Saving runs checkData and then saveProduct, which packs the form
 * into SolitaireSaveParams for the presenter; confirmed server-side row deletions come back
 * through returnDeleteResult.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.solitaire

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MallProductManageEntity
import cn.solsarex.android.saas.sales.entity.MemberPriceEntity
import cn.solsarex.android.saas.sales.entity.SolitaireDetailEntity
import cn.solsarex.android.saas.sales.entity.SolitaireDiscountSettingEntity
import cn.solsarex.android.saas.sales.entity.ProductImageEntity
import cn.solsarex.android.saas.sales.entity.SolitaireGoodEditEntity
import cn.solsarex.android.saas.sales.entity.SolitaireSaveParams
import cn.solsarex.android.saas.sales.ui.module.mall.product.MembershipPriceSettingActivity
import cn.solsarex.android.saas.sales.ui.module.mall.product.ProductSelectActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonTipDialog
import cn.solsarex.android.saas.sales.ui.widget.SolitaireGoodEditAdapter
import cn.solsarex.android.saas.sales.util.DateUtil
import cn.solsarex.android.saas.sales.util.EmojiInputFilter

import com.afollestad.materialdialogs.MaterialDialog
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

import kotlinx.android.synthetic.main.activity_solitaire_create.*

import java.text.SimpleDateFormat

class SolitaireCreateActivity : ToolbarActivity() {
    /**
     * Built on first use, so the first call in onCreate's edit path or in a click handler creates
     * it with this activity.
     */
    private val presenter: SolitaireCreatePresenter by lazy {
        SolitaireCreatePresenter(this)
    }
    /**
     * Holds the editable product rows (SolitaireGoodEditEntity); it starts with no data, and
     * initView adds the first blank row.
     */
    private val solitaireGoodEditAdapter by lazy {
        SolitaireGoodEditAdapter(null)
    }
    /**
     * True when an ended relay is opened. It is read from the intent only in edit mode; it
     * disables editing and is passed negated to the description and discount screens as their
     * editable flag.
     */
    private var isEndOrder = false
    /**
     * The three payment toggles map to pay_types codes "1", "2" and "3" in saveProduct, and
     * checkData requires at least one to be on.
     */
    private var isCashierCollection = false
    private var isWxPay = false
    private var isCashOnDeliveryPay = false
    /**
     * Cap on the description length, enforced by the TextWatcher in initView rather than by an
     * InputFilter.
     */
    private var mMaxNum = 120 // 最大字数限制
    /**
     * Offset added to the description length when the counter text is drawn.
     */
    private var num = 0
    /**
     * Null or empty means a new relay; otherwise it is the id used to load the detail, delete rows
     * and, unless copying, fill relay_id on save.
     */
    private var relayId: String? = null
    /**
     * Index of the product row last tapped. It stays -1 until a row is tapped, and every returning
     * result is written to the row at this index.
     */
    var selectPosition = -1


    /**
     * Rebuilt on every showCustomerDateDialog call; it and the views below are lateinit, so they
     * may only be touched after that dialog has been built.
     */
    lateinit var mPickView: TimePickerView//时间选择器
    lateinit var mTvStart: TextView
    lateinit var mTvEnd: TextView
    lateinit var mDateConfirmView: View
    lateinit var mDateCancelView: View
    lateinit var mStartLine: View
    lateinit var mEndLine: View
    /**
     * Which field of the open date dialog the wheel edits: 0 for the start time, 1 for the end
     * time.
     */
    var mCustomerDateIndex: Int = 0
    /**
     * Discount tiers from the loaded detail or from the discount screen; sent on save only when
     * non-empty.
     */
    private var discountList: ArrayList<SolitaireDiscountSettingEntity> = arrayListOf()
    private var isOpenDiscount = false
    private var isCopyOrder = false

    /**
     * initView must run before the relayId check, because it is what reads object_id from the
     * intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_solitaire_create)
        initView()
        initToolBarView()
        if (!relayId.isNullOrEmpty()) {
            // Read only in edit mode; for a new relay it stays false.
            isEndOrder = intent.getBooleanExtra("isEndOrder", false)
            getSolitaireDetail()
        }
        // Sets the add button for the one blank row added in initView; the detail result
        // recomputes it once rows arrive.
        setAddStatus()
    }

    private fun initView() {
        relayId = intent.getStringExtra("object_id")
        isCopyOrder = intent.getBooleanExtra("isCopyOrder", false)

        val emojiFilter: InputFilter = EmojiInputFilter()
        // The title gets a 20-character limit plus an emoji filter, while the description gets
        // only the emoji filter and has its length limit applied in the watcher below.
        et_title.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(20), EmojiInputFilter())
        et_description.filters =
            arrayOf(emojiFilter)
        et_description.addTextChangedListener(object : TextWatcher {
            private var wordNum: CharSequence = ""
            private var selectionStart = 0
            private var selectionEnd = 0
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                wordNum = s
            }

            override fun afterTextChanged(s: Editable) {
                // The counter shows num plus the current length; for example, 30 characters with
                // num at 0 reads "30/120".
                val num = this@SolitaireCreateActivity.num + s.length
                tv_text_number.text = "$num/$mMaxNum"
                selectionStart = et_description.selectionStart
                selectionEnd = et_description.selectionEnd
                // wordNum is the full text from onTextChanged. Past mMaxNum, the characters over
                // the limit just before the cursor (or at the end of the text) are removed.
                // Reassigning the text below runs this watcher again with the shorter text.
                if (wordNum.length > mMaxNum) {
                    // Example: 125 characters with the cursor at 60 gives excess 5, deletes 55..60
                    // and puts the cursor at 55. With the cursor at 3, which is below excess, the
                    // last 5 characters are removed instead. The rerun after reassignment sees
                    // exactly mMaxNum characters and skips this block.
                    val excess = s.length - mMaxNum
                    val end = if (selectionEnd in excess..s.length) selectionEnd else s.length
                    s.delete(end - excess, end)
                    val tempSelection = end - excess
                    et_description.text = s
                    et_description.setSelection(tempSelection)
                }
            }
        })
        // The adapter type is set before the adapter is attached, so the first bind uses the
        // new-relay layout mode.
        rcy_good.layoutManager = LinearLayoutManager(this)
        solitaireGoodEditAdapter.type = 0
        rcy_good.adapter = solitaireGoodEditAdapter
        // Only these child views route clicks to the listener below.
        solitaireGoodEditAdapter.addChildClickViewIds(
            R.id.tv_delete,
            R.id.ll_good,
            R.id.ll_good_attr,
            R.id.ll_member,
            R.id.ll_good_detail,
            R.id.ll_kill_date
        )
        solitaireGoodEditAdapter.setOnItemChildClickListener { adapter, view, position ->
            selectPosition = position
            // selectPosition is set before anything else, because the dialogs and screens opened
            // here report back later and write into the row at that index.
            val item = adapter.getItem(position) as SolitaireGoodEditEntity
            when (view.id) {
                R.id.ll_good -> {
                    // The product picker is given the row's is_fixed value; its result comes back
                    // in the productItem branch of onActivityResult.
                    ProductSelectActivity.start(this@SolitaireCreateActivity, item.is_fixed, true)
                }
                R.id.tv_delete -> {
                    // Removed locally when the relay or row is not saved yet. A saved row whose
                    // can_delete is not "1" is kept. Otherwise deletion goes through the server,
                    // and the row is removed in returnDeleteResult.
                    if (relayId.isNullOrEmpty() || item.id.isNullOrEmpty()) {
                        solitaireGoodEditAdapter.remove(position)
                        solitaireGoodEditAdapter.notifyDataSetChanged()
                        // Removing a row may bring the count back under the limit, so the add
                        // button is re-evaluated.
                        setAddStatus()
                    } else if (item.can_delete != "1") {
                        ToastUtils.show("该商品不可删除")
                    } else {
                        showDeleteDialog(item.id, position)
                    }

                }
                R.id.ll_good_attr -> {
                    // On a saved row that cannot be deleted, the attribute is also locked and the
                    // tap is ignored.
                    if (!item.id.isNullOrEmpty() && item.can_delete != "1") {
                        return@setOnItemChildClickListener
                    }
                    showFixedSelectDialog(item.is_fixed)
                }
                R.id.ll_member -> {
                    // Opens with the row's current member prices and unit; the edited list comes
                    // back in the memberPriceList branch of onActivityResult.
                    MembershipPriceSettingActivity.start(
                        this@SolitaireCreateActivity,
                        item.is_fixed,
                        item.member_price_list,
                        item.unit_name
                    )
                }
                R.id.ll_good_detail -> {
                    // Opens with the row's description and images, editable only when the relay
                    // has not ended; the result comes back in the uploadImageList branch.
                    SolitaireGraphicDescriptionActivity.start(
                        this@SolitaireCreateActivity,
                        item.descript,
                        item.product_image as ArrayList<ProductImageEntity>?,
                        !isEndOrder
                    )
                }
                R.id.ll_kill_date -> {
                    // Type 2 makes the dialog's confirm button write the chosen window into this
                    // row's seckill start and end times.
                    showCustomerDateDialog(2, item.seckill_start_time, item.seckill_end_time)
                }
            }


        }
        rl_add.setOnClickListener {
            // Appends a blank row; setAddStatus then hides the button once there are more than 9
            // rows.
            solitaireGoodEditAdapter.addData(SolitaireGoodEditEntity())
            solitaireGoodEditAdapter.notifyDataSetChanged()
            setAddStatus()

        }
        // Starts the form with one empty product row; in edit mode setNewData later replaces it
        // with the loaded rows.
        solitaireGoodEditAdapter.addData(SolitaireGoodEditEntity())
        ll_activity_date.setOnClickListener {
            showCustomerDateDialog(
                0,
                tv_activity_start_date.text.toString(),
                tv_activity_end_date.text.toString()
            )
        }
        // Turning the switch off hides the pickup window row and shows a placeholder label, but
        // the mention dates stay in their fields and saveProduct still sends them.
        sv_delivery_time.setOnCheckedChangeListener { buttonView, isChecked ->
            ll_mention_date.visibility = if (isChecked) View.VISIBLE else View.GONE
            tv_mention_state.text = if (isChecked) null else "不限"
        }
        ll_mention_date.setOnClickListener {
            showCustomerDateDialog(
                1,
                tv_mention_start_date.text.toString(),
                tv_mention_end_date.text.toString()
            )
        }
        // Passes the current tiers and switch state; the edited values return in the discountList
        // branch of onActivityResult.
        ll_discount_setting.setOnClickListener {
            SolitaireDiscountSettingActivity.start(
                this@SolitaireCreateActivity,
                isOpenDiscount,
                discountList,
                !isEndOrder
            )
        }
        tv_pay_type.setOnClickListener {
            CommonTipDialog.newInstance(6).show(
                supportFragmentManager, "commonTipDialog"
            )
        }
        //收银员收款
        rl_cashier_collection.setOnClickListener {
            // Each payment toggle flips its flag and then restyles its tile to match.
            isCashierCollection = !isCashierCollection
            setCashierCollectionAttr()
        }
        //微信支付
        rl_wx_pay.setOnClickListener {
            isWxPay = !isWxPay
            setWxPayAttr()
        }
        //货到付款
        rl_cash_on_delivery_pay.setOnClickListener {
            isCashOnDeliveryPay = !isCashOnDeliveryPay
            setCashOnDeliveryPayAttr()
        }
        tv_save.setOnClickListener {
            // Nothing is sent unless every check in checkData passes.
            if (this.checkData()) {
                saveProduct()
            }
        }
    }

    private fun initToolBarView() {
        // A custom toolbar view, inflated without a parent, replaces the default one; its order
        // button is hidden and its back icon finishes the screen.
        val view =
            LayoutInflater.from(this).inflate(R.layout.view_toolbar_solitaire_manager, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvOrder = view.findViewById<TextView>(R.id.tv_order)
        tvTitle.text = "发布接龙"
        tvOrder.visibility = View.GONE
        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        this.setToolbarContainer(view, false)
        // The app bar background is set to the project's white color resource.
        this.appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.whilte))

    }

    private fun setAddStatus() {
        // The add button shows while there are at most 9 rows. Adding the 10th row makes the size
        // 10, which hides the button; deleting one shows it again.
        if (solitaireGoodEditAdapter.data.size > 9) {
            rl_add.visibility = View.GONE
        } else {
            rl_add.visibility = View.VISIBLE
        }
    }

    //显示日期选择
    private fun showCustomerDateDialog(
        type: Int,
        originalStartDate: String?,
        originalEndDate: String?
    ) {
        // type chooses where a confirmed range goes: 0 for the activity window, 1 for the pickup
        // window and 2 for the seckill window of the row at selectPosition. Each call builds a
        // fresh picker with the start field focused.
        mCustomerDateIndex = 0
        // The picker's own select callback does nothing; values reach the fields through the
        // change listener below and are applied by the custom confirm button.
        mPickView = TimePickerBuilder(
            this,
            OnTimeSelectListener { date, v -> //选中事件回调
            })
            .setLayoutRes(R.layout.dialog_date_select, object : CustomListener {
                override fun customLayout(v: View) {
                    mDateConfirmView = v.findViewById(R.id.tv_confirm)
                    mDateCancelView = v.findViewById(R.id.tv_cancel)
                    mTvStart = v.findViewById(R.id.tv_start_date)
                    mTvEnd = v.findViewById(R.id.tv_end_date)
                    mStartLine = v.findViewById(R.id.line_start)
                    mEndLine = v.findViewById(R.id.line_end)
                    // An empty or null starting value falls back to the current minute from
                    // DateUtils.getTodayMinute.
                    mTvStart.text = if (originalStartDate.isNullOrEmpty()) DateUtils.getTodayMinute() else originalStartDate
                    mTvEnd.text = if (originalEndDate.isNullOrEmpty()) DateUtils.getTodayMinute() else originalEndDate
                    mTvStart.setTextColor(resources.getColor(R.color.color_F40C0C))
                    mStartLine.setBackgroundColor(resources.getColor(R.color.color_F40C0C))
                    mTvEnd.setTextColor(Color.parseColor("#666666"))
                    mEndLine.setBackgroundColor(Color.parseColor("#666666"))
                    mTvStart.setOnClickListener {
                        // Switching focus to the other field moves the wheel to that field's
                        // stored time, so later scrolling edits the right value.
                        if (mCustomerDateIndex != 0) {
                            mCustomerDateIndex = 0
                            mTvStart.setTextColor(resources.getColor(R.color.color_F40C0C))
                            mStartLine.setBackgroundColor(resources.getColor(R.color.color_F40C0C))
                            mTvEnd.setTextColor(Color.parseColor("#666666"))
                            mEndLine.setBackgroundColor(Color.parseColor("#666666"))
                            mPickView.setDate(DateUtil.strCalendarMinute(mTvStart.text.toString()))
                        }
                    }
                    mTvEnd.setOnClickListener {
                        if (mCustomerDateIndex != 1) {
                            mCustomerDateIndex = 1
                            mTvEnd.setTextColor(resources.getColor(R.color.color_F40C0C))
                            mEndLine.setBackgroundColor(resources.getColor(R.color.color_F40C0C))
                            mTvStart.setTextColor(Color.parseColor("#666666"))
                            mStartLine.setBackgroundColor(Color.parseColor("#666666"))
                            mPickView.setDate(DateUtil.strCalendarMinute(mTvEnd.text.toString()))
                        }
                    }
                    mDateConfirmView.setOnClickListener {
                        val start = mTvStart.text.toString()
                        val end = mTvEnd.text.toString()
                        // Both times are compared as minute stamps. Equal times are accepted, and
                        // on a reversed range the dialog stays open.
                        if (DateUtil.dateStrStampMinute(start) > DateUtil.dateStrStampMinute(end)) {
                            ToastUtils.show("开始时间不能大于结束时间")
                            return@setOnClickListener
                        }
                        // The dialog is dismissed before the chosen range is written into the view
                        // or row that type selects.
                        mPickView.dismiss()
                        when (type) {
                            0 -> {
                                tv_activity_start_date.text = start
                                tv_activity_end_date.text = end
                            }
                            1 -> {
                                tv_mention_start_date.text = start
                                tv_mention_end_date.text = end
                            }
                            2 -> {
                                (solitaireGoodEditAdapter.getItem(selectPosition))?.seckill_start_time = start
                                (solitaireGoodEditAdapter.getItem(selectPosition))?.seckill_end_time = end
                                // Only the edited row is rebound; the ?. calls above skip the
                                // write when getItem returns null for selectPosition.
                                solitaireGoodEditAdapter.notifyItemChanged(selectPosition)
                            }
                        }
                    }
                    mDateCancelView.setOnClickListener {
                        mPickView.dismiss()
                    }
                }
            })
            .setTimeSelectChangeListener { date ->
                val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
                // Each wheel change is formatted as yyyy-MM-dd HH:mm into the focused field, so
                // confirm always reads the last scrolled value.
                val dateTime = formatter.format(date)
                if (mCustomerDateIndex == 0) {
                    mTvStart.text = dateTime
                } else {
                    mTvEnd.text = dateTime
                }
            }
            .setOutSideCancelable(false)
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setDate(DateUtil.strCalendarMinute(if (originalStartDate.isNullOrEmpty()) DateUtils.getTodayMinute() else originalStartDate))
            .build()
        mPickView.show()
    }

    //选择商品性质
    private fun showFixedSelectDialog(value: String?) {
        // is_fixed codes "1" to "3" map to the same list index; anything else, including null,
        // maps to index 0, so the dialog index equals the stored code.
        var itemPosition = when (value) {
            "1" -> 1
            "2" -> 2
            "3" -> 3
            else -> 0
        }
        MaterialDialog.Builder(this)
            .title("商品属性")
            .items("非标定", "定装", "散装", "定装多单位")
            .itemsCallbackSingleChoice(itemPosition) { dialog, itemView, which, text ->
                if (itemPosition != which) {
                    when (which) {
                        1 -> solitaireGoodEditAdapter.data[selectPosition].is_fixed = "1"
                        2 -> solitaireGoodEditAdapter.data[selectPosition].is_fixed = "2"
                        3 -> solitaireGoodEditAdapter.data[selectPosition].is_fixed = "3"
                        else -> solitaireGoodEditAdapter.data[selectPosition].is_fixed = "0"
                    }
                    solitaireGoodEditAdapter.data[selectPosition].store_product_name = null
                    solitaireGoodEditAdapter.data[selectPosition].store_product_id = null
                    solitaireGoodEditAdapter.data[selectPosition].member_price_list = null
                    solitaireGoodEditAdapter.notifyItemChanged(selectPosition)
                }
                // Returning true lets the single-choice dialog accept the selection.
                true
            }
            .show()
    }

    //删除
    private fun showDeleteDialog(id: String?, position: Int) {
        // Confirming hands relayId, the row id and its position to the presenter; the position is
        // what returnDeleteResult later uses to drop the row.
        MaterialDialog.Builder(this)
            .title("温馨提示")
            .content("确定删除这个接龙商品吗？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { _, _ ->
                presenter.deleteRelayProduct(relayId, id, position)
            }
            .onNegative { _, _ ->

            }
            .show()
    }

    private fun saveProduct() {
        val relayParams = SolitaireSaveParams()
        // In copy mode no relay_id is set, so the saved parameters point at no existing relay.
        if (!isCopyOrder) {
            relayParams.relay_id = relayId
        }
        relayParams.shop_id = SpUtils.getString("sp_shop_id")
        relayParams.title = et_title.text.toString()
        relayParams.activity_start_time = tv_activity_start_date.text.toString()
        relayParams.activity_end_time = tv_activity_end_date.text.toString()
        relayParams.activity_desc = et_description.text.toString()
        relayParams.is_open_discount = if (isOpenDiscount) "1" else "0"
        relayParams.is_open_metion_time = if (sv_delivery_time.isChecked) "1" else "0"
        // Pickup codes are "1" for self pickup and "2" for delivery; with neither checked,
        // pick_up_mode is left unset instead of being sent as an empty list.
        var modeList = arrayListOf<String>()
        if (cb_self_mention.isChecked) {
            modeList.add("1")
        }
        if (cb_distribution.isChecked) {
            modeList.add("2")
        }
        if (modeList.isNotEmpty()) {
            relayParams.pick_up_mode = modeList
        }

        // The pickup window is sent whether or not the switch is on; is_open_metion_time carries
        // the switch state.
        relayParams.mention_start_time = tv_mention_start_date.text.toString()
        relayParams.mention_end_time = tv_mention_end_date.text.toString()
        if (discountList.isNotEmpty()) {
            relayParams.discount_list = discountList
        }
        // This is the adapter's own list, not a copy, so clearing ids in copy mode also changes
        // the rows shown on screen.
        relayParams.product_list = solitaireGoodEditAdapter.data as ArrayList<SolitaireGoodEditEntity>
        relayParams.product_list?.forEach {
            if (isCopyOrder) {
                it.id = null
            }
        }
        // Payment codes match the toggles: "1" for the cashier, "2" for WeChat Pay and "3" for
        // cash on delivery; an empty list leaves pay_types unset.
        var payTypeList = arrayListOf<String>()
        if (isCashierCollection) {
            payTypeList.add("1")
        }
        if (isWxPay) {
            payTypeList.add("2")
        }
        if (isCashOnDeliveryPay) {
            payTypeList.add("3")
        }
        if (payTypeList.isNotEmpty()) {
            relayParams.pay_types = payTypeList
        }

        presenter.saveProduct(relayParams)
    }

    /**
     * Checks run in a fixed order: the title, then each row in list order, then the dates, the
     * payments and the linked products. The first failure shows its toast and returns false.
     */
    private fun checkData(): Boolean {

        if (et_title.text.isNullOrEmpty()) {
            ToastUtils.show("请输入活动标题")
            return false
        }
        solitaireGoodEditAdapter.data.forEach {
            if (it.relay_product_name.isNullOrEmpty()) {
                ToastUtils.show("请输入活动商品名称")
                return false
            }
            if (it.price.isNullOrEmpty()) {
                ToastUtils.show("请输入活动商品单价")
                return false
            }
            if (it.is_open_member_price == "1" && it.member_price_list.isNullOrEmpty()) {
                ToastUtils.show("请设置会员价")
                return false
            }
            if (it.stock_number_set.isNullOrEmpty()) {
                ToastUtils.show("请输入活动商品库存")
                return false
            }
            if (it.is_fixed == "0" && it.avg_weight.isNullOrEmpty()) {
                ToastUtils.show("请输入预估重量")
                return false
            }
            // With the per-person limit on, max_number must be at least 1 and no more than stock;
            // for example, a limit of 5 against stock 3 is rejected.
            if (it.is_max == "1" && NumberUtils.toDouble(it.max_number) < 1) {
                ToastUtils.show("每人最多下单数量至少为1")
                return false
            }
            if (it.is_max == "1" && NumberUtils.toDouble(it.max_number) > NumberUtils.toDouble(it.stock_number_set)) {
                ToastUtils.show("每人最多下单数量不能大于库存")
                return false
            }
        }
        if (tv_activity_start_date.text.isNullOrEmpty()) {
            ToastUtils.show("请选择活动开始时间")
            return false
        }
        if (tv_activity_end_date.text.isNullOrEmpty()) {
            ToastUtils.show("请选择活动结束时间")
            return false
        }
        // The pickup window is required only while the delivery-time switch is on.
        if (sv_delivery_time.isChecked) {
            if (tv_mention_start_date.text.isNullOrEmpty()) {
                ToastUtils.show("请选择活动开始时间")
                return false
            }
            if (tv_mention_end_date.text.isNullOrEmpty()) {
                ToastUtils.show("请选择活动结束时间")
                return false
            }
        }
        if (!isCashierCollection && !isWxPay && !isCashOnDeliveryPay) {
            ToastUtils.show("请选择付款方式")
            return false
        }
        // Cashier collection requires every row to be linked to a store product, which is chosen
        // through the product picker.
        if (isCashierCollection) {
            solitaireGoodEditAdapter.data.forEach {
                if (it.store_product_id.isNullOrEmpty()) {
                    ToastUtils.show("请选择关联系统商品")
                    return false
                }
            }
        }

        return true
    }

    private fun getSolitaireDetail() {
        // The loaded detail is delivered to returnSolitaireDetailResult, which fills the form.
        presenter.getRelayDetail(relayId)
    }

    //获取详情列表
    fun returnSolitaireDetailResult(detail: SolitaireDetailEntity) {
        //已结束的接龙不可编辑相关东西
        et_title.isEnabled = !isEndOrder
        // Together with the title, these inputs are locked for an ended relay, and its add button
        // stays hidden.
        et_description.isEnabled = !isEndOrder
        rl_add.visibility = if (isEndOrder) View.GONE else View.VISIBLE
        cb_self_mention.isEnabled = !isEndOrder
        cb_distribution.isEnabled = !isEndOrder
        ll_activity_date.isEnabled = !isEndOrder
        sv_delivery_time.isEnabled = !isEndOrder
        ll_mention_date.isEnabled = !isEndOrder

        et_title.setText(detail.title)
        et_description.setText(detail.activity_desc)
        detail.product_list?.also {
            // In copy mode the loaded rows lose their ids, so they are treated as unsaved, and the
            // delete button removes them locally.
            if (isCopyOrder) {
                it.forEach { item ->
                    item.id = null
                }
            }
            // The adapter mode is 0 for a copy, 2 for an ended relay and 1 for an editable saved
            // relay, with copy taking priority over ended.
            solitaireGoodEditAdapter.type = if (isCopyOrder) 0 else if (isEndOrder) 2 else 1
            // Replaces the initial blank row with the loaded rows; the add button is recomputed
            // only when editing is allowed.
            solitaireGoodEditAdapter.setNewData(it)
            if (!isEndOrder) {
                setAddStatus()
            }
        }
        var modeList = detail.pick_up_mode
        // Pickup checkboxes are changed only when the detail carries a mode list.
        if (modeList != null) {
            cb_self_mention.isChecked = modeList.contains("1")
            cb_distribution.isChecked = modeList.contains("2")
        }
        tv_activity_start_date.text = detail.activity_start_time
        tv_activity_end_date.text = detail.activity_end_time
        sv_delivery_time.isChecked = detail.is_open_metion_time == "1"
        tv_mention_start_date.text = detail.mention_start_time
        tv_mention_end_date.text = detail.mention_end_time
        // The tiers are rebuilt from the detail, and the summary text is shown only when discounts
        // are switched on.
        discountList.clear()
        isOpenDiscount = detail.is_open_discount == "1"
        val sb = StringBuilder()
        detail.discount_list?.forEach {
            discountList.add(it)
            // Each tier reads 满<amount>元减<discount_amount>元, and tiers are joined with "、".
            if (sb.isNotEmpty()) {
                sb.append("、")
            }
            sb.append("满").append(NumberUtils.toStringDecimal(it.amount)).append("元")
                .append("减").append(NumberUtils.toStringDecimal(it.discount_amount)).append("元")
        }
        if (!isOpenDiscount) {
            tv_discount_setting.text = null
        } else {
            tv_discount_setting.text = sb.toString()
        }
        // Without a pay_types list the toggles keep their current values; all three tiles are
        // restyled afterwards either way.
        detail.pay_types?.also {
            isCashierCollection = it.contains("1")
            isWxPay = it.contains("2")
            isCashOnDeliveryPay = it.contains("3")
        }
        setCashierCollectionAttr()
        setWxPayAttr()
        setCashOnDeliveryPayAttr()
    }

    //收银员收款修改状态
    private fun setCashierCollectionAttr() {
        // A selected tile gets the red bordered background, red text and a visible check icon; an
        // unselected one gets the grey border and dark text, with the icon hidden.
        if (isCashierCollection) {
            rl_cashier_collection.setBackgroundResource(R.drawable.shape_rec_str_f40c0c_ffeeee_r4)
            tv_cashier_collection.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            iv_cashier_collection_select.visibility = View.VISIBLE
        } else {
            rl_cashier_collection.setBackgroundResource(R.drawable.shape_rec_str_1_c2_r3)
            tv_cashier_collection.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
            iv_cashier_collection_select.visibility = View.GONE
        }
    }

    //微信支付
    private fun setWxPayAttr() {
        // Same styling rule as the cashier tile, driven by isWxPay.
        if (isWxPay) {
            rl_wx_pay.setBackgroundResource(R.drawable.shape_rec_str_f40c0c_ffeeee_r4)
            tv_wx_pay.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            iv_wx_pay_select.visibility = View.VISIBLE
        } else {
            rl_wx_pay.setBackgroundResource(R.drawable.shape_rec_str_1_c2_r3)
            tv_wx_pay.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
            iv_wx_pay_select.visibility = View.GONE
        }
    }

    //货到付款
    private fun setCashOnDeliveryPayAttr() {
        // Same styling rule as the cashier tile, driven by isCashOnDeliveryPay.
        if (isCashOnDeliveryPay) {
            rl_cash_on_delivery_pay.setBackgroundResource(R.drawable.shape_rec_str_f40c0c_ffeeee_r4)
            tv_cash_on_delivery_pay.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            iv_cash_on_delivery_pay_select.visibility = View.VISIBLE
        } else {
            rl_cash_on_delivery_pay.setBackgroundResource(R.drawable.shape_rec_str_1_c2_r3)
            tv_cash_on_delivery_pay.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
            iv_cash_on_delivery_pay_select.visibility = View.GONE
        }
    }

    fun returnDeleteResult(position: Int) {
        // The row is removed only while the position still falls inside the list; a position at or
        // past its size is ignored.
        if (solitaireGoodEditAdapter.data.size > position) {
            solitaireGoodEditAdapter.remove(position)
            solitaireGoodEditAdapter.notifyDataSetChanged()
            setAddStatus()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Fills the selected row's linked store product name, id and unit from productItem; a
        // missing productItem clears all three.
        if (requestCode == 4116 && resultCode == Activity.RESULT_OK) {
            data?.also {
                val productItem = it.getSerializableExtra("productItem") as MallProductManageEntity?
                solitaireGoodEditAdapter.getItem(selectPosition)?.store_product_name =
                    productItem?.store_product_name
                solitaireGoodEditAdapter.getItem(selectPosition)?.store_product_id =
                    productItem?.store_product_id
                solitaireGoodEditAdapter.getItem(selectPosition)?.unit_name =
                    productItem?.unit
                solitaireGoodEditAdapter.notifyItemChanged(selectPosition)
            }
        } else if (requestCode == 4407 && resultCode == Activity.RESULT_OK) {
            data?.also {
                val list = it.getSerializableExtra("discountList") as ArrayList<*>?
                isOpenDiscount = it.getBooleanExtra("isOpen", true)
                discountList.clear()
                val sb = StringBuilder()
                list?.forEachIndexed { index, item ->
                    val discount = item as SolitaireDiscountSettingEntity
                    discountList.add(discount)
                    sb.append("满").append(NumberUtils.toStringDecimal(discount.amount)).append("元")
                        .append("减").append(NumberUtils.toStringDecimal(discount.discount_amount)).append("元")
                    // A separator goes only between tiers; for three tiers, it is added after
                    // index 0 and index 1.
                    if (index != list.size - 1) {
                        sb.append("、")
                    }
                }
                if (!isOpenDiscount) {
                    tv_discount_setting.text = null
                } else {
                    tv_discount_setting.text = sb.toString()
                }
            }
        } else if (requestCode == 4392 && resultCode == Activity.RESULT_OK) {
            data?.also {
                // Replaces the selected row's description and images with the returned values,
                // including null when an extra is missing.
                val list = it.getSerializableExtra("uploadImageList") as ArrayList<ProductImageEntity>?
                solitaireGoodEditAdapter.getItem(selectPosition)?.descript =
                    it.getStringExtra("description")
                solitaireGoodEditAdapter.getItem(selectPosition)?.product_image = list
                solitaireGoodEditAdapter.notifyItemChanged(selectPosition)
            }
        } else if (requestCode == 4393 && resultCode == Activity.RESULT_OK) {
            data?.also {
                // Replaces the selected row's member prices with the returned list.
                val list = it.getSerializableExtra("memberPriceList") as ArrayList<MemberPriceEntity>?
                solitaireGoodEditAdapter.getItem(selectPosition)?.member_price_list = list
                solitaireGoodEditAdapter.notifyItemChanged(selectPosition)
            }
        }
    }
}
