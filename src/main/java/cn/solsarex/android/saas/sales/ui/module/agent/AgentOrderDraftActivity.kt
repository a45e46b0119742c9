/*
 * Turns the agent order detail screen into an editable draft. It enables the cabinet switch and
 * commission field, shows the delete, draft and publish buttons listed in the detail's actions,
 * and stamps the request body with this draft's id. Images picked in onActivityResult start a
 * one-at-a-time upload chain in uploadImageData, where each success adds an entry to
 * uploadImageList and starts the next index. A generation counter makes callbacks from an older
 * selection do nothing. Deleting asks for confirmation first and closes the screen once the server
 * call succeeds.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.AgentOrderBody
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.service.UploadService

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_agent_order.*

import java.io.File

class AgentOrderDraftActivity : AgentOrderDetailActivity() {
    companion object {
        /**
         * Opens this screen with the draft id stored under the "id" extra.
         */
        fun start(activity: Activity, id: String) {
            Intent(activity, AgentOrderDraftActivity::class.java).apply {
                putExtra("id", id)
                activity.startActivity(this)
            }
        }
    }

    override fun isOpenResumeLoad() = false
    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)
        // Switches the cabinet toggle and commission field to editable after the parent's setup
        // has run.
        sv_cabinet.isEnabled = true
        et_commission.isEnabled = true

        et_commission.hint = "请输入佣金金额"
        // Toggling the cabinet switch shows or hides the cabinet commission row and passes the new
        // mode to the goods adapter, whose full rebind redraws every goods row.
        sv_cabinet.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                ll_cabinet_commission.visibility = View.VISIBLE
            } else {
                ll_cabinet_commission.visibility = View.GONE
            }
            goodsAdapter.setCabinet(isChecked)
            goodsAdapter.notifyDataSetChanged()
        }

        btn_delete.setOnClickListener({ showDeleteDialog() })
    }

    /**
     * Left empty without calling super, so the parent's initDetail does not run for drafts.
     */
    override fun initDetail() {

    }

    /**
     * Counts successful uploads in the current batch and also serves as the index of the next
     * image to upload.
     */
    var uploadSuccessNum: Int = 0
    /**
     * Incremented for each new image selection; every upload captures the value at its start so
     * that results from an older batch are ignored.
     */
    private var uploadGeneration: Int = 0
    override fun updateView(detail: AgentOrderDetail) {
        super.updateView(detail)
        // Each known action string reveals its button, unknown strings are ignored, and a null
        // list leaves the buttons unchanged.
        if (detail.actions != null) {
            // 配置显示操作按钮
            for (btn in detail.actions!!) {
                when (btn) {
                    "DELETE" -> btn_delete.visibility = View.VISIBLE
                    "DRAFT" -> btn_draft.visibility = View.VISIBLE
                    "PUBLISH" -> btn_submit.visibility = View.VISIBLE
                }
            }
        }

        // Runs after super.updateView so the image list is editable once the detail is shown.
        uploadImageAdapter!!.isEdit = true // 可编辑图片
        uploadImageAdapter!!.notifyDataSetChanged()
    }


    /** 展示删除提示框  */
    private fun showDeleteDialog() {
        MaterialDialog.Builder(this)
            .title("提醒")
            .content("是否删除代卖到货单")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { dialog, which -> requestDelete() }
            .show()
    }

    /** 删除代卖到货单  */
    private fun requestDelete() {
        // On success the screen finishes; bindUntilDestroy ends the subscription if the activity
        // is destroyed first.
        AgentService.deleteAgentOrder(id)
            .compose(ResponseTransformer.transform<Any>())
            .compose(this.bindUntilDestroy<Any>())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(result: Any?) {
                    finish()
                }

                override fun showProgressDialog() = activity
            })
    }



    /**
     * Reuses the parent's body and adds this draft's id as agent_sell_id.
     */
    override fun buildBody(): AgentOrderBody {
        var body = super.buildBody()
        body.agent_sell_id = id

        return body
    }

    /**
     * Uploads the image at position and chains to the next one on success. With three picked
     * images, index 0 succeeding sets uploadSuccessNum to 1, and 3 > 1 starts index 1. After the
     * third success, 3 > 3 is false and the chain stops. A missing file shows a toast and returns,
     * so no later image is uploaded.
     */
    private fun uploadImageData(position: Int) {
        val generation = uploadGeneration
        var file: File = File(getImagePath(position))
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }

        UploadService.image(file, "product")
            .compose(ResponseTransformer.transform())
            .compose(this.bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>>() {
                override fun onBefore() {
                    super.onBefore()
                    ToastUtils.showShort("正在上传...")
                }

                override fun onSucceed(result: Map<String, String>?) {
                    // A stale callback returns before touching the counter or the list.
                    if (generation != uploadGeneration) return
                    uploadSuccessNum++
                    ToastUtils.showShort("上传成功")
                    var uploadImageEntity = UploadImageEntity()
                    uploadImageEntity.path = result!!["url"]
                    uploadImageEntity.localPath = getImagePrimaryPath(position)
                    uploadImageEntity.url = result["url"]
                    uploadImageEntity.filename = result["filename"] ?: ""
                    uploadImageList.add(uploadImageEntity)
                    uploadImageAdapter!!.notifyDataSetChanged()
                    // 逐张上传，直到所选图片全部上传完
                    if (selectImage.size > uploadSuccessNum){
                        uploadImageData(uploadSuccessNum)
                    }

                }

                // A failure removes the failed entry from selectImage and does not start the next
                // upload.
                override fun onFailed(t: Throwable?, errMsg: String?) {
                    if (generation != uploadGeneration) return
                    ToastUtils.showShort("上传失败")
                    if (selectImage!!.isNotEmpty() && selectImage.size > 0 && selectImage.size - 1 >= position) {
                        selectImage!!.removeAt(position)
                    }
                }
            })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request codes cover the warehouse picker (4097), the owner picker (4132), the goods
        // list (4116) and the image selector (188).
        when (requestCode) {
            4097 -> if (data != null) {
                val newWarehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                if (warehouse?.warehouse_id != newWarehouse.warehouse_id) {
                    warehouse = newWarehouse
                    tv_warehouse.text = newWarehouse.name
                    if (javaClass.name == AgentOrderActivity::class.java.name) {
                        goodsList!!.clear()
                        goodsAdapter!!.notifyDataSetChanged()
                    }

                }
                // Runs even when the same warehouse is picked again.
                initGoodsView()
            }
            4132 -> if (data != null) {
                owner = data.getSerializableExtra("owner") as Owner
                tv_owner.text = owner?.name
            }
            4116 -> if (data != null) {
                val newGoodsList = data.getSerializableExtra("goodsList") as ArrayList<GoodsItem>
                goodsList!!.clear()
                goodsList!!.addAll(newGoodsList)
                goodsAdapter!!.notifyDataSetChanged()
                initGoodsView()
            }
            188 -> {
                // Only a non-empty selection replaces selectImage; an empty one leaves the images
                // and uploads untouched.
                val selectList =PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
               if (selectList.isNotEmpty() && selectList.size >0){
                   selectImage.clear()
                   selectImage.addAll(selectList)

                   // 移除本地选择的旧图片，保留已有的网络图片
                   val it = uploadImageList.iterator()
                   while (it.hasNext()) {
                       // Entries with a localPath came from an earlier local pick and are removed;
                       // server images have no localPath and stay.
                       if (!TextUtils.isEmpty(it.next().localPath)) {
                           it.remove()
                       }
                   }
                   uploadImageAdapter!!.notifyDataSetChanged()
                   // The generation is bumped before the counter is reset and the chain restarts
                   // at index 0, so late callbacks from the previous batch cannot advance the new
                   // one.
                   uploadGeneration++
                   uploadSuccessNum = 0
                   uploadImageData(uploadSuccessNum)

                }
            }
        }
    }

}
