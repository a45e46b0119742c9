/*
 * Single-choice owner list for a popup, built on BaseRvAdapter. Each row shows an owner name and a
 * check icon that is visible only at choosePos. A tap moves the mark, redraws every row, then
 * reports the position to the item click listener.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.OwnerInfo;

import java.util.List;

public class PopupOwnerListAdapter extends BaseRvAdapter<OwnerInfo> {

    public PopupOwnerListAdapter(Context context) {
        super(context);
    }

    /**
     * Field initializers run before the constructor body, so pos overrides the default -1 (no row
     * marked) from the declaration.
     */
    public PopupOwnerListAdapter(Context context, int pos) {
        super(context);
        this.choosePos = pos;
    }

    public PopupOwnerListAdapter(Context context, List<OwnerInfo> list) {
        super(context, list);
    }

    /**
     * -1 means no row is marked; the value changes through the two-argument constructor or a tap.
     */
    private int choosePos = -1;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_rv_pop_choose_single, parent, false);
        return new SingleItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OwnerInfo info = getItem(position);
        SingleItemHolder itemHolder = (SingleItemHolder) holder;
        itemHolder.tv_content.setText(info.getName());
        // Both visibility states are set because a recycled holder may still show the old check
        // mark.
        itemHolder.iv_singl.setVisibility(position == choosePos ? View.VISIBLE : View.GONE);
    }

    private class SingleItemHolder extends RecyclerView.ViewHolder {
        TextView tv_content;
        ImageView iv_singl;

        public SingleItemHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_item_pop_choose_singl);
            iv_singl = itemView.findViewById(R.id.iv_check);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter position is NO_POSITION while the list is changing, and the tap
                    // is ignored then.
                    int position = SingleItemHolder.this.getAdapterPosition();
                    // With no listener set, a tap does nothing, not even moving the check mark.
                    if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        choosePos = position;
                        // A full redraw is needed so the previously checked row hides its icon.
                        notifyDataSetChanged();
                        mItemClickListener.onItemClick(view, position);
                    }
                }
            });

        }
    }

}
