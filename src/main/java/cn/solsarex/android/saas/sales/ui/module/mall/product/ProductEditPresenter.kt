/*
 * Carries out the network and album work for the product editing screens on behalf of the
 * BaseActivity it is built with. Each request goes through ResponseTransformer and is tied to the
 * host's lifetime with bindUntilDestroy. Its result is handed back by checking the host's concrete
 * type and calling the return methods of ProductEditActivity or ProductPhotoActivity. Results for
 * a host of any other type are dropped silently. The album picker sends its selection to the
 * host's own result handling rather than to this class.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.product

import android.Manifest

import androidx.appcompat.app.AppCompatActivity

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.MallProductDetailEntity
import cn.solsarex.android.saas.sales.entity.ProductImageEntity
import cn.solsarex.android.saas.sales.entity.ProductSaveParams
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnQueryFilterListener
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File

class ProductEditPresenter(private val activity: BaseActivity) {
    /**
     * Loads one product's detail. A null body, or a host other than ProductEditActivity, leads to
     * no callback at all.
     */
    fun getStoreProductDetail(product_id:String?,store_product_id:String?,owner_id:String?,product_type:String?){
        StoreService.getStoreProductDetail(product_id, store_product_id, owner_id,product_type)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object: HttpObserver<MallProductDetailEntity>() {
                    override fun onSucceed(t: MallProductDetailEntity?) {
                        if(t!=null){
                           if(activity is ProductEditActivity){
                               (activity as ProductEditActivity).returnProductDetail(t)
                           }
                        }
                    }

                })
    }
    /**
     * position is passed back untouched with the upload result, so the host can put the returned
     * map into the matching image slot.
     */
    fun uploadImageData(position:Int,imagePath:String) {
        val file = File(imagePath)
        // A missing local file stops here with a toast, and no request is sent.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(file, "product")
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object: HttpObserver<Map<String, String>>() {
                    override fun onSucceed(t: Map<String, String>?) {
                        t?.let {
                            if(activity is ProductEditActivity){
                                (activity as ProductEditActivity).returnUploadImageResult(position,t)
                            }else if(activity is ProductPhotoActivity){
                                (activity as ProductPhotoActivity).returnUploadImageResult(position,t)
                            }
                        }
                    }
                    // The override does nothing, so a failed upload reaches neither host.
                    override fun onFailed(e: Throwable?, errMsg: String?) = Unit
                    override fun onBefore() {
                        super.onBefore()
                    }
                })
    }

    fun judgePermission(uploadImageList:ArrayList<ProductImageEntity>) {
        // Counts the remaining slots out of six. With 2 images already added the picker allows 4
        // more; with 6 it gets 0, and with more it gets a negative number, which is passed on
        // unchanged.
        var maxSelectNum = 6//最大的选择数据
        if(!uploadImageList.isEmpty()&&uploadImageList.size>0){
           maxSelectNum = 6 - uploadImageList.size
        }
        val rxPermission = RxPermissions(activity)
        // RxPermissions emits true only when both storage and camera are granted. Any denial shows
        // the toast and opens nothing.
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                .subscribe(object :Consumer<Boolean>{
                    override fun accept(permissionBoolean: Boolean?) {
                        if (permissionBoolean == true){
                            // Records the grant in shared preferences before opening the picker.
                            SpUtils.put("sp_is_album_permission_agree", true)
                            // The cast requires the host to be an AppCompatActivity. The picked
                            // images come back to the host's onActivityResult under request code
                            // 188.
                            PictureSelector.create(activity as AppCompatActivity)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideEngine.createGlideEngine())
                                    .setCompressEngine(ImageFileCompressEngine())
                                    .setSandboxFileEngine(MeSandboxFileEngine())
                                    .isPageSyncAlbumCount(true)
                                    .setQueryFilterListener(object:OnQueryFilterListener{
                                        override fun onFilter(media: LocalMedia?): Boolean {
                                            return false
                                        }

                                    })
                                    .setSelectionMode(SelectModeConfig.MULTIPLE)
                                    .isDisplayCamera(true) //是否显示相机入口
                                    .isPreviewImage(true)
                                    .setMaxSelectNum(maxSelectNum)
                                    .forResult(188)
                        }else{
                            ToastUtils.showShort("读取内存卡权限被拒绝")
                        }
                    }
                })
    }

    /**
     * Closes the screen only when the response body is non-null and the host is
     * ProductEditActivity. Otherwise a successful save leaves the screen open without a message.
     */
    fun saveProduct(params: ProductSaveParams){
        StoreService.saveProduct(params)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object :HttpObserver<Any?>(){
                    override fun onSucceed(t: Any?) {
                        if(t!=null){
                            if(activity is ProductEditActivity){
                                ToastUtils.show("保存成功")
                                activity.finish()
                            }
                        }
                    }

                })
    }
}
