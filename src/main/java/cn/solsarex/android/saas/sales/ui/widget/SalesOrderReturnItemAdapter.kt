/*
 * Shows each returned goods line of a sales order as a recycled list row, picking which count and
 * weight lines appear from the item's ifFixed kind and from system settings. getView inflates a
 * row only when none is recycled and caches its child views in a ViewHolder kept as the view tag.
 * It then fills the name, board number, return count, weight, volume and amounts from the list
 * entry at that position. The delete icon is visible only while isEnable is true, and its clicks
 * reach the listener stored by setItemClickListener together with the row position.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsReturnItem
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

class SalesOrderReturnItemAdapter(context: Activity, list: MutableList<GoodsReturnItem>) :
    BaseListViewAdapter<GoodsReturnItem>(context, list) {

    /**
     * Read once when the adapter is built, so fixed-quantity rows keep this weight-line choice
     * even if the setting changes later; the board and template settings are read again on every
     * bind.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    /**
     * Checked on every bind, so rows already on screen keep their delete icon state until they are
     * bound again.
     */
    var isEnable = false
    /**
     * Null until setItemClickListener is called; while it is null, delete clicks do nothing.
     */
    protected var mItemClickListener: BaseRvAdapter.ItemClickListener? = null

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val viewHolder: ViewHolder
        var view = convertView
        // A null convertView means there is no recycled row to reuse, so the layout is inflated
        // and its child views are looked up once.
        if (view == null) {
            viewHolder = ViewHolder()
            view = LayoutInflater.from(mContext).inflate(R.layout.item_lv_sales_order_return_item, null)
            viewHolder.name = view!!.findViewById(R.id.name)
            viewHolder.total = view.findViewById(R.id.total)
            viewHolder.tvBoardNumber = view.findViewById(R.id.tv_boardNumber)
            viewHolder.count = view.findViewById(R.id.count)
            viewHolder.weight = view.findViewById(R.id.weight)
            viewHolder.price = view.findViewById(R.id.price)
            viewHolder.tvSalesVolume = view.findViewById(R.id.tv_sales_volume)
            viewHolder.lossPackage = view.findViewById(R.id.lossPackage)
            viewHolder.lossWeight = view.findViewById(R.id.lossWeight)
            viewHolder.amount = view.findViewById(R.id.amount)
            viewHolder.goodsFlagFixed = view.findViewById(R.id.goodsFlagFixed)
            viewHolder.goodsFlagSell = view.findViewById(R.id.goodsFlagSell)
            viewHolder.ivDelete = view.findViewById(R.id.iv_delete)
            // Keeping the holder in the tag lets the else branch reuse the found views without
            // calling findViewById again.
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }
        val entity = mList[position]
        // 商品名称
        val nameStr: String = if (TextUtils.isEmpty(entity.product_level_name)) {
            entity.name
        } else {
            // Joins name and level with a hyphen: name "Apple" with level "A" gives "Apple-A". A
            // null or empty level leaves the name alone.
            String.format("%s-%s", entity.name, entity.product_level_name)
        }
        viewHolder.name?.text = nameStr
        GoodUtil.setGoodFix(mContext, entity.ifFixed, viewHolder.goodsFlagFixed)
        // The board line shows only when boards are enabled and the item has a board number.
        // Otherwise it is set to GONE so a recycled row does not keep an earlier item's board
        // text.
        if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(entity.board_number)) {
            viewHolder.tvBoardNumber?.visibility = View.VISIBLE
            viewHolder.tvBoardNumber?.text = "板号：" + entity.board_number
        } else {
            viewHolder.tvBoardNumber?.visibility = View.GONE
        }
        // The kinds are tested in order: multi-unit, bulk, then fixed, and any other kind shows
        // both count and weight. The chosen unitName is appended to the count text, even for bulk,
        // where that line is hidden.
        val unitName: String
        if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {// 定量多规
            viewHolder.count?.visibility = View.VISIBLE
            viewHolder.weight?.visibility = View.GONE
            unitName = entity.unit_name
        } else if (TransformUtil.isBulk(entity.ifFixed)) {
            viewHolder.count?.visibility = View.GONE
            viewHolder.weight?.visibility = View.VISIBLE
            unitName = "件"
        } else if (TransformUtil.isFixed(entity.ifFixed)) {// 定量
            viewHolder.count?.visibility = View.VISIBLE
            viewHolder.weight?.visibility = if (isOpenFixedWeight) View.VISIBLE else View.GONE
            unitName = entity.package_unit_name
        } else {
            viewHolder.count?.visibility = View.VISIBLE
            viewHolder.weight?.visibility = View.VISIBLE
            unitName = entity.package_unit_name
        }
        // The agent flag follows entity.isAgent() and is reset on every bind so recycled rows stay
        // correct.
        if (entity.isAgent()) {
            viewHolder.goodsFlagSell?.visibility = View.VISIBLE
        } else {
            viewHolder.goodsFlagSell?.visibility = View.GONE
        }
        // 件数
        viewHolder.count?.text = String.format(
            mContext.getString(R.string.str_return_count),
            NumberUtils.toStringDecimal(entity.packageValue) + unitName
        )
        // 重量
        viewHolder.weight?.text = String.format(
            "退货重量：%1\$s %2\$s",
            NumberUtils.toStringDecimal(entity.weightWithUnit),
            SystemSettingsUtils.getWeightUnit()
        )
        // 按计价单位显示退货量
        if (("2" == SystemSettingsUtils.getSellTemplateId()) && TransformUtil.isCalibration(entity.ifFixed) && entity.compute_price_unit_id != "0") {
            // The volume line shows only when the sell template id is "2", the item is a
            // calibration kind and its pricing unit id is not "0". It shows sales_number followed
            // by compute_price_unit_name.
            viewHolder.tvSalesVolume?.visibility = View.VISIBLE
            // 退货量
            viewHolder.tvSalesVolume?.text =
                "退货量：" + NumberUtils.toStringDecimal(entity.sales_number) + entity.compute_price_unit_name
        } else {
            viewHolder.tvSalesVolume?.visibility = View.GONE
        }
        // 退货金额
        viewHolder.amount?.text = String.format(
            mContext.getString(R.string.str_total_return_amount),
            NumberUtils.toString(entity.amount, Constant.DEFAULT_SCALE)
        )
        // The total and the return amount both format entity.amount at Constant.DEFAULT_SCALE,
        // each through its own string resource.
        viewHolder.total?.text = String.format(
            mContext.getString(R.string.str_total),
            NumberUtils.toString(entity.amount, Constant.DEFAULT_SCALE)
        )
        viewHolder.ivDelete?.visibility = if (isEnable) View.VISIBLE else View.GONE
        // The listener is replaced on each bind so the lambda holds the position of the item now
        // shown in this row.
        viewHolder.ivDelete?.setOnClickListener { v ->
            if (mItemClickListener != null && position != -1) {
                mItemClickListener?.onItemSubViewClick(v, position)
            }
        }
        return view
    }

    /**
     * Stores the listener that receives delete icon clicks as onItemSubViewClick(view, position).
     */
    fun setItemClickListener(listener: BaseRvAdapter.ItemClickListener) {
        this.mItemClickListener = listener
    }

    /**
     * Caches one row's child views; every field stays null until getView fills it for a newly
     * inflated row.
     */
    class ViewHolder {
        var name: TextView? = null
        var total: TextView? = null
        var tvBoardNumber: TextView? = null
        var count: TextView? = null
        var weight: TextView? = null
        var price: TextView? = null
        var tvSalesVolume: TextView? = null
        var lossPackage: TextView? = null
        var lossWeight: TextView? = null
        var amount: TextView? = null
        var ivDelete: ImageView? = null
        var goodsFlagFixed: RoundTextView? = null
        var goodsFlagSell: ImageView? = null
    }
}
