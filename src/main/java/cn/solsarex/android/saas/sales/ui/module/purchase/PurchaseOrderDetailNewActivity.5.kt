package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils.sub
import cn.solsarex.android.common.util.NumberUtils.toDouble
import cn.solsarex.android.common.util.NumberUtils.toInt
import cn.solsarex.android.common.util.NumberUtils.toStringDecimal
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PlasticBoxDetailEntity
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.solsarex.android.saas.sales.entity.ShareExtensionEntity
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.view.dialog.BottomDialog
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.Constant.KG
import cn.solsarex.android.saas.sales.util.Constant.PACKAGE_
import cn.solsarex.android.saas.sales.util.NumberUtil
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.ShareUtil
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder
import com.orhanobut.hawk.Hawk
import com.rt.printerlibrary.observer.PrinterObserver
import java.util.ArrayList

class PurchaseOrderDetailNewActivity : BaseActivity(), PrinterObserver {
    private val box_list = ArrayList<PlasticBox>()
    private val retreatBoxList = ArrayList<PlasticBox>()
    private var isOpenShareFeeExtraCharge: Boolean = false
        private set
    private val extraChargeList = ArrayList<PurchaseExtraChargeEntity>()
    private var isMultipleAccount = false
    private var accountList: ArrayList<Account>? = ArrayList<Account>()
    private var account = Account()
    private var floorAmount: String? = null
    private var isBatchOn = false

    private var purchaseId: String? = null

    private val isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()

    private val isOpenExtraCharge = PurchaseSettingsUtils.isOpenExtraCharge()
    private val isOpenFloor = PurchaseSettingsUtils.isOpenFloor()
    private var isModify: Boolean = false
    private var isCanChange: Boolean=false
    private var discountPrice: String? = null
    private var orderDetail: BuyOrderDetail? = null

    fun returnCheckSellOutResult() {
        showSellOutDialog(false)
    }

    fun showSellOutDialog(isHasStock: Boolean) {
        val content: String
        // Only is_finish "0" counts as not sold out. Any other value, including a null order, is
        // treated as sold out, so the dialog offers cancelling instead.
        if (orderDetail?.is_finish=="0") {
            // Warns that stock remains in other warehouses only when the caller has found some.
            // returnCheckSellOutResult always passes false.
            content = if (isHasStock) {
                "其它仓仍有库存，售罄之后不可再出库和登记费用，请确定是否售罄？"
            } else {
                "售罄之后不可再出库和登记费用，请确定是否售罄！"
            }
        } else {
            content = "请确定是否取消售罄？"
        }

        MaterialDialog.Builder(this)
            .title("提示")
            .content(content)
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { _, _ -> purchaseOrderDetailPresenter.requestSellOut(purchaseId, if (orderDetail?.is_finish=="0") "1" else "0") }
            .show()
    }

    /**
     * Rewrites both account labels from the current account state. Call it again after
     * accountList, account or isMultipleAccount change.
     */
    fun refreshAccountValue() {
        if (isMultipleAccount) {
            var accountStr = ""
            // Joins every account as name(amount元) with "/", for example "A(100元)/B(50元)". An
            // empty accountList leaves both labels as an empty string or just the prefix.
            for (account in accountList.orEmpty()) {
                if (accountStr.isNotEmpty()) {
                    accountStr += "/"
                }
                accountStr += account.name + "(" + toStringDecimal(account.getPrice()).formatMoneyText(false, 0f, false) + "元)"
            }
            findViewById<TextView>(R.id.tv_account_value).text = accountStr
            findViewById<TextView>(R.id.tv_account_modify).text = "结算账户:$accountStr"
        } else if (TextUtils.isEmpty(account.getAccountId()) || "0" == account.getAccountId()) {
            findViewById<TextView>(R.id.tv_account_value).text = "赊账"
            findViewById<TextView>(R.id.tv_account_modify).text = "结算账户:赊账"
        } else {
            findViewById<TextView>(R.id.tv_account_value).text = account.name + "(" + toStringDecimal(account.getPrice()).formatMoneyText(false, 0f, false) + "元)"
            findViewById<TextView>(R.id.tv_account_modify).text = "结算账户:" + account.name + "(" + toStringDecimal(account.getPrice()).formatMoneyText(false, 0f, false) + "元)"
        }
    }

    private fun createMoreClickListener(): View.OnClickListener {
        return object : View.OnClickListener {

            override fun onClick(v: View) {
                when (v.id) {
                    R.id.iv_amount_detail -> showAmountDetailDialog()
                    // Delete is offered only while the order is not sold out. If no user type has
                    // been stored, the default Constant.USER_TYPE_BOSS is what Hawk.get returns.
                    R.id.tv_del_order -> if (!isSellOut && Hawk.get(Constant.USER_TYPE, Constant.USER_TYPE_BOSS)) {
                        isGoodsModify()
                    }
                    R.id.tv_related_order -> gotoRelatedListActivity()
                }

            }
        }
    }

    private fun buildClientSellGoodData(good: GoodsItem): ClientSellGoodEntity {
        val clientSellGoodEntity = ClientSellGoodEntity()
        clientSellGoodEntity.product_id = good.product_id
        // The order of the checks matters. Fixed multi-unit goods take their package count from
        // total_return_package, bulk goods use only weight in KG, fixed goods use only the package
        // count. Any other kind sends both package count and weight, with a package commission
        // unit.
        if (TransformUtil.isFixedMultiUnit(good.ifFixed)) {
            clientSellGoodEntity.packageValue = toStringDecimal(NumberUtil.toDouble(toDouble(good.total_return_package), 0, 1))
            clientSellGoodEntity.client_commission_unit = PACKAGE_
        } else if (TransformUtil.isBulk(good.ifFixed)) {
            clientSellGoodEntity.weight = good.max_return_weight
            clientSellGoodEntity.client_commission_unit = KG
        } else if (TransformUtil.isFixed(good.ifFixed)) {
            clientSellGoodEntity.packageValue = good.max_return_package
            clientSellGoodEntity.client_commission_unit = PACKAGE_
        } else {
            clientSellGoodEntity.packageValue = good.max_return_package
            clientSellGoodEntity.weight = good.max_return_weight
            clientSellGoodEntity.client_commission_unit = PACKAGE_
        }
        clientSellGoodEntity.name = good.name
        clientSellGoodEntity.is_fixed = good.ifFixed
        // Always "0" here; the entity is built from this order's own goods.
        clientSellGoodEntity.agent_sell_id = "0"
        clientSellGoodEntity.cat_name = good.cat_name
        clientSellGoodEntity.category_id = good.category_id
        clientSellGoodEntity.batch_number = good.batch_number
        return clientSellGoodEntity
    }

    /**
     * 显示分享弹框
     */
    fun showExtensionDialog(share: ShareExtensionEntity) {
        // Each share button sets its platform, shares and closes the dialog. Cancel only closes
        // it, and clicks on any other view leave it open.
        val holder = ViewHolder(LayoutInflater.from(this).inflate(R.layout.dialog_share_select, null))
        DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.color.transparent)
                .setOnClickListener(OnClickListener { plus, view ->
                    val order = ShareOwedOrder()
                    order.content = share.summary
                    order.title = share.title
                    order.url = share.url
                    order.img_url = share.img_url
                    when (view.id) {
                        R.id.tv_wx_circle -> {
                            order.platformName = WechatMoments.NAME
                            ShareUtil.shareExtension(this@PurchaseOrderDetailNewActivity, order, share.share_id)
                            plus.dismiss()
                        }
                        R.id.tv_wx_friend -> {
                            order.platformName = Wechat.NAME
                            ShareUtil.shareExtension(this@PurchaseOrderDetailNewActivity, order, share.share_id)
                            plus.dismiss()
                        }

                        R.id.tv_wx_qq -> {
                            order.platformName = QQ.NAME
                            ShareUtil.shareExtension(this@PurchaseOrderDetailNewActivity, order, share.share_id)
                            plus.dismiss()
                        }
                        R.id.tv_cancel -> plus.dismiss()
                    }
                }).create().show()
    }

    /**
     * 显示金额明细
     */
    private fun showAmountDetailDialog() {
        val contentView = layoutInflater.inflate(R.layout.dialog_purchase_amount_detail, null)
        val dialog = BottomDialog(this, true, true)
        dialog.setView(contentView)
        contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dialog.dismiss() }
        contentView.findViewById<TextView>(R.id.tv_goods_amount).text = toStringDecimal(getGoodsTotalAmount()).formatMoneyText(false, 0f, false) + "元"
        // The discount is shown with a leading minus because it is subtracted from the goods
        // amount.
        contentView.findViewById<TextView>(R.id.tv_discount_amount).text = "-" + toStringDecimal(discountPrice).formatMoneyText(false, 0f, false) + "元"
        contentView.findViewById<LinearLayout>(R.id.ll_extra_charge_amount).visibility = if (isOpenExtraCharge) View.VISIBLE else View.GONE
        val tvExtraChargeAmount = contentView.findViewById<TextView>(R.id.tv_extra_charge_amount)
        // With no buy_others the row shows "0元" and gets no click listener, so the extra-charge
        // screen cannot be opened from here.
        if (orderDetail?.buy_others.isNullOrEmpty()) {
            tvExtraChargeAmount.text = "0元"
        } else {
            tvExtraChargeAmount.text = toStringDecimal(getTotalExtraChargeAmount()).formatMoneyText(false, 0f, false) + "元"
            contentView.findViewById<LinearLayout>(R.id.ll_extra_charge_amount).setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // The extra-charge screen is editable only when extra charges are enabled and
                    // the order is either changeable or opened in modify mode.
                    PurchaseExtraChargeActivity.start(this@PurchaseOrderDetailNewActivity,extraChargeList,isOpenExtraCharge and (isCanChange or isModify),isBatchOn(), isOpenShareFeeExtraCharge)
                }
            })
        }
        contentView.findViewById<LinearLayout>(R.id.ll_box_amount).visibility = if (isOpenMetarial) View.VISIBLE else View.GONE
        val tvBoxAmount = contentView.findViewById<TextView>(R.id.tv_box_amount)
        if (orderDetail?.metarials.isNullOrEmpty()) {
            tvBoxAmount.text = "0元"
        } else {
            // Net box count is issued minus returned. For example, 10 issued and 3 returned shows
            // 7个. More returns than issues gives a negative count.
            var sumBoxNum = 0
            for (box in box_list) {
                sumBoxNum += toInt(box.count)
            }
            for (box in retreatBoxList) {
                sumBoxNum -= toInt(box.count)
            }
            // The box amount is the issued deposit minus the returned deposit, matching the net
            // count next to it.
            tvBoxAmount.text = toStringDecimal(sub(getBoxListAmount(), getRetreatBoxListAmount())) + "元 (" + sumBoxNum + "个)"
            contentView.findViewById<LinearLayout>(R.id.ll_box_amount).setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    gotoBoxDetailActivity()
                }
            })
        }
        val llFloorAmount = contentView.findViewById<LinearLayout>(R.id.ll_floor_amount)
        val tvFloor = contentView.findViewById<TextView>(R.id.tv_floor)
        if(isOpenFloor){
            llFloorAmount.visibility = View.VISIBLE
        }else{
            llFloorAmount.visibility = View.GONE
        }
        // The floor text is filled in even when the row is hidden, so showing the row later needs
        // no refresh.
        tvFloor.text = "-" + toStringDecimal(floorAmount).formatMoneyText(false, 0f, false) + "元"
        contentView.findViewById<TextView>(R.id.tv_total_amount).text = toStringDecimal(getTotalAmount()).formatMoneyText(false, 0f, false) + "元"
        dialog.show()
    }

    fun gotoBoxDetailActivity() {
        // Issued and returned boxes go into one list. Issued rows carry count with reCount "0",
        // and returned rows carry reCount with count "0", so each row holds one direction only.
        val list = ArrayList<PlasticBoxDetailEntity>()
        for (box in box_list) {
            val plasticBoxDetailEntity = PlasticBoxDetailEntity()
            plasticBoxDetailEntity.metarial_id = box.metarial_id
            plasticBoxDetailEntity.name = box.name
            plasticBoxDetailEntity.count = box.count
            plasticBoxDetailEntity.reCount = "0"
            plasticBoxDetailEntity.deposit = box.deposit
            list.add(plasticBoxDetailEntity)
        }
        for (box in retreatBoxList) {
            val plasticBoxDetailEntity = PlasticBoxDetailEntity()
            plasticBoxDetailEntity.metarial_id = box.metarial_id
            plasticBoxDetailEntity.name = box.name
            plasticBoxDetailEntity.count = "0"
            plasticBoxDetailEntity.reCount = box.count
            plasticBoxDetailEntity.deposit = box.deposit
            list.add(plasticBoxDetailEntity)
        }
        BoxDetailNewActivity.start(this, list)
    }

    companion object {

        fun start(context: Activity?, objectId: String?, isModify: Boolean) {
            val intent = Intent(context, PurchaseOrderDetailNewActivity::class.java)
            intent.putExtra("object_id", objectId)
            intent.putExtra("object_boolean", isModify)
            // Modify mode starts for a result with request code 4179, so the caller can react to
            // changes. A null context starts nothing.
            if (isModify) {
                context?.startActivityForResult(intent, 4179)
            } else {
                context?.startActivity(intent)
            }
        }


        /**
         * Launches without "object_boolean", so the order opens in non-modify mode.
         */
        fun start(context: Context?, objectId: String?) {
            val intent = Intent(context, PurchaseOrderDetailNewActivity::class.java)
            intent.putExtra("object_id", objectId)
            context?.startActivity(intent)
        }
    }



}
