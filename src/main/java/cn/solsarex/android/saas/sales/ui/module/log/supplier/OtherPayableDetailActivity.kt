/*
 * Shows one other-payable or other-receivable record, fetched by id, and lets the user void it.
 * onCreate reads the type and id from the intent, sets up the image grid and its click handlers,
 * then calls getPayOrderDetail, which fills the labels and the image list from the response.
 * Voiding goes through a confirmation dialog to revokeOtherPayment, which reloads the detail on
 * success so the view shows the voided state. uploadImageList is shared by the adapter, the grid
 * click handlers and the loader.
 */
package cn.solsarex.android.saas.sales.ui.module.log.supplier

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OtherPayableDetailEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_other_payable_detail.*

class OtherPayableDetailActivity : ToolbarActivity() {

    // Every branch below tests type == 0, so any other value is handled as the receivable case.
    private var type = 0//0：其他应付详情，1：其他应收详情
    private var otherPaymentId: String? = null
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    // The adapter holds this same list instance, so it is changed in place with clear, add and
    // removeAt, never reassigned.
    private var uploadImageList = ArrayList<UploadImageEntity>()
    private var selectImage = ArrayList<LocalMedia>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_payable_detail)
        // A missing extra gives 0, so the screen opens as the payable case.
        type = intent.getIntExtra("type", 0)
        // May be null if the extra is missing; it is passed unchanged to both the detail and the
        // void requests.
        otherPaymentId = intent.getStringExtra("object_id")
        setToolbarTitle(if (type == 0) "其他应付详情" else "其他应收详情")
        btn_revoke.setOnClickListener { showRevokeDialog() }

        rv_pic.layoutManager = GridLayoutManager(this, 3)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rv_pic.adapter = uploadImageAdapter
        // Only taps on these two child views reach the child click listener; other taps on an item
        // go to the item click listener.
        uploadImageAdapter?.addChildClickViewIds(R.id.delete_image, R.id.plus_image)
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.plus_image -> UploadImageUtils.showPermissionDialog(this@OtherPayableDetailActivity, uploadImageList)//选择图片
                R.id.delete_image -> {//删除图片
                    uploadImageList.removeAt(position)
                    uploadImageAdapter?.notifyDataSetChanged()
                }
            }
        }
        // The grid position is mapped to an index in a list that keeps only entries with a
        // non-empty path; for paths [a, "", b], a tap on position 2 gives previewList [a, b] and
        // previewIndex 1.
        uploadImageAdapter?.setOnItemClickListener { _, _, position -> //图片预览
            val previewList = ArrayList<LocalMedia>()
            var previewIndex = -1
            for ((index, imageEntity) in uploadImageList.withIndex()) {
                if (!TextUtils.isEmpty(imageEntity.path)) {
                    val media = LocalMedia()
                    media.path = imageEntity.path
                    // The size is read before the add, so it equals the index this media will take
                    // in previewList.
                    if (index == position) previewIndex = previewList.size
                    previewList.add(media)
                }
            }
            // Entries with an empty path are left out of previewList, so it can be shorter than
            // the grid. A tap on an entry that is not in previewList opens nothing.
            if (previewIndex >= 0) {
                PictureSelector.create(this@OtherPayableDetailActivity)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(previewIndex, false, previewList)
            }
        }

        // Called after the adapter and its listeners are set up, so the response can fill the grid
        // straight away.
        getPayOrderDetail()
    }

    private fun getPayOrderDetail() {
        LogService.getOtherPaymentDetail(otherPaymentId)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<OtherPayableDetailEntity>() {
                    override fun showProgressDialog(): Context {
                        return this@OtherPayableDetailActivity
                    }

                    override fun onSucceed(t: OtherPayableDetailEntity?) {
                        // A null result leaves every view as it was.
                        if (t != null) {
                            // For payables, deal_type "3" gives the 货主 label and any other value
                            // gives 供应商; receivables always get 客户.
                            tv_deal_user_name_label.text = if (type == 0) {
                                if (t.deal_type == "3") "货主" else "供应商"
                            } else "客户"
                            tv_order_no.text = t.order_no
                            tv_deal_user_name.text = t.deal_user_name
                            tv_amount.text = "¥ " + t.amount
                            tv_create_user_name.text = t.create_user_name
                            tv_date.text = t.tdate
                            tv_shop_name.text = t.shop_name
                            tv_note.text = t.note
                            // A voided record loses its void button and shows the voided icon
                            // instead.
                            btn_revoke.visibility = if (t.state == "7") View.GONE else View.VISIBLE//state为7时已作废
                            iv_revoke.visibility = if (t.state == "7") View.VISIBLE else View.GONE

                            // Cleared first so that the reload after voiding does not append the
                            // images a second time.
                            uploadImageList.clear()
                            // State "3" keeps the grid visible even with no images; for example,
                            // images null with state "3" shows an empty, editable grid and the
                            // tips text.
                            if ((t.images == null || t.images!!.isEmpty()) && t.state != "3") {//无图片且state不为3时隐藏图片区域
                                rv_pic.visibility = View.GONE
                                tv_pic_tips.visibility = View.GONE
                            } else {
                                rv_pic.visibility = View.VISIBLE
                                if (t.images != null) {
                                    for (image in t.images!!) {
                                        // The server url is copied into path because the preview
                                        // only reads path, and localPath is emptied.
                                        image.path = image.url
                                        image.localPath = ""
                                        uploadImageList.add(image)
                                    }
                                }
                                // Images can be edited only in state "3"; in any other state the
                                // grid is read-only.
                                uploadImageAdapter?.isEdit = t.state == "3"//state为3时可编辑图片
                                uploadImageAdapter?.notifyDataSetChanged()
                                tv_pic_tips.visibility = if (t.state == "3") View.VISIBLE else View.GONE
                            }

                        }
                    }

                })
    }

    private fun showRevokeDialog() {
        val msg = if (type == 0) "确定作废该其他应付单?" else "确定作废该其他应收单?"
        MaterialDialog.Builder(this)
                .title("温馨提示")
                .content(msg)
                .negativeText("取消")
                .positiveText("确定").onPositive { _, _ -> revokeOtherPayment() }
                .build().show()
    }

    // The type picks the endpoint; both calls are handled as untyped results, because only success
    // matters here.
    private fun revokeOtherPayment() {
        (if (type == 0) LogService.revokeOtherPayment(otherPaymentId) else LogService.revokeOtherReceivable(otherPaymentId))
                .compose(ResponseTransformer.transform<Any>())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context {
                        return this@OtherPayableDetailActivity
                    }

                    override fun onSucceed(t: Any?) {
                        // Reloads the detail so the new state, for example "7", updates the void
                        // button and the voided icon.
                        getPayOrderDetail()
                    }

                })
    }


    companion object {
        /**
         * @param type 0：其他应付详情，1：其他应收详情
         */
        fun start(context: Context, type: Int, other_payment_id: String?) {
            // The extra keys "type" and "object_id" must match the keys that onCreate reads.
            val intent = Intent(context, OtherPayableDetailActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("object_id", other_payment_id)
            context.startActivity(intent)
        }
    }
}
