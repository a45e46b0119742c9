/*
 * Edits an AgentSearchEntity received in the "search" extra and hands it back to the caller as the
 * activity result. The type is chosen by starting CategoryListActivity for a result, and
 * onActivityResult copies the chosen category's type_id and name into the entity. The enable
 * switch maps to state "1" when checked and "2" otherwise, and that value is written only when the
 * search button is pressed.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentSearchEntity
import cn.solsarex.android.saas.sales.entity.CustomerCategory

class AgentListSearchActivity : ToolbarActivity() {

    private val REQUEST_CODE_CATEGORY = 101
    private var mSearchEntity = AgentSearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_list_search)

        // The caller must supply an AgentSearchEntity under "search"; otherwise this cast throws
        // and the screen cannot open.
        mSearchEntity = intent.getSerializableExtra("search") as AgentSearchEntity
        setToolbarTitle("筛选")

        // The type label is filled only when a type id is already set, so an empty filter leaves
        // the layout's default text.
        if (!mSearchEntity.type_id.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_type).text = mSearchEntity.type_name
        }

        // The switch starts on only for state "1"; any other state, including null, shows it off.
        findViewById<Switch>(R.id.sv_enable).isChecked = mSearchEntity.state == "1"

        findViewById<LinearLayout>(R.id.vg_type).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val intentCategory = Intent(this@AgentListSearchActivity, CategoryListActivity::class.java)
                startActivityForResult(intentCategory, REQUEST_CODE_CATEGORY)

            }
        })


        findViewById<AppCompatButton>(R.id.btn_clear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                mSearchEntity.type_id = null
                mSearchEntity.type_name = null
                mSearchEntity.state == "2"
                // Turning the switch off here matters because the search button reads the state
                // from the switch, not from the entity.
                findViewById<Switch>(R.id.sv_enable).isChecked = false
                findViewById<TextView>(R.id.tv_type).text = ""

            }
        })



        findViewById<AppCompatButton>(R.id.btn_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intentSearch = Intent()
                // State is taken from the switch at submit time, so toggles or a clear made on
                // this screen take effect only through this line.
                mSearchEntity.state = if (findViewById<Switch>(R.id.sv_enable).isChecked) "1" else "2"
                intentSearch.putExtra("search", mSearchEntity)
                setResult(RESULT_OK, intentSearch)
                finish()
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results fall through and leave the entity and labels unchanged.
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    REQUEST_CODE_CATEGORY -> {
                        // On RESULT_OK the picker is expected to return a CustomerCategory under
                        // "category"; the non-null cast throws if it is absent.
                        val category = data?.getSerializableExtra("category") as CustomerCategory
                        findViewById<TextView>(R.id.tv_type).text = category.name
                        mSearchEntity.type_id = category.type_id
                        mSearchEntity.type_name = category.name
                    }
                }

            }

            else -> Unit
        }

    }

}
