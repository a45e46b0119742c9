/*
 * Shows a paged list of category "5" messages on a pull-to-refresh screen, lets the user mark them
 * read one at a time or all at once, and opens a different screen for a tapped message depending
 * on its type and action target. onLoad fetches pages of 15 from MessageService and passes them to
 * the inherited onLoadSuccess, which fills the same list the adapter was built over. Tapping an
 * item sends a mark-read request when is_read is "0", then navigates at once without waiting for
 * that request. Both read requests change the view only on success: a single read patches one row,
 * while all-read reloads from the first page.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MessageEntity
import cn.solsarex.android.saas.sales.service.MessageService
import cn.solsarex.android.saas.sales.ui.module.WebViewActivity
import cn.solsarex.android.saas.sales.ui.module.car_service.carNew.CarServiceHomeNewActivity
import cn.solsarex.android.saas.sales.ui.module.car_service.carNew.CarServiceOrderDetailNewActivity
import cn.solsarex.android.saas.sales.ui.module.collection_money.CollectionMoneyDetailActivity
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerReceiptsDetailNewActivity
import cn.solsarex.android.saas.sales.ui.module.mall.order.OrderDetailActivity
import cn.solsarex.android.saas.sales.ui.module.mall.product.TextAndImageActivity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreMessageDetailActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreOrderDetailActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreProductManageActivity
import cn.solsarex.android.saas.sales.ui.widget.MessageSettingAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

import java.io.Serializable

class MessageSettingActivity : PullToRefreshActivity<MessageSettingAdapter, MessageEntity>() {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MessageSettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreateAdapter(): MessageSettingAdapter {
        // The adapter wraps the inherited list, so pages delivered through onLoadSuccess show up
        // in it without being copied.
        return MessageSettingAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // The toolbar is inflated without a parent and installed by setToolbarContainer at the
        // end. Its right-hand "全部已读" button only opens a confirmation dialog, and no request is
        // sent until the user confirms.
        val toolbar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_agent_settled_detail, null)
        val tv_title = toolbar.findViewById<TextView>(R.id.tv_title)
        tv_title.text = "消息"
        val tv_right = toolbar.findViewById<TextView>(R.id.tv_right)
        tv_right.visibility = View.VISIBLE
        tv_right.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_message_all_read_flag,0,0,0)
        tv_right.text="全部已读"
        val iv_back = toolbar.findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnClickListener {
            finish()
        }
        tv_right.setOnClickListener {
            showAllReadTipDialog()
        }
        setToolbarContainer(toolbar, false)

    }

    override fun onLoad(isLoadMore: Boolean) {
        // The offset comes from the base list data, depending on whether this is a refresh or a
        // load-more. It is kept in a local so the response can be stamped with the same offset it
        // was requested for.
        val start = listData.getPageStart(isLoadMore)
        // Pages hold 15 items. The "5" category string is the same one setMessageAllRead sends.
        MessageService.getMyMessageList(start, 15, "5")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<MessageEntity>>() {
                    override fun onSucceed(t: ListData<MessageEntity>?) {
                        // A null body changes nothing, so the list and the empty view stay as they
                        // were.
                        if (t != null) {
                            // Stamps the page with its request offset before onLoadSuccess
                            // consumes it.
                            t.setStart(start)
                            onLoadSuccess(t)
                            // The empty view is installed after every successful load, and the
                            // adapter shows it only when the list has no items.
                            adapter.setEmptyView(getEmptyView())
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = adapter.getItem(position) as MessageEntity
        // The mark-read call runs in the background with the clicked position. The navigation
        // below goes ahead whether or not that call later succeeds.
        if (item.is_read == "0"){
            setMessageRead(item.type, item.message_id,position)
        }
        // Types "58" and "59" open the store order screen only when actions and params are both
        // present. The id is force-unwrapped, so a null id throws here.
        if (item.type == "59" || item.type == "58") {
            if (item.actions!=null&&item.actions?.params!=null) {
                val starType = item.actions?.params?.id
                StoreOrderDetailActivity.star(this, starType!!)
            }
        } else if (item.type == "57") {
            StoreProductManageActivity.star(this)
        } else if (item.type == "56") {
            if (item.actions!=null&&item.actions?.params!=null) {
                val starType = item.actions?.params?.id
                val reason = item.actions?.params?.reason_type
                val create_time = item.create_time
                StoreMessageDetailActivity.start(this, starType, reason!!, create_time)
            }
        } else if (item.type == "55") {
            //系统通知
            val actions = item.detail_content
            if (actions != null) {
                // For notice_type "1" and "2", detail_content is opened in a WebView, with "2"
                // adding a true flag. For "3" it opens in the text-and-image screen. Any other
                // value, or a null one, does nothing.
                val status = item.notice_type
                if(status!=null) {
                    when (status) {
                        "1" -> {
                            WebViewActivity.start(this@MessageSettingActivity, R.style.AppTheme, actions, item.title!!)
                        }
                        "2" -> {
                            WebViewActivity.start(this@MessageSettingActivity, R.style.AppTheme, actions, item.title!!, true)
                        }
                        "3" -> {
                            TextAndImageActivity.start(this, actions)
                        }
                    }
                }
            }
        } else if (item.type == "50") {
            // Type "50" opens the mall order detail with an empty remind_id and type 1. The order
            // id may be null if params is missing.
            val intent = Intent(this, OrderDetailActivity::class.java)
            intent.putExtra("order_id", item.actions?.params?.id)
            intent.putExtra("remind_id", "")
            intent.putExtra("type", 1)
            startActivity(intent)
        } else {
            if ((item.actions?.target?.length ?: 0) > 0) {
                val subStr = item.actions?.target?.substring(0, 4)
                if (subStr == "http") {
                    val intent = Intent(this, ScanPayApplyActivity::class.java)
                    intent.putExtra("url", item.actions?.target)
                    intent.putExtra("headers", HttpUtils.headParams as Serializable)
                    intent.putExtra("type", 2)
                    startActivity(intent)
                    // The return keeps a URL target from also being matched against the route
                    // table below.
                    return
                }
            }

            if (!item.actions?.target.isNullOrEmpty()) {
                // Maps known route strings to screens, each given params.id where it needs one.
                // Unknown targets fall into the empty else branch and do nothing.
                when (item.actions?.target) {
                    "sell/paySuccess" -> {
                        SalesDetailActivity.startActivity(this, item.actions?.params?.id, false)
                    }
                    "callCar/queryOrder" -> {
                        CarServiceOrderDetailNewActivity.start(this,item.actions?.params?.id)
                    }
                    "callCar/couponNotice" -> {
                        CarServiceHomeNewActivity.start(this)
                    }
                    "receipt/paySuccess" -> {
                        CustomerReceiptsDetailNewActivity.start(this,item.actions?.params?.id)
                    }
                    "sell/mergeSellPaySuccess","receipt/mergeReceiptPaySuccess" -> {
                        val intent = Intent(this, CollectionMoneyDetailActivity::class.java)
                        intent.putExtra("object_id", item.actions?.params?.id)
                        startActivity(intent)

                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun showAllReadTipDialog() {
        // Confirming calls setMessageAllRead, and cancelling only closes the dialog.
        MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("确定消息全部已读？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { materialDialog, dialogAction -> setMessageAllRead() }
                .onNegative { materialDialog, dialogAction -> }
                .show()
    }

    private fun setMessageAllRead(){
        MessageService.setMessageAllRead("5")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("设置成功")
                        // Rather than flipping each row locally, the list is reloaded from the
                        // first page so it shows the server's read state.
                        onLoad(false)
                    }
                })
    }
    private fun setMessageRead(type: String?,message_id: String?,pos: Int){
        MessageService.setMessageRead(type, message_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // The item is looked up again by the position captured at click time. Only
                        // its local is_read flag is set to "1", and only that row is redrawn, with
                        // no reload.
                        val item = adapter.getItem(pos) as MessageEntity?

                        if (item != null) {
                            item.is_read = "1"
                        }
                       adapter.notifyItemChanged(pos)
                    }
                })
    }

    private fun getEmptyView(): View {
        val emptyView = View.inflate(this, R.layout.layout_coupon_select_empty, null)
        // The empty view is given MATCH_PARENT layout params so it fills the RecyclerView's area.
        val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        emptyView.layoutParams = params
        val iv_empty = emptyView.findViewById<ImageView>(R.id.iv_empty)
        val tv_message = emptyView.findViewById<TextView>(R.id.tv_empty_hint)
        iv_empty.setImageResource(R.mipmap.ic_empty_message)
        tv_message.text = "暂无消息"
        return emptyView
    }

    override fun onCreateContentResId(): Int {
        // Content layout that the base pull-to-refresh activity inflates for this screen.
        return R.layout.activity_message_setting
    }
}
