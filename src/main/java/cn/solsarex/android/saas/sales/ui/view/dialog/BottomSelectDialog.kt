/*
 * Shows a single-choice list as a bottom sheet. Each call to show builds a fresh view from the
 * current title, dataList and selectId, hands them to CommonFilterSelectAdapter, and sizes the
 * window to the full screen width. Picking a row reports its position through Listener and then
 * dismisses. The close icon, or the cancel bar when showBottom is set, only dismisses.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.ui.widget.CommonFilterSelectAdapter
import cn.solsarex.android.saas.sales.util.DensityUtil

class BottomSelectDialog @JvmOverloads constructor(
    context: Context,
    var title: String?,
    var dataList: ArrayList<CommonFilterSelectEntity>,
    var selectId: String?,
    var isShowValue: Boolean = false,
    var gravity: Int = Gravity.START,
    var showBottom: Boolean = false
) :
    AlertDialog(context, R.style.BottomDialog) {

    /**
     * Optional; when none is set, a row tap still dismisses the dialog.
     */
    private var mListener: Listener? = null

    fun interface Listener {
        fun onSelect(index: Int)
    }

    /**
     * Requested in the constructor because window features have to be set before any content is
     * installed, and show installs it later.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    fun setListener(l: Listener) {
        mListener = l
    }

    /**
     * Content is inflated after super.show, and again on every call, so changes to the public
     * properties made between shows take effect the next time.
     */
    override fun show() {
        super.show()
        val view = layoutInflater.inflate(R.layout.dialog_list_select, null)
        view.findViewById<TextView>(R.id.tv_title_selectDialog).text = title
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_list_selectListDialog)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = CommonFilterSelectAdapter(dataList)
        adapter.selectId = selectId
        adapter.isShowValue = isShowValue
        adapter.gravity = gravity
        recyclerView.adapter = adapter
        // The third callback argument, i, is forwarded unchanged as the selected index.
        adapter.setOnItemClickListener { _, _, i ->
            if (mListener != null) {
                mListener!!.onSelect(i)
            }
            dismiss()
        }
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }

        // The bottom cancel bar and the top close icon exclude each other, so exactly one of them
        // is visible.
        if (showBottom) {
            view.findViewById<LinearLayout>(R.id.ll_bottom_bottomSelectDialog).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_cancel_bottomSelectDialog).setOnClickListener { dismiss() }
            view.findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        } else {
            view.findViewById<LinearLayout>(R.id.ll_bottom_bottomSelectDialog).visibility = View.GONE
            view.findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
        }


        setContentView(view)
        // With more than five rows the height works out to 58 + 5 × 56 = 338 dp, converted to
        // pixels; -2 is WRAP_CONTENT.
        window?.setGravity(Gravity.BOTTOM)
        // Longer lists are capped at five rows plus the header; shorter ones wrap their content
        val layoutParams =
            if (dataList.size > 5) DensityUtil.dip2px(
                context,
                58f
            ) + 5 * DensityUtil.dip2px(context, 56f) else -2
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, layoutParams)
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }


}
