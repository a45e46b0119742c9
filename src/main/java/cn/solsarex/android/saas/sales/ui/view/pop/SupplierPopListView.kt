/*
 * A supplier picker panel that inflates its own layout with a list, an empty-state message, a
 * blank area that hides the panel, and an add row plus title that both start adding a supplier.
 * setData makes the panel visible, refills the backing list the adapter was built on, and limits
 * the list's height. A tap on an item is turned into the matching Supplier and passed to the item
 * listener. Both listeners are read at click time, so they can be set before or after data
 * arrives.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.ui.widget.SupplierAdapter

import com.chad.library.adapter.base.BaseQuickAdapter

class SupplierPopListView: LinearLayout {

    private lateinit var mContext: Context
    private var rvCustomer: RecyclerView? = null

    /**
     * The adapter is built over this same instance, so setData changes its contents in place
     * rather than replacing it.
     */
    private val list: MutableList<Supplier> = ArrayList()

    private var adapter = SupplierAdapter(list)

    private var itemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }


    private var addClickListener:OnAddClickListener? = null
    fun setOnAddClickListener(addClickListener: OnAddClickListener?) {
        this.addClickListener = addClickListener
    }

    /**
     * attrs defaults to null, so the view can be created from code with only a Context as well as
     * from XML.
     */
    constructor(mContext: Context, attrs: AttributeSet? = null) : super(mContext, attrs) {
        this.mContext = mContext
        init()
    }


    private fun init() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.widget_popup_spinner, this)
        rvCustomer = view.findViewById(R.id.rv_customer)
        var llAdd = view.findViewById<LinearLayout>(R.id.ll_add)

        var titleText = view.findViewById<TextView>(R.id.title_text)
        var title = "新建供应商"
        titleText.text = title

        rvCustomer?.layoutManager = LinearLayoutManager(mContext)
        adapter.showPhone = false
        rvCustomer?.adapter = adapter

        // The adapter shows this view whenever the list has no rows, for example after
        // setData(emptyList()).
        val emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_list_empty,null)
        val tvEmpty = emptyView.findViewById<TextView>(R.id.tv_empty)
        tvEmpty.text = "暂无相关供应商"
        adapter.setEmptyView(emptyView)
        adapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // A null listener means the tap is ignored.
                this@SupplierPopListView.itemClickListener?.run {
                    // The position indexes the shared list directly because the adapter displays
                    // exactly these items.
                    OnItemClick(list[i])
                }
            }
        })

        view.findViewById<View>(R.id.view_blank).setOnClickListener {
            // Only hides the panel; the next setData call makes it visible again.
            this.visibility = View.GONE
        }

        llAdd.setOnClickListener {
            addClickListener?.run {
                OnAddClick()
            }
        }

        // The title gives a second target for the same add callback as the add row.
        titleText.setOnClickListener {
            addClickListener?.run {
                OnAddClick()
            }
        }
    }

    /**
     * Six suppliers give a height of four 48dp rows, so the rest scroll; three or fewer use wrap
     * content. The cast requires the list's parent in the layout to be a LinearLayout.
     */
    fun setData(list: List<Supplier>){
        this.visibility = View.VISIBLE
        this.list.clear()
        this.list.addAll(list)
        // A full refresh is used because the whole list was replaced.
        adapter.notifyDataSetChanged()

        // Show at most four rows; longer lists scroll inside that height
        if (list.count() > 4) {
            (rvCustomer?.layoutParams as LinearLayout.LayoutParams).height = UiUtils.dp2px(48f) * 4
        } else {
            (rvCustomer?.layoutParams as LinearLayout.LayoutParams).height = LinearLayout.LayoutParams.WRAP_CONTENT
        }

    }

    interface OnItemClickListener {
        fun  OnItemClick(supplier: Supplier)
    }

    interface OnAddClickListener{
        fun OnAddClick()
    }

}
