/*
 * Shows a full-window dialog that lists rows from a RecyclerView adapter supplied by the caller,
 * plus a cancel view that dismisses it. The adapter must be set, through setAdapter or the field,
 * before the view is created, because initView attaches it only once, during onCreateView.
 * onCreateView first sets up the window (no title, transparent background, side padding, full
 * size) and then inflates and wires the layout. Every dismissal is reported through
 * onClickListener. ItemAdapter is a ready-made string adapter that puts each entry into one text
 * view.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration

class CommonBottomSelectDialog<T> : DialogFragment() {

    private var tv_cancel: TextView? = null
    private var rv_data: RecyclerView? = null

    /**
     * Exposed as a plain JVM field so Java callers can assign it directly; it is read only in
     * initView, so replacing it after the view exists does not change the list shown.
     */
    @JvmField
    var adapter: BaseQuickAdapter<*, BaseViewHolder>? = null

    fun setAdapter(adapter: BaseQuickAdapter<*, BaseViewHolder>) {
        this.adapter = adapter
    }
    /**
     * Called from onDismiss, so it fires after the cancel view is tapped and also after any other
     * dismissal of the dialog.
     */
    var onClickListener: OnClickListener? = null

    class ItemAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.tv_content, item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why this comes ahead of inflation.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.apply {
            // The window spans the whole screen, but the transparent background plus 15dp decor
            // padding on each side leaves a visible margin on the left and right.
            decorView?.setPadding(UiUtils.dp2px(15f), 0, UiUtils.dp2px(15f), 0)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp: WindowManager.LayoutParams = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
        }

        val view = inflater.inflate(R.layout.dialog_common_bottom_select, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        tv_cancel = view.findViewById(R.id.tv_cancel)
        rv_data = view.findViewById(R.id.rv_data)
        rv_data?.layoutManager = LinearLayoutManager(context)
        // Draws a 1dp divider in color_dd between rows; the non-null context assertion means this
        // must run while the fragment is attached.
        rv_data?.addItemDecoration(HorizontalDividerItemDecoration.Builder(context).color(ContextCompat.getColor(context!!, R.color.color_dd)).size(UiUtils.dp2px(1f)).build())
        rv_data?.setHasFixedSize(true)
        rv_data?.adapter = adapter
        tv_cancel?.setOnClickListener { dismiss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onClickListener?.onDismiss()
    }

    interface OnClickListener {
        fun onDismiss()
    }

}
