/*
 * A full-width popup that lists cart goods in a RecyclerView and reports delete and item taps to a
 * Listener. The constructor inflates the layout, and initView sizes the list, builds the adapter
 * and wires clicks. setPopup then configures the window. The caller supplies the popup height and
 * registers the listener. It can reach the adapter through the adapter property to refresh rows
 * after changing dataList.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.widget.AdjustGoodCartAdapter
import cn.solsarex.android.saas.sales.util.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * isIn is handed to the adapter, and dataList is passed to it directly rather than copied here.
 * popHeight becomes the window height.
 */
class AdjustProductGoodCartPop(
        var context: Context,
        var isIn: Boolean,//是否入库
        var dataList: ArrayList<GoodsItem>,
        var popHeight: Int
) : PopupWindow() {
    private var menuView: View? = null
    private var mListener: Listener? = null
    private lateinit var mAdapter: AdjustGoodCartAdapter
    /**
     * Always set by the time construction finishes, because init calls initView.
     */
    val adapter: AdjustGoodCartAdapter
        get() = mAdapter

    init {
        menuView = LayoutInflater.from(context).inflate(R.layout.layout_adjust_product_good_cart_pop, null)
        initView()
        setPopup()
    }

    private fun initView() {
        val rv_table: RecyclerView = menuView!!.findViewById<View>(R.id.rv_goods) as RecyclerView
        val iv_close: ImageView = menuView!!.findViewById<View>(R.id.iv_close) as ImageView
        val v_bg: View = menuView!!.findViewById(R.id.v_bg)
        // The list's parent in the layout must be a LinearLayout, or this cast throws.
        val lp: ViewGroup.LayoutParams = rv_table.getLayoutParams()
        val lp2 = lp as LinearLayout.LayoutParams
        // Each row is budgeted 100dp, capped at three rows, plus half a row. Five items give
        // 350dp, two give 250dp and zero give 50dp. This is computed once, so later list changes
        // don't resize it.
        if (dataList.size > 3) {
            val h: Int = DensityUtil.dip2px(context, 100f) * 3 + DensityUtil.dip2px(context, 100f) / 2
            lp2.height = h
        } else {
            val h: Int =
                 DensityUtil.dip2px(context, 100f) * dataList.size + DensityUtil.dip2px(context, 100f) / 2
            lp2.height = h
        }
        iv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
        // The close icon and the background view both just dismiss.
        v_bg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
        rv_table.setLayoutManager(LinearLayoutManager(context))
        mAdapter = AdjustGoodCartAdapter(dataList)
        mAdapter.isIn = isIn
        rv_table.setAdapter(mAdapter)
        // Delete forwards only the position and keeps the popup open. The listener must remove the
        // item and refresh through adapter.
        mAdapter.addChildClickViewIds(R.id.iv_delete)
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.getId() == R.id.iv_delete) {
                    if (mListener != null) mListener!!.onDelete(position)
                }
            }
        })
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The popup closes first, and then the listener is told which row was tapped.
                dismiss()
                if (mListener != null) mListener!!.onItemClick(position)
            }
        })

    }

    private fun setPopup() {

        contentView = menuView
        width = WindowManager.LayoutParams.MATCH_PARENT
        DensityUtil.getHeight()
        height = popHeight
        // Focusable lets the popup take key input, such as back. The transparent drawable adds no
        // visible background of its own.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))

    }

    /**
     * This is optional. Without a listener, delete taps do nothing, and item taps only dismiss.
     */
    fun setListener(listener: Listener) {
        mListener = listener
    }

    interface Listener {
        fun onDelete(position: Int)
        fun onItemClick(position: Int)
    }
}
