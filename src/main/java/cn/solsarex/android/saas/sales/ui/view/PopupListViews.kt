package cn.solsarex.android.saas.sales.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow

import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.entity.Container

/**
 * Drop-down consignment batch (container) picker of the stock query: a search field over the container
 * list. Typing is reported to the text listener, which reloads and calls setDatas again; a tap reports
 * the container and closes.
 */
class PopupListViews(private val context: Context?) {

    interface OnCheckedChooseSingleListener {
        fun chooseSingleResult(pos: Int, str: Container?)
        fun chonseSingleDismiss()
    }

    fun interface OnTextChangeListListener {
        fun TextChangeList(editable: Editable?)
    }

    private val datas = ArrayList<Container?>()
    private var chooseSingleListener: OnCheckedChooseSingleListener? = null
    private var textChangeListener: OnTextChangeListListener? = null
    private var popupWindow: PopupWindow? = null
    private var adapter: ArrayAdapter<String>? = null

    fun setOnCheckChooseSingleListener(listener: OnCheckedChooseSingleListener?) {
        chooseSingleListener = listener
    }

    fun setTextChangeListenerListener(listener: OnTextChangeListListener?) {
        textChangeListener = listener
    }

    fun setDatas(list: List<Container?>?) {
        datas.clear()
        list?.let { datas.addAll(it) }
        adapter?.run {
            clear()
            addAll(datas.map { it?.name.takeUnless { n -> n.isNullOrEmpty() } ?: it?.container_no ?: "" })
        }
    }

    fun showPop(anchor: View) {
        if (popupWindow?.isShowing == true) return
        val ctx = context ?: anchor.context
        val root = LinearLayout(ctx)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val etSearch = EditText(ctx)
        etSearch.hint = "搜索代卖批次"
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                textChangeListener?.TextChangeList(s)
            }
        })
        val listView = ListView(ctx)
        adapter = ArrayAdapter(ctx, android.R.layout.simple_list_item_1, ArrayList(datas.map { it?.name.takeUnless { n -> n.isNullOrEmpty() } ?: it?.container_no ?: "" }))
        listView.adapter = adapter
        root.addView(etSearch, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(listView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(300f)))
        val window = PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = true
        listView.setOnItemClickListener { _, _, position, _ ->
            chooseSingleListener?.chooseSingleResult(position, datas.getOrNull(position))
            window.dismiss()
        }
        window.setOnDismissListener {
            popupWindow = null
            adapter = null
            chooseSingleListener?.chonseSingleDismiss()
        }
        popupWindow = window
        window.showAsDropDown(anchor)
    }
}
