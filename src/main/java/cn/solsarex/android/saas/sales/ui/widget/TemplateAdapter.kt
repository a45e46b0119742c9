/*
 * Lists print templates with a selection icon and, for one template id, a help icon that opens a
 * small popup. convert compares each row's layout position with selectIndex to choose the selected
 * or unselected icon, so a change to selectIndex shows only once rows are rebound. showTip
 * inflates the tip layout into a PopupWindow anchored to the tapped help icon; tapping outside
 * dismisses it.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.solsarex.android.saas.sales.util.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TemplateAdapter(data: MutableList<SaleOrderPrintSettingAllEntity.TemplateListBean>) : BaseQuickAdapter<SaleOrderPrintSettingAllEntity.TemplateListBean, BaseViewHolder>(R.layout.item_print_template, data) {

	/**
	 * Layout position of the selected row; 0 selects the first row.
	 */
	var selectIndex = 0

	override fun convert(helper: BaseViewHolder, item: SaleOrderPrintSettingAllEntity.TemplateListBean) {
		val imgSelect: ImageView = helper.getView(R.id.img_select)
		if (helper.layoutPosition == selectIndex) {
			imgSelect.setImageResource(R.mipmap.ic_button_select_02)
		} else {
			imgSelect.setImageResource(R.mipmap.ic_button_select_01)
		}
		helper.setText(R.id.tv_template_name, item.name)

		// Only template "7" shows the tip icon
		val imgTip: ImageView = helper.getView(R.id.img_question)
		if (item.sell_print_template_id == "7") {
			imgTip.visibility = View.VISIBLE
			imgTip.setOnClickListener {
				showTip(imgTip)
			}
		} else {
			imgTip.visibility = View.GONE
		}

	}

	private fun showTip(achorView: View) {
		val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_print_template_tip, null)
		// The popup is 160dp wide and as tall as its content. Its triangle view is moved to the
		// left with a 38dp margin.
		val window = PopupWindow(view, DensityUtil.dip2px(context, 160f), ViewGroup.LayoutParams.WRAP_CONTENT)
		val viewTri: View = view.findViewById(R.id.view_tri)
		val layoutParams = viewTri.layoutParams as LinearLayout.LayoutParams
		layoutParams.gravity = Gravity.LEFT
		layoutParams.leftMargin = DensityUtil.dip2px(context, 38f)
		viewTri.layoutParams = layoutParams
		window.isOutsideTouchable = true // 点击空白处时，隐藏掉pop窗口
		window.isFocusable = true
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// Shifted 20dp left and 70dp up from the anchor, with LEFT gravity. The popup is shown
			// only on API 24 and above.
			window.showAsDropDown(achorView, -DensityUtil.dip2px(context, 20f), -DensityUtil.dip2px(context, 70f), Gravity.LEFT)
		}
	}
}
