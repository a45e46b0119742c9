/*
 * A bottom-sheet dialog that shows a fixed list of eight product tags in a three-column grid. Each
 * tap on a tag selects or unselects it, and Confirm hands the selection to the listener. The
 * caller's selectList is changed in place on every tap, so the caller's list shows the changes
 * even if the dialog is closed with the close icon. Views, adapter and click handlers are built
 * inside show() after super.show(), and then the window is placed at the bottom at full width.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.SpacesItemDecoration
import cn.solsarex.android.saas.sales.ui.widget.StoreProductTagSelectDialogAdapter

import com.blankj.utilcode.util.SizeUtils

/**
 * selectList is the same list object the caller passed in, not a copy. Tag taps add to it and
 * remove from it directly.
 */
class StoreProductTagSelectDialog(context: Context, var selectList: ArrayList<String>) : AlertDialog(context, R.style.BottomDialog) {

    /**
     * Stays null until setListener is called. With no listener, Confirm only dismisses the dialog.
     */
    private var mListener: Listener? = null

    fun setListener(listener: Listener) {
        mListener = listener
    }

    init {
        // A window feature has to be requested before any content is set, so it is done here,
        // before show() calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun show() {
        super.show()
        // Each call to show() inflates a new layout and creates a new adapter, so showing the
        // dialog again rebuilds everything from the current selectList.
        val view = layoutInflater.inflate(R.layout.dialog_store_product_tag_select, null)
        val recyclerView: RecyclerView = view.findViewById(R.id.rv_tag_storeProductTagSelectDialog)
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        val tagList = arrayListOf<String>("新品上市","网红爆品","店长推荐","顺丰包邮","热销产品","包邮","坏损包退","现摘现发")
        val tagAdapter = StoreProductTagSelectDialogAdapter(tagList)
        recyclerView.addItemDecoration(SpacesItemDecoration(3, SizeUtils.dp2px(12F), false))
        // Entries already in selectList are marked before the adapter is attached, so they show as
        // selected on first draw.
        tagAdapter.updateSelectedList(selectList)
        recyclerView.adapter = tagAdapter
        // Toggles the tag at the tapped position. With an empty list, tapping position 0 adds
        // tagList[0], and tapping it again removes it. The contains check keeps a tag from being
        // added twice by tapping.
        tagAdapter.setOnItemClickListener { _, _, position ->
            if (selectList.contains(tagList[position])) {
                selectList.remove(tagList[position])
            } else {
                selectList.add(tagList[position])
            }
            tagAdapter.updateSelectedList(selectList)
        }
        val ivClose: ImageView = view.findViewById(R.id.iv_close_storeProductTagSelectDialog)
        ivClose.setOnClickListener {
            dismiss()
        }
        val tvConfirm: TextView = view.findViewById(R.id.tv_confirm_storeProductTagSelectDialog)
        tvConfirm.setOnClickListener {
            // The listener gets the same mutable list the dialog has been editing.
            mListener?.onSelect(selectList)
            dismiss()
        }
        // The content is set only after super.show() has created the window.
        setContentView(view)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Clearing this flag lets the dialog's window work with the soft keyboard.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    interface Listener {
        fun onSelect(selected: ArrayList<String>)
    }
}
