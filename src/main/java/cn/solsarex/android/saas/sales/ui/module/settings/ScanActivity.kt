/*
 * Scans a code with the ZBarView and hands the text back to the caller as the "result" extra with
 * RESULT_OK, then closes. The camera and the scan frame are started in onCreate and again in
 * onResume, and stopped in onPause.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.content.Intent
import android.os.Bundle

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zbar.ZBarView
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R

class ScanActivity : ToolbarActivity(), QRCodeView.Delegate {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan2)

        setToolbarTitle("商品扫码")
        findViewById<ZBarView>(R.id.z_bar).setDelegate(this)

        findViewById<ZBarView>(R.id.z_bar).startCamera()
        findViewById<ZBarView>(R.id.z_bar).startSpotAndShowRect()
    }

    /**
     * result may be null and is put into the extra as it is.
     */
    override fun onScanQRCodeSuccess(result: String?) {
        val intent = Intent()
        intent.putExtra("result", result)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onScanQRCodeOpenCameraError() {
        // Only a toast is shown; the activity stays open and no result is set.
        ToastUtils.show("扫码失败")
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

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
}
