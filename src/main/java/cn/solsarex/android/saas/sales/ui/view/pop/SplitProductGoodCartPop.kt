/*
 * Shows a popup listing the selected goods in a RecyclerView, with a count header and a list that
 * is capped at 270dp once it holds more than two entries. The constructor inflates the layout,
 * wires the views and adapter in initView, and then sizes the window in setPopup. The adapter and
 * dataList come from the caller and are held by reference, so the caller changes them and then
 * calls refreshGoodView to update the header and height. refreshGoodView does not notify the
 * adapter. Taps on clear, on an item and on an item's delete button are passed to the Listener
 * given to setListener.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import cn.solsarex.android.saas.sales.util.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter

import java.util.ArrayList

/**
 * 已选商品弹窗
 */

class SplitProductGoodCartPop(context: Context, mAdapter: BaseQuickAdapter<*, *>,dataList:ArrayList<SplitSelectedGoods>,popHeight:Int) : PopupWindow() {
    /**
     * These fields hold the constructor arguments. dataList is only read for its size, so changes
     * the caller makes to the same list show up on the next refreshGoodView.
     */
    var context = context
    var mAdapter = mAdapter
    var dataList = dataList
    var popHeight = popHeight
    private lateinit var rcyShoppingCart: RecyclerView
    private lateinit var viewBg: View
    private var mListener: Listener? = null
    /**
     * This initializer must stay above the init block, because Kotlin runs initializers and init
     * blocks in textual order and initView reads menuView.
     */
    private var menuView: View = LayoutInflater.from(context).inflate(R.layout.layout_split_product_good_cart_pop, null)
    private lateinit var tvSelectProductNum:TextView

    /**
     * Each position is the adapter position that the click listeners report.
     */
    interface Listener {
        fun onClear()
        fun onItemClick(position: Int)
        fun onDelete(position: Int)
    }

    init {
        initView()
        setPopup()
    }

    fun getAdapter() : BaseQuickAdapter<*, *> {
        return mAdapter
    }

    private fun initView() {
        rcyShoppingCart = menuView.findViewById(R.id.rcy_shopping_cart)
        val btnClose: ImageView = menuView.findViewById(R.id.iv_close)
        val tvClear: TextView = menuView.findViewById(R.id.tv_clear)

        viewBg = menuView.findViewById(R.id.view_bg)
        tvSelectProductNum = menuView.findViewById(R.id.tv_select_product_num)
        // The cast assumes the RecyclerView's parent is a LinearLayout. For example, three entries
        // give 270dp converted to pixels, while two or fewer give WRAP_CONTENT.
        val lp = rcyShoppingCart.layoutParams as LinearLayout.LayoutParams
        if (dataList.size>2){
            lp.height= DensityUtil.dip2px(context,270f)
        }else{
            lp.height= ViewGroup.LayoutParams.WRAP_CONTENT
        }
        tvSelectProductNum.text="已选商品("+dataList.size+")"
        btnClose.setOnClickListener { dismiss() }
        viewBg.setOnClickListener { dismiss() }
        tvClear.setOnClickListener {
            mListener?.onClear()
        }
        rcyShoppingCart.layoutManager = LinearLayoutManager(context)
        rcyShoppingCart.adapter = mAdapter
        // The delete view id is registered so its clicks reach the child click listener below.
        mAdapter.addChildClickViewIds(R.id.item_filter_shopping_cart_delete)
        mAdapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            if (view.id == R.id.item_filter_shopping_cart_delete){
                mListener?.onDelete(position)
            }
        }
        // The popup is dismissed before onItemClick runs.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            dismiss()
            mListener?.onItemClick (position)
        }
    }

    /**
     * Inflates the common empty layout without a parent and sets its label text. The result is not
     * attached anywhere in this class.
     */
    private fun getEmptyView(): View {
        val v: View = View.inflate(context, R.layout.layout_common_empty_view, null)
        val tvTips : TextView = v.findViewById(R.id.tv_labels)
        tvTips.text = "暂无数据"
        return v
    }

    fun refreshGoodView(){
        tvSelectProductNum.text="已选商品("+dataList.size+")"
        val lp = rcyShoppingCart.layoutParams as LinearLayout.LayoutParams
       // After a refresh the 270dp cap applies above two items, as in initView().
       if (dataList.size>2){
            lp.height= DensityUtil.dip2px(context,270f)
        }else{
            lp.height= ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * The window is full width and as tall as the popHeight the caller passes in. Focus lets it
     * take touches and keys. The semi-transparent black is drawn on menuView, and disabling
     * clipping lets the window extend past the screen bounds.
     */
    private fun setPopup() {
        contentView = menuView
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = popHeight
        isFocusable = true
        menuView.setBackgroundColor(Color.parseColor("#66000000"))
        isClippingEnabled = false
    }

    fun setListener(l: Listener) {
        mListener = l
    }
}
