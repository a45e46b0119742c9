/*
 * Lets the user pick one bank branch, filtered by city, bank code and the text typed in the search
 * box, and hands the chosen BankBranch back to the caller. start packs the three values into
 * extras and launches this screen for a result with request code 4434. onCreate copies the extras
 * into fields, and onCreateAdapter and onLoad then read those fields. Every edit of the search box
 * reloads the list through onLoad, and tapping a row sets RESULT_OK and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.bank

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.wallet.BankBranch
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.BankBranchAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_bank_branch_select.*

class BankBranchSelectActivity : ListActivity<BankBranchAdapter, BankBranch>() {
    companion object {
        /**
         * The caller receives the pick in onActivityResult under request code 4434; null arguments
         * are stored as null extras and come back as null.
         */
        fun start(activity: Activity, cityName: String?, bankCode: String?, selectId: String?) {
            val intent = Intent(activity, BankBranchSelectActivity::class.java)
            intent.putExtra("city_name", cityName)
            intent.putExtra("bank_code", bankCode)
            intent.putExtra("select_id", selectId)
            activity.startActivityForResult(intent, 4434)
        }
    }

    override fun getContentResId(): Int {
        return R.layout.activity_bank_branch_select
    }

    private var cityName: String? = null
    private var bankCode: String? = null
    private var mSelectId: String? = null

    // The extras are read before super.onCreate, so the fields are already set during whatever
    // setup the base class runs there.
    override fun onCreate(savedInstanceState: Bundle?) {
        cityName = intent.getStringExtra("city_name")
        bankCode = intent.getStringExtra("bank_code")
        mSelectId = intent.getStringExtra("select_id")
        super.onCreate(savedInstanceState)
    }

    // The selected id given to start is passed to the adapter here.
    override fun onCreateAdapter(): BankBranchAdapter {
        val bankBranchAdapter = BankBranchAdapter(list)
        bankBranchAdapter.mselectId = mSelectId
        return bankBranchAdapter
    }


    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("支行选择")
        et_search.hint = "请输入支行名称"
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            // Each text change requests a fresh first page rather than more rows.
            override fun onTextChange(s: CharSequence?) {
                onLoad(false)
            }
        })
    }

    // The query is built from the current search box text, so clearing the box queries with an
    // empty branch name; bindUntilDestroy ties the subscription to this activity's lifecycle.
    override fun onLoad(isLoadMore: Boolean) {
        WalletService.getBankBranchList(cityName, bankCode, et_search.text.toString())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<BankBranch>>() {
                    override fun onSucceed(t: ListData<BankBranch>?) {
                        onLoadSuccess(t!!.list)
                    }

                    // The observer shows its page state on this activity.
                    override fun showPageView(): IPageView {
                        return this@BankBranchSelectActivity
                    }
                })
    }

    // position indexes list directly, which holds the rows passed to onLoadSuccess; the tapped
    // branch is returned under the "data" key.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val intent = Intent()
        intent.putExtra("data", list[position])
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
