/*
 * Shows one customer borrowing record, looked up by the id passed to start, and lets the user void
 * it. onLoad fetches the record and updateView fills the text fields, then rebuilds the options
 * menu. The menu's void action opens a confirmation dialog, and only its positive button sends the
 * revoke request; the activity finishes once that request succeeds.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BorrowDetailBean
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_borrowing_details.*

class BorrowingDetailsActivity : ProgressActivity() {

    companion object {
        fun start(context: Context, id: String?) {
            val intent = Intent(context, BorrowingDetailsActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    // Read from the intent in onInit and sent as-is in both the detail and the revoke request,
    // even when null.
    private var id: String? = null
    // Set only after a successful load with a non-null record.
    private var detail: BorrowDetailBean? = null

    override fun getContentResId(): Int {
        return R.layout.activity_borrowing_details
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("客户借款")

        id = intent.getStringExtra("id")
    }

    override fun onLoad() {
        FinanceService.getBorrowDetail(id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<BorrowDetailBean>() {
                // A null body leaves the fields and detail as they were.
                override fun onSucceed(t: BorrowDetailBean?) {
                    t?.let {
                        detail = t
                        updateView(t)
                    }
                }

                // Hands this activity to the observer as its page view while the detail loads.
                override fun showPageView(): IPageView {
                    return this@BorrowingDetailsActivity
                }
            })
    }

    private fun updateView(t: BorrowDetailBean) {
        tv_document_num.text = t.order_no
        tv_deal_user_name.text = t.deal_user_name
        tv_store.text = t.shop_name
        tv_accounts_type.text = t.payment_type
        tv_total_amount.text = t.total_amount
        tv_date.text = t.tdate
        tv_account_name.text = t.account_name
        tv_create_user_name.text = t.create_user_name
        tv_borrow_user_name.text = t.borrow_user_name
        tv_note.text = t.remark

        // Rebuilds the options menu once the record has loaded.
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The void action uses MENU_ITEM_DEFAULT_ID so onOptionsItemSelected can tell it apart,
        // and is always shown in the toolbar with an icon.
        val menuItem = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "作废")
        menuItem.setIcon(R.drawable.ic_invalid_black_24dp)
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Choosing the void item only opens the dialog; nothing is sent until the user confirms.
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            showInvalidDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showInvalidDialog() {
        MaterialDialog.Builder(this)
            .title("提醒")
            .content("是否作废该借款单？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                // Only the positive button triggers the revoke; cancelling just closes the dialog.
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    requestInvalid()
                }
            })
            .show()
    }

    private fun requestInvalid() {
        CustomerService.revokeBorrow(id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                // On success the screen closes and the detail is not loaded again.
                override fun onSucceed(t: Any?) {
                    finish()
                }

                // Gives the observer this activity as the context for its progress dialog.
                override fun showProgressDialog(): Context {
                    return activity
                }
            })
    }

}
