/*
 * Fills each row of a supplier list from the item_lv_supplier_home layout with the supplier's
 * name, person in charge, amount to pay and a state marker. Each call looks up the row's views
 * with findViewById on convertView.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Supplier;

public class Supplier2Adapter extends SimpleOneViewHolderBaseAdapter<Supplier> {
    private Context mContext;

    public Supplier2Adapter(Context context) {
        super(context);
        this.mContext = context;
    }
    @Override
    public int getItemResource() {
        return R.layout.item_lv_supplier_home;
    }

    @Override
    public View getView(int position, View convertView, ViewHolder holder) {
        final Supplier supplier = getItem(position);

        TextView nameTv = (TextView) convertView.findViewById(R.id.tv_supplier_home_name);
        TextView maintenanceManTv = (TextView) convertView.findViewById(R.id.tv_supplier_home_manager);
        TextView deptTv = (TextView) convertView.findViewById(R.id.tv_supplier_home_dept);
        TextView stateTv = (TextView) convertView.findViewById(R.id.tv_supplier_home_state);

        nameTv.setText(supplier.getName());
        maintenanceManTv.setText("负责人 : "+supplier.getCharge_man());
        // The amount to pay is shown as-is after a yuan sign, with no number formatting.
        deptTv.setText("¥"+ supplier.getAmount_topay());
        // Comparing as "0".equals means a null state does not throw; state "0" hides the marker
        // without keeping its space, and any other value, including null, shows it.
        if ("0".equals(supplier.getState())){
            stateTv.setVisibility(View.GONE);
        }else{ stateTv.setVisibility(View.VISIBLE);}
        return convertView;
    }
}
