/*
 * Builds a horizontal row of chips from a label list, with one index marked as selected; tapping a
 * chip moves the mark to it. setData stores the labels and the starting index, rebuilds all
 * children and paints each chip by comparing its index with mSelectIndex. A click handler compares
 * the tapped index with mSelectIndex and then repaints only two chips, the one that was selected
 * and the one just tapped. It then updates mSelectIndex and reports the new index. mChildList
 * keeps the chips in label order, so mSelectIndex can find the chip that must be cleared.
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
 * Row of items where exactly one entry is selected at a time.
 */
class SingleSelectView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet ? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Index of the highlighted chip, set by setData and by every tap that picks a different chip.
     */
    private var mSelectIndex = 0
    private val mList = ArrayList<String>()
    private var mChildList = ArrayList<View>()


    /**
     * Replaces all chips and stores index exactly as given. onChange is called only for later
     * taps, not for this starting value.
     */
    fun setData(datas: ArrayList<String>, index: Int, onChange: (Int) -> Unit) {
        mList.clear()
        mList.addAll(datas)
        mSelectIndex = index
        removeAllViews()
        mChildList.clear()
        // 12dp left margin on every chip, wider than the 8dp that MutiSelectView uses.
        val margin = DensityUtil.dip2px(context, 12f)
        mList.forEachIndexed { i, s ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_single_select, null)
            val layout = view.findViewById<RoundRelativeLayout>(R.id.rr_expend_status)
            val tvStatus = view.findViewById<TextView>(R.id.tvName)
            val imgStatus = view.findViewById<ImageView>(R.id.imgSelect)
            tvStatus.text = s
            if (mSelectIndex == i) {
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
                    // Tapping the chip that is already selected returns early, so onChange fires
                    // only when the selection really changes. Example: with mSelectIndex 0,
                    // tapping chip 2 clears chip 0, highlights chip 2 and calls onChange(2);
                    // tapping chip 2 again does nothing.
                    if (i == mSelectIndex) return
                    // The old chip is fetched before mSelectIndex is overwritten two lines below.
                    // Reading it after that assignment would return the tapped chip, and the
                    // previous highlight would never be cleared.
                    var oldChild = mChildList.get(mSelectIndex)
                    var newChild = mChildList.get(i)
                    mSelectIndex = i
                    var oldLayout = oldChild.findViewById<RoundRelativeLayout>(R.id.rr_expend_status)
                    var oldTvStatus = oldChild.findViewById<TextView>(R.id.tvName)
                    var oldImgStatus = oldChild.findViewById<ImageView>(R.id.imgSelect)

                    var newLayout = newChild.findViewById<RoundRelativeLayout>(R.id.rr_expend_status)
                    var newTvStatus = newChild.findViewById<TextView>(R.id.tvName)
                    var newImgStatus = newChild.findViewById<ImageView>(R.id.imgSelect)

                    // The new chip is painted as selected and the old chip as unselected, using
                    // the same colours and imgSelect visibility that setData uses for its initial
                    // painting.
                    newLayout.setRvBackgroundColor(context.resources.getColor(R.color.white), context.resources.getColor(R.color.color_F40C0C))
                    newTvStatus.setTextColor(context.resources.getColor(R.color.color_F40C0C))
                    newImgStatus.setVisibility(View.VISIBLE)

                    oldLayout.setRvBackgroundColor(context.resources.getColor(R.color.color_F3F4F6), context.resources.getColor(R.color.color_F3F4F6))
                    oldTvStatus.setTextColor(context.resources.getColor(R.color.color_111928))
                    oldImgStatus.setVisibility(View.GONE)
                    onChange(i)
                }

            })

        }
    }



}
