/*
 * Shows and edits the share settings for reconcile statements: eight switches, a QR-code image
 * with a note, and a share name. onLoad asks the presenter for the settings, and
 * returnReceiptShareSet fills the views and keeps the entity in saveSettingEntity. A switch change
 * outside that fill, or the toolbar Save item, writes the views back into that same entity and
 * hands it to the presenter. After a save, returnSaveReceiptShareSet loads the settings again.
 * Picking a QR image goes through a permission check, the picture selector, an upload of the first
 * selected file and a background decode of that file, and only an image that decodes replaces
 * imageId and qrCode.
 */
package cn.solsarex.android.saas.sales.ui.module.printf

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch

import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ReconcileShareSettingEntity
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.util.AndroidBug5497Workaround
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.zxing.QRCodeDecoder

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

/**
 * 分享对账单设置
 */
class ReconcileShareSettingActivity : ProgressActivity(), CompoundButton.OnCheckedChangeListener {
    private var presenter: PrintfSettingPresenter? = null
    /**
     * False only while returnReceiptShareSet sets the switches, so the change events that setting
     * isChecked fires do not start a save.
     */
    private var isCheck = true
    /**
     * Entity from the last load; saveReceiptShareSet overwrites its fields in place, so if no load
     * has filled it the presenter is handed null.
     */
    private var saveSettingEntity: ReconcileShareSettingEntity? = null
    /**
     * Current picker selection; only element 0 is used, and it must still be present when the
     * upload result returns.
     */
    private var selectImage = ArrayList<LocalMedia>()
    /**
     * Value saved as qr_code_url: either the loaded qr_code_url or the upload's "filename" entry.
     */
    private var imageId: String? = null
    /**
     * URL of the last successful upload, used only to show the image.
     */
    private var imagePath: String? = null
    /**
     * Decoded QR content, saved as qr_code_wx.
     */
    private var qrCode: String? = null
    private var qr_code_urls: String? = null

    override fun isOpenResumeLoad() = false

    override fun onCreateContentResId() = R.layout.activity_reconcile_share_setting

    override fun onInit(savedInstanceState: Bundle?) {
        AndroidBug5497Workaround.assistActivity(this)
        setToolbarTitle("分享对账单设置")
        presenter = PrintfSettingPresenter(this)

        val etQCNote = findViewById<EditText>(R.id.et_qc_note)
        // Assigning filters replaces any filters set in the layout; the note is capped at 100
        // characters and the share name below at 10.
        etQCNote.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        val etShareName = findViewById<EditText>(R.id.et_share_name)
        etShareName.filters = arrayOf(InputFilter.LengthFilter(10), EmojiInputFilter())
        findViewById<Switch>(R.id.sv_merge_product_price).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.sv_level).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.sv_weight).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.sv_tare).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.sv_net_weight).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.sv_package).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.sv_price).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.sv_commission).setOnCheckedChangeListener(this)
        // Tapping the QR area starts the permission check before the image picker.
        findViewById<LinearLayout>(R.id.ll_qc_code).setOnClickListener { showPermissionDialog() }
        // Delete clears the image and the decoded code on screen only; the cleared values are sent
        // with the next save.
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            imageId = null
            imagePath = null
            qrCode = null
            qr_code_urls = null
            findViewById<ImageView>(R.id.iv_qc_code).setImageResource(0)
            selectImage.clear()
            findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
        }
    }

    override fun onLoad() {
        presenter?.getReceiptShareSet()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Skips the save while the screen is being filled from a loaded entity; any other toggle
        // saves the whole form at once.
        if (!isCheck) {
            return
        }
        saveReceiptShareSet()
    }

    fun returnReceiptShareSet(entity: ReconcileShareSettingEntity?) {
        if (entity == null) {
            return
        }
        isCheck = false
        saveSettingEntity = entity
        // A switch is on only for the exact value "1"; null, empty, "0" or any other value leaves
        // it off.
        findViewById<Switch>(R.id.sv_merge_product_price).isChecked = !(entity.merge_product_price.isNullOrEmpty()) && entity.merge_product_price == "1"
        findViewById<Switch>(R.id.sv_level).isChecked = !(entity.level_set.isNullOrEmpty()) && entity.level_set == "1"
        findViewById<Switch>(R.id.sv_weight).isChecked = !(entity.weight_set.isNullOrEmpty()) && entity.weight_set == "1"
        findViewById<Switch>(R.id.sv_tare).isChecked = !(entity.tare_set.isNullOrEmpty()) && entity.tare_set == "1"
        findViewById<Switch>(R.id.sv_net_weight).isChecked = !(entity.net_weight_set.isNullOrEmpty()) && entity.net_weight_set == "1"
        findViewById<Switch>(R.id.sv_package).isChecked = !(entity.package_set.isNullOrEmpty()) && entity.package_set == "1"
        findViewById<Switch>(R.id.sv_price).isChecked = !(entity.price_set.isNullOrEmpty()) && entity.price_set == "1"
        findViewById<Switch>(R.id.sv_commission).isChecked = !(entity.commission_set.isNullOrEmpty()) && entity.commission_set == "1"
        imageId = entity.qr_code_url
        qr_code_urls = entity.qr_code_urls
        qrCode = entity.qr_code_wx
        // The delete icon and the shown image follow qr_code_urls, while imageId takes
        // qr_code_url.
        findViewById<ImageView>(R.id.iv_delete).visibility = if (entity.qr_code_urls.isNullOrEmpty()) View.GONE else View.VISIBLE
        ImageLoader.getInstance().load(entity.qr_code_urls).into(findViewById(R.id.iv_qc_code))

        findViewById<EditText>(R.id.et_qc_note).setText(entity.qr_code_note)
        findViewById<EditText>(R.id.et_share_name).setText(entity.share_name)
        // Restored only after every view is set, so the switch events fired above are all ignored.
        isCheck = true
    }

    fun returnSaveReceiptShareSet() {
        // After a save the settings are requested again, so the screen shows the stored state.
        onLoad()
    }

    fun returnUploadImageResult(map: Map<String, String>?) {
        map?.let {
            // A null map is ignored, and so is a result that arrives after the selection was
            // cleared, for example by delete.
            if (selectImage.isEmpty()) return
            val localPath = getImagePath(0)
            object : AsyncTask<Void, Void, String?>() {
                override fun doInBackground(vararg params: Void): String? {
                    // Decoding runs off the main thread and reads the local file of the first
                    // selected image, not the uploaded URL; its path is taken on the main thread.
                    return QRCodeDecoder.syncDecodeQRCode(localPath)
                }

                override fun onPostExecute(result: String?) {
                    // An image with no readable QR content is not kept: the selection is cleared
                    // and the earlier image and code stay.
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.show("二维码图片识别失败，请重新选择")
                        imagePath = null
                        findViewById<ImageView>(R.id.iv_delete).visibility = if (imageId.isNullOrEmpty()) View.GONE else View.VISIBLE
                        selectImage.clear()
                    } else {
                        // Of the upload entries, "url" is used for display and "filename" becomes
                        // the id that is saved.
                        imagePath = map["url"]
                        imageId = map["filename"]
                        findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
                        qrCode = result
                        ImageLoader.getInstance().load(imagePath).into(findViewById(R.id.iv_qc_code))
                    }
                }
            }.execute()
        }
    }

    //获取单图选中图片路径
    private fun getImagePath(position: Int): String {
        // Chooses the file for the selection at position: cutPath when the image is cut but not
        // compressed, path when it is not compressed, otherwise compressPath. For example, a cut
        // and compressed image yields compressPath. The caller must make sure position is in
        // range.
        return if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            selectImage[position].cutPath
        } else if (!selectImage[position].isCompressed && selectImage[position].isCut) {
            if (selectImage[position].isCompressed) selectImage[position].compressPath else selectImage[position].path
        } else if (!selectImage[position].isCompressed) {
            selectImage[position].path
        } else
            selectImage[position].compressPath
    }

    private fun saveReceiptShareSet() {
        // Each switch maps to "1" when on and "0" when off, so a price switch that is on gives
        // price_set "1". When saveSettingEntity is null, every assignment is skipped.
        saveSettingEntity?.merge_product_price = if (findViewById<Switch>(R.id.sv_merge_product_price).isChecked) "1" else "0"
        saveSettingEntity?.level_set = if (findViewById<Switch>(R.id.sv_level).isChecked) "1" else "0"
        saveSettingEntity?.weight_set = if (findViewById<Switch>(R.id.sv_weight).isChecked) "1" else "0"
        saveSettingEntity?.tare_set = if (findViewById<Switch>(R.id.sv_tare).isChecked) "1" else "0"
        saveSettingEntity?.net_weight_set = if (findViewById<Switch>(R.id.sv_net_weight).isChecked) "1" else "0"
        saveSettingEntity?.package_set = if (findViewById<Switch>(R.id.sv_package).isChecked) "1" else "0"
        saveSettingEntity?.price_set = if (findViewById<Switch>(R.id.sv_price).isChecked) "1" else "0"
        saveSettingEntity?.commission_set = if (findViewById<Switch>(R.id.sv_commission).isChecked) "1" else "0"
        saveSettingEntity?.qr_code_url = imageId
        saveSettingEntity?.qr_code_note = findViewById<EditText>(R.id.et_qc_note).text.toString()
        saveSettingEntity?.share_name = findViewById<EditText>(R.id.et_share_name).text.toString()
        saveSettingEntity?.qr_code_wx = qrCode
        presenter?.saveReceiptShareSet(saveSettingEntity)
    }

    private fun showPermissionDialog() {
        // A stored agreement skips the explanation dialog; otherwise only a confirm of type 2 goes
        // on to the permission check.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            presenter?.judgePermission()
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) {
                        presenter?.judgePermission()
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave the current selection and image unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Only results for request code 188 are handled here.
        if (requestCode == 188) {
            val selectData = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            if (selectData.isNotEmpty()) {
                if (selectData.size > 0) {
                    // The new selection replaces the old one and the first item's local file is
                    // uploaded; the decode in returnUploadImageResult reads this same selection.
                    selectImage.clear()
                    selectImage.addAll(selectData)
                    presenter?.uploadImageData(getImagePath(0))
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The Save item is always shown in the toolbar and carries MENU_ITEM_DEFAULT_ID, which
        // onOptionsItemSelected matches.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // Saves the current form, including the note and share name, which are otherwise sent
            // only when a switch toggles.
            saveReceiptShareSet()
        }
        return super.onOptionsItemSelected(item)
    }
}
