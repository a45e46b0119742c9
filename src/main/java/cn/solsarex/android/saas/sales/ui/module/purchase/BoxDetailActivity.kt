/*
 * Shows a read-only list of plastic box detail entries that the caller passes under
 * Constant.INTENT_OBJECT, using BoxDetailAdapter from the widget package. The screen is opened
 * with startActivity, so it returns no result. The toolbar title comes from the
 * onCreateToolbarTitle override.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBoxDetailEntity
import cn.solsarex.android.saas.sales.ui.widget.BoxDetailAdapter
import cn.solsarex.android.saas.sales.util.Constant

import kotlinx.android.synthetic.main.activity_box_detail.*

class BoxDetailActivity : ToolbarActivity() {

    companion object {
        fun start(context: Activity, plasticBoxList: ArrayList<PlasticBoxDetailEntity>) {
            val intent = Intent(context, BoxDetailActivity::class.java)
            intent.putExtra(Constant.INTENT_OBJECT, plasticBoxList)
            context.startActivity(intent)
        }
    }

    override fun onCreateToolbarTitle(): CharSequence? {
        return "胶筐明细"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box_detail)
        initView()
    }

    private fun initView() {
        // The unchecked cast gives null when the extra is missing, and that null is passed
        // straight to the adapter.
        val giftList = intent.getSerializableExtra(Constant.INTENT_OBJECT) as ArrayList<PlasticBoxDetailEntity>?
        rcy_box_detail.layoutManager = LinearLayoutManager(this)
        val giftAdapter = BoxDetailAdapter(giftList)
        rcy_box_detail.adapter = giftAdapter
    }
}
