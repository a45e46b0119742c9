/*
 * Edits the owner-list filter criteria (owner category, owed-only switch and min/max owed amounts)
 * and returns them to the caller. start launches this screen for result with code 4168, passing
 * the caller's current search entity. The screen reads that entity from the intent; the view
 * handlers write into it, and updateView copies it back into the widgets. Picking a category goes
 * through OwnerTypeSelectActivity under request code 4130. Pressing search saves the amount fields
 * into the entity and finishes with RESULT_OK, carrying the entity under the same extra key.
 */
package cn.solsarex.android.saas.sales.ui.module.log.owner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.log.OwnerLogHomeSearchEntity
import cn.solsarex.android.saas.sales.entity.owner.OwnerType
import cn.solsarex.android.saas.sales.ui.module.cargo.OwnerTypeSelectActivity

class OwnerLogHomeFilterActivity : ToolbarActivity() {

    private var searchEntity: OwnerLogHomeSearchEntity? = null

    override fun getToolbarTitle() = "筛选"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_log_home_filter)
        initView()
    }

    private fun initView() {
        // The extra is expected to be present, since start always puts it.
        searchEntity = intent.getSerializableExtra("intent_search_entity") as OwnerLogHomeSearchEntity
        findViewById<LinearLayout>(R.id.ll_owner_category).setOnClickListener {
            val intent = Intent(this@OwnerLogHomeFilterActivity, OwnerTypeSelectActivity::class.java)
            startActivityForResult(intent, 4130)
        }

        // Checked maps to "1" and unchecked to null, the same encoding the list screen's payable
        // tab uses.
        findViewById<Switch>(R.id.sv_filter_owed).setOnCheckedChangeListener { _, checked ->
            if (checked) {
                searchEntity?.filter_owed = "1"
            } else {
                searchEntity?.filter_owed = null
            }
        }

        findViewById<Button>(R.id.btn_clear).setOnClickListener {
            // Clear swaps in a fresh entity and redraws. Nothing is returned until search is
            // pressed, so leaving with back keeps the caller's criteria unchanged.
            searchEntity = OwnerLogHomeSearchEntity()
            updateView()
        }
        findViewById<Button>(R.id.btn_search).setOnClickListener {
            // The amounts are read only here, as raw text, so empty fields give empty strings
            // rather than null.
            searchEntity?.min_owed = findViewById<EditText>(R.id.et_min_amount).text.toString()
            searchEntity?.max_owed = findViewById<EditText>(R.id.et_max_amount).text.toString()

            val intent = Intent()
            intent.putExtra("intent_search_entity", searchEntity)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        updateView()
    }

    private fun updateView() {
        findViewById<TextView>(R.id.tv_owner_category).text = searchEntity?.type_name
        // Setting isChecked fires the switch listener, which writes the same filter_owed value
        // back.
        findViewById<Switch>(R.id.sv_filter_owed).isChecked = searchEntity?.filter_owed == "1"
        findViewById<EditText>(R.id.et_min_amount).setText(searchEntity?.min_owed)
        findViewById<EditText>(R.id.et_max_amount).setText(searchEntity?.max_owed)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when(requestCode) {
            4130 -> {
                if (data != null) {
                    // type_id is what the list request sends; type_name is only displayed.
                    val type = data.getSerializableExtra("customerCategory") as OwnerType
                    searchEntity?.type_id = type.type_id
                    searchEntity?.type_name = type.name
                    // Only the category label is refreshed. Calling updateView here would
                    // overwrite amounts that were typed but not yet saved into the entity.
                    findViewById<TextView>(R.id.tv_owner_category).text = searchEntity?.type_name
                }
            }
        }
    }

    companion object {
        /**
         * The context must be an Activity, so that result code 4168 reaches that activity's
         * onActivityResult.
         */
        fun start(context: Context, search: OwnerLogHomeSearchEntity) {
            val intent = Intent(context, OwnerLogHomeFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            (context as Activity).startActivityForResult(intent, 4168)
        }
    }
}
