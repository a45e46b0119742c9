/*
 * Shows the shop's stock as a searchable, category-filtered, paged list where the user ticks rows
 * and shares them to a chat platform. onInit wires the search box and the category column, then
 * onLoad() fetches categories. Once any categories arrive, refresh() drives onLoad(isLoadMore),
 * which fetches stock pages using the current keyword and categoryId. Row taps toggle isCheck on
 * the loaded rows. The share button sends the ticked stock_id values to the server, and the reply
 * fills the platform-picker dialog.
 */
package cn.solsarex.android.saas.sales.ui.module.stock_new

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ShareExtensionEntity
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.StockList_New
import cn.solsarex.android.saas.sales.entity.Stock_New
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.service.StockService_New
import cn.solsarex.android.saas.sales.ui.widget.ExtensionStockAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsCategoryAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.ShareUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_extension_stock.*

class ExtensionStockActivity : PullToRefreshActivity<ExtensionStockAdapter, Stock_New>() {

    // Stays null until a category row is tapped, so the first stock fetches pass null as the
    // category.
    private var categoryId: String? = null
    private var keyword: String = ""
    // Cleared and refilled in place by onLoad(), and read by adapter position in the category
    // click handler.
    private var categoryList = ArrayList<GoodsCategory>()
    private var leftAdapter = GoodsCategoryAdapter(categoryList, 0)


    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ExtensionStockActivity::class.java))
        }
    }

    override fun getContentResId(): Int = R.layout.activity_extension_stock

    override fun onCreateAdapter(): ExtensionStockAdapter = ExtensionStockAdapter(list)

    override fun getToolbarTitle(): CharSequence = "选择商品"

    @SuppressLint("CheckResult")
    override fun onInit(savedInstanceState: Bundle?) {


        // Every edit after the starting text stores the new text as keyword and calls refresh().
        // skipInitialValue stops the box's initial content from triggering a fetch during setup.
        RxTextView.textChanges(et_search)
                .skipInitialValue()//跳过第一次数据
                .subscribeOn(AndroidSchedulers.mainThread())
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .to { io.reactivex.rxjava3.core.Flowable.fromPublisher(it) }
                .compose(bindUntilDestroy())
                .subscribe { keyword ->
                    this.keyword = keyword.toString()
                    this.refresh()
                }

        et_search.hint = "请输入商品名称/编号"


        AdapterUtils.bindEmpty(this, leftAdapter)
        // A tap highlights the category, takes its cat_id as the filter and reloads stock. The
        // keyword is kept, so both filters apply together.
        leftAdapter.setOnItemClickListener { _, _, i ->
            leftAdapter.setCurrentSelectIndex(i)
            categoryId = categoryList[i].cat_id
            refresh()
        }
        rv_left.layoutManager = LinearLayoutManager(this)
        rv_left.adapter = leftAdapter
        // Categories load first, and stock is only fetched after they arrive.
        onLoad()
        // Ticks only rows already held in list; pages not yet fetched are not included.
        tv_select_all.setOnClickListener {
            setCheckedAll()
        }

        // Shares only when at least one row is ticked. Otherwise checkData shows a toast and
        // nothing is sent.
        fl_share.setOnClickListener {

            if (checkData()) {
                shareShareExtension()
            }
        }
    }

    // Returns false; the first stock load here comes from the category fetch started in onInit.
    override fun isOpenResumeLoad(): Boolean = false

    // Fetches 20 stock rows for the current keyword and categoryId in the shop saved under
    // sp_shop_id. The start from listData.getPageStart is written onto the reply before
    // onLoadSuccess receives it.
    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        StockService_New.get_stock_list(
                start,
                20,
                keyword,
                categoryId,
                null,
                null,
                null,
                null,
                SpUtils.getString("sp_shop_id"),
                "0",
                "0"
        )
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<StockList_New>())
                .subscribe(object : HttpObserver<StockList_New>() {
                    override fun onSucceed(t: StockList_New?) {
                        t!!.start = start
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView = this@ExtensionStockActivity
                })
    }

    // Shows the loading view while categories load and the error view on failure. On success the
    // list is replaced, and refresh() starts the stock fetch only if it is non-empty, so an empty
    // category list leaves stock unloaded.
    override fun onLoad() {
        BuyService.getCategoryAllList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun onBefore() {
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<GoodsCategory>?) {
                        showContentView()
                        categoryList.clear()
                        categoryList.addAll(t!!)
                        leftAdapter.notifyDataSetChanged()
                        if(!categoryList.isEmpty()){
                            refresh()
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        showErrorView(errMsg)
                    }
                })
    }

    // A tap flips the row's isCheck and redraws the list, so a second tap unticks it; a null item
    // is ignored.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val data = adapter?.getItem(position) as Stock_New?
        if (data != null) {
            data.isCheck = !data.isCheck
            adapter?.notifyDataSetChanged()
        }

    }

    private fun setCheckedAll() {
        for (data in list) {
            data.isCheck = true
        }
        adapter.notifyDataSetChanged()
    }

    private fun checkData(): Boolean {
        if (getCheckIds().isEmpty()) {
            ToastUtils.showShort("请选择商品")
            return false
        }

        return true
    }

    // Appends each ticked row's stock_id followed by a comma, e.g. ids 12 and 40 give "12,40,". An
    // empty result means nothing is ticked, which checkData relies on.
    private fun getCheckIds(): String {
        var array = ""
        getCheckList().map { array += "${it.stock_id}," }
        return array
    }

    // Collects ticked rows in list order and skips null entries.
    private fun getCheckList(): ArrayList<Stock_New> {
        val stockList = ArrayList<Stock_New>()
        list.map { if (it != null && it.isCheck) stockList.add(it) }
        return stockList
    }

    // Requests share content for the ticked ids and opens the platform picker with the reply. This
    // activity is supplied for the progress dialog while the request runs.
    private fun shareShareExtension() {
        SalesOrderService.shareShareExtension("3", getCheckIds(), null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<ShareExtensionEntity>())
                .subscribe(object : HttpObserver<ShareExtensionEntity>() {
                    override fun onSucceed(t: ShareExtensionEntity?) {
                        showExtensionDialog(t!!)
                    }

                    override fun showProgressDialog(): Context = activity
                })
    }

    // Builds a bottom sheet from dialog_share_select. Each of the three platform buttons copies
    // summary, title, url and img_url into a fresh ShareOwedOrder, sets that platform's name,
    // passes it to ShareUtil with share_id and closes the sheet. Cancel only closes it.
    fun showExtensionDialog(share: ShareExtensionEntity) {
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.dialog_share_select, null)
        view.findViewById<TextView>(R.id.tv_title).text = "分享商品至"
        val holder = ViewHolder(view)
        val dialog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.color.transparent)
                .setOnClickListener { dialog, view ->
                    val shareOwedOrder = ShareOwedOrder()
                    shareOwedOrder.content = share.summary
                    shareOwedOrder.title = share.title
                    shareOwedOrder.url= share.url
                    shareOwedOrder.img_url = share.img_url
                    when (view.id) {
                        R.id.tv_wx_friend -> {
                            shareOwedOrder.platformName = Wechat.NAME
                            ShareUtil.shareExtension(this@ExtensionStockActivity,shareOwedOrder,share.share_id)
                            dialog.dismiss()
                        }
                        R.id.tv_wx_circle -> {
                            shareOwedOrder.platformName = WechatMoments.NAME
                            ShareUtil.shareExtension(this@ExtensionStockActivity,shareOwedOrder,share.share_id)
                            dialog.dismiss()
                        }
                        R.id.tv_wx_qq -> {
                            shareOwedOrder.platformName = QQ.NAME
                            ShareUtil.shareExtension(this@ExtensionStockActivity,shareOwedOrder,share.share_id)
                            dialog.dismiss()
                        }
                        R.id.tv_cancel -> dialog.dismiss()
                    }
                }
                .create()
        dialog.show()
    }


}
