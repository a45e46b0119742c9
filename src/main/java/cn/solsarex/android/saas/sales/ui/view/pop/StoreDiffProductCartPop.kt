/*
 * Shows a full-width cart popup whose height is set by the caller. It lists selected Product rows
 * in a RecyclerView and shows a count label and a weight-unit label. Row taps, row delete taps and
 * the clear button go to the registered Listener, which decides what to do. The caller then calls
 * deleteProduct with the same position, which removes the row, refreshes the count and closes the
 * popup once the list is empty.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.module.store.StoreSetDiffActivity.Product
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.solsarex.saas.adapter.StoreDiffProductCartAdapter

import java.util.ArrayList

/**
 * 購物車清單
 */
class StoreDiffProductCartPop : PopupWindow {

    var context: Context
    private var mListener: Listener? = null
    /**
     * This is the same ArrayList instance the caller passed in, so removals in deleteProduct also
     * change the caller's list.
     */
    var list: ArrayList<Product>
    /**
     * Becomes the window height in setPopup, in pixels, since it is passed straight to
     * PopupWindow.height.
     */
    var popHeight: Int
    private var menuView: View
    private lateinit var tvSelectProductNum: TextView
    private lateinit var rcyShoppingCart: RecyclerView
    private lateinit var mAdapter: StoreDiffProductCartAdapter
    private var tvConfirm: RoundTextView? = null
    private var tvTotalAmount: TextView? = null
    private var tvTotalAmountLabel: TextView? = null


    val adapter: StoreDiffProductCartAdapter
        get() = mAdapter

    /**
     * The fields must be assigned before initView, because initView reads list and context;
     * setPopup runs last because it installs the inflated menuView as the content.
     */
    constructor(context: Context, list: ArrayList<Product>, popHeight: Int) : super() {
        this.context = context
        this.list = list
        this.popHeight = popHeight
        menuView = LayoutInflater.from(this.context).inflate(R.layout.layout_store_diff_product_cart_pop, null)
        initView()
        setPopup()
    }

    private fun initView() {
        rcyShoppingCart = menuView.findViewById(R.id.rcy_shopping_cart)
        val tvClear = menuView.findViewById<TextView>(R.id.tv_clear)
        val tvClose = menuView.findViewById<View>(R.id.tv_close)
        val ivClose = menuView.findViewById<ImageView>(R.id.iv_close)
        tvSelectProductNum = menuView.findViewById(R.id.tv_select_product_num)
        val tvWeightLabel = menuView.findViewById<TextView>(R.id.tv_total_amount_label)

        // The label shows the current weight unit from UnitUtils, read once when the popup is
        // built.
        tvWeightLabel.setText("误差重量(" + UnitUtils.getWeightUnit() + ")")
        // The count is read once here and refreshed only by deleteProduct, so other changes to
        // list leave it stale.
        tvSelectProductNum.text = "已选商品(" + list!!.size + ")"
        ivClose.setOnClickListener { dismiss() }
        tvClose.setOnClickListener { dismiss() }
        // Clear only notifies the listener and leaves list and the label untouched.
        tvClear.setOnClickListener { if (mListener != null) mListener!!.onClear() }
        rcyShoppingCart.setLayoutManager(LinearLayoutManager(context))
        mAdapter = StoreDiffProductCartAdapter(list)
        rcyShoppingCart.setAdapter(mAdapter)
        mAdapter!!.addChildClickViewIds(R.id.tv_delete)
        // Only taps on tv_delete are forwarded, with the adapter position; a null
        // custom_product_id throws at the !!.
        mAdapter!!.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
            val product = adapter.getItem(i) as Product
            if (view.id == R.id.tv_delete) {
                if (mListener != null) mListener!!.onDelete(i, product.custom_product_id!!)
            }
        }
        mAdapter!!.setOnItemClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
            val product = baseQuickAdapter.getItem(i) as Product
            if (mListener != null) mListener!!.onItemClick(product)
        }
    }

    /**
     * Removes by index, redraws all rows, then updates the count; with 3 items, deleting position
     * 1 leaves "已选商品(2)", and deleting the last item dismisses the popup. An out-of-range position
     * throws IndexOutOfBoundsException.
     */
    fun deleteProduct(position: Int) {
        list!!.removeAt(position)
        mAdapter!!.notifyDataSetChanged()
        tvSelectProductNum!!.text = "已选商品(" + list!!.size + ")"
        if (list!!.isEmpty()) dismiss()
    }

    private fun setPopup() {
        this.setContentView(menuView)
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = popHeight
        // Focusable lets the popup take input focus, including the back key.
        this.isFocusable = true
        // Sets a semi-transparent dark background behind the content.
        val dw = ColorDrawable(ContextCompat.getColor(context, R.color.color_75_000000))
        this.setBackgroundDrawable(dw)
    }

    fun setListener(l: Listener) {
        mListener = l
    }

    interface Listener {
        fun onDelete(position: Int, custom_product_id: String)
        fun onItemClick(product: Product)
        fun onClear()
    }
}
