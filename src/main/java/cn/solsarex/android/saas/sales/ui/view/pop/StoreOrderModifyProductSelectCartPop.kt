/*
 * Shows a bottom-anchored cart popup that lists StoreProductManageItem rows through the nested
 * CartAdapter. Each row shows name, spec, unit price and formatted amount, on alternating
 * background stripes. Row taps, delete taps and the clear button go to the registered Listener.
 * show places the popup at the bottom of the screen and pads its root by the anchor's height.
 * deleteProduct removes nothing itself: it only redraws from list's current contents and updates
 * the count, so the caller changes list first.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreProductManageItem
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.ArrayList

/**
 * 購物車清單
 */
class StoreOrderModifyProductSelectCartPop : PopupWindow {

    var context: Context
    private var mListener: Listener? = null
    var list: ArrayList<StoreProductManageItem>
    private var menuView: View
    private lateinit var tvSelectProductNum: TextView
    private lateinit var rcyShoppingCart: RecyclerView
    private lateinit var mAdapter: CartAdapter
    /**
     * The root layout; a tap on it dismisses the popup, and show sets its bottom padding.
     */
    lateinit var ll_root: LinearLayout

    val adapter: CartAdapter
        get() = mAdapter

    /**
     * The fields must be set before initView reads list and context; setPopup installs menuView
     * afterwards.
     */
    constructor(context: Context, list: ArrayList<StoreProductManageItem>) : super() {
        this.context = context
        this.list = list
        menuView = LayoutInflater.from(this.context).inflate(R.layout.layout_store_order_modify_product_select_cart_pop, null)
        initView()
        setPopup()
    }

    private fun initView() {
        ll_root = menuView.findViewById(R.id.ll_root)
        rcyShoppingCart = menuView.findViewById(R.id.rcy_shopping_cart)
        val ivClose = menuView.findViewById<ImageView>(R.id.iv_close)
        tvSelectProductNum = menuView.findViewById(R.id.tv_select_product_num)
        val tvClear = menuView.findViewById<TextView>(R.id.tv_clear)

        tvSelectProductNum.text = "已选商品(" + list!!.size + ")"
        // Taps on the root dismiss the popup, but each row's content view handles its own clicks
        // (see convert), so row taps become item clicks and do not close it.
        ll_root.setOnClickListener { dismiss() }
        ivClose.setOnClickListener { dismiss() }
        tvClear.setOnClickListener { if (mListener != null) mListener!!.onClear() }
        rcyShoppingCart.setLayoutManager(LinearLayoutManager(context))
        mAdapter = CartAdapter(list)
        rcyShoppingCart.setAdapter(mAdapter)
        mAdapter!!.addChildClickViewIds(R.id.tv_delete)
        // Only taps on tv_delete reach onDelete, with the adapter position; a null
        // custom_product_id throws at the !!.
        mAdapter!!.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
            val product: StoreProductManageItem = adapter.getItem(i) as StoreProductManageItem
            if (view.id == R.id.tv_delete) {
                if (mListener != null) mListener!!.onDelete(i, product.custom_product_id!!)
            }
        }
        mAdapter!!.setOnItemClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
            val product = baseQuickAdapter.getItem(i) as StoreProductManageItem
            if (mListener != null) mListener!!.onItemClick(product)
        }
    }

    /**
     * The position is not used; the redraw and the count reflect list as it is now. For example,
     * if the caller has already removed one of 3 items, the label becomes "已选商品(2)", and an empty
     * list dismisses the popup.
     */
    fun deleteProduct(position: Int) {
        mAdapter!!.notifyDataSetChanged()
        tvSelectProductNum!!.text = "已选商品(" + list!!.size + ")"
        if (list!!.isEmpty()) dismiss()
    }

    /**
     * The window is shown at the bottom, then the root gets bottom padding equal to the anchor's
     * measured height, so the list sits above the anchor; a 120px anchor gives 120px of padding.
     * An anchor that has not been measured yet gives 0.
     */
    fun show(anchor: View) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
        ll_root.setPadding(0, 0, 0, anchor.measuredHeight)
    }

    private fun setPopup() {
        this.setContentView(menuView)
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The height wraps the content instead of taking a fixed value, so the popup grows with
        // the list and the padding set in show.
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        val dw = ColorDrawable(ContextCompat.getColor(context, R.color.color_75_000000))
    }

    fun setListener(l: Listener) {
        mListener = l
    }

    interface Listener {
        fun onDelete(position: Int, custom_product_id: String)
        fun onItemClick(product: StoreProductManageItem)
        fun onClear()
    }

    /**
     * Binds one cart row per item, backed by the list passed to the popup's constructor.
     */
    class CartAdapter(data: MutableList<StoreProductManageItem>) : BaseQuickAdapter<StoreProductManageItem, BaseViewHolder>(R.layout.item_store_order_modify_product_select_cart, data) {
        override fun convert(helper: BaseViewHolder, item: StoreProductManageItem) {
            val content: LinearLayout = helper.getView(R.id.content)
            // The spec shows package plus "件" when price_unit is "2", and weight plus the current
            // weight unit otherwise; package 5 gives "5件". The amount is formatted as money text.
            helper.setText(R.id.tv_product_name, item.shop_product_name)
                .setText(R.id.tv_product_spec, (if (item.price_unit == "2") item.`package` else item.weight).toString() + if (item.price_unit == "2") "件" else UnitUtils.getWeightUnit())
                .setText(R.id.tv_sales_price, item.price)
                .setText(R.id.tv_total_amount, NumberUtils.toStringDecimal(item.amount).formatMoneyText(false, 0f, false))
            // Stripes rows by layout position: even rows are transparent and odd rows use
            // color_F9FAFB.
            if (helper.layoutPosition % 2 == 0) {
                content.setBackgroundResource(R.color.transparent)
            } else {
                content.setBackgroundResource(R.color.color_F9FAFB)
            }
            // Sends clicks on content to the adapter's item-click handling, reading the position
            // at click time, so the listener set in initView still fires even though content takes
            // the touch.
            content.setOnClickListener { view: View ->
                setOnItemClick(view, helper.layoutPosition)
            }
        }
    }
}
