/*
 * Lets the user pick an account for a shop from a searchable pull-to-refresh list and returns it
 * to the caller as a result. Each load queries the server with the optional shop id and the
 * current search text. When a nonzero type was passed in, the multiple-account entry from Constant
 * is added at the end. Choosing that entry returns it without touching the saved global account
 * id.
 */
package cn.solsarex.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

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

class AccountListMultipleActivity : PullToRefreshActivity<AccountAdapter, Account>() {
    /**
     * Current search text, null until typing starts; each load sends it as the keyword.
     */
    private var keyWord: String? = null
    /**
     * Stays 0 unless the intent carries a "type" extra; any nonzero value turns on the
     * multiple-account entry.
     */
    private var type = 0





    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("账户列表")
    }

    override fun onCreateAdapter(): AccountAdapter {
        return AccountAdapter(list)
    }

    override fun onPrepare(savedInstanceState: Bundle?) {
        super.onPrepare(savedInstanceState)
        // Each text change stores the keyword and reloads, so the list filters while the user
        // types.
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyWord = s.toString()
                refresh()
            }
        })
        // The search key just hides the keyboard and consumes the action; the watcher has already
        // started the reload.
        findViewById<ClearEditText>(R.id.et_search).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(v)
                true
            } else {
                false
            }

        }
    }


    override fun onLoad(isLoadMore: Boolean) {
        val shopId = intent.getStringExtra("shopId")
        // Read on each load before the request is made, so onSucceed sees the value when the
        // response arrives.
        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type", 0)
        }
        // isLoadMore is unused; every load requests the full filtered list.
        SalesOrderService.getAccountList(shopId, keyWord)
                .compose(ResponseTransformer.transform<ArrayList<Account>>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun showPageView(): IPageView {
                        return pageView
                    }

                    override fun onSucceed(t: ArrayList<Account>?) {
                        if (type != 0 && t != null) {
                            // Appended last, after the server's accounts, and skipped when the
                            // response list is null.
                            t.add(Constant.multipleAccount)
                        }
                        onLoadSuccess(t)

                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Choosing the ACCOUNT_MULTIPLE_ID entry leaves the stored global account id as it was;
        // any other choice overwrites it.
        if (list[position].accountId != Constant.ACCOUNT_MULTIPLE_ID) {
            SpUtils.put(Constant.SP_GLOBAL_ACCOUNT_ID, list[position].accountId)
        }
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
         * Every start method casts the context to Activity, so callers must pass one; results come
         * back with request code 4115.
         */
        fun start(context: Context) {
            val intent = Intent(context, AccountListMultipleActivity::class.java)
            (context as Activity).startActivityForResult(intent, 4115)
        }

        fun start(context: Context, shopId: String?) {
            val intent = Intent(context, AccountListMultipleActivity::class.java)
            intent.putExtra("shopId", shopId)
            (context as Activity).startActivityForResult(intent, 4115)
        }

        /**
         * Only this overload sets "type", so only its callers can get the multiple-account entry,
         * and only with a nonzero type.
         */
        fun start(context: Context, shopId: String?, type: Int) {
            val intent = Intent(context, AccountListMultipleActivity::class.java)
            intent.putExtra("shopId", shopId)
            intent.putExtra("type", type)
            (context as Activity).startActivityForResult(intent, 4115)
        }
    }

}
