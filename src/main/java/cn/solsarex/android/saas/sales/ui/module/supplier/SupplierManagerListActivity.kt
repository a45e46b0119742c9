/*
 * Shows a searchable supplier list, grouped alphabetically, with SMS and call shortcuts and links
 * to the add, filter and supplier screens. onCreate wires the toolbar, the search box and the list
 * adapter. loadData then fetches every matching supplier, tags each with a pinyin index letter and
 * sorts them with "#" entries last. It then rebuilds mDatas as header rows mixed with supplier
 * rows. The click handlers and the index bar's scroll logic read mDatas by position, and accepted
 * results from child screens trigger a reload.
 */
package cn.solsarex.android.saas.sales.ui.module.supplier

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.SupplierListItemEntity
import cn.solsarex.android.saas.sales.entity.SupplierSearchEntity
import cn.solsarex.android.saas.sales.service.SupplierService
import cn.solsarex.android.saas.sales.ui.module.agent.ContactListActivity
import cn.solsarex.android.saas.sales.ui.view.SlideRecyclerView
import cn.solsarex.android.saas.sales.ui.widget.SupplierManagerListAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.IndexBar
import cn.solsarex.android.saas.sales.util.PhoneUtil

import com.blankj.utilcode.util.KeyboardUtils
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean
import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl

import java.util.Collections

class SupplierManagerListActivity : ToolbarActivity() {

    /**
     * Holds header rows and supplier rows in display order. loadData clears and refills this list
     * in place, then notifies the adapter, and the adapter positions passed to the click listeners
     * index into it.
     */
    var mDatas: ArrayList<SupplierListItemEntity> = ArrayList()
    var mAdapter = SupplierManagerListAdapter(mDatas)

    /**
     * Current filter. Its state and typeId go into every request, it is handed to the filter
     * screen, and onActivityResult replaces it on request 4403.
     */
    private var mSearchEntity: SupplierSearchEntity = SupplierSearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_supplier_manager_list)

        setToolbarContainer(LayoutInflater.from(this).inflate(R.layout.layout_toolbar_agent_manager, null))

        findViewById<TextView>(R.id.tv_title).text = "供应商管理"
        findViewById<TextView>(R.id.tv_contact).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ContactListActivity.start(this@SupplierManagerListActivity, 4)
            }
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // The same search box is read again by loadData on every request, so its current text is
        // always the query.
        findViewById<ClearEditText>(R.id.et_search).filters = arrayOf(EmojiInputFilter())
        findViewById<ClearEditText>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action hides the keyboard and reloads. Returning true consumes
                // that action, while any other action returns false and keeps its default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(v)

                    loadData()
                    return true
                }

                return false
            }
        })
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every edit, including clearing the box, starts a new request. A search press after
            // typing therefore sends the same query again.
            override fun afterTextChanged(s: Editable?) {
                loadData()
            }
        })

        val manager = LinearLayoutManager(this)
        findViewById<SlideRecyclerView>(R.id.rv).layoutManager = manager
        findViewById<SlideRecyclerView>(R.id.rv).adapter = mAdapter

        // Only these two child views report child clicks. Any other view inside a row falls
        // through to the item click listener.
        mAdapter.addChildClickViewIds(R.id.tv_send_message, R.id.tv_send_call)
        // Header rows carry no supplier, so their clicks are ignored. The phone is read through a
        // safe call and may be null when handed to PhoneUtil.
        mAdapter.setOnItemChildClickListener({ adapter, view, position ->
            if (!mDatas[position].isHeader) {
                when (view.id) {
                    R.id.tv_send_message -> PhoneUtil.sendSMS(this, mDatas[position].supplier?.phone, null)
                    R.id.tv_send_call -> PhoneUtil.callPhone(this, mDatas[position].supplier?.phone)
                }
            }
        })
        // A tap on a supplier row opens its screen with supplier_id, which can be null if supplier
        // is null. Taps on headers do nothing.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (!mDatas[position].isHeader) {
                SupplierCoverActivity.start(this, mDatas[position].supplier?.supplier_id)
            }
        }

        findViewById<ImageView>(R.id.img_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the detail screen with no supplier passed.
                SupplierDetailActivity.start(this@SupplierManagerListActivity, null)
            }
        })

        findViewById<TextView>(R.id.cb_filter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SupplierListFilterActivity.start(this@SupplierManagerListActivity, mSearchEntity)
            }
        })

        // First load uses the empty search text and the default SupplierSearchEntity.
        loadData()
    }

    private fun loadData() {
        // The first argument is 0 and the second is Integer.MAX_VALUE, so one call is meant to
        // return the whole matching list. The headers and index bar need the complete set to be
        // correct.
        SupplierService.list(0, Integer.MAX_VALUE, findViewById<ClearEditText>(R.id.et_search).text.toString(), mSearchEntity.state, mSearchEntity.typeId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Supplier>>() {

                    public override fun onSucceed(t: ListData<Supplier>?) {
                        // Drops suppliers whose id is null, empty or "0", so they get no row. If
                        // the response or its list is null, mySourceDatas is null.
                        val mySourceDatas: List<Supplier>? = t?.list?.let { sdList ->
                            sdList.filter { !(it.supplier_id == "0" || it.supplier_id.isNullOrEmpty()) }
                        }

                        //填充数据源
                        val mIndexBarDataHelper = IndexBarDataHelperImpl()
                        // Fills baseIndexPinyin and baseIndexTag on each item. This must run
                        // before the sort, which compares those two fields.
                        mIndexBarDataHelper.convert(mySourceDatas)
                        mIndexBarDataHelper.fillInexTag(mySourceDatas)

                        // Orders "#" tags after all other tags and sorts the rest by pinyin. For
                        // example, tags A, #, B become A, B, #. Two "#" items compare as equal,
                        // and Collections.sort is stable, so they keep their response order.
                        Collections.sort(mySourceDatas, object : Comparator<BaseIndexPinyinBean> {
                            override fun compare(o1: BaseIndexPinyinBean, o2: BaseIndexPinyinBean): Int {
                                if (o1.baseIndexTag == "#") {
                                    return if (o2.baseIndexTag == "#") {
                                        0
                                    } else {
                                        1
                                    }
                                } else {
                                    if (o2.baseIndexTag == "#") {
                                        return if (o1.baseIndexTag == "#" ) {
                                            0
                                        } else {
                                            -1
                                        }
                                    } else {
                                        return o1.baseIndexPinyin.compareTo(o2.baseIndexPinyin)
                                    }
                                }
                            }
                        })

                        // Adds a header whenever the tag changes. For example, sorted tags A, A, B
                        // give: header A, supplier, supplier, header B, supplier. This needs the
                        // sort above so each tag forms a single run.
                        mDatas.clear()
                        var tag = ""
                        mySourceDatas?.forEach {
                            if (it.baseIndexTag != tag) {
                                tag = it.baseIndexTag
                                val header = SupplierListItemEntity(it.baseIndexTag)
                                mDatas.add(header)
                            }
                            mDatas.add(SupplierListItemEntity(it))
                        }
                        mAdapter.notifyDataSetChanged()

                        // The index bar receives the same sorted list and is told it is already
                        // sorted, so its letters match the headers in mDatas.
                        findViewById<IndexBar>(R.id.index_bar).setNeedRealIndex(true)//设置需要真实的索引
                        findViewById<IndexBar>(R.id.index_bar).setSourceDatasAlreadySorted(true)
                        findViewById<IndexBar>(R.id.index_bar).setmSourceDatas(mySourceDatas)//设置数据
                        findViewById<IndexBar>(R.id.index_bar).invalidate()//刷新索引条
                        // A new listener is set on every load, so it always scans the current
                        // mDatas.
                        findViewById<IndexBar>(R.id.index_bar).setmOnIndexPressedListener(object : IndexBar.onIndexPressedListener {
                            override fun onIndexPressed(index: Int, header: String?) {
                                // Scans for the header whose text equals the pressed letter. If
                                // none matches, scrollPosition stays 0 and the list scrolls to the
                                // top.
                                var scrollPosition = 0
                                mDatas.forEachIndexed { i, supplierListItemEntity ->
                                    if (supplierListItemEntity.isHeader && supplierListItemEntity.header == header) {
                                        scrollPosition = i
                                    }
                                }
                                // SNAP_TO_START puts the target header at the top of the viewport
                                // instead of just scrolling it into view.
                                val smoothScroller = object : LinearSmoothScroller(this@SupplierManagerListActivity) {
                                    override fun getVerticalSnapPreference(): Int {
                                        return LinearSmoothScroller.SNAP_TO_START
                                    }
                                }
                                smoothScroller.targetPosition = scrollPosition
                                (findViewById<SlideRecyclerView>(R.id.rv).layoutManager as LinearLayoutManager).startSmoothScroll(smoothScroller)
                            }

                            override fun onMotionEventEnd() {
                            }
                        })
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Canceled results leave the list and filter unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            4403 -> {
                if (data != null) {
                    // The new filter is stored before reloading, so the reload and later
                    // filter-screen launches both use it.
                    mSearchEntity = data.getSerializableExtra("search") as SupplierSearchEntity
                    loadData()
                }
            }
            // These requests reload with the current search text and filter unchanged.
            4183, 4404 -> loadData()
        }
    }
}
