/*
 * Shows owners in a swipeable list. The owner whose id equals the value from setCheck_Owner_Id is
 * drawn as selected, with a grey background and bold red text. Left swipe is turned off for that
 * owner and for the first row.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.OwnerInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.List;

public class OwnerCommonAdapter extends BaseQuickAdapter<OwnerInfo, BaseViewHolder> {

    /**
     * convert calls equals on this field, so setting it to null makes convert throw.
     */
    private String owner_id = "";

    public OwnerCommonAdapter(List<OwnerInfo> data) {
        super(R.layout.item_list_common_owner, data);
    }

    public void setCheck_Owner_Id(String owner_id) {
        this.owner_id = owner_id;
    }

    @Override
    protected void convert(BaseViewHolder holder, OwnerInfo item) {
        holder.setText(R.id.tv_owner_name, item.getName());
        LinearLayout ll_item_view = holder.getView(R.id.vg_item_view);
        View view_tag = holder.getView(R.id.view_tag);
        TextView tv_name = holder.getView(R.id.tv_owner_name);
        EasySwipeMenuLayout esl = holder.getView(R.id.easySwipeMenuLayout);

        // Each branch resets background, text color and typeface, because recycled rows keep the
        // previous owner's look; view_tag is hidden either way.
        if (owner_id.equals(item.getOwner_id())) {
            ll_item_view.setBackgroundResource(R.drawable.bg_transparent_line_bottom);
            tv_name.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f3));
            tv_name.setTextColor(getContext().getResources().getColor(R.color.color_F40C0C));
            tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            view_tag.setVisibility(View.GONE);
        } else {
            ll_item_view.setBackgroundResource(R.drawable.bg_white_line_bottom);
            tv_name.setBackgroundResource(R.drawable.bg_transparent_line_right);
            tv_name.setTextColor(getContext().getResources().getColor(R.color.color_text_dark));
            tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            view_tag.setVisibility(View.GONE);
        }
        // Row 0 and the selected owner cannot swipe left; other rows can. A negative position
        // (NO_POSITION) skips both branches and keeps the old setting.
        if (holder.getLayoutPosition() == 0) {
            esl.setCanLeftSwipe(false);
        } else if (holder.getLayoutPosition() > 0) {
            if (owner_id.equals(item.getOwner_id())) {
                esl.setCanLeftSwipe(false);
            } else {
                esl.setCanLeftSwipe(true);
            }
        }
    }
}
