/*
 * Screen for entering a new account-log record of one of five kinds held in `state`: income,
 * expense, supplier settlement, agent-sell booking and agent-sell fee. The radio strip sets
 * `state`, and every switch goes through `setRadioButtonSwitchAttr`, which shows only the rows
 * that kind needs and calls `setClear` to wipe everything entered so far. Picker screens and the
 * payment-item editor return through `onActivityResult` by request code and fill the ids and
 * labels that saving reads. Photos picked from the gallery are uploaded one after another into
 * `uploadImageList`. The save buttons run `checkData` and then `save`, which builds
 * `AccountLogAddParams` in a shape and endpoint chosen by `state`.
 */
package cn.solsarex.android.saas.sales.ui.module.accountlog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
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
import cn.solsarex.android.saas.sales.entity.AccountLogAddEntity
import cn.solsarex.android.saas.sales.entity.AccountLogAddParams
import cn.solsarex.android.saas.sales.entity.AccountLogDetail
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.service.AccountLogService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.client_sell.ClientSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.SupplierListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.widget.AccountLogAddAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnQueryFilterListener
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.rxjava3.core.Flowable

import java.io.File

/**
 * des: 流水新增
 */
class AccountLogAddNewActivity : ToolbarActivity() {
    companion object {
        /**
         * Opens the screen for a result with request code 4376 and only a `state` extra;
         * `initView` falls back to "2" when the value is missing or not one of "1" to "5".
         */
        fun start(context: Activity, state: String?) {
            val intent = Intent(context, AccountLogAddNewActivity::class.java)
            intent.putExtra("state", state)
            context.startActivityForResult(intent, 4376)
        }

        /**
         * Same launch, but it also passes an `AccountLogDetail`. Because `onCreate` sees that
         * extra, it calls `copyUpdateView` to prefill the form from the detail.
         */
        fun start(context: Activity, state: String?, logShowDetail: AccountLogDetail?) {
            val intent = Intent(context, AccountLogAddNewActivity::class.java)
            intent.putExtra("state", state)
            intent.putExtra("logShowDetail", logShowDetail)
            context.startActivityForResult(intent, 4376)
        }

        /**
         * Launch used to add costs to one agent-sell batch. The owner and container extras are
         * only read when `state` is "4" and the "agent_sell_id" extra is present.
         * `isAgentSettleDetail` is checked after a plain save to decide between returning
         * RESULT_OK and opening the log list.
         */
        fun start(
            context: Activity, state: String?, isAgentSettleDetail: Boolean,
            container_no: String?, agent_sell_id: String?, owner_name: String?, owner_id: String?
        ) {
            val intent = Intent(context, AccountLogAddNewActivity::class.java)
            intent.putExtra("state", state)
            intent.putExtra("isAgentSettleDetail", isAgentSettleDetail)
            intent.putExtra("container_no", container_no)
            intent.putExtra("agent_sell_id", agent_sell_id)
            intent.putExtra("owner_name", owner_name)
            intent.putExtra("owner_id", owner_id)
            context.startActivityForResult(intent, 4376)
        }
    }

    /**
     * Holds the payment items shown in the list. It starts with no data, and its `type` is kept in
     * step with `state` so that rows render for the current kind.
     */
    private val accountLogAddAdapter: AccountLogAddAdapter by lazy {
        AccountLogAddAdapter(null)
    }
    /**
     * Always one of "1" to "5" after `initView`. It decides which rows are visible, what
     * `checkData` requires and which branch `save` takes.
     */
    private var state: String? = "2"// 账户类型 1:收入;2:支出;3:供应商结算;4:代卖预约单;5:代卖预约单费用
    private var shopId: String? = null //门店ID

    //交易对象类型 0:无交易对象 1:供应商 2:客户 3:货主 6:代卖商
    private var dealObjectId: String? = null
    /**
     * Position picked in the trade-object dialog, which is not the same as `dealObjectId`. It is
     * the preselected row the next time the dialog opens, and `copyUpdateView` derives it back
     * from an id.
     */
    private var dealObjDialogSelectIndex = 0
    private var dealUserId: String? = null //交易对象对应的用户ID

    private var batchNumber: String? = null //批次号
    private var agentSellId: String? = null //代卖ID
    private var ownerId: String? = null
    private var ownerName: String? = null
    private var containerNo: String? = null

    /**
     * Images already uploaded, or loaded from a detail. Their `url` and `filename` are what `save`
     * sends as vouchers, and the count limits how many more can be picked, three in total.
     */
    var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()
    var uploadImageAdapter: UploadImageCommonAdapter? = null
    /**
     * The latest gallery selection. Uploads walk it by index, so positions in it must stay aligned
     * with the upload chain.
     */
    var selectImage = ArrayList<LocalMedia>()

    /**
     * Read once when the activity object is created. It decides whether the agent-seller entry
     * appears in the trade-object dialog, which shifts the indices of later entries.
     */
    private val isClientSet = SpUtils.getString("sp_client_set") == "1" //是否开启代卖
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `initView` must run before `copyUpdateView`, because `initView` calls `setClear` through
        // `setRadioButtonSwitchAttr` and would otherwise wipe the copied values.
        setContentView(R.layout.activity_account_log_add_new)
        initView()
        if (intent.hasExtra("logShowDetail")) {
            copyUpdateView()
            // Removed after the prefill so that nothing reading this intent later sees the detail
            // again.
            intent.removeExtra("logShowDetail")
        }
    }

    private fun initView() {
        setToolbarContainer(LayoutInflater.from(this).inflate(R.layout.layout_toolbar_account_log_add, null))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        //结算
        findViewById<TextView>(R.id.iv_settle_accounts).setOnClickListener { PaymentListActivity.start(activity, 2) }
        //历史
        findViewById<TextView>(R.id.tv_history).setOnClickListener {
            val intent = Intent(activity, AccountLogListActivity::class.java)
            startActivity(intent)
        }
        //标题字体
        SpanUtil.setTextColorSpan(
            findViewById<TextView>(R.id.tv_batch_number_label),
            ContextCompat.getColor(this, R.color.color_ff0000), "*"
        )
        SpanUtil.setTextColorSpan(
            findViewById<TextView>(R.id.tv_owner_label),
            ContextCompat.getColor(this, R.color.color_ff0000), "*"
        )
        //备注
        findViewById<EditText>(R.id.et_note).filters = arrayOf(
            InputFilter.LengthFilter(100), EmojiInputFilter()
        )

        //流水类型导航栏
        state = intent.getStringExtra("state")?.takeIf { it in listOf("1", "2", "3", "4", "5") } ?: "2"
        // Runs before the tab is checked and before the change listener exists. It lays out the
        // rows for the starting kind and clears the form, so values read from extras afterwards
        // are kept.
        setRadioButtonSwitchAttr()
        if (state != null) {
            when (state) {
                "1" -> findViewById<RadioGroup>(R.id.rg_account_log).check(R.id.rb_account_log_get)
                "2" -> findViewById<RadioGroup>(R.id.rg_account_log).check(R.id.rb_account_log_pay)
                "3" -> findViewById<RadioGroup>(R.id.rg_account_log).check(R.id.rb_account_log_pay_buy)
                "4" -> {
                    // The listener is attached further down, so this `check` neither scrolls nor
                    // clears. That is why the owner and batch values read just below survive.
                    findViewById<RadioGroup>(R.id.rg_account_log).check(R.id.rb_account_log_other)
                    //代卖详情添加费用
                    if (intent.hasExtra("agent_sell_id")) {
                        ownerId = intent.getStringExtra("owner_id")
                        ownerName = intent.getStringExtra("owner_name")
                        containerNo = intent.getStringExtra("container_no")
                        agentSellId = intent.getStringExtra("agent_sell_id")
                        findViewById<TextView>(R.id.tv_owner).text = "$ownerName  $containerNo"
                        // Posted so the scroll runs after layout, when the button's `right` edge
                        // has a real value. The strip is moved far enough to bring the agent-sell
                        // tab into view.
                        findViewById<HorizontalScrollView>(R.id.scrollview)
                            .post {
                                findViewById<HorizontalScrollView>(R.id.scrollview)
                                    .scrollTo(findViewById<RadioButton>(R.id.rb_account_log_other).right, 0)
                            }
                        // Removed so the agent-sell values are taken from the launch intent only
                        // once.
                        intent.removeExtra("agent_sell_id")
                    }
                }
                "5" -> findViewById<RadioGroup>(R.id.rg_account_log).check(R.id.rb_agent_fee)
                else -> findViewById<RadioGroup>(R.id.rg_account_log).check(R.id.rb_account_log_pay)
            }
        } else {
            findViewById<RadioGroup>(R.id.rg_account_log).check(R.id.rb_account_log_pay)
        }
        val defaultDisplay = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        defaultDisplay.getMetrics(outMetrics)
        // Half the display width in pixels, used by the tab listener to centre the tapped tab.
        val screenHalf = defaultDisplay.width / 2
        val rb_agent_fee = findViewById<RadioButton>(R.id.rb_agent_fee)
        // The agent-fee tab is hidden unless the setting is on, so state "5" can only be reached
        // from the launch extra while it is hidden.
        rb_agent_fee.visibility = if (SystemSettingsUtils.isOpenAgentFee()) View.VISIBLE else View.GONE
        findViewById<RadioGroup>(R.id.rg_account_log).setOnCheckedChangeListener { group, checkedId ->
            val scrollX = findViewById<HorizontalScrollView>(R.id.scrollview).scrollX
            // dx is the checked button's left edge relative to the visible strip. Scrolling by dx -
            // screenHalf brings that edge to mid-screen. For example, with left 900, scrollX 200
            // and screenHalf 540, dx is 700 and the strip scrolls by 160. The last tab is simply
            // pushed a further half screen.
            val dx = group.findViewById<RadioButton>(checkedId).left - scrollX
            if (checkedId == R.id.rb_account_log_other) findViewById<HorizontalScrollView>(R.id.scrollview)
                .smoothScrollBy(screenHalf, 0)
            else findViewById<HorizontalScrollView>(R.id.scrollview).smoothScrollBy(dx - screenHalf, 0)
            // `state` must be updated before `setRadioButtonSwitchAttr` reads it. Switching tabs
            // clears every entered value, the item list and the images.
            when (checkedId) {
                R.id.rb_account_log_get -> this@AccountLogAddNewActivity.state = "1" // 收
                R.id.rb_account_log_pay -> this@AccountLogAddNewActivity.state = "2"  // 支
                R.id.rb_account_log_pay_buy -> this@AccountLogAddNewActivity.state = "3" //供应商结算
                R.id.rb_account_log_other -> this@AccountLogAddNewActivity.state = "4"  //代卖预约单
                R.id.rb_agent_fee -> this@AccountLogAddNewActivity.state = "5"  //代卖费用
            }
            setRadioButtonSwitchAttr()
        }

        //日期
        shopId = SpUtils.getString("sp_shop_id")
        // Defaults to the stored trading date. `setClear` resets it to the same value.
        findViewById<TextView>(R.id.tv_date).text = SpUtils.getString("sp_tdate")
        findViewById<RoundLinearLayout>(R.id.ll_date).setOnClickListener {
            // The picker opens at the date currently shown, and the chosen string is written
            // straight back into the label that `save` sends as `tdate`.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    findViewById<TextView>(R.id.tv_date).text = date
                }
            }, findViewById<TextView>(R.id.tv_date).text.toString())
        }
        //交易对象
        findViewById<RoundLinearLayout>(R.id.ll_deal_object).setOnClickListener {
            showDealObjDialog()
        }
        //交易用户
        findViewById<RoundLinearLayout>(R.id.ll_deal_user).setOnClickListener {
            // A null id means "全部" was chosen or nothing has been picked yet. Both that case and
            // "0" (no trade object) ask the user to choose a trade object first.
            if (TextUtils.isEmpty(dealObjectId)) {
                ToastUtils.show("请先选择交易对象！")
                return@setOnClickListener
            }
            // Each trade-object id opens its own picker. The picked id and name come back through
            // `onActivityResult` into `dealUserId` and the user label.
            when (dealObjectId) {
                "0" -> ToastUtils.show("请先选择交易对象！")
                "1" -> SupplierListActivity.start(this)
                "2" -> CustomerListActivity.start(this, true)
                "3" -> OwnerSelectActivity.start(this)
                "6" -> {
                    val intent = Intent(this, ClientSelectActivity::class.java)
                    this@AccountLogAddNewActivity.startActivityForResult(intent, 4372)
                }
                else -> {}
            }
        }

        //关联批次号
        findViewById<RoundLinearLayout>(R.id.ll_batch_number).setOnClickListener {
            BatchInfoListActivity.start(this.activity, true, 1)
        }

        //选择货主
        findViewById<RoundLinearLayout>(R.id.ll_owner).setOnClickListener {
            OwnerAgentBatchListSelectActivity.start(this, this.ownerId, this.ownerName, this.agentSellId, this.containerNo)
        }

        //添加流水
        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            // Hands the current items to the editor screen together with the kind and the shop.
            // The adapter data is cast to `ArrayList` for the call.
            AccountLogPaymentAddActivity.start(this, this.state, this.shopId, this.accountLogAddAdapter.data as java.util.ArrayList<AccountLogAddEntity>)
        }

        //收支明细
        findViewById<RecyclerView>(R.id.rcy_account_log).layoutManager = LinearLayoutManager(this)
        // The type is set before the adapter is attached, so the first rows already render for the
        // starting kind.
        accountLogAddAdapter.type = this.state
        findViewById<RecyclerView>(R.id.rcy_account_log).adapter = accountLogAddAdapter

        //图片
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        findViewById<RecyclerView>(R.id.rcy_image).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rcy_image).adapter = uploadImageAdapter
        // Only the delete and add child views forward taps to the listener below.
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_del, R.id.iv_other_add)
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_other_add) {
                showPermissionDialog()
            } else if (view.id == R.id.iv_del) {
                // Only the uploaded list loses the entry; `selectImage` keeps the last gallery
                // pick unchanged.
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        // Tapping an image previews it among all entries that have a path. Entries without a path
        // are skipped, so the tapped position only maps correctly when none before it were
        // skipped. The size check stops positions past the end.
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val images = ArrayList<LocalMedia>()
            for (item in this.uploadImageList) {
                if (item.path.isNullOrEmpty()) continue
                val media = LocalMedia()
                media.path = item.path
                images.add(media)
            }
            if (position < images.size) {
                PictureSelector.create(this)
                    .openPreview().setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, images)
            }
        }

        // 存草稿
        findViewById<AppCompatButton>(R.id.btn_draft).setOnClickListener {
            // Rapid repeat taps are ignored so that one tap does not submit twice.
            if (ClickUtils.isFastDoubleClick())
                return@setOnClickListener
            if (checkData()) {
                // Saves as a draft. The server state becomes "3", and on success the app goes to
                // the payment list.
                save(true)
            }
        }
        // 保存再录
        findViewById<TextView>(R.id.tv_save_again).setOnClickListener {
            if (ClickUtils.isFastDoubleClick())
                return@setOnClickListener
            if (checkData()) {
                // Saves and stays. On success it sets RESULT_OK and clears the form for another
                // entry of the same kind.
                save(false, true)
            }
        }
        //保存
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            if (ClickUtils.isFastDoubleClick())
                return@setOnClickListener
            if (checkData()) {
                save()
            }
        }
    }


    /**
     * 控制页面底部的日期、交易对象、批次号等
     */
    private fun setRadioButtonSwitchAttr() {
        // The label reads income category only for "1". Every other kind, supplier settlement and
        // agent-sell included, shows the expense wording.
        findViewById<TextView>(R.id.tv_type_label).text = (if ("1" == state) "收入" else "支出") + "类别"
        // Date, trade object, trade user, images, the draft button and the divider are only shown
        // for income and expense. The batch row is only for "3", and the owner row only for "4"
        // and "5".
        findViewById<RoundLinearLayout>(R.id.ll_date).visibility =
            if ("2" == state || "1" == state) View.VISIBLE else View.GONE
        findViewById<RoundLinearLayout>(R.id.ll_deal_object).visibility =
            if ("2" == state || "1" == state) View.VISIBLE else View.GONE
        findViewById<RoundLinearLayout>(R.id.ll_deal_user).visibility =
            if ("2" == state || "1" == state) View.VISIBLE else View.GONE
        findViewById<RoundLinearLayout>(R.id.ll_batch_number).visibility =
            if ("3" == state) View.VISIBLE else View.GONE
        findViewById<RoundLinearLayout>(R.id.ll_owner).visibility =
            if ("4" == state || "5" == state) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_expand_status).visibility =
            if ("3" == state || "4" == state || "5" == state) View.VISIBLE else View.GONE
        findViewById<RoundLinearLayout>(R.id.ll_img).visibility =
            if ("2" == state || "1" == state) View.VISIBLE else View.GONE
        findViewById<AppCompatButton>(R.id.btn_draft).visibility =
            if ("2" == state || "1" == state) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_one).visibility =
            if ("2" == state || "1" == state) View.VISIBLE else View.GONE
        // The adapter type has to follow `state` here, because `initView` sets it only once.
        accountLogAddAdapter.type = this.state
        // Every kind change ends in a full reset, so values from the previous tab never reach
        // `save`.
        setClear()
    }

    /**
     * 切换步骤时的数据初始化
     */
    private fun setClear() {
        findViewById<TextView>(R.id.tv_date).text = SpUtils.getString("sp_tdate")
        // The dialog index goes back to 0 together with the id, so the next open preselects "全部",
        // which matches the cleared object.
        dealObjectId = null
        findViewById<TextView>(R.id.tv_deal_object).text = null
        dealObjDialogSelectIndex = 0
        dealUserId = null
        findViewById<TextView>(R.id.tv_deal_user).text = null
        batchNumber = null
        findViewById<TextView>(R.id.tv_batch_number).text = null
        ownerId = null
        ownerName = null
        containerNo = null
        agentSellId = null
        findViewById<TextView>(R.id.tv_owner).text = null
        findViewById<EditText>(R.id.et_note).text = null
        // Clearing the items also hides the total through `setAdapterAttr`.
        accountLogAddAdapter.setNewData(null)
        setAdapterAttr()
        uploadImageList.clear()
        // During the first call from `initView` the image adapter is not built yet, so the safe
        // call skips the refresh.
        uploadImageAdapter?.notifyDataSetChanged()
    }

    /**
     * 设置列表size
     */
    private fun setAdapterAttr() {
        // Shows the total when there are items. For example, amounts "10.5" and "4" are read as
        // doubles, summed to 14.5, and then formatted by `NumberUtils`.
        if (accountLogAddAdapter.data != null && accountLogAddAdapter.data.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_total).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_total_amount).text = NumberUtils.toStringDecimal(
                accountLogAddAdapter.data.sumOf { NumberUtils.toDouble(it.amount) }
            )
        } else {
            findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_total).visibility = View.GONE
        }
    }

    /**
     * 选择交易对象
     */
    private fun showDealObjDialog() {
        // The list is built in the same order the index mapping below expects. "代卖商" is only added
        // when agent selling is on, which moves "无交易对象" from index 4 to index 5.
        val items: MutableList<String> = ArrayList()
        items.add("全部")
        items.add("供应商")
        items.add("客户")
        items.add("货主")
        if (isClientSet)
            items.add("代卖商")
        items.add("无交易对象")

        MaterialDialog.Builder(this)
            .items(items)
            .itemsCallbackSingleChoice(dealObjDialogSelectIndex) { _, _, which, text ->
                dealObjDialogSelectIndex = which
                findViewById<TextView>(R.id.tv_deal_object).text = text
                // Maps the dialog index to the server trade-object id. With agent selling on,
                // index 4 gives "6" and index 5 gives "0". With it off, index 4 gives "0". Index
                // 0, "全部", gives null.
                val dealObjectId = when (which) {
                    0 -> null
                    1 -> "1"
                    2 -> "2"
                    3 -> "3"
                    4 -> if (isClientSet) "6" else "0"
                    5 -> "0"
                    else -> null
                }
                this.dealObjectId = dealObjectId
                // A new object type makes the earlier user invalid, so the user is dropped
                // whenever a choice is made.
                dealUserId = null
                findViewById<TextView>(R.id.tv_deal_user).text = null
                // Returning true lets the single-choice dialog close on selection.
                true
            }.show()
    }

    /**
     * file上传图片
     */
    private fun uploadImageData(position: Int) {
        // Uploads the file for one entry of `selectImage`, picked through `getImagePath`. A
        // missing file shows a toast and stops the chain here, so later picks are not uploaded.
        val imagePath = getImagePath(position)
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.show("文件不存在，请修改文件路径")
            return
        }
        uploadImageData(position, file)
    }

    /**
     * file上传图片
     */
    private fun uploadImageData(position: Int, file: File) {
        // Sends one file under the "accountLog" tag. `bindUntilDestroy` ties the request to this
        // screen, and the result goes to `returnUploadImageData` with the same position.
        UploadService.image(file, "accountLog").compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>?>() {
                override fun onBefore() {
                    super.onBefore()
                    ToastUtils.showShort("正在上传...")
                }

                override fun onSucceed(stringStringMap: Map<String, String>?) {
                    ToastUtils.showShort("上传成功")
                    // A null map skips the callback, so the chain stops without a toast about the
                    // missing data.
                    stringStringMap?.let { returnUploadImageData(true, position, it) }
                }

                override fun onFailed(e: Throwable, errMsg: String?) {
                    ToastUtils.showShort("上传失败")
                    returnUploadImageData(false, position, null)
                }
            })
    }

    /**
     * 处理图片返回值
     */
    private fun returnUploadImageData(isSuccess: Boolean, position: Int, t: Map<String, String>?) {
        // On success the server URL becomes both the preview path and the saved url, and the local
        // path is kept for reference. The next position is only uploaded after this one finishes,
        // so the list keeps the order of the pick. With three picks, 0 starts 1 and 1 starts 2,
        // then 3 is not less than the size, so it stops.
        if (isSuccess) {
            t?.let {
                val item = UploadImageEntity()
                item.path = it["url"]
                item.url = it["url"]
                item.localPath = getImagePrimaryPath(position)
                item.filename = it["filename"] ?: ""
                uploadImageList.add(item)
                uploadImageAdapter?.notifyDataSetChanged()
                if (selectImage.size > position + 1) {
                    uploadImageData(position + 1)
                }
            }
        } else {
            // On failure the failed entry is removed from `selectImage` and no further upload is
            // started. The bounds check guards against an index that is no longer there.
            if (selectImage.isNotEmpty() && selectImage.size - 1 >= position) {
                selectImage.removeAt(position)
            }
        }
    }

    /**
     * 获取图片地址
     */
    private fun getImagePath(position: Int): String {
        // Prefers the compressed file, then the cropped one, then the original.
        val image = selectImage[position]
        return if (image.isCompressed) {
            image.compressPath
        } else if (image.isCut) {
            image.cutPath
        } else {
            image.path
        }
    }

    /**
     * 获取图片原始地址
     */
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    // 读取文件权限检测
    private fun showPermissionDialog() {
        // The explanation dialog is only shown until the user has once granted access, which is
        // recorded by `judgePermission`.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            judgePermission()
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    // Only the dialog's confirm type 2 goes on to request permissions; anything
                    // else leaves the picker closed.
                    if (type == 2) {
                        judgePermission()
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    // 申请权限后打开相册
    private fun judgePermission() {
        // At most three vouchers in total, so the picker allows three minus those already present.
        // For example, with one uploaded image the picker allows two.
        val maxNum = if (uploadImageList.isNullOrEmpty() || uploadImageList.size <= 0) 3 else 3 - uploadImageList.size
        // Storage and camera are requested together, and the gallery opens only if both are
        // granted. The result comes back to `onActivityResult` under request code 188.
        RxPermissions(this).request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ).subscribe { granted ->
            if (granted) {
                // 已经获取权限
                SpUtils.put("sp_is_album_permission_agree", true)
                // 打开相册，多选图片
                PictureSelector.create(activity)
                    .openGallery(1)
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setCompressEngine(ImageFileCompressEngine())
                    .setSandboxFileEngine(MeSandboxFileEngine())
                    .isPageSyncAlbumCount(true)
                    .setQueryFilterListener(OnQueryFilterListener { media: LocalMedia? ->
                        false
                    })
                    .setSelectionMode(2)
                    .isDisplayCamera(true)
                    .isPreviewImage(true)
                    .setMaxSelectNum(maxNum)
                    .forResult(188)
            } else {
                ToastUtils.show("读取内存卡权限被拒绝")
            }
        }
    }

    /**
     * With no arguments this is a plain save. The request is only sent when a branch below built
     * one.
     */
    private fun save(isDraft: Boolean = false, isAgain: Boolean = false) {
        val params = AccountLogAddParams()
        params.note = findViewById<EditText>(R.id.et_note).text.toString()
        var observable: Flowable<ResponseData<Any>>? = null
        // Income and expense carry the object, user, date and images at the top level. The draft
        // flag turns into server state "3", otherwise "0".
        if (state == "2" || state == "1") { //账款
            params.type = state
            params.shop_id = shopId
            params.deal_user_type = dealObjectId
            params.deal_user_id = dealUserId
            params.tdate = findViewById<TextView>(R.id.tv_date).text.toString()
            params.state = if (isDraft) "3" else "0"
            val paymentList: ArrayList<AccountLogAddEntity> = ArrayList()
            for (obj in this.accountLogAddAdapter.data) {
                val item = AccountLogAddEntity()
                item.payment_type = obj.payment_type
                item.account_id = obj.account_id
                // Amounts are normalised through `NumberUtils` before sending, both here and in
                // the other branches.
                item.amount = NumberUtils.toStringDecimal(obj.amount)
                paymentList.add(item)
            }
            params.payment_data = paymentList
            // Only `filename` and `url` are sent for each image; the local and preview paths stay
            // on the device.
            if (uploadImageList.isNotEmpty()) {
                val uploadImageList1: ArrayList<UploadImageEntity> = ArrayList()
                for (obj in this.uploadImageList) {
                    val item = UploadImageEntity()
                    item.filename = obj.filename
                    item.url = obj.url
                    uploadImageList1.add(item)
                }
                params.voucher_image = uploadImageList1
            }

            observable = AccountLogService.save(params)
        } else if (state == "3") { //供应商结算
            params.batch_number = this.batchNumber
            // Supplier settlement is always sent as type "2", both on the request and on every
            // item. Each item keeps its own date, pay flag, company and vouchers.
            params.type = "2"

            val paymentList: ArrayList<AccountLogAddEntity> = ArrayList()
            for (oldPayment in this.accountLogAddAdapter.data) {
                val newPaymentAddEntity = AccountLogAddEntity()
                newPaymentAddEntity.type = "2" //所有类型，都是同一个type
                newPaymentAddEntity.payment_type = oldPayment.payment_type
                newPaymentAddEntity.account_id = oldPayment.account_id
                newPaymentAddEntity.amount = NumberUtils.toStringDecimal(oldPayment.amount)
                newPaymentAddEntity.tdate = oldPayment.tdate
                newPaymentAddEntity.is_pay = oldPayment.is_pay
                newPaymentAddEntity.deal_company = oldPayment.deal_company
                if (oldPayment.voucher_image != null && oldPayment.voucher_image.isNotEmpty())
                    newPaymentAddEntity.voucher_image = oldPayment.voucher_image
                paymentList.add(newPaymentAddEntity)
            }
            params.payment_list = paymentList
            observable = AccountLogService.buyAddSave(params)
        } else if (state == "4" || state == "5") { //代卖预约费用
            params.agent_sell_id = this.agentSellId
            val otherList: ArrayList<AccountLogAddEntity> = ArrayList()
            for (obj in this.accountLogAddAdapter.data) {
                val item = AccountLogAddEntity()
                item.payment_type = obj.payment_type
                item.account_id = obj.account_id
                item.amount = NumberUtils.toStringDecimal(obj.amount)
                item.tdate = obj.tdate
                item.is_pay = obj.is_pay
                item.deal_company = obj.deal_company
                if (state == "4") {
                    if (obj.voucher_image != null && obj.voucher_image.isNotEmpty())
                        item.voucher_image = obj.voucher_image
                }
                otherList.add(item)
            }
            params.other = otherList
            observable = if (state == "4") {
                AccountLogService.agentAddSave(params)
            } else {
                AccountLogService.agentAddOtherSave(params)
            }
        }
        if (observable != null) {
            observable.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun showProgressDialog(): Context {
                        return this@AccountLogAddNewActivity
                    }

                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("保存成功")
                        // A draft opens the payment list on the tab matching the checked radio
                        // button and closes this screen.
                        if (isDraft) {
                            PaymentListActivity.start(activity, getSelectType())
                            finish()
                        } else if (isAgain) {
                            setResult(RESULT_OK)
                            setClear()
                        } else {
                            // When launched from the agent-settle detail, the caller gets
                            // RESULT_OK. Otherwise the log list is opened. The screen closes
                            // either way.
                            if (intent.getBooleanExtra("isAgentSettleDetail", false)) {
                                setResult(RESULT_OK)
                            } else {
                                val intent = Intent(activity, AccountLogListActivity::class.java)
                                startActivity(intent)
                            }
                            finish()
                        }
                    }
                })
        }
    }

    /**
     * Maps the checked tab to the number 1 to 5 that the payment list takes, falling back to 2
     * when none is checked.
     */
    private fun getSelectType(): Int {
        return when {
            findViewById<RadioButton>(R.id.rb_account_log_get).isChecked -> 1
            findViewById<RadioButton>(R.id.rb_account_log_pay).isChecked -> 2
            findViewById<RadioButton>(R.id.rb_account_log_pay_buy).isChecked -> 3
            findViewById<RadioButton>(R.id.rb_account_log_other).isChecked -> 4
            findViewById<RadioButton>(R.id.rb_agent_fee).isChecked -> 5
            else -> 2
        }
    }

    /**
     * 校验必填项
     */
    private fun checkData(): Boolean {
        // Each kind requires its own key: the shop for "1" and "2", the batch number for "3", and
        // the agent-sell id for "4" and "5". Every kind also needs at least one item.
        if (state == "2" || state == "1") { //账款
            if (shopId.isNullOrEmpty()) {
                ToastUtils.showShort("请选择门店")
                return false
            }
        }
        if (state == "3") { // 供应商结算
            if (batchNumber.isNullOrEmpty()) {
                ToastUtils.showShort("请选择关联批次号")
                return false
            }
        }
        if (state == "4" || state == "5") { // 代卖预约费用
            if (agentSellId.isNullOrEmpty()) {
                ToastUtils.showShort("请选择代卖批次")
                return false
            }
        }
        if (accountLogAddAdapter.data.isNullOrEmpty()) {
            ToastUtils.showShort("请添加项目")
            return false
        }
        return true
    }

    /**
     * 复制详情页满足修改页展示
     */
    private fun copyUpdateView() {
        // Prefills the form to edit an existing income or expense record. It runs after
        // `initView`, so the reset done on start does not undo it.
        val logShowDetail = intent.getSerializableExtra("logShowDetail") as AccountLogDetail?
        if (logShowDetail != null) {
            shopId = logShowDetail.shop_id
            findViewById<TextView>(R.id.tv_date).text = logShowDetail.tdate
            this.dealObjectId = logShowDetail.deal_user_type
            // The reverse of the dialog mapping, so the dialog reopens on the saved choice. With
            // agent selling on, "6" becomes 4 and "0" becomes 5. With it off, "0" becomes 4 and
            // "6" falls back to 0.
            dealObjDialogSelectIndex = when (dealObjectId) {
                "1" -> 1
                "2" -> 2
                "3" -> 3
                "6" -> if (isClientSet) 4 else 0
                "0" -> if (isClientSet) 5 else 4
                else -> 0
            }
            findViewById<TextView>(R.id.tv_deal_object).text = logShowDetail.deal_user_type_name
            dealUserId = logShowDetail.deal_user_id
            findViewById<TextView>(R.id.tv_deal_user).text = logShowDetail.deal_user_name
            // Only type, account and amount are copied into the new items, along with their
            // display names. Amounts are normalised on the way in.
            val list: MutableList<AccountLogAddEntity> = ArrayList()
            logShowDetail.child?.let {
                for (item in it) {
                    val obj = AccountLogAddEntity()
                    obj.payment_type = item.payment_type
                    obj.payment_type_name = item.payment_type_name
                    obj.account_id = item.account_id
                    obj.account_name = item.account_name
                    obj.amount = NumberUtils.toStringDecimal(item.amount)
                    list.add(obj)
                }
            }
            accountLogAddAdapter.setNewData(list)
            setAdapterAttr()
            findViewById<EditText>(R.id.et_note).setText(logShowDetail.remark)
            uploadImageList.clear()
            // Existing vouchers reuse their url as the preview path and get an empty local path,
            // so they preview and save like freshly uploaded ones.
            logShowDetail.voucher_image?.forEach { entity ->
                entity.path = entity.url
                entity.localPath = ""
                uploadImageList.add(entity)
            }
            uploadImageAdapter?.notifyDataSetChanged()

        }
    }

    /**
     * 处理返回值
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each request code expects a different result: a `Supplier`, `Customer` or `Owner`
        // object, or a client id and name as plain strings. Each one sets `dealUserId` and the
        // user label that `save` sends.
        if (requestCode == 4131 && resultCode == RESULT_OK && data != null) {
            val obj = data.getSerializableExtra("supplier") as Supplier
            dealUserId = obj.supplier_id
            findViewById<TextView>(R.id.tv_deal_user).text = obj.name
        } else if (requestCode == 4096 && resultCode == RESULT_OK && data != null) {
            val obj = data.getSerializableExtra("intent_customer") as Customer
            dealUserId = obj.custom_id
            findViewById<TextView>(R.id.tv_deal_user).text = obj.name
        } else if (requestCode == 4132 && resultCode == RESULT_OK && data != null) {
            val obj = data.getSerializableExtra("owner") as Owner
            dealUserId = obj.owner_id
            findViewById<TextView>(R.id.tv_deal_user).text = obj.name
        } else if (requestCode == 4372 && resultCode == RESULT_OK && data != null) {
            dealUserId = data.getStringExtra("client_id")
            findViewById<TextView>(R.id.tv_deal_user).text = data.getStringExtra("name")
        } else if (requestCode == 4129 && resultCode == RESULT_OK && data != null) {
            // The batch number set here is what `checkData` requires and what `save` sends for
            // supplier settlement.
            val obj = data.getSerializableExtra("batchInfo") as BatchInfo
            batchNumber = obj.batch_number
            findViewById<TextView>(R.id.tv_batch_number).text = batchNumber
        } else if (requestCode == 188) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainSelectorList(data)
            // A new selection replaces the previous one, and the upload chain starts again at
            // index 0. An empty or cancelled pick leaves everything as it was.
            if (!selectList.isNullOrEmpty()) {
                selectImage.clear()
                selectImage.addAll(selectList)
                uploadImageData(0)
            }
        } else if (requestCode == 4423 && data != null) {
            this.ownerId = data.getStringExtra("ownerId")
            this.ownerName = data.getStringExtra("ownerName")
            this.agentSellId = data.getStringExtra("agentSellId")
            this.containerNo = data.getStringExtra("containerNo")
            findViewById<TextView>(R.id.tv_owner).text = "$ownerName  $containerNo"
        } else if (requestCode == 4102 && resultCode == RESULT_OK && data != null) {
            // Replaces all items with the edited list and refreshes the total.
            val list = data.getSerializableExtra("paymentList") as ArrayList<AccountLogAddEntity>?
            accountLogAddAdapter.setNewData(list)
            setAdapterAttr()
        }
    }
}
