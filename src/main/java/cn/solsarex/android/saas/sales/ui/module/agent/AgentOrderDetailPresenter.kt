/*
 * Drives the agent-sell order detail screen by sending each user action to a service call and
 * passing the outcome back to the owning activity. It loads an order, uploads single images, opens
 * a multi-select gallery once permissions are granted, and creates, modifies, revokes, deletes or
 * prints orders. Each call is composed through ResponseTransformer, except the print call, and is
 * bound to the activity with bindUntilDestroy. Results come back through activity methods such as
 * returnAgentOrderDetailResult and returnUploadImageResult, or by finishing the activity. Submit,
 * revoke and modify share one in-flight flag, so only one of them can be pending at a time.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.Manifest
import android.app.Activity
import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.AgentOrderBody
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.owner.OwnerDetail
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.service.CargoManagerService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.tbruyelle.rxpermissions2.RxPermissions

import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.owner.Owner

import java.io.File

class AgentOrderDetailPresenter(private val agentOrderDetailActivity: AgentOrderDetailActivity) {
    /**
     * In-flight guard shared by submitAgentOrder, revokeAgentOrder and modifyAgentOrder. Each sets
     * it before sending and clears it in onSucceed or onFailed. While it is set, all three return
     * at once, so a pending save also blocks a revoke. deleteAgentOrder does not check it.
     */
    private var mSubmitFlag = false

    fun getAgentOrderDetail(id: String?) {
        // Loads the order for the given id and hands it to the activity, which fills the detail
        // screen.
        AgentService.getAgentOrderDetail(id)
                .compose(ResponseTransformer.transform())
                .compose(agentOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentOrderDetail>() {
                    override fun onSucceed(t: AgentOrderDetail?) {
                        // A null body is dropped silently, so the activity is not called and keeps
                        // its current content.
                        t?.let {
                            agentOrderDetailActivity.returnAgentOrderDetailResult(it)
                        }
                    }

                    // Hands the activity to HttpObserver as the Context it asks for. The upload
                    // and owner-list observers do not override this.
                    override fun showProgressDialog(): Context {
                        return agentOrderDetailActivity
                    }
                })
    }

    /**
     * 单张图片上传
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val imageFile = File(imagePath)
        // The file is checked before any request is made. A missing path only shows a toast, and
        // no upload result reaches the activity.
        if (!imageFile.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        } else {
            // 调用上传图片接口
            UploadService.image(imageFile, "product")
                    .compose(ResponseTransformer.transform())
                    .compose(agentOrderDetailActivity.bindUntilDestroy())
                    .subscribe(object : HttpObserver<Map<String, String>?>() {
                        override fun onBefore() {
                            super.onBefore()
                        }

                        // The upload is sent under the category "product". The response map goes
                        // back with the caller's position, so the activity can match the result to
                        // the image slot that started the upload.
                        override fun onSucceed(t: Map<String, String>?) {
                            t?.let {
                                agentOrderDetailActivity.returnUploadImageResult(position, it)
                            }
                        }

                        override fun onFailed(e: Throwable?, errMsg: String?) {

                        }
                    })
        }
    }

    /**
     * 判断权限显示图片选择库
     */
    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        // Remaining picks are capped at three images in total. For example, with one image already
        // in the list the gallery allows 3 - 1 = 2 more, and with an empty list it allows 3. With
        // three or more images the value becomes zero or below.
        var maxNum = if (uploadImageList.isNotEmpty() && uploadImageList.size > 0) 3 - uploadImageList.size else 3
        val rxPermissions = RxPermissions(agentOrderDetailActivity)
        // Storage and camera permissions are requested together. The combined request emits true
        // only when both are granted, and only then is the gallery opened.
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)//申请多权限
                .subscribe { aBoolean ->
                    if (aBoolean == true) {
                        // Records that album permission was granted, then opens the gallery. The
                        // chosen images are delivered to the activity's result callback under code
                        // 188.
                        SpUtils.put("sp_is_album_permission_agree", true)
                        // 进入相册
                        PictureSelector.create(agentOrderDetailActivity)
                                .openGallery(SelectMimeType.TYPE_IMAGE)
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .setCompressEngine(ImageFileCompressEngine())
                                .setSandboxFileEngine(MeSandboxFileEngine())
                                .isPageSyncAlbumCount(true)
                                .setQueryFilterListener { false } // 不过滤任何媒体
                                .setSelectionMode(SelectModeConfig.MULTIPLE) // 多选
                                .isDisplayCamera(true) // 显示拍照按钮
                                .isPreviewImage(true)
                                .setMaxSelectNum(maxNum)
                                .forResult(188)
                    } else {
                        // If either permission is refused, the gallery is not opened and only this
                        // toast is shown.
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }
                }
    }

    /**
     * 新增代卖单
     */
    fun submitAgentOrder(buildBody: AgentOrderBody) {
        // Ignores repeated taps while a submit, revoke or modify request is still pending.
        if (mSubmitFlag) return
        mSubmitFlag = true
        // Saves a new agent-sell order built by the caller.
        AgentService.save(buildBody)
                .compose(ResponseTransformer.transform())
                .compose(agentOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentOrderDetail>() {
                    override fun onSucceed(t: AgentOrderDetail?) {
                        if (t == null) {
                            throw NullPointerException()
                        }
                        mSubmitFlag = false
                        // On success, opens a fresh detail screen for the id returned by the
                        // server (an empty string if the server sends none) and closes this one.
                        // The new screen then shows the saved record.
                        AgentOrderDetailActivity.start(agentOrderDetailActivity, t.agent_sell_id ?: "", false)
                        agentOrderDetailActivity.finish()
                    }

                    override fun showProgressDialog(): Context {
                        return agentOrderDetailActivity
                    }

                    // Clears the guard after the base failure handling, so the user can try the
                    // submit again.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        mSubmitFlag = false
                    }
                })
    }

    /**
     * 删除代卖单
     */
    fun deleteAgentOrder(id: String?) {
        // Deletes the order without the shared guard, so repeated taps can send repeated delete
        // requests.
        AgentService.deleteAgentOrder(id)
                .compose(ResponseTransformer.transform())
                .compose(agentOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    // Any successful response closes the screen, whatever the body contains.
                    override fun onSucceed(t: Any?) {
                        agentOrderDetailActivity.finish()
                    }

                    override fun showProgressDialog(): Context {
                        return agentOrderDetailActivity
                    }
                })
    }

    /**
     * 撤销代卖单
     */
    fun revokeAgentOrder(id: String?) {
        // Uses the same guard as submit and modify, so a revoke cannot overlap with them.
        if (mSubmitFlag) return
        mSubmitFlag = true
        AgentService.revokeAgentOrder(id)
                .compose(ResponseTransformer.transform())
                .compose(agentOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    // Clears the guard before finishing, so the presenter never remains blocked.
                    override fun onSucceed(t: Any?) {
                        mSubmitFlag = false
                        agentOrderDetailActivity.finish()
                    }

                    override fun showProgressDialog(): Context {
                        return agentOrderDetailActivity
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        mSubmitFlag = false
                    }
                })
    }

    /**
     * 修改代卖单
     */
    fun modifyAgentOrder(buildBody: AgentOrderBody) {
        // Sends the edited order body. It is blocked while any guarded request is pending.
        if (mSubmitFlag) return
        mSubmitFlag = true
        AgentService.modify(buildBody)
                .compose(ResponseTransformer.transform())
                .compose(agentOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        mSubmitFlag = false
                        // RESULT_OK tells the activity that launched this screen that the order
                        // changed before the screen closes.
                        agentOrderDetailActivity.setResult(Activity.RESULT_OK)
                        agentOrderDetailActivity.finish()
                    }

                    override fun showProgressDialog(): Context {
                        return agentOrderDetailActivity
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        mSubmitFlag = false
                    }
                })
    }

    fun printSellAgent(agentId: String?) {
        // The print response is not passed through ResponseTransformer, so the observer receives
        // the raw String the service emits.
        PrintService.printSellAgent(agentId)
                .compose(agentOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<String>() {
                    override fun onSucceed(t: String?) {
                        if (t == null) {
                            throw NullPointerException()
                        }
                        // The String is passed unchanged to the activity's print handler.
                        agentOrderDetailActivity.returnYMPrintResult(t)
                    }

                    override fun showProgressDialog(): Context {
                        return agentOrderDetailActivity
                    }
                })
    }

    /**
     * 获取货主列表
     */
    fun getOwnerList(start: Int, limit: Int, keyword: String, state: String?) {
        // Passes the paging window, keyword and state straight through to the owner list request.
        CargoManagerService.list(start, limit, keyword, state)
                .compose(ResponseTransformer.transform())
                .compose(agentOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Owner>?>() {
                    override fun onSucceed(t: ListData<Owner>?) {
                        if (t != null) {
                            val list = t.list
                        }
                    }
                })
    }

    /**
     * 新增货主保存
     */
    fun saveAddOwner(ownerName: String, state: String?) {
        // Builds a new owner from the typed name with fixed state values and saves it through the
        // owner service.
        val ownerDetail = OwnerDetail()
        ownerDetail.name = ownerName
        ownerDetail.state = "0"
        ownerDetail.dynamic_client_state = "1"
        ownerDetail.client_state = "1"
        CargoManagerService.save(ownerDetail)
                .compose(ResponseTransformer.transform())
                .compose(agentOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<OwnerDetail?>() {
                    override fun showProgressDialog(): Context {
                        return agentOrderDetailActivity
                    }

                    override fun onSucceed(t: OwnerDetail?) {

                    }
                })
    }
}
