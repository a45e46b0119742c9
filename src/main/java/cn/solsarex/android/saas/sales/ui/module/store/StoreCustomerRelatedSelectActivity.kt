/*
 * Shows a searchable customer list grouped under index letters and returns the chosen customer's
 * id to the caller. The caller starts it through start(), and a tapped customer row sets RESULT_OK
 * with that id and finishes. The search box, the customer-type picker and the result from code
 * 4096 all call getCustomList. getCustomList rebuilds mDatas as header rows mixed with customer
 * rows and passes the same sorted list to index_bar. A press on index_bar scrolls the RecyclerView
 * to the header for that letter, and mSearchEntity keeps the chosen type filter between searches.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer2
import cn.solsarex.android.saas.sales.entity.CustomerListItemEntity
import cn.solsarex.android.saas.sales.entity.CustomerSearch
import cn.solsarex.android.saas.sales.entity.CustomerType
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.module.customer.CustomerAddActivity
import cn.solsarex.android.saas.sales.ui.module.finance.CustomerTypeListActivity
import cn.solsarex.android.saas.sales.ui.widget.CustomerListAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.IndexBar

import com.blankj.utilcode.util.KeyboardUtils
import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl

import kotlinx.android.synthetic.main.activity_store_customer_related_select.*
import kotlinx.android.synthetic.main.layout_toolbar_common3.view.*

import java.util.Collections

class StoreCustomerRelatedSelectActivity : ToolbarActivity() {

    private var isRunning = false

    /**
     * Holds both header rows and customer rows in display order, and getCustomList clears and
     * refills this same list before calling notifyDataSetChanged.
     */
    var mDatas: ArrayList<CustomerListItemEntity> = ArrayList()

    var mAdapter = CustomerListAdapter(mDatas)

    /**
     * Only customerTypeId is sent with the query, and it stays set until another type is picked
     * from the 4128 result.
     */
    private var mSearchEntity = CustomerSearch()


    companion object {

        // The calling Activity receives the result under this request code and reads the id stored
        // under Result_custom_id.
        const val REQUEST_CODE = 4633

        // This has the same value as the literal key used when the result Intent is filled in the
        // item click handler.
        const val Result_custom_id = "custom_id"

        fun start(context: Activity) {
            val intent = Intent(context, StoreCustomerRelatedSelectActivity::class.java)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_customer_related_select)

        initToolbar()

        val layoutManager = LinearLayoutManager(this)
        rv.layoutManager = layoutManager
        rv.adapter = mAdapter
        et_search.setHint("搜索客户名称/手机号")
        et_search.filters = arrayOf<InputFilter>(EmojiInputFilter())
        // Returning true consumes the search action. The TextWatcher below already reloads on
        // every edit, so this handler only hides the keyboard and repeats the query for the
        // current text.
        et_search.setOnEditorActionListener { view, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(view)
                getCustomList()
                true
            } else
                false
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                getCustomList()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        mAdapter.showActions = false
        // Header rows and rows without a customer leave the screen open, so only a real customer
        // row ends the selection.
        mAdapter.setOnItemClickListener { _, v, position ->
            if (mDatas[position].isHeader)
                return@setOnItemClickListener

            val customer = mDatas[position].customer
            customer?.let {
                val intent = Intent()
                intent.putExtra("custom_id", customer.custom_id)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        //新建客户
        img_add.setOnClickListener {
            CustomerAddActivity.start(this, "")
        }
        //客户分类
        ll_customer_type.setOnClickListener {
            val i = Intent(activity, CustomerTypeListActivity::class.java)
            // The request code 4128 is matched in onActivityResult, which reads the picked
            // CustomerType from the result.
            startActivityForResult(i, 4128)
        }


        getCustomList()
    }

    fun initToolbar() {
        val view = layoutInflater.inflate(R.layout.layout_toolbar_common3, null)
        view.img_left.setOnClickListener { finish() }
        view.findViewById<TextView>(R.id.toolbar_title).text = "选择关联客户"
        setToolbarContainer(view)
    }


    private fun getCustomList() {
        // Page 0 with a size of Int.MAX_VALUE asks for every match in one response, so the index
        // bar and the headers cover the whole result.
        StoreService.getAemsCustomerList(et_search.text.toString(), 0, Int.MAX_VALUE,
                mSearchEntity.customerTypeId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Customer2>>() {
                    override fun onSucceed(data: ListData<Customer2>?) {
                        // Customers whose custom_id is empty or "0" are dropped, so any row that
                        // can be tapped has an id to return.
                        val sourceDatas = data?.list?.filter {
                            !TextUtils.isEmpty(it.custom_id) && it.custom_id != "0"
                        }
                        sourceDatas?.let {
                            val mDataHelper = IndexBarDataHelperImpl()
                            //先转拼音
                            mDataHelper.convert(sourceDatas)
                            //获取拼音后的索引setter
                            mDataHelper.fillInexTag(sourceDatas)
                            //排序
                            Collections.sort(sourceDatas, Comparator { o1, o2 ->
                                if (o1.baseIndexTag == "#") {
                                    // The "#" tag sorts after every letter tag, and two "#"
                                    // entries compare as equal. For example, tags B, #, A come out
                                    // as A, B, #.
                                    return@Comparator if (o2.baseIndexTag == "#") 0 else 1
                                } else if (o2.baseIndexTag == "#") {
                                    return@Comparator if (o1.baseIndexTag == "#") 0 else -1
                                } else {
                                    // Outside the "#" case, full pinyin strings are compared, so
                                    // names are also in order within one letter.
                                    return@Comparator o1.baseIndexPinyin
                                            .compareTo(o2.baseIndexPinyin)
                                }
                            })
                        }
                        // If the response or its list is null, sourceDatas is null and the screen
                        // shows an empty list.
                        mDatas.clear()
                        // Starting from "" forces a header before the first customer. For example,
                        // sorted tags A, A, B give the rows header A, item, item, header B, item.
                        var tag: String? = ""
                        sourceDatas?.forEach {
                            if (it.baseIndexTag != tag) {
                                tag = it.baseIndexTag
                                val headerItem = CustomerListItemEntity(tag!!)
                                mDatas.add(headerItem)
                            }
                            mDatas.add(CustomerListItemEntity(it))
                        }

                        mAdapter.notifyDataSetChanged()


                        index_bar.setNeedRealIndex(true)
                        // sourceDatas was already sorted above, so index_bar is told not to sort
                        // it again and its letters match the header order in mDatas.
                        index_bar.setSourceDatasAlreadySorted(true)
                        index_bar.setmSourceDatas(sourceDatas)
                        index_bar.invalidate()
                        //根据index的触摸事件 处理recyclerview的滚动
                        index_bar.setmOnIndexPressedListener(object : IndexBar.onIndexPressedListener {
                            override fun onIndexPressed(index: Int, index_str: String) {
                                var itemPosition = 0
                                // This scans for the header row whose text equals the pressed
                                // letter. If no header matches, itemPosition stays 0 and the list
                                // scrolls to the top.
                                mDatas.forEachIndexed { i, customerListItemEntity ->
                                    if (customerListItemEntity.isHeader
                                            && customerListItemEntity.header == index_str)
                                        itemPosition = i
                                }
                                val mScroller = object : LinearSmoothScroller(this@StoreCustomerRelatedSelectActivity) {
                                    override fun getVerticalSnapPreference(): Int {
                                        // SNAP_TO_START brings the header row to the top of the
                                        // list instead of just into view.
                                        return LinearSmoothScroller.SNAP_TO_START
                                    }
                                }
                                mScroller.setTargetPosition(itemPosition)
                                (rv.layoutManager as LinearLayoutManager).startSmoothScroll(mScroller)
                            }

                            override fun onMotionEventEnd() {

                            }
                        })
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A return under request code 4096 reloads the list with the current search text and type.
        if (requestCode == 4096) {
            getCustomList()
        } else if (requestCode == 4128) {
            // If no Intent comes back, the current type filter and list stay as they are.
            if (data != null) {
                // The returned type replaces the filter, and its name is shown in tv_customer_type
                // before the list reloads.
                val customerType = data.getSerializableExtra("customerType") as CustomerType
                mSearchEntity.customerTypeId = customerType.typeId
                mSearchEntity.customerTyeName = customerType.name
                tv_customer_type.text = mSearchEntity.customerTyeName
                getCustomList()
            }
        }
    }


}
