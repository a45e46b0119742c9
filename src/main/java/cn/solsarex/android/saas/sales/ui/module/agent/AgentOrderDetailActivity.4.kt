package cn.solsarex.android.saas.sales.ui.module.agent

import android.graphics.Typeface
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapterNew
import cn.solsarex.android.saas.sales.ui.widget.JointOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import com.rt.printerlibrary.observer.PrinterObserver

/**
 * Detail screen for an agent order, switching between read-only, directly editable (state "3") and
 * modify layouts.
 */
class AgentOrderDetailActivity : ProgressActivity(), PrinterObserver {
    private var agentOrderDetail: AgentOrderDetail? = null
    private lateinit var agentOrderGoodAdapter: AgentOrderGoodAdapter
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapterNew
    private var agentUserId: String? = null
    private var isCanChange = false
    private var isModify = false
    private var isOpenShareFeeAgentExtraCharge = false
    private var isOpenShareFeeOwnExtraCharge = false
    private lateinit var jointOrderGoodAdapter: JointOrderGoodAdapter
    private var owner: Owner? = null
    private var splitGoodAdapter: AgentOrderGoodAdapter? = null
    private var splitJointGoodAdapter: JointOrderGoodAdapter? = null
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    /**
     * Starts as the global warehouse and is then overwritten with the order's warehouse once a
     * detail is bound.
     */
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()
    private var goodsList = ArrayList<GoodsItem>()
    private var boardList = ArrayList<AgentPlateNumberEntity>()
    private var splitGoodsList = ArrayList<GoodsItem>()
    private var uploadImageList = ArrayList<UploadImageEntity>()
    /**
     * 0 until a detail is bound, then 1 for a plain agent order or 2 for an agent-and-self order.
     */
    private var mType = 0
    private var agentExtraList = ArrayList<AgentChargeFeeEntity>()
    private var ownExtraList = ArrayList<AgentChargeFeeEntity>()

    /**
     * 返回
     */
    fun returnAgentOrderDetailResult(detail: AgentOrderDetail) {
        // Binds a loaded order to the screen, handling both modify mode and plain viewing. The
        // kept copy is what the split-goods click listeners read is_settled from at click time,
        // not the detail passed in here.
        agentOrderDetail = CloneObjectUtils.cloneObject(detail)
        // mType is 2 when is_agent_and_self is "1" and 1 otherwise. It picks the joint or the
        // plain goods list, and the board section below runs only for 1. It stays 0 until the
        // first detail arrives.
        mType = if ("1" == detail.is_agent_and_self) {
            2
        } else {
            1
        }
        findViewById<TextView>(R.id.tv_order_state).text = detail.getStateName()
        // Only state "3" makes the order directly editable. Together with isModify it drives every
        // edit/read-only switch below.
        isCanChange = "3" == detail.getState()
        if (isModify) {
            findViewById<RelativeLayout>(R.id.ll_state).visibility = View.GONE
            findViewById<RoundLinearLayout>(R.id.ll_create_info).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.btn_submit).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.btn_submit).text = "保存"
            findViewById<RoundTextView>(R.id.btn_quality_create).visibility = View.GONE
            findViewById<RoundTextView>(R.id.btn_revoke).visibility = View.GONE
            findViewById<RoundTextView>(R.id.btn_replenishment).visibility = View.GONE
            findViewById<RoundTextView>(R.id.btn_settled).visibility = View.GONE
            findViewById<RoundTextView>(R.id.btn_delete).visibility = View.GONE
            findViewById<RoundTextView>(R.id.btn_draft).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.ll_state).visibility = View.VISIBLE
            findViewById<RoundLinearLayout>(R.id.ll_create_info).visibility = View.VISIBLE
            // The bottom bar is hidden only when there are no actions and either the state is not
            // "0" or the order is settled with the quality-history setting not "1". For example,
            // state "0", is_settled "0" and no actions keeps it visible, since the settle button
            // below is shown in that case.
            findViewById<LinearLayout>(R.id.ll_bottom).visibility =
                if (detail.actions.isNullOrEmpty() && ("0" != detail.state || "1" == detail.is_settled && "1" != SpUtils.getString(
                        "sp_quality_inspectHistory_config"
                    ))
                ) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            findViewById<RoundTextView>(R.id.btn_settled).visibility =
                if ("1" != detail.is_settled && "0" == detail.state) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // When actions is null, this block is skipped and these six buttons keep whatever
            // visibility they already had.
            detail.actions?.apply {
                findViewById<RoundTextView>(R.id.btn_delete).visibility =
                    if (contains("DELETE")) View.VISIBLE else View.GONE
                findViewById<RoundTextView>(R.id.btn_revoke).visibility =
                    if (contains("REVOKE")) View.VISIBLE else View.GONE
                findViewById<RoundTextView>(R.id.btn_replenishment).visibility =
                    if (contains("REPLENISHMENT")) View.VISIBLE else View.GONE
                findViewById<RoundTextView>(R.id.btn_draft).visibility =
                    if (contains("DRAFT")) View.VISIBLE else View.GONE
                findViewById<RoundTextView>(R.id.btn_modify).visibility =
                    if (contains("MODIFY")) View.VISIBLE else View.GONE
                findViewById<RoundTextView>(R.id.btn_submit).visibility =
                    if (contains("PUBLISH")) View.VISIBLE else View.GONE
            }
            findViewById<RoundTextView>(R.id.btn_quality_create).visibility =
                if ("0" == detail.state && "1" == detail.quality_auth) View.VISIBLE else View.GONE
        }
        if (isModify || isCanChange) {
            findViewById<RoundLinearLayout>(R.id.ll_no_edit).visibility = View.GONE
            findViewById<RoundLinearLayout>(R.id.ll_can_edit).visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_extra_info).visibility =
                View.VISIBLE
            findViewById<EditText>(R.id.et_note).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_note).visibility = View.GONE
        } else {
            findViewById<RoundLinearLayout>(R.id.ll_no_edit).visibility =
                View.VISIBLE
            findViewById<RoundLinearLayout>(R.id.ll_can_edit).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_extra_info).visibility = View.GONE
            findViewById<EditText>(R.id.et_note).visibility = View.GONE
            findViewById<TextView>(R.id.tv_note).visibility = View.VISIBLE
        }
        // && binds first: visible when fully settled in any state, or partly settled in state "0".
        findViewById<TextView>(R.id.tv_settled_history).visibility =
            if ("1" == detail.is_settled || "2" == detail.is_settled && "0" == detail.state) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // The settle flag appears only in state "0" with is_settled "1" (fully settled icon) or
        // "2" (partly settled icon). Any other value leaves the view hidden with its previous
        // image.
        findViewById<ImageView>(R.id.img_settle_flag).visibility =
            if ("0" == detail.state && ("1" == detail.is_settled || "2" == detail.is_settled)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        if ("1" == detail.is_settled) {
            findViewById<ImageView>(R.id.img_settle_flag).setImageResource(R.mipmap.icon_settled)
        } else if ("2" == detail.is_settled) {
            findViewById<ImageView>(R.id.img_settle_flag).setImageResource(R.mipmap.icon_part_settle)
        }
        // The quality history link needs a positive quality_log count and quality_auth "1".
        if (NumberUtils.toDouble(detail.quality_log) > 0 && "1" == detail.quality_auth) {
            findViewById<TextView>(R.id.tv_quality_history).visibility =
                View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_quality_history).visibility =
                View.GONE
        }
        // INVISIBLE rather than GONE keeps the history row's space in the layout when neither
        // history link is shown.
        findViewById<LinearLayout>(R.id.ll_history).visibility =
            if (findViewById<TextView>(R.id.tv_settled_history).visibility == View.VISIBLE || findViewById<TextView>(
                    R.id.tv_quality_history
                ).visibility == View.VISIBLE
            ) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

        // 商品信息
        if (isCanChange || isModify && "1" != detail.is_settled) {
            findViewById<TextView>(R.id.tv_product_info_label).visibility =
                View.VISIBLE
            findViewById<View>(R.id.view_line_product_info).visibility =
                View.GONE
            findViewById<TextView>(R.id.tv_product_label).text = "商品*"
            SpanUtil.setTextColorSpan(
                findViewById<TextView>(R.id.tv_product_label),
                ContextCompat.getColor(this, R.color.color_ff0000),
                "*"
            )
            findViewById<TextView>(R.id.tv_product_label).textSize = 16f
            findViewById<TextView>(R.id.tv_product_label).typeface =
                Typeface.defaultFromStyle(Typeface.NORMAL)
            findViewById<RoundTextView>(R.id.tv_product_add).visibility = View.VISIBLE
            findViewById<View>(R.id.view_line_product).visibility = View.GONE
            findViewById<TextView>(R.id.tv_split_good_labels).text = "拆卸商品"
            findViewById<TextView>(R.id.tv_split_good_labels).textSize = 16f
            findViewById<TextView>(R.id.tv_split_good_labels).typeface =
                Typeface.defaultFromStyle(Typeface.NORMAL)
            findViewById<View>(R.id.view_line_split_goods).visibility =
                View.GONE
        } else {
            findViewById<TextView>(R.id.tv_product_info_label).visibility =
                View.GONE
            findViewById<View>(R.id.view_line_product_info).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.tv_product_label).text = "商品信息"
            findViewById<TextView>(R.id.tv_product_label).textSize = 18f
            findViewById<TextView>(R.id.tv_product_label).typeface =
                Typeface.defaultFromStyle(Typeface.BOLD)
            findViewById<RoundTextView>(R.id.tv_product_add).visibility = View.GONE
            findViewById<View>(R.id.view_line_product).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_split_good_labels).text = "拆卸商品信息"
            findViewById<TextView>(R.id.tv_split_good_labels).textSize = 18f
            findViewById<TextView>(R.id.tv_split_good_labels).typeface =
                Typeface.defaultFromStyle(Typeface.BOLD)
            findViewById<View>(R.id.view_line_split_goods).visibility =
                View.VISIBLE
        }

        // 商品
        findViewById<RoundLinearLayout>(R.id.ll_goods).visibility =
            if (!detail.products.isNullOrEmpty() || isCanChange || isModify && "1" != detail.is_settled) {
                View.VISIBLE
            } else {
                View.GONE
            }

        //图片
        findViewById<TextView>(R.id.tv_image_max).visibility = if (isCanChange || isModify) {
            View.VISIBLE
        } else {
            View.GONE
        }
        uploadImageAdapter?.isEdit = isCanChange || isModify
        findViewById<TextView>(R.id.tv_order_no).text =
            "单据编号:" + detail.order_no
        // The order's warehouse overwrites the id and name of the warehouse held here. If there is
        // none, nothing is written.
        warehouse?.warehouse_id = detail.warehouse_id
        warehouse?.name = detail.warehouse_name
        findViewById<TextView>(R.id.tv_warehouse_name).text = detail.warehouse_name
        findViewById<TextView>(R.id.tv_warehouse_name2).text = detail.warehouse_name.toTransform()
        // A non-empty agent_deliver_id other than "0" links this order to a delivery. The owner
        // row is then disabled, its trailing icon is removed and the related order number is
        // shown. The else branch does not re-enable the owner row.
        if (!detail.agent_deliver_id.isNullOrEmpty() && "0" != detail.agent_deliver_id) {
            findViewById<LinearLayout>(R.id.ll_owner).isEnabled = false
            findViewById<TextView>(R.id.tv_owner_name).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
            findViewById<LinearLayout>(R.id.ll_related_order_no).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.tv_related_order_no).text = detail.deliver_order_no
        } else {
            findViewById<LinearLayout>(R.id.ll_related_order_no).visibility = View.GONE
        }
        // The owner is rebuilt from the order's id and name so later edits start from the loaded
        // owner.
        owner = Owner(detail.owner_id, detail.owner_name)
        findViewById<TextView>(R.id.tv_owner_name).text = detail.owner_name
        findViewById<TextView>(R.id.tv_owner_name2).text = detail.owner_name.toTransform()
        findViewById<EditText>(R.id.et_container_no).setText(detail.container_no)
        findViewById<TextView>(R.id.tv_container_no2).text = detail.container_no.toTransform()
        findViewById<EditText>(R.id.et_real_container_no).setText(detail.real_container_no)
        findViewById<TextView>(R.id.tv_real_container_no2).text =
            detail.real_container_no.toTransform()
        // The cabinet switch must be set before the board, goods and joint adapters read isCabinet
        // from it further down; moving this later would render rows with the previous order's
        // value.
        findViewById<Switch>(R.id.sv_cabinet).isChecked =
            "1" == detail.getOwner_commission_compute_type()
        findViewById<LinearLayout>(R.id.ll_cabinet_commission).visibility =
            if (findViewById<Switch>(R.id.sv_cabinet).isChecked) {
                View.VISIBLE
            } else {
                View.GONE
            }
        findViewById<EditText>(R.id.et_commission).setText(detail.getContainer_owner_commission())

        // 是否打开了板号
        if (mType == 1) {
            if ("1" == detail.is_open_board) {
                findViewById<LinearLayout>(R.id.ll_board).visibility = if (isCanChange) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                findViewById<Switch>(R.id.sv_board).isChecked = true
                findViewById<RoundLinearLayout>(R.id.ll_board_goods).visibility =
                    if (!detail.board_list.isNullOrEmpty() || isCanChange || isModify && "1" != detail.is_settled) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                if (isCanChange || isModify && "1" != detail.is_settled) {
                    findViewById<RoundTextView>(R.id.tv_board_add).visibility = View.VISIBLE
                    findViewById<View>(R.id.view_line_board).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_board_label).text = "板号商品"
                    findViewById<TextView>(R.id.tv_board_label).textSize = 16f
                    findViewById<TextView>(R.id.tv_board_label).typeface =
                        Typeface.defaultFromStyle(Typeface.NORMAL)
                } else {
                    findViewById<RoundTextView>(R.id.tv_board_add).visibility = View.GONE
                    findViewById<View>(R.id.view_line_board).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_board_label).text = "板号商品信息"
                    findViewById<TextView>(R.id.tv_board_label).textSize = 18f
                    findViewById<TextView>(R.id.tv_board_label).typeface =
                        Typeface.defaultFromStyle(Typeface.BOLD)
                }
                // Each product is stamped with its board's board_number, so a product row carries
                // the board it belongs to on its own.
                boardList.clear()
                detail.board_list?.forEach {
                    it.product.forEach { product ->
                        product.board_number = it.board_number
                    }
                    boardList.add(it)
                }
                agentOrderGoodPlateAdapter.canEdit =
                    isCanChange || isModify && "1" != detail.is_settled
                agentOrderGoodPlateAdapter.isCabinet = findViewById<Switch>(R.id.sv_cabinet).isChecked
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
            } else {
                findViewById<Switch>(R.id.sv_board).isChecked = false
                // Without boards on the order, the board switch is offered only when boards are
                // enabled in system settings and the order is in the editable state.
                findViewById<LinearLayout>(R.id.ll_board).visibility =
                    if (!SystemSettingsUtils.isOpenBoard() || !isCanChange) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                findViewById<RoundLinearLayout>(R.id.ll_board_goods).visibility = View.GONE
                if (SystemSettingsUtils.isOpenBoard() && isCanChange) {
                    findViewById<RoundTextView>(R.id.tv_board_add).visibility = View.VISIBLE
                    findViewById<View>(R.id.view_line_board).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_board_label).text = "板号商品"
                    findViewById<TextView>(R.id.tv_board_label).textSize = 16f
                    findViewById<TextView>(R.id.tv_board_label).typeface =
                        Typeface.defaultFromStyle(Typeface.NORMAL)
                }
            }
        }



        //商品数据
        goodsList.clear()
        // Lists are cleared before refilling so calling this again for the same screen does not
        // duplicate rows.
        detail.products?.run { goodsList.addAll(this) }
        if (mType == 1) {
            findViewById<RecyclerView>(R.id.rv_goods).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_joint_goods).visibility = View.GONE
            agentOrderGoodAdapter.isCabinet = findViewById<Switch>(R.id.sv_cabinet).isChecked
            agentOrderGoodAdapter.canEdit = isModify || isCanChange
            agentOrderGoodAdapter.notifyDataSetChanged()
            findViewById<LinearLayout>(R.id.ll_share_rate).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_share_rate2).visibility = View.GONE
            findViewById<RoundLinearLayout>(R.id.ll_agent_extra).visibility = View.GONE
            findViewById<RoundLinearLayout>(R.id.ll_owner_extra).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_goods).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_joint_goods).visibility = View.VISIBLE
            jointOrderGoodAdapter.isCabinet = findViewById<Switch>(R.id.sv_cabinet).isChecked
            jointOrderGoodAdapter.canEdit = isModify || isCanChange
            findViewById<LinearLayout>(R.id.ll_share_rate).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_share_rate2).text =
                NumberUtils.toStringDecimal(detail.getProfit_ratio()) + "%"
            findViewById<RoundLinearLayout>(R.id.ll_agent_extra).visibility =
                if ("0" == detail.state || detail.state == "7") {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            findViewById<RoundLinearLayout>(R.id.ll_owner_extra).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_share_rate2).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_rate).setText(
                NumberUtils.toStringDecimal(
                    detail.getProfit_ratio()
                )
            )

            isOpenShareFeeAgentExtraCharge =
                "1" == detail.is_share_agent_amount

            agentExtraList.clear()
            detail.other_amount?.run { agentExtraList.addAll(this) }
            // Totals are recalculated only after the list is refilled, so they reflect this
            // order's fees.
            calculateAgentExtraAmount()

            isOpenShareFeeOwnExtraCharge =
                "1" == detail.is_share_owner_amount

            ownExtraList.clear()
            detail.owner_amount?.run { ownExtraList.addAll(this) }
            calculateOwnerExtraAmount()

            //成本价
            if ("3" == detail.state)
                if (isOpenShareFeeAgentExtraCharge || isOpenShareFeeOwnExtraCharge) {
                    calCostAmount()
                }

            // Set the sharing flag before notifyDataSetChanged so joint rows are drawn with the
            // current value.
            jointOrderGoodAdapter.isOpenShareFee =
                isOpenShareFeeAgentExtraCharge || isOpenShareFeeOwnExtraCharge

            jointOrderGoodAdapter.notifyDataSetChanged()
        }
        //拆卸商品
        if (detail.derive_products.isNullOrEmpty()) {
            findViewById<RoundLinearLayout>(R.id.ll_split_goods).visibility = View.GONE
        } else {
            findViewById<RoundLinearLayout>(R.id.ll_split_goods).visibility = View.VISIBLE
            splitGoodsList.clear()
            detail.derive_products?.run { splitGoodsList.addAll(this) }

            if (mType == 1) {
                if (splitGoodAdapter == null) {
                    splitGoodAdapter = AgentOrderGoodAdapter(splitGoodsList)
                }
                splitGoodAdapter?.isSplitGood = true
                splitGoodAdapter?.canEdit = isModify
                findViewById<RecyclerView>(R.id.rv_split_goods).adapter = splitGoodAdapter
                splitGoodAdapter?.run {
                    setOnItemClickListener { _, _, position ->
                        if (isCanChange || isModify && "1" != agentOrderDetail?.is_settled) {
                            showGoodEditDialog(splitGoodsList[position], -1, position, true)
                        }
                    }
                }
            } else {
                if (splitJointGoodAdapter == null) {
                    splitJointGoodAdapter = JointOrderGoodAdapter(splitGoodsList)
                }
                splitJointGoodAdapter?.isSplitGood = true
                splitJointGoodAdapter?.canEdit = isModify
                findViewById<RecyclerView>(R.id.rv_split_goods).adapter = splitJointGoodAdapter
                splitJointGoodAdapter?.run {
                    setOnItemClickListener { _, _, position ->
                        if (isCanChange || isModify && "1" != agentOrderDetail?.is_settled) {
                            showGoodEditDialog(splitGoodsList[position], -1, position, true)
                        }
                    }
                }
            }
            // Split totals are counted after splitGoodsList is refilled.
            countSplitGood()
        }
        initGoodsView()
        agentUserId = detail.agent_user_id
        findViewById<TextView>(R.id.tv_agent_name).text = detail.agent_user_name
        findViewById<TextView>(R.id.tv_agent_name2).text = detail.agent_user_name.toTransform()
        findViewById<TextView>(R.id.tv_create_user_name).text = detail.create_user_name
        findViewById<TextView>(R.id.tv_create_time).text = detail.create_time
        findViewById<EditText>(R.id.et_car_number).setText(detail.car_number)
        findViewById<TextView>(R.id.tv_car_number2).text = detail.car_number.toTransform()
        findViewById<TextView>(R.id.tv_date).text = detail.tdate
        findViewById<TextView>(R.id.tv_date2).text = detail.tdate.toTransform()
        findViewById<TextView>(R.id.tv_note).text = detail.note.toTransform()
        findViewById<EditText>(R.id.et_note).setText(detail.note)
        uploadImageList.clear()
        detail.images?.forEach {
            // Images loaded from the server reuse their url as path and get an empty localPath.
            it.path = it.url
            it.localPath = ""
            uploadImageList.add(it)
        }
        uploadImageAdapter?.notifyDataSetChanged()
        // The image grid is hidden only when read-only and without images. In edit mode it stays
        // visible even when empty.
        if (!isCanChange && !isModify && uploadImageList.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rcy_image).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rcy_image).visibility = View.VISIBLE
        }
    }

}
