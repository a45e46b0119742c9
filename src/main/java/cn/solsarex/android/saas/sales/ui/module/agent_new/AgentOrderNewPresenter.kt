/*
 * Presenter for the screen that creates a new agent-sale order. It is bound to one
 * AgentOrderNewActivity, which hosts progress dialogs, permission requests, the image picker and
 * all callbacks. Image handling follows two steps: judgePermission opens the gallery, then
 * uploadImageData sends each file and reports the result map with its slot position.
 * submitAgentOrder saves the order and, on success, hands off to the detail screen.
 */
package cn.solsarex.android.saas.sales.ui.module.agent_new

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.AgentOrderBody
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

class AgentOrderNewPresenter(private val agentOrderNewActivity: AgentOrderNewActivity) {

    /**
     * 上传图片
     */
    fun uploadImageData(position: Int, imagePath: String) {
        // 文件是否存在
        val file = File(imagePath)
        // A path with no file behind it ends here with a toast, and no request is started.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // The same position is returned with the server's map so the activity can place the result
        // in the right slot.
        UploadService.image(file, "product")
                .compose(ResponseTransformer.transform())
                .compose(agentOrderNewActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>?>() {

                    override fun onSucceed(t: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        agentOrderNewActivity.returnUploadImageResult(position, t!!)
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                    }

                    // The uploading toast is shown after the base onBefore runs, before any result
                    // arrives.
                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }
                })
    }

    /**
     *  判断权限
     */
    @SuppressLint("CheckResult")
    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>, selectImage: ArrayList<LocalMedia>) {
        // Picker limit is 3 with no uploads, otherwise 3 - uploaded + selected: 1 uploaded and 0
        // selected allows 2, and 3 uploaded with 2 selected allows 2.
        var maxNum = 3
        if (uploadImageList.isNotEmpty() && uploadImageList.size > 0) {
            maxNum = if (selectImage.isNotEmpty() && selectImage.size > 0) 3 - uploadImageList.size + selectImage.size else 3 - uploadImageList.size
        }
        // Both storage and camera must be granted; a denial only shows a toast.
        RxPermissions(agentOrderNewActivity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { permission ->
                    if (permission) {
                        // The picker result is delivered to the activity under
                        // PictureConfig.CHOOSE_REQUEST, with selectImage preset as the current
                        // selection.
                        PictureFileUtils.deleteCacheDirFile(agentOrderNewActivity, SelectMimeType.ofImage())
                        PictureSelector.create(agentOrderNewActivity)
                            .openGallery(SelectMimeType.ofImage())
                            .setMaxSelectNum(maxNum)// 最大图片选择数量
                            .setMinSelectNum(1)// 最小选择数量
                            .setSelectionMode(SelectModeConfig.MULTIPLE)// 多选 or 单选
                            .isPreviewImage(true)// 是否可预览图片
                            .isDisplayCamera(true)// 是否显示拍照按钮
                            .setCompressEngine(ImageFileCompressEngine())// 是否压缩
                            .setImageEngine(GlideEngine.createGlideEngine())// glide 加载宽高
                            .isOpenClickSound(false)// 是否开启点击声音
                            .setSelectedData(selectImage) // 是否传入已选图片
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    } else {
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }
                }
    }

    /**
     *  新增代卖订单
     */
    fun submitAgentOrder(buildBody: AgentOrderBody) {
        AgentService.save(buildBody)
                .compose(ResponseTransformer.transform())
                .compose(agentOrderNewActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentOrderDetail?>() {

                    override fun showProgressDialog(): Context? {
                        return agentOrderNewActivity
                    }

                    override fun onSucceed(t: AgentOrderDetail?) {
                        val agentSellId = t!!.agent_sell_id
                        // Only a returned agent_sell_id opens the detail screen and closes this
                        // one; if the id is null, the activity stays open with the entered data.
                        if (agentSellId != null) {
                            AgentOrderDetailNewActivity.start(agentOrderNewActivity, agentSellId, false)
                            agentOrderNewActivity.finish()
                        }
                    }
                })
    }
}
