/*
 * Lets the user pick stock items and share them. A category list sits on the left, and a paged
 * stock list is filtered by the search keyword and the selected category. onInit wires search and
 * category taps to refresh(), then onLoad() fetches categories. The paged onLoad(isLoadMore)
 * builds the stock request from keyword and categoryId. Selection lives in each item's isCheck
 * flag. Sharing turns the checked items into an id string, fetches share content for it, and opens
 * a bottom dialog to pick QQ, WeChat or WeChat Moments.
 */
package cn.solsarex.android.saas.sales.ui.module.stock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import cn.solsarex.android.common.http.flowable.ResponseTransformer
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
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ExtensionStockAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsCategoryAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.ShareUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import kotlinx.android.synthetic.main.activity_extension_stock.*

class ExtensionStockActivity : PullToRefreshActivity<ExtensionStockAdapter, Stock_New>() {

    // Entry point that launches this screen from any Context with no extras.
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ExtensionStockActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getContentResId(): Int = R.layout.activity_extension_stock

    override fun onCreateAdapter(): ExtensionStockAdapter = ExtensionStockAdapter(list)

    override fun isOpenResumeLoad(): Boolean = false

    override fun getToolbarTitle(): CharSequence = "选择商品"
    // Starts empty and is replaced on every text change in the search box.
    private var keyword = ""
    // Stays null until a category row is tapped; passed unchanged to get_stock_list.
    private var categoryId: String? = null
    private var categoryList = ArrayList<GoodsCategory>()

    // Built over the same categoryList instance, so the list must be cleared and refilled in place
    // (as onLoad does) rather than reassigned, or the adapter would keep showing the old list.
    private var leftAdapter = GoodsCategoryAdapter(categoryList, 0)

    override fun onInit(savedInstanceState: Bundle?) {
        // Each keystroke sets keyword and calls refresh(), so every edit starts a new stock
        // request.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
                refresh()
            }
        })
        et_search.hint = "请输入商品名称/编号"
        AdapterUtils.bindEmpty(this, leftAdapter)
        // Marks the tapped row as selected, takes its cat_id as the filter, then refreshes the
        // stock list.
        leftAdapter.setOnItemClickListener { adapter, view, position ->
            leftAdapter.setCurrentSelectIndex(position)
            categoryId = categoryList[position].cat_id
            refresh()
        }
        rv_left.layoutManager = LinearLayoutManager(this)
        rv_left.adapter = leftAdapter
        // Loads categories first; the stock list is only requested once they arrive and are
        // non-empty.
        onLoad()

        tv_select_all.setOnClickListener {
            setCheckedAll()
        }

        fl_share.setOnClickListener {
            if(checkData()){
                shareShareExtension()
            }
        }
    }


    // Page request: start comes from listData for a first page or the next page, 15 items per
    // page, plus keyword, categoryId and the stored shop id; the remaining arguments are fixed.
    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        StockService_New.get_stock_list(start,
                15, keyword
                , categoryId, null, null, null, null, SpUtils.getString("sp_shop_id"),"0","0","0"
        )
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StockList_New>() {
                    override fun onSucceed(t: StockList_New?) {
                        // The response is stamped with the start it was requested with before
                        // onLoadSuccess receives it.
                        t!!.start = start
                        onLoadSuccess(t)
                    }
                    override fun showPageView(): IPageView? {
                        return this@ExtensionStockActivity
                    }
                })
    }

    // Category load: onBefore shows the loading view, success shows content and refills the left
    // list, and failure shows the error view with the server message.
    override fun onLoad() {
        BuyService.getCategoryAllList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>?>() {
                    override fun onSucceed(t: List<GoodsCategory>?) {
                        showContentView()
                        categoryList.clear()
                        categoryList.addAll(t!!)
                        leftAdapter.notifyDataSetChanged()
                        // With no categories, the stock list is never requested and stays as it
                        // was.
                        if(categoryList.isNotEmpty()){
                            refresh()
                        }
                    }

                    override fun onBefore() {
                        showLoadingView()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        showErrorView(errMsg)
                    }
                })
    }

    // Tapping a stock row flips its isCheck; a null item is ignored, and the whole list is
    // redrawn.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item: Stock_New? = adapter.getItem(position) as Stock_New?
        item?.let {
            it.isCheck = !item.isCheck
            adapter.notifyDataSetChanged()
        }

    }

    // Only sets isCheck on items currently loaded, never clears it; items are unchecked only by
    // tapping them.
    private fun setCheckedAll(){
        list.forEach {
            it.isCheck = true
        }
        adapter.notifyDataSetChanged()
    }

    // Passes when at least one loaded item is checked; otherwise it shows a toast and blocks
    // sharing.
    private fun checkData():Boolean{
        if(getCheckIds().length == 0){
            ToastUtils.showShort("请选择商品")
            return false
        }
        return true
    }

    // Joins checked stock_ids with a trailing comma, e.g. ids 12 and 34 give "12,34,"; with
    // nothing checked it returns an empty string, which checkData tests by length.
    private fun getCheckIds():String{
        var ids = ""
        getCheckList().forEach {
            ids += it.stock_id + ","
        }
        return ids
    }

    // Skips null entries, so a sparse list does not break the selection scan.
    private fun getCheckList():ArrayList<Stock_New>{
        val  checkList = ArrayList<Stock_New>()
        list.forEach {
            if(it != null && it.isCheck){
                checkList.add(it)
            }
        }
        return checkList
    }

    private fun shareShareExtension(){
        // The id string is rebuilt from the current check state, so items checked after checkData
        // still count.
        SalesOrderService.shareShareExtension("3", getCheckIds() , null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareExtensionEntity>(){
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                   override fun onSucceed(t: ShareExtensionEntity?) {
                         showExtensionDialog(t!!)
                   }
               })
    }

    // Shows a bottom sheet of share targets built from the server's share entity.
    fun showExtensionDialog(share : ShareExtensionEntity) {
        val view = LayoutInflater.from(this).inflate(
                R.layout.dialog_share_select, null)

        val tvTitle = view.findViewById<TextView>(R.id.tv_share_title)
        tvTitle.text = "分享商品至"
        val holder = ViewHolder(view)
        DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.color.transparent)
                .setOnClickListener { dialog, view ->
                    val shareOwedOrder = ShareOwedOrder()
                    // A fresh ShareOwedOrder is filled on each click; the entity's summary becomes
                    // its content text.
                    shareOwedOrder.content =  share.summary
                    shareOwedOrder.title = share.title
                    shareOwedOrder.url =  share.url
                    shareOwedOrder.img_url = share.img_url
                    // Each platform button sets platformName, passes share_id to ShareUtil and
                    // dismisses the dialog; close only dismisses, and taps on any other view leave
                    // the dialog open.
                    when (view.id) {
                        R.id.tv_wx_qq -> {
                            shareOwedOrder.platformName = QQ.NAME
                            ShareUtil.shareExtension(this@ExtensionStockActivity, shareOwedOrder, share.share_id)
                            dialog.dismiss()
                        }
                        R.id.tv_wx_friend -> {
                            shareOwedOrder.platformName = Wechat.NAME
                            ShareUtil.shareExtension(this@ExtensionStockActivity, shareOwedOrder, share.share_id)
                            dialog.dismiss()
                        }
                        R.id.tv_wx_circle -> {
                            shareOwedOrder.platformName = WechatMoments.NAME
                            ShareUtil.shareExtension(this@ExtensionStockActivity, shareOwedOrder, share.share_id)
                            dialog.dismiss()
                        }
                        R.id.iv_close -> {
                            dialog.dismiss()
                        }
                    }
                }
                .create()
                .show()

    }

}
