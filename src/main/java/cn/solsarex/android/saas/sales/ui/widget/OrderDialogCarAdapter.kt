/*
 * Lists car code strings in a dialog. The code equal to car_code gets a primary-colour background
 * with white text. Each row's delete icon shows only when state is not 0. The two setters only
 * store their values, so rows already on screen change only after the adapter is refreshed.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderDialogCarAdapter : BaseQuickAdapter<String, BaseViewHolder> {

    var car_code = ""
    /**
     * A value of 0 hides every delete icon, and any other value shows them all.
     */
    var state = 0

    constructor(data: MutableList<String>?) : super(R.layout.item_list_dialog_text, data)

    init {
        addChildClickViewIds(R.id.iv_delete)
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        val name = helper.getView<TextView>(R.id.tv_name)
        val ivDelete = helper.getView<ImageView>(R.id.iv_delete)
        name.text = item.toString()

        if(state==0){
            ivDelete.visibility = View.GONE
        }else{
            ivDelete.visibility = View.VISIBLE
        }

        // The match uses exact string equality, so letter case and spaces must match for a row to
        // be highlighted.
        val result = car_code == item
        if (result) {
            name.setTextColor(SaasSalesApp.getMContext().getResources().getColor(R.color.white))
            name.setBackgroundResource(R.color.colorPrimary)
        } else {
            name.setTextColor(SaasSalesApp.getMContext().getResources().getColor(R.color.color_text_dark))
            name.setBackgroundResource(R.color.color_f5)
        }
    }

    fun setCarCodeSelelcted(car_code: String) {
        this.car_code = car_code
    }

    fun setStateSelelcted(state: Int) {
        this.state = state
    }
}
