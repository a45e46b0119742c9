package cn.solsarex.android.saas.sales.ui.module.purchase

import android.view.Gravity
import android.view.LayoutInflater

import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PurchaseGoodItemParams
import cn.solsarex.android.saas.sales.entity.ShareExtensionEntity
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonChooseDialog
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.solsarex.android.saas.sales.ui.widget.PurchaseOrderGoodAdapter
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.ShareUtil
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

class PurchaseOrderDetailActivity : ProgressActivity() {
    // 进货单ID
    @JvmField
    var purchaseId: String? = null
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter

    // 操作项parent position
    private var initParentPlatePosition = 0

    // 操作项position
    private var initSonPlatePosition = 0

    // 是否开启批次
    private var isBatchOn = false
    private val boardList = ArrayList<AgentPlateNumberEntity>()

    //跳转修改
    private var isModify = false

    private var isOpenShareFeeCharge = false
    private var isOpenShareFeeExtraCharge = false

    // 订单详情
    @JvmField
    var orderDetail: BuyOrderDetail? = null
    /**
     * Builds the item sent on save. The item id is copied only when modifying, so new orders send
     * items without ids.
     */
    private fun initGoodParams(item: GoodsItem): PurchaseGoodItemParams {
        val params = PurchaseGoodItemParams()
        if (isModify)
            params.id = item.id
        params.product_id = item.product_id
        params.packageValue = NumberUtils.toStringDecimal(item.packageValue)
        params.weight = item.weight
        params.tare = item.tare
        params.price = item.price
        params.buy_commission = item.buy_commission
        // Suggested price is sent only while batches are on.
        if (isBatchOn)
            params.suggest_price = item.suggest_price
        params.source_code = item.source_code
        params.amount = item.amount
        // The unit id is sent only for fixed multi-unit goods.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            params.unit_id = item.unit_id
        }
        // Share fee, total cost and cost price are sent when either share fee option is on.
        if (isOpenShareFeeExtraCharge || isOpenShareFeeCharge) {
            params.share_fee = item.share_fee
            params.total_cost_amount = item.total_cost_amount
            params.cost_price = item.cost_price
        }
        return params
    }

    fun showRevokeDialog() {
        MaterialDialog.Builder(this)
                .title("提醒").content("是否撤销该订单？")
                .positiveText("确定").negativeText("取消")
                .onPositive { dialog, _ -> if (!ClickUtils.isFastDoubleClick(dialog.view.id)) purchaseOrderDetailPresenter.requestRevoke(purchaseId) }
                .show()
    }

    fun showDeleteDialog() {
        MaterialDialog.Builder(this)
                .title("提醒").content("是否删除草稿单？")
                .positiveText("确定").negativeText("取消")
                .onPositive { dialog, _ -> if (!ClickUtils.isFastDoubleClick(dialog.view.id)) purchaseOrderDetailPresenter.requestDelete(purchaseId) }
                .show()
    }

    fun returnCheckSellOutResult() {
        // This path always uses the wording without the other-warehouse stock warning.
        showSellOutDialog(false)
    }

    fun showSellOutDialog(isHasStock: Boolean) {
        // is_finish "0": not sold out yet, so the dialog marks it sold out; otherwise it cancels sold out
        val content = if (orderDetail?.is_finish == "0") {
            if (isHasStock) {
                "其它仓仍有库存，售罄之后不可再出库和登记费用，请确定是否售罄？"
            } else {
                "售罄之后不可再出库和登记费用，请确定是否售罄！"
            }
        } else
            "请确定是否取消售罄？"
        MaterialDialog.Builder(this)
                .title("提示").content(content)
                .positiveText("确定").negativeText("取消")
                .onPositive { _, _ -> purchaseOrderDetailPresenter.requestSellOut(purchaseId, if (orderDetail?.is_finish == "0") "1" else "0") }
                .show()
    }

    fun returnSellOutResult() {
        // Reloads so is_finish and the dialog wording match the server after toggling.
        onLoad()
    }

    fun returnDeleteGoodResult(t: Any) {
        // Any result other than the Boolean true (including a non-Boolean value) is treated as a
        // refusal and shows the stock-record message.
        if (t == true) {
            // A parent position of -1 means the item sits in the flat goods list; otherwise both
            // positions index into boardList and its product list.
            if (initParentPlatePosition != -1) {
                boardList[initParentPlatePosition].product.removeAt(initSonPlatePosition)
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
            } else {
                purchaseOrderGoodAdapter.remove(initSonPlatePosition)
            }
            // Runs after either removal so the goods view is rebuilt from the shortened list.
            initGoodsView()
        } else
            CommonChooseDialog.newInstance("已有出入库存记录，不能删除", false).show(supportFragmentManager, "dialog")
    }

    fun showExtensionDialog(share: ShareExtensionEntity) {
        val holderView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_share_select, null)
        val holder = ViewHolder(holderView)
        val dialog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.color.transparent)
                .setOnClickListener { dialogPlus, view ->
                    val shareOwedOrder = ShareOwedOrder()
                    shareOwedOrder.content = share.summary
                    shareOwedOrder.title = share.title
                    shareOwedOrder.url = share.url
                    shareOwedOrder.img_url = share.img_url
                    // Each share button picks its platform and then closes the dialog. Cancel only
                    // closes, and other taps leave it open.
                    when (view.id) {
                        R.id.tv_wx_circle -> {
                            shareOwedOrder.platformName = WechatMoments.NAME
                            ShareUtil.shareExtension(this@PurchaseOrderDetailActivity, shareOwedOrder, share.share_id)
                            dialogPlus.dismiss()
                        }
                        R.id.tv_wx_friend -> {
                            shareOwedOrder.platformName = Wechat.NAME
                            ShareUtil.shareExtension(this@PurchaseOrderDetailActivity, shareOwedOrder, share.share_id)
                            dialogPlus.dismiss()
                        }
                        R.id.tv_wx_qq -> {
                            shareOwedOrder.platformName = QQ.NAME
                            ShareUtil.shareExtension(this@PurchaseOrderDetailActivity, shareOwedOrder, share.share_id)
                            dialogPlus.dismiss()
                        }
                        R.id.tv_cancel -> dialogPlus.dismiss()
                    }
                }
                .create()
        dialog.show()
    }
}
