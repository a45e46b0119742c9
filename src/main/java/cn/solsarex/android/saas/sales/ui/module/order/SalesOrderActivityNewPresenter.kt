/*
 * Runs the network requests of the order-entry screen and returns each result to it through its
 * return and show methods. Most methods build one chain: a service call, or a raw Retrofit call
 * with ioMainThread, then transform, bindUntilDestroy and an HttpObserver that calls back into the
 * activity. Two pieces of state live here: mSubmitFlag, which lets only one saveOrder run at a
 * time, and scanDefaultData, which getScanDefaultData fills for the screen to read later.
 * judgePermission does no network work. It requests permissions and then opens the image picker.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import cn.solsarex.android.saas.sales.api.OrderNewApi
import android.Manifest
import android.content.Context
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.SalesOrderApi
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.CustomerDetail
import cn.solsarex.android.saas.sales.entity.LicensePlate
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.SalesOrderParams
import cn.solsarex.android.saas.sales.entity.SellPayEntity
import cn.solsarex.android.saas.sales.entity.SellPayParams
import cn.solsarex.android.saas.sales.entity.SellPayQueryEntity
import cn.solsarex.android.saas.sales.entity.SellPayQueryParams
import cn.solsarex.android.saas.sales.entity.StockChangeSaveParams
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.service.PaymentTypeService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.widget.CarCodeSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

/**
 * Requests of the sales order screen. Each is bound to the activity's destroy event and hands its
 * result to the matching return/show method of the activity. defaultAccount, boxList and
 * accountList are read like properties by the activity: reading one starts the request.
 */
class SalesOrderActivityNewPresenter(private val activity: SalesOrderActivityNew) {

    /** True while a save is in flight, so a second tap cannot post the same order twice. */
    private var mSubmitFlag = false

    /** Customer picked for a parallel (并单) order, with its balance, warning and discount. */
    class ScanDefaultData(val customId: String?, val name: String?, val balance: Any?, val warning: Any?, val discount: Double)

    /**
     * Null until getScanDefaultData runs. Only this class can set it, and each call replaces the
     * earlier value.
     */
    var scanDefaultData: ScanDefaultData? = null
        private set

    val defaultAccount: Unit
        @JvmName("requestDefaultAccount") get() {
            OrderNewService.getDefaultAccount()
                    .compose(ResponseTransformer.transform())
                    .compose(activity.bindUntilDestroy())
                    .subscribe(object : HttpObserver<Account>() {
                        // Only a non-null account reaches the screen, and no progress dialog is
                        // shown.
                        override fun onSucceed(account: Account?) {
                            account?.let { activity.returnDefaultAccountResult(it) }
                        }
                    })
        }

    val boxList: Unit
        /**
         * Sends the same request as getBoxList and is reachable from Java as requestBoxList().
         */
        @JvmName("requestBoxList") get() = getBoxList()

    val accountList: Unit
        @JvmName("requestAccountList") get() {
            SalesOrderService.getUsuallyAccountList()
                    .compose(ResponseTransformer.transform())
                    .compose(activity.bindUntilDestroy())
                    .subscribe(object : HttpObserver<ArrayList<Account>>() {
                        override fun showProgressDialog(): Context = activity

                        override fun onSucceed(list: ArrayList<Account>?) {
                            list?.let {
                                // Credit first, then the server accounts, then "more accounts".
                                it.add(0, Account("", "赊账").apply { accountTypeId = "credit" })
                                it.add(Account("more", "多账户").apply { accountTypeId = "more" })
                                // For example, [A, B] from the server becomes [赊账, A, B, 多账户]
                                // before showAccountList.
                                activity.showAccountList(it)
                            }
                        }
                    })
        }

    /**
     * Page 0 with Int.MAX_VALUE as the size fetches every box in one page. The raw OrderNewApi
     * call gets ioMainThread before transform.
     */
    fun getBoxList() {
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
                .getMetarialList_(0, Int.MAX_VALUE, null, 0).compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PlasticBox>>() {
                    override fun onSucceed(listData: ListData<PlasticBox>?) {
                        listData?.let { activity.returnBoxData(it.getList_()) }
                    }
                })
    }

    /**
     * Fetches all payment types of the shop saved under "sp_shop_id" in one page. isShowDialog
     * goes back to the screen untouched.
     */
    fun getPaymentTypeList(isShowDialog: Boolean) {
        PaymentTypeService.getSellList(0, Int.MAX_VALUE, "", SpUtils.getString("sp_shop_id"), 2)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PaymentType>>() {
                    override fun onSucceed(listData: ListData<PaymentType>?) {
                        listData?.let { activity.returnOtherFeeList(it.getList_(), isShowDialog) }
                    }
                })
    }

    /**
     * Plates go to showCarCodeList without a progress dialog.
     */
    fun getCarCodeList(customId: String?) {
        CustomerService.getCarNumber(customId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<LicensePlate>() {
                    override fun onSucceed(listData: LicensePlate?) {
                        listData?.let { activity.showCarCodeList(it) }
                    }
                })
    }

    /** Adds a plate to the customer, then shows it as the order's plate. */
    fun saveCarNumber(customId: String?, carNumber: String?) {
        CustomerService.addCarNumber(customId, carNumber)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(t: Any?) {
                        // Returns the carNumber that was sent, not anything from the server body.
                        activity.returnSaveCarNumberResult(carNumber)
                    }
                })
    }

    /**
     * Removes the plate at position from the customer on the server, then from the list. Below
     * the limit "add" shows again; with no plates left, edit mode ends and its button hides.
     */
    fun deleteCarNumber(customId: String?, position: Int, list: MutableList<String>, adapter: CarCodeSelectAdapter,
                        tvAdd: TextView, tvEdit: TextView) {
        // list[position] is read before the request, so an out-of-range position throws here. On
        // success the same index is removed, so list must not change in between.
        CustomerService.removeCarNumber(customId, list[position])
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        list.removeAt(position)
                        adapter.notifyDataSetChanged()
                        // For example, removing A from [A, B] leaves [B] and shows tvAdd. Removing
                        // B then empties the list, which hides tvEdit, resets its text and turns
                        // the adapter's edit mode off.
                        if (list.isEmpty()) {
                            tvEdit.visibility = View.GONE
                            tvEdit.text = "编辑"
                            adapter.is_edit_enable = false
                        } else {
                            tvAdd.visibility = View.VISIBLE
                        }
                    }
                })
    }

    /** Customers whose name matches the typed keyword. */
    fun getCustomList(keyword: String?) {
        // Requests the first page with size 20 and passes only the keyword by name.
        CustomerService.list(0, 20, keyword = keyword)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Customer>>() {
                    override fun onSucceed(listData: ListData<Customer>?) {
                        listData?.let { activity.showCustomerList(it.getList_()) }
                    }
                })
    }

    /**
     * Only stores the values in scanDefaultData; no request is sent.
     */
    fun getScanDefaultData(customId: String?, name: String?, balance: Any?, warning: Any?, discount: Double) {
        scanDefaultData = ScanDefaultData(customId, name, balance, warning, discount)
    }

    /** Saves the typed name as a new customer, then lets the activity go on with state. */
    fun saveAddCustomer(customerName: String, state: String) {
        val customerDetail = CustomerDetail()
        customerDetail.name = customerName
        // New customers get the fixed display order "100". state is not sent; it is only handed
        // back with the saved customer.
        customerDetail.display_order = "100"
        CustomerService.save(customerDetail)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Customer>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(customer: Customer?) {
                        customer?.let { activity.returnSaveAddCustomer(state, it) }
                    }
                })
    }

    fun saveStockChange(params: StockChangeSaveParams) {
        StockService.saveStockChange(params)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(t: Any?) {
                        activity.returnStockChangeResult(params.products)
                    }
                })
    }

    fun saveOrder(params: SalesOrderParams) {
        // A second call is ignored while one is running, and both onFailed and onSucceed clear the
        // flag.
        if (mSubmitFlag) return
        mSubmitFlag = true
        SalesOrderService.save(params)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        mSubmitFlag = false
                    }

                    override fun onSucceed(order: SalesOrder?) {
                        mSubmitFlag = false
                        // Without a sell_id no dialog is shown. An is_online_order of "1" becomes
                        // true for the dialog. The account type comes from params and the total
                        // from the returned order.
                        order?.sell_id?.let {
                            activity.showSaleOrderDialog(it, params.account_type_id, order.total_amount, params.is_online_order == "1")
                        }
                    }
                })
    }

    /** Asks for an online payment code of a saved order (WeChat or Alipay). */
    fun sellPay(params: SellPayParams, totalAmount: String?, accountTypeId: String?) {
        // A raw SalesOrderApi call, so ioMainThread is applied here. The entity, which may be
        // null, goes back with the sell_id, total and account type the caller passed.
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
                .sellPay(params).compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SellPayEntity>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(entity: SellPayEntity?) {
                        activity.returnSellPayResult(entity, params.sell_id, totalAmount, accountTypeId)
                    }
                })
    }

    /**
     * With null params, the screen receives a null sell_id.
     */
    fun sellPayQuery(params: SellPayQueryParams?) {
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
                .sellPayQuery(params).compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SellPayQueryEntity>() {
                    override fun onSucceed(entity: SellPayQueryEntity?) {
                        activity.returnPayOrderResult(entity, params?.sell_id)
                    }

                    // Polled every second: a failed poll is not worth a toast.
                    override fun showToast(): Boolean = false
                })
    }

    /**
     * Success hands back the sellId that was sent, not the returned order.
     */
    fun requestRevoke(sellId: String?) {
        SalesOrderService.revoke(sellId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(t: SalesOrder?) {
                        activity.returnRevokeOrderResult(sellId)
                    }
                })
    }

    /**
     * Uploads under "sell". On success the map is copied into a mutable map, and a null map
     * reaches the screen as null with success true.
     */
    fun uploadImageData(position: Int, file: File) {
        UploadService.image(file, "sell")
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    override fun onSucceed(map: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        activity.returnUploadImageData(true, position, map?.toMutableMap())
                    }

                    // Replaces the base failure handling with its own toast and a false result for
                    // the same position.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                        activity.returnUploadImageData(false, position, null)
                    }
                })
    }

    /** Opens the gallery for up to 3 images in all, once storage and camera are granted. */
    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        // Allows only what is left of 3: with one image already attached, up to 2 may be chosen.
        val maxSelectSize = 3 - uploadImageList.size
        RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted == true) {
                        // Remembers the consent under "sp_is_album_permission_agree".
                        SpUtils.put("sp_is_album_permission_agree", true)
                        PictureSelector.create(activity)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .setCompressEngine(ImageFileCompressEngine())
                                .setSandboxFileEngine(MeSandboxFileEngine())
                                .setMaxSelectNum(maxSelectSize)
                                .setMinSelectNum(1)
                                .setSelectionMode(SelectModeConfig.MULTIPLE)
                                .isPreviewImage(true)
                                .isDisplayCamera(true)
                                .forResult(188)
                    } else {
                        ToastUtils.show("读取内存卡权限被拒绝")
                    }
                }
    }
}
