/*
 * Shows contacts in a vertical RecyclerView whose rows are built in code. init copies the given
 * list, sorted by PingYinComparator, into contacts and refreshes the adapter. Each row is a header
 * TextView above a name TextView. The header holds the contact's grouping letter and is visible
 * only where that letter differs from the previous row's, so one header appears per run of equal
 * letters. Tapping a name passes that contact to the listener set through setOnItemClickListener.
 */
package cn.solsarex.android.saas.sales.ui.view.contact_list.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.saas.sales.ui.view.contact_list.entity.Contact
import cn.solsarex.android.saas.sales.util.PingYinComparator

/**
 * 联系人列表: 按拼音排序, 每个首字母前显示一行字母标题; 点击一行回调 onItemClickListener
 */
class EaseContactList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    interface onItemClickListener {
        fun onItemClick(item: Contact)
    }

    private val contacts = ArrayList<Contact>()
    private var listener: onItemClickListener? = null

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = ContactAdapter()
    }

    /**
     * Replaces rather than appends: a second call drops the earlier contacts, and the caller's
     * list is left unsorted because sortedWith returns a new list.
     */
    fun init(list: List<Contact>) {
        contacts.clear()
        contacts.addAll(list.sortedWith(PingYinComparator()))
        adapter?.notifyDataSetChanged()
    }

    fun setOnItemClickListener(l: onItemClickListener) {
        listener = l
    }

    /**
     * Upper-cases the first pinyin character and keeps it only if it is A to Z; for example
     * "zhang" gives "Z", while a null pinyin or "3abc" gives "#".
     */
    private fun letter(c: Contact): String {
        val first = c.pinyin?.firstOrNull()?.uppercaseChar()
        return if (first != null && first in 'A'..'Z') first.toString() else "#"
    }

    /**
     * Relies on the row built in onCreateViewHolder, where child 0 is the header and child 1 is
     * the name.
     */
    private class Holder(view: LinearLayout) : RecyclerView.ViewHolder(view) {
        val header = view.getChildAt(0) as TextView
        val name = view.getChildAt(1) as TextView
    }

    private inner class ContactAdapter : RecyclerView.Adapter<Holder>() {
        override fun getItemCount() = contacts.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // 12 dp converted to pixels; the header gets a third of it vertically, so at density 3
            // that is 36 px sideways and 12 px above and below.
            val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
            val row = LinearLayout(parent.context)
            row.orientation = LinearLayout.VERTICAL
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val header = TextView(parent.context)
            header.setPadding(pad, pad / 3, pad, pad / 3)
            header.setBackgroundColor(0xFFF2F2F2.toInt())
            header.setTextColor(0xFF999999.toInt())
            val name = TextView(parent.context)
            name.setPadding(pad, pad, pad, pad)
            name.setTextColor(0xFF333333.toInt())
            row.addView(header)
            row.addView(name)
            return Holder(row)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = contacts[position]
            val letter = letter(item)
            holder.header.text = letter
            // Sets both VISIBLE and GONE on every bind, so a recycled holder never keeps a header
            // from its earlier position; position 0 always shows its letter.
            holder.header.visibility = if (position == 0 || letter(contacts[position - 1]) != letter) View.VISIBLE else View.GONE
            holder.name.text = item.contactName
            holder.name.setOnClickListener { listener?.onItemClick(item) }
        }
    }
}
