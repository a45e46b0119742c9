/*
 * Lets the user pick up to 20 customers to link to one customer and returns the chosen list to the
 * caller after a server check. The screen has a searchable list of customers and a grid of chips
 * showing what is already picked. Both views read selectList, and each row's isChecked flag
 * follows whether that customer is in selectList. The caller opens it through start() with
 * customerId and any earlier selection. Clicks on rows or chips change the selection, and confirm
 * calls checkCustomLink, which on success returns RESULT_OK with the selection and finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.RelatedCustomersAdapter
import cn.solsarex.android.saas.sales.ui.widget.RelatedCustomersSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import kotlinx.android.synthetic.main.activity_related_customers.*

class RelatedCustomersActivity : ListActivity<RelatedCustomersAdapter, Customer>() {

    private var keyword: String? = null
    // The current selection. It is the data of the chip grid and is looked up by custom_id on
    // every row click and every reload.
    private var selectList: ArrayList<Customer> = ArrayList()
    private val selectAdapter: RelatedCustomersSelectAdapter by lazy {
        RelatedCustomersSelectAdapter(selectList)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_related_customers
    }

    override fun onCreateAdapter(): RelatedCustomersAdapter {
        return RelatedCustomersAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择关联的客户")
        //初始化数据
        val serializableExtra = intent.getSerializableExtra("selectList") as ArrayList<Customer>?
        if (serializableExtra != null) {
            // Brings back the selection passed in by start(). The list is refilled in place rather
            // than replaced.
            selectList.clear()
            selectList.addAll(serializableExtra)
            selectAdapter.notifyDataSetChanged()
        }

        et_search.hint = "搜索客户名称"
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // Every edit stores the new keyword and reloads the list from the first page.
                keyword = s.toString()
                onLoad(false)
            }
        })

        //已选客户显示
        rcy_select.adapter = selectAdapter
        // The grid has 9 spans. Names of 14 or more characters take a whole row, names of 3 or
        // fewer take 3 spans (three chips per row), and other names take 4. For example, a
        // 5-character name gets 4 spans. A missing name counts as short.
        val gridLayoutManager = GridLayoutManager(
            this, 9
        )
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val name = selectAdapter.data[position]?.name ?: return 3
                return if (name.length >= 14) 9
                else if (name.length <= 3) 3
                else 4
            }
        }
        rcy_select.layoutManager = gridLayoutManager
        selectAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // A chip click removes that customer from the selection. It also flips the
                // matching loaded row, which was checked, back to unchecked. If the customer is
                // not in the loaded rows, only the selection changes.
                val customer = adapter.getItem(i) as Customer
                //遍历父列表，切换勾选状态
                val itAdapter = this@RelatedCustomersActivity.adapter
                for (it in itAdapter.data.indices) {
                    val dataVO = itAdapter.data[it] as Customer
                    if (customer.custom_id == dataVO.custom_id) {
                        dataVO.isChecked = !dataVO.isChecked
                        break
                    }
                }
                selectList.removeAt(i)
                selectAdapter.notifyDataSetChanged()
                itAdapter.notifyDataSetChanged()
                count()
            }
        })
        tv_confirm.setOnClickListener {
            if (selectList.isEmpty()) {
                ToastUtils.show("关联客户数量不能为0")
            } else {
                checkCustomLink()
            }
        }
        // Shows the starting count, which includes any restored selection.
        count()
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The page size asked for is Integer.MAX_VALUE.
        val pageStart = listData.getPageStart(isLoadMore)
        // The keyword at request time is kept. A response is dropped if the user has typed since,
        // so only the latest search fills the list.
        val requestKeyword = keyword
        CustomerService.list(
            pageStart,
            Integer.MAX_VALUE,
            null,
            null,
            "0",
            keyword,
            "0"
        ).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Customer>>() {
                override fun onSucceed(t: ListData<Customer>?) {
                    if (t != null && requestKeyword == keyword) {
                        // Rows from the server are marked checked when their custom_id is already
                        // selected, so checks survive searches and reloads.
                        t.list.forEach { customer->
                            selectList.forEach { it1->
                                if(customer.custom_id == it1.custom_id){
                                    customer.isChecked = true
                                }
                            }
                        }
                        onLoadSuccess(t.list)
                    }


                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val customer = adapter.getItem(position) as Customer
        //避免自己关联自己
        if (customer.custom_id == intent.getStringExtra("customerId")) {
            ToastUtils.show("不能关联自己")
            return
        }
        // The search matches by custom_id, not by object, so a row still matches its selected
        // entry after a reload.
        var isExist = false
        var index = 0
        for (it in selectList.indices) {
            if (selectList[it].custom_id == customer.custom_id) {
                index = it
                isExist = true
                break
            }
        }
        if (isExist) {
            selectList.removeAt(index)
        } else {
            // The limit of 20 is checked only when adding. Removing a customer is always allowed.
            if (selectList.size >= 20) {
                ToastUtils.show("最多关联20个客户")
                return
            }
            selectList.add(customer)
        }
        selectAdapter.notifyDataSetChanged()
        // This runs only after the selection has changed. Both early returns leave the row's check
        // state as it was, so the flag stays in step with selectList.
        customer.isChecked = !customer.isChecked
        adapter.notifyItemChanged(position)
        count()
    }

    private fun checkCustomLink() {
        // Joins the selected ids with commas. For example, ids 7, 9 and 12 become "7,9,12".
        val builder = StringBuilder()
        selectList.indices.forEach {
            if (it != selectList.size - 1) {
                builder.append(selectList[it].custom_id)
                builder.append(",")
            } else {
                builder.append(selectList[it].custom_id)
            }
        }
        CustomerService.checkCustomLink(intent.getStringExtra("customerId"), builder.toString())
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun showToast(): Boolean {
                    return true
                }

                // The selection goes back only when the server accepts the links. Otherwise the
                // screen stays open.
                override fun onSucceed(t: Any?) {
                    val intent = Intent()
                    // The caller reads the result under the same "selectList" key that onInit
                    // reads.
                    intent.putExtra("selectList", selectList)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            })
    }

    private fun count() {
        tv_select.text = "已选 ${selectList.size} 个客户"
    }

    companion object {
        /**
         * context must be an Activity, or the cast throws. The result reaches that activity's
         * onActivityResult under request code 4471.
         */
        fun start(context: Context, customerId: String?, selectList: ArrayList<Customer>?) {
            val intent = Intent(context, RelatedCustomersActivity::class.java)
            intent.putExtra("customerId", customerId)
            intent.putExtra("selectList", selectList)
            (context as Activity).startActivityForResult(intent, 4471)
        }
    }

}
