/*
 * Shows a shopping-cart list in a full-width popup window over a dimmed backdrop, using an adapter
 * and a data list supplied by the caller. Construction binds the views and clicks in initView,
 * then sets the window size and flags in setPopup. The close button, backdrop taps and item taps
 * dismiss the popup. Clear, delete and item taps are reported through a single Listener set with
 * setListener. After the caller changes dataList, refreshGoodView resizes the list to match it.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter

class ProductCartCommonPop(
        var context: Context,
        var mAdapter: BaseQuickAdapter<*, *>,
        var dataList: java.util.ArrayList<*>,
        var popHeight: Int) : PopupWindow() {
    /**
     * Initialized as a property, so it exists before the init block calls initView.
     */
    private val menuView: View = LayoutInflater.from(context).inflate(R.layout.layout_product_cart_common_pop, null)

    private lateinit var viewBg: View
    private var mListener: Listener? = null
    private lateinit var tvSelectProductNum: TextView
    private lateinit var rcyShoppingCart: RecyclerView
    fun getAdapter(): BaseQuickAdapter<*, *> {
        return mAdapter
    }

    init {
        initView()
        setPopup()
    }

    private fun initView() {
        rcyShoppingCart = menuView.findViewById(R.id.rcy_shopping_cart)
        val btnCount = menuView.findViewById<ImageView>(R.id.btn_close)
        val btnClear = menuView.findViewById<TextView>(R.id.btn_clear)
        viewBg = menuView.findViewById(R.id.view_bg)
        tvSelectProductNum = menuView.findViewById<View>(R.id.tv_select_product_num) as TextView
        val param = rcyShoppingCart.layoutParams as LinearLayout.LayoutParams
        // More than four entries fix the list height at 270 dp so it scrolls; four or fewer wrap
        // the content.
        if (dataList.size > 4) {
            param.height = DensityUtil.dip2px(context, 270f)
        } else {
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        btnCount.setOnClickListener { dismiss() }
        viewBg.setOnClickListener { dismiss() }
        btnClear.setOnClickListener { mListener?.onClear() }
        rcyShoppingCart.layoutManager = LinearLayoutManager(context)
        rcyShoppingCart.adapter = mAdapter
        // Registers the delete icon so that the item-child listener below receives its taps.
        mAdapter.addChildClickViewIds(R.id.iv_delete)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_delete) {
                if (mListener != null) {
                    mListener!!.onDelete(position)
                }
            }
        }
        // Dismisses the popup first, then notifies the listener with the tapped position.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            dismiss()
            if (mListener != null) {
                mListener!!.onItemClick(position)
            }
        }
    }

    /**
     * Applies the same height rule as initView to the current size of dataList. For example, going
     * from five items to three switches the height from 270 dp to wrap content.
     */
    fun refreshGoodView() {
        val param = rcyShoppingCart.layoutParams as LinearLayout.LayoutParams
        if (dataList.size > 4) {
            param.height = DensityUtil.dip2px(context, 270f)
        } else {
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }


    private fun setPopup() {
        contentView = menuView
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = popHeight
        isFocusable = true
        menuView.setBackgroundColor(Color.parseColor("#66000000"))
        // Lets the window extend past the screen bounds instead of being clipped to them.
        isClippingEnabled = false
    }

    fun setListener(l: Listener) {
        mListener = l
    }

    interface Listener {
        fun onItemClick(position: Int)
        fun onClear()
        fun onDelete(position: Int)
    }
}
