/*
 * Edits an owner-list filter and hands it back to the caller. The caller passes an OwnerSearch in
 * the "search" extra, and the screen keeps it in `search`. The user can pick an owner type on a
 * child screen (request 0x1020) and flip a state switch. The search button writes the switch into
 * `search` and returns it as a RESULT_OK result under the same "search" key. `updateView` copies
 * `search` into the views, so it must run again whenever `search` is replaced.
 */
package cn.solsarex.android.saas.sales.ui.module.cargo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OwnerSearch
import cn.solsarex.android.saas.sales.entity.owner.OwnerType

class OwnerListFilterActivity : ToolbarActivity() {

    private var search = OwnerSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_list_filter)

        setToolbarTitle("筛选")

        // The caller must supply the "search" extra; if it is missing, the null result fails the
        // cast and creation throws.
        search = intent.getSerializableExtra("search") as OwnerSearch

        // Opens the type picker; its answer arrives in onActivityResult under request code 0x1020.
        findViewById<LinearLayout>(R.id.vg_owner_type).setOnClickListener {
            val intent = Intent(activity, OwnerTypeSelectActivity::class.java)
            startActivityForResult(intent, 0x1020)
        }
        findViewById<AppCompatButton>(R.id.btn_clear).setOnClickListener {
            // Clearing only resets the local copy and the views; the caller sees nothing until
            // search is pressed.
            search = OwnerSearch()
            updateView()
        }
        findViewById<AppCompatButton>(R.id.btn_search).setOnClickListener {
            val intent = Intent()
            search.run {
                // Switch on means no state filter (null); switch off sends state "0". `updateView`
                // mirrors this, since both null and any value other than "0" show the switch as
                // on.
                state = if (findViewById<Switch>(R.id.sv_state).isChecked)
                    null
                else
                    "0"
            }
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        updateView()
    }

    private fun updateView() {
        findViewById<TextView>(R.id.tv_owner_type).run {
            text = search.typeName
        }
        findViewById<Switch>(R.id.sv_state).run {
            isChecked = search.state != "0"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // A non-null data Intent is the only condition checked before reading the picked type.
            requestCode == 0x1020 && data != null -> {
                // The picker must return an OwnerType under "customerCategory"; both its id and
                // name are kept so `updateView` can redisplay the name.
                val item = data.getSerializableExtra("customerCategory") as OwnerType
                findViewById<TextView>(R.id.tv_owner_type).run {
                    text = item.name
                    search.run {
                        typeId = item.type_id
                        typeName = item.name
                    }
                }
            }
        }
    }

    companion object {

        /**
         * The context must be an Activity because of the cast; the result returns to that
         * Activity's onActivityResult with request code 0x1133.
         */
        fun start(context: Context, search: OwnerSearch) {
            val intent = Intent(context, OwnerListFilterActivity::class.java)
            intent.putExtra("search", search)
            (context as Activity).startActivityForResult(intent, 0x1133)
        }

    }

}
