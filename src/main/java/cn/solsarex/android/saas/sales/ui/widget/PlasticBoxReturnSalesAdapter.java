/*
 * Renders plastic box return records as labelled fields plus a status badge whose color and
 * background depend on the status text. Load-more paging comes from LoadMoreModule.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.PlasticBoxReturnSales;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class PlasticBoxReturnSalesAdapter extends BaseQuickAdapter<PlasticBoxReturnSales, BaseViewHolder> implements LoadMoreModule {
    public PlasticBoxReturnSalesAdapter(List<PlasticBoxReturnSales> data) {
        super(R.layout.item_rv_plastic_box_return_sales, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PlasticBoxReturnSales item) {
        ((TextView)holder.getView(R.id.tv_custom_name)).setText(item.getCustom_name());
        ((TextView)holder.getView(R.id.tv_order_code)).setText(String.format("单号: %s",item.getOrder_no()));
        ((TextView)holder.getView(R.id.tv_reception_amount)).setText(String.format("应退金额: %s",item.getTotal_amount()));
        ((TextView)holder.getView(R.id.tv_amount_pay)).setText(String.format("实退金额: %s",item.getPaid_amount()));
        ((TextView)holder.getView(R.id.tv_account_paper)).setText(String.format("创建时间: %s",item.getCreate_time()));
        ((TextView)holder.getView(R.id.tv_count)).setText(String.format("退筐个数: %s",item.getTotal_count()));
        ((TextView)holder.getView(R.id.tv_status)).setText(item.getState_text());
        TextView tvStatus = holder.getView(R.id.tv_status);
        // On the first bind of each view, the layout's own text colors and background are stored
        // in a tag keyed by the view's id, before any status styling changes them. Later binds
        // rely on this tag being present.
        if (tvStatus.getTag(R.id.tv_status) == null) {
            tvStatus.setTag(R.id.tv_status, new Object[]{tvStatus.getTextColors(), tvStatus.getBackground()});
        }
        // Status styling matches the exact display text. Any other text restores the color and
        // background as the layout set them.
        if ("已退筐".equals(item.getState_text())){
            ((TextView)holder.getView(R.id.tv_status)).setTextColor(Color.parseColor("#26ceb4"));
            ((TextView)holder.getView(R.id.tv_status)).setBackgroundResource(R.drawable.shape_rectangle_border_green_fill_white_radius_4dp);
        }else if ("已撤销".equals(item.getState_text())){
            ((TextView)holder.getView(R.id.tv_status)).setTextColor(Color.parseColor("#ff4f00"));
            ((TextView)holder.getView(R.id.tv_status)).setBackgroundResource(R.drawable.shape_rectangle_border_orange_fill_white_radius_4dp);
        }else {
            // Restoring from the tag undoes the green or orange styling that a recycled row may
            // carry; without it, an unknown status would keep the previous row's colors.
            Object[] defaults = (Object[]) tvStatus.getTag(R.id.tv_status);
            tvStatus.setTextColor((ColorStateList) defaults[0]);
            tvStatus.setBackground((Drawable) defaults[1]);
        }
    }
}
