/*
 * Turns the picture mode picked in SelectPicModeDialog into a CameraActivity launch from the
 * owning AuthenticationActivity. The intent carries an output file path, the picked mode and a
 * content type derived from the activity's mUploadType, and the result comes back under
 * REQUEST_CODE_BANKCARD.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.authentication

import android.content.Intent

import cn.solsarex.android.saas.sales.ui.view.dialog.SelectPicModeDialog
import cn.solsarex.android.saas.sales.util.FileUtils

import com.baidu.ocr.ui.camera.CameraActivity

class PicModeSelectListener(private val consumer: PermissionResultConsumer) : SelectPicModeDialog.Listener {
    override fun onSelect(type: Int) {
        val intent = Intent(consumer.activity, CameraActivity::class.java)
        intent.putExtra("outputFilePath", FileUtils.getSaveFile(consumer.activity.application).absolutePath)

        // For example, mUploadType 2 gives IDCardBack, and any value other than 1, 2 or 3 falls
        // back to bankCard.
        val contentType = when (consumer.activity.mUploadType) {
            1 -> "IDCardFront"
            2 -> "IDCardBack"
            3 -> "general"
            else -> "bankCard"
        }
        intent.putExtra("type", type)
        intent.putExtra("contentType", contentType)
        consumer.activity.startActivityForResult(intent, consumer.activity.REQUEST_CODE_BANKCARD)
    }

}
