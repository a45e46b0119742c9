/*
 * Shows the marketing attributes as a single-choice list and returns the tapped one at once. ids
 * and names are parallel lists, so any insert must go into both at the same index.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

import cn.solsarex.android.common.ui.activity.ToolbarActivity

/**
 * 营销属性: pick a product's marketing attribute ("1" 热销, "2" 预售; with canClear also "none").
 * The choice returns as attrId / attrName (request code 4390).
 */
class MarketingAttrSelectActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle("营销属性")
        val ids = arrayListOf("1", "2")
        val names = arrayListOf("热销", "预售")
        // The clear entry goes first in both lists and shifts the other entries down by one, so
        // ids become "", "1", "2".
        if (intent.getBooleanExtra("canClear", false)) {
            ids.add(0, "")
            names.add(0, "无")
        }
        val listView = ListView(this)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, names)
        // A missing attrId counts as "", which is only found when canClear added the clear entry.
        // For example, attrId "2" checks index 2 with canClear and index 1 without it, and an
        // unknown id checks nothing.
        val selected = ids.indexOf(intent.getStringExtra("attrId") ?: "")
        if (selected >= 0) listView.setItemChecked(selected, true)
        listView.setOnItemClickListener { _, _, position, _ ->
            val data = Intent()
            data.putExtra("attrId", ids[position])
            // Picking the clear entry returns attrId "" with a null attrName.
            data.putExtra("attrName", if (ids[position].isEmpty()) null else names[position])
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        setContentView(listView)
    }

    companion object {
        fun start(activity: Activity, attrId: String?, canClear: Boolean) {
            val intent = Intent(activity, MarketingAttrSelectActivity::class.java)
            intent.putExtra("attrId", attrId)
            intent.putExtra("canClear", canClear)
            activity.startActivityForResult(intent, 4390)
        }
    }
}
