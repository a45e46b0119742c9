/*
 * Shows a centered single-choice list in a transparent DialogFragment that covers the whole
 * screen. The nested Builder packs the title, cancel text, cancelable flag, preselected index and
 * items into the argument Bundle, and initView reads them back when the view is created. Tapping
 * an item calls the lambda callback, then the ItemClickListener, then dismisses. Tapping the
 * cancel view or pressing down outside the content area also dismisses.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.widget.DialogItemSelectAdapter

/* 一般用于弹出居中通用列表选择对话框的，非按钮弹出式对话框*/
class CommonSelectDialog : DialogFragment() {

    /**
     * Receives the dialog, the clicked item view, its position and its text. Builder.build() sets
     * it, and it is invoked before mItemClickListener.
     */
    var listCallbackSingleChoice: ((CommonSelectDialog, View, Int, CharSequence) -> Unit)? = null
    var mItemClickListener: ItemClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Removes the title bar and makes the window fill the screen with a transparent background
        // and no decor padding, so the inflated root covers everything and its touch listener sees
        // taps around the content.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(0, 0, 0, 0)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        val view = inflater.inflate(R.layout.layout_list_select_dialog, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {

        val viewRoot = view.findViewById<View>(R.id.view_root)
        val viewContent = view.findViewById<View>(R.id.view_dialog_content)
        // The content's left, top, right and bottom are relative to its parent and are compared
        // with the touch position on the root. Example: with top 200 and bottom 800, a down at y
        // 100 dismisses, while y 200 or 800 does not, because the comparisons are strict.
        viewRoot.setOnTouchListener { _, event ->
            val ry = event.y.toInt()
            val rx = event.x.toInt()
            val vt = viewContent.top
            val vb = viewContent.bottom
            val vl = viewContent.left
            val vr = viewContent.right
            if (event.action == MotionEvent.ACTION_DOWN) {//不在content有效区域内即消失
                if (ry < vt || ry > vb || rx < vl || rx > vr) {
                    dismiss()
                }
            }
            // Returning true consumes moves and ups as well, so nothing beneath the root reacts to
            // them.
            return@setOnTouchListener true//消耗一切触摸事件
        }

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val lineTitle = view.findViewById<View>(R.id.line_title)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val rv = view.findViewById<RecyclerView>(R.id.rv_item_list)

        val title = arguments?.getString("title")
        // Missing keys fall back to not cancelable and no preselection (-1). Builder always writes
        // selectedIndex, defaulting to 0, so -1 applies only to instances created without that
        // key.
        val cancelable = arguments?.getBoolean("cancelable", false) ?: false
        val selectIndex = arguments?.getInt("selectedIndex", -1) ?: -1
        val items = arguments?.getCharSequenceArrayList("items")

        // Copies the items so that a missing list gives an empty adapter.
        val data = ArrayList<CharSequence>()
        items?.run { data.addAll(this) }

        rv.layoutManager = LinearLayoutManager(context)
        val adapter = DialogItemSelectAdapter(data)
        adapter.mSelectIndex = selectIndex
        rv.adapter = adapter
        // Click order is the lambda with data[pos], then the interface listener with the position,
        // then dismiss. A null callback is skipped.
        adapter.setOnItemClickListener { _, itemView, pos ->
            listCallbackSingleChoice?.invoke(this, itemView, pos, data[pos])
            mItemClickListener?.onItemClick(pos)
            dismiss()
        }

        // An absent or empty title hides both the title text and its divider.
        if (title.isNullOrEmpty()) {
            tvTitle.visibility = View.GONE
            lineTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
            lineTitle.visibility = View.VISIBLE
            tvTitle.text = title
        }
        // Only a non-null cancelText replaces the layout's own text.
        arguments?.getString("cancelText")?.let { tvCancel.text = it }
        tvCancel.setOnClickListener { dismiss() }

        setCancelable(cancelable)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        setStyle(STYLE_NORMAL, R.style.CommonDialog2)
    }

    /**
     * Receives only the position. Builder does not set it.
     */
    fun setListener(listener: ItemClickListener) {
        mItemClickListener = listener
    }

    interface ItemClickListener {
        fun onItemClick(item: Int)
    }

    //使用Builder模式生成dialog
    class Builder(var context: FragmentActivity) {
        private var title: String? = null
        private var cancelText: String? = null
        private var cancelable = false
        private var selectIndex = 0
        private var listCallbackSingleChoice: ((CommonSelectDialog, View, Int, CharSequence) -> Unit)? = null
        private var items: ArrayList<CharSequence> = ArrayList()

        fun title(title: String?): Builder {
            this.title = title
            return this
        }

        fun negativeText(cancelText: String?): Builder {
            this.cancelText = cancelText
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * Each items overload replaces the whole list rather than appending to it.
         */
        fun items(items: List<CharSequence>): Builder {
            this.items.clear()
            this.items.addAll(items)
            return this
        }

        fun items(vararg items: CharSequence): Builder {
            this.items.clear()
            this.items.addAll(items)
            return this
        }

        /**
         * Stores each element's toString(), so listOf(3, 7) becomes "3" and "7". An empty
         * collection just clears the list.
         */
        fun items(collection: Collection<*>): Builder {
            if (collection.isNotEmpty()) {
                val listString = ArrayList<String>()
                for (item in collection) {
                    listString.add(item.toString())
                }
                items(listString)
            } else
                this.items.clear()
            return this
        }

        fun selectIndex(selectedIndex: Int): Builder {
            this.selectIndex = selectedIndex
            return this
        }

        /**
         * Sets both the preselected index and the callback; itemsCallback sets only the callback.
         */
        fun itemsCallbackSingleChoice(selectedIndex: Int, callback: (CommonSelectDialog, View, Int, CharSequence) -> Unit): Builder {
            this.selectIndex = selectedIndex
            this.listCallbackSingleChoice = callback
            return this
        }

        fun itemsCallback(callback: (CommonSelectDialog, itemView: View, position: Int, text: CharSequence) -> Unit): Builder {
            this.listCallbackSingleChoice = callback
            return this
        }

        /**
         * Everything except the callback goes into the Bundle under the keys initView reads. The
         * callback is assigned to the new instance's property.
         */
        fun build(): CommonSelectDialog {
            return CommonSelectDialog().apply {
                val argument = Bundle()
                argument.putString("title", title)
                argument.putString("cancelText", cancelText)
                argument.putBoolean("cancelable", cancelable)
                argument.putInt("selectedIndex", selectIndex)
                argument.putCharSequenceArrayList("items", items)
                arguments = argument
                listCallbackSingleChoice = this@Builder.listCallbackSingleChoice
            }
        }

        fun show(): CommonSelectDialog {
            val dialog = build()
            // Uses the activity's supportFragmentManager with an empty tag and returns the
            // instance so callers can dismiss it later.
            dialog.show(context.supportFragmentManager, "")
            return dialog
        }
    }

}
