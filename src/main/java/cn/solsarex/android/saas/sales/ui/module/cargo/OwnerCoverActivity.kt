/*
 * Shows one cargo owner's summary and links to the screens that edit or list its data. onInit
 * reads the ownerId extra and wires the click handlers. onLoad fetches the OwnerDetail from
 * CargoManagerService and stores it in detail, which updateView and the click handlers then read.
 * When a child screen returns RESULT_OK, the detail is fetched again. RESULT_OK is also set here,
 * so whoever opened this screen with start learns that something changed.
 */
package cn.solsarex.android.saas.sales.ui.module.cargo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.owner.OwnerDetail
import cn.solsarex.android.saas.sales.service.CargoManagerService
import cn.solsarex.android.saas.sales.ui.module.customer.InitAmountRecordListActivity
import cn.solsarex.android.saas.sales.ui.module.log.owner.OwnerLogDetailActivity
import cn.solsarex.android.saas.sales.util.HttpObserver
import kotlinx.android.synthetic.main.activity_owner_cover.*

class OwnerCoverActivity : ProgressActivity() {

    // Taken from the Intent in onInit; it is the key for both the fetch and the records and detail
    // screens.
    private var ownerId: String? = null
    // Stays null until the first fetch succeeds, so a click on ll_init before that passes null to
    // OwnerInitActivity.
    private var detail: OwnerDetail? = null

    companion object {
        fun start(context: Activity, ownerId: String?) {
            val intent = Intent(context, OwnerCoverActivity::class.java)
            intent.putExtra("ownerId", ownerId)
            // 4450 is also a case in onActivityResult below, so a child opened with this code is
            // handled the same way there.
            context.startActivityForResult(intent, 4450)
        }
    }

    override fun getContentResId(): Int {
        return R.layout.activity_owner_cover
    }

    override fun onInit(savedInstanceState: Bundle?) {
        ownerId = intent.getStringExtra("ownerId")
        tv_record.setOnClickListener {
            // Opens the records list for this owner, passing 2 as its third argument.
            InitAmountRecordListActivity.start(this@OwnerCoverActivity, ownerId, 2)
        }
        ll_init.setOnClickListener {
            OwnerInitActivity.start(this@OwnerCoverActivity, detail)
        }
        vg_customer_owed.setOnClickListener {
            OwnerLogDetailActivity.start(this@OwnerCoverActivity, detail?.owner_id, detail?.name)
        }
    }

    override fun onLoad() {
        CargoManagerService
                .getDetail(ownerId)
                .compose(ResponseTransformer.transform<OwnerDetail>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OwnerDetail>() {
                    // Keeps the fetched detail for later clicks before any view is filled from it.
                    override fun onSucceed(t: OwnerDetail) {
                        detail = t
                        updateView()
                    }

                    override fun showProgressDialog(): Context {
                        return this@OwnerCoverActivity
                    }
                })
    }

    private fun updateView() {
        setToolbarTitle(detail?.name)
        // One local is reused for each TextView in turn; each one shows a single field of the
        // detail.
        var view = tv_no
        view.text = detail?.owner_no
        view = tv_tel
        view.text = detail?.phone
        view = tv_cycle
        view.text = detail?.type_name
        view = tv_init_amount
        view.text = NumberUtils.toString(detail!!.init_amount, 2)
        view = tv_owed_amount
        view.text = NumberUtils.toString(detail!!.amount_remain, 2)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Pinned to the toolbar; onOptionsItemSelected matches the item by MENU_ITEM_DEFAULT_ID.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "更多详情")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // The super call below still runs after this screen is opened.
            OwnerDetailActivity.start(this, ownerId)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed child screens change nothing, and no result is set.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // 4449 is the request code both OwnerInitActivity.start overloads use; after a save
            // the new amounts are refetched.
            4449 -> {
                onLoad()
                setResult(Activity.RESULT_OK)
            }
            4450 -> {
                setResult(Activity.RESULT_OK)
                // A child that returns action "delete" closes this screen as well, since the owner
                // it shows is gone; any other OK result triggers a reload.
                if (data?.getStringExtra("action") == "delete") {
                    finish()
                } else {
                    onLoad()
                }
            }
        }
    }
}
