/*
 * Builds one cell of a two-column grid. Each cell is a rounded grey box holding a single 13sp grey
 * text line. Its size and margins come from the position index, so two cells in a row share an 8dp
 * gap and every row after the first is pushed down. Only the four-argument constructor runs
 * initView; the XML-style constructors leave the layout empty.
 */
package cn.solsarex.android.saas.sales.ui.view

import android.content.Context
import android.text.Spanned
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.DensityUtil
import com.blankj.utilcode.util.SizeUtils

/**
 * 代采结款
 */
class AgentSettleLinearLayout : LinearLayout {
    
    constructor(context: Context, spanned: Spanned?, isDetail: Boolean, position: Int) : super(context) {
        initView(context, spanned, isDetail, position)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs)

    private fun initView(context: Context, spannable: Spanned?,isDetail:Boolean,position:Int) {
        setBackgroundResource(R.drawable.shape_rec_f9fafb_r8)
        // The value is 56dp. It is used both as the cell height and as the amount taken off the
        // screen width before halving.
        val sizeDp72 = SizeUtils.dp2px(56f)
        val sizeDp8 = SizeUtils.dp2px(8f)
        val containerWidth = ((DensityUtil.getWidth() - sizeDp72 ) * 0.5).toInt()
        // 两列排布，按列分配左右间距
        val itemViewParams = LayoutParams(containerWidth,sizeDp72)
        // Column index is 0 for even positions and 1 for odd. With sizeDp8 = 8px, column 0 gets
        // left 0 and right 4, and column 1 gets left 4 and right 0, so neighbours sit 8px apart.
        val inx = position % 2
        itemViewParams.leftMargin = inx * sizeDp8/2
        itemViewParams.rightMargin = sizeDp8 - (inx + 1) * sizeDp8 /2

        // Positions 0 and 1 form the first row; each later row sits 8dp below the one above.
        if (position >= 2){
            itemViewParams.topMargin = sizeDp8
        }
        layoutParams = itemViewParams
        gravity = Gravity.CENTER_VERTICAL
        orientation = VERTICAL
        val textView = TextView(context)
        val textViewParams = LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
        textView.setPadding(DensityUtil.dip2px(context,8f),0,0,0)
        textView.textSize = 13F
        textView.setTextColor(ContextCompat.getColor(context,R.color.color_6b7280))
        textView.includeFontPadding = false
        textView.layoutParams = textViewParams
        textView.text = spannable
        addView(textView)
    }
}
