package cn.solsarex.android.saas.sales.ui.module.purchase

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PurchaseGoodItemParams
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine
import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.PictureFileUtils
import com.rt.printerlibrary.observer.PrinterObserver
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File

class PurchaseOrderDetailNewActivity : BaseActivity(), PrinterObserver {

    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    private var goodsList = ArrayList<GoodsItem>()
    private var boardList = ArrayList<AgentPlateNumberEntity>()
    private var uploadImageList = ArrayList<UploadImageEntity>()
    private var selectImage = ArrayList<LocalMedia>()
    var purchaseId: String? = null
    private var isBatchOn = false
    private var isOpenShareFeeCharge =false
    private var isOpenShareFeeExtraCharge =false
    var isModify = false
    private var mSubmitFlag: Boolean = false

    private fun initGoodParams(item: GoodsItem): PurchaseGoodItemParams {
        val params = PurchaseGoodItemParams()
        // The line id is sent only when modifying an existing order.
        if (isModify) {
            params.id = item.id
        }
        params.product_id = item.product_id
        params.packageValue = NumberUtils.toStringDecimal(item.packageValue)
        params.weight = item.weight
        params.tare = item.tare
        params.price = item.price
        params.buy_commission = item.buy_commission
        // Suggested price is sent only when batch mode is on.
        if (isBatchOn) {
            params.suggest_price = item.suggest_price
        }
        params.source_code = item.source_code
        params.amount = item.amount
        // Unit id is included only for fixed multi-unit goods.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            params.unit_id = item.unit_id
        }
        // Cost split fields are sent when either share-fee option is on.
        if (isOpenShareFeeExtraCharge || isOpenShareFeeCharge) {
            params.share_fee = item.share_fee
            params.total_cost_amount = item.total_cost_amount
            params.cost_price = item.cost_price
        }
        return params
    }

    private fun showRevokeDialog() {
        MaterialDialog.Builder(this).title("提醒").content("是否撤销该订单？").positiveText("确定")
                .negativeText("取消").onPositive { dialog, which ->
                    if (!ClickUtils.isFastDoubleClick(dialog.getView().id)) {
                        // Once set, the flag blocks any further revoke request from this dialog,
                        // so repeated confirms send only one.
                        if (mSubmitFlag) {
                            return@onPositive
                        }
                        mSubmitFlag = true
                        purchaseOrderDetailPresenter.requestRevoke(purchaseId)
                    }
                }
                .show()
    }

    private fun showDeleteDialog() {
        MaterialDialog.Builder(this).title("提醒").content("是否删除草稿单？").positiveText("确定")
                .negativeText("取消").onPositive { dialog, which -> if (!ClickUtils.isFastDoubleClick(dialog.getView().id)) {
            purchaseOrderDetailPresenter.requestDelete(purchaseId)
        } }
                .show()
    }

    private fun getProductSize(isBoardProductSize: Boolean): Int {
        var count = 0
        if (isBoardProductSize) {
            // In board mode the count is the sum of product sizes across all boards, for example 2
            // + 3 = 5. Otherwise it is the number of goods lines.
            var boardProductCount = 0.0
            for (entity in boardList) {
                boardProductCount += NumberUtils.toDouble(entity.product.size)
            }
            count = boardProductCount.toInt()
        } else {
            count = goodsList.size;
        }
        return count;
    }

    private fun showPermissionDialog() {
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) judgePermission() else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type : Int) {
                    // Only type 2 goes on to request permissions. Any other type leaves the dialog
                    // without asking.
                    if (type == 2) {
                        judgePermission()
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    @SuppressLint("CheckResult")
    fun judgePermission() {
        // Caps the picker so the total stays at 3 images. With 1 already uploaded, 2 more can be
        // chosen.
        val maxNum = if (!uploadImageList.isNullOrEmpty() && 0 < uploadImageList.size) {
            3 - uploadImageList.size
        } else {
            3
        }
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe { grant: Boolean ->
            if (grant) {
                // Recorded only after the grant, so the explanation dialog keeps showing until
                // permission is actually given.
                SpUtils.put("sp_is_album_permission_agree", true)
                // Clears the picker's cached image files before a new selection.
                PictureFileUtils.deleteCacheDirFile(this, SelectMimeType.ofImage())
                PictureSelector.create(this)
                        .openGallery(1)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setCompressEngine(ImageFileCompressEngine())
                        .setSandboxFileEngine(MeSandboxFileEngine())
                        .setMaxSelectNum(maxNum)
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

    private fun getImagePath(position: Int): String {
        // A cropped, uncompressed image uploads its cutPath, any other uncompressed image its
        // original path, and a compressed image its compressPath.
        return if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            selectImage[position].cutPath
        } else if (!selectImage[position].isCompressed && selectImage[position].isCut) {
            if (selectImage[position].isCompressed) {
                selectImage[position].compressPath
            } else {
                selectImage[position].path
            }
        } else if (!selectImage[position].isCompressed) {
            selectImage[position].path
        } else {
            selectImage[position].compressPath
        }
    }

    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    private fun uploadImageData(position: Int) {
        val file = File(getImagePath(position))
        // A missing file ends the chain here, so later selected images are not uploaded either.
        if (!file.exists()) {
            ToastUtils.show("文件不存在，请修改文件路径")
            return
        }
        uploadImageData(position, file)
    }

    fun uploadImageData(position: Int, file: File) {
        UploadService.image(file, "sales")
                .compose(ResponseTransformer.transform<Map<String, String>>())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    override fun onSucceed(data: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        if (data != null) {
                            val imageEntity = UploadImageEntity()
                            imageEntity.path = data["url"]
                            imageEntity.url = data["url"]
                            // Stores the original picker path, not the cropped or compressed file
                            // that was sent.
                            imageEntity.localPath = getImagePrimaryPath(position)
                            imageEntity.filename = data["filename"] ?: ""
                            uploadImageList.add(imageEntity)
                            uploadImageAdapter?.notifyDataSetChanged()
                            // Images upload one at a time, each started only after the previous
                            // succeeded with data. With 3 selected, position 0 leads to 1, then 2.
                            // A failure or null data stops the rest from uploading.
                            if (selectImage.size > position + 1) {
                                uploadImageData(position + 1)
                            }
                        }
                    }

                    override fun onFailed(e: Throwable, msg: String) {
                        ToastUtils.showShort("上传失败")
                    }
                })
    }

    companion object {
        fun start(context: Context?, objectId: String?) {
            val intent = Intent(context, PurchaseOrderDetailNewActivity::class.java)
            intent.putExtra("object_id", objectId)
            context?.startActivity(intent)
        }
        fun start(context: Activity?, objectId: String?, isModify: Boolean) {
            val intent = Intent(context, PurchaseOrderDetailNewActivity::class.java)
            intent.putExtra("object_id", objectId)
            intent.putExtra("object_boolean", isModify)
            // Edits use startActivityForResult with request code 4179 so the caller can react when
            // this screen finishes. This is why this overload requires an Activity.
            if (isModify) {
                context?.startActivityForResult(intent, 4179)
            } else {
                context?.startActivity(intent)
            }
        }
    }

}
