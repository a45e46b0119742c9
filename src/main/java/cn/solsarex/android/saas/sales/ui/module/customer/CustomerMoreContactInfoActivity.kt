/*
 * Edits a customer's extra contacts without any server request, since onLoad is empty. The list
 * comes from the "infoList" extra and always has at least one row to type into. The add button
 * appends a blank entity. Save drops the entities whose five fields are all null or empty and
 * returns the rest in the list's order.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerMoreContactInfoEntity
import cn.solsarex.android.saas.sales.ui.widget.CustomerMoreContactInfoAdapter

import kotlinx.android.synthetic.main.activity_customer_more_contact_info.*

/**
 * 更多联系信息: edits the extra contacts of a customer; the edited list goes back in "infoList"
 * (request code 4472). Rows left wholly empty are dropped.
 */
class CustomerMoreContactInfoActivity : ListActivity<CustomerMoreContactInfoAdapter, CustomerMoreContactInfoEntity>() {

    override fun onCreateToolbarTitle(): CharSequence = "更多联系信息"

    override fun onCreateAdapter() = CustomerMoreContactInfoAdapter(list)

    override fun isAutoLoad() = false

    override fun onInit(savedInstanceState: Bundle?) {
        (intent.getSerializableExtra("infoList") as ArrayList<CustomerMoreContactInfoEntity>?)?.let { list.addAll(it) }
        // With no entries from the caller, one blank row is added so there is a row to fill.
        if (list.isEmpty()) list.add(CustomerMoreContactInfoEntity())
        adapter.notifyDataSetChanged()
        tv_add.setOnClickListener {
            list.add(CustomerMoreContactInfoEntity())
            // The new row is always the last one, so only that position is notified.
            adapter.notifyItemInserted(list.size - 1)
        }
        tv_save.setOnClickListener {
            // Example: a row with only an email is kept, and a row with all five fields null or ""
            // is dropped. The filtered List is wrapped in ArrayList so putExtra accepts it as
            // Serializable.
            val result = ArrayList(list.filter {
                !(it.name.isNullOrEmpty() && it.phone.isNullOrEmpty() && it.tel.isNullOrEmpty()
                        && it.email.isNullOrEmpty() && it.address.isNullOrEmpty())
            })
            val data = Intent()
            data.putExtra("infoList", result)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        showContentView()
    }

    override fun onLoad(isLoadMore: Boolean) {
    }

    override fun getContentResId() = R.layout.activity_customer_more_contact_info

    companion object {
        fun start(activity: Activity, infoList: ArrayList<CustomerMoreContactInfoEntity>) {
            val intent = Intent(activity, CustomerMoreContactInfoActivity::class.java)
            intent.putExtra("infoList", infoList)
            // The caller's onActivityResult must match this request code, 4472.
            activity.startActivityForResult(intent, 4472)
        }
    }
}
