/*
 * Shows a paged list of account types whose first page is prefixed with a fixed local list of
 * entries, with the server offset shifted so those entries do not count against remote paging.
 * onInit fills the local list. onLoad requests a page filtered by the optional "type" extra and
 * the keyword. updateView prepends matching local entries when the page starts at zero, then hands
 * the page to onLoadSuccess. defaultCount and is_first carry state from updateView back into the
 * next onLoad.
 */
package cn.solsarex.android.saas.sales.ui.module.accounts_type

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.util.HttpObserver

import io.reactivex.Flowable

class AccountsTypeListTotalActivity : AccountsTypeListActivity() {
    /**
     * Cleared by updateView when a page with a non-zero start arrives; while it is true, onLoad
     * subtracts defaultCount from the offset.
     */
    var is_first = true
    /**
     * Number of local entries prepended to the last first page: all of defaultAccountList without
     * a keyword, otherwise only the entries that match it.
     */
    var defaultCount = 0
    var defaultAccountList = ArrayList<AccountsType>()

    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)
        defaultAccountList.add(AccountsType("-1", "全部"))
        defaultAccountList.add(AccountsType("1", "销售收入"))
        defaultAccountList.add(AccountsType("2", "采购支出"))
        defaultAccountList.add(AccountsType("3", "采购退货"))
        defaultAccountList.add(AccountsType("4", "销售退货"))
        defaultAccountList.add(AccountsType("5", "采购付款"))
        defaultAccountList.add(AccountsType("6", "销售收款"))
        defaultAccountList.add(AccountsType("8", "代卖结算"))
        defaultAccountList.add(AccountsType("11", "押金收入"))
        defaultAccountList.add(AccountsType("12", "押金退还"))
        defaultAccountList.add(AccountsType("13", "转账收入"))
        defaultAccountList.add(AccountsType("14", "转账支出"))
        defaultAccountList.add(AccountsType("16", "借款支出"))
        defaultAccountList.add(AccountsType("19", "补款收入"))
        defaultAccountList.add(AccountsType("18", "委外收入"))
        defaultAccountList.add(AccountsType("20", "预付款支出"))
        defaultAccountList.add(AccountsType("22", "手续费"))
        // isSelect is inherited; invalidateOptionsMenu makes the platform rebuild the menu so it
        // reflects the new value.
        isSelect = false
        invalidateOptionsMenu()
    }

    override fun onLoad(isLoadMore: Boolean) {
        var start = listData.getPageStart(isLoadMore)
        // The first page is prefixed with local default entries, so the server offset skips them
        if (start > defaultCount) {
            if (is_first) {
                start -= defaultCount
            }
        }
        // Without a "type" extra, getIntExtra returns -1, which sends null so the list is not
        // filtered by type.
        val type = intent.getIntExtra("type", -1)
        FinanceService.getAccountsTypeList(start, 15, "0", if (type == -1) null else type, keyword)
                .compose(ResponseTransformer.transform<ListData<AccountsType>>())
                .flatMap { listDataResponse ->
                    listDataResponse.start = start
                    Flowable.just(listDataResponse)
                }.compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AccountsType>>() {
                    override fun showPageView(): IPageView {
                        return this@AccountsTypeListTotalActivity
                    }

                    override fun onSucceed(data: ListData<AccountsType>?) {
                        updateView(data)
                    }
                })
    }

    override fun updateView(listData: ListData<AccountsType>?) {
        // A zero start marks a fresh first page, and local entries are only inserted there, ahead
        // of the server items; a null listData throws here.
        if (listData!!.pageStart == 0) {
            is_first = true
            if (TextUtils.isEmpty(keyword)) {
                listData.list.addAll(0, defaultAccountList)
                defaultCount = defaultAccountList.size
            } else {
                val tempList = ArrayList<AccountsType>()
                for (account in defaultAccountList) {
                    // Matching is a plain substring test on the name, so entries with a null name
                    // never match.
                    if (account.name?.contains(keyword!!) == true) {
                        tempList.add(account)
                    }
                }
                listData.list.addAll(0, tempList)
                defaultCount = tempList.size
            }

        } else {
            is_first = false
        }
        onLoadSuccess(listData)
    }

    companion object {
        fun start(activity: Activity) {
            // Both variants use request code 4119; this one sends no "type" extra, so the list is
            // not filtered by type.
            activity.startActivityForResult(Intent(activity, AccountsTypeListTotalActivity::class.java), 4119)
        }

        fun start(activity: Activity, type: Int) {
            val intent = Intent(activity, AccountsTypeListTotalActivity::class.java)
            intent.putExtra("type", type)
            activity.startActivityForResult(intent, 4119)
        }
    }
}
