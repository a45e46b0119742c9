/*
 * Shows a searchable, paged list of store customers and returns the chosen ones to the caller
 * through a result intent. A caller opens it with star, passing the current selection and the
 * mode; onInit reads these, and onLoad fetches pages and marks each customer as checked when its
 * custom_user_id is in checkCustomerList. In single mode, a header row returns an empty selection,
 * and tapping a customer returns just that customer. In multi mode, item taps and the select-all
 * text rewrite checkCustomerList through updateCheckList, and the confirm button returns it.
 * checkCustomerList is the state shared by loading, clicks and the result.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.ui.fragment.ProgressFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreCustomerListResult
import cn.solsarex.android.saas.sales.entity.StoreCustomerListResultEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.StoreCustomerSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_store_customer_select.*
import kotlinx.android.synthetic.main.layout_common_empty_view.view.*

class StoreCustomerSelectActivity : ListActivity<StoreCustomerSelectAdapter, StoreCustomerListResultEntity>() {
    // Flipped by the select-all text and recomputed on each multi-mode item tap; it picks the
    // drawable shown on the select-all text.
    var isAllSelectMode: Boolean = false//是否全部选择
    // Replaced in onInit by the caller's list, and always compared by custom_user_id rather than
    // by object identity.
    private var checkCustomerList = ArrayList<StoreCustomerListResultEntity>()
    var isSingleMode:Boolean = true//是否单选模式。单选模式下，顶部有全部客户，点击客户会直接返回选择该客户。非单选模式下，底部有确认按钮。
    // Filled only by a first-page load with an empty search, so it holds that page of up to 200
    // customers.
    var totalList = ArrayList<StoreCustomerListResultEntity>()

    override fun onInit(savedInstanceState: Bundle?) {
        initToolBarView()
        // Both star overloads always put this extra; the cast needs it to be present.
        checkCustomerList = intent.getSerializableExtra("checkCustomerList") as ArrayList<StoreCustomerListResultEntity>
        isSingleMode = intent.getBooleanExtra("isSingleMode", true)
        // The search key hides the keyboard, drops focus and reloads from the first page.
        et_search_storeCustomerSelectActivity.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(v)
                et_search_storeCustomerSelectActivity.clearFocus()
                onLoad(false)
                return@setOnEditorActionListener true
            }
            false
        }

        et_search_storeCustomerSelectActivity.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Every edit of the search text calls refresh(), not only the search key.
                refresh()
            }
        })

        if (isSingleMode) {
            //创建 header
            val header = LayoutInflater.from(this).inflate(R.layout.header_all_select_customer, recyclerView, false)
            // ic_button_select_02 is the drawable used for the selected state, so the "all
            // customers" header looks selected when the caller passed no customers.
            header.findViewById<ImageView>(R.id.iv_select_allSelectCustomerHeader).setImageResource(if (checkCustomerList.isEmpty()) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)
            header.setOnClickListener {
                checkCustomerList.clear()
                // Clearing before returning means an empty list stands for "all customers".
                setResultAndBack()
            }
            adapter.addHeaderView(header)
            // Keeps the header from showing alongside the empty view.
            adapter.headerWithEmptyEnable = false
        } else {
            //底部确认按钮
            ll_bottom_storeCustomerSelectActivity.visibility = View.VISIBLE
            //全选文字按钮
            tv_select_all_storeCustomerSelectActivity.setOnClickListener {
                isAllSelectMode = !isAllSelectMode
                tv_select_all_storeCustomerSelectActivity.setCompoundDrawablesWithIntrinsicBounds(if (isAllSelectMode) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01, 0, 0, 0)
                // This must run before updateCheckList, which reads each loaded item's isChecked.
                setCheckedAll(isAllSelectMode)
                updateCheckList()
                tv_select_num_storeCustomerSelectActivity.text = "(已选${checkCustomerList.size})"
            }
            tv_select_num_storeCustomerSelectActivity.text = "(已选${checkCustomerList.size})"
            //确认选择按钮
            tv_confirm_storeCustomerSelectActivity.setOnClickListener {
                setResultAndBack()
            }
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Page offset comes from listData; a fresh load starts at 0, and pages hold 200 items.
        val start = listData.getPageStart(isLoadMore)
        StoreService.getCustomerList(
            et_search_storeCustomerSelectActivity.text.toString(),
            start,
            200
        ).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object: HttpObserver<StoreCustomerListResult>() {
                override fun onSucceed(result: StoreCustomerListResult?) {
                    result?.let {
                        //搜索内容为空且为首页时，记录全部客户。
                        if (et_search_storeCustomerSelectActivity.text.toString() == "" && start==0) {
                            totalList.clear()
                            totalList.addAll(result.list)
                        }
                        // The offset is stored on the result before onLoadSuccess passes it on to
                        // listData.
                        result.setStart(start)
                        onLoadSuccess(result)
                    }

                    // Re-marks every loaded item, including earlier pages, from checkCustomerList
                    // by id; the !! throws on a customer with no id.
                    list.forEachIndexed { index, customer ->
                        //标记已选中的客户
                        customer.isChecked = isCustomerCheck(customer.custom_user_id!!)
                        list[index] = customer
                    }

                    adapter.notifyDataSetChanged()
                    // The empty view is created only once, on the first successful load.
                    if (adapter.hasEmptyView()) return
                    adapter.setEmptyView(getEmptyView())
                }
            })
    }

    override fun onCreateAdapter(): StoreCustomerSelectAdapter = StoreCustomerSelectAdapter(list)

    override fun onCreateContentResId(): Int = R.layout.activity_store_customer_select

    private fun getEmptyView(): View = View.inflate(this, R.layout.layout_common_empty_view, null).apply {
        tv_no_data.text = "暂无客户"
    }

    fun initToolBarView() {
        val root = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        root.findViewById<TextView>(R.id.tv_title).let {
            it.text = "选择客户"
        }
        root.findViewById<ImageView>(R.id.iv_back).let {
            it.setImageResource(R.mipmap.ic_back_black)
            it.setOnClickListener {
                finish()
            }
        }
        setToolbarContainer(root, false)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)

        // The item is the adapter's own object, so toggling isChecked below changes the row's data
        // in place.
        var customer = adapter.getItem(position) as StoreCustomerListResultEntity
        if (isSingleMode) {
            checkCustomerList.clear()
            checkCustomerList.add(customer)
            setResultAndBack()
        } else {
            customer.isChecked = !customer.isChecked
            // Unchecking always clears all-select; checking sets it only if every loaded item is
            // now checked.
            isAllSelectMode = if (customer.isChecked) isCheckedAll() else false
            // Updates checkCustomerList from the loaded adapter data. Selections outside the
            // currently loaded items are kept.
            updateCheckList()
            tv_select_all_storeCustomerSelectActivity.setCompoundDrawablesWithIntrinsicBounds(if (isAllSelectMode) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01, 0, 0, 0)
            tv_select_num_storeCustomerSelectActivity.text = "(已选${checkCustomerList.size})"
            // Only this row is redrawn, because a single item's state changed.
            adapter.notifyItemChanged(position)
        }
    }

    // Looks only at loaded items, so it returns true for an empty list.
    private fun isCheckedAll():Boolean {
        list.forEach {
            if (!it.isChecked) return false
        }
        return true
    }

    //判断是否被选中
    private fun isCustomerCheck(custom_user_id: String):Boolean {
        checkCustomerList.forEach { checkCustomer ->
            if (custom_user_id == checkCustomer.custom_user_id) {
                return true
            }
        }
        return false
    }

    // Changes only loaded items; selections from unloaded customers stay in checkCustomerList.
    private fun setCheckedAll(isChecked:Boolean) {
        adapter.data.forEach {
            it.isChecked = isChecked
        }
        adapter.notifyDataSetChanged()
    }

    // Example: the selection holds A (not loaded) and B (loaded, now unchecked), and loaded C is
    // checked; A stays, B is removed, C is added, giving A and C.
    private fun updateCheckList():ArrayList<StoreCustomerListResultEntity> {
        checkCustomerList.removeAll { checkCustomer -> adapter.data.any { it.custom_user_id == checkCustomer.custom_user_id } }
        adapter.data.forEach {
            if (it.isChecked) checkCustomerList.add(it)
        }
        return checkCustomerList
    }

    private fun setResultAndBack() {
        var resultIntent = Intent()
        // The whole selection goes back under RESULT_checkCustomerList and may be empty.
        resultIntent.putExtra(RESULT_checkCustomerList, checkCustomerList)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    companion object {
        val RESULT_checkCustomerList = "RESULT_checkCustomerList"

        /**
         * 启动器
         */
        fun star(
            activity: Activity, checkCustomerList: ArrayList<StoreCustomerListResultEntity>,
            isSingleMode: Boolean = true
        ) {
            val intent = Intent(activity, StoreCustomerSelectActivity::class.java)
            intent.putExtra("checkCustomerList", checkCustomerList)
            intent.putExtra("isSingleMode", isSingleMode)
            // The caller's onActivityResult gets request code 4613 along with the result extra.
            activity.startActivityForResult(intent, 4613)
        }

        fun star(
            fragment: ProgressFragment,
            checkCustomerList: ArrayList<StoreCustomerListResultEntity>,
            isSingleMode: Boolean = true
        ) {
            val intent = Intent(fragment.context, StoreCustomerSelectActivity::class.java)
            intent.putExtra("checkCustomerList", checkCustomerList)
            intent.putExtra("isSingleMode", isSingleMode)
            // Started from the fragment, so the fragment's onActivityResult receives the result.
            fragment.startActivityForResult(intent, 4613)
        }
    }
}
