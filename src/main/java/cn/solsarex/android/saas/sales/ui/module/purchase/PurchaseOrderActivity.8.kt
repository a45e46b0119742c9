package cn.solsarex.android.saas.sales.ui.module.purchase

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PurchaseChargeEntity
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.solsarex.android.saas.sales.ui.widget.PurchaseOrderGoodAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import kotlinx.android.synthetic.main.activity_purchase_order.*

class PurchaseOrderActivity : ToolbarActivity() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, PurchaseOrderActivity::class.java))
        }

        fun startForCopy(context: Context, detail: BuyOrderDetail?) {
            val intent = Intent(context, PurchaseOrderActivity::class.java)
            intent.putExtra("intent_action", "copy")
            intent.putExtra(Constant.INTENT_OBJECT, detail)
            context.startActivity(intent)
        }

    }

    private lateinit var purchaseOrderPresenter: PurchaseOrderPresenter

    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter

    // Settings are read once when the activity is created. Later changes take effect only in a new
    // instance.
    private val isOpenBatch = PurchaseSettingsUtils.isOpenBatch()
    private val isOpenNoBatch = PurchaseSettingsUtils.isOpenNoBatch()
    private val isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()
    private val isOpenExtraCharge = PurchaseSettingsUtils.isOpenExtraCharge()
    private val isOpenCharge = PurchaseSettingsUtils.isOpenPurchaseCharge()
    private val isOpenPurchaseUser = PurchaseSettingsUtils.isOpenPurchaseUser()
    private val isOpenImage = PurchaseSettingsUtils.isOpenImage()
    private val isOpenFloor = PurchaseSettingsUtils.isOpenFloor()

    private var isBatchOn = false

    private var goodsList = arrayListOf<GoodsItem>()
    private var boardList = arrayListOf<AgentPlateNumberEntity>()
    private var uploadImageList = arrayListOf<UploadImageEntity>()
    private val box_list = arrayListOf<PlasticBox>()
    private val retreatBoxList = arrayListOf<PlasticBox>()
    private val extraChargeList = arrayListOf<PurchaseExtraChargeEntity>()
    private val chargeList = arrayListOf<PurchaseChargeEntity>()

    // Shows or hides the optional form sections according to the purchase settings and the current data
    private fun showSettingView(isAutoBatch: Boolean) {
        // With both batch settings enabled, the switch decides. INVISIBLE keeps the field's space
        // so the row does not jump when toggled.
        if (isOpenBatch and isOpenNoBatch) {
            ll_batch_number.visibility = View.VISIBLE
            sv_batch_number.visibility = VISIBLE
            sv_batch_number.isChecked = isBatchOn
            if (isBatchOn) {
                et_batch_number.visibility = VISIBLE
            } else {
                et_batch_number.visibility = INVISIBLE
            }
        } else if (isOpenBatch) {
            // With only batch numbering enabled, batch mode is forced on and the switch is hidden,
            // so the user cannot turn it off. Both adapters are told so their rows follow.
            isBatchOn = true
            ll_batch_number.visibility = View.VISIBLE
            et_batch_number.visibility = View.VISIBLE
            sv_batch_number.visibility = GONE

            purchaseOrderGoodAdapter.setBatchOn(true)
            agentOrderGoodPlateAdapter.setBatchOn(true)
        } else {
            // With neither batch setting, existing data (such as a copied order) may still have
            // batch mode on, so the row follows isBatchOn.
            sv_batch_number.visibility = GONE
            if (isBatchOn) {
                ll_batch_number.visibility = View.VISIBLE
                et_batch_number.visibility = View.VISIBLE
            } else {
                ll_batch_number.visibility = GONE
                et_batch_number.visibility = INVISIBLE
            }
        }
        // The board section needs batch mode on, plus either existing board rows or the board
        // setting; without batch mode it stays hidden even when rows exist.
        ll_board_goods.visibility = if (((boardList.isNullOrEmpty().not() or SystemSettingsUtils.isOpenBoard()) and isBatchOn)) View.VISIBLE else View.GONE
        ll_plastic_box.visibility = if ((box_list.isNullOrEmpty().not() or retreatBoxList.isNullOrEmpty().not()) or isOpenMetarial) View.VISIBLE else View.GONE
        ll_extra_charge.visibility = if (extraChargeList.isNullOrEmpty().not() or isOpenExtraCharge) View.VISIBLE else View.GONE
        // The divider shows when either the plastic box or the extra charge section is visible.
        if (ll_plastic_box.visibility == GONE) {
            if (ll_extra_charge.visibility == GONE) {
                view_line.visibility = GONE
            } else {
                view_line.visibility = VISIBLE
            }
        } else {
            view_line.visibility = VISIBLE
        }
        ll_charge.visibility = if (chargeList.isNullOrEmpty().not() or isOpenCharge) View.VISIBLE else View.GONE
        // Existing purchase user text stays visible with the setting off, but the row is then not
        // clickable and shows no arrow.
        ll_purchase_user.visibility = if (tv_purchase_user.text.isNullOrBlank().not() or isOpenPurchaseUser) View.VISIBLE else View.GONE
        ll_purchase_user.isEnabled = isOpenPurchaseUser
        tv_purchase_user.setCompoundDrawablesWithIntrinsicBounds(null, null,
                if (isOpenPurchaseUser) resources.getDrawable(R.mipmap.ic_arrow_right) else null,
                null)
        tv_image_max.visibility = if (isOpenImage) VISIBLE else GONE
        ll_image.visibility = if (uploadImageList.isNullOrEmpty().not() or isOpenImage) View.VISIBLE else View.GONE
        rcy_image.visibility = if (uploadImageList.isNullOrEmpty().not() or isOpenImage) View.VISIBLE else View.GONE
        // An amount of 0.0 hides the floor row unless the setting is on. INVISIBLE keeps its
        // space.
        ll_floor.visibility = if ((NumberUtils.toDouble(tv_floor_amount) != 0.0) or isOpenFloor) View.VISIBLE else View.INVISIBLE
        ll_floor.isEnabled = isOpenFloor

        // The automatic batch lookup runs only when batch mode is on and the caller asks for it.
        if (isBatchOn && isAutoBatch) getPurchaseAutoBatch()
    }

    // For boards this sums each product size and truncates: 1.5 + 2.7 = 4.2 gives 4. Otherwise it
    // returns the number of goods lines.
    private fun getProductSize(isBoardProductSize: Boolean): Int {
        return if (isBoardProductSize) {
            var totalSize = 0.0
            for (num in boardList) {
                totalSize += NumberUtils.toDouble(num.product.size)
            }
            totalSize.toInt()
        } else {
            goodsList.size
        }
    }

    private fun showPermissionDialog() {
        // After the stored album consent, the explanation dialog is skipped. In the dialog, only
        // confirm type 2 goes on to the permission check.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            purchaseOrderPresenter.judgePermission(uploadImageList)
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) purchaseOrderPresenter.judgePermission(uploadImageList)
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }

    }

}
