/*
 * Unlike the owner picker, the adapter and its row listener are created once with the object and
 * last between showings; each showPop puts that adapter into a new RecyclerView inside a new
 * window, and dismissal detaches it again. setDatas keeps the list and adapter in step and closes
 * the popup once the cart is empty.
 */
package cn.solsarex.android.saas.sales.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.widget.BaseRvAdapter
import cn.solsarex.android.saas.sales.ui.widget.PopupSalesOrderListAdapter

/**
 * Cart of the chosen sales lines shown above an anchor, in PopupSalesOrderListAdapter rows. Tapping
 * a line reports it for editing, its delete icon reports it for removal (the caller removes it and
 * calls setDatas again), and 确定 confirms the cart.
 */
class PopupSalesOrderListViews(private val context: Context) {

    interface OnConfirmClickListener {
        fun ConfirmClickListener()
    }

    interface OnCheckedChooseSingleListener {
        fun chooseSingleItemResult(pos: Int, str: GoodsItem)
        fun chooseSingleResult(pos: Int, str: GoodsItem)
        fun chonseSingleDismiss()
    }

    private val datas = ArrayList<GoodsItem>()
    private var confirmClickListener: OnConfirmClickListener? = null
    private var chooseSingleListener: OnCheckedChooseSingleListener? = null
    private var popupWindow: PopupWindow? = null
    /**
     * Declared before the init block, so it already exists when the block attaches the row
     * listener.
     */
    private val adapter = PopupSalesOrderListAdapter(context, datas)

    init {
        adapter.setItemClickListener(object : BaseRvAdapter.ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The window is dismissed before the tapped line is reported.
                popupWindow?.dismiss()
                chooseSingleListener?.chooseSingleResult(position, datas[position])
            }

            override fun onItemSubViewClick(subView: View, position: Int) {
                // Leaves the popup open, so the list refreshed through setDatas shows in place.
                chooseSingleListener?.chooseSingleItemResult(position, datas[position])
            }

            override fun onItemLongClick(view: View, position: Int) {}
        })
    }

    fun setOnConfirmClickListener(listener: OnConfirmClickListener?) {
        confirmClickListener = listener
    }

    fun setOnCheckChooseSingleListener(listener: OnCheckedChooseSingleListener?) {
        chooseSingleListener = listener
    }

    fun setDatas(list: List<GoodsItem>?) {
        datas.clear()
        list?.let { datas.addAll(it) }
        adapter.notifyDataSetChanged()
        // Removing the last line closes the popup, which also reports chonseSingleDismiss through
        // the dismiss listener.
        if (datas.isEmpty()) popupWindow?.dismiss()
    }

    fun showPop(anchor: View) {
        // Ignored while already showing, so the single adapter is never in two RecyclerViews at
        // once.
        if (popupWindow?.isShowing == true) return
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        val btnConfirm = Button(context)
        btnConfirm.text = "确定"
        root.addView(recyclerView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(300f)))
        root.addView(btnConfirm, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Focusable window; with the transparent background and outside touches enabled, tapping
        // outside dismisses it.
        val window = PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = true
        btnConfirm.setOnClickListener {
            // Closes first, so the confirm callback runs with the popup already gone.
            window.dismiss()
            confirmClickListener?.ConfirmClickListener()
        }
        window.setOnDismissListener {
            // Detaching the adapter from the discarded RecyclerView lets the next showPop attach
            // it to a new one.
            recyclerView.adapter = null
            popupWindow = null
            chooseSingleListener?.chonseSingleDismiss()
        }
        popupWindow = window
        window.showAsDropDown(anchor)
    }
}
