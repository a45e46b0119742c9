/*
 * Lets the user edit an AgentAdjustHistorySearch filter and hands it back to the screen that
 * opened it. The caller's search arrives as a serializable extra and updateView copies it into the
 * labels. The owner picker, goods picker, two date pickers and the order-number field then change
 * it in place. Picker results come back through onActivityResult, which writes into search and
 * redraws. Clear swaps in an empty search, and Search returns the current one as the "search"
 * result and closes.
 */
package cn.solsarex.android.saas.sales.ui.module.adjust

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentAdjustHistorySearch
import cn.solsarex.android.saas.sales.entity.AgentProduct
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import kotlinx.android.synthetic.main.activity_filter_agent_sell_adjust.*

class FilterActivity: ToolbarActivity() {

    companion object {

        /**
         * Starts with request code 0 and passes the filter under "search", the same key that
         * onCreate reads and that btn_search returns.
         */
        fun start(activity: Activity, search: AgentAdjustHistorySearch) {
            activity.startActivityForResult(
                Intent(activity, FilterActivity::class.java).apply {
                    putExtra("search", search)
                },
                0
            )
        }
    }

    // onCreate and btn_clear both replace this object, so the listeners below read the property
    // when they fire rather than holding on to one instance.
    var search = AgentAdjustHistorySearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_agent_sell_adjust)
        // The cast assumes the launching intent always carries the extra, and start always puts it
        // there.
        search = intent.getSerializableExtra("search") as AgentAdjustHistorySearch
        updateView()
        vg_owner.setOnClickListener {
            OwnerSelectActivity.start(this)
        }
        tv_owner.addTextChangedListener(object : SimpleTextWatcher(){
            override fun onTextChange(s: CharSequence?) {
                // Blanking the owner label also drops the owner id and name, so a filter never
                // keeps an owner that the screen no longer shows.
                if (StringUtils.isBlank(s)) {
                    search.ownerId = null
                    search.ownerName = null
                }
            }
        })
        vg_goods.setOnClickListener {
            // Goods are listed for one owner, so the goods picker opens only once an owner id is
            // set. A missing global warehouse falls back to an empty id.
            if (StringUtils.isBlank(search.ownerId)) {
                ToastUtils.show("请选择货主")
            } else {
                GoodsListActivity.start(this, SpEntityUtil.getGlobalWarehouse()?.warehouse_id ?: "", search.ownerId?: "")
            }
        }
        vg_begin_date.setOnClickListener {
            // The picker opens on the date the label currently shows. The chosen string is written
            // both to the filter and to the label, so no updateView call is needed.
            DatePickerDialogUtils.show(fragmentManager, object: OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.beginDate = date
                    tv_begin_date.text = date
                }
            }, tv_begin_date.text.toString())
        }
        vg_end_date.setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object: OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.endDate = date
                    tv_end_date.text = date
                }
            }, tv_end_date.text.toString())
        }
        et_no.addTextChangedListener(object : SimpleTextWatcher(){
            override fun onTextChange(s: CharSequence?) {
                search.order_no = s.toString()
            }
        })

        btn_clear.setOnClickListener {
            // A fresh object rather than nulled fields; updateView then blanks every label to
            // match.
            search = AgentAdjustHistorySearch()
            updateView()
        }
        btn_search.setOnClickListener {
            // Returns the same object the pickers and fields have been editing, under the key that
            // start used.
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("search", search)
            })
            finish()
        }
    }

    // Pushes all five filter fields into the views. It is called at start, after clear and after
    // each picker result.
    private fun updateView() {
        tv_owner.text = search.ownerName
        tv_goods.text = search.productName
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate
        et_no.setText(search.order_no)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any returned data is applied. The owner branch is picked
        // by OwnerListActivity's request code and the goods branch by GoodsListActivity's, and
        // updateView runs even when neither matches.
        if (requestCode == OwnerListActivity.REQUEST_CODE && data != null) {
            val owner = data.getSerializableExtra("owner") as Owner
            search.ownerId = owner.owner_id
            search.ownerName = owner.name
        } else if (requestCode == GoodsListActivity.REQUEST_CODE && data != null) {
            val goods = data.getSerializableExtra("agentProduct") as AgentProduct
            search.productId = goods.product_id
            search.productName = goods.name
        }
        updateView()
    }

    override fun getToolbarTitle(): CharSequence {
        return "搜索"
    }

}
