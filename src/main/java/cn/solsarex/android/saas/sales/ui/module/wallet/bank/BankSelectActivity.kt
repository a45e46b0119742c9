/*
 * Shows the banks grouped under index-letter headers with a side index bar, and returns the bank
 * the user taps. start launches this screen for a result with request code 4433, passing a
 * selectCode that goes to the adapter. At creation and on every search edit, getBankList fetches
 * banks by name. It fills each bank's pinyin and index tag, sorts the banks, and rebuilds mDatas
 * as header rows each followed by the banks that share their tag. mAdapter holds the same mDatas
 * instance, so the list is changed in place and then refreshed, while a press on the index bar
 * scrolls the list to the matching header.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.bank

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.wallet.BankInfo
import cn.solsarex.android.saas.sales.entity.wallet.BankInfoMutiEntity
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.wallet.BankSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.IndexBar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean
import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl

import kotlinx.android.synthetic.main.activity_bank_select.*

import java.io.Serializable
import java.util.Collections

class BankSelectActivity : ToolbarActivity() {

    companion object {
        fun start(activity: Activity, selectCode: String?) {
            val intent = Intent(activity, BankSelectActivity::class.java)
            intent.putExtra("selectCode", selectCode)
            activity.startActivityForResult(intent, 4433)
        }
    }

    /**
     * A flat row list in which a header row comes before each run of banks that share an index
     * tag.
     */
    var mDatas = ArrayList<BankInfoMutiEntity>()

    /**
     * The adapter is built with this exact list instance, so mDatas must be cleared and refilled,
     * not reassigned, or the adapter keeps showing stale rows.
     */
    var mAdapter = BankSelectAdapter(mDatas)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_select)
        // initView attaches the layout manager and adapter before the first request, because the
        // index bar handler later casts rv.layoutManager to LinearLayoutManager.
        initView()
        getBankList()
    }

    private fun initView() {
        setToolbarTitle("选择银行")
        et_search.hint = "请输入银行名称"
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                getBankList()
            }
        })
        val llm = LinearLayoutManager(this)
        rv.layoutManager = llm
        mAdapter.mSelectCode = intent.getStringExtra("selectCode")
        rv.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Header rows ignore taps; only a bank row with non-null bankInfo returns it under
                // "bank_info" and finishes.
                if (!mDatas[i].isHeader) {
                    val bankInfo = mDatas[i].bankInfo
                    if (bankInfo != null) {
                        val intent = Intent()
                        intent.putExtra("bank_info", bankInfo as Serializable)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }

            }
        })
    }

    /**
     * Every call rebuilds the whole list from the server result for the current search text.
     */
    private fun getBankList() {
        WalletService.getBankList(et_search.text.toString())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<BankInfo>>() {
                    override fun onSucceed(t: ListData<BankInfo>?) {

                        val bankList = t!!.list
                        val indexHelper = IndexBarDataHelperImpl()
                        // convert and fillInexTag give each bean its pinyin and index tag, which
                        // the sort and the grouping below read.
                        indexHelper.convert(bankList)
                        indexHelper.fillInexTag(bankList)
                        // "#" entries go last, the rest by pinyin
                        Collections.sort(bankList, object : Comparator<BaseIndexPinyinBean>{
                            // For example, tags "#" and "B" return 1, so "#" sorts after; pinyin
                            // "ABC" against "ABD" returns a negative value and keeps that order.
                            override fun compare(o1: BaseIndexPinyinBean, o2: BaseIndexPinyinBean): Int {
                                if (o1.baseIndexTag == "#"){
                                    return if (o2.baseIndexTag == "#") {
                                        0
                                    }else{
                                        1
                                    }
                                }else{
                                    if (o2.baseIndexTag == "#"){
                                        return if (o1.baseIndexTag == "#") {
                                            0
                                        }else{
                                            -1
                                        }
                                    }else{
                                        return o1.baseIndexPinyin.compareTo(o2.baseIndexPinyin)
                                    }
                                }
                            }

                        })


                        // Cleared first so a new search replaces the rows instead of adding to
                        // them.
                        mDatas.clear()
                        bankList?.let {
                            var tag = ""
                            // Sorted tags A, A, B, # give rows: A header, bank, bank, B header,
                            // bank, # header, bank.
                            for (data in it) {
                                if (data.baseIndexTag != tag){
                                    tag = data.baseIndexTag
                                    val bankInfoMutiEntity = BankInfoMutiEntity(tag)
                                    mDatas.add(bankInfoMutiEntity)
                                }
                                val bankInfoMutiEntity = BankInfoMutiEntity(data)
                                mDatas.add(bankInfoMutiEntity)
                            }
                        }
                        // A full refresh, since both the row count and the row kinds can change.
                        mAdapter.notifyDataSetChanged()

                        index_bar.setNeedRealIndex(true)               //设置需要真实的索引
                        index_bar.setSourceDatasAlreadySorted(true)    //已经排好序了，辅助库就不重复排序了
                        // The index bar gets the sorted banks without header rows.
                        index_bar.setmSourceDatas(bankList)
                        index_bar.invalidate()
                        // The listener is replaced on each load, so its lookup always reads the
                        // current mDatas.
                        index_bar.setmOnIndexPressedListener(object : IndexBar.onIndexPressedListener{
                            override fun onIndexPressed(index: Int, tag: String?) {
                                // The loop keeps the position of the last header whose text equals
                                // the pressed tag; if none match it stays 0 and the list scrolls
                                // to the top.
                                var recycleIndex = 0
                                mDatas.forEachIndexed { item,i ->
                                    if (i.isHeader){
                                        if (i.header==tag){
                                            recycleIndex = item
                                        }
                                    }
                                }
                                // SNAP_TO_START brings the header to the top edge, not just into
                                // view.
                                val smoothScroller = object : LinearSmoothScroller(this@BankSelectActivity) {
                                    override fun getVerticalSnapPreference(): Int {
                                        return SNAP_TO_START
                                    }
                                }
                                smoothScroller.targetPosition = recycleIndex // 你需要显示第一项的 index
                                val layoutManager = rv.layoutManager as LinearLayoutManager // 你的 recyclerView 的 layoutManager
                                layoutManager.startSmoothScroll(smoothScroller)
                            }

                            // Nothing needs to happen when the touch on the index bar ends.
                            override fun onMotionEventEnd() {
                            }
                        })
                    }

                    // This activity provides the context for the request's progress dialog.
                    override fun showProgressDialog(): Context {
                        return this@BankSelectActivity
                    }
                })
    }




}
