/*
 * Lets the user pick an accounts type and hands its id and name back to the caller as an activity
 * result. Two sources feed the choice: a paged, searchable list that the list base class loads
 * through onLoad and getAccountsTypeList, and a grid of common types fetched once in onInit by
 * getAssemblePaymentList. A pick from either calls setResultReturn, which sets RESULT_OK and
 * finishes. Typing in the search box stores keyword and calls refresh, so later page requests
 * carry both the type filter and the keyword.
 */
package cn.solsarex.android.saas.sales.ui.module.accounts_type

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.SpacesItemDecoration
import cn.solsarex.android.saas.sales.ui.widget.AccountsTypeAdapter
import cn.solsarex.android.saas.sales.ui.widget.CommonGridAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable
import io.reactivex.rxjava3.functions.Function

import kotlinx.android.synthetic.main.activity_accounts_type_select.*

class AccountsTypeSelectActivity : ListActivity<AccountsTypeAdapter, AccountsType>() {

    // Stays null until the user types, and is sent as the search filter on every page request.
    private var keyword: String? = null
    // A missing extra arrives as -1, and onInit turns that into null so the request carries no
    // type filter; the value also picks the argument passed to the add-type screen.
    var type: Int? = -1

    // Starts with no data; getAssemblePaymentList fills it later.
    private val commonGridAdapter: CommonGridAdapter by lazy {
        CommonGridAdapter(null)
    }

    companion object {
        /**
         * Both starters use request code 4119, so the caller must match that code when reading the
         * result. Without a title, onInit falls back to the default toolbar title and search hint.
         */
        fun start(activity: Activity, type: Int, selectId: String?) {
            val intent = Intent(activity, AccountsTypeSelectActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("selectId", selectId)
            activity.startActivityForResult(intent, 4119)
        }

        /**
         * The title extra replaces both the toolbar title and the search hint.
         */
        fun start(activity: Activity, type: Int, title: String, selectId: String?) {
            val intent = Intent(activity, AccountsTypeSelectActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("title", title)
            intent.putExtra("selectId", selectId)
            activity.startActivityForResult(intent, 4119)
        }
    }

    override fun onCreateAdapter(): AccountsTypeAdapter {
        return AccountsTypeAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_accounts_type_select
    }

    override fun onInit(savedInstanceState: Bundle?) {
        initToolBarView()
        // Only the four-argument start puts a "title" extra, so this branch tells the two starters
        // apart.
        if (intent.hasExtra("title")) {
            setToolbarTitle(intent.getStringExtra("title"))
            // For example, a title of "X" gives the hint "搜索X".
            et_search.hint = "搜索" + intent.getStringExtra("title")
        } else {
            setToolbarTitle("选择账目类型")
            et_search.hint = "搜索账目类型"
        }
        // For example, start(activity, 2, id) leaves type at 2, while an intent without the extra
        // gives -1, which becomes null below.
        type = intent.getIntExtra("type", -1)
        if (type == -1 || type == null) {
            type = null
        }
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Each text change overwrites keyword and reloads the list from the first page
                // onward through refresh.
                keyword = s.toString()
                refresh()
            }
        })

        // Five columns with 8dp gaps; the grid sits apart from the paged list.
        rcy_common_payment.layoutManager = GridLayoutManager(this, 5)
        rcy_common_payment.addItemDecoration(SpacesItemDecoration(5, SizeUtils.dp2px(8f), false))
        rcy_common_payment.adapter = commonGridAdapter
        // A grid tap returns the stored payment_type_id at once, without going through the list.
        commonGridAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as CommonFilterSelectEntity
            setResultReturn(entity.id, entity.name)
        }
        // Runs once per onInit, so searching never reloads the grid.
        getAssemblePaymentList()
    }

    private fun initToolBarView() {
        val view: View = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        val tvTitle: TextView = view.findViewById<View>(R.id.tv_title) as TextView
        val tvRight: TextView = view.findViewById<View>(R.id.tv_right) as TextView
        tvTitle.text = "选择账目类型"
        tvRight.visibility = View.VISIBLE
        tvRight.text = "添加类型"
        tvRight.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // A type of 1 passes 0 and any other value, null included, passes 1; the new
                // screen is not started for a result.
                AccountsTypeAddActivity.start(this@AccountsTypeSelectActivity, if(type==1) 0 else 1)
            }
        })
        (view.findViewById<View>(R.id.iv_back) as View).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        setToolbarContainer(view, false)
    }

    private fun getAssemblePaymentList() {
        FinanceService
                .assemblePaymentList
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AccountsType>>() {
                    override fun onSucceed(t: ListData<AccountsType>?) {
                        // A null or empty list hides the whole common-types section.
                        if (t?.list==null || t.list.isNullOrEmpty()) {
                            ll_common_payment.visibility = View.GONE
                        } else {
                            ll_common_payment.visibility = View.VISIBLE
                            // The grid stores payment_type_id as the entity id, so a grid pick
                            // returns the same id as a list pick.
                            val typeList = ArrayList<CommonFilterSelectEntity>()
                            t?.list?.forEach { type ->
                                typeList.add(CommonFilterSelectEntity(type.payment_type_id, type.name))
                            }
                            // The grid's data is replaced in place, and notifyDataSetChanged makes
                            // the grid redraw it.
                            commonGridAdapter.data.clear()
                            commonGridAdapter.data.addAll(typeList)
                            commonGridAdapter.notifyDataSetChanged()
                        }

                    }
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The base class's listData picks the start offset, which depends on whether this is a
        // load-more request.
        getAccountsTypeList(listData.getPageStart(isLoadMore))
    }

    private fun getAccountsTypeList(start: Int) {
        // The page size is fixed at 15, and type and keyword may each be null.
        FinanceService.getAccountsTypeList(start, 15, "0",type, keyword)
                .compose(ResponseTransformer.transform())
                .flatMap(object : Function<ListData<AccountsType>, Flowable<ListData<AccountsType>>> {
                    override fun apply(data: ListData<AccountsType>): Flowable<ListData<AccountsType>> {
                        // Copies the requested offset onto the response, so the data handed to
                        // onLoadSuccess carries the page it answers.
                        data.start = start
                        return Flowable.just(data)
                    }
                })
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AccountsType>>() {
                    // Gives HttpObserver this activity as the page view for list requests; the
                    // grid request does not override this.
                    override fun showPageView(): IPageView {
                        return this@AccountsTypeSelectActivity
                    }

                    override fun onSucceed(t: ListData<AccountsType>?) {
                        updateView(t)
                    }
                })
    }

    fun updateView(t: ListData<AccountsType>?) {
        // Reads the caller's selectId again before each page, so the adapter can mark that entry.
        adapter.selectId = intent.getStringExtra("selectId")
        onLoadSuccess(t)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The base handling runs first, then the tapped row's id and name are returned.
        super.onItemClick(adapter, view, position)
        val accountsType: AccountsType = (adapter.getItem(position) as AccountsType)
        setResultReturn(accountsType.payment_type_id, accountsType.name)
    }

    // The caller reads the paymentTypeId and paymentTypename extras; finish ends the screen right
    // after the result is set.
    private fun setResultReturn(paymentTypeId: String?, paymentTypename: String?) {
        val intent = Intent()
        intent.putExtra("paymentTypeId", paymentTypeId)
        intent.putExtra("paymentTypename", paymentTypename)
        setResult(RESULT_OK, intent)
        finish()
    }
}
