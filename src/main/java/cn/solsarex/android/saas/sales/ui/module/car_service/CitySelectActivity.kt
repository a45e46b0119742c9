/*
 * Builds a flat list of header rows and city rows for CitySelectAdapter from
 * CarApi.getCityListNew. The RecyclerView is created in code and is the whole content of the page.
 * rows is shared by the adapter and the click handler, so an adapter position indexes rows
 * directly. A tap on a city row returns that city and finishes the page.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.CarApi
import cn.solsarex.android.saas.sales.entity.CitySelectEntity
import cn.solsarex.android.saas.sales.entity.CitySelectMultiEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.ui.widget.CitySelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils

/**
 * 选择城市: the cities the freight service covers, hot ones first, then by initial letter. The
 * choice returns as cityId / cityName (request code 4453).
 */
class CitySelectActivity : ToolbarActivity() {

    /**
     * The backing list the adapter was built with. It is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private val rows = ArrayList<CitySelectMultiEntity>()
    private val adapter = CitySelectAdapter(rows)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle("选择城市")
        val recyclerView = RecyclerView(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        setContentView(recyclerView)
        adapter.setOnItemClickListener { _, _, position ->
            val city = rows[position].citySelectEntity ?: return@setOnItemClickListener
            val data = Intent()
            data.putExtra("cityId", city.city_id)
            data.putExtra("cityName", city.name)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
                .getCityListNew().compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<CitySelectEntity>>() {
                    override fun onSucceed(t: ListData<CitySelectEntity>?) {
                        val cities = t?.list.orEmpty()
                        // Cleared first, so a second reply does not append to the old rows.
                        rows.clear()
                        // The 热门城市 section is added only when at least one city has is_hot "1".
                        // Those cities appear again under their letter below.
                        cities.filter { it.is_hot == "1" }.takeIf { it.isNotEmpty() }?.let { hot ->
                            rows.add(CitySelectMultiEntity("热门城市"))
                            hot.forEach { rows.add(CitySelectMultiEntity(it)) }
                        }
                        // Cities are sorted by their upper-cased name_en and grouped by its first
                        // letter, and the groups keep the sort order. For example, name_en values
                        // "beijing", "Shanghai" and null give the groups "#", "B", "S": an empty
                        // name sorts first and falls under "#".
                        cities.sortedBy { it.name_en.orEmpty().uppercase() }
                                .groupBy { it.name_en.orEmpty().take(1).uppercase().ifEmpty { "#" } }
                                .forEach { (letter, group) ->
                                    rows.add(CitySelectMultiEntity(letter))
                                    group.forEach { rows.add(CitySelectMultiEntity(it)) }
                                }
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, CitySelectActivity::class.java), 4453)
        }
    }
}
