/*
 * Shows one store price-difference record, picked by the diff_id passed in the launch intent, and
 * lets the user preview its images and revoke it. star starts the screen with that id, onCreate
 * reads it and wires the toolbar, image clicks and cancel button through initView, and onResume
 * calls onLoad to fetch the record and fill every view. Revoking goes through a confirm dialog,
 * calls StoreService.cancelDiff and then runs onLoad again so the screen shows the new state. Both
 * requests pass through ResponseTransformer and bindUntilDestroy before HttpObserver handles the
 * result.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreDiffDetailResult
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.StoreDiffDetailProductAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import org.jetbrains.anko.find

class StoreDiffDetailActivity : ToolbarActivity() {

    /**
     * Stays an empty string when the intent carries no id, and that empty value is still sent to
     * both requests.
     */
    var diff_id = ""

    var imageList: ArrayList<UploadImageEntity> = arrayListOf()
    /**
     * Built once with the same imageList object that onLoad clears and refills in place, so later
     * loads only need notifyDataSetChanged rather than a new adapter.
     */
    var imgAdapter = UploadImageCommonAdapter(imageList, true)

    companion object {

        // diff_id may be null here; onCreate then falls back to an empty string.
        fun star(context: Context, diff_id: String?) {
            val intent = Intent(context, StoreDiffDetailActivity::class.java)
            intent.putExtra("diff_id", diff_id)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_diff_detail)

        diff_id = intent?.getStringExtra("diff_id") ?: ""
        // No load happens here because onResume always follows onCreate and calls onLoad.
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so the detail is fresh again after returning from the order
        // detail screen or the image preview.
        onLoad()
    }

    fun initToolBarView() {
        val mToolbar: View = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        mToolbar.setBackgroundColor(Color.parseColor("#F3F4F6"))
        mToolbar.find<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        mToolbar.find<TextView>(R.id.tv_title).text = "差价详情"
        setToolbarContainer(mToolbar)
    }

    fun initView() {
        initToolBarView()
        // Builds a preview list only from images with a non-empty path, so it can be shorter than
        // imageList. For example, with three images of which one has an empty path, the list has
        // two entries and a tap at position 2 opens nothing.
        imgAdapter.setOnItemClickListener { _, _, position ->
            val list = arrayListOf<LocalMedia>()
            imageList.forEach {
                if (!it.path.isNullOrEmpty()) {
                    val media = LocalMedia()
                    media.path = it.path
                    list.add(media)
                }
            }
            if (position < list.size) {
                PictureSelector.create(this@StoreDiffDetailActivity)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, list)
            }
        }
        // The button sits in ll_bottom, which onLoad shows only when can_revoke is "1".
        find<RoundTextView>(R.id.tv_cancel).setOnClickListener {
            val dialog = CommonConfirmDialog.newInstance("", "是否撤销差价？")
            dialog.show(supportFragmentManager, "common")
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                    // The dialog is dismissed before the request starts. A successful cancel
                    // reloads the detail so the status and the bottom bar reflect the revoked
                    // record.
                    StoreService.cancelDiff(diff_id = diff_id)
                        .compose(ResponseTransformer.transform())
                        .compose(bindUntilDestroy())
                        .subscribe(object : HttpObserver<Any>() {
                            override fun onSucceed(info: Any?) {
                                onLoad()
                            }
                        })
                }
            })
        }
    }

    fun onLoad() {
        StoreService.getDiffDetail(diff_id = diff_id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreDiffDetailResult>() {
                @SuppressLint("SetTextI18n")
                override fun onSucceed(info: StoreDiffDetailResult?) {

                    // A null result leaves every view as it was.
                    info?.apply {
                        find<TextView>(R.id.tv_status).text = info.info?.state_text
                        // A fresh product adapter is set on each load, replacing the previous one.
                        find<RecyclerView>(R.id.rv_product).apply {
                            layoutManager = LinearLayoutManager(this@StoreDiffDetailActivity)
                            adapter = StoreDiffDetailProductAdapter(productList?.toMutableList())
                        }
                        // Shows the weight difference with the unit from UnitUtils, and the amount
                        // goes in the separate tv_total_amount view.
                        find<TextView>(R.id.tv_total_count).text = "合计重量差: ${NumberUtils.toStringDecimal(this.info?.total_diff_weight)}${UnitUtils.getWeightUnit()}，差价:"
                        // Passes the trailing currency character as the tag and 13f as the size,
                        // so the span applies to that character within the formatted amount.
                        SpanUtil.setTextSizeSpanContainTag(
                            this@StoreDiffDetailActivity, find(R.id.tv_total_amount),
                            "${NumberUtils.toStringDecimal(this.info?.total_diff_amount).formatMoneyText(false, 0f, false)}元", "元", 13f
                        )

                        find<TextView>(R.id.tv_customer_name).text = this.info?.custom_name
                        find<TextView>(R.id.tv_tdate).text = this.info?.tdate
                        // An empty or null note is shown as "-".
                        find<TextView>(R.id.tv_note).text = if (info.info?.note.isNullOrEmpty()) "-" else info.info?.note

                        // Hides the image row when images is null or empty, and in that case
                        // imageList keeps whatever an earlier load put in it.
                        if (info.info?.images == null || info.info?.images!!.isEmpty()) {
                            find<RecyclerView>(R.id.rv_img).visibility = View.GONE
                        } else {
                            find<RecyclerView>(R.id.rv_img).visibility = View.VISIBLE

                            find<RecyclerView>(R.id.rv_img).layoutManager = LinearLayoutManager(this@StoreDiffDetailActivity, LinearLayoutManager.HORIZONTAL, false)
                            // Clearing first stops repeated loads from appending duplicates.
                            imageList.clear()
                            for (item in info.info?.images ?: arrayListOf()) {
                                // The path is copied from url because the preview click reads
                                // path, and localPath is cleared so only the remote address is
                                // used.
                                item.path = item.url
                                item.localPath = ""
                                imageList.add(item)
                            }
                            // Set on every load so the list is read-only here, even though the
                            // adapter was constructed with true.
                            imgAdapter.isEdit = false
                            find<RecyclerView>(R.id.rv_img).adapter = imgAdapter
                            imgAdapter.notifyDataSetChanged()
                        }

                        find<TextView>(R.id.tv_create_time).text = info.info?.create_time
                        // Only a pay_type of exactly "3" gets the first label, and any other
                        // value, including null, gets the second.
                        find<TextView>(R.id.tv_pay_type).text = if (info.info?.pay_type == "3") "现场支付" else "在线支付"
                        // A pay_time of "0" is treated the same as a missing one and hides the
                        // whole row.
                        if (info.info?.pay_time.isNullOrEmpty() || info.info?.pay_time == "0") {
                            find<RelativeLayout>(R.id.rl_pay_time).visibility = View.GONE
                        } else {
                            find<RelativeLayout>(R.id.rl_pay_time).visibility = View.VISIBLE
                            find<TextView>(R.id.tv_pay_time).text = info.info?.pay_time
                        }

                        find<TextView>(R.id.tv_origin_order_no).text = info.info?.order_no
                        // The listener captures the order_id from this result and opens the
                        // original order's detail screen.
                        find<TextView>(R.id.tv_origin_order_no).setOnClickListener {
                            StoreOrderDetailActivity.star(this@StoreDiffDetailActivity, info.info?.order_id ?: throw NullPointerException())
                        }
                        find<TextView>(R.id.tv_order_no).text = info.info?.order_sn

                        // Any can_revoke value other than "1", including null, hides the bottom
                        // bar with the cancel button.
                        if (info.info?.can_revoke == "1") find<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                        else find<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
                    }
                }

                // Returns this activity as the Context that HttpObserver asks for when showing its
                // progress dialog.
                override fun showProgressDialog(): Context = this@StoreDiffDetailActivity
            })
    }
}
