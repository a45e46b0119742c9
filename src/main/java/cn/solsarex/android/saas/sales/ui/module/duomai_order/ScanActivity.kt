/*
 * Scans a code with the camera and hands the decoded text back to the calling activity under the
 * "result" extra with RESULT_OK, or RESULT_CANCELED when the user backs out. On creation it shows
 * a permission explanation dialog, unless a stored flag records earlier consent, and then requests
 * CAMERA through RxPermissions. Only after the grant does it register itself as the ZXingView
 * delegate and start the camera and scanning. onResume and onPause start and stop the camera and
 * scan frame as the activity gains and loses the foreground, and the first successful decode
 * finishes the activity.
 */
package cn.solsarex.android.saas.sales.ui.module.duomai_order

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.solsarex.android.common.ui.activity.FullScreenActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.util.zxing.ZXingView

import com.blankj.utilcode.util.LogUtils
import com.tbruyelle.rxpermissions2.RxPermissions

class ScanActivity : FullScreenActivity(), QRCodeView.Delegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan3)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_title).text = "扫码"
        showPermissionDialog()
    }

    private fun showPermissionDialog() {
        // The flag is written only after the system grant succeeds, so a user who granted once
        // skips the explanation dialog on later visits.
        if (SpUtils.getBoolean("sp_is_camera_permission_agree")) {
            checkPermissions()
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_camera_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    // Only type 2 continues to the permission request; any other type leaves the
                    // scanner idle.
                    if (type == 2) {
                        checkPermissions()
                    }
                }
            })
            dialog.show(this.supportFragmentManager, "permission")
        }
    }

    /**
     * The Disposable returned by subscribe is not kept, hence the lint suppression.
     */
    @SuppressLint("CheckResult")
    private fun checkPermissions() {
        RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .subscribe {
                    if (it) {
                        SpUtils.put("sp_is_camera_permission_agree", true)
                        // The delegate is set before scanning starts so that decoded results reach
                        // onScanQRCodeSuccess.
                        findViewById<ZXingView>(R.id.z_bar).setDelegate(this)
                        findViewById<ZXingView>(R.id.z_bar).startCamera()
                        findViewById<ZXingView>(R.id.z_bar).startSpotAndShowRect()
                    } else
                        ToastUtils.show("获取相机权限被禁止，该功能不能使用")
                }
    }

    override fun onScanQRCodeSuccess(result: String) {
        LogUtils.d("result:$result")

        val data = Intent()
        data.putExtra("result", result)
        // The caller reads the decoded text from the returned Intent under the "result" key.
        setResult(Activity.RESULT_OK, data)
        this.finish()

    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    override fun onScanQRCodeOpenCameraError() {
        // A camera open failure only shows a toast, and the activity stays open.
        ToastUtils.show("扫码失败")
    }

    override fun onResume() {
        super.onResume()
        findViewById<ZXingView>(R.id.z_bar).startCamera()
        findViewById<ZXingView>(R.id.z_bar).startSpotAndShowRect()
    }

    override fun onPause() {
        super.onPause()
        // The camera is released whenever the activity leaves the foreground; onResume starts it
        // again.
        findViewById<ZXingView>(R.id.z_bar).stopCamera()
        findViewById<ZXingView>(R.id.z_bar).stopSpotAndHiddenRect()
    }

    override fun onBackPressed() {
        // The empty Intent means the caller's result handler finds no "result" extra.
        setResult(Activity.RESULT_CANCELED, Intent())
        super.onBackPressed()
    }
}
