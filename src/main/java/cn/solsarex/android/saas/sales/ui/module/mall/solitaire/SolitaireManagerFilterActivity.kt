/*
 * Screen for editing a begin and end date filter that the caller passes in by intent. start
 * launches it for a result, and initView reads the passed entity before updateView copies its
 * dates into the two labels. Each date picker writes the chosen date to both its label and the
 * entity, so they stay matched. Clear swaps in a new entity, and confirm returns the current
 * entity as the result.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.solitaire

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SolitaireManagerFilterEntity
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import kotlinx.android.synthetic.main.activity_solitaire_manager_filter.*

import java.io.Serializable

class SolitaireManagerFilterActivity : ToolbarActivity() {

    private var search: SolitaireManagerFilterEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_solitaire_manager_filter)

        initView()
    }

    private fun initView() {
        setToolbarTitle("筛选")

        // Expects the entity that start puts under this key.
        search = intent.getSerializableExtra("intent_search_entity") as SolitaireManagerFilterEntity

        updateView()

        vg_begin_date.setOnClickListener {
            // The current label text is passed as the picker's starting date.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_begin_date.text = date
                    search?.beginDate = date
                }
            }, tv_begin_date.text.toString())
        }

        vg_end_date.setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_end_date.text = date
                    search?.endDate = date
                }
            }, tv_end_date.text.toString())
        }

        tv_clear.setOnClickListener {
            // Only the screen changes here. The caller sees the cleared entity only if confirm is
            // pressed afterwards.
            search = SolitaireManagerFilterEntity()
            updateView()
        }

        tv_confirm.setOnClickListener {
            val intent = Intent()
            // Leaving any other way sets no result, so the caller gets Activity.RESULT_CANCELED
            // and keeps its old filter.
            intent.putExtra("intent_search_entity", search as Serializable?)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun updateView() {
        tv_begin_date.text = search?.beginDate
        tv_end_date.text = search?.endDate
    }

    companion object {

        fun start(activity: Activity, search: SolitaireManagerFilterEntity) {
            val intent = Intent(activity, SolitaireManagerFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search as Serializable)
            // The caller must handle request code 4403 in onActivityResult to read the edited
            // entity back.
            activity.startActivityForResult(intent, 4403)
        }
    }
}
