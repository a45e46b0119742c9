/*
 * Shows owners grouped by index letter, with a side IndexBar that jumps to each group. `loadData`
 * asks CargoManagerService for the whole list (offset 0, Int.MAX_VALUE) using the search text plus
 * the state and type from `mSearchEntity`. It then sorts the owners, inserts a header row at each
 * letter change into `mDatas`, and refreshes the adapter and IndexBar. `loadData` runs on
 * creation, on every text edit, on the keyboard search action and on OK results from other
 * screens. Row positions from the adapter index `mDatas` directly, so header rows must be skipped
 * before an owner is read.
 */
package cn.solsarex.android.saas.sales.ui.module.cargo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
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
import cn.solsarex.android.saas.sales.entity.OwnerListItemEntity
import cn.solsarex.android.saas.sales.entity.OwnerSearch
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.service.CargoManagerService
import cn.solsarex.android.saas.sales.ui.module.agent.ContactListActivity
import cn.solsarex.android.saas.sales.ui.view.SlideRecyclerView
import cn.solsarex.android.saas.sales.ui.widget.OwnerListAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.IndexBar

import com.blankj.utilcode.util.KeyboardUtils
import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl

import java.util.Collections

class OwnerManageListActivity : ToolbarActivity() {

    /**
     * Holds the most recent query text, so `onSucceed` can tell whether its response is still
     * current.
     */
    private var mWord: String? = null

    /**
     * `loadData` refills this same list in place and then notifies the adapter built from it.
     */
    var mDatas: ArrayList<OwnerListItemEntity> = ArrayList()

    var mAdapter = OwnerListAdapter(mDatas)

    /**
     * Holds the filter criteria; it is sent to the filter screen and replaced wholesale by that
     * screen's result.
     */
    private var mSearchEntity = OwnerSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_manage_list)
        setToolbarContainer(LayoutInflater.from(this).inflate(R.layout.layout_toolbar_agent_manager, null))

        findViewById<TextView>(R.id.tv_title).run {
            text = "货主管理"
        }

        findViewById<TextView>(R.id.tv_contact).setOnClickListener {
            ContactListActivity.start(this@OwnerManageListActivity, 2)
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // 初始化RecyclerView
        val layoutManager = LinearLayoutManager(this)

        findViewById<SlideRecyclerView>(R.id.rv).run {
            setLayoutManager(layoutManager)
            adapter = mAdapter
        }

        // Assigns a fresh filter array, so the emoji filter becomes the field's only input filter.
        findViewById<ClearEditText>(R.id.et_search).filters = listOf<InputFilter>(EmojiInputFilter()).toTypedArray()

        // Returning true consumes the search action after hiding the keyboard and reloading.
        findViewById<ClearEditText>(R.id.et_search).setOnEditorActionListener { v, actionId, _ ->
            when {
                actionId == EditorInfo.IME_ACTION_SEARCH -> {
                    KeyboardUtils.hideSoftInput(v)
                    loadData()
                    true
                }
                else -> false
            }
        }

        // Each edit starts a new request, so several responses can be in flight; the `word` check
        // in `onSucceed` discards the outdated ones.
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                loadData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        mAdapter.addChildClickViewIds(R.id.tv_send_message, R.id.tv_send_call)
        mAdapter.setOnItemChildClickListener { _, view, position ->

            if (!mDatas[position].isHeader) {
                // Header rows were excluded above; only real owner rows reach the dial and SMS
                // actions.
                when (view.id) {
                    R.id.tv_send_call -> {
                        val dialIntent = Intent(Intent.ACTION_DIAL).apply {
                            data = Uri.parse("tel:" + mDatas[position].item?.phone)
                        }
                        startActivity(dialIntent)
                    }
                    R.id.tv_send_message -> {
                        // An smsto URI with an empty "sms_body" opens the message composer
                        // addressed to the owner's phone.
                        val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:${mDatas[position].item?.phone}")).apply {
                            putExtra("sms_body", "")
                        }
                        startActivity(smsIntent)
                    }
                }
            }
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            if (!mDatas[position].isHeader) {
                val item = mDatas[position].item
                // owner_id is passed through unchecked, which may include null when `item` is
                // null.
                OwnerCoverActivity.start(this@OwnerManageListActivity, item?.owner_id)
            }
        }

        findViewById<ImageView>(R.id.img_add).setOnClickListener {
            OwnerDetailActivity.createNew(this@OwnerManageListActivity)
        }

        findViewById<TextView>(R.id.cb_filter).setOnClickListener {
            OwnerListFilterActivity.start(this@OwnerManageListActivity, mSearchEntity)
        }

        loadData()
    }

    private fun loadData() {
        // `word` captures this request's query, while `mWord` will move on if the user keeps
        // typing.
        mWord = findViewById<ClearEditText>(R.id.et_search).text.toString()
        val word = mWord
        CargoManagerService
                .list(0, Int.MAX_VALUE, mWord, mSearchEntity.state, mSearchEntity.typeId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Owner>>() {
                    // For example, if the user types "a" then "ab", a late "a" response finds
                    // mWord == "ab" and is ignored.
                    override fun onSucceed(t: ListData<Owner>?) {
                        // A response for a keyword no longer typed is dropped.
                        if (word != mWord) return
                        // 过滤
                        val list = t?.list?.filter { !it.owner_id.isNullOrEmpty() }?.toMutableList()

                        // 使用indexBar-Helper，处理首字母、索引位置等数据
                        val mIndexBarDataHelper = IndexBarDataHelperImpl()
                        // `convert` and `fillInexTag` fill the baseIndexPinyin and baseIndexTag
                        // fields that the sort and grouping below read.
                        mIndexBarDataHelper.convert(list)

                        // 填充index字段
                        mIndexBarDataHelper.fillInexTag(list)

                        // "#"排在最后，其余按拼音排序
                        Collections.sort(list) { o1, o2 ->
                            when {
                                // Tag "#" always sorts after letters; two "#" entries compare
                                // equal and keep their order.
                                o1.baseIndexTag == "#" -> if (o2.baseIndexTag == "#") 0 else 1
                                o2.baseIndexTag == "#" -> if (o1.baseIndexTag == "#") 0 else -1
                                else -> o1.baseIndexPinyin.compareTo(o2.baseIndexPinyin)
                            }
                        }
                        // Because sorting makes equal tags adjacent, a header is added only when
                        // the tag changes. For example, tags L, Z, Z become header L, item, header
                        // Z, item, item.
                        mDatas.clear()
                        run {
                            var tag = ""
                            list?.forEach {
                                if (it.baseIndexTag != tag) {
                                    tag = it.baseIndexTag
                                    mDatas.add(OwnerListItemEntity(tag))
                                }
                                mDatas.add(OwnerListItemEntity(it))
                            }
                        }
                        // Notification must come after `mDatas` is rebuilt, so the adapter never
                        // binds a half-filled list.
                        mAdapter.notifyDataSetChanged()

                        findViewById<IndexBar>(R.id.index_bar).setNeedRealIndex(true)//设置需要真实的索引
                        // The list is already in the final order from the comparator above.
                        findViewById<IndexBar>(R.id.index_bar).setSourceDatasAlreadySorted(true)
                        findViewById<IndexBar>(R.id.index_bar).setmSourceDatas(list)//设置数据
                        findViewById<IndexBar>(R.id.index_bar).invalidate()

                        // 点击索引时，RecyclerView滚动到对应的分组头
                        findViewById<IndexBar>(R.id.index_bar).setmOnIndexPressedListener(object : IndexBar.onIndexPressedListener {
                            // The listener is reattached on every successful load and always
                            // searches the current `mDatas`.
                            override fun onIndexPressed(index: Int, tag: String?) {
                                // It stays 0 if no header matches, so an unknown tag scrolls to
                                // the top. Headers are unique per tag, so the loop finds exactly
                                // one match.
                                var targetPosition = 0
                                mDatas.forEachIndexed { index, item ->
                                    if (item.isHeader && item.header == tag) {
                                        targetPosition = index
                                    }
                                }

                                // SNAP_TO_START places the header at the top of the list instead
                                // of scrolling only until it becomes visible.
                                val topSmoothScroller = object : LinearSmoothScroller(this@OwnerManageListActivity) {
                                    override fun getVerticalSnapPreference(): Int {
                                        return LinearSmoothScroller.SNAP_TO_START
                                    }
                                }
                                topSmoothScroller.targetPosition = targetPosition
                                val manager = findViewById<SlideRecyclerView>(R.id.rv).layoutManager as LinearLayoutManager
                                //只有LayoutManager才有startSmoothScroll 滚动到指定位置
                                manager.startSmoothScroll(topSmoothScroller)
                            }

                            // Releasing the index bar needs no action here.
                            override fun onMotionEventEnd() {}
                        })
                    }
                })
    }

    /**
     * Cancelled or failed results are ignored. Only 0x1133 (the filter screen) carries data;
     * 0x1162 and 0x1134 just trigger a reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            0x1133 -> {
                // The returned OwnerSearch replaces the old criteria before reloading, so the new
                // request uses its state and typeId.
                mSearchEntity = data?.getSerializableExtra("search") as OwnerSearch
                loadData()
            }
            0x1162, 0x1134 -> loadData()
        }
    }

}
