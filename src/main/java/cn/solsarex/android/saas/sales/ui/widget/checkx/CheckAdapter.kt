/*
 * Binds each StockCheck record to one row of item_list_check in a load-more list, showing
 * warehouse name, order number, counting user and date.
 */
package cn.solsarex.android.saas.sales.ui.widget.checkx

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StockCheck

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * @Description 现场盘点adapter
 */
class CheckAdapter(data:MutableList<StockCheck>?): BaseQuickAdapter<StockCheck,BaseViewHolder>(R.layout.item_list_check,data),LoadMoreModule{

    /**
     * Called for each bound row; because holders are recycled, all four texts are overwritten
     * every time, and String.format turns a null field into the text "null".
     */
    override fun convert(helper: BaseViewHolder, item: StockCheck) {
        val tvWarehouse = helper.getView<TextView>(R.id.tv_warehouse)
        val tvOrderNo = helper.getView<TextView>(R.id.tv_order_no)
        val tvCheckUser = helper.getView<TextView>(R.id.tv_check_user)
        val tvCheckDate = helper.getView<TextView>(R.id.tv_check_date)
        tvWarehouse.text = item.warehouse_name
        tvOrderNo.text = String.format("单号：%s",item.order_no)
        tvCheckUser.text = String.format("盘点人：%s",item.check_user_name)
        tvCheckDate.text = String.format("盘点日期：%s",item.tdate)
    }

}
