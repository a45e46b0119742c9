/*
 * Walks province, city and town lists from AreaService, keeping the choices as a stack in picked
 * whose size is the next level to load. A click appends the tapped item and loads the next level
 * or, at three picks, returns the result. shownLevel records which level the adapter is showing,
 * so clicks made while another level is still loading are ignored.
 */
package cn.solsarex.android.saas.sales.ui.module.area

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AreaItem
import cn.solsarex.android.saas.sales.service.AreaService
import cn.solsarex.android.saas.sales.ui.widget.AreaAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import io.reactivex.rxjava3.core.Flowable
import cn.solsarex.android.saas.sales.entity.ResponseData

/**
 * Picks a province, then a city, then a town (AreaService). The last level picked goes back as
 * AREA_ID (int) and AREA_NAME (the picked names joined); back steps up one level.
 */
class AreaSelectActivity : ToolbarActivity() {

    private val picked = ArrayList<AreaItem>()
    /**
     * Created with the activity and reused for every level; setList swaps its rows.
     */
    private val adapter = AreaAdapter(ArrayList())
    private var shownLevel = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_area_select)
        setToolbarTitle("选择地区")
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            if (shownLevel != picked.size) return@setOnItemClickListener
            picked.add(adapter.data[position])
            if (picked.size == 3) finishWithArea() else loadLevel()
        }
        loadLevel()
    }

    private fun loadLevel() {
        // Captured before the request so the reply records the level it was asked for.
        val level = picked.size
        // Size 2 loads towns for the city at index 1; the province at index 0 is used only for
        // cities.
        val request: Flowable<ResponseData<List<AreaItem>>> = when (picked.size) {
            0 -> AreaService.getProvinceList()
            1 -> AreaService.getCityList(picked[0].id.toString())
            else -> AreaService.getTownList(picked[1].id.toString())
        }
        request.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<AreaItem>>() {
                    override fun onSucceed(t: List<AreaItem>?) {
                        // A level with no entries ends the choice at the level above.
                        if (t.isNullOrEmpty() && picked.isNotEmpty()) {
                            finishWithArea()
                        } else {
                            adapter.setList(t ?: emptyList())
                            shownLevel = level
                        }
                    }
                })
    }

    private fun finishWithArea() {
        val intent = Intent()
        // The id of the deepest pick is returned; names joined with spaces give "A B C" for a
        // province A, city B and town C, and a null name adds an empty part.
        intent.putExtra("AREA_ID", picked.last().id)
        intent.putExtra("AREA_NAME", picked.joinToString(" ") { it.name ?: "" })
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        if (picked.isEmpty()) {
            super.onBackPressed()
        } else {
            // Drops the last pick and reloads that level; clicks are ignored until it arrives,
            // because shownLevel still holds the deeper level.
            picked.removeAt(picked.size - 1)
            loadLevel()
        }
    }
}
