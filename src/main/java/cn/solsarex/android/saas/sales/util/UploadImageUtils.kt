/*
 * Gates the image picker behind a one-time album-permission prompt, opens a multi-select gallery
 * capped at the images still allowed, and then picks which file path of a chosen item to use.
 * showPermissionDialog reads a stored consent flag. It either goes straight to judgePermission or
 * first shows a confirmation dialog. judgePermission requests storage and camera access, records
 * consent on success, and launches the picker with request code 188, so the result comes back to
 * the activity under that code. The returned LocalMedia list can then be passed with an index to
 * getImagePath or getImagePrimaryPath.
 */
package cn.solsarex.android.saas.sales.util

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnQueryFilterListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import io.reactivex.functions.Consumer

/**
 * Holds no fields; the only state carried between calls is the consent flag kept through SpUtils
 * under sp_is_album_permission_agree.
 */
object UploadImageUtils {

    /**
     * 显示相册权限弹窗
     *
     * @param activity  Activity
     * @param uploadImageList 已选择的图片
     */
    fun showPermissionDialog(activity: RxAppCompatActivity, uploadImageList: ArrayList<UploadImageEntity>?, isSingle: Boolean = false, maxSelectNum: Int = 3) {
        // Once a granted request has set this flag, later calls skip the explanatory dialog
        // entirely.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            judgePermission(activity, uploadImageList, isSingle, maxSelectNum)
        } else {
            val dialog = PermissionConfirmDialog.newInstance(activity.resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    // Only a confirm type of 2 goes on to the permission request; any other type
                    // leaves the picker closed.
                    if (type == 2) {
                        judgePermission(activity, uploadImageList, isSingle, maxSelectNum)
                    }
                }
            })
            dialog.show(activity.supportFragmentManager, "permission")
        }
    }

    fun judgePermission(activity: RxAppCompatActivity, uploadImageList: ArrayList<UploadImageEntity>?, isSingle: Boolean = false, maxSelectNum: Int = 3) {
        // Remaining capacity: with the default maxSelectNum of 3 and two images already chosen,
        // number is 1. A null list counts as empty, giving 3. It is zero or negative when the list
        // already holds maxSelectNum or more.
        var number = maxSelectNum - (uploadImageList?.size ?: 0)
        // Single mode ignores the existing list and always allows exactly one image.
        if (isSingle) {
            number = 1
        }
        // A fixed copy of the count, used as the limit inside the permission callback.
        val finalNumber: Int = number
        RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(object : Consumer<Boolean> {
                    @Throws(Exception::class)
                    override fun accept(aBoolean: Boolean?) {
                        // RxPermissions emits true only when every requested permission was
                        // granted, so refusing either storage or camera takes the toast branch.
                        if (aBoolean == true) {
                            // Stores consent so that showPermissionDialog goes directly to this
                            // method next time.
                            SpUtils.put("sp_is_album_permission_agree", true)
                            PictureSelector.create(activity as AppCompatActivity?).openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                                    .setCompressEngine(ImageFileCompressEngine()) // 内部压缩引擎，自定义内部压缩规则
                                    .setSandboxFileEngine(MeSandboxFileEngine()) // 外部传入文件引擎，按需使用
                                    .isPageSyncAlbumCount(true) // 必须放在setImageEngine()后面
                                    .setQueryFilterListener(object : OnQueryFilterListener {
                                        // Returning false keeps every media item in the gallery
                                        // list.
                                        override fun onFilter(media: LocalMedia): Boolean {
                                            return false
                                        }
                                    }) // 过滤指定文件，按需使用
                                    .setSelectionMode(SelectModeConfig.MULTIPLE) // 可选 单选or多选
                                    .isDisplayCamera(true)
                                    .isPreviewImage(true)
                                    .setMaxSelectNum(finalNumber) //最大张数
                                    .forResult(188)
                        } else {
                            // Shown for any refusal, including a refusal of the camera alone.
                            ToastUtils.showShort("读取内存卡权限被拒绝")
                        }
                    }
                })
    }

    /**
     * 获取图片原地址
     */
    fun getImagePrimaryPath(selectImage:java.util.ArrayList<LocalMedia>, position:Int): String {
        // Ignores any crop or compression output and returns the item as first selected; an
        // out-of-range position throws.
        return selectImage[position].path
    }

    /**
     * 获取图片地址
     */
    fun getImagePath(selectImage:java.util.ArrayList<LocalMedia>, position:Int): String {
        var path: String = ""
        // Compressed output takes priority over a crop, a crop is used only when the item is not
        // compressed, and otherwise the original path is used. For example, an item with isCut
        // true and isCompressed true falls to the second branch and returns compressPath.
        if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            // 裁剪过
            path = selectImage[position].cutPath;
        } else if (selectImage[position].isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = selectImage[position].compressPath;
        } else if (!selectImage[position].isCut && !selectImage[position].isCompressed) {
            // 原图
            path = selectImage[position].path;
        } else if (!selectImage[position].isCompressed) {
            if (selectImage[position].isCut) {
                // 裁剪过但没有压缩
                path = selectImage[position].cutPath;
            } else if (selectImage[position].isCompressed) {
                path = selectImage[position].compressPath;
            } else {
                path = selectImage[position].path;
            }
        }
        return path
    }

}
