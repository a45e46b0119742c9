/*
 * Shows a list of vehicle choices. Each row has a select icon, a name, load and volume text and,
 * if the entry has tags, a nested grid of tag chips. The adapter only reads selectPosition to pick
 * each row's icon, so callers set it and refresh the rows themselves. Taps on a nested chip go to
 * OnItemChildClickListener with both the outer row position and the chip position, and the
 * listener handles any visual selection.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarTypeEntity
import cn.solsarex.android.saas.sales.entity.CityCarNewEntity
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CityVehicleSelectAdapter(data: MutableList<CityCarNewEntity>) :
    BaseQuickAdapter<CityCarNewEntity, BaseViewHolder>(R.layout.item_city_vehicle_select, data) {

    /**
     * Stays null until setOnItemChildClickListener is called, so chip taps before that are dropped
     * by the safe call.
     */
    private var onItemChildClickListener: OnItemChildClickListener? = null

    /**
     * -1 means no row is selected; convert never changes this value.
     */
    var selectPosition = -1

    override fun convert(helper: BaseViewHolder, item: CityCarNewEntity) {
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvWeightText = helper.getView<TextView>(R.id.tv_weight_text)
        val tvVolumeText = helper.getView<TextView>(R.id.tv_volume_text)
        val llCarType = helper.getView<LinearLayout>(R.id.ll_tag)
        val rcyCarType = helper.getView<RecyclerView>(R.id.rcy_car_type)


        // Compares against layoutPosition, so the selected icon follows the row's current place in
        // the list.
        ivSelect.setImageResource(if (selectPosition == helper.layoutPosition) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)
        tvName.text = item.name
        tvWeightText.text = "载重" + item.vehicle_weight_text
        // The same literal prefix added to the text above is passed here, so the two strings must
        // stay identical.
        SpanUtil.setTextColorSpanAfter(tvWeightText, ContextCompat.getColor(context, R.color.color_line_title), "载重")
        tvVolumeText.text = "容积" + item.vehicle_volume_text
        SpanUtil.setTextColorSpanAfter(tvVolumeText, ContextCompat.getColor(context, R.color.color_line_title), "容积")

        // Rows with null or empty tags hide the whole tag container; the nested RecyclerView keeps
        // whatever adapter it had before.
        if (item.tags.isNullOrEmpty()) {
            llCarType.visibility = View.GONE
        } else {
            llCarType.visibility = View.VISIBLE
            // A new nested adapter and layout manager are built on every bind, so a recycled row
            // never shows the previous item's tags.
            val adapter = CarTypeSelectAdapter(item.tags?.toMutableList())
            rcyCarType.adapter = adapter
            // The grid has 9 spans: three short tags (3+3+3) fill a line, while a long tag takes
            // 4, so long+short (7) fits but adding another short tag (10) wraps.
            val manager = GridLayoutManager(context, 9)
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val size = 3
                    // A null entry or a null label falls back to the default span size of 3.
                    val entity = adapter.data[position] as CarTypeEntity?
                    if (entity != null && (entity.label?.length ?: 0) >= 5) {
                        return 4
                    }
                    return size
                }

            }
            rcyCarType.layoutManager = manager
            // helper.layoutPosition is read when the chip is tapped, not when the row is bound.
            adapter.setOnItemClickListener { _, _, position ->
                onItemChildClickListener?.onClick(helper.layoutPosition, position)
            }


        }
    }



    /**
     * 只回调第几个选项 ui效果自行处理
     */
    fun setOnItemChildClickListener(childClickListener: OnItemChildClickListener) {
        // Only one listener is kept; calling again replaces it.
        onItemChildClickListener = childClickListener
    }

    interface OnItemChildClickListener {
        /**
         * 点击回调
         * @param parentPosition adapter的位置
         * @param position 选中的位置
         */
        fun onClick(parentPosition: Int, position: Int)
    }
}
