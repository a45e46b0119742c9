/*
 * Shows a searchable, paged list of owners fetched from CargoManagerService twenty rows at a time.
 * Two paths feed the shared Ob observer: debounced search text restarts from offset 0 through
 * switchMap, and scrolling to the bottom calls getSupplierLit for the next page. The fields start,
 * keyword, isFinish and isRunning hold the paging state shared by both paths. Swiping a row offers
 * call and SMS actions, and tapping a row opens the owner's cover screen. The toolbar add action
 * opens OwnerDetailActivity, and coming back to the activity reloads from the first page.
 */
package cn.solsarex.android.saas.sales.ui.module.cargo

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.AbsListView
import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.service.CargoManagerService
import cn.solsarex.android.saas.sales.ui.widget.OwnerAdapter1
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DisplayUtil
import cn.solsarex.android.saas.sales.util.PhoneUtil
import com.baoyz.swipemenulistview.SwipeMenu
import com.baoyz.swipemenulistview.SwipeMenuCreator
import com.baoyz.swipemenulistview.SwipeMenuItem
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.activity_supplier_manager_list.*
import java.util.concurrent.TimeUnit

class CargoManagerActivity : ToolbarActivity() {

    /**
     * Offset of the next page to request, equal to the number of rows loaded so far for the
     * current keyword.
     */
    private var start: Int = 0
    /**
     * Set once a page returns fewer than 20 rows, which stops further paging until a search or
     * refresh resets it.
     */
    private var isFinish: Boolean = false
    private var keyword: String = ""
    private var creator: SwipeMenuCreator? = null
    /**
     * True while a page request is in flight, so repeated scroll events don't start overlapping
     * requests.
     */
    private var isRunning: Boolean = false

    private var adatper: OwnerAdapter1? = null

    companion object {

        const val MENU_ITEM_SEARCH_ID = 60
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supplier_manager_list)

        setToolbarTitle("货主管理")

        RxTextView.textChanges(et_search) //
                .skipInitialValue()//
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS) //
                .toFlowable(BackpressureStrategy.LATEST) //
                .switchMap {
                    // switchMap drops any search request still running when new text arrives, so
                    // only the latest keyword's results reach Ob; paging state is reset first so
                    // Ob treats the result as a first page.
                    keyword = it.toString()
                    start = 0
                    isFinish = false
                    isRunning = false

                    CargoManagerService.list(start, 20, keyword, "")
                }
                .compose(ResponseTransformer.transform<ListData<Owner>>())
                .flatMap { listData ->
                    run {
                        listData.start = 0
                        Flowable.just(listData)
                    }
                }
                .to { io.reactivex.rxjava3.core.Flowable.fromPublisher(it) }
                .compose(bindUntilDestroy())
                .subscribe(Ob())

        // Must run before setMenuCreator below, otherwise creator is still null when it is handed
        // to the list.
        inte()
        adatper = OwnerAdapter1(this)
        lv_supplier_home.setMenuCreator(creator)
        lv_supplier_home.setOnMenuItemClickListener { position, _, index ->
            val supplier = adatper!!.getItem(position)!! as Owner

            // The index follows the order the items are added in inte: 0 is the call item and 1 is
            // the message item.
            if (index == 0) {
                PhoneUtil.callPhone(this, supplier.phone)

            } else if (index == 1) {
                PhoneUtil.sendSMS(this, supplier.phone, null)
            }
            false
        }

        lv_supplier_home.setOnItemClickListener { _, _, i, _ ->
            Intent().setClass(this, OwnerCoverActivity::class.java)

            OwnerCoverActivity.start(this, (adatper!!.getItem(i) as Owner).owner_id)
        }

        lv_supplier_home.setOnScrollListener(object : AbsListView.OnScrollListener {

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断滚动到底部
                    if (view.lastVisiblePosition >= view.count - 1) {
                        getSupplierLit()
                    }
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int,
                                  visibleItemCount: Int, totalItemCount: Int) {
            }
        })

        lv_supplier_home.setAdapter(adatper)

        getSupplierLit()
    }

    private fun inte() {
        creator = object : SwipeMenuCreator {
            override fun create(menu: SwipeMenu) {
                // create "call" item
                var item: SwipeMenuItem = SwipeMenuItem(this@CargoManagerActivity)
                item.background = ColorDrawable(Color.rgb(108, 224, 195))
                // set item width
                item.width = DisplayUtil.dip2px(this@CargoManagerActivity, 67.2f)
                // set item icon
                item.setIcon(R.drawable.ic_call_gray_24dp)
                // add to menu
                menu.addMenuItem(item)

                // create "message" item
                item = SwipeMenuItem(this@CargoManagerActivity)
                // set item background
                item.background = ColorDrawable(Color.rgb(141, 234, 211))
                // set item width
                item.width = DisplayUtil.dip2px(this@CargoManagerActivity, 67.2f)
                // set a icon
                item.setIcon(R.drawable.ic_message_gray_24dp)
                // add to menu
                menu.addMenuItem(item)
            }
        }
    }

    private fun getSupplierLit() {
        if (!isFinish && !isRunning) {
            isRunning = true
            // Offset and keyword are captured so the response can be checked against the state at
            // the time it arrives.
            val offset = start
            val key = keyword

            CargoManagerService.list(start, 20, keyword, "")
                    .compose(ResponseTransformer.transform<ListData<Owner>>())
                    .flatMap { listData ->
                        run {
                            listData.start = start
                            // If a new search or refresh has changed the state meanwhile, the
                            // stale page is dropped: for example, a page requested at offset 20
                            // returns after a new keyword has reset start to 0, so 20 != 0 and
                            // nothing is emitted.
                            if (offset != start || key != keyword) Flowable.empty<ListData<Owner>>() else Flowable.just(listData)
                        }
                    }
                    .doOnError { if (offset == start && key == keyword) isRunning = false }
                    .compose(bindUntilDestroy())
                    .subscribe(Ob())

        }
    }

    private inner class Ob : HttpObserver<ListData<Owner>>() {
        override fun onSucceed(listData: ListData<Owner>?) {
            if (listData == null) {
                return
            }

            // With 45 owners, the pages hold 20, 20 and 5 rows; start goes 0, 20, 40, 45, and the
            // short third page sets isFinish.
            if (listData.list.size < 20) {
                isFinish = true
            }
            // Offset 0 means a new search or refresh, so the existing rows are replaced rather
            // than appended to.
            if (start == 0) {
                adatper!!.clear()
                adatper!!.addAll(listData.list)
            } else {
                adatper!!.addAll(listData.list)
            }
            start += listData.list.size
            isRunning = false
        }
    }


    /**
     * Clearing isRunning lets the reload start even while a page is in flight; that late page is
     * dropped in getSupplierLit whenever its offset no longer matches.
     */
    private fun refresh() {
        start = 0
        isFinish = false
        isRunning = false
        adatper!!.clear()
        lv_supplier_home.setSelection(0)
        getSupplierLit()
    }

    private fun deleteSupplier(supplierId: String) {

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "添加").apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setIcon(R.drawable.ic_add_white_24dp)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            startActivity(Intent(this, OwnerDetailActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reloads the list each time the activity returns after being stopped, for example after
     * OwnerDetailActivity closes.
     */
    override fun onRestart() {
        super.onRestart()
        refresh()
    }
}
