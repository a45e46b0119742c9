/*
 * Shows the products of one store after-sales return: image, name, requested quantity and refund,
 * and for state 1 the requested and actually refunded amounts. state picks which of the two text
 * groups is visible and isEdit shows or hides the input row. Both are read on each bind, so
 * changing them only affects rows bound afterwards. Quantities appear as weight or as a piece
 * count depending on price_unit.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreReturnDetailResultProduct
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreAfterSalesDetailProductAdapter(mDataList: MutableList<StoreReturnDetailResultProduct>, var isEdit:Boolean=false, var state:String) :
    BaseQuickAdapter<StoreReturnDetailResultProduct, BaseViewHolder>(R.layout.item_store_after_sales_detail_product,mDataList) {

    override fun convert(helper: BaseViewHolder, item: StoreReturnDetailResultProduct) {
        // A missing or failed image falls back to the default product icon.
        Glide.with(context)
            .load(item.image)
            .error(R.mipmap.ic_product_default)
            .placeholder(R.mipmap.ic_product_default)
            .into(helper.getView<ImageView>(R.id.iv_img_storeAfterSalesDetailProductItem))

        helper.getView<TextView>(R.id.tv_name_storeAfterSalesDetailProductItem).text=item.name

        val tv_num_storeAfterSalesDetailProductItem=helper.getView<TextView>(R.id.tv_num_storeAfterSalesDetailProductItem)
        val tv_amount_storeAfterSalesDetailProductItem=helper.getView<TextView>(R.id.tv_amount_storeAfterSalesDetailProductItem)
        // Weight is converted by UnitUtils.getWeightWithUnit, formatted and followed by the
        // current weight unit; any other price_unit shows apply_package with the piece suffix.
        if(item.price_unit=="1"){  // 1 - 按重量, 否则按件
            tv_num_storeAfterSalesDetailProductItem.text= NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.apply_weight))+ UnitUtils.getWeightUnit() +"，退款："
        }else{
            tv_num_storeAfterSalesDetailProductItem.text=NumberUtils.toStringDecimal(item.apply_package)+"件，退款："
        }
        // The amount goes through toStringDecimal and then formatMoneyText, and SpanUtil sizes the
        // trailing yuan tag at 13.
        SpanUtil.setTextSizeSpanContainTag(context,tv_amount_storeAfterSalesDetailProductItem,"${formatMoneyText(NumberUtils.toStringDecimal(item.apply_amount))}元","元",13f)


        // All text groups are filled on every bind regardless of state; the when below only
        // switches which group is visible.
        val tv_succeed_apply_storeAfterSalesDetailProductItem=helper.getView<TextView>(R.id.tv_succeed_apply_storeAfterSalesDetailProductItem)
        if(item.price_unit=="1"){  // 1 - 按重量, 否则按件
            tv_succeed_apply_storeAfterSalesDetailProductItem.text="申请退款:${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.apply_weight))}${UnitUtils.getWeightUnit()}，${formatMoneyText(NumberUtils.toStringDecimal(item.apply_amount))}元"
        }else{
            tv_succeed_apply_storeAfterSalesDetailProductItem.text="申请退款:${NumberUtils.toStringDecimal(item.apply_package)}件，${formatMoneyText(NumberUtils.toStringDecimal(item.apply_amount))}元"
        }

        val tv_succeed_approve_num_storeAfterSalesDetailProductItem=helper.getView<TextView>(R.id.tv_succeed_approve_num_storeAfterSalesDetailProductItem)
        val tv_succeed_approve_amount_storeAfterSalesDetailProductItem=helper.getView<TextView>(R.id.tv_succeed_approve_amount_storeAfterSalesDetailProductItem)
        // Same weight-or-piece rule, applied to the approved quantity.
        if(item.price_unit=="1"){  // 1 - 按重量, 否则按件
            tv_succeed_approve_num_storeAfterSalesDetailProductItem.text="实退:${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.approve_weight))}${UnitUtils.getWeightUnit()}，"
        }else{
            tv_succeed_approve_num_storeAfterSalesDetailProductItem.text="实退:${NumberUtils.toStringDecimal(item.approve_package)}件，"
        }
        SpanUtil.setTextSizeSpanContainTag(context,tv_succeed_approve_amount_storeAfterSalesDetailProductItem,"${formatMoneyText(NumberUtils.toStringDecimal(item.approve_amount))}元","元",13f)

        // State 1 hides the plain quantity and amount and shows the requested and refunded lines;
        // every other state does the reverse. Both branches set all five views, so recycled rows
        // are reset.
        when(state){
            "1"->{ // 判断是否申请成功
                tv_num_storeAfterSalesDetailProductItem.visibility=View.GONE
                tv_amount_storeAfterSalesDetailProductItem.visibility=View.GONE

                tv_succeed_apply_storeAfterSalesDetailProductItem.visibility=View.VISIBLE
                tv_succeed_approve_num_storeAfterSalesDetailProductItem.visibility=View.VISIBLE
                tv_succeed_approve_amount_storeAfterSalesDetailProductItem.visibility=View.VISIBLE
            }
            else->{
                tv_num_storeAfterSalesDetailProductItem.visibility=View.VISIBLE
                tv_amount_storeAfterSalesDetailProductItem.visibility=View.VISIBLE

                tv_succeed_apply_storeAfterSalesDetailProductItem.visibility=View.GONE
                tv_succeed_approve_num_storeAfterSalesDetailProductItem.visibility=View.GONE
                tv_succeed_approve_amount_storeAfterSalesDetailProductItem.visibility=View.GONE
            }

        }

        // These fields get the approved values with no unit or money formatting.
        helper.getView<TextView>(R.id.tv_return_num_storeAfterSalesDetailProductItem).text=NumberUtils.toStringDecimal(item.approve_package)

        helper.getView<TextView>(R.id.tv_return_amount_storeAfterSalesDetailProductItem).text=NumberUtils.toStringDecimal(item.approve_amount)



        // 输入框
        when{
            // The input row's visibility follows isEdit on every bind.
            isEdit-> helper.getView<LinearLayout>(R.id.ll_input_storeAfterSalesDetailProductItem).visibility= View.VISIBLE
            else-> helper.getView<LinearLayout>(R.id.ll_input_storeAfterSalesDetailProductItem).visibility= View.GONE
        }



    }
}
