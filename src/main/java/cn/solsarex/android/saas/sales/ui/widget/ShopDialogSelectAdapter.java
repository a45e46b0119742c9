/*
 * Lists Shop names and colours the shop whose id matches shop_id with color_F40C0C, and all others
 * with colorMainBody; BaseQuickAdapter supplies the list and the context.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.widget.TextView;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Shop;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ShopDialogSelectAdapter extends BaseQuickAdapter<Shop, BaseViewHolder> {

    public String shop_id;

    public ShopDialogSelectAdapter(List<Shop> data) {
        super(R.layout.item_lv_shop_dialog_selelct,data);
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    @Override
    protected void convert(BaseViewHolder holder, Shop item) {

        TextView tvTitle = holder.getView(R.id.tv_name);
        tvTitle.setText(item.getName());

        // A null shop_id highlights no shop. setShop_id does not refresh rows itself, so a change
        // shows when rows are next bound.
        if (shop_id!=null&&shop_id.equals(item.getShop_id())){
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.color_F40C0C));

        }else {
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.colorMainBody));

        }

    }
}
