/*
 * Shows a list of owners as a dropdown-style panel with an empty-state tip and an add-owner entry.
 * The init block inflates the layout, attaches an OwnerAdapter built over a private list and hooks
 * up the clicks. setData refills that list, makes the panel visible and sizes the list. Item and
 * add clicks go to listeners registered through the two setters, and tapping the blank area hides
 * the panel until setData runs again.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.ui.widget.OwnerAdapter

/**
 * 描述：货主列表的下拉框可复用控件
 */
class OwnerPopListView(private val mContext: Context, attrs: AttributeSet? = null) : LinearLayout(mContext, attrs) {

    /**
     * Backing list passed to the adapter. setData clears and refills this same instance instead of
     * replacing it, and item clicks use the adapter position as an index into it.
     */
    private val list = mutableListOf<OwnerInfo>()

    private var rvCustomer: RecyclerView? = null
    private var adapter = OwnerAdapter(list)

    private var itemClickListener: OnItemClickListener? = null
    private var addClickListener: OnAddClickListener? = null

    @SuppressLint("SetTextI18n")
    private fun init() {
        val mView = LayoutInflater.from(mContext).inflate(R.layout.widget_popup_spinner, this)
        rvCustomer = mView.findViewById(R.id.rv_customer)
        val llAdd = mView.findViewById<LinearLayout>(R.id.ll_add)
        val tvAdd = mView.findViewById<TextView>(R.id.tv_add)
        tvAdd.text = "新建货主"

        rvCustomer?.layoutManager = LinearLayoutManager(mContext)
        rvCustomer?.adapter = adapter

        // Inflated with no parent and handed to the adapter as its empty view; its tip says no
        // matching owner exists.
        val empty = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_list_empty, null)
        val tvTip = empty.findViewById<TextView>(R.id.tv_tip)
        tvTip.text = "暂无相关货主"
        adapter.setEmptyView(empty)

        adapter.setOnItemClickListener { _, view, position ->
            if (null != itemClickListener) {
                itemClickListener?.OnItemClick(list[position])
            }
        }

        // Only hides the panel; setData sets it back to VISIBLE.
        mView.findViewById<View>(R.id.view_blank).setOnClickListener {
            visibility = GONE
        }

        // The row and its text fire the same add callback, and nothing happens if no add listener
        // is set.
        llAdd.setOnClickListener {
            if (null != addClickListener) {
                addClickListener?.OnAddClick()
            }
        }

        tvAdd.setOnClickListener {
            if (null != addClickListener) {
                addClickListener?.OnAddClick()
            }
        }
    }

    /**
     * Runs after the property initializers above, so list and adapter already exist when init()
     * uses them. Moving this block above those declarations would break that.
     */
    init {
        init()
    }

    /**
     * 更新数据
     */
    fun setData(list: List<Owner>) {
        visibility = VISIBLE
        this.list.clear()
        for (obj in list) {
            val ownerInfo = OwnerInfo(obj.owner_id, obj.name)
            this.list.add(ownerInfo)
        }
        adapter.notifyDataSetChanged()

        val param: LinearLayout.LayoutParams
        // With more than four owners, the list is capped at four 48 dp rows and the rest scroll.
        // For example, six owners give a height of 4 × 48 dp converted to pixels. Four or fewer
        // owners let the list wrap its content.
        if (list.size > 4) {
            param = rvCustomer?.layoutParams as LinearLayout.LayoutParams
            param.height = UiUtils.dp2px(48f) * 4
        } else {
            param = rvCustomer?.layoutParams as LinearLayout.LayoutParams
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * 选择框事件监听
     */
    fun setOnItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * 添加货主事件监听
     */
    fun setOnAddClickListener(addClickListener: OnAddClickListener?) {
        this.addClickListener = addClickListener
    }

    /**
     * 选择货主的回调事件
     */
    interface OnItemClickListener {
        fun OnItemClick(supplier: OwnerInfo)
    }

    /**
     * 添加货主的回调事件
     */
    interface OnAddClickListener {
        fun OnAddClick()
    }
}
