package cn.solsarex.android.saas.sales.ui.module.purchase

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PurchaseChargeEntity
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import com.solsarex.saas.adapter.PurchaseOrderGoodNewAdapter
import com.solsarex.saas.adapter.PurchaseOrderGoodPlateAdapter

// Fills the purchase form from a copied order and works out
// which batch, board, charge, user and image sections are shown.
class PurchaseOrderNewActivity : BaseActivity() {
    private var supplier: Supplier? = null
    private var warehouse: Warehouse? = null
    private var employee: Employee? = null
    private var isBatchOn = false
    /**
     * The purchase settings are read once, when the activity is created, so a settings change is
     * not seen until the screen is opened again.
     */
    private val isOpenBatch = PurchaseSettingsUtils.isOpenBatch()
    private val isOpenNoBatch = PurchaseSettingsUtils.isOpenNoBatch()
    private val isOpenExtraCharge = PurchaseSettingsUtils.isOpenExtraCharge()
    private val isOpenCharge = PurchaseSettingsUtils.isOpenPurchaseCharge()
    private val isOpenPurchaseUser = PurchaseSettingsUtils.isOpenPurchaseUser()
    private val isOpenImage = PurchaseSettingsUtils.isOpenImage()
    var goodsList = arrayListOf<GoodsItem>()
    private var uploadImageList = arrayListOf<UploadImageEntity>()
    var boardList = arrayListOf<AgentPlateNumberEntity>()
    private val box_list = arrayListOf<PlasticBox>()
    private val retreatBoxList = arrayListOf<PlasticBox>()
    private val extraChargeList = arrayListOf<PurchaseExtraChargeEntity>()
    private val chargeList = arrayListOf<PurchaseChargeEntity>()
    private var accountList = arrayListOf<Account>()
    private var account = Account()
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodNewAdapter
    private lateinit var agentOrderGoodPlateAdapter: PurchaseOrderGoodPlateAdapter
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    private var isMultipleAccount = false
    private var floorAmount = "0"
    private var isOpenShareFeeCharge = false
    private var isOpenShareFeeExtraCharge = false
    private var onSearchEnable = true
    var discountPrice: String? = null
    /**
     * Copies an earlier order into the form. Lists are cleared before refilling, so nothing from
     * the current form mixes with the copied data.
     */
    private fun updateCopyView(buyOrderDetail: BuyOrderDetail) {
        isOpenShareFeeCharge = buyOrderDetail.is_share_cost_buy == "1"
        isOpenShareFeeExtraCharge = buyOrderDetail.is_share_cost == "1"
        supplier = Supplier().apply {
            supplier_id = buyOrderDetail.supplier_id
            name = buyOrderDetail.supplier_name
        }
        // Search is turned off only while the copied supplier name is written into the field, and
        // turned back on right after.
        onSearchEnable = false
        findViewById<ClearEditText>(R.id.et_supplier_name).setText(buyOrderDetail.supplier_name)
        findViewById<ClearEditText>(R.id.et_supplier_name).requestFocus()
        // Puts the cursor after the last character of the supplier name.
        findViewById<ClearEditText>(R.id.et_supplier_name).setSelection(findViewById<ClearEditText>(R.id.et_supplier_name).length())
        onSearchEnable = true
        warehouse = Warehouse(buyOrderDetail.warehouse_id ?: "", buyOrderDetail.warehouse_name ?: "")

        findViewById<TextView>(R.id.tv_warehouse_name).text = buyOrderDetail.warehouse_name
        findViewById<TextView>(R.id.tv_date).text = buyOrderDetail.tdate
        findViewById<EditText>(R.id.et_car_number).setText(buyOrderDetail.car_number)
        findViewById<EditText>(R.id.et_container_no).setText(buyOrderDetail.container_no)
        // Batch is on when the copied order had a batch number. showSettingView may still force it
        // on.
        isBatchOn = !buyOrderDetail.batch_number.isNullOrEmpty()
        // Boards are replaced only when the copied order had boards enabled. Otherwise boardList
        // keeps what it already held.
        if (buyOrderDetail.is_open_board == "1") {
            boardList.clear()
            buyOrderDetail.board_list?.let { boardList.addAll(it) }
            agentOrderGoodPlateAdapter.apply {
                batchOn = isBatchOn
                // Fee sharing is shown if either the purchase charge or the extra charge was
                // shared.
                openShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge
            }.notifyDataSetChanged()
        }
        goodsList.clear()
        buyOrderDetail.products?.let { goodsList.addAll(it) }
        purchaseOrderGoodAdapter.batchOn = isBatchOn
        purchaseOrderGoodAdapter.openShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge
        purchaseOrderGoodAdapter.notifyDataSetChanged()

        discountPrice = buyOrderDetail.discount_value
        box_list.clear()
        retreatBoxList.clear()
        // Each material can add one deposit entry, one return entry, both or neither. For example,
        // basket_count "3" with return_count "0" adds only to box_list.
        buyOrderDetail.metarials?.forEach { box ->
            if (NumberUtils.toDouble(box.basket_count) > 0.0) {
                val plasticBox = PlasticBox().apply {
                    metarial_id = box.metarial_id
                    deposit = box.deposit
                    name = box.name
                    count = box.basket_count ?: ""
                }
                box_list.add(plasticBox)
            }
            if (NumberUtils.toDouble(box.return_count) > 0.0) {
                val plasticBox = PlasticBox().apply {
                    metarial_id = box.metarial_id
                    deposit = box.return_deposit!!
                    name = box.name
                    count = box.return_count ?: ""
                }
                retreatBoxList.add(plasticBox)
            }
        }
        extraChargeList.clear()
        buyOrderDetail.buy_others?.let { extraChargeList.addAll(it) }
        chargeList.clear()
        buyOrderDetail.otherAmount?.let { chargeList.addAll(it) }
        employee = Employee(buyOrderDetail.buy_user_id, buyOrderDetail.buy_user_name)
        findViewById<TextView>(R.id.tv_purchase_user).text = buyOrderDetail.buy_user_name
        uploadImageList.clear()
        buyOrderDetail.images?.forEach {
            // A copied image points to its remote url, and its local path is emptied.
            it.path = it.url
            it.localPath = ""
            uploadImageList.add(it)
        }
        uploadImageAdapter?.isEdit = isOpenImage
        uploadImageAdapter?.notifyDataSetChanged()
        findViewById<EditText>(R.id.et_note).setText(buyOrderDetail.note)
        floorAmount = buyOrderDetail.floor_amount ?: "0"
        isMultipleAccount = buyOrderDetail.moreAccountFlag == "1"
        // With several accounts, accountList is replaced by the chosen accounts. Otherwise only
        // the single account is filled.
        if (buyOrderDetail.moreAccountFlag == "1") {
            val arrayList = arrayListOf<Account>()
            buyOrderDetail.choose?.forEach {
                arrayList.add(Account().apply {
                    this.accountId = it.accountId
                    this.name = it.account_name
                    this.price = it.price
                })
            }
            this.accountList = arrayList
        } else {
            account.accountId = buyOrderDetail.account_id
            // An empty or "0" account id is treated as a credit account.
            if (TextUtils.isEmpty(account.accountId) || "0" == account.accountId) {
                account.name = "赊账"
                account.accountTypeId = "credit"
            } else {
                account.name = buyOrderDetail.account_name
            }
            account.price = buyOrderDetail.paid_amount
        }
        // Totals are worked out only after every copied list and the account data are in place.
        countProductBox()
        countShareFee()
        count()
    }
    /**
     * Sets the batch, board, charge, user and image sections from the settings and the current
     * data. When isAutoBatch is false, no batch number is fetched, and the batch tip may be shown
     * instead.
     */
    private fun showSettingView(isAutoBatch: Boolean = true) {
        // When both batch settings are on, the user picks with the switch. INVISIBLE keeps the
        // field's space so the row does not shift.
        if (isOpenBatch and isOpenNoBatch) {
            findViewById<LinearLayout>(R.id.ll_batch_number).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_batch_number_label).text = "批次号"
            findViewById<Switch>(R.id.sv_batch_number).visibility = View.VISIBLE
            findViewById<Switch>(R.id.sv_batch_number).isChecked = isBatchOn
            findViewById<RoundLinearLayout>(R.id.ll_batch_tips).visibility = View.GONE
            if (isBatchOn) {
                findViewById<ClearEditText>(R.id.et_batch_number).visibility = View.VISIBLE
            } else {
                findViewById<ClearEditText>(R.id.et_batch_number).visibility = View.INVISIBLE
            }
        } else if (isOpenBatch) {
            isBatchOn = true
            findViewById<LinearLayout>(R.id.ll_batch_number).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_batch_number_label).text = "批次号*"
            SpanUtil.setTextColorSpan(
                findViewById<TextView>(R.id.tv_batch_number_label),
                ContextCompat.getColor(this, R.color.color_ff0000),
                "*"
            )
            findViewById<ClearEditText>(R.id.et_batch_number).visibility = View.VISIBLE
            findViewById<Switch>(R.id.sv_batch_number).visibility = View.GONE
            purchaseOrderGoodAdapter.batchOn = true
            agentOrderGoodPlateAdapter.batchOn = true
            findViewById<RoundLinearLayout>(R.id.ll_batch_tips).visibility = View.GONE
        } else {
            findViewById<Switch>(R.id.sv_batch_number).visibility = View.GONE
            if (isBatchOn) {
                findViewById<LinearLayout>(R.id.ll_batch_number).visibility = View.VISIBLE
                findViewById<ClearEditText>(R.id.et_batch_number).visibility = View.VISIBLE
                findViewById<RoundLinearLayout>(R.id.ll_batch_tips).visibility = View.GONE
                // The tip shows only when the batch was not fetched automatically and the stored
                // flag allows it. The flag defaults to true.
                if (!isAutoBatch && SpUtils.getBoolean("sp_is_show_purchase_batch_tips", true)) {
                    findViewById<RoundLinearLayout>(R.id.ll_batch_tips).visibility = View.VISIBLE
                }
            }else {
                findViewById<LinearLayout>(R.id.ll_batch_number).visibility = View.GONE
                findViewById<ClearEditText>(R.id.et_batch_number).visibility = View.INVISIBLE
            }
        }
        // Boards need batch on, plus either existing boards or the board setting.
        findViewById<RoundLinearLayout>(R.id.ll_board_goods).visibility = if ((!boardList.isNullOrEmpty() or SystemSettingsUtils.isOpenBoard()) and isBatchOn) View.VISIBLE else View.GONE
        // Charge sections stay visible when copied data has entries, even if the setting is off.
        findViewById<RoundLinearLayout>(R.id.ll_extra_charge).visibility = if (!extraChargeList.isNullOrEmpty() or isOpenExtraCharge) View.VISIBLE else View.GONE
        findViewById<RoundLinearLayout>(R.id.ll_charge).visibility = if (!chargeList.isNullOrEmpty() or isOpenCharge) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_purchase_user).visibility = if (isOpenPurchaseUser) View.VISIBLE else View.GONE
        // With the purchase user setting off, the row cannot be tapped and loses its arrow.
        findViewById<LinearLayout>(R.id.ll_purchase_user).isEnabled = isOpenPurchaseUser
        findViewById<TextView>(R.id.tv_purchase_user).setCompoundDrawablesWithIntrinsicBounds(null, null, if (isOpenPurchaseUser) resources.getDrawable(
            R.mipmap.ic_arrow_right1
        ) else null, null)


        findViewById<TextView>(R.id.tv_image_max).visibility = if (isOpenImage) View.VISIBLE else View.GONE
        // Images are shown if any exist or uploading is enabled.
        findViewById<LinearLayout>(R.id.ll_image).visibility = if (!uploadImageList.isNullOrEmpty() or isOpenImage) View.VISIBLE
            else View.GONE
        findViewById<RecyclerView>(R.id.rcy_image).visibility =
            if (!uploadImageList.isNullOrEmpty() or isOpenImage) View.VISIBLE else View.GONE
        // In forced-batch mode isBatchOn is already true here, so a batch number is fetched
        // whenever isAutoBatch is true.
        if (isBatchOn && isAutoBatch) {
            getPurchaseAutoBatch()
        }
    }

}
