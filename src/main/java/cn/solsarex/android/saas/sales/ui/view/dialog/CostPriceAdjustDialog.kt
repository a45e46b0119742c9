/*
 * Dialog that lets the user enter an adjusted cost price for each goods item it is given, checks
 * the entries, and hands the edited list to a listener. The factory stores the list in the
 * fragment arguments, onCreateView styles the window and inflates the layout, and initView reads
 * the list back, builds the adapter and wires both buttons. The listener has to be set through
 * setRightListener before confirm is tapped; otherwise confirm still closes the dialog and the
 * edited list is never handed out.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.widget.CostPriceAdjustAdapter
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.GoodUtil

/**
 * <pre>
 *     desc   : 成本价调整弹窗
 * </pre>
 */
class CostPriceAdjustDialog : DialogFragment() {

    companion object {
        /**
         * Puts the list into the arguments Bundle under "list", the key initView reads back; a
         * null list is stored as is and reaches the adapter as null.
         */
        fun newInstance(list: ArrayList<GoodsItem>?): CostPriceAdjustDialog {
            val fragment = CostPriceAdjustDialog()
            val b = Bundle()
            b.putSerializable("list", list)
            fragment.arguments = b
            return fragment
        }
    }

    private var rightListener: RightListener? = null

    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }

    /**
     * A transparent background lets the layout's own shape show, and 28dp side padding with a
     * MATCH_PARENT width gives a full-width dialog inset from both screen edges.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(UiUtils.dp2px(28f), 0, UiUtils.dp2px(28f), 0)
            val layoutParams = attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes = layoutParams
        }
        val root = inflater.inflate(R.layout.layout_cost_price_adjust, container)
        initView(root)
        return root
    }

    private fun initView(root: View) {
        // Unchecked cast from the Serializable stored by newInstance; the key has to match the one
        // used there.
        val list: ArrayList<GoodsItem>? = arguments?.getSerializable("list") as ArrayList<GoodsItem>?

        isCancelable = false
        val rv = root.findViewById<RecyclerView>(R.id.rv)
        val cancel = root.findViewById<TextView>(R.id.tv_cancel)
        val confirm = root.findViewById<TextView>(R.id.tv_confirm)
        val params = rv.layoutParams as LinearLayout.LayoutParams
        val adapter = CostPriceAdjustAdapter(list)
        rv.layoutManager = LinearLayoutManager(context)
        // A null list counts as zero items. With more than three items, for example five, the list
        // is held to 360dp and scrolls; three or fewer wrap their content.
        if ((list?.size ?: 0) > 3) {
            params.height = DensityUtil.dip2px(context, 360f)
        } else {

            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        rv.adapter = adapter
        confirm.setOnClickListener {
            // Two separate passes: any empty entry blocks confirm with the "complete the data"
            // toast before size is checked at all. Only when every entry is filled is each one
            // passed to GoodUtil.isAdjustCostPrice, and the first true result shows the "value too
            // large" toast.
            for (goodsItem in adapter.data) {
                if (goodsItem.cost_price_adjust.isNullOrEmpty()) {
                    ToastUtils.show("请完善数据")
                    return@setOnClickListener
                }
            }

            for (goodsItem in adapter.data) {
                if (GoodUtil.isAdjustCostPrice(goodsItem.cost_price_adjust)) {
                    ToastUtils.show("数据过大，请重新输入")
                    return@setOnClickListener
                }
            }

            // The listener receives the adapter's own data list, holding the values as edited, and
            // the dialog closes whether or not a listener was set.
            rightListener?.onClick(adapter.data)
            dismiss()
        }
        cancel.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Callback for a confirm that passed both checks.
     */
    interface RightListener {
        fun onClick(data: MutableList<GoodsItem>)
    }
}
