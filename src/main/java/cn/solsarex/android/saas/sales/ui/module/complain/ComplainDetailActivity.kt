/*
 * Shows one complaint, fetched by the id passed in the launching intent, and lets the user act on
 * it. `initView` reads the id and wires the lists and buttons, then `loadDetail` fetches the
 * record into `mDetail`, and `refreshUi` redraws every section from it. Each action (close,
 * revoke, create a payment or replenishment order, open a buy-return order) either calls
 * `ComplainService` or opens another screen. Each successful action, and each `RESULT_OK` returned
 * for the two request codes, triggers `loadDetail` again. `mGoodList` and `uploadImageList` are
 * the same list objects the adapters hold, so they are refilled in place.
 */
package cn.solsarex.android.saas.sales.ui.module.complain

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ComplainDetailEntity
import cn.solsarex.android.saas.sales.entity.ComplainGoodEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.ComplainService
import cn.solsarex.android.saas.sales.ui.module.purchase.BuyReturnDetailActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.BuyReturnOrderActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.PurchaseOrderDetailNewActivity
import cn.solsarex.android.saas.sales.ui.module.replenish.ReplenishGoodActivity
import cn.solsarex.android.saas.sales.ui.module.replenish.ReplenishGoodDetailActivity
import cn.solsarex.android.saas.sales.ui.module.replenish.ReplenishMoneyActivity
import cn.solsarex.android.saas.sales.ui.module.replenish.ReplenishMoneyDetailActivity
import cn.solsarex.android.saas.sales.ui.view.pop.ComplainDetailMoreOperatePop
import cn.solsarex.android.saas.sales.ui.widget.ComplainGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageAdapter
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.engine.GlideEngine

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_complain_detail.*

/**
 * 类描述：
 * 详情页面
 */
class ComplainDetailActivity : ToolbarActivity() {

    // Launches this screen and puts the possibly null id under the key "complain_id", which
    // `initView` reads back.
    companion object {
        fun start(context: Context, complain_id: String?) {
            val intent = Intent(context, ComplainDetailActivity::class.java)
            intent.putExtra("complain_id", complain_id)
            context.startActivity(intent)
        }
    }

    // Set once in `initView` from the intent extra and passed unchanged to every service call; it
    // is null if the extra was missing.
    var complainId: String? = null
    // Holds the latest successful load and stays null until the first request succeeds. Listeners
    // read it with `?.`, so a tap before the load finishes passes null values on.
    var mDetail: ComplainDetailEntity? = null

    private var uploadImageAdapter: UploadImageAdapter? = null

    // `mGoodAdapter` is built over this exact list instance, so `refreshUi` clears and refills it
    // rather than replacing it.
    private val mGoodList = ArrayList<ComplainGoodEntity>()

    private val mGoodAdapter = ComplainGoodAdapter(mGoodList)

    // Backing list for `uploadImageAdapter`, rebuilt from the detail's `voucher_list` on each
    // refresh.
    private var uploadImageList = ArrayList<UploadImageEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complain_detail)
        // `initView` must run first because `loadDetail` sends the `complainId` that `initView`
        // reads from the intent.
        initView()
        loadDetail()
    }

    private fun initView() {
        setToolbarTitle("投诉单详情")

        complainId = intent.getStringExtra("complain_id")

        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = mGoodAdapter

        uploadImageAdapter = UploadImageAdapter(uploadImageList)
        // Voucher images are shown in a grid of five columns.
        rcy_image.layoutManager = GridLayoutManager(this, 5)
        rcy_image.adapter = uploadImageAdapter
        uploadImageAdapter?.setOnItemClickListener(
            OnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, i: Int ->
                val list = ArrayList<LocalMedia>()
                var index = -1
                for ((pos, entity) in uploadImageList.withIndex()) {
                    if (!entity.path.isNullOrEmpty()) {
                        // The index is recorded before the add, so it equals the clicked entry's
                        // position in the preview list. For example, with paths [a, empty, c] and
                        // a click on 2, c lands at index 1. A click on an entry without a path
                        // leaves index at -1.
                        if (pos == i) index = list.size
                        val localMedia = LocalMedia()
                        localMedia.path = entity.path
                        list.add(localMedia)
                    }
                }
                // Entries without a path are left out of the preview list, so the clicked entry is
                // mapped to its position within that list before the preview opens.
                if (index >= 0) {
                    PictureSelector.create(this).openPreview()
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .startActivityPreview(index, false, list)
                }
            })

        tv_more.setOnClickListener {
            val popup = ComplainDetailMoreOperatePop(this)
            // The popup is told whether `is_buy_return` is "1". Its type 0 opens the buy-return
            // order with the buy and complaint ids, and type 1 opens the close dialog.
            popup.setHaveReturn(mDetail?.is_buy_return == "1")
            popup.setOnClickListener(object : ComplainDetailMoreOperatePop.OnClickListener {
                override fun onClick(type: Int) {
                    if (type == 0) {
                        BuyReturnOrderActivity.start(this@ComplainDetailActivity, mDetail?.buy_id, mDetail?.complain_id)
                    } else if (type == 1) {
                        showCloseDialog()
                    }
                }
            })
            // The popup is anchored to the bottom action bar.
            popup.show(view_bottom)
        }
        tv_revoke.setOnClickListener { showRevokeDialog() }

        // Both create buttons send the same supplier, complaint and product extras under request
        // code 0x1040, which `onActivityResult` answers with a reload. `orEmpty` means an empty
        // product list is sent if the detail has not loaded yet.
        tv_create_payment_order.setOnClickListener {
            val intent = Intent(this, ReplenishMoneyActivity::class.java)
            intent.putExtra("supplierId", mDetail?.supplier_id)
            intent.putExtra("supplierName", mDetail?.supplier_name)
            intent.putExtra("complainId", complainId)
            intent.putExtra("products", ArrayList(mDetail?.products.orEmpty()))
            startActivityForResult(intent, 0x1040)
        }
        tv_create_replenishment_order.setOnClickListener {
            val intent = Intent(this, ReplenishGoodActivity::class.java)

            intent.putExtra("supplierId", mDetail?.supplier_id)
            intent.putExtra("supplierName", mDetail?.supplier_name)
            intent.putExtra("complainId", complainId)
            intent.putExtra("products", ArrayList(mDetail?.products.orEmpty()))
            startActivityForResult(intent, 0x1040)
        }
    }

    // Fetches the detail for `complainId` through `ResponseTransformer` and binds the subscription
    // with `bindUntilDestroy`. Only success is handled here: it stores the result and redraws the
    // screen. Any other outcome is left to `HttpObserver`. It is called on create, after close and
    // revoke, and on matching activity results.
    fun loadDetail() {
        ComplainService.getComplainDetail(complainId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ComplainDetailEntity?>() {
                    override fun onSucceed(t: ComplainDetailEntity?) {
                        mDetail = t
                        refreshUi()
                    }
                })
    }

    // Redraws every section from `mDetail` and does nothing when it is null. Because it runs after
    // every reload, each list and container is cleared before it is refilled.
    private fun refreshUi() {
        mDetail?.let { detail ->
            val state = detail.state
            // State codes other than "1", "7" and "0" leave whatever image the view already shows.
            if (state != null) {
                when (state) {
                    "1" -> {
                        img_state.setImageResource(R.mipmap.ic_draft_status)
                    }
                    "7" -> {
                        img_state.setImageResource(R.mipmap.ic_revoke_status)
                    }
                    "0" -> {
                        img_state.setImageResource(R.mipmap.ic_sales_status)
                    }
                }
            }
            tv_state.text = detail.state_name
            // The deal-state badge appears only for state "0". A `deal_state` other than "1", "5"
            // or "6" keeps the previous text and colours. `requestLayout` runs after the text and
            // background changes.
            if (!detail.state.isNullOrEmpty() && detail.state == "0") {
                tv_deal_state.visibility = View.VISIBLE
                val deal_state = detail.deal_state
                if (deal_state != null) {
                    when (deal_state) {
                        "1" -> {
                            tv_deal_state.setTextColor(Color.parseColor("#ee0000"))
                            tv_deal_state.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_ffe4e4)
                            tv_deal_state.text = "待受理"
                        }
                        "5" -> {
                            tv_deal_state.setTextColor(Color.parseColor("#0072ff"))
                            tv_deal_state.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_daeaff)
                            tv_deal_state.text = "已完成"
                        }
                        "6" -> {
                            tv_deal_state.setTextColor(Color.parseColor("#6b6b6b"))
                            tv_deal_state.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_ee)
                            tv_deal_state.text = "已关闭"
                        }
                    }
                }
                tv_deal_state.requestLayout()
            } else {
                tv_deal_state.visibility = View.GONE
            }
            tv_order_no.text = "单号: " + detail.order_no
            tv_supplier_name.text = detail.supplier_name
            tv_purchase_user.text = detail.buy_user_name
            tv_date.text = detail.tdate
            tv_complain_user.text = detail.complain_user_name
            // Goods are replaced wholesale and the adapter is notified once.
            mGoodList.clear()
            detail.products?.let { mGoodList.addAll(it) }
            mGoodAdapter.notifyDataSetChanged()

            et_note.setText(detail.note)
            // The note is editable only in state "1". Otherwise the hint is cleared, so an empty
            // read-only note shows nothing.
            et_note.isEnabled = detail.state == "1"
            if (detail.state != "1") {
                et_note.hint = ""
            }
            uploadImageList.clear()
            // Each voucher's `path` is set to its `url` and `localPath` is emptied. The preview
            // click handler reads `path`, so it opens these remote images, and entries whose url
            // is empty are skipped there.
            detail.voucher_list?.forEach {
                it.path = it.url
                it.localPath = ""
                uploadImageList.add(it)
            }
            uploadImageAdapter?.isEdit = detail.state == "1"
            uploadImageAdapter?.notifyDataSetChanged()
            // The image section is hidden only when the screen is not editable and there are no
            // images. In state "1" it stays visible even when empty.
            if (detail.state != "1" && uploadImageList.size == 0) {
                tv_image_label.visibility = View.GONE
                rcy_image.visibility = View.GONE
                v_one.visibility = View.GONE
            } else {
                tv_image_label.visibility = View.VISIBLE
                rcy_image.visibility = View.VISIBLE
                v_one.visibility = View.VISIBLE
            }

            // Rows are removed first so that repeated refreshes do not stack duplicate order rows.
            ll_orders.removeAllViews()
            detail.relate_order_list?.forEach { order ->
                val orderView = TextView(this)
                orderView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(52f))
                orderView.gravity = Gravity.CENTER_VERTICAL
                orderView.setTextColor(resources.getColor(R.color.color_2f))
                orderView.textSize = 14f
                orderView.setBackgroundResource(R.drawable.bg_white_line_bottom)
                // Any order type other than "1", "3" or "20" gets the last label. The click
                // handler below navigates only for "1", "3", "20" and "21", so rows of other types
                // do nothing when tapped.
                val orderLabel = when (order.order_type) {
                    "1" -> {
                        "采购单："
                    }
                    "3" -> {
                        "采购退货："
                    }
                    "20" -> {
                        "补货单："
                    }
                    else -> {
                        "补款单："
                    }
                }
                orderView.text = orderLabel + order.order_no
                ll_orders.addView(orderView)

                orderView.setOnClickListener {
                    when (order.order_type) {
                        "1" -> {
                            PurchaseOrderDetailNewActivity.start(this, order.order_id)
                        }
                        "3" -> {
                            BuyReturnDetailActivity.start(this, order.order_id)
                        }
                        "20" -> {
                            ReplenishGoodDetailActivity.start(this, order.order_id)
                        }
                        "21" -> {
                            ReplenishMoneyDetailActivity.start(this, order.order_id)
                        }
                    }
                }
            }

            val currentState = detail.state
            val complain_log_list = detail.complain_log_list
            if (complain_log_list != null) {
                // The log section is shown only when entries exist and the state is not "1". When
                // `complain_log_list` is null, the section's visibility is left as it was.
                if (complain_log_list.isNotEmpty() && currentState != "1") {
                    ll_log.visibility = View.VISIBLE
                    ll_log_content.removeAllViews()
                    complain_log_list.forEach {
                        val view = layoutInflater.inflate(R.layout.item_complain_log, null)
                        val tv_date = view.findViewById<TextView>(R.id.tv_date)
                        val tv_content = view.findViewById<TextView>(R.id.tv_content)
                        tv_date.text = it.create_time
                        tv_content.text = it.content
                        // Every log row gets a fixed height of 80dp.
                        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 80f))
                        ll_log_content.addView(view, params)
                    }
                } else {
                    ll_log.visibility = View.GONE
                }
            }

            // The bottom bar is visible only when state is "0" and `deal_state` is "1", and that
            // is also the only branch that shows the revoke button.
            if (detail.state == "7") {
                view_bottom.visibility = View.GONE
            } else {
                if (detail.state == "0") {
                    if (detail.deal_state == "1") {
                        view_bottom.visibility = View.VISIBLE
                        tv_revoke.visibility = View.VISIBLE
                    } else {
                        view_bottom.visibility = View.GONE
                    }
                } else {
                    view_bottom.visibility = View.GONE
                }

            }
        }

    }

    // Opens the close dialog. The reason is limited to 200 characters and passed through
    // `EmojiInputFilter`, and an empty reason only shows a toast and keeps the dialog open. The
    // dialog is dismissed before the request is sent. On success the screen reloads and marks its
    // result `RESULT_OK`.
    fun showCloseDialog() {
        val dialog = AlertDialog.Builder(this).create()
        val view = layoutInflater.inflate(R.layout.layout_complain_close_dialog, null)
        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tv_ok = view.findViewById<TextView>(R.id.tv_ok)
        val text = view.findViewById<EditText>(R.id.etv_reason)
        text.filters = arrayOf(InputFilter.LengthFilter(200), EmojiInputFilter())

        tv_cancel.setOnClickListener { dialog.dismiss() }
        tv_ok.setOnClickListener {
            val reason = text.text.toString()
            if (reason.isEmpty()) {
                ToastUtils.show("请输入关闭原因")
                return@setOnClickListener
            }
            dialog.dismiss()
            ComplainService.close(complainId, reason)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any?>() {
                        override fun onSucceed(t: Any?) {
                            ToastUtils.show("操作成功")
                            loadDetail()
                            // Marks the result so the screen that opened this one receives
                            // `RESULT_OK` when this one finishes.
                            setResult(RESULT_OK)
                        }
                    })
        }
        dialog.setView(view)
        dialog.show()

    }

    // Asks for confirmation, and only the positive button calls `revoke`.
    private fun showRevokeDialog() {
        MaterialDialog.Builder(activity)
                .title("提醒")
                .content("是否确定撤销?")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _: MaterialDialog, _: DialogAction -> revoke() }
                .show()
    }

    // Sends the revoke request for `complainId`. Like close, it reloads the detail and sets
    // `RESULT_OK` on success.
    private fun revoke() {
        ComplainService.revoke(complainId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("操作成功")
                        loadDetail()
                        setResult(RESULT_OK)
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only on `RESULT_OK`, for request code 0x1040 (the two create-order screens) or
        // 0x1105. Any other code or a cancelled result leaves the screen unchanged.
        if ((requestCode == 0x1040 || requestCode == 0x1105) && resultCode == RESULT_OK) {
            loadDetail()
        }
    }
}
