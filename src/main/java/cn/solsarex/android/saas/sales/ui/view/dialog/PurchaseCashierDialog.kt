/*
 * A bottom-sheet checkout dialog for a purchase order that shows the order total and lets the user
 * edit the supplier, date and rounding-off ("floor") amount, and pay from one account or split the
 * payment across several. The usual entry is getDefaultAccount, which fills a missing account,
 * then loads the account list; updateAccountListInfo merges saved amounts into that list and shows
 * the dialog. Each show call rebuilds the view in initView. Edits change the shared fields such as
 * floorAmount, accountId, isMultipleAccount and accountList, and countAllAmount turns them into
 * the received and owed texts. When the dialog is dismissed, the DismissListener receives those
 * fields along with isConfirm, which tells the caller whether the order was confirmed or closed.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.ui.module.purchase.SupplierListActivity
import cn.solsarex.android.saas.sales.ui.view.SpacesItemDecoration
import cn.solsarex.android.saas.sales.ui.view.item.MultipleAccountItem3
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectGridTwoAdapter
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.dateSelect.DateRangeSelectDialog4
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperAdvancePayment
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperCollectMoneyCash

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * The constructor values are mutable and are changed by the dialog. accountList is the caller's
 * own list and is refilled in place, so the caller sees the updated per-account amounts through
 * the same reference it passed in.
 */
class PurchaseCashierDialog(
    var activity: BaseActivity,
    var isModify:Boolean = false,
    var supplier: Supplier?,
    var date:String,
    var receiveAmount:String,
    var productTotalAmount:String,//商品总金额
    var discountAmount:String,//优惠金额
    var floorAmount:String,
    var totalExtraChargeAmount:String,//其他费用
    var totalBoxAmount:String,//料箱金额
    var totalBoxNum:String,//料箱总数
    var isMultipleAccount:Boolean,
    var accountId: String?,
    var accountName: String?,
    var accountTypeId: String?,
    var accountList:ArrayList<Account>):AlertDialog(activity, R.style.BottomDialog) {

    /**
     * Set in initView to the sum of receiveAmount and the floorAmount passed in. Later floor edits
     * do not change it; getOrderTotalAmount subtracts the current floor from it.
     */
    var totalAmount:String ="0"
    /**
     * Reported to the DismissListener. It is true only after the confirm button passes checkData
     * and false after the close icon.
     */
    var isConfirm = false
    /**
     * These settings are read once, when the dialog is constructed, and decide which detail rows
     * and the floor button appear.
     */
    private val isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()
    private val isOpenFloor = PurchaseSettingsUtils.isOpenFloor()
    private val isOpenExtraCharge = PurchaseSettingsUtils.isOpenExtraCharge()
    /**
     * True while the detail rows are collapsed. The fold click flips it after updating the rows.
     */
    private var isFold = true

    private var leftListener: LeftListener? = null
    private var rightListener: RightListener? = null
    private var dismissListener: DismissListener? = null

    private lateinit var tvCustomName: TextView
    var tvDate: TextView? = null

    private var tvFloorAmount: TextView? = null
    private var tvAccountSingle: RoundTextView? = null
    private var tvAccountMulti: RoundTextView? = null
    private var rcyAccount: RecyclerView? = null
    private var nsvAccount: NestedScrollView? = null

    private var llAccountMulti: LinearLayout? = null
    private var tvReceiptAmount:TextView? = null
    private var tvOweAmountLabel:TextView? = null
    private var tvOweAmount:TextView? = null

    private var defaultAccount: Account? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * Single-account grid. Besides the fetched accounts, its data has an extra credit entry at
     * position 0.
     */
    private val accountSelectAdapter: AccountSelectGridTwoAdapter by lazy {
        AccountSelectGridTwoAdapter(null)
    }
    /**
     * The fetched accounts in server order. The per-account amounts are copied onto this list
     * before it replaces accountList.
     */
    private val accountOriginalList = arrayListOf<Account>()

    /**
     * Runs on every show(), so it inflates a fresh layout, re-finds every view and re-attaches all
     * listeners each time.
     */
    private fun initView() {
        // Example: receiveAmount "100" and floorAmount "5" give totalAmount 105, so the order
        // total starts at 105 − 5 = 100.
        totalAmount = NumberUtils.toStringDecimal(NumberUtils.add(receiveAmount,floorAmount))
        // With cancelling off, back press and outside touches do not dismiss. The close icon and
        // confirm button are the in-dialog ways to reach the dismiss callback.
        setCancelable(false)
        val view: View = layoutInflater.inflate(R.layout.layout_purchase_cashier_dialog, null)
        val iv_close = view.findViewById<ImageView>(R.id.iv_close)
        tvCustomName = view.findViewById<TextView>(R.id.tv_custom_name)
        val tvCustomEdit = view.findViewById<TextView>(R.id.tv_custom_edit)
        tvDate = view.findViewById<TextView>(R.id.tv_date)
        tvDate?.text = date
        tvDate?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The picker opens on the date currently shown, not the constructor value, so
                // repeated edits start from the last choice.
                DateRangeSelectDialog4(activity, tvDate?.text.toString(), object : DateRangeSelectDialog4.Listener {
                    override fun onConfirm(date: String?) {
                        // The chosen date is written to the field as well as the label, because
                        // the dismiss callback reports the field.
                        this@PurchaseCashierDialog.date = date!!
                        tvDate?.text = date
                    }
                }).show()
            }
        })
        val llFold = view.findViewById<LinearLayout>(R.id.ll_fold)
        val tvTotalAmount = view.findViewById<TextView>(R.id.tv_total_amount)
        val tvDetail = view.findViewById<TextView>(R.id.tv_detail)
        val rlProductTotalAmount = view.findViewById<RelativeLayout>(R.id.rl_product_total_amount)
        val tvProductTotalAmount = view.findViewById<TextView>(R.id.tv_product_total_amount)
        val rlDiscountAmount = view.findViewById<RelativeLayout>(R.id.rl_discount_amount)
        val tvDiscountAmount = view.findViewById<TextView>(R.id.tv_discount_amount)
        val rlBox = view.findViewById<RelativeLayout>(R.id.rl_box)
        val tvBoxAmount = view.findViewById<TextView>(R.id.tv_box_amount)
        val rlOtherFee = view.findViewById<RelativeLayout>(R.id.rl_other_fee)
        val tvExtraChargeAmount = view.findViewById<TextView>(R.id.tv_extra_charge_amount)

        tvFloorAmount = view.findViewById<TextView>(R.id.tv_floor_amount)
        tvAccountSingle = view.findViewById<RoundTextView>(R.id.tv_account_single)
        tvAccountMulti = view.findViewById<RoundTextView>(R.id.tv_account_multi)
        rcyAccount = view.findViewById(R.id.rcy_account_single)
        nsvAccount = view.findViewById(R.id.nsv_account)
        llAccountMulti = view.findViewById<LinearLayout>(R.id.ll_account_multi)

        tvReceiptAmount = view.findViewById(R.id.tv_receipt_amount)
        tvOweAmountLabel = view.findViewById(R.id.tv_owe_amount_label)
        tvOweAmount = view.findViewById(R.id.tv_owe_amount)


        val btnConfirm = view.findViewById<RoundTextView>(R.id.btn_confirm)

        // A null supplier leaves the name empty. Picking a new supplier goes through
        // SupplierListActivity, and the host then pushes the result back via updateSupplier.
        tvCustomName.text = supplier?.name

        tvCustomName.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                SupplierListActivity.start(activity,true)
            }
        })
        tvCustomEdit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                SupplierListActivity.start(activity,true)
            }
        })

        // The headline total is drawn with the "元" suffix at a separate text size (16f). It is
        // redrawn whenever the floor changes.
        SpanUtil.setTextSizeSpanContainTag(activity, tvTotalAmount, NumberUtils.toStringDecimal(this.getOrderTotalAmount()).formatMoneyText() + "元", "元",16f)
        tvProductTotalAmount.text = NumberUtils.toStringDecimal(productTotalAmount).formatMoneyText() + "元"
        tvDiscountAmount.text = NumberUtils.toStringDecimal(discountAmount).formatMoneyText() + "元"
        tvExtraChargeAmount.text = NumberUtils.toStringDecimal(totalExtraChargeAmount).formatMoneyText() + "元"
        // Unlike the other rows, the box amount skips formatMoneyText and appends the box count,
        // for example "12.00元 (3个)".
        tvBoxAmount.text = "${NumberUtils.toStringDecimal(totalBoxAmount)}元 ($totalBoxNum"+"个)"

        // The first tap expands the rows. Product total and discount always appear, while the box
        // and extra-charge rows appear only if their purchase setting is on. The next tap hides
        // all four rows.
        llFold.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if(isFold){
                    tvDetail.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_arrow_up6,0)
                    rlProductTotalAmount.visibility = View.VISIBLE
                    rlDiscountAmount.visibility = View.VISIBLE
                    rlBox.visibility = if(isOpenMetarial) View.VISIBLE else View.GONE
                    rlOtherFee.visibility = if(isOpenExtraCharge) View.VISIBLE else View.GONE
                }else{
                    tvDetail.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_arrow_down6,0)
                    rlProductTotalAmount.visibility = View.GONE
                    rlDiscountAmount.visibility = View.GONE
                    rlBox.visibility = View.GONE
                    rlOtherFee.visibility = View.GONE
                }
                isFold = !isFold
            }
        })


        // The floor button exists only when the floor setting is on. Otherwise floorAmount keeps
        // its constructor value and is still subtracted from the total.
        if(isOpenFloor){
            tvFloorAmount?.visibility = View.VISIBLE
            tvFloorAmount?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // The keypad receives totalAmount and the current floor. On confirm it updates
                    // the floor label, the headline total and the received/owed figures, in that
                    // order.
                    var dialog = KeyboardHelperAdvancePayment(
                        activity,
                        0,
                        NumberUtils.toDouble(totalAmount),
                        NumberUtils.toStringDecimal(floorAmount)
                    )
                    dialog.setOnClickListener(object : KeyboardHelperAdvancePayment.OnClickListener {
                        override fun onConfirm(amount: String?) {
                            // The amount is asserted non-null. Because totalAmount is fixed, a
                            // floor of 10 on a total of 105 makes the order total 95.
                            floorAmount = amount!!
                            setFloorAttr()
                            SpanUtil.setTextSizeSpanContainTag(activity, tvTotalAmount, NumberUtils.toStringDecimal(getOrderTotalAmount()).formatMoneyText() + "元", "元",16f)
                            countAllAmount()
                        }
                    })
                    dialog.show()
                }

            })
        }else{
            tvFloorAmount?.visibility = View.GONE
        }

        // Sets the floor label at build time, for example "抹零 5.00元" for a non-zero floor or just
        // "抹零" for zero.
        setFloorAttr()

        // Highlights the tab that matches the incoming isMultipleAccount. The list views are
        // switched later in updateAccountListInfo.
        setAccountTypeSwitchAttr()

        // Each tab ignores taps when its mode is already active. Otherwise it restyles both tabs,
        // swaps between the grid and the multi list, and recomputes the totals, because
        // getReceivedAmount depends on the mode.
        tvAccountSingle?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(!isMultipleAccount){
                    return
                }
                isMultipleAccount = false
                setAccountTypeSwitchAttr()
                showAccountListView()
                countAllAmount()
            }
        })
        tvAccountMulti?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(isMultipleAccount){
                    return
                }
                isMultipleAccount = true
                setAccountTypeSwitchAttr()
                showAccountListView()
                countAllAmount()
            }
        })
        rcyAccount?.layoutManager = GridLayoutManager(activity, 2)
        rcyAccount?.addItemDecoration(SpacesItemDecoration(2, SizeUtils.dp2px(8f), false))
        rcyAccount?.adapter = accountSelectAdapter
        // Choosing a grid entry records its id, name and type as the single settlement account and
        // moves the highlight through selectId. The credit entry sets the type to "credit", so
        // nothing counts as received.
        accountSelectAdapter?.setOnItemClickListener(object :
            OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.getItem(position) as Account
                isMultipleAccount = false
                accountId = item.accountId
                accountName = item.name
                accountTypeId = item.accountTypeId
                accountSelectAdapter.selectId = accountId
                accountSelectAdapter.notifyDataSetChanged()
                countAllAmount()
            }

        })

        // Clears isConfirm before dismissing, so the dismiss callback reports a cancellation even
        // after an earlier confirm.
        iv_close.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                isConfirm = false
                dismiss()
            }

        })

        // The button label depends on whether an existing order is being modified or a new one is
        // being opened.
        btnConfirm.text = if(isModify) "保存" else "确认开单"
        btnConfirm.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if(checkData()){
                    isConfirm  = true
                    dismiss()
                }
            }

        })
        this.setContentView(view)

        // This is the only place results leave the dialog. The listener gets the final floor,
        // mode, shared account list, selected account and date.
        this.setOnDismissListener(object :DialogInterface.OnDismissListener{
            override fun onDismiss(dialog: DialogInterface?) {
                dismissListener?.onDismiss(isConfirm,floorAmount,isMultipleAccount,accountList,accountId,accountName,date)
            }

        })

    }

    /**
     * tvCustomName is lateinit and is assigned in initView, so calling this before the first
     * show() throws.
     */
    fun updateSupplier(supplier: Supplier?){
        this.supplier = supplier
        tvCustomName.text = supplier?.name
    }

    /**
     * Compares the parsed floor with zero, so "0", "0.00" and unparseable text all show the bare
     * label.
     */
    private fun setFloorAttr(){
        if(NumberUtils.toDouble(floorAmount) != 0.0){
            tvFloorAmount?.text = "抹零 ${NumberUtils.toStringDecimal(floorAmount).formatMoneyText()}元"
        }else{
            tvFloorAmount?.text = "抹零"
        }
    }

    /**
     * Owed is the order total minus the received amount. It can go negative when the split amounts
     * exceed the total, because nothing clamps it.
     */
    fun countAllAmount(){
        tvReceiptAmount?.text = NumberUtils.toStringDecimal(getReceivedAmount()).formatMoneyText()+"元"
        tvOweAmount?.text = NumberUtils.toStringDecimal(getOrderTotalAmount() -getReceivedAmount()).formatMoneyText()+"元"
    }

    /**
     * Uses the current floorAmount against the fixed totalAmount, so every floor edit changes this
     * without rebuilding.
     */
    fun getOrderTotalAmount(): Double {
        return NumberUtils.sub(totalAmount, floorAmount)
    }
    private fun getReceivedAmount() :Double{
        var result = 0.0
        if(isMultipleAccount){
            for (account in accountList) {
                result += NumberUtils.toDouble(account.price)
            }
            result = NumberUtils.toDouble(result)
        }else{
            // A null accountId means nothing is received. The credit entry has an empty, non-null
            // id, and its "credit" type also yields zero, so choosing it leaves the full total
            // owed.
            if(accountId != null && !"credit".equals(accountTypeId)){
                result = getOrderTotalAmount()
            }
        }
        return result
    }

    /**
     * Called with the freshly fetched accounts. It rebuilds the grid data, carries over the
     * amounts, shows the dialog and then builds one row per account for the multi mode.
     */
    fun updateAccountListInfo(list: ArrayList<Account>){

        accountOriginalList.clear()
        accountOriginalList.addAll(list)

        accountSelectAdapter.data.clear()
        // The credit entry is created with an empty id and is inserted ahead of the real accounts.
        // It exists only in the grid and never enters accountList.
        val creditAccount = Account("", "赊账")
        creditAccount.accountTypeId = "credit"
        accountSelectAdapter.data.addAll(accountOriginalList)
        accountSelectAdapter.data.add(0, creditAccount)
        accountSelectAdapter.selectId = accountId
        accountSelectAdapter.notifyDataSetChanged()


        // Copies price, fee and service amount from the caller's entries onto fetched accounts
        // with the same accountId. A caller entry with no match is dropped when accountList is
        // refilled below.
        for(item in accountList){
            for(item2 in accountOriginalList){
                if(item.accountId == item2.accountId){
                    item2.price = item.price
                    item2.fee = item.fee
                    item2.service_amount = item.service_amount
                }
            }
        }
        accountList.clear()
        accountList.addAll(accountOriginalList)

        // show() runs initView, so the views used below belong to the new layout and must be
        // touched only after this call.
        this.show()

        // Totals are filled in here so the layout's initial text is replaced by real amounts.
        countAllAmount()

        llAccountMulti?.removeAllViews()

        // Each row captures its index i, so the handlers edit accountList[i]. They stay correct
        // only while accountList is not reordered or refilled until the next rebuild.
        for ( i in 0 until accountList.size){
            val item = MultipleAccountItem3(activity)
            val account = accountList[i]
            item.setData(false,account)
            item.setOnItemClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Tapping an empty row first fills it with the remaining owed amount if that
                    // is positive. For example, with a total of 100 and 60 already on another
                    // account, it gets 40 and its fee is recomputed.
                    if(NumberUtils.toDouble(accountList[i].price) == 0.0){
                        val rest = getOrderTotalAmount() -getReceivedAmount()
                        if(NumberUtils.toDouble(rest) > 0.0){
                            accountList[i].price = NumberUtils.toStringDecimal(rest)
                            val fee = GoodUtil.getSaleAccountFee(accountList[i].price, accountList[i].fee)
                            accountList[i].service_amount = if(fee < 0) "0" else NumberUtils.toStringDecimal(fee)
                            item.setSaleFeeAmount(false,accountList[i])
                            countAllAmount()
                        }
                    }

                    // The keypad always opens afterwards. Its confirm stores the typed amount,
                    // sets service_amount from the account fee and clamps negative fees to "0",
                    // then refreshes the row and totals.
                    val dialog = KeyboardHelperCollectMoneyCash(activity,accountList[i],object : KeyboardHelperCollectMoneyCash.OnClickListener{
                        override fun onConfirm(amount: String, serviceAmount: String) {
                            accountList[i].price = amount
                            val fee = GoodUtil.getSaleAccountFee(amount, accountList[i].fee)
                            accountList[i].service_amount = if(fee < 0) "0" else NumberUtils.toStringDecimal(fee)
                            item.setSaleFeeAmount(false,accountList[i])
                            countAllAmount()
                        }

                    })
                    // The keypad is opened in purchase mode with its sale-fee option off.
                    dialog.isOpenSaleFee = false
                    dialog.isPurchase = true
                    dialog.show()
                }
            })
            llAccountMulti?.addView(item)
        }

        // Five or more accounts cap the scroll area at 276dp, while fewer let it wrap its content.
        // The cast assumes the scroll view sits in a LinearLayout.
        val llp = nsvAccount?.layoutParams as LinearLayout.LayoutParams
        if(accountList.size >=5){
            llp.height = DensityUtil.dip2px(context,276f)
        }else{
            llp.height = LinearLayout.LayoutParams.WRAP_CONTENT
        }

        showAccountListView()
    }

    /**
     * The active tab gets the red background, white bold text, and the other tab gets a
     * transparent background with grey normal text. Both branches set the same properties, so
     * repeated calls leave no leftovers.
     */
    private fun setAccountTypeSwitchAttr(){
        if(isMultipleAccount){
            tvAccountSingle?.setRvBackgroundColor(ContextCompat.getColor(activity,R.color.transparent))
            tvAccountSingle?.setTextColor(ContextCompat.getColor(activity,R.color.color_6b7280))
            tvAccountSingle?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))

            tvAccountMulti?.setRvBackgroundColor(ContextCompat.getColor(activity,R.color.color_F40C0C))
            tvAccountMulti?.setTextColor(ContextCompat.getColor(activity,R.color.color_white))
            tvAccountMulti?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }else{
            tvAccountSingle?.setRvBackgroundColor(ContextCompat.getColor(activity,R.color.color_F40C0C))
            tvAccountSingle?.setTextColor(ContextCompat.getColor(activity,R.color.color_white))
            tvAccountSingle?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))

            tvAccountMulti?.setRvBackgroundColor(ContextCompat.getColor(activity,R.color.transparent))
            tvAccountMulti?.setTextColor(ContextCompat.getColor(activity,R.color.color_6b7280))
            tvAccountMulti?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }
    }

    /**
     * Exactly one of the two account views is visible at a time: the grid in single mode and the
     * row list in multi mode.
     */
    private fun showAccountListView(){
        if(isMultipleAccount){
            rcyAccount?.visibility = View.GONE
            llAccountMulti?.visibility = View.VISIBLE
        }else{
            rcyAccount?.visibility = View.VISIBLE
            llAccountMulti?.visibility = View.GONE
        }
    }

    /**
     * Entry point that ends with the dialog shown. The default account fills accountId, name and
     * type only when the caller passed none, and onFinish then loads the account list.
     */
    fun getDefaultAccount(){
        OrderNewService.getDefaultAccount()
            .compose(ResponseTransformer.transform<Account>())
            .compose(this@PurchaseCashierDialog.activity.bindToLifecycle<Account>())
            .subscribe(object : HttpObserver<Account>() {
                override fun onSucceed(data: Account?) {
                    defaultAccount = data
                    if(data != null){
                        // A preselected account from the caller is kept, while an empty id is
                        // treated like a missing one.
                        if(accountId.isNullOrEmpty()){
                            accountId = data.accountId
                            accountName = data.name
                            accountTypeId = data.accountTypeId
                        }
                    }
                }

                // The list is loaded from onFinish rather than onSucceed, so it is requested even
                // when the default account comes back null.
                override fun onFinish() {
                    super.onFinish()
                    loadAccountList()
                }

            })
    }
    /**
     * The request is tied to the activity lifecycle. A null list leaves the dialog unshown,
     * because show() is reached only through updateAccountListInfo.
     */
    private fun loadAccountList(){
        BuyService.getUsuallyAccountList()
            .compose(ResponseTransformer.transform<ArrayList<Account>>())
            .compose(this@PurchaseCashierDialog.activity.bindToLifecycle<ArrayList<Account>>())
            .subscribe(object : HttpObserver<ArrayList<Account>>() {
                // Uses the host activity as the progress dialog's context while the list loads.
                override fun showProgressDialog(): Context {
                    return activity
                }

                override fun onSucceed(accounts: ArrayList<Account>?) {
                    if (accounts != null) {
                        updateAccountListInfo(accounts)
                    }
                }
            })
    }

    /**
     * Confirming requires a settlement choice. Multi mode needs at least one account with a
     * non-zero price, and single mode needs any non-null accountId.
     */
    private fun checkData():Boolean{
        if (isMultipleAccount) {
            var isHasAccount = false
            for (multipleAccount in accountList) {
                if(NumberUtils.toDouble(multipleAccount.price) != 0.0){
                    isHasAccount = true
                    break;
                }
            }

            if (!isHasAccount) {
                ToastUtils.show("请填写结算账户")
                return false
            }


        } else {
            // The credit entry's id is an empty string, not null, so selecting credit passes this
            // check.
            if (accountId == null) {
                ToastUtils.show("请填写结算账户")
                return false
            }
        }
        return true
    }


    /**
     * Calls super.show() before initView, so the window already exists when the content view is
     * set and the window is then styled.
     */
    override fun show() {
        super.show()
        initView()
        // The window is pinned to the bottom at full width and wraps its height, with a
        // transparent window background.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)//设置窗口大小
        window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)//允许弹出输入法
    }

    fun setRightListener(listener: PurchaseCashierDialog.RightListener){
        this.rightListener = listener
    }

    fun setLeftListener(listener: PurchaseCashierDialog.LeftListener){
        this.leftListener = listener
    }

    fun setDismissListener(listener: PurchaseCashierDialog.DismissListener){
        this.dismissListener = listener
    }

    /**
     * All the dialog's state is returned through this single callback on dismiss. There is no
     * separate confirm callback, so callers branch on isConfirm.
     */
    interface DismissListener{
        fun onDismiss(isConfirm:Boolean,floorAmount:String,isMultipleAccount:Boolean,accountList:ArrayList<Account>,accountId:String?,accountName:String?,date:String)
    }

    public interface LeftListener {
        fun onClick()
    }

    public interface RightListener {
        fun onClick()
    }
}
