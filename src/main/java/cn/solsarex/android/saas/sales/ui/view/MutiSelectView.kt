/*
 * Builds a horizontal row of toggle chips from a label list and a parallel boolean list, and lets
 * the user switch each chip on or off independently. setData rebuilds everything. It copies both
 * lists into its own fields, drops the old children, inflates one item per label and paints that
 * item as selected or unselected. Each chip's click handler flips its own flag in mSelectList,
 * repaints only that chip and passes the whole flag list to the caller's callback. mChildList
 * keeps the inflated chips in the same order as mList and mSelectList, so one index reaches both
 * the view and its flag.
 */
package cn.solsarex.android.saas.sales.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.util.DensityUtil

/**
 * Row of toggle items where any number of entries can be selected.
 */
class MutiSelectView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet ? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Labels in display order; index i here matches index i in mSelectList and mChildList.
     */
    private val mList = ArrayList<String>()
    /**
     * Selected flag per label, changed in place by clicks; onChange receives this same list
     * instance rather than a copy.
     */
    private var mSelectList = ArrayList<Boolean>()
    private var mChildList = ArrayList<View>()


    /**
     * Replaces every chip each time it is called; the previous children and their click handlers
     * are removed from the row first.
     */
    fun setData(datas: ArrayList<String>, selectList: ArrayList<Boolean>, onChange: (ArrayList<Boolean>) -> Unit) {
        // When the lengths differ, nothing happens and the earlier labels, flags and chips stay as
        // they were, because each label needs exactly one flag.
        if (datas.size == selectList.size) {
            mList.clear()
            mList.addAll(datas)
            mSelectList.clear()
            mSelectList.addAll(selectList)
            removeAllViews()
            mChildList.clear()
            // 8dp converted to pixels and used as the left margin of every chip, including the
            // first.
            val margin = DensityUtil.dip2px(context, 8f)
            mList.forEachIndexed { i, s ->
                val view = LayoutInflater.from(context).inflate(R.layout.item_single_select, null)
                val layout = view.findViewById<RoundRelativeLayout>(R.id.rr_expend_status)
                val tvStatus = view.findViewById<TextView>(R.id.tvName)
                val imgStatus = view.findViewById<ImageView>(R.id.imgSelect)
                tvStatus.text = s
                // Selected chips pass white and the red resource to setRvBackgroundColor, use red
                // text and show imgSelect; unselected chips use the grey resource for both
                // colours, use dark text and hide imgSelect.
                if (mSelectList[i]) {
                    layout.setRvBackgroundColor(context.resources.getColor(R.color.white), context.resources.getColor(R.color.color_F40C0C))
                    tvStatus.setTextColor(context.resources.getColor(R.color.color_F40C0C))
                    imgStatus.setVisibility(View.VISIBLE)
                } else {
                    layout.setRvBackgroundColor(context.resources.getColor(R.color.color_F3F4F6), context.resources.getColor(R.color.color_F3F4F6))
                    tvStatus.setTextColor(context.resources.getColor(R.color.color_111928))
                    imgStatus.setVisibility(View.GONE)
                }
                val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.leftMargin = margin
                addView(view, params)
                mChildList.add(view)
                view.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The handler looks up its chip through the captured index i. Example:
                        // with flags [true,false,false], tapping the second chip gives
                        // [true,true,false], and onChange receives that list.
                        val child = mChildList.get(i)
                        mSelectList[i] = !mSelectList[i]
                        val layout = child.findViewById<RoundRelativeLayout>(R.id.rr_expend_status)
                        val tvStatus = child.findViewById<TextView>(R.id.tvName)
                        val imgStatus = child.findViewById<ImageView>(R.id.imgSelect)
                        if (mSelectList[i]) {
                            layout.setRvBackgroundColor(context.resources.getColor(R.color.white), context.resources.getColor(R.color.color_F40C0C))
                            tvStatus.setTextColor(context.resources.getColor(R.color.color_F40C0C))
                            imgStatus.setVisibility(View.VISIBLE)
                        } else {
                            layout.setRvBackgroundColor(context.resources.getColor(R.color.color_F3F4F6), context.resources.getColor(R.color.color_F3F4F6))
                            tvStatus.setTextColor(context.resources.getColor(R.color.color_111928))
                            imgStatus.setVisibility(View.GONE)
                        }
                        // Fires on every tap, since every tap flips a flag.
                        onChange(mSelectList)
                    }

                })

            }
        }
    }




}
