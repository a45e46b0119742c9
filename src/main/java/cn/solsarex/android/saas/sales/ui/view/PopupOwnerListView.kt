/*
 * Owns one owner list and, while open, one PopupWindow and its adapter: setDatas refills the list
 * in place and notifies the adapter, showPop builds the search field, list and window afresh each
 * time, and dismissal drops the window and adapter again. The caller drives searching by answering
 * each text change with setDatas. Every close, by a tap on a row or outside, ends with
 * chonseSingleDismiss.
 */
package cn.solsarex.android.saas.sales.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.ui.widget.BaseRvAdapter
import cn.solsarex.android.saas.sales.ui.widget.PopupOwnerListAdapter

/**
 * Drop-down owner (货主) picker: a search field over the owner list (PopupOwnerListAdapter rows). Typing is reported to the
 * text listener, which reloads and calls setDatas again; a tap reports the owner and closes.
 */
class PopupOwnerListView(private val context: Context?) {

    interface OnCheckedChooseSingleListener {
        fun chooseSingleResult(pos: Int, str: OwnerInfo?)
        fun chonseSingleDismiss()
    }

    interface OnTextChangeListListener {
        fun TextChangeList(editable: Editable?)
    }

    private val datas = ArrayList<OwnerInfo>()
    private var chooseSingleListener: OnCheckedChooseSingleListener? = null
    private var textChangeListener: OnTextChangeListListener? = null
    private var popupWindow: PopupWindow? = null
    private var adapter: PopupOwnerListAdapter? = null

    fun setOnCheckChooseSingleListener(listener: OnCheckedChooseSingleListener?) {
        chooseSingleListener = listener
    }

    fun setTextChangeListenerListener(listener: OnTextChangeListListener?) {
        textChangeListener = listener
    }

    /**
     * Null entries are dropped and a null list just empties it; while the popup is closed there is
     * no adapter to notify.
     */
    fun setDatas(list: List<OwnerInfo?>?) {
        datas.clear()
        list?.let { datas.addAll(it.filterNotNull()) }
        adapter?.notifyDataSetChanged()
    }

    fun showPop(anchor: View) {
        // A second call while open is ignored, so one anchor cannot stack two popups.
        if (popupWindow?.isShowing == true) return
        // Falls back to the anchor's context when none was given at construction.
        val ctx = context ?: anchor.context
        val root = LinearLayout(ctx)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val etSearch = EditText(ctx)
        etSearch.hint = "搜索货主"
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Fires after every edit, including when the field is cleared, and passes the whole
            // current text.
            override fun afterTextChanged(s: Editable?) {
                textChangeListener?.TextChangeList(s)
            }
        })
        val recyclerView = RecyclerView(ctx)
        recyclerView.layoutManager = LinearLayoutManager(ctx)
        val ownerAdapter = PopupOwnerListAdapter(ctx, datas)
        adapter = ownerAdapter
        recyclerView.adapter = ownerAdapter
        root.addView(etSearch, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(recyclerView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(300f)))
        // The last argument makes the window focusable, which the search field needs for keyboard
        // input.
        val window = PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // With a background set and outside touches enabled, a tap outside the popup dismisses it.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = true
        ownerAdapter.setItemClickListener(object : BaseRvAdapter.ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // getOrNull hands the listener null instead of failing when the position is past
                // the current list; the owner is reported before the window closes.
                chooseSingleListener?.chooseSingleResult(position, datas.getOrNull(position))
                window.dismiss()
            }

            override fun onItemSubViewClick(subView: View, position: Int) {}

            override fun onItemLongClick(view: View, position: Int) {}
        })
        window.setOnDismissListener {
            // Clearing these lets setDatas run while closed and lets the next showPop start from a
            // fresh window and adapter.
            popupWindow = null
            adapter = null
            chooseSingleListener?.chonseSingleDismiss()
        }
        popupWindow = window
        window.showAsDropDown(anchor)
    }
}
