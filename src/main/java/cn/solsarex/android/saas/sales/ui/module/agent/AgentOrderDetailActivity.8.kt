package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.entity.AgentGoodItemParams
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.pop.SalesMenuSelectPop
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import com.rt.printerlibrary.observer.PrinterObserver

class AgentOrderDetailActivity : ProgressActivity(), PrinterObserver {

    companion object {
        fun start(context: Activity, id: String?, isModify: Boolean) {
            val intent = Intent(context, AgentOrderDetailActivity::class.java)
            intent.putExtra("object_id", id)
            intent.putExtra("object_boolean", isModify)
            // In modify mode the caller waits for a result
            if (isModify) {
                // The caller must match request code 4179 in its onActivityResult; plain viewing
                // expects no result.
                context.startActivityForResult(intent, 4179)
            } else {
                context.startActivity(intent)
            }
        }
    }
    
    private var goodsList = ArrayList<GoodsItem>()
    private var boardList = ArrayList<AgentPlateNumberEntity>()
    private var uploadImageList = ArrayList<UploadImageEntity>()

    private lateinit var viewToolbar:View
    private var agentId: String? = null
    
    private lateinit var agentOrderDetailPresenter: AgentOrderDetailPresenter
    private var agentOrderDetail: AgentOrderDetail? = null

    private var isCanChange: Boolean = false
    private var isModify: Boolean = false

    private var agentExtraList: ArrayList<AgentChargeFeeEntity>? = null
    private var ownExtraList: ArrayList<AgentChargeFeeEntity>? = null

    private fun initGoodParams(item: GoodsItem): AgentGoodItemParams {
        val params = AgentGoodItemParams()
        params.id = item.id
        params.product_id = item.product_id
        params.packageValue = item.packageValue
        // Weight is sent as null only when it parses to 0, the item counts as calibration by its
        // ifFixed value, and agent auto-weight is on. Any nonzero weight, or a zero weight outside
        // that case, is sent unchanged.
        params.weight = if (NumberUtils.toDouble(item.weight) == 0.0 && TransformUtil.isCalibration(item.ifFixed) && SystemSettingsUtils.isAgentProductAutoWeight()) null else item.weight
        params.price = item.price

        params.custom_commission = item.custom_commission
        params.custom_commission_unit = item.custom_commission_unit
        params.owner_commission = item.owner_commission
        params.owner_commission_unit = item.owner_commission_unit

        params.agent_rebate_commission_price = item.agent_rebate_commission_price
        params.agent_rebate_commission_unit = item.agent_rebate_commission_unit

        params.source_code = item.source_code

        // unit_id is sent only for fixed multi-unit items; other items leave it unset.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            params.unit_id = item.unit_id
        }
        // Cost price, total amount and share fee are sent only when mType is 2.
        if ( mType == 2) {
            params.cost_price = item.cost_price
            params.total_amount = item.total_amount
            params.share_fee = item.share_fee
        }
        return params
    }

    private fun showDeleteOrderDialog() {
        val dialog = CommonConfirmDialog.newInstance("", "是否删除代卖到货单")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object: CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                agentOrderDetailPresenter.deleteAgentOrder(agentId)
                dialog.dismiss()
            }
        })
    }

    private fun showRevokeDialog() {
        val dialog = CommonConfirmDialog.newInstance("", "是否撤销代卖到货单?")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object: CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                agentOrderDetailPresenter.revokeAgentOrder(agentId)
                dialog.dismiss()
            }
        })
    }

    /**
     * With board sizing this counts products across all boards, e.g. boards holding 2 and 3
     * products give 5. Without it, only loose goods are counted.
     */
    private fun getProductSize(isBoardProductSize: Boolean): Int {
        return if (!isBoardProductSize) {
            goodsList.size
        } else {
            var size = 0.0
            for (item in boardList) {
                size += NumberUtils.toDouble(item.product.size)
            }
            size.toInt()
        }
    }

    /**
     * Board products come first, in board order, followed by loose goods.
     */
    private fun getAllProductList(): ArrayList<GoodsItem> {
        val list = ArrayList<GoodsItem>()
        for (item in boardList) {
            list.addAll(item.product)
        }
        list.addAll(goodsList)
        return list
    }

    private fun getBoardProductList(): ArrayList<GoodsItem> {
        val list = ArrayList<GoodsItem>()
        for (item in boardList) {
            list.addAll(item.product)
        }
        return list
    }

    private fun showPermissionDialog() {
        // Once the album-permission flag is stored, the explanation dialog is skipped. Otherwise
        // permission is checked only when the dialog reports type 2.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            agentOrderDetailPresenter.judgePermission(uploadImageList)
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object: PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) {
                        agentOrderDetailPresenter.judgePermission(uploadImageList)
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }


    private var mType: Int = 0

    private fun calculateAgentExtraAmount(): Double {
        var agentExtraAmount = 0.0
        // The safe call yields null for a null list, and null != false is true, so a null list and
        // an empty list both take this branch.
        if (agentExtraList?.isNullOrEmpty() != false) {
            // With no fees, the row can be tapped only while the order is editable or being
            // modified. Read-only orders show "暂无费用" with no arrow.
            findViewById<RoundLinearLayout>(R.id.ll_agent_extra).isEnabled = isCanChange or isModify
            findViewById<TextView>(R.id.tv_agent_extra_amount).text = null
            if (isCanChange or isModify) {
                findViewById<TextView>(R.id.tv_agent_extra_amount).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right_new, 0)
                findViewById<TextView>(R.id.tv_agent_extra_amount).hint = "¥ 0.00"
            } else {
                findViewById<TextView>(R.id.tv_agent_extra_amount).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                findViewById<TextView>(R.id.tv_agent_extra_amount).hint = "暂无费用"
            }
        } else {
            // Once fees exist, the row is always enabled so they can be opened even on a read-only
            // order.
            findViewById<RoundLinearLayout>(R.id.ll_agent_extra).isEnabled = true
            for (item in agentExtraList!!) {
                agentExtraAmount += NumberUtils.toDouble(item.amount)
            }
            findViewById<TextView>(R.id.tv_agent_extra_amount).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right_new, 0)
            findViewById<TextView>(R.id.tv_agent_extra_amount).text = "¥ ${NumberUtils.toStringDecimal(agentExtraAmount)}"
        }
        return agentExtraAmount
    }

    private fun calculateOwnerExtraAmount(): Double {
        var ownerExtraAmount = 0.0
        // As with agent fees, a null list and an empty list both take this branch.
        if (ownExtraList?.isNullOrEmpty() != false) {
            findViewById<RoundLinearLayout>(R.id.ll_owner_extra).isEnabled = isCanChange or isModify
            findViewById<TextView>(R.id.tv_owner_extra_amount).text = null
            if (isCanChange or isModify) {
                findViewById<TextView>(R.id.tv_owner_extra_amount).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right_new, 0)
                findViewById<TextView>(R.id.tv_owner_extra_amount).hint = "¥ 0.00"
            } else {
                findViewById<TextView>(R.id.tv_owner_extra_amount).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                findViewById<TextView>(R.id.tv_owner_extra_amount).hint = "暂无费用"
            }
        } else {
            // Owner fees follow the same rule: with fees present the row stays enabled regardless
            // of edit state.
            findViewById<RoundLinearLayout>(R.id.ll_owner_extra).isEnabled = true
            for (item in ownExtraList!!) {
                ownerExtraAmount += NumberUtils.toDouble(item.amount)
            }
            findViewById<TextView>(R.id.tv_owner_extra_amount).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right_new, 0)
            findViewById<TextView>(R.id.tv_owner_extra_amount).text = "¥ ${NumberUtils.toStringDecimal(ownerExtraAmount)}"
        }
        return ownerExtraAmount
    }

    private fun showMoreOperatorPop() {
        val pop = SalesMenuSelectPop(this)
        pop.setAgentOrder(true)
        pop.setOnClickListener(object: SalesMenuSelectPop.OnClickListener {
            override fun OnClick(state: Int) {
                when (state) {
                    0 -> {
                        // Opens a blank agent order form and closes this detail screen.
                        startActivity(Intent(this@AgentOrderDetailActivity, AgentOrderActivity::class.java))
                        finish()
                    }
                    1 -> {
                        // The elvis binds tighter than ==, so a missing detail or flag compares as
                        // null and is not blocked. Copying an agent-and-self order is refused
                        // while that system setting is off. The return exits only this click
                        // handler.
                        if (!SystemSettingsUtils.isAgentAndSelf() && agentOrderDetail?.is_agent_and_self ?: null == "1") {
                            ToastUtils.show("代卖联营功能已关闭，暂不支持复制联营单据")
                            return
                        }
                        // Copy happens only after the detail has loaded; otherwise the tap does
                        // nothing and this screen stays open.
                        if (agentOrderDetail != null) {
                            AgentOrderActivity.startForCopy(this@AgentOrderDetailActivity, agentOrderDetail)
                            finish()
                        }
                    }
                    2 -> {
                        print()
                    }
                }
            }
        })
        pop.show(viewToolbar)
    }
}
