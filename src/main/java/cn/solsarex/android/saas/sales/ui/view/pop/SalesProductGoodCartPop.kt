/*
 * Displays a sales order's goods lines in a popup with their count and summed amount, and forwards
 * user actions to a listener without changing the list itself. The adapter and this class share
 * dataList, so the caller edits that list in response to Listener callbacks and then calls
 * refreshGoodView to update the header, total, list height and rows. Clearing, deleting and row
 * taps each call two listener methods in turn, so an implementation that overrides both methods of
 * a pair hears the action twice.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Cart of a sales order: the picked goods lines with package, weight and amount. A row tap edits
 * the line, its delete icon removes it, "清空" clears all; the caller does the work through Listener
 * and then calls refreshGoodView. popHeight is the window height, ending above the bottom bar.
 * Listener holds both naming families its callers implement; each defaults to doing nothing.
 */
class SalesProductGoodCartPop(var context: Context, var type: Int, var dataList: MutableList<GoodsItem>, var popHeight: Int) : PopupWindow() {

    /**
     * Every method has an empty default body, so an implementation overrides only the methods it
     * needs.
     */
    interface Listener {
        fun onConfirm() {}

        fun onClear() {}

        fun onClearGood() {}

        fun onDelete(position: Int) {}

        fun onDeleteItem(position: Int) {}

        fun onItemClick(position: Int) {}

        fun onEditCount(item: GoodsItem?) {}

        fun onSwitchAttribute(item: GoodsItem?) {}

        fun onInputCountDialog(name: String?) {}
    }

    class CartAdapter(data: MutableList<GoodsItem>) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_sales_product_good_cart, data) {
        override fun convert(holder: BaseViewHolder, item: GoodsItem) {
            // packageValue falls back to "0", and the amount is formatted with two decimals
            // through NumberUtils.toString.
            holder.setText(R.id.productName, item.name)
                    .setText(R.id.productNum, "${item.packageValue ?: "0"}件 ${item.weightWithUnit}")
                    .setText(R.id.productPrice, item.priceWithUnit)
                    .setText(R.id.deal_amount, NumberUtils.toString(item.totalSaleAmount, 2))
        }
    }

    /**
     * Inflated with no parent, so the root's XML layout params are not applied; the width and
     * height set in init decide the window's size.
     */
    private val menuView: View = LayoutInflater.from(context).inflate(R.layout.layout_sales_product_good_cart_pop, null)
    private val rcyShoppingCart: RecyclerView = menuView.findViewById(R.id.rcy_shopping_cart)
    private val tvSelectProductNum: TextView = menuView.findViewById(R.id.tv_select_product_num)
    private val tvTotalAmount: TextView = menuView.findViewById(R.id.tv_total_amount)
    private var mListener: Listener? = null

    val adapter: CartAdapter = CartAdapter(dataList)

    init {
        menuView.findViewById<View>(R.id.img_close).setOnClickListener { dismiss() }
        // Tapping view_mask dismisses the window like the close icon does, and no listener is
        // told.
        menuView.findViewById<View>(R.id.view_mask).setOnClickListener { dismiss() }
        menuView.findViewById<View>(R.id.tv_clear).setOnClickListener {
            // Only notifies; the rows stay until the caller empties dataList and calls
            // refreshGoodView.
            mListener?.onClear()
            mListener?.onClearGood()
        }
        menuView.findViewById<View>(R.id.tv_confirm).setOnClickListener {
            mListener?.onConfirm()
            // Dismissed after onConfirm returns, so the listener runs while the window is still
            // showing.
            dismiss()
        }
        rcyShoppingCart.layoutManager = LinearLayoutManager(context)
        rcyShoppingCart.adapter = adapter
        // img_delete has to be registered here for setOnItemChildClickListener to receive its
        // taps.
        adapter.addChildClickViewIds(R.id.img_delete)
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.img_delete) {
                mListener?.onDelete(position)
                mListener?.onDeleteItem(position)
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            mListener?.onItemClick(position)
            // getOrNull passes null instead of throwing if position is out of range, for example
            // after the list has shrunk.
            mListener?.onEditCount(dataList.getOrNull(position))
        }
        // Runs before the window is set up so that the header, total and height match the initial
        // dataList.
        refreshGoodView()
        contentView = menuView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = popHeight
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** Re-reads the count, total and list height after the lines changed. */
    fun refreshGoodView() {
        tvSelectProductNum.text = "已选商品(${dataList.size})"
        // Sums each line's totalSaleAmount and formats the result with scale 2, so lines of 12.5
        // and 7.25 show as the total of 19.75.
        tvTotalAmount.text = NumberUtils.toString(dataList.sumOf { it.totalSaleAmount }, 2)
        val layoutParams = rcyShoppingCart.layoutParams as LinearLayout.LayoutParams
        // More than three lines fix the list at 270dp and the rest scroll: four lines give 270dp,
        // while three or fewer wrap their content.
        layoutParams.height = if (dataList.size > 3) DensityUtil.dip2px(context, 270f) else ViewGroup.LayoutParams.WRAP_CONTENT
        rcyShoppingCart.layoutParams = layoutParams
        // Redraws every row, so this call covers any kind of change to dataList.
        adapter.notifyDataSetChanged()
    }

    fun setListener(l: Listener) {
        mListener = l
    }
}
