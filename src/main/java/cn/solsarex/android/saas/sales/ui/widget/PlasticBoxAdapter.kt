/*
 * Binds plastic box rows showing name and formatted deposit. A row counts as chosen when the map
 * passed in holds an entry under the box's metarial_id. Count text and delete icon come from that
 * map entry, not from the row's own item.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.PlasticBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PlasticBoxAdapter(list:MutableList<PlasticBox>,private var checkStates:HashMap<String,PlasticBox>): BaseQuickAdapter<PlasticBox, BaseViewHolder>(R.layout.item_rv_plastic_box,list), LoadMoreModule {
	override fun convert(helper: BaseViewHolder, item: PlasticBox) {
		helper.setText(R.id.name,item.name)
		// mContext is force-unwrapped, so binding throws if the application context has not been
		// set.
		val depositStr = SaasSalesApp.mContext!!.getString(R.string.str_plastic_box_deposit).format( item.deposit)
		helper.setText(R.id.deposit,depositStr)

		// The lookup uses metarial_id, so two boxes with the same id share one selection state.
		if(checkStates.containsKey(item.metarial_id)){
			var checkedBox = checkStates.get(item.metarial_id)
			helper.setText(R.id.count,checkedBox?.count.toString())
			helper.getView<View>(R.id.img_delete).visibility=View.VISIBLE
		}else{
			helper.setText(R.id.count,"")
			helper.getView<View>(R.id.img_delete).visibility=View.GONE
		}


	}
	/**
	 * This only swaps the reference. Rows show the new map after the caller refreshes the adapter.
	 */
	fun setCheckStates(checkStates: HashMap<String,PlasticBox>){
		this.checkStates = checkStates
	}
}
