/*
 * Lets the user edit a store's settings in four sections (store info, order, access, other) inside
 * one NestedScrollView, with a CommonTabLayout kept in step with the scroll position. onCreate
 * wires listeners in initView, then onLoad fetches the store detail, fills the views, keeps it in
 * storeDetail and calls scrollType to open the section named by the "type" extra. Choices with no
 * input widget of their own (access level, fee unit, 24-hour flag, hours, warehouse) are written
 * into storeDetail by click handlers and activity results. save merges them with the view values
 * and posts StoreService.saveStore. A picked avatar is uploaded at once, and its filename is kept
 * for save.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarServiceDeliverAddressEntity
import cn.solsarex.android.saas.sales.entity.LatLonEntity
import cn.solsarex.android.saas.sales.entity.StoreDetailReq
import cn.solsarex.android.saas.sales.entity.StoreDetailResult
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.event.StoreDetailChangeEvent
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreCreateSucceedDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.LengthInputFilter
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.UploadImageUtils

import com.bumptech.glide.Glide
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.makeramen.roundedimageview.RoundedImageView

import java.io.File
import java.io.Serializable
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

/**
 * 店铺设置界面
 */
class StoreSettingActivity : ToolbarActivity() {


    /**
     * Keys for the "type" extra that scrollType reads. The setters are private, so other classes
     * can read the keys but not reassign them. Any extra value other than order, auth or other
     * falls into scrollType's info branch.
     */
    companion object {
        var Type_info: String = "info"
            private set
        var Type_order: String = "order"
            private set
        var Type_auth: String = "auth"
            private set
        var Type_other: String = "other"
            private set
        /**
         * Puts the chosen key in the "type" extra and starts this screen. With no type argument it
         * opens on the store info section.
         */
        fun star(context: Context, type: String = Type_info) {
            val intent = Intent(context, StoreSettingActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Null until onLoad succeeds. While it is null, every storeDetail?. write in a click handler
     * or activity result is dropped, and save sends null for access, warehouse, hours and fee
     * unit.
     */
    var storeDetail: StoreDetailResult? = null
    /**
     * Holds at most one entry, because uploadImageData clears the list before adding. save prefers
     * entry 0's filename over the store's existing image whenever the list is not empty.
     */
    private var uploadImageList = arrayListOf<UploadImageEntity>()
    /**
     * Media returned by the picture selector. uploadImageData asks UploadImageUtils for the local
     * path at a given position in this list.
     */
    private var selectImage = arrayListOf<LocalMedia>()
    /**
     * Null when the store has no address. In that case the address row opens the selection screen
     * instead of the map screen. save sends address fields only when this is non-null and its addr
     * is not empty.
     */
    var addressBookEntity: CarServiceDeliverAddressEntity? = null
    /**
     * Shared by the introduction's LengthInputFilter and the counter text, so both change
     * together. For example, 37 typed characters show as 37/100.
     */
    private var maxForIntroduce = 100
    /**
     * Set before a programmatic scroll, so that the next scroll callback returns early and does
     * not recompute the tab. The callback resets it to false, so only one callback is skipped each
     * time.
     */
    private var isClick: Boolean = false //为了解决滚动监听设置tablayout下标错误问题
    /**
     * Index of the tab whose title is currently bold. setTabLayoutAttr reads it to return that
     * title to normal before bolding a new one.
     */
    var initPosition = 0
    /**
     * The four tab titles, in the same order as the section indexes 0 to 3 that the tab and scroll
     * listeners use.
     */
    private val mTabEntities: ArrayList<CustomTabEntity> = ArrayList()


    /**
     * initView runs before onLoad because the load callbacks call scrollType and the refresh
     * methods, which need the tab data and views set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_setting)
        initView()
        onLoad()
    }

    /**
     * Uses a custom toolbar layout whose back arrow finishes the screen without saving any edits.
     */
    fun initToolBarView() {
        val toolbar =
            LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        val tvToolbarTitle: TextView = toolbar.findViewById(R.id.toolbar_title)
        tvToolbarTitle.text = "店铺设置"
        val iv_toolbar_left: ImageView = toolbar.findViewById(R.id.iv_toolbar_left)
        iv_toolbar_left.setImageResource(R.mipmap.ic_back_black)
        iv_toolbar_left.setOnClickListener {
            finish()
        }
        setToolbarContainer(toolbar, false)
    }

    /**
     * Only installs listeners and input filters. No field gets a value here; onLoad fills them
     * from the server response.
     */
    fun initView() {
        initToolBarView()
        initTabLayout()
        // Starts the permission and picker flow. Picked images are handled in the
        // PictureConfig.CHOOSE_REQUEST branch of onActivityResult, which uploads them right away.
        findViewById<RoundedImageView>(R.id.iv_avatar).setOnClickListener {
            UploadImageUtils.showPermissionDialog(
                this, uploadImageList, true
            )
        }
        // The name is capped at 20 characters and emoji are filtered out. The confirm button only
        // checks that the name is not empty.
        findViewById<EditText>(R.id.et_store_name).filters =
            arrayOf(EmojiInputFilter(), LengthInputFilter(20))
        findViewById<EditText>(R.id.et_contacts).filters = arrayOf(EmojiInputFilter())
        findViewById<EditText>(R.id.et_phone).filters = arrayOf(EmojiInputFilter())
        // With no address yet, the user picks one from scratch; with an existing address, the map
        // screen opens with it. onActivityResult reads a returned address from the
        // addressBookEntity extra.
        findViewById<TextView>(R.id.tv_address).setOnClickListener {
            if (addressBookEntity == null) {
                StoreAddressSelectActivity.start(this, null, false)
            } else {
                StoreAddressMapActivity.start(this, addressBookEntity, false)
            }
        }
        findViewById<EditText>(R.id.et_introduce).filters =
            arrayOf(EmojiInputFilter(), LengthInputFilter(maxForIntroduce))
        // The counter shows the current length over maxForIntroduce and is updated on every text
        // change, including the setText in onLoad.
        findViewById<EditText>(R.id.et_introduce).addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                findViewById<TextView>(R.id.tv_counter).text =
                    s?.length.toString() + "/" + maxForIntroduce
            }
        })
        // The self pickup options are shown only while the switch is on. onLoad sets the switch
        // from is_close_mention, where "0" means on, and save maps it back the same way.
        findViewById<Switch>(R.id.sv_self_pick_storeProductDetailActivity).setOnCheckedChangeListener { _, isChecked ->
            findViewById<LinearLayout>(R.id.ll_self_pick_option).visibility =
                if (isChecked) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.tv_pick_validity_title).setOnClickListener {
            // lateinit lets the confirm listener refer to the dialog it is attached to. The dialog
            // is assigned on the next line, before the listener can ever fire.
            lateinit var dialog: CommonConfirmDialog
            dialog = CommonConfirmDialog.newInstance(
                "自提时效说明",
                "商家确认订单后，需在设置时效内到店提货；超时 7 天未提货，系统将自动取消订单。",
                false,
                3,
                "我知道了"
            )
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                }
            })
            dialog.show(supportFragmentManager, "tv_pick_validity_title")
        }
        // Each info title or icon handler that follows builds the same kind of one-button dialog
        // that dismisses itself. Only the title, message and fragment tag differ.
        findViewById<TextView>(R.id.tv_pick_after_sale_time_title).setOnClickListener {
            lateinit var dialog: CommonConfirmDialog
            dialog = CommonConfirmDialog.newInstance(
                "自提订单售后说明",
                "提货后，在设置时效内可申请售后。",
                false,
                3,
                "我知道了"
            )
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                }
            })
            dialog.show(supportFragmentManager, "tv_pick_after_sale_time_title")
        }
        // Toggles the delivery options like the self pickup ones. is_close_delivery also uses "0"
        // to mean the switch is on.
        findViewById<Switch>(R.id.sv_delivery).setOnCheckedChangeListener { _, isChecked ->
            findViewById<LinearLayout>(R.id.ll_delivery_option).visibility =
                if (isChecked) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.tv_delivery_validity_title).setOnClickListener {
            lateinit var dialog: CommonConfirmDialog
            dialog = CommonConfirmDialog.newInstance(
                "物流时效说明",
                "商家确认订单后，需在设置时效内发货。",
                false,
                3,
                "我知道了"
            )
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                }
            })
            dialog.show(supportFragmentManager, "tv_delivery_validity_title")
        }
        // Only explains the buyer-pays switch. The switch itself has no listener; onLoad sets it
        // and save reads it.
        findViewById<TextView>(R.id.tv_buyer_pay).setOnClickListener {
            lateinit var dialog: CommonConfirmDialog
            dialog = CommonConfirmDialog.newInstance(
                "买家承担配送费用说明",
                "物流配送由买家承担，费用标准以平台第三方物流服务公司为准；\n" +
                        "下单时买家支付金额与卖家实际发货承担金额可能有误差，由卖家承担。",
                false,
                3,
                "我知道了"
            )
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                }
            })
            dialog.show(supportFragmentManager, "tv_buyer_pay")
        }
        // Shows the fee price and unit row only while the short-haul fee switch is on. While it is
        // on, the confirm button requires a price.
        findViewById<Switch>(R.id.sv_short_cost).setOnCheckedChangeListener { _, isChecked ->
            findViewById<LinearLayout>(R.id.ll_short_cost_option).visibility =
                if (isChecked) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.tv_short_cost).setOnClickListener {
            lateinit var dialog: CommonConfirmDialog
            dialog = CommonConfirmDialog.newInstance(
                "短运接驳费说明",
                "商家可填写市场的接驳费用。",
                false,
                3,
                "我知道了"
            )
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                }
            })
            dialog.show(supportFragmentManager, "tv_short_cost")
        }
        // 切换接驳费计价单位（按件/按重量）
        findViewById<RoundTextView>(R.id.tv_short_cost_unit).setOnClickListener {
            // Flips the unit stored in storeDetail: "0" (per piece) becomes "1" (per weight unit),
            // and any other value, including null, becomes "0". save sends this stored value
            // unchanged.
            storeDetail?.short_haul_fee_unit =
                if (storeDetail?.short_haul_fee_unit == "0") "1" else "0"
            // The label is recomputed from the stored value, so it always matches the unit that
            // save will send.
            findViewById<RoundTextView>(R.id.tv_short_cost_unit).text =
                if (storeDetail?.short_haul_fee_unit == "0") {
                    "元/件"
                } else {
                    "元/" + UnitUtils.getWeightUnit()
                }
        }
        findViewById<TextView>(R.id.tv_delivery_after_sale).setOnClickListener {
            lateinit var dialog: CommonConfirmDialog
            dialog = CommonConfirmDialog.newInstance(
                "配送订单售后说明",
                "收货后，在设置时效内可申请售后；系统默认发货7天后自动确认收货。",
                false,
                3,
                "我知道了"
            )
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                }
            })
            dialog.show(supportFragmentManager, "tv_delivery_after_sale")
        }
        // The three access options write "0", "1" or "2" into store_access, and refreshStoreAuth
        // redraws the radio icons. Nothing reaches the server until save.
        findViewById<TextView>(R.id.tv_visit_auth_all).setOnClickListener {
            storeDetail?.store_access = "0"
            refreshStoreAuth()
        }
        findViewById<TextView>(R.id.tv_visit_auth_only_login).setOnClickListener {
            storeDetail?.store_access = "1"
            refreshStoreAuth()
        }
        findViewById<TextView>(R.id.tv_visit_auth_only_system).setOnClickListener {
            storeDetail?.store_access = "2"
            refreshStoreAuth()
        }
        // This icon only explains the system-customers option. It does not change store_access.
        findViewById<ImageView>(R.id.iv_visit_auth_only_system).setOnClickListener {
            lateinit var dialog: CommonConfirmDialog
            dialog = CommonConfirmDialog.newInstance(
                "仅限系统客户访问店铺",
                "需要将客户登录手机号与系统客户资料相关联，才能访问店铺。",
                false,
                3,
                "我知道了"
            )
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                }
            })
            dialog.show(supportFragmentManager, "iv_visit_auth_only_system")
        }
        // Opens the warehouse list with the current warehouse_id. The 4097 branch of
        // onActivityResult reads a Warehouse from the intent_warehouse extra.
        findViewById<TextView>(R.id.tv_default_store).setOnClickListener {
            WarehouseListActivity.start(this, storeDetail?.warehouse_id)
        }
        // Opens the payment service application page with a url, a title, type 0 and the HTTP
        // header map cast to Serializable. onLoad shows this row only when
        // is_open_online_payment_service is "0".
        findViewById<RoundLinearLayout>(R.id.ll_open_online_pay).setOnClickListener {
            val intent = Intent()
            intent.setClass(this, ScanPayApplyActivity::class.java)
            intent.putExtra("url", Constant.ONLINE_PAY_APPLY_INTRODUCE_URL)
            intent.putExtra("title", "扫码收银")
            intent.putExtra(
                "headers", HttpUtils.headParams as Serializable?
            )
            intent.putExtra("type", 0)
            startActivity(intent)
        }
        // For is_24_hours, "1" means open all day and "0" means limited hours.
        // refreshStoreOpenState redraws both icons and shows the hours row only for "0".
        findViewById<TextView>(R.id.tv_open_all_day).setOnClickListener {
            storeDetail?.is_24_hours = "1"
            refreshStoreOpenState()
        }
        findViewById<TextView>(R.id.tv_open_only_time).setOnClickListener {
            storeDetail?.is_24_hours = "0"
            refreshStoreOpenState()
        }
        // 依次选择营业开始和结束时间
        findViewById<TextView>(R.id.tv_open_only_time_between).setOnClickListener {
            // The end-time picker opens only after the start time is confirmed. Both values are
            // stored only when the end picker is confirmed, because TimePickerDialog calls its
            // listener only on set, so cancelling either picker keeps the old hours. Both pickers
            // start at 00:00 in 24-hour mode. Times are zero-padded: 9:05 and 18:30 give
            // 09:05-18:30.
            TimePickerDialog(this, { _, startHour, startMinute ->
                TimePickerDialog(this, { _, endHour, endMinute ->
                    storeDetail?.business_hours_start =
                        String.format("%02d:%02d", startHour, startMinute)
                    storeDetail?.business_hours_end =
                        String.format("%02d:%02d", endHour, endMinute)
                    findViewById<TextView>(R.id.tv_open_only_time_between).text =
                        storeDetail?.business_hours_start + "-" + storeDetail?.business_hours_end
                }, 0, 0, true).show()
            }, 0, 0, true).show()
        }
        // Checks run in order and stop at the first failure with a toast: an empty store name,
        // then the fee switch on with no price, then no payment method checked. save runs only
        // when all three checks pass.
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            val storeName = findViewById<EditText>(R.id.et_store_name).text.toString()
            if (storeName.isEmpty()) {
                ToastUtils.show("请输入店铺名称")
                return@setOnClickListener
            }
            val shortCost = findViewById<Switch>(R.id.sv_short_cost).isChecked
            if (shortCost) {
                val txt: CharSequence? = findViewById<EditText>(R.id.et_short_cost).text
                if (txt.isNullOrEmpty()) {
                    ToastUtils.show("请输入接驳费单价")
                    return@setOnClickListener
                }
            }
            // onLoad may disable the online checkbox. In that case its checked state comes only
            // from the loaded is_open_online_payment value.
            val cbPayOnline = findViewById<CheckBox>(R.id.cb_pay_online).isChecked
            val cbPayOffline = findViewById<CheckBox>(R.id.cb_pay_offline).isChecked
            if (!cbPayOnline && !cbPayOffline) {
                ToastUtils.show("请选择收款方式")
                return@setOnClickListener
            }
            save()
        }
        // The limit fields filter emoji only. save sends their raw text, so an empty field goes
        // out as an empty string.
        findViewById<EditText>(R.id.et_pick_validity).filters =
            arrayOf(EmojiInputFilter())
        findViewById<EditText>(R.id.et_pick_after_sale_time).filters =
            arrayOf(EmojiInputFilter())
        findViewById<EditText>(R.id.et_delivery_validity).filters =
            arrayOf(EmojiInputFilter())
        // The fee price field also gets a FloorValueFilter configured with setDigits(2).
        findViewById<EditText>(R.id.et_short_cost).filters =
            arrayOf(EmojiInputFilter(), FloorValueFilter().setDigits(2))
        findViewById<EditText>(R.id.et_delivery_after_sale).filters =
            arrayOf(EmojiInputFilter())
    }

    /**
     * Tab taps scroll to a section and scroll changes pick the tab back, with isClick keeping the
     * two from overriding each other. The tab data is set last, after both listeners.
     */
    private fun initTabLayout() {
        findViewById<CommonTabLayout>(R.id.tb_type)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // Set before scrollTo so that the scroll callback this triggers is ignored and
                    // does not override the tab the user tapped.
                    isClick = true
                    // Position 3, or any other value above 2, maps to the other section.
                    val target = when (position) {
                        0 -> findViewById<LinearLayout>(R.id.ll_info)
                        1 -> findViewById<LinearLayout>(R.id.ll_order)
                        2 -> findViewById<LinearLayout>(R.id.ll_auth)
                        else -> findViewById<LinearLayout>(R.id.ll_other)
                    }
                    // NestedScrollView clamps the scroll to its range, so a section near the end
                    // may not reach the top of the viewport.
                    findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(0, target.top)
                    setTabLayoutAttr(position)
                }

                override fun onTabReselect(position: Int) {
                }
            })
        findViewById<NestedScrollView>(R.id.scroll_view)
            .setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                if (isClick) {
                    isClick = false
                    return@setOnScrollChangeListener
                }
                // One Rect is reused for all four checks. Each visible-rect call overwrites it
                // before its height is compared.
                val rect = Rect()
                val scrolledDown = scrollY - oldScrollY > 0 //返回true为下滑。false为上滑
                // A section counts as fully visible when its visible rectangle is at least as tall
                // as the view. A false return from the visible-rect call means none of it is on
                // screen.
                val isStore: Boolean =
                    if (findViewById<LinearLayout>(R.id.ll_info).getGlobalVisibleRect(rect)) {
                        rect.height() >= findViewById<LinearLayout>(R.id.ll_info).height
                    } else {
                        false
                    }//完全可见
                val isOrder: Boolean =
                    if (findViewById<LinearLayout>(R.id.ll_order).getGlobalVisibleRect(rect)) {
                        rect.height() >= findViewById<LinearLayout>(R.id.ll_order).height
                    } else {
                        false
                    }//完全可见
                val isVisit: Boolean = if (findViewById<LinearLayout>(R.id.ll_auth).getGlobalVisibleRect(rect)) {
                    rect.height() >= findViewById<LinearLayout>(R.id.ll_auth).height
                } else {
                    false
                }
                val isOther: Boolean =
                    if (findViewById<LinearLayout>(R.id.ll_other).getLocalVisibleRect(rect)) {
                        rect.height() >= findViewById<LinearLayout>(R.id.ll_other).height
                    } else {
                        false
                    }//完全可见
                // scrolledDown is true when scrollY grew, i.e. the content moved up. Scrolling that way
                // prefers the later sections (other, then access, then info), scrolling back
                // prefers the earlier ones (info, then access, then other). The order section, tab
                // 1, is the fallback when none of the others is fully visible.
                when (scrolledDown) {
                    true -> {//下滑
                        when {
                            isOther -> {//其他完全显示
                                setTabLayoutAttr(3)
                            }
                            isVisit -> {//访问权限完全显示
                                setTabLayoutAttr(2)
                            }
                            isStore -> {//店铺信息完全显示
                                setTabLayoutAttr(0)
                            }
                            else -> {
                                setTabLayoutAttr(1)
                            }
                        }
                    }
                    false -> {//上滑
                        when {
                            isStore -> {//店铺信息完全显示
                                setTabLayoutAttr(0)
                            }
                            isVisit -> {//访问权限完全显示
                                setTabLayoutAttr(2)
                            }
                            isOther -> {//其他完全显示
                                setTabLayoutAttr(3)
                            }
                            else -> {
                                setTabLayoutAttr(1)
                            }
                        }

                    }
                }
            }
        // The tab order must match the indexes used above: 0 info, 1 order, 2 access, 3 other.
        mTabEntities.add(TabEntity("店铺信息"))
        mTabEntities.add(TabEntity("订单设置"))
        mTabEntities.add(TabEntity("访问权限"))
        mTabEntities.add(TabEntity("其他设置"))
        findViewById<CommonTabLayout>(R.id.tb_type).setTabData(mTabEntities)
    }

    /**
     * 滚动到指定模块
     */
    fun scrollType() {
        // onLoad calls this after a successful load and also after an API error. The scroll is
        // posted so it runs after the pending layout pass, when section tops are known. Each
        // branch sets isClick so the resulting scroll callback keeps the chosen tab.
        if (intent.getStringExtra("type") == Type_order) {
            findViewById<NestedScrollView>(R.id.scroll_view).post {
                isClick = true
                findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(
                    0, findViewById<LinearLayout>(R.id.ll_order).top
                )

                findViewById<CommonTabLayout>(R.id.tb_type).currentTab = 1
                // Updating initPosition means the next setTabLayoutAttr call returns this title to
                // normal before bolding another one.
                initPosition = 1
                val tv = findViewById<CommonTabLayout>(R.id.tb_type)
                    .getTitleView(findViewById<CommonTabLayout>(R.id.tb_type).currentTab)
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            }
        }else if (intent.getStringExtra("type") == Type_auth) {
            findViewById<NestedScrollView>(R.id.scroll_view).post {
                isClick = true
                findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(
                    0, findViewById<LinearLayout>(R.id.ll_auth).top
                )

                findViewById<CommonTabLayout>(R.id.tb_type).currentTab = 2
                initPosition = 2
                val tv = findViewById<CommonTabLayout>(R.id.tb_type)
                    .getTitleView(findViewById<CommonTabLayout>(R.id.tb_type).currentTab)
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            }
        }else if (intent.getStringExtra("type") == Type_other) {
            findViewById<NestedScrollView>(R.id.scroll_view).post {
                isClick = true
                findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(
                    0, findViewById<LinearLayout>(R.id.ll_other).top
                )

                findViewById<CommonTabLayout>(R.id.tb_type).currentTab = 3
                initPosition = 3
                val tv = findViewById<CommonTabLayout>(R.id.tb_type)
                    .getTitleView(findViewById<CommonTabLayout>(R.id.tb_type).currentTab)
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            }
        }else {
            // A missing or unrecognized type lands here and opens the info section.
            findViewById<NestedScrollView>(R.id.scroll_view).post {
                isClick = true
                findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(
                    0, findViewById<LinearLayout>(R.id.ll_info).top
                )

                findViewById<CommonTabLayout>(R.id.tb_type).currentTab = 0
                initPosition = 0
                val tv = findViewById<CommonTabLayout>(R.id.tb_type)
                    .getTitleView(findViewById<CommonTabLayout>(R.id.tb_type).currentTab)
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            }
        }
    }

    /**
     * Moves the bold style from the tab at initPosition to position and selects that tab. For
     * example, going from 1 to 3: title 1 becomes normal, initPosition becomes 3, and tab 3 is
     * selected and bold. With the same position, it only re-applies bold.
     */
    private fun setTabLayoutAttr(position: Int) {
        if (initPosition != position) {
            val previousTitle = findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(initPosition)
            previousTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))//恢复
        }
        initPosition = position
        findViewById<CommonTabLayout>(R.id.tb_type).currentTab = initPosition
        val selectedTitle = findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(initPosition)
        selectedTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
    }

    fun onLoad() {
        // Loads the store detail. showProgressDialog supplies this activity as the context for the
        // observer's progress dialog.
        StoreService.getStoreDetail().compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy()).subscribe(object :
            HttpObserver<StoreDetailResult>() {
            override fun showProgressDialog(): Context {
                return this@StoreSettingActivity
            }

            override fun onSucceed(store: StoreDetailResult?) {
                // A null body leaves every field unfilled and skips scrollType.
                if (store != null) {
                    storeDetail = store
                    // The default store image serves as the placeholder and as the error image
                    // when the URL is null or fails to load.
                    Glide.with(activity).load(store.img?.url).placeholder(R.mipmap.ic_store_default)
                        .error(R.mipmap.ic_store_default)
                        .into(findViewById<RoundedImageView>(R.id.iv_avatar))
                    findViewById<EditText>(R.id.et_store_name).setText(store.name)
                    findViewById<EditText>(R.id.et_contacts).setText(store.person)
                    findViewById<EditText>(R.id.et_phone).setText(store.phone)
                    // Coordinates are copied both into lat and lon and into lat_lon. save reads
                    // them only from lat_lon.
                    if (!store.address.isNullOrEmpty()) {
                        addressBookEntity = CarServiceDeliverAddressEntity()
                        addressBookEntity!!.name = store.address_name
                        addressBookEntity!!.addr = store.address
                        addressBookEntity!!.lat = store.lat
                        addressBookEntity!!.lon = store.lon
                        val latLonEntity = LatLonEntity()
                        latLonEntity.lat = store.lat
                        latLonEntity.lon = store.lon
                        addressBookEntity!!.lat_lon = latLonEntity
                        addressBookEntity!!.city_name = store.city_name
                    } else {
                        addressBookEntity = null
                    }
                    // Shows the address name, or no text when the store has no address.
                    findViewById<TextView>(R.id.tv_address).text = addressBookEntity?.name
                    findViewById<EditText>(R.id.et_introduce).setText(store.descript)
                    // is_close_mention "0" checks the switch. If that changes its state, the
                    // listener from initView shows the option row.
                    findViewById<Switch>(R.id.sv_self_pick_storeProductDetailActivity).isChecked =
                        store.is_close_mention == "0"

                    // A limit equal to 0.0 is shown as an empty field rather than a number. The
                    // two after-sale limits below are formatted without this zero check.
                    if (NumberUtils.toDouble(store.instore_pickup_time_limit) == 0.0) {
                        findViewById<EditText>(R.id.et_pick_validity).setText("")
                    } else {
                        findViewById<EditText>(R.id.et_pick_validity).setText(
                            NumberUtils.toStringDecimal(store.instore_pickup_time_limit)
                        )
                    }
                    findViewById<EditText>(R.id.et_pick_after_sale_time).setText(
                        NumberUtils.toStringDecimal(
                            store.mention_return_limit
                        )
                    )
                    findViewById<Switch>(R.id.sv_delivery).isChecked =
                        store.is_close_delivery == "0"
                    if (NumberUtils.toDouble(store.logistics_timeliness) == 0.0) {
                        findViewById<EditText>(R.id.et_delivery_validity).setText("")
                    } else {
                        findViewById<EditText>(R.id.et_delivery_validity).setText(
                            NumberUtils.toStringDecimal(
                                store.logistics_timeliness
                            )
                        )
                    }

                    // The buyer-pays and short-haul flags use "1" for on, unlike the two close
                    // flags above.
                    findViewById<Switch>(R.id.sv_buyer_pay).isChecked =
                        store.is_buyer_responsible_for_shipping == "1"
                    findViewById<Switch>(R.id.sv_short_cost).isChecked =
                        store.is_open_short_haul_fee == "1"
                    // The stored price is shown as it is. On save, a weight-unit price is first
                    // passed through UnitUtils.getPriceWithUnit.
                    findViewById<EditText>(R.id.et_short_cost).setText(
                        NumberUtils.toStringDecimal(
                            store.short_haul_fee_per_unit
                        )
                    )
                    findViewById<RoundTextView>(R.id.tv_short_cost_unit).text =
                        if (store.short_haul_fee_unit == "0") {
                            "元/件"
                        } else {
                            "元/" + UnitUtils.getWeightUnit()
                        }
                    findViewById<EditText>(R.id.et_delivery_after_sale).setText(
                        NumberUtils.toStringDecimal(
                            store.deliver_return_limit
                        )
                    )

                    // Called after storeDetail is assigned, because both refresh methods read
                    // their state from it.
                    refreshStoreAuth()
                    findViewById<TextView>(R.id.tv_default_store).text = store.warehouse_name
                    refreshStoreOpenState()
                    // The hours text is replaced only when both ends are present; otherwise it
                    // keeps its layout default.
                    if (!store.business_hours_start.isNullOrEmpty() && !store.business_hours_end.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_open_only_time_between).text =
                            store.business_hours_start + "-" + store.business_hours_end
                    }
                    //扫码收款
                    findViewById<RoundLinearLayout>(R.id.ll_open_online_pay).visibility =
                        if (store.is_open_online_payment_service == "0") View.VISIBLE else View.GONE
                    // The online checkbox is enabled only when is_open_online_payment_service is
                    // "1". When that flag is "0", the apply row above is shown instead.
                    findViewById<CheckBox>(R.id.cb_pay_online).isEnabled =
                        store.is_open_online_payment_service == "1"
                    findViewById<CheckBox>(R.id.cb_pay_online).isChecked =
                        store.is_open_online_payment == "1"
                    findViewById<CheckBox>(R.id.cb_pay_offline).isChecked =
                        store.is_open_on_site_payment == "1"
                    // Runs last, so the views are filled before the posted scroll measures section
                    // offsets.
                    scrollType()
                }
            }

            override fun onApiException(
                context: Context?, code: Int?, errMsg: String?, data: StoreDetailResult?
            ) {
                super.onApiException(context, code, errMsg, data)
                // On an API error the fields stay unfilled, but the screen still scrolls to the
                // requested section.
                scrollType()
            }
        })
    }

    /**
     * Marks only the option matching store_access with the selected icon. With storeDetail null or
     * any other value, all three options show as unselected.
     */
    fun refreshStoreAuth() {
        findViewById<TextView>(R.id.tv_visit_auth_all).setCompoundDrawablesWithIntrinsicBounds(
            if (storeDetail?.store_access == "0") R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01,
            0,
            0,
            0
        )
        findViewById<TextView>(R.id.tv_visit_auth_only_login).setCompoundDrawablesWithIntrinsicBounds(
            if (storeDetail?.store_access == "1") R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01,
            0,
            0,
            0
        )
        findViewById<TextView>(R.id.tv_visit_auth_only_system).setCompoundDrawablesWithIntrinsicBounds(
            if (storeDetail?.store_access == "2") R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01,
            0,
            0,
            0
        )
    }

    /**
     * Draws the same kind of radio icons for is_24_hours. The hours row is visible only for "0",
     * so a null storeDetail hides it.
     */
    fun refreshStoreOpenState() {
        findViewById<TextView>(R.id.tv_open_all_day).setCompoundDrawablesWithIntrinsicBounds(
            if (storeDetail?.is_24_hours == "1") R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01,
            0,
            0,
            0
        )
        findViewById<TextView>(R.id.tv_open_only_time).setCompoundDrawablesWithIntrinsicBounds(
            if (storeDetail?.is_24_hours == "0") R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01,
            0,
            0,
            0
        )
        findViewById<LinearLayout>(R.id.ll_open_only_time_between).visibility =
            if (storeDetail?.is_24_hours == "0") View.VISIBLE else View.GONE
    }

    /**
     * Builds the request from two sources. Texts and switches come from the views, while access,
     * warehouse, hours and fee unit come from storeDetail as changed by the handlers. Contacts,
     * phone and introduction are set only when they are not blank after trimming, but the
     * untrimmed text is what gets sent.
     */
    fun save() {
        val param = StoreDetailReq()
        param.id = storeDetail?.id

        // A newly uploaded image wins. Otherwise the existing image filename is sent, or null if
        // the store has none.
        if (!uploadImageList.isEmpty()) {
            param.title_img = uploadImageList[0].filename
        } else {
            param.title_img = storeDetail?.img?.filename
        }
        param.name = findViewById<EditText>(R.id.et_store_name).text.toString()

        if (findViewById<EditText>(R.id.et_contacts).text.toString().trim().isNotEmpty()) {
            param.person = findViewById<EditText>(R.id.et_contacts).text.toString()
        }

        if (findViewById<EditText>(R.id.et_phone).text.toString().trim().isNotEmpty()) {
            param.phone = findViewById<EditText>(R.id.et_phone).text.toString()
        }

        // Address fields are sent only when addr is not empty, and lat and lon are taken from
        // lat_lon.
        if (!addressBookEntity?.addr.isNullOrEmpty()) {
            param.address_name = addressBookEntity?.name
            param.address = addressBookEntity?.addr
            param.lat = addressBookEntity?.lat_lon?.lat
            param.lon = addressBookEntity?.lat_lon?.lon
            param.city_name = addressBookEntity?.city_name
        }

        if (findViewById<EditText>(R.id.et_introduce).text.toString().trim().isNotEmpty()) {
            param.descript = findViewById<EditText>(R.id.et_introduce).text.toString()
        }
        // Switch-to-flag mappings mirror onLoad: on becomes "0" for the two close flags and "1"
        // for buyer-pays and the short-haul fee.
        param.is_close_mention =
            if (findViewById<Switch>(R.id.sv_self_pick_storeProductDetailActivity).isChecked) "0" else "1"
        // Limits are sent as typed, so a field that onLoad left empty for a zero limit is sent as
        // an empty string.
        param.instore_pickup_time_limit =
            findViewById<EditText>(R.id.et_pick_validity).text.toString()
        param.mention_return_limit =
            findViewById<EditText>(R.id.et_pick_after_sale_time).text.toString()
        param.is_close_delivery =
            if (findViewById<Switch>(R.id.sv_delivery).isChecked) "0" else "1"
        param.logistics_timeliness =
            findViewById<EditText>(R.id.et_delivery_validity).text.toString()
        param.is_buyer_responsible_for_shipping =
            if (findViewById<Switch>(R.id.sv_buyer_pay).isChecked) "1" else "0"
        param.is_open_short_haul_fee =
            if (findViewById<Switch>(R.id.sv_short_cost).isChecked) "1" else "0"
        param.short_haul_fee_unit = storeDetail?.short_haul_fee_unit
        // For unit "0" the typed price is only formatted. For any other unit, including null, it
        // first goes through UnitUtils.getPriceWithUnit. An empty field sends "" in both cases,
        // which the confirm check allows only while the fee switch is off.
        if (storeDetail?.short_haul_fee_unit == "0") {
            param.short_haul_fee_per_unit =
                if (findViewById<EditText>(R.id.et_short_cost).text.toString()
                        .isNotEmpty()
                ) NumberUtils.toStringDecimal(findViewById<EditText>(R.id.et_short_cost).text.toString()) else ""
        } else {
            param.short_haul_fee_per_unit =
                if (findViewById<EditText>(R.id.et_short_cost).text?.isNotEmpty() == true) NumberUtils.toStringDecimal(
                    UnitUtils.getPriceWithUnit(findViewById<EditText>(R.id.et_short_cost).text.toString())
                ) else ""
        }

        param.deliver_return_limit =
            findViewById<EditText>(R.id.et_delivery_after_sale).text.toString()

        param.store_access = storeDetail?.store_access
        param.warehouse_id = storeDetail?.warehouse_id
        param.is_24_hours = storeDetail?.is_24_hours
        param.business_hours_start = storeDetail?.business_hours_start
        param.business_hours_end = storeDetail?.business_hours_end
        //扫码收款
        param.is_open_online_payment =
            if (findViewById<CheckBox>(R.id.cb_pay_online).isChecked) "1" else "0"
        param.is_open_on_site_payment =
            if (findViewById<CheckBox>(R.id.cb_pay_offline).isChecked) "1" else "0"

        // On success the screen finishes and a StoreDetailChangeEvent is posted on the default
        // EventBus. Nothing here handles failure, so the screen stays open with the user's edits.
        StoreService.saveStore(param).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(data: Any?) {
                    finish()
                    EventBus.getDefault().post(StoreDetailChangeEvent())
                }
            })
    }

    //上传头像
    fun uploadImageData(position: Int, imagePath: String) {
        // Uploads the picked file with the "product" argument. The preview changes only after the
        // upload succeeds.
        val file = File(imagePath)
        // A missing file stops here with a toast, and no request is sent.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.storeImage(
            file, "product"
        ).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>>() {
                override fun onSucceed(data: Map<String, String>?) {
                    // A null response is ignored, so the previous image and upload list stay as
                    // they were.
                    if (null == data) {
                        return
                    }
                    val uploadImageEntity = UploadImageEntity()
                    uploadImageEntity.path = data["url"]    //这里存入上传成功后的图片地址
                    uploadImageEntity.url = data["url"]
                    uploadImageEntity.localPath = UploadImageUtils.getImagePrimaryPath(
                        selectImage, position
                    )//这里存入原本的本地图片地址
                    // save sends this filename as title_img. A missing filename key becomes an
                    // empty string.
                    uploadImageEntity.filename = data["filename"] ?: ""
                    // Clearing first keeps only the latest upload, so save uses the most recent
                    // image.
                    uploadImageList.clear()
                    uploadImageList.add(uploadImageEntity)
                    // The preview loads the local file, not the uploaded URL.
                    Glide.with(this@StoreSettingActivity).load(uploadImageEntity.localPath)
                        .into(findViewById<RoundedImageView>(R.id.iv_avatar))
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    ToastUtils.show("上传失败")
                }
            })
    }

    private fun showCreateSucceedDialog() {
        val dialog = StoreCreateSucceedDialog.newInstance()
        dialog.show(this.supportFragmentManager, "common")
        dialog.setOnClickListener(object : StoreCreateSucceedDialog.OnClickListener {
            override fun onConfirm() {
                StoreProductManageActivity.star(this@StoreSettingActivity)
                dialog.dismiss()
            }

        })
        dialog.setOnDismissListener(object : StoreCreateSucceedDialog.OnDismissListener {
            override fun onDismiss() {
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                // 结果回调
                val list = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
                // Only the first selected item is uploaded, as position 0. An empty list keeps the
                // current image.
                if (list.isNotEmpty() && list.size > 0) {
                    selectImage.clear()
                    selectImage.addAll(list)
                    uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
                }
            }
            // Request codes 4611 and 4612 are handled the same way: with RESULT_OK and a non-null
            // intent, the returned address replaces addressBookEntity and its name is shown. save
            // sends it later.
            4611 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    addressBookEntity =
                        data.getSerializableExtra("addressBookEntity") as CarServiceDeliverAddressEntity
                    findViewById<TextView>(R.id.tv_address).text =
                        addressBookEntity?.name
                }
            }
            4612 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    addressBookEntity =
                        data.getSerializableExtra("addressBookEntity") as CarServiceDeliverAddressEntity
                    findViewById<TextView>(R.id.tv_address).text =
                        addressBookEntity?.name
                }
            }
            4097 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    run {
                        // Only warehouse_id in storeDetail and the label change. save sends the id
                        // with the rest of the form.
                        val warehouse: Warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                        storeDetail?.warehouse_id = warehouse.warehouse_id
                        findViewById<TextView>(R.id.tv_default_store).text = warehouse.name
                    }
                }
            }
        }
    }
}
