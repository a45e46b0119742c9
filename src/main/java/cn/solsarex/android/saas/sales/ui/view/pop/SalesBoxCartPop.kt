/*
 * Shows a bottom popup listing the selected plastic boxes, with a count, column labels, clear and
 * confirm buttons, and a per-row delete. The constructor's list is handed to SalesBoxCartAdapter
 * and is also the list that deleteBox shrinks. Taps are only reported through Listener. A row
 * disappears only when the owner calls deleteBox with the position received in onDelete. The list
 * height is capped at 270dp when it holds more than three boxes, both when opened and after each
 * delete.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.SalesBoxCartAdapter
import cn.solsarex.android.saas.sales.util.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * type 2 switches the column labels to the deposit wording. popHeight becomes the window height.
 * fromPurchase hides the count and is passed to the adapter.
 */
class SalesBoxCartPop(var context: Context, var type: Int, var dataList: MutableList<PlasticBox>, var popHeight : Int, var fromPurchase: Boolean = false) : PopupWindow() {

    /**
     * Declared before the init block, so it is inflated before initView runs.
     */
    private var menuView: View = LayoutInflater.from(context).inflate(R.layout.layout_sales_product_good_cart_pop, null)
    private var rcyShoppingCart: RecyclerView
    private lateinit var tvSelectProductNum: TextView
    private lateinit var llProductLabel: LinearLayout
    private lateinit var tvTotalAmountLabel: TextView
    private lateinit var tvTotalAmount: TextView
    private lateinit var tvConfirm: RoundTextView

    /**
     * Null until setListener is called; until then, clear, confirm, delete and row taps do
     * nothing.
     */
    private var mListener: Listener? = null

    private lateinit var mAdapter: SalesBoxCartAdapter

    /**
     * Exposes the adapter built in initView. It must not be read before that runs.
     */
    val adapter : SalesBoxCartAdapter
        get() = mAdapter

    init {
        rcyShoppingCart = menuView.findViewById(R.id.rcy_shopping_cart)
        initView()
        setPopup()
    }

    private fun initView() {
        val imgClose = menuView.findViewById(R.id.img_close) as ImageView
        val tvClear = menuView.findViewById(R.id.tv_clear) as TextView
        val viewMask = menuView.findViewById(R.id.view_mask) as View
        tvSelectProductNum = menuView.findViewById(R.id.tv_select_product_num)
        val tvProductLabel = menuView.findViewById(R.id.tv_product_label) as TextView
        val tvPriceLabel = menuView.findViewById(R.id.tv_price_label) as TextView
        llProductLabel = menuView.findViewById(R.id.ll_product_label)
        val rlBottomLayout = menuView.findViewById(R.id.rl_bottom_layout) as RelativeLayout
        val viewDivider = menuView.findViewById(R.id.view_bottom) as View
        tvTotalAmountLabel = menuView.findViewById(R.id.tv_total_amount_label)
        tvTotalAmount = menuView.findViewById(R.id.tv_total_amount)
        tvConfirm = menuView.findViewById(R.id.tv_confirm)

        viewDivider.visibility = View.GONE

        val layoutParams = rcyShoppingCart.layoutParams as LinearLayout.LayoutParams
        // More than three boxes gives a fixed 270dp height converted to pixels; for example, 4
        // boxes give 270dp and 3 boxes wrap their content.
        if (dataList.size > 3) {
            layoutParams.height = DensityUtil.dip2px(context, 270f)
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // For example, 5 boxes outside purchase mode read 已选胶筐(5). In purchase mode, the plain
        // label is shown.
        tvSelectProductNum.text = if(!fromPurchase) "已选胶筐(" + dataList.size.toString() + ")" else "已选胶筐"

        imgClose.setOnClickListener {
            dismiss()
        }
        // Tapping the mask closes the popup the same way as the close icon.
        viewMask.setOnClickListener {
            dismiss()
        }
        // Clear and confirm only notify the listener. The popup changes no data and stays open.
        tvClear.setOnClickListener {
            mListener?.onClear()
        }
        tvConfirm.setOnClickListener {
            mListener?.onConfirm()
        }


        rcyShoppingCart.layoutManager = LinearLayoutManager(context)
        mAdapter = SalesBoxCartAdapter(dataList, fromPurchase)
        rcyShoppingCart.adapter = mAdapter

        // The delete icon must be registered as a child click view, or onItemChildClick never
        // fires for it.
        mAdapter.addChildClickViewIds(R.id.img_delete)
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val mBox = adapter.getItem(position) as PlasticBox
                if (view.id == R.id.img_delete) {
                    // Passes the position and the box's metarial_id. Removal itself waits for
                    // deleteBox.
                    mListener?.onDelete(position, mBox.metarial_id)
                }
            }
        })
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val mBox = adapter.getItem(position) as PlasticBox
                // A row tap reports the box's metarial_id and its returnBasket flag.
                mListener?.onItemClick(mBox.metarial_id, mBox.returnBasket)
            }
        })


        if (type == 2) {
            tvProductLabel.text = "胶筐名称"
            tvPriceLabel.text = "押金单价"
        } else {
            tvProductLabel.text = "胶筐"
            tvPriceLabel.text = "单价"
        }
    }

    /**
     * removeAt throws for a position outside the list. notifyDataSetChanged redraws every row, and
     * the count label is rebuilt with the same rule as in initView.
     */
    fun deleteBox(position: Int) {
        dataList.removeAt(position)
        mAdapter.notifyDataSetChanged()
        tvSelectProductNum.text = if(!fromPurchase) "已选胶筐(" + dataList.size.toString() + ")" else "已选胶筐"

        // Removing the last box closes the popup instead of resizing an empty list.
        if (dataList.isEmpty()) {
            dismiss()
        } else {
            val layoutParams = rcyShoppingCart.layoutParams as LinearLayout.LayoutParams
            // After a delete, the list is capped when more than 3 items remain, as when it opens.
            // Otherwise it wraps its content.
            if (dataList.size > 3) {
                layoutParams.height = DensityUtil.dip2px(context, 270f)
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    private fun setPopup() {
        contentView = menuView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // The height comes from the constructor, unlike the width, which always fills the screen.
        height = popHeight
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setListener(l: Listener) {
        mListener = l
    }

    /**
     * Callbacks for the popup's buttons and rows. onDelete's position is the index deleteBox
     * expects.
     */
    interface Listener {
        fun onConfirm()

        fun onClear()

        fun onDelete(position : Int, boxId : String)

        fun onItemClick(boxId : String, isReturnBasket: Boolean)
    }
}
