/*
 * Lets the user pick a price level as a filter and hands it back to the calling screen. The caller
 * launches it through star with a StoreDealCustomSearchEntity, which onCreate reads into
 * searchEntity. The reset button, the price-level dialog and the save button all work on that
 * shared entity. Tapping the level row fetches price levels from StoreService and then shows or
 * refreshes a StoreAdjustPriceLevelDialog. Save returns the entity with RESULT_OK, while the close
 * icon finishes without a result.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreDealCustomSearchEntity
import cn.solsarex.android.saas.sales.entity.StorePriceLevelEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreAdjustPriceLevelDialog
import kotlinx.android.synthetic.main.activity_store_deal_custom_filter.*

class StoreDealCustomFilterActivity : ToolbarActivity() {

    companion object {
        /**
         * Key under which the edited entity is returned; the caller reads it in onActivityResult
         * for REQUEST_CODE.
         */
        var Result_searchEntity = "searchEntity"
        var REQUEST_CODE = 0x1229
        fun star(context: Activity, searchEntity: StoreDealCustomSearchEntity) {
            val intent = Intent(context, StoreDealCustomFilterActivity::class.java)
            // This key must match the one onCreate reads, or the cast there fails.
            intent.putExtra("searchEntity", searchEntity)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_deal_custom_filter)
        // The cast throws if the activity was started without this extra, so launching through
        // star is required.
        searchEntity = intent.getSerializableExtra("searchEntity") as StoreDealCustomSearchEntity
        initView()
    }

    private fun initToolbar() {
        val layout = layoutInflater.inflate(R.layout.layout_toolbar_common3, null)
        // Finishing here sets no result, so the caller gets RESULT_CANCELED and keeps its previous
        // criteria.
        layout.findViewById<ImageView>(R.id.tv_right).setOnClickListener {
            finish()
        }
        layout.findViewById<TextView>(R.id.tv_title).text = "筛选"

        setToolbarContainer(layout)
    }

    // Working copy of the criteria: onCreate and reset replace it, and the dialog's confirm
    // callback changes it in place.
    var searchEntity = StoreDealCustomSearchEntity()
    fun initView() {
        initToolbar()
        ll_level.setOnClickListener {
            getPriceLevelList()
        }
        tv_reset.setOnClickListener {
            // Reset swaps in a fresh object, so a later save returns an entity with only default
            // values.
            searchEntity = StoreDealCustomSearchEntity()
            updateView()
        }
        tv_save.setOnClickListener {
            val intent = Intent()
            intent.putExtra(Result_searchEntity, searchEntity)
            setResult(RESULT_OK, intent)
            finish()
        }
        updateView()
    }

    fun updateView() {
        // The stored name shows only when an id is set; with level_id null the label is empty even
        // if level_id_text still holds a name.
        if (searchEntity.level_id.isNullOrEmpty()) {
            tv_level.text = ""
        } else {
            tv_level.text = searchEntity.level_id_text
        }
    }

    var priceLevelDialog: StoreAdjustPriceLevelDialog? = null
    var priceLevelList = ArrayList<StorePriceLevelEntity>()
    // Every tap sends a new request, and the result is cached in priceLevelList for the confirm
    // callback's name lookup.
    fun getPriceLevelList() {
        StoreService.getPriceLevelList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<StorePriceLevelEntity>>() {
                    override fun onSucceed(t: ArrayList<StorePriceLevelEntity>?) {
                        t?.let {
                            priceLevelList.clear()
                            priceLevelList.addAll(it)
                            // If the dialog from an earlier tap is still visible, its list is
                            // refreshed instead of opening a second dialog.
                            if (priceLevelDialog != null && priceLevelDialog!!.isAdded && priceLevelDialog!!.isVisible) {
                                priceLevelDialog?.updateLevelList(it)
                                return
                            }
                            // The current level_id is passed so the dialog can start with that
                            // level chosen.
                            priceLevelDialog = StoreAdjustPriceLevelDialog.newInstance(it, null, searchEntity.level_id, true)
                            priceLevelDialog?.setOnClickListener(object : StoreAdjustPriceLevelDialog.OnClickListener {
                                override fun onConfirm(id: String?) {
                                    priceLevelDialog?.dismiss()
                                    // Finds the confirmed id in the cached list to get its name;
                                    // an id that is not in the list leaves searchEntity unchanged.
                                    for (level in priceLevelList) {
                                        if (level.id == id) {
                                            searchEntity.level_id = id
                                            searchEntity.level_id_text = level.name
                                            updateView()
                                            break
                                        }
                                    }
                                }

                                override fun add() {}
                            })
                            priceLevelDialog?.show(supportFragmentManager, "price")
                        }
                    }

                    override fun showProgressDialog(): Context {
                        return this@StoreDealCustomFilterActivity
                    }
                })
    }
}
