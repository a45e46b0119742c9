/*
 * Binds each CustomSet row to a title, a show/hide label, a switch and a drag-handle image.
 * Toggling the switch writes "1" or "0" straight into the item's is_show and restyles the label. A
 * long press on the handle passes the row's holder to the DragListener set through
 * setDragListener. When mType is 2, the handle is hidden on the "payed_amount" row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomSet

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CustomSetAdapter(data: MutableList<CustomSet>) :
	BaseQuickAdapter<CustomSet, BaseViewHolder>(R.layout.item_custom_set, data), LoadMoreModule {
	/**
	 * Stays null until setDragListener is called, so long presses on the handle do nothing before
	 * that.
	 */
	private var mDragListener: DragListener? = null
	/**
	 * Read only inside convert, so a change reaches rows already on screen only after they are
	 * bound again.
	 */
	var mType:Int?=null

	interface DragListener {
		fun onDrag(holder: RecyclerView.ViewHolder)
	}
	override fun convert(helper: BaseViewHolder, item: CustomSet) {
		helper.getView<TextView>(R.id.tv_title).text = item.name
		val tvShowLabel = helper.getView<TextView>(R.id.tv_show_label)
		val swV = helper.getView<Switch>(R.id.sv_show)
		val img = helper.getView<ImageView>(R.id.img_switch)
		// Any value other than "1", including null, is shown as the hidden state.
		if (item.is_show == "1") {
			tvShowLabel.setTextColor(Color.parseColor("#111928"))
			tvShowLabel.text = "显示"
		} else {
			tvShowLabel.setTextColor(Color.parseColor("#9CA3AF"))
			tvShowLabel.text = "不显示"
		}
		// Drop the listener of a recycled row so it does not update the previous item
		swV.setOnCheckedChangeListener(null)
		// The listener is cleared first so that setting the checked state does not fire the
		// previous row's listener.
		swV.isChecked = item.is_show == "1"
		// Updates the item and this holder's label in place without notifying the adapter, so the
		// row is not rebound.
		swV.setOnCheckedChangeListener { buttonView, isChecked ->
			item.is_show = if (isChecked) "1" else "0"
			if (item.is_show == "1") {
				tvShowLabel.setTextColor(Color.parseColor("#111928"))
				tvShowLabel.text = "显示"
			} else {
				tvShowLabel.setTextColor(Color.parseColor("#9CA3AF"))
				tvShowLabel.text = "不显示"
			}


		}
		// INVISIBLE, unlike GONE, keeps the handle's space, so the title stays lined up with other
		// rows.
		if (mType!=null&&mType==2){
			if (item.field == "payed_amount"){
				img.visibility=View.INVISIBLE

			}else{
				img.visibility=View.VISIBLE
			}
		}else{
			// Every branch sets visibility, because a recycled holder would otherwise keep a
			// hidden handle.
			img.visibility=View.VISIBLE
		}
		img.setOnLongClickListener {
			mDragListener?.onDrag(helper)
			// Returning true consumes the long press.
			true
		}


	}
	fun setDragListener(listener: DragListener){
		mDragListener=listener
	}
}
