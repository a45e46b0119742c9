/*
 * Popup list adapter that shows each ParallelOrder as a row with its customer name and creation
 * time. Rows are reused, and the view lookups made once at inflation are kept in a Holder stored
 * in the row's tag.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solsarex.android.common.ui.view.popup.Popup;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.ParallelOrder;

import java.util.List;

public class ParallelOrderAdapter extends Popup.ListAdapter<ParallelOrder> {

	public ParallelOrderAdapter(List<ParallelOrder> list) {
		super(list);
	}

	/**
	 * A null convertView means a fresh row, which is inflated and tagged; otherwise the holder
	 * saved in its tag is reused. The creation time is shown through string concatenation.
	 */
	@Override public View convert(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_order_history, parent, false);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tvName.setText(getItem(position).getCustomName());
		holder.tvTime.setText(getItem(position).getCreateTime() + "");
		return convertView;
	}

	/**
	 * Built once per inflated row, so findViewById runs only when a row is first created.
	 */
	class Holder {
		private TextView tvNumber;
		private TextView tvName;
		private TextView tvTime;
		private ImageView ivDelete;

		public Holder(View convertView) {
			tvName = convertView.findViewById(R.id.name);
			tvTime = convertView.findViewById(R.id.time);
			ivDelete = convertView.findViewById(R.id.iv_delete);
		}
	}

}
