/*
 * Shows one after-sales request, loaded by its id, and lets the user adjust the approved quantity
 * and amount of each product while the request is pending, then approve or reject it. The flow
 * runs from the companion's starter, which puts the id in the intent, through onCreate, which
 * reads the id and wires the views. onResume then calls onLoad on every resume, and onLoad fetches
 * the detail and rebuilds the lists, texts and button visibility from the request state. Edits
 * from the keypad are written into productList and the total is recomputed. operate sends the
 * decision and reloads. productList and noteImgList are the same instances their adapters hold, so
 * they are always changed in place.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreAfterSalesOperateReq
import cn.solsarex.android.saas.sales.entity.StoreAfterSalesOperateReqProduct
import cn.solsarex.android.saas.sales.entity.StoreReturnDetailResult
import cn.solsarex.android.saas.sales.entity.StoreReturnDetailResultProduct
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.module.returnx.SalesReturnOrderDetailActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreAfterSalesRejectDialog
import cn.solsarex.android.saas.sales.ui.widget.StoreAfterSalesDetailProductAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperStoreAfterSale

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_store_after_sales_detail.*

class StoreAfterSalesDetailActivity : ToolbarActivity() {
    companion object {
        /**
         * Starts the screen with the request id as the "after_id" extra. A null id is stored as a
         * null extra, which onCreate turns into an empty string.
         */
        fun star(context: Context, after_id: String?) {
            val intent = Intent(context, StoreAfterSalesDetailActivity::class.java)
            intent.putExtra("after_id", after_id)
            context.startActivity(intent)
        }
    }

    // Becomes true after the first load in state "0" fills the approved values from the applied
    // ones. Later reloads then copy the user's edits instead of overwriting them with the applied
    // values again.
    var isInitApprove = false
    // Holds the result of the last successful load and is null before it. The order-number click,
    // the transfer button and the linked-return button read from it.
    var returnDetail: StoreReturnDetailResult? = null
    var after_id = ""
    // The adapter below is built from this same list object, so the list is cleared and refilled
    // rather than reassigned, and the adapter is notified after each change.
    var productList = arrayListOf<StoreReturnDetailResultProduct>()
    // The edit flag and the "0" state are only initial values; onLoad overwrites isEdit and state
    // from each loaded request.
    var productAdapter = StoreAfterSalesDetailProductAdapter(productList, false, "0")
    var noteImgList = arrayListOf<UploadImageEntity>()
    // noteImgList is shared with this adapter in the same way as productList.
    var noteImgAdapter = UploadImageCommonAdapter(noteImgList, true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#F3F4F6"))
        StatusBarUtils.setStatusBarTextColor(this, true)

        setContentView(R.layout.activity_store_after_sales_detail)

        // A missing extra becomes an empty string, and that string is still passed to
        // getReturnDetail.
        after_id = intent?.getStringExtra("after_id") ?: ""

        // Only wiring happens here. The data arrives through onLoad, which onResume calls after
        // onCreate.
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume shows the current state after returning from the transfer or
        // order screens. Values the user has already edited survive through the isInitApprove
        // merge in onLoad.
        onLoad()
    }

    fun initToolBarView() {
        val view =
            LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        view.setBackgroundColor(Color.parseColor("#F3F4F6"))
        view.findViewById<TextView>(R.id.title_bar_title_layout_toolbar).text = "售后详情"
        val ivBackLayoutToolbar = view.findViewById<ImageView>(R.id.iv_back_layout_toolbar)
        ivBackLayoutToolbar.setImageResource(R.mipmap.ic_back_black)
        ivBackLayoutToolbar.setOnClickListener {
            finish()
        }
        setToolbarContainer(view, false)
    }

    fun initView() {
        initToolBarView()

        rv_product_storeAfterSalesDetailActivity.adapter = productAdapter
        rv_product_storeAfterSalesDetailActivity.layoutManager = LinearLayoutManager(this)
        // The child ids must be registered, or the child click listener below would never be
        // called for them.
        productAdapter.addChildClickViewIds(
            R.id.ll_return_num_storeAfterSalesDetailProductItem,
            R.id.ll_return_amount_storeAfterSalesDetailProductItem
        )
        // The quantity cell opens the keypad with selectNum true and the amount cell with false.
        // Both paths edit the product at the clicked position.
        productAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ll_return_amount_storeAfterSalesDetailProductItem -> {
                    showEditDialog(position, false)
                }
                R.id.ll_return_num_storeAfterSalesDetailProductItem -> {
                    showEditDialog(position, true)
                }
            }
        }
        tv_order_no_storeAfterSalesDetailActivity.setOnClickListener {
            // Opens the order detail using the order id from the last loaded returnDetail.
            StoreOrderDetailActivity.star(this, returnDetail?.info?.order_id!!)
        }

        rv_note_img_storeAfterSalesDetailActivity.adapter = noteImgAdapter
        rv_note_img_storeAfterSalesDetailActivity.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // The note images can only be viewed here, not added or removed.
        noteImgAdapter.isEdit = false
        // Builds the preview list from the image entries that have a non-empty url. The position
        // check keeps the preview from being opened with an index past that list.
        noteImgAdapter.setOnItemClickListener { adapter, view, position ->
            val list = arrayListOf<LocalMedia>()
            noteImgList.forEach { entity ->
                if (!entity.url.isNullOrEmpty()) {
                    val media = LocalMedia()
                    media.path = entity.url
                    list.add(media)
                }
            }
            if (position < list.size) {
                PictureSelector.create(this@StoreAfterSalesDetailActivity)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, list)
            }
        }

        // The reject dialog collects a text, which is sent as approveContent together with state
        // "2". No product list is sent in this case.
        tv_reject_storeAfterSalesDetailActivity.setOnClickListener {
            val dialog = StoreAfterSalesRejectDialog.newInstance()
            dialog.show(supportFragmentManager, "common")
            dialog.setOnClickListener(object : StoreAfterSalesRejectDialog.OnClickListener {
                override fun onConfirm(content: String) {
                    dialog.dismiss()
                    operate("2", content)
                }
            })
        }
        // After the user confirms, state "1" is sent along with the approved values of every
        // product.
        tv_confirm_storeAfterSalesDetailActivity.setOnClickListener {
            val dialog = CommonConfirmDialog.newInstance("", "是否确认退款？")
            dialog.show(supportFragmentManager, "common")
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                    operate("1")
                }
            })
        }
        tv_transfer_sales_storeAfterSalesDetailActivity.setOnClickListener {
            // Passes the whole loaded detail object to the transfer screen.
            StoreTransferSaleReturnOrderActivity.star(this, returnDetail)
        }
        tv_go_sales_return_detail_storeAfterSalesDetailActivity.setOnClickListener {
            SalesReturnOrderDetailActivity.start(this, returnDetail?.info?.relation_return_id)
        }
    }

    // Fetches the request by after_id for as long as the activity lives. Every view is then
    // rebuilt from the result, and a null result leaves the screen unchanged.
    fun onLoad() {
        StoreService.getReturnDetail(after_id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreReturnDetailResult>() {
                override fun onSucceed(t: StoreReturnDetailResult?) {
                    t?.let {
                        returnDetail = t
                        tv_status_storeAfterSalesDetailActivity.text = t.info?.state_text
                        tv_reject_reason_storeAfterSalesDetailActivity.text =
                            "取消原因：${t.info?.approve_content}"
                        tv_reject_reason_storeAfterSalesDetailActivity.visibility =
                            if (t.info?.state == "2") View.VISIBLE else View.GONE

                        // Products can be edited only while the state is "0"; in any other state
                        // the adapter only displays them.
                        productAdapter.isEdit = t.info?.state == "0"
                        productAdapter.state = t.info?.state!!

                        // The approved values are adjusted only for a pending request that has
                        // products. In any other case the server's approved values are shown as
                        // they are.
                        if (!t.productList.isNullOrEmpty()) {
                            if (t.info?.state == "0") {
                                if (!isInitApprove) {
                                    // First load: prefill approved values from the applied ones
                                    t.productList!!.forEach { product ->
                                        if (product.price_unit == "1") {
                                            product.approve_package =
                                                NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(product.apply_weight))
                                        } else {
                                            product.approve_package =
                                                NumberUtils.toStringDecimal(product.apply_package)
                                        }
                                        product.approve_amount =
                                            NumberUtils.toStringDecimal(product.apply_amount)
                                    }
                                    isInitApprove = true
                                } else {
                                    // Reload: keep the values already edited by the user
                                    t.productList!!.forEach { product ->
                                        productList.forEach { product2 ->
                                            if (product.product_id == product2.product_id) {
                                                product.approve_package =
                                                    NumberUtils.toStringDecimal(product2.approve_package)
                                                product.approve_amount =
                                                    NumberUtils.toStringDecimal(product2.approve_amount)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The list is refilled in place because the adapter holds this same list
                        // object.
                        productList.clear()
                        productList.addAll(t.productList.orEmpty())
                        productAdapter.notifyDataSetChanged()
                        // The total is recomputed from the refreshed list so that it matches the
                        // values shown in the rows.
                        refreshApproveTotal()

                        tv_order_no_storeAfterSalesDetailActivity.text = t.info?.order_no
                        tv_custom_name_storeAfterSalesDetailActivity.text = t.info?.custom_name
                        tv_crate_time_storeAfterSalesDetailActivity.text = t.info?.create_time
                        tv_after_sn_storeAfterSalesDetailActivity.text = t.info?.order_sn
                        tv_refund_reason_storeAfterSalesDetailActivity.text = t.info?.reason_text
                        tv_note_storeAfterSalesDetailActivity.text = t.info?.note
                        // The image row is hidden when there are no images. Otherwise the shared
                        // list is refilled and the adapter is notified.
                        if (t.info?.images.isNullOrEmpty()) {
                            rv_note_img_storeAfterSalesDetailActivity.visibility = View.GONE
                        } else {
                            rv_note_img_storeAfterSalesDetailActivity.visibility = View.VISIBLE
                            noteImgList.clear()
                            noteImgList.addAll(t.info?.images!!)
                            noteImgAdapter.notifyDataSetChanged()
                        }
                        tv_approve_time_storeAfterSalesDetailActivity.text = t.info?.approve_time
                        // The approval time row is shown only in state "1".
                        rl_approve_time_storeAfterSalesDetailActivity.visibility =
                            if (t.info?.state == "1") View.VISIBLE else View.GONE

                        // The bottom bar follows the state. Pending requests get reject and
                        // confirm, and state "2" hides the bar. A state value outside these three
                        // leaves the visibility as it was.
                        when (t.info?.state) {
                            "0" -> {
                                ll_bottom_storeAfterSalesDetailActivity.visibility = View.VISIBLE
                                tv_reject_storeAfterSalesDetailActivity.visibility = View.VISIBLE
                                tv_confirm_storeAfterSalesDetailActivity.visibility = View.VISIBLE
                                tv_transfer_sales_storeAfterSalesDetailActivity.visibility =
                                    View.GONE
                                tv_go_sales_return_detail_storeAfterSalesDetailActivity.visibility =
                                    View.GONE
                            }
                            "1" -> {
                                ll_bottom_storeAfterSalesDetailActivity.visibility = View.VISIBLE
                                tv_reject_storeAfterSalesDetailActivity.visibility = View.GONE
                                tv_confirm_storeAfterSalesDetailActivity.visibility = View.GONE
                                // A relation_return_id that is null, empty or "0" counts as no
                                // linked return, so the transfer button is shown. Any other value
                                // shows the button that opens the linked return instead.
                                if (t.info?.relation_return_id.isNullOrEmpty() || t.info?.relation_return_id == "0") {
                                    tv_transfer_sales_storeAfterSalesDetailActivity.visibility =
                                        View.VISIBLE
                                    tv_go_sales_return_detail_storeAfterSalesDetailActivity.visibility =
                                        View.GONE
                                } else {
                                    tv_transfer_sales_storeAfterSalesDetailActivity.visibility =
                                        View.GONE
                                    tv_go_sales_return_detail_storeAfterSalesDetailActivity.visibility =
                                        View.VISIBLE
                                }
                            }
                            "2" -> {
                                ll_bottom_storeAfterSalesDetailActivity.visibility = View.GONE
                            }
                        }
                    }
                }

                // Hands this activity to HttpObserver through its progress-dialog hook.
                override fun showProgressDialog() = this@StoreAfterSalesDetailActivity
            })
    }

    // state "1" sends the approved values of every product, and any other state, such as "2" from
    // reject, sends an empty product list. Each product is sent as approve_amount,
    // approve_package, custom_product_id and id, in that constructor order.
    fun operate(state: String, approveContent: String = "") {
        var reqProducts = arrayListOf<StoreAfterSalesOperateReqProduct>()
        if (state == "1") {
            productList.forEach { i ->
                var product = StoreAfterSalesOperateReqProduct(
                    i.approve_amount!!, i.approve_package!!, i.custom_product_id!!, i.id!!
                )
                reqProducts.add(product)
            }
        }
        // When no config is available, the sell weight unit is sent as null.
        val config = SystemSettingsUtils.getConfig()
        StoreService.afterSalesOperate(StoreAfterSalesOperateReq(after_id, approveContent, reqProducts, state, config?.sell_weight_unit))
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    // After success, the screen reloads so that the new state, texts and bottom
                    // bar are shown.
                    onLoad()
                }
            })
    }

    // Opens the custom keypad with the product's current approved package and amount. selectNum
    // chooses which field starts selected, and price_unit is passed along to the keypad.
    fun showEditDialog(position: Int, selectNum: Boolean) {
        KeyboardHelperStoreAfterSale(
            this,
            NumberUtils.toStringDecimal(productList[position].approve_package),
            NumberUtils.toStringDecimal(productList[position].approve_amount),
            selectNum,
            productList[position].price_unit,
            object : KeyboardHelperStoreAfterSale.OnClickListener {
                // Both values are written back together, whichever field was edited. Only the
                // changed row is redrawn, and then the total is refreshed.
                override fun onConfirm(num: String?, amount: String?) {
                    productList[position].approve_package = num
                    productList[position].approve_amount = amount
                    productAdapter.notifyItemChanged(position)
                    refreshApproveTotal()
                }
            }).show()
    }

    // The total adds up approve_amount only, not the package count. For example, amounts "12.5"
    // and "7" give 19.5, which is formatted by NumberUtils.toStringDecimal and followed by the 元
    // suffix.
    fun refreshApproveTotal() {
        var amount = 0.0
        productList.forEach { product ->
            var num = NumberUtils.toDouble(product.approve_package)
            amount += NumberUtils.toDouble(product.approve_amount)
        }
        tv_total_amount_storeAfterSalesDetailActivity.text =
            "${NumberUtils.toStringDecimal(amount)}元"
    }

    // Only passes the result on to the superclass.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
