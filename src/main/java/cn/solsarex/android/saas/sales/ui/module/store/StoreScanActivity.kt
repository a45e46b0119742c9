/*
 * Looks up a store order from a pickup code, which comes either from the camera scanner or from a
 * typed entry dialog, and opens that order's detail screen. The activity is the scanner's
 * delegate, so each decoded code arrives in onScanQRCodeSuccess, which pauses spotting and sends
 * the code through getOrderByCode. A found order opens the detail screen and closes this one. Any
 * failure calls reloadUi(true) to resume spotting for another try. Camera access is gated by a
 * stored agreement flag and a runtime permission request, and onResume and onPause start and stop
 * the camera with the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zbar.ZBarView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.FullScreenActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResult
import cn.solsarex.android.saas.sales.entity.lujia.OrderFilterParam
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreInputDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

class StoreScanActivity : FullScreenActivity() , QRCodeView.Delegate{

    companion object{
        fun start(context: Context){
            val intent = Intent(context, StoreScanActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Only the word field is read back, in onScanQRCodeSuccess, as the code sent to the lookup.
     */
    private var searchEntity : OrderFilterParam = OrderFilterParam()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_scan)


        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        searchEntity.beginDate = null
        searchEntity.endDate = null


        // Permission handling runs before the scanner is used, because the delegate is attached
        // only after the camera permission is granted.
        showPermissionDialog()

        findViewById<RoundTextView>(R.id.tv_input_storeScanActivity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showInputCodeDialog()
            }
        })


    }

    /**
     * A typed code goes through the same getOrderByCode path as a scanned one. The dialog is
     * dismissed before the request starts.
     */
    private fun showInputCodeDialog(){
        val dialog = StoreInputDialog.newInstance(title = "提货码", content = "请输入提货码")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : StoreInputDialog.OnClickListener{
            override fun onConfirm(text: String) {
                dialog.dismiss()
                getOrderByCode(text)
            }
        })
    }

    /**
     * 权限
     */
    private fun showPermissionDialog() {
        // Once the camera permission has been granted, the flag is stored, so the explanation
        // dialog is skipped on later visits and the permission is requested directly.
        if (SpUtils.getBoolean("sp_is_camera_permission_agree")) {
            checkPermissions()
        } else {
            PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_camera_description))
                    .apply {
                        setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                            override fun onConfirm(which: Int) {
                                // Only a callback with which equal to 2 goes on to the permission
                                // request. Any other value leaves the camera unstarted.
                                if (which == 2) {
                                    checkPermissions()
                                }
                            }
                        })
                    }.show(supportFragmentManager, "permission")
        }
    }

    /**
     * The request is bound to the activity's lifetime. Success with a non-null result navigates
     * away, and every other outcome (null result, API error or transport failure) calls
     * reloadUi(true) after the observer's default handling.
     */
    fun getOrderByCode(code:String){
        StoreService.codeGetOrder(code)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreOrderDetailResult>(){
                    override fun onSucceed(result: StoreOrderDetailResult?) {
                        result?.let {
                            // The non-null assertion throws if the result has no order_id. A null
                            // result restarts spotting, and the screen stays open.
                            StoreOrderDetailActivity.star(this@StoreScanActivity,it.order_id!!)
                            finish()
                        } ?: reloadUi(true)
                    }

                    override fun onApiException(context: Context?, errorCode: Int?, errMsg: String?, t: StoreOrderDetailResult?) {
                        super.onApiException(context, errorCode, errMsg, t)
                        reloadUi(true)
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        reloadUi(true)
                    }

                    override fun showProgressDialog(): Context = this@StoreScanActivity
                })
    }

    /**
     * Only spotting and the scan frame are toggled here. The camera itself keeps running in both
     * branches.
     */
    fun reloadUi(aloneScan :Boolean){
        if(aloneScan){
            findViewById<ZBarView>(R.id.z_bar).startSpotAndShowRect()
        }else{
            findViewById<ZBarView>(R.id.z_bar).stopSpotAndHiddenRect()
        }
    }

    /**
     * 权限检查
     */
    private fun checkPermissions() {
        RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(granted: Boolean) {
                        if (granted) {
                            SpUtils.put("sp_is_camera_permission_agree", true)
                            // The delegate is set before spotting starts, so the first decoded
                            // code already reaches this activity.
                            findViewById<ZBarView>(R.id.z_bar).setDelegate(this@StoreScanActivity)
                            findViewById<ZBarView>(R.id.z_bar).startCamera()
                            findViewById<ZBarView>(R.id.z_bar).startSpotAndShowRect()
                        } else {
                            // On denial the camera is not started from this path.
                            ToastUtils.show("获取相机权限被禁止，该功能不能使用")
                        }
                    }
                })
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // Spotting stops first, so no further codes are decoded while the lookup is in flight. If
        // result is null, spotting stays stopped.
        reloadUi(false)
        result?.let {
            searchEntity.word = it
            searchEntity.order_status = "0"
            getOrderByCode(searchEntity.word!!)
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastUtils.show("扫码失败")
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    /**
     * Pairs with onPause. The camera and spotting restart each time the screen returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        findViewById<ZBarView>(R.id.z_bar).startCamera()
        findViewById<ZBarView>(R.id.z_bar).startSpotAndShowRect()
    }

    override fun onPause() {
        super.onPause()
        findViewById<ZBarView>(R.id.z_bar).stopCamera()
        findViewById<ZBarView>(R.id.z_bar).stopSpotAndHiddenRect()
    }

    override fun onBackPressed() {
        // Leaving with the back button reports a cancelled result to the caller.
        setResult(RESULT_CANCELED, Intent())
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // An OK result from either of these two request codes is passed on as this activity's own
        // OK result. Other request codes or results leave the result unchanged.
        if(requestCode == 4402 && resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK)
        }else if(requestCode == 4416 && resultCode == Activity.RESULT_OK){

            setResult(Activity.RESULT_OK)
        }
    }
}
