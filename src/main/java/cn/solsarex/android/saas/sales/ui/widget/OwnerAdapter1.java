/*
 * Fills each row of an owner list from the item_lv_owner_home layout with the owner's name,
 * remaining amount and a state marker. The base adapter supplies the row view and its holder, and
 * getView only reads the item at the given position and sets the row's three text views.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.owner.Owner;
import cn.solsarex.android.saas.sales.util.NumberUtil;

public class OwnerAdapter1 extends SimpleOneViewHolderBaseAdapter<Owner> {
    private Context mContext;

    public OwnerAdapter1(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_lv_owner_home;
    }

    @Override
    public View getView(int position, View convertView, ViewHolder holder) {
        final Owner owner = getItem(position);
        TextView nameTv = (TextView) holder.getView(R.id.tv_owner_home_name);
        TextView stateTv = (TextView) holder.getView(R.id.tv_owner_home_state);
        TextView rmbTv = (TextView) holder.getView(R.id.tv_owner_home_rmb);

        nameTv.setText(owner.getName());

        // The remaining amount goes through NumberUtil for formatting before it is shown.
        String dueAmount = NumberUtil.numberDealPrice2_RMB(owner.getAmount_remain());
        rmbTv.setText(dueAmount);
        // State "1" shows the marker and "0" hides it but keeps its space; an empty or other state
        // leaves the marker's visibility unchanged.
        if (!TextUtils.isEmpty(owner.getState())) {
            if (owner.getState().equals("1")) {
                stateTv.setVisibility(View.VISIBLE);
            } else if (owner.getState().equals("0")) {
                stateTv.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }
}
