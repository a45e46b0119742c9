/*
 * Lets the user pick one of two bill modes, stored as "0" or "1", view sample images for each, and
 * save the pick. The pending choice lives in selectModel, seeded from SalesSettingsUtils.sellMode.
 * The row click handlers change it and swap the two radio icons. The switch button calls
 * updateSystemSettings, which writes the mode locally and uploads the full system settings; on
 * success it returns RESULT_OK to the starting activity and closes.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils

class SettingSaleBillModeActivity : ToolbarActivity() {

    /**
     * Pending choice, "0" or "1"; it reaches SalesSettingsUtils only when the switch button is
     * pressed, so leaving the screen another way discards it.
     */
    private var selectModel = SalesSettingsUtils.sellMode

    companion object {
        fun start(context: Activity?) {
            val intent = Intent(context, SettingSaleBillModeActivity::class.java)
            // Started for a result so the caller can learn that a change was saved; with a null
            // context nothing is started.
            context?.startActivityForResult(intent, 4481)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_sale_bill_mode)
        initView()
    }

    private fun initView() {
        setToolbarTitle("开单模式")
        // Icon 02 marks the selected mode and 01 the unselected one; both click handlers below use
        // the same pairing.
        findViewById<ImageView>(R.id.iv_select_mode_one).setImageResource(if(selectModel == "0") R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)
        findViewById<RoundTextView>(R.id.tv_select_mode_one).visibility = if(selectModel == "0") View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.rl_mode_one).setOnClickListener {
            // Tapping the mode that is already selected does nothing, so no icons are redrawn.
            if (selectModel == "0") return@setOnClickListener
            selectModel = "0"
            findViewById<ImageView>(R.id.iv_select_mode_one).setImageResource(R.mipmap.ic_button_select_02)
            findViewById<ImageView>(R.id.iv_select_mode_two).setImageResource(R.mipmap.ic_button_select_01)
        }

        // Each image tile opens the preview at its own index in that mode's image list, which
        // previewImg builds.
        findViewById<RoundRelativeLayout>(R.id.rl_sale_bill_mode_img_one).setOnClickListener {
            previewImg(0, 0)
        }
        findViewById<RoundRelativeLayout>(R.id.rl_sale_bill_mode_img_two).setOnClickListener {
            previewImg(0, 1)
        }
        findViewById<RoundRelativeLayout>(R.id.rl_sale_bill_mode_img_three).setOnClickListener {
            previewImg(0, 2)
        }

        findViewById<ImageView>(R.id.iv_select_mode_two).setImageResource(if(selectModel == "1") R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)
        findViewById<RoundTextView>(R.id.tv_select_mode_two).visibility = if(selectModel == "1") View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.rl_mode_two).setOnClickListener {
            if (selectModel == "1") return@setOnClickListener
            selectModel = "1"
            findViewById<ImageView>(R.id.iv_select_mode_one).setImageResource(R.mipmap.ic_button_select_01)
            findViewById<ImageView>(R.id.iv_select_mode_two).setImageResource(R.mipmap.ic_button_select_02)
        }
        findViewById<RoundRelativeLayout>(R.id.rl_sale_bill_mode_img_four).setOnClickListener {
            previewImg(1, 0)
        }
        findViewById<RoundRelativeLayout>(R.id.rl_sale_bill_mode_img_five).setOnClickListener {
            previewImg(1, 1)
        }

        findViewById<RoundTextView>(R.id.tv_switch).setOnClickListener {
            updateSystemSettings()
        }
    }

    /**
     * type 0 gives the three mode-one images and any other type the two mode-two images; position
     * indexes that list, so previewImg(1, 1) shows ic_sale_bill_mode_img_five.
     */
    private fun previewImg(type: Int, position: Int) {
        val imgList = arrayListOf<Int>()
        if (type == 0) {
            imgList.add(R.mipmap.ic_sale_bill_mode_img_one)
            imgList.add(R.mipmap.ic_sale_bill_mode_img_two)
            imgList.add(R.mipmap.ic_sale_bill_mode_img_three)
        } else {
            imgList.add(R.mipmap.ic_sale_bill_mode_img_four)
            imgList.add(R.mipmap.ic_sale_bill_mode_img_five)
        }
        PhotoPreviewActivity.start(this@SettingSaleBillModeActivity, position, imgList)
    }

    private fun updateSystemSettings() {
        // The local setting is changed before the request and set back to the old mode if the
        // upload fails.
        val oldSellMode = SalesSettingsUtils.sellMode == "1"
        // selectModel "1" becomes true and anything else false, matching how oldSellMode was read
        // from sellMode.
        SalesSettingsUtils.setSellMode(selectModel=="1")
        // Uploads the whole systemSettings object, which by now already holds the new mode;
        // bindUntilDestroy ties the request to this activity's lifetime.
        SystemConfigService.updateSalesSettings(SalesSettingsUtils.systemSettings)
                .compose(ResponseTransformer.transform())
                .doOnError { SalesSettingsUtils.setSellMode(oldSellMode) }
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // Only a successful update reports RESULT_OK; on failure the activity
                        // stays open with the old mode restored.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun showProgressDialog(): Context? {
                        return this@SettingSaleBillModeActivity
                    }

                })
    }
}
