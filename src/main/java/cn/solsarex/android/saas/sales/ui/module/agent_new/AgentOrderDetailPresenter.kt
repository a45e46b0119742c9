/*
 * Presenter for the agent-sale order detail screen: each public method starts one request or
 * picker flow and reports back to the AgentOrderDetailNewActivity it was built with. Network calls
 * go through AgentService, UploadService or PrintService. Each passes through ResponseTransformer
 * (except printing) and the activity's bindUntilDestroy, and ends in an HttpObserver whose
 * onSucceed calls back into the activity or finishes it. The activity is shared by every call as
 * dialog or page host, permission requester and result receiver. Image handling is two separate
 * steps: judgePermission opens the picker, then uploadImageData sends one chosen file at a time.
 */
package cn.solsarex.android.saas.sales.ui.module.agent_new

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.AgentOrderBody
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.service.PrintService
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

class AgentOrderDetailPresenter(private val agentOrderDetailActivity: AgentOrderDetailNewActivity) {

    /**
     * 获取代卖订单详情
     */
    fun getAgentOrderDetail(id: String?) {
        // The response goes to returnAgentOrderDetailResult, and the activity is also supplied to
        // HttpObserver as its page view through showPageView.
        AgentService.getAgentOrderDetail(id)
                .compose(ResponseTransformer.transform())
                .compose(agentOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentOrderDetail?>(){

                    override fun showPageView(): IPageView? {
                        return agentOrderDetailActivity
                    }

                    override fun onSucceed(t: AgentOrderDetail?) {
                        agentOrderDetailActivity.returnAgentOrderDetailResult(t!!)
                    }
                })
    }

    /**
     * 上传图片
     */
    fun uploadImageData(position: Int, imagePath: String) {
        // 文件是否存在
        val file = File(imagePath)
        // A missing file is rejected locally with a toast, so no upload request is made for it.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // The position argument is not sent to the server; it is handed back with the result map
        // so the activity can tell which image slot the upload belongs to.
        UploadService.image(file, "product")
                .compose(ResponseTransformer.transform())
                .compose(agentOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>?>() {

                    override fun onSucceed(t: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        agentOrderDetailActivity.returnUploadImageResult(position, t!!)
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                    }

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
        // Max selectable count is 3 when nothing is uploaded yet, otherwise 3 minus uploaded plus
        // currently selected: 2 uploaded and 1 selected gives 3 - 2 + 1 = 2, and 2 uploaded with
        // none selected gives 1.
        var maxNum = 3
        if (uploadImageList.isNotEmpty() && uploadImageList.size > 0) {
            maxNum = if (selectImage.isNotEmpty() && selectImage.size > 0) 3 - uploadImageList.size + selectImage.size else 3 - uploadImageList.size
        }
        // The picker opens only if both storage and camera permissions are granted; otherwise a
        // toast is shown and nothing else happens.
        RxPermissions(agentOrderDetailActivity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { permission ->
                    if (permission) {
                        // The picker's image cache is cleared before opening. The selection comes
                        // back to the activity under PictureConfig.CHOOSE_REQUEST, with
                        // selectImage preset as already chosen.
                        PictureFileUtils.deleteCacheDirFile(agentOrderDetailActivity, SelectMimeType.ofImage())
                        PictureSelector.create(agentOrderDetailActivity)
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
        // On success the screen opens again for the saved order's agent_sell_id, using an empty id
        // when the server returns none, and then finishes the current instance.
        AgentService.save(buildBody)
                .compose(ResponseTransformer.transform())
                .compose(agentOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentOrderDetail?>() {

                    override fun showProgressDialog(): Context? {
                        return agentOrderDetailActivity
                    }

                    override fun onSucceed(t: AgentOrderDetail?) {
                        AgentOrderDetailNewActivity.start(agentOrderDetailActivity, t!!.agent_sell_id ?: "", false)
                        agentOrderDetailActivity.finish()
                    }
                })
    }

    /**
     *  删除代卖订单
     */
    fun deleteAgentOrder(id: String?) {
        // Delete finishes the screen without setting a result, unlike modifyAgentOrder.
        AgentService.deleteAgentOrder(id)
                .compose(ResponseTransformer.transform())
                .compose(agentOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {

                    override fun showProgressDialog(): Context? {
                        return agentOrderDetailActivity
                    }

                    override fun onSucceed(t: Any?) {
                        agentOrderDetailActivity.finish()
                    }
                })
    }

    /**
     *  撤销代卖订单
     */
    fun revokeAgentOrder(id: String?) {
        // Revoke follows the same path as delete: a progress dialog hosted by the activity, then
        // finish on success.
        AgentService.revokeAgentOrder(id)
                .compose(ResponseTransformer.transform())
                .compose(agentOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {

                    override fun showProgressDialog(): Context? {
                        return agentOrderDetailActivity
                    }

                    override fun onSucceed(t: Any?) {
                        agentOrderDetailActivity.finish()
                    }
                })
    }

    /**
     *  修改代卖订单
     */
    fun modifyAgentOrder(buildBody: AgentOrderBody) {
        AgentService.modify(buildBody)
                .compose(ResponseTransformer.transform())
                .compose(agentOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {

                    override fun showProgressDialog(): Context? {
                        return agentOrderDetailActivity
                    }

                    override fun onSucceed(t: Any?) {
                        // RESULT_OK is set before finish so the caller that started this screen
                        // for a result can tell the order was changed.
                        agentOrderDetailActivity.setResult(Activity.RESULT_OK)
                        agentOrderDetailActivity.finish()
                    }
                })
    }

    /**
     * 打印代卖订单
     */
    fun printSellAgent(agentId: String?) {
        // The print request is not composed with ResponseTransformer, so onSucceed receives the
        // String as PrintService emits it and passes it to returnYMPrintResult.
        PrintService.printSellAgent(agentId)
                .compose(agentOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<String?>() {

                    override fun showProgressDialog(): Context? {
                        return agentOrderDetailActivity
                    }

                    override fun onSucceed(t: String?) {
                        agentOrderDetailActivity.returnYMPrintResult(t!!)
                    }
                })
    }
}
