/*
 * Runs the requests and the gallery picker behind the agent order screen and calls the activity
 * back with each result. Every request is bound to the activity's lifetime. Recent detail, upload
 * and add-owner call back only when the reply body is non-null. The batch rule is passed on even
 * when null, and the owner search falls back to an empty list. submitAgentOrder is the only method
 * with state: mSubmitFlag.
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
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.entity.owner.OwnerDetail
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.service.CargoManagerService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

/**
 * Presenter for the new agent-sale order screen: owner search and quick add, latest order copy,
 * container batch rule, image upload and submit. Results go back through the activity's return*
 * methods.
 */
class AgentOrderPresenter(private val activity: AgentOrderActivity) {
    /** Blocks a second submit while one is in flight; cleared on success or failure. */
    private var mSubmitFlag = false

    fun getOwnerList(start: Int, limit: Int, keyword: String, state: String?) {
        CargoManagerService.list(start, limit, keyword, state)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Owner>>() {
                    override fun onSucceed(t: ListData<Owner>?) {
                        // A null reply or list becomes an empty ArrayList, so the activity always
                        // receives a mutable list, never null.
                        activity.returnOwnerList(ArrayList(t?.list.orEmpty()))
                    }
                })
    }

    /** 复制最近一单 */
    fun getAgentRecentDetail(ownerId: String?, isAgentAndSelf: String?) {
        AgentService.getAgentRecentDetail(ownerId, isAgentAndSelf)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentOrderDetail>() {
                    override fun onSucceed(t: AgentOrderDetail?) {
                        t?.let { activity.returnAgentRecentDetail(it) }
                    }

                    // A progress context is given only for recent detail, submit and add owner;
                    // owner search, batch rule and upload run without one.
                    override fun showProgressDialog(): Context = activity
                })
    }

    /** 柜号/批次号生成规则 */
    fun getAgentRulesBatch() {
        AgentService.getAgentRulesBatch()
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<String>() {
                    override fun onSucceed(t: String?) {
                        // A null rule string is passed on unchanged.
                        activity.returnAgentRulesBatch(t)
                    }
                })
    }

    /** 单张图片上传 */
    fun uploadImageData(position: Int, imagePath: String) {
        val imageFile = File(imagePath)
        // A missing file shows a toast and no request is sent.
        if (!imageFile.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // position is not sent; it is only handed back with the result so the activity knows which
        // image slot it belongs to.
        UploadService.image(imageFile, "product")
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>?>() {
                    override fun onSucceed(t: Map<String, String>?) {
                        t?.let { activity.returnUploadImageResult(position, it) }
                    }
                })
    }

    /** 判断权限后打开相册，最多 3 张；结果以请求码 188 回到页面 */
    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        // Remaining slots: with 1 image already chosen maxNum is 3 − 1 = 2; with 3 chosen it is 0.
        val maxNum = 3 - uploadImageList.size
        RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted == true) {
                        // The flag is written only on grant; nothing here clears it on denial.
                        SpUtils.put("sp_is_album_permission_agree", true)
                        PictureSelector.create(activity)
                                .openGallery(SelectMimeType.TYPE_IMAGE)
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .setCompressEngine(ImageFileCompressEngine())
                                .setSandboxFileEngine(MeSandboxFileEngine())
                                .isPageSyncAlbumCount(true)
                                .setQueryFilterListener { false }
                                .setSelectionMode(SelectModeConfig.MULTIPLE)
                                .isDisplayCamera(true)
                                .isPreviewImage(true)
                                .setMaxSelectNum(maxNum)
                                .forResult(188)
                    } else {
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }
                }
    }

    /**
     * 新增代卖单. Opened from an agent delivery (isAgentDeliver), the screen hands RESULT_OK back
     * so the delivery list refreshes; otherwise the saved order's detail opens.
     */
    fun submitAgentOrder(body: AgentOrderBody, isAgentDeliver: Boolean) {
        // A second tap while a save is in flight returns here; onSucceed and onFailed both reset
        // the flag.
        if (mSubmitFlag) return
        mSubmitFlag = true
        AgentService.save(body)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentOrderDetail>() {
                    override fun onSucceed(t: AgentOrderDetail?) {
                        mSubmitFlag = false
                        if (isAgentDeliver) {
                            activity.setResult(Activity.RESULT_OK)
                        } else {
                            // The detail screen gets the saved order's id and false; this screen
                            // finishes in both branches.
                            AgentOrderDetailActivity.start(activity, t?.agent_sell_id, false)
                        }
                        activity.finish()
                    }

                    override fun showProgressDialog(): Context = activity

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        // super runs first so the observer's default failure handling still
                        // happens before the flag is cleared.
                        super.onFailed(e, errMsg)
                        mSubmitFlag = false
                    }
                })
    }

    /** 新增货主后继续提交 */
    fun saveAddOwner(ownerName: String, state: String) {
        // The owner is built from the name alone, with fixed state "0" and both client states "1";
        // the state argument is not sent but handed back with the saved owner so the activity can
        // continue.
        val ownerDetail = OwnerDetail()
        ownerDetail.name = ownerName
        ownerDetail.state = "0"
        ownerDetail.dynamic_client_state = "1"
        ownerDetail.client_state = "1"
        CargoManagerService.save(ownerDetail)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<OwnerDetail>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(t: OwnerDetail?) {
                        t?.let { activity.returnSaveAddOwner(state, it) }
                    }
                })
    }
}
