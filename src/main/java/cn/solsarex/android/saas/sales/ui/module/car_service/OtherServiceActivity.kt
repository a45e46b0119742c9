/*
 * Shows the other services available for a city as a tappable list and returns the ticked ones to
 * the caller. The caller passes the city id and its current picks through start; onLoad fetches
 * the list and re-ticks entries whose id matches a current pick. Taps flip is_check on the entity
 * itself, so the adapter's data holds the selection state. The confirm button reads that state and
 * hands the ticked entities back as a result.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OtherServiceEntity
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.ui.widget.OtherServiceAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_other_service.*

import java.util.ArrayList

class OtherServiceActivity : ListActivity<OtherServiceAdapter, OtherServiceEntity>() {
    override fun onCreateContentResId(): Int {
        return R.layout.activity_other_service
    }

    override fun onCreateAdapter(): OtherServiceAdapter {
        return OtherServiceAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("其他服务")
        // Collects every entity still ticked at tap time and returns them under "selectList" with
        // RESULT_OK. If nothing is ticked, an empty list is still returned as a successful result.
        tv_confirm.setOnClickListener {
            val intent = Intent()
            val selectList = arrayListOf<OtherServiceEntity>()
            adapter.data.forEach {
                if (it.is_check) {
                    selectList.add(it)
                }
            }
            intent.putExtra("selectList", selectList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * isLoadMore is not used, so each load fetches the whole list for the "cityId" extra.
     */
    override fun onLoad(isLoadMore: Boolean) {
        CarService.getOtherServiceList(intent.getStringExtra("cityId"))
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<OtherServiceEntity>>() {
                override fun onSucceed(t: ListData<OtherServiceEntity>?) {
                    // A null response or null list returns early, so onLoadSuccess is never called
                    // for that load.
                    val dataList = t?.list ?: return
                    val tempList: ArrayList<OtherServiceEntity>? =
                        intent.getSerializableExtra("otherServiceList") as ArrayList<OtherServiceEntity>?
                    // 勾选之前已选中的服务
                    dataList.forEach { entity ->
                        tempList?.forEach {
                            if (entity.id == it.id) {
                                entity.is_check = true
                            }
                        }
                    }
                    onLoadSuccess(dataList)
                }

                override fun showPageView(): IPageView {
                    return this@OtherServiceActivity
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = adapter.getItem(position) as OtherServiceEntity
        // Toggles the flag on the shared entity and redraws only that row. The confirm handler
        // later reads the same flag from adapter.data.
        item.is_check = !item.is_check
        adapter.notifyItemChanged(position)
    }

    companion object {
        /**
         * 启动含返回值的Activity
         */
        fun start(context: Activity?, cityId: String?, otherServiceList: ArrayList<OtherServiceEntity>) {
            val intent = Intent(context, OtherServiceActivity::class.java)
            intent.putExtra("cityId", cityId)
            intent.putExtra("otherServiceList", otherServiceList)
            // 4456 is the request code the caller must match in onActivityResult to read
            // "selectList".
            context?.startActivityForResult(intent, 4456)
        }
    }
}
