package cn.solsarex.android.saas.sales.ui.module.order

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.LicensePlate
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectDialogAdapter
import cn.solsarex.android.saas.sales.ui.widget.CarCodeSelectAdapter
import cn.solsarex.android.saas.sales.util.BottomDialogUtils
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelper_Box
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount
import com.afollestad.materialdialogs.MaterialDialog
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

// This excerpt holds one section of the order screen's class. It covers car code
// display and selection, the delivery status dialog, account choosing (single and
// multiple), and the plastic box dialog and its bookkeeping. It uses these members
// declared elsewhere in the class:
//   private fun addProductBox(position: Int)
//   private fun comparePlasticBox()
//   private fun UIRefresh()
//   private fun count()
//   private fun getOrderTotalAmount(b: Boolean? = null): Double
class SalesOrderActivityNew : ProgressActivity(), View.OnClickListener {


    private var isCopy = false
    var customerId: String? = null
    private var selectDeliveryIndex = 0
    private var dialogAccount: AlertDialog? = null
    private var account: Account? = null
    private var accountList: List<Account>? = null
    private var isMultipleAccount = false
    private var carNumber: String? = null
    private var isRequestAccountList = false
    private val productList = ArrayList<GoodsItem>()
    private val box_list = ArrayList<PlasticBox>()
    private val plasticBoxes = ArrayList<PlasticBox>()
    private val isOpenPlasticBox: Boolean = SalesSettingsUtils.isOpenPlasticBox()
    private val isOpenSaleFee: Boolean = SalesSettingsUtils.isOpenSaleFee()
    private val isOpenFeeChange: Boolean = SalesSettingsUtils.isOpenFeeChange()

    /**
     * The old product's boxes are deducted before it leaves the list, because removeProductBox
     * reads productList[position]. The new product's boxes are added only after it takes the same
     * slot.
     */
    private fun replaceProduct(position: Int, entity: GoodsItem) {
        // On a copied order the box comparison runs only once, on the first replacement; clearing
        // isCopy skips it on later ones.
        if (isCopy && isOpenPlasticBox) {
            comparePlasticBox()
            isCopy = false
        }
        removeProductBox(position)
        productList.removeAt(position)
        productList.add(position, entity)
        addProductBox(position)
        UIRefresh()
    }

    /**
     * With car codes on there are three layouts. Market "10" shows carNumber in a disabled text
     * field. customerId "0" shows an editable text field. Any other customer shows the picker
     * label with its arrow.
     */
    internal fun freshCarCodeVisibility() {
        if (SalesSettingsUtils.isOpenCarCode()) {
            findViewById<LinearLayout>(R.id.vg_car_code).visibility = View.VISIBLE
            if (SystemSettingsUtils.getMarketId() == "10") {
                findViewById<EditText>(R.id.et_car_number).isEnabled = false
                findViewById<TextView>(R.id.tv_car_code_value).visibility = View.GONE
                findViewById<EditText>(R.id.et_car_number).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_car_arrow).visibility = View.GONE
                findViewById<EditText>(R.id.et_car_number).setText(carNumber)
            } else {
                //显示车牌号列表

                if ("0" == customerId) {
                    findViewById<TextView>(R.id.tv_car_code_value).visibility = View.GONE
                    findViewById<EditText>(R.id.et_car_number).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_car_arrow).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_car_code_value).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.et_car_number).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_car_arrow).visibility = View.VISIBLE
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.vg_car_code).visibility = View.GONE
        }
    }

    fun showCarCodeList(listData: LicensePlate?) {
        if (listData != null) {
            val list = listData.list
            val context = this
            val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_car_code_selelct, null)
            val recycler_views = inflate.findViewById<View>(R.id.recycler_views) as RecyclerView//添加车牌RV
            val btn_main = inflate.findViewById<View>(R.id.btn_main) as TextView//添加按钮
            val btn_add = inflate.findViewById<View>(R.id.btn_add) as TextView//编辑按钮
            val holder = ViewHolder(inflate)
            // A full list hides the add button and an empty list hides the edit button. Because of
            // the else-if, a list that is both full and empty (max_number <= 0) keeps the edit
            // button.
            if (list.size >= listData.max_number) {
                btn_main.visibility = View.GONE
            } else if (list.size <= 0) {
                btn_add.visibility = View.GONE
            }
            val adapter = CarCodeSelectAdapter(list)
            // The adapter is given the code shown now so it can tell the current selection in the
            // list.
            adapter.car_code = findViewById<TextView>(R.id.tv_car_code_value).text.toString()

            recycler_views.layoutManager = LinearLayoutManager(context)
            recycler_views.adapter = adapter

            val dialogPlus = DialogPlus.newDialog(context)
                    .setContentHolder(holder)
                    .setGravity(Gravity.BOTTOM)
                    .setOnClickListener(CarCodeDialogClickListener(adapter, btn_add, this))
                    .create()
            dialogPlus.show()
            // Item listeners are attached after show(); the dialog is modal, so no click can come
            // first.
            adapter.setOnItemClickListener(CarCodeItemClickListener(dialogPlus, list, this))
            adapter.addChildClickViewIds(R.id.iv_car_number_del)
            adapter.setOnItemChildClickListener(CarCodeItemChildClickListener(list, adapter, btn_main, btn_add, this))
        }
    }


    /*
    * 添加车牌号成功后的操作
    * */
    fun returnSaveCarNumberResult(carNumber: String?) {
        ToastUtils.show("车牌添加成功！")
        findViewById<TextView>(R.id.tv_car_code_value).text = carNumber
    }

    /**
     * 显示配送信息
     */
    private fun showDeliveryDialog() {
        MaterialDialog.Builder(this)
                .title("请选择配送状态")
                .items("无", "未配送", "已配送")
                .itemsCallbackSingleChoice(selectDeliveryIndex, object : MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog, view: View, i: Int, sequence: CharSequence): Boolean {
                        // The index is kept so that reopening the dialog preselects the last
                        // choice. Index 0 is "无".
                        selectDeliveryIndex = i
                        findViewById<TextView>(R.id.tv_delivery_state_value).text = sequence
                        return false
                    }
                }).show()
    }

    fun showAccountList(list: ArrayList<Account>) {
        dialogAccount = BottomDialogUtils.showDialog(activity, R.layout.dialog_account_selelct)
        // The dialog can't be cancelled, so it closes only through the close icon, the main
        // button, or a single-account pick.
        dialogAccount?.setCancelable(false)
        val inflate = dialogAccount?.findViewById<View>(R.id.vg_root)

        if (inflate != null) {
            val iv_close = inflate.findViewById<View>(R.id.iv_close) as ImageView
            val recycler_views = inflate.findViewById<View>(R.id.recycler_views) as RecyclerView
            val tv_dialog_main = inflate.findViewById<View>(R.id.tv_dialog_main) as TextView
            val adapter = AccountSelectDialogAdapter(list)
            val gridLayoutManager = GridLayoutManager(this, 2)
            recycler_views.layoutManager = gridLayoutManager
            recycler_views.adapter = adapter

            iv_close.setOnClickListener {
                if (dialogAccount != null && dialogAccount!!.isShowing) {
                    dialogAccount?.dismiss()
                }
            }
            tv_dialog_main.setOnClickListener {
                if (dialogAccount != null)
                    dialogAccount?.dismiss()
            }
            isRequestAccountList = false
            adapter.setOnItemClickListener{ baseAdapter, itemView, position ->
                val itemData = list[position]

                // The "more" entry is not an account. It opens the multi-account split over this
                // dialog.
                if (itemData.accountId == "more") {
                    showMultipleAccountList(list)
                } else {
                    isMultipleAccount = false
                    // Fee editing is hidden when sale fees are off, fee changes are off, or the
                    // account is credit.
                    findViewById<ImageView>(R.id.img_modify_fee).visibility = if (!isOpenSaleFee || !isOpenFeeChange || itemData.accountTypeId == "credit")
                        View.GONE
                    else
                        View.VISIBLE
                    if (dialogAccount != null)
                        dialogAccount?.dismiss()
                    this.account = itemData
                    findViewById<TextView>(R.id.tv_account_value).text = this.account?.name
                    count()
                }
            }
            // If a split is already in use, the split editor opens straight away so it can be
            // changed.
            if (isMultipleAccount) {
                showMultipleAccountList(list)
            }
        }
    }

    private fun showMultipleAccountList(list: ArrayList<Account>) {
        // The previous split and the current order total go to the editor.
        val dialog = KeyboardHelper_MultipleAccount().createDialog(this, list, accountList, getOrderTotalAmount())
        dialog.setOnClickListener(object : KeyboardHelper_MultipleAccount.OnClickListener {
            override fun onConfirm(list: List<Account>) {
                this@SalesOrderActivityNew.accountList = list
                this@SalesOrderActivityNew.isMultipleAccount = true
                // When sale fees are off the fee icon is left as it is.
                if (isOpenSaleFee) {
                    findViewById<ImageView>(R.id.img_modify_fee).visibility = View.GONE
                }
                findViewById<TextView>(R.id.tv_account_value).text = "多账户"
                if (dialogAccount != null)
                    if (dialogAccount!!.isShowing) {
                        dialogAccount?.dismiss()
                    }
                count()
            }
        })
        dialog.show()
    }


    fun returnBoxData(list: List<PlasticBox>) {
        // The whole box list is replaced, not merged.
        plasticBoxes.clear()
        plasticBoxes.addAll(list)
        // When copying, boxes are not added for each product here. replaceProduct compares them on
        // the first replacement instead.
        if (!isCopy) {
            for (i in productList.indices) {
                addProductBox(i)
            }
        }
        UIRefresh()
    }

    private fun showBoxDialog() {
        val helper = KeyBoardHelper_Box()
        helper.createDialog(this, box_list).show()
        helper.setOnClickListener(object : KeyBoardHelper_Box.OnClickListener {
            override fun onConfirm(list: List<PlasticBox>, num: Int?, price: Double?) {
                box_list.clear()
                box_list.addAll(list)
                // A null count or price is still passed to the formatter.
                findViewById<TextView>(R.id.tv_box_number).text = String.format("胶箩    %s个", NumberUtils.toStringDecimal(num))
                findViewById<TextView>(R.id.tv_box_total_amount).text = String.format("¥ %s", NumberUtils.toStringDecimal(price))
                count()
            }
        })
    }


    private fun removeProductBox(position: Int) {
        // This does nothing when plastic boxes are off, when the product has no material id, or
        // when no boxes are recorded.
        if (!isOpenPlasticBox) return
        val entity = productList[position]
        if (entity.metarial_info != null && !TextUtils.isEmpty(entity.metarial_info?.metarial_id) && box_list.size > 0) {
            box_list.forEach {
                if (it.metarial_id == entity.metarial_info?.metarial_id) {
                    // The product's package count is subtracted from the first box with the same
                    // material id. For example, a count of "5" with packageValue 2 becomes "3".
                    val count = NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(it.count), NumberUtils.toInt(entity.packageValue)))
                    it.count = count
                    // This return leaves removeProductBox itself, because forEach is inline, so
                    // later boxes with the same id are never touched.
                    return
                }
            }
        }
    }


}
