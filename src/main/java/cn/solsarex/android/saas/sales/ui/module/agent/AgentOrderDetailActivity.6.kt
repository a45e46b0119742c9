package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.widget.EditText
import android.widget.Switch
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.ConfirmCommonDialog
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.JointOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.RegularUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.agent.AgentGoodEditDialog
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.observer.PrinterObserver

class AgentOrderDetailActivity : ProgressActivity(), PrinterObserver {
    private var isOpenShareFeeAgentExtraCharge = false


    companion object {
        /**
         * In modify mode the screen is started for a result with request code 4179, so the
         * caller's onActivityResult must check that code.
         */
        fun start(context: Activity, id: String?, isModify: Boolean) {
            val i = Intent(context, AgentOrderDetailActivity::class.java)
            i.putExtra("object_id", id)
            i.putExtra("object_boolean", isModify)
            // 修改模式下需要回传结果
            if (isModify) context.startActivityForResult(i, 4179)
            else context.startActivity(i)
        }
    }

    private lateinit var agentOrderDetailPresenter: AgentOrderDetailPresenter

    private var owner: Owner? = null
    /**
     * Defaults to the global warehouse; checkData rejects the order if no warehouse id is set.
     */
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()

    private var goodsList = arrayListOf<GoodsItem>()
    private var splitGoodAdapter: AgentOrderGoodAdapter? = null
    private var splitJointGoodAdapter: JointOrderGoodAdapter? = null
    private var boardList = arrayListOf<AgentPlateNumberEntity>()
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    private var uploadImageList = arrayListOf<UploadImageEntity>()
    private var selectImage = arrayListOf<LocalMedia>()
    private var mType = 0
    private var isCanChange = false
    private var isModify = false
    private var isOpenShareFeeOwnExtraCharge = false
    private fun showGoodEditDialog(goodsItem: GoodsItem?, parentPosition: Int, position: Int, isSplitGoodEdit: Boolean) {
        // && binds tighter than ||, so an item counts as addable when it has no id yet (a new
        // line, or a null item), or when it is an existing line in modify mode whose can_delete is
        // "1".
        val isAdd = !goodsItem?.can_delete.isNullOrEmpty() && goodsItem?.can_delete == "1" && isModify && !goodsItem?.id.isNullOrEmpty() || goodsItem?.id.isNullOrEmpty()
        // Fields are editable when the line is addable or the order allows changes. Either
        // extra-charge share-fee switch turns on share-fee editing.
        AgentGoodEditDialog().showDialogForAgent(this, goodsItem, findViewById<Switch>(R.id.sv_cabinet).isChecked, isAdd || isCanChange, mType, false, null, isModify, isOpenShareFeeAgentExtraCharge or isOpenShareFeeOwnExtraCharge, isSplitGoodEdit)
                .setOnClickListener(object : AgentGoodEditDialog.OnClickListener {
                    override fun onDelete() {
                        // -1 means the item sits in the flat goods list rather than under a board.
                        if (parentPosition != -1) {
                            boardList[parentPosition].product.removeAt(position)
                            agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        } else {
                            if (mType == 1) agentOrderGoodAdapter.remove(position)
                            else jointOrderGoodAdapter.remove(position)
                        }
                        initGoodsView()
                        if (mType == 2) countShareFee()
                    }

                    override fun onConfirm(count: String, weight: Double, costPrice: String, subTotal: String, shareFee: String, price: Double, agentCom: String, agentComUnit: String, sellCom: String, sellComUnit: String, agentRebatePrice: String, agentRebateUnit: String, sourceCode: String, unitId: String?, unitLevel: String?, unitName: String?, isSourceChange: String?, isPackageChange: String?, isWeightChange: String?, isSuggestPriceChange: String?, isAgentCommissionChange: String?, isSellCommissionChange: String?) {
                        goodsItem?.let {
                            // 小计变动且分摊费未改时，重新分摊费用
                            val isCountShareFee = NumberUtils.toDouble(subTotal) != NumberUtils.toDouble(goodsItem.total_amount) && NumberUtils.toDouble(shareFee) == NumberUtils.toDouble(goodsItem.share_fee)
                            goodsItem.packageValue = count//数量
                            goodsItem.weight = NumberUtils.toString(weight)
                            // Cost price, subtotal and share fee are only written for type 2
                            // orders.
                            if (mType == 2) {
                                goodsItem.cost_price = costPrice
                                goodsItem.total_amount = subTotal
                                if (isCountShareFee) countShareFee()
                                else {
                                    goodsItem.share_fee = shareFee
                                    calCostAmount()
                                }
                            }
                            goodsItem.price = NumberUtils.toString(price)

                            goodsItem.owner_commission = agentCom
                            goodsItem.owner_commission_unit = agentComUnit
                            goodsItem.custom_commission = sellCom
                            goodsItem.custom_commission_unit = sellComUnit

                            goodsItem.agent_rebate_commission_unit = agentRebateUnit
                            goodsItem.agent_rebate_commission_price = agentRebatePrice


                            goodsItem.source_code = sourceCode
                            //多单位才有这几个字段
                            if (TransformUtil.isFixedMultiUnit(goodsItem.ifFixed)) {
                                goodsItem.unit_id = unitId
                                goodsItem.unit_level = unitLevel
                                goodsItem.unit_name = unitName
                            }
                            // Change flags are recorded only when editing an existing order.
                            if (isModify) {
                                goodsItem.sourceChange = isSourceChange
                                goodsItem.packageChange = isPackageChange
                                goodsItem.weightChange = isWeightChange
                                goodsItem.suggestPriceChange = isSuggestPriceChange
                                goodsItem.agentCommissionChange = isAgentCommissionChange
                                goodsItem.sellCommissionChange = isSellCommissionChange
                            }
                            if (parentPosition != -1) {
                                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                            } else {
                                if (isSplitGoodEdit) {
                                    if (mType == 1) splitGoodAdapter?.notifyDataSetChanged()
                                    else splitJointGoodAdapter?.notifyDataSetChanged()
                                } else {
                                    if (mType == 1) agentOrderGoodAdapter.notifyDataSetChanged()
                                    else jointOrderGoodAdapter.notifyDataSetChanged()
                                }
                            }
                            initGoodsView()
                        }
                    }
                }).show()
    }

    private fun showDeleteDialog(parentPosition: Int, position: Int) {
        val dialog = CommonConfirmDialog.newInstance("提示", "确定删除该商品？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                if (parentPosition != -1) {
                    // Guards against a board index that is out of range; the product index is not
                    // checked.
                    if (boardList.size > parentPosition) {
                        boardList[parentPosition].product.removeAt(position)
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        initGoodsView()
                    }
                } else {
                    goodsList.removeAt(position)
                    initGoodsView()
                    // Type 1 only refreshes the adapter. Other types recompute the share fee after
                    // a removal.
                    if (mType == 1) agentOrderGoodAdapter.notifyDataSetChanged()
                    else countShareFee()
                }
                dialog.dismiss()
            }
        })
    }

    private fun showDeleteBoardDialog(position: Int) {
        val dialog = CommonConfirmDialog.newInstance("提示", "删除此板号，里面的商品也会同时删除，确定删除？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // Removing the board entry drops its products with it.
                agentOrderGoodPlateAdapter.remove(position)
                initGoodsView()
                dialog.dismiss()
            }
        })
    }

    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    private fun getImagePath(position: Int): String {
        // Prefers the cropped file when cropped and not compressed, then the compressed file, then
        // the original path.
        return when {
            selectImage[position].isCut && !selectImage[position].isCompressed -> selectImage[position].cutPath
            !selectImage[position].isCompressed && selectImage[position].isCut -> if (selectImage[position].isCompressed) selectImage[position].compressPath else selectImage[position].path
            selectImage[position].isCompressed -> selectImage[position].compressPath
            else -> selectImage[position].path
        }
    }

    /**
     * Uploads run one at a time: each success appends the result and starts the next index in
     * selectImage, so the list order follows the selection order.
     */
    fun returnUploadImageResult(position: Int, t: Map<String, String>) {
        // 上传成功后插入到列表中
        val entity = UploadImageEntity()
        entity.path = t["url"]
        entity.url = t["url"]
        // The original path is kept as localPath, not the cropped or compressed copy that was
        // uploaded.
        entity.localPath = getImagePrimaryPath(position)
        entity.filename = t["filename"] ?: ""
        uploadImageList.add(entity)
        uploadImageAdapter?.notifyDataSetChanged()

        // 上传成功后上传下一张
        if (selectImage.size > position + 1) {
            agentOrderDetailPresenter.uploadImageData(position + 1, getImagePath(position + 1))
        }
    }

    private fun checkData(state: String?): Boolean {

        if (warehouse?.warehouse_id.isNullOrEmpty()) {
            ToastUtils.show("请选择仓库")
            return false
        }
        if (owner?.owner_id.isNullOrEmpty()) {
            ToastUtils.show("请选择货主")
            return false
        }
        if (findViewById<EditText>(R.id.et_container_no).text.isNullOrEmpty()) {
            ToastUtils.show("请输入批次号")
            return false
        }


        // Both the flat list and the board list must be empty to reject; either one alone is
        // enough for an order.
        if (goodsList.isEmpty() and boardList.isEmpty()) {
            ToastUtils.show("请添加商品")
            return false
        }
        // Every board needs a valid board number and at least one product.
        for (i in 0 until boardList.size) {
            if (!RegularUtils.isInputLimit(boardList[i].board_number)) {
                ToastUtils.show("板号只允许输入中文、字母或阿拉伯数字")
                return false
            }
            if (boardList[i].product.isNullOrEmpty()) {
                ToastUtils.show("请添加板号下对应的商品")
                return false
            }
        }
        // `and` does not short-circuit, so isInputLimit also runs on empty text. Only a non-empty
        // plate that fails the check is rejected.
        if (!findViewById<EditText>(R.id.et_car_number).text.isNullOrEmpty() and !RegularUtils.isInputLimit(findViewById<EditText>(R.id.et_car_number).text.toString())) {
            ToastUtils.show("车牌号只允许输入中文、字母或阿拉伯数字")
            return false
        }

        return true
    }


    private fun showTipDialog(content: String, state: String?) {
        val dialog = ConfirmCommonDialog.newInstance(Gravity.CENTER, "${content}商品数量为0，开单后为无库存商品")
        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                if (isModify) {
                    // Modify requests always pass a null state; only new orders send the chosen
                    // state.
                    agentOrderDetailPresenter.modifyAgentOrder(buildBody(null))
                } else {
                    agentOrderDetailPresenter.submitAgentOrder(buildBody(state))
                }
            }
        })
        dialog.show(supportFragmentManager, "commonDialog")
    }


}
