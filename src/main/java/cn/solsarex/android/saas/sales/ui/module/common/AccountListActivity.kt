/*
 * Lets the user pick an account from a pull-to-refresh list and returns it to the caller as a
 * result. Accounts come from the server, filtered by an optional shop id and the search text, or,
 * after startForData, straight from the intent with search hidden. onPrepare picks the mode and
 * wires up search, onLoad fetches, updateView fills the list, and onItemClick saves and returns
 * the choice.
 */
package cn.solsarex.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.AccountAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.blankj.utilcode.util.KeyboardUtils

open class AccountListActivity : PullToRefreshActivity<AccountAdapter, Account>() {
    private var isShowCredit = false
    /**
     * Latest search text, null until the user types; it is sent as the keyword on each server
     * load.
     */
    private var keyWord: String? = null
    /**
     * True only when started through startForData; it hides search and skips the server request.
     */
    private var mIsFromLujia = false
    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("账户列表")
        isShowCredit = intent.getBooleanExtra("isShowCredit", false)
    }

    override fun onCreateAdapter(): AccountAdapter {
        return AccountAdapter(list)
    }

    override fun onPrepare(savedInstanceState: Bundle?) {
        super.onPrepare(savedInstanceState)
        mIsFromLujia = intent.getBooleanExtra("from_lujia", false)
        if (mIsFromLujia) {
            findViewById<RelativeLayout>(R.id.view_search).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.view_search).visibility = View.VISIBLE
            // Every text change stores the keyword and reloads the list, so the list filters while
            // the user types.
            findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    keyWord = s.toString()
                    refresh()
                }
            })
            // The search key only hides the keyboard and consumes the action, because the watcher
            // above has already reloaded.
            findViewById<ClearEditText>(R.id.et_search).setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(v)
                    true
                } else {
                    false
                }

            }
        }
    }


    /**
     * isLoadMore is not read here; each load asks for the whole list again.
     */
    override fun onLoad(isLoadMore: Boolean) {
        if (mIsFromLujia) {
            // Requires the "datas" extra set by startForData; that list is shown as is, with no
            // keyword filter and no credit entry.
            val accountList = intent.getSerializableExtra("datas") as ArrayList<Account>
            onLoadSuccess(accountList)
        } else {
            val shopId: String? = intent.getStringExtra("shopId")
            SalesOrderService.getAccountList(shopId, keyWord)
                    .compose(ResponseTransformer.transform<ArrayList<Account>>())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<ArrayList<Account>>() {
                        override fun showPageView(): IPageView {
                            return this@AccountListActivity
                        }

                        override fun onSucceed(t: ArrayList<Account>?) {
                            if (isShowCredit && t != null) {
                                // The credit entry goes in at index 0, ahead of the server's
                                // accounts, and is skipped when the response list is null.
                                t.add(0, Account("0", "赊账"))
                            }
                            updateView(t)

                        }
                    })
        }
    }

    /**
     * Open so subclasses can reshape server results before they reach the list; the default passes
     * them through unchanged.
     */
    open fun updateView(t: ArrayList<Account>?) {
        onLoadSuccess(t)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The chosen account id is also stored as the global account preference before the result
        // is returned.
        SpUtils.put(Constant.SP_GLOBAL_ACCOUNT_ID, list[position].accountId)
        val intent = Intent()
        intent.putExtra("account", list[position])
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getContentResId(): Int {
        return R.layout.layout_account_list
    }

    companion object {

        /**
         * Each start method casts the context to Activity, so callers must pass one; the result
         * comes back with request code 4115.
         */
        fun start(context: Context, isShowCredit: Boolean = false) {
            val intent = Intent(context, AccountListActivity::class.java)
            intent.putExtra("isShowCredit", isShowCredit)
            (context as Activity).startActivityForResult(intent, 4115)
        }


        fun start(context: Context, shopId: String) {
            val intent = Intent(context, AccountListActivity::class.java)
            intent.putExtra("shopId", shopId)
            (context as Activity).startActivityForResult(intent, 4115)
        }

        fun startForData(context: Context, datas: ArrayList<Account>) {
            val intent = Intent(context, AccountListActivity::class.java)
            intent.putExtra("from_lujia", true)
            intent.putExtra("datas", datas)
            (context as Activity).startActivityForResult(intent, 4115)
        }
    }
}
