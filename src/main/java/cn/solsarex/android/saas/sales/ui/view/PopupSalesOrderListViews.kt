package cn.solsarex.android.saas.sales.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem

/**
 * Cart of the chosen sales lines shown above an anchor. Tapping a line reports it for editing,
 * its 删除 reports it for removal (the caller removes it and calls setDatas again), and 确定
 * confirms the cart.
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

    private val adapter = object : BaseAdapter() {
        override fun getCount() = datas.size
        override fun getItem(position: Int) = datas[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val item = datas[position]
            val row = LinearLayout(context)
            val tvName = TextView(context)
            tvName.text = "${item.name ?: ""}  ${item.packageValue ?: ""}  ¥${NumberUtils.toString(item.totalSaleAmount, 2)}"
            tvName.setOnClickListener {
                popupWindow?.dismiss()
                chooseSingleListener?.chooseSingleResult(position, item)
            }
            val tvDelete = TextView(context)
            tvDelete.text = "删除"
            tvDelete.setTextColor(Color.RED)
            tvDelete.setPadding(24, 24, 24, 24)
            tvDelete.setOnClickListener { chooseSingleListener?.chooseSingleItemResult(position, item) }
            row.addView(tvName, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(tvDelete)
            return row
        }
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
        if (datas.isEmpty()) popupWindow?.dismiss()
    }

    fun showPop(anchor: View) {
        if (popupWindow?.isShowing == true) return
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val listView = ListView(context)
        listView.adapter = adapter
        val btnConfirm = Button(context)
        btnConfirm.text = "确定"
        root.addView(listView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(300f)))
        root.addView(btnConfirm, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val window = PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = true
        btnConfirm.setOnClickListener {
            window.dismiss()
            confirmClickListener?.ConfirmClickListener()
        }
        window.setOnDismissListener {
            popupWindow = null
            chooseSingleListener?.chonseSingleDismiss()
        }
        popupWindow = window
        window.showAsDropDown(anchor)
    }
}
