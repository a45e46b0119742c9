/*
 * Lists `BatchInfo` names in a single-choice list using the same row layout as
 * `ChooseSingleAdapter`. A tap stores the row index in `choosePos`, refreshes every row and then
 * forwards the click to `mItemClickListener`. `choosePos` begins at 0 unless a constructor
 * supplies `checkPos`.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.BatchInfo;

import java.util.List;

public class ChooseSingleAdapter1 extends BaseRvAdapter<BatchInfo> {

    private int choosePos = 0;

    public ChooseSingleAdapter1(Context context) {
        super(context);
    }

    /**
     * `checkPos` sets which index counts as chosen before the user taps anything.
     */
    public ChooseSingleAdapter1(Context context, int checkPos) {
        super(context);
        this.choosePos = checkPos;
    }

    public ChooseSingleAdapter1(Context context, List<BatchInfo> datas) {
        super(context, datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_rv_pop_choose_single, parent, false);
        return new SingleItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty or null list makes `getItem` throw `NullPointerException`.
        final BatchInfo container = getItem(position);
        final SingleItemHolder itemHolder = (SingleItemHolder) holder;
        itemHolder.tv_content.setText(container.getName());
    }

    private class SingleItemHolder extends RecyclerView.ViewHolder {
        ImageView iv_singl;
        TextView tv_content;

        public SingleItemHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_item_pop_choose_singl);
            // The adapter position is looked up only when the tap happens, which keeps it accurate
            // after inserts or removals.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getAdapterPosition();
                    // Taps do nothing while no listener is set, or while the holder has no adapter
                    // position.
                    if (null != mItemClickListener && position != RecyclerView.NO_POSITION) {
                        choosePos = position;
                        // Every row is rebound so the new selection is applied across the whole
                        // list.
                        notifyDataSetChanged();
                        mItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }
}
