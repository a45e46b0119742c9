/*
 * Runs a full-screen ZBarView scanner and returns the scanned text under "result" with RESULT_OK.
 * The camera starts only after the CAMERA permission is granted. Until a grant has been stored in
 * SpUtils, an explanatory PermissionConfirmDialog is shown first. A back press returns
 * RESULT_CANCELED, and an icon toggles the flashlight.
 */
package cn.solsarex.android.saas.sales.ui.module.product

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zbar.ZBarView
import cn.solsarex.android.common.ui.activity.FullScreenActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog

import com.blankj.utilcode.util.LogUtils
import com.tbruyelle.rxpermissions2.RxPermissions

class ProductCodeScanActivity : FullScreenActivity(), QRCodeView.Delegate {
    /**
     * Records whether openFlashlight was the last call. It starts false and flips after each tap
     * on the light icon.
     */
    private var isOpenLight = false

    companion object {
        fun start(activity: Activity) {
            // 4389 is the request code the caller will see with the result.
            activity.startActivityForResult(Intent(activity, ProductCodeScanActivity::class.java), 4389)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_code_scan)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_light).setOnClickListener {
            if (isOpenLight) {
                findViewById<ZBarView>(R.id.z_bar).closeFlashlight()
            } else {
                findViewById<ZBarView>(R.id.z_bar).openFlashlight()
            }
            isOpenLight = !isOpenLight
        }
        showPermissionDialog()
    }

    private fun showPermissionDialog() {
        // The flag is written only after a grant in checkPermissions, so the dialog keeps
        // appearing until the permission has been granted once.
        if (SpUtils.getBoolean("sp_is_camera_permission_agree")) {
            checkPermissions()
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_camera_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    // Only type 2 leads to the permission request; any other type does nothing
                    // here.
                    if (type == 2) {
                        checkPermissions()
                    }
                }

            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    private fun checkPermissions() {
        RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .subscribe {
                    if (it) {
                        SpUtils.put("sp_is_camera_permission_agree", true)
                        // The delegate is set only here, so the scan callbacks fire only after a
                        // grant.
                        findViewById<ZBarView>(R.id.z_bar).setDelegate(this)
                        findViewById<ZBarView>(R.id.z_bar).startCamera()
                        findViewById<ZBarView>(R.id.z_bar).startSpotAndShowRect()
                    } else {
                        // On denial the camera is not started, and the screen stays open.
                        ToastUtils.show("获取相机权限被禁止，该功能不能使用")
                    }
                }
    }

    /**
     * The raw decoded text is returned unchanged as the "result" extra.
     */
    override fun onScanQRCodeSuccess(result: String) {
        LogUtils.d("result:" + result)
        val intent = Intent().apply {
            putExtra("result", result)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    override fun onScanQRCodeOpenCameraError() {
        ToastUtils.show("扫码失败")
    }

    /**
     * onResume and onPause form a pair: the camera and the scan box are started each time the
     * screen comes to the front and stopped when it leaves.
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
        // The caller gets RESULT_CANCELED with an empty Intent that is not null.
        setResult(Activity.RESULT_CANCELED, Intent())
        super.onBackPressed()
    }
}
