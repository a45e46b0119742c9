/*
 * Popup list adapter that shows category names and colors the row at checkPosition differently
 * from the rest. Row views are reused through a Holder kept in the view's tag. setCheck only
 * stores the index, so the caller must redraw the list for a new highlight to appear.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solsarex.android.common.ui.view.popup.Popup;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.CustomerCategory;

import java.util.List;

public class CustomerListCategoryAdapter extends Popup.ListAdapter<CustomerCategory> {
    /**
     * Defaults to 0, so the first category is highlighted until setCheck is called.
     */
    private int checkPosition;

    public void setCheck(int checkPosition) {
        this.checkPosition = checkPosition;
    }

    public CustomerListCategoryAdapter(List<CustomerCategory> data) {
        super(data);
    }

    @Override
    public View convert(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new view is inflated and gets its Holder only when there is no recycled view;
        // otherwise the Holder comes back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_list_category, parent, false);

            holder = new Holder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CustomerCategory customerCategory = getItem(position);

        holder.tvName.setText(customerCategory.getName());

        // Both branches set a color because a recycled row may still carry the highlight color.
        if (checkPosition == position) {
            holder.tvName.setTextColor(getColor(R.color.color_F40C0C));
        } else {
            holder.tvName.setTextColor(getColor(R.color.color_30));
        }

        return convertView;
    }

    class Holder {
        private TextView tvName;

        public Holder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
