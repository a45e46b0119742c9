/*
 * Shows a QR code for the payment code passed in the "paymentCode" extra and lets the user save a
 * picture of it to the gallery. The same bitmap goes into two image views, and the
 * nsv_download_view scroll view is later rendered to a bitmap for saving. Saving runs as a chain:
 * showPermissionDialog explains the storage request unless agreement was stored earlier,
 * checkPermissions asks for write access, and savePicture renders and writes the picture, then
 * shows a dialog or a toast.
 */
package cn.solsarex.android.saas.sales.ui.module.lakala

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle

import androidx.core.widget.NestedScrollView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.util.FileUtils
import cn.solsarex.android.saas.sales.util.QRCodeUtil

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_payable_code.*

class PayableCodeActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payable_code)
        initView()
    }

    private fun initView() {
        setToolbarTitle("收款码")
        // The QR content is BASE_URL, the LakalaQrCode path and the payment code, drawn at 500 by
        // 500 pixels with ZXing's highest error correction level, black on white.
        val bitmap = QRCodeUtil.createQRCodeBitmap(SaasSalesApp.BASE_URL + "/LakalaQrCode/index?code=" + intent.getStringExtra("paymentCode"), 500, 500, "UTF-8", ErrorCorrectionLevel.H, "1", Color.BLACK, Color.WHITE)
        // If no bitmap comes back, both image views keep what the layout gives them.
        if (bitmap != null) {
            iv_qr_code.setImageBitmap(bitmap)
            iv_qr_code_share.setImageBitmap(bitmap)
        }
        tv_merchant_name.text = SpUtils.getString("sp_company_name")
        tv_merchant_name_two.text = tv_merchant_name.text

        rl_download_qr_code.setOnClickListener { showPermissionDialog() }
    }

    @SuppressLint("CheckResult")
    private fun showPermissionDialog() {
        // A stored agreement skips the explanation dialog and goes straight to the system request.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            checkPermissions()
        } else {
            val permissionConfirmDialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_storage_description))
            permissionConfirmDialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    // Only a confirm type of 2 goes on to the system request; any other type ends
                    // the flow there.
                    if (type == 2) {
                        checkPermissions()
                    }
                }
            })
            permissionConfirmDialog.show(supportFragmentManager, "permission")
        }
    }

    @SuppressLint("CheckResult")
    private fun checkPermissions() {
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { isGrant ->
                    if (isGrant) {
                        // The flag is stored only on grant, so after a denial the explanation
                        // dialog appears again on the next tap.
                        SpUtils.put("sp_is_album_permission_agree", true)
                        savePicture()
                    } else {
                        ToastUtils.show("获取存储权限被禁止，该功能不能使用")
                    }
                }
    }

    private fun savePicture() {
        val bitmap = loadBitmapFromView(nsv_download_view)
        // The boolean from FileUtils.savePicture alone picks between the success dialog and the
        // failure toast.
        if (FileUtils.savePicture(this, bitmap, "收款码", false)) {
            showSaveSuccessDialog()
        } else {
            ToastUtils.show("保存失败")
        }
    }

    private fun showSaveSuccessDialog() {
        val dialog = CommonConfirmDialog.newInstance("已保存到系统相册", "请勿向他人出租收款码，否则可能被他人用于非法活动。",
                false, confirmText = "我知道了")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                dialog.dismiss()
            }
        })
    }

    private fun loadBitmapFromView(v: NestedScrollView): Bitmap {
        // Sums the heights of all children so the bitmap covers the whole scrollable content, not
        // only the visible part; children 900 and 300 pixels tall give a 1200 pixel bitmap at the
        // view's width.
        var totalHeight = 0
        for (i in 0 until v.childCount) {
            totalHeight += v.getChildAt(i).height
        }
        // Bitmap.createBitmap throws IllegalArgumentException when the width or the summed height
        // is 0, as it is before layout.
        val bitmap = Bitmap.createBitmap(v.width, totalHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Filling white first makes transparent areas come out white in the saved image.
        canvas.drawColor(Color.WHITE)
        v.draw(canvas)
        return bitmap
    }

    companion object {

        /**
         * A null context means nothing starts; a null paymentCode is still put into the extra.
         */
        fun start(context: Context?, paymentCode: String?) {
            val intent = Intent(context, PayableCodeActivity::class.java)
            intent.putExtra("paymentCode", paymentCode)
            context?.startActivity(intent)
        }
    }
}
