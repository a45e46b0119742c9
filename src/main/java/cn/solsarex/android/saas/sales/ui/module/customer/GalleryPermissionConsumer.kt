/*
 * Takes the Boolean result of a permission request made for CustomerAddActivity. When permission
 * is granted, it stores the consent in SpUtils under "sp_is_album_permission_agree" and opens the
 * PictureSelector gallery on the owner's activity, letting the user pick at most maxNum items.
 * When it is refused, it only shows a toast.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.luck.picture.lib.basic.PictureSelector

import io.reactivex.functions.Consumer

class GalleryPermissionConsumer internal constructor(
    private val maxNum: Int,
    private val owner: CustomerAddActivity
) : Consumer<Boolean> {
    override fun accept(aBoolean: Boolean) {
        if (aBoolean) {
            // The flag is saved before the gallery opens, so it stays true even if the user then
            // cancels the picker.
            SpUtils.put("sp_is_album_permission_agree", true)
            // Uses Glide for loading, the given compress and sandbox engines, and NoMediaFilter
            // for queries. Selected media return to the owner's activity under request code 188,
            // which its result handling must check for.
            PictureSelector.create(owner.activity)
                .openGallery(1)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCompressEngine(ImageFileCompressEngine())
                .setSandboxFileEngine(MeSandboxFileEngine())
                .isPageSyncAlbumCount(true)
                .setQueryFilterListener(NoMediaFilter)
                .setSelectionMode(2)
                .isDisplayCamera(true).isPreviewImage(true).setMaxSelectNum(maxNum)
                .forResult(188)
        } else {
            ToastUtils.showShort("读取内存卡权限被拒绝")
        }
    }
}
