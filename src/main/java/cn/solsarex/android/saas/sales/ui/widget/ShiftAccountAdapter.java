/*
 * Binds each ShiftAccountEntity to an item_shift_account row, putting the account name in the
 * title view and the value of getD_value() in the price view; BaseQuickAdapter holds the list and
 * calls convert for each row.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.ShiftAccountEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ShiftAccountAdapter extends BaseQuickAdapter<ShiftAccountEntity, BaseViewHolder> {

    public ShiftAccountAdapter(List<ShiftAccountEntity> data) {
        super(R.layout.item_shift_account, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ShiftAccountEntity item) {
        holder.setText(R.id.tv_shift_title,item.getAccount_name())
                .setText(R.id.tv_price,item.getD_value());
    }
}
