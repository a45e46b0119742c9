/*
 * Lists ShiftFilterEntity rows, each numbered from 1, showing the creator's name and the duty
 * start and end times joined by 至. It marks with an icon the row whose duty id equals the one
 * given to setDutyId.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.ShiftFilterEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ShiftFilterAdapter extends BaseQuickAdapter<ShiftFilterEntity, BaseViewHolder> {

    private String dutyId;

    public ShiftFilterAdapter(List<ShiftFilterEntity> data) {
        super(R.layout.item_shift_filter,data);
    }

    /**
     * Only stores the id; rows show the new selection when they are next bound.
     */
    public void setDutyId(String dutyId){
        this.dutyId = dutyId;
    }

    @Override
    protected void convert(BaseViewHolder holder, ShiftFilterEntity item) {
        holder.setText(R.id.tv_sort_num,String.valueOf(holder.getLayoutPosition()+1))
                .setText(R.id.tv_shift_name,item.getCreate_user_name())
                .setText(R.id.tv_shift_time,String.format("%s 至 %s",item.getDuty_start_time(),item.getDuty_end_time()));

        ImageView ivSelect = holder.getView(R.id.iv_shift_select);
        // A null or empty dutyId hides the icon on every row.
        if (!TextUtils.isEmpty(dutyId)&& dutyId.equals(item.getDuty_id())){
            ivSelect.setVisibility(View.VISIBLE);
        }else {
            ivSelect.setVisibility(View.GONE);
        }

    }
}
