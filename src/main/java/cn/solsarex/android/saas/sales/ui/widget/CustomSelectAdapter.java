/*
 * Binds customers into rows grouped by first character, showing a header on the first row of each
 * group. Tapping a row with its swipe menu closed puts the customer in the result intent, sets
 * `RESULT_OK` on `CustomSelectActivity` and finishes it. The `SectionIndexer` lookups map between
 * positions and first characters by scanning `getData()`.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Customer;
import cn.solsarex.android.saas.sales.ui.module.common.CustomSelectActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.guanaj.easyswipemenulibrary.State;

import java.util.List;

public class CustomSelectAdapter extends BaseQuickAdapter<Customer, BaseViewHolder> implements SectionIndexer {

    private CustomSelectActivity activity;

    public CustomSelectAdapter(CustomSelectActivity activity, List<Customer> data) {
        super(R.layout.item_customer_new_order, data);
        this.activity = activity;
    }

    @Override
    public Object[] getSections() {
        // No section objects are offered; only the two lookups at the end of the class carry data.
        return new Object[0];
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Customer item) {
        final EasySwipeMenuLayout easySwipeMenuLayout = helper.getView(R.id.easySwipeMenuLayout);
        helper.setText(R.id.tv_name, item.getName());
        // `substring(0, 1)` throws for an empty name, and calling it on a null name throws
        // `NullPointerException`.
        helper.setText(R.id.tv_name_first, item.getName().substring(0, 1));
        helper.setGone(R.id.iv_star, true);

        final TextView textView = helper.getView(R.id.tv_classify);
        // Clearing drawables and disabling both swipe directions on every bind stops a recycled
        // row from keeping an earlier state.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        easySwipeMenuLayout.setCanLeftSwipe(false);
        easySwipeMenuLayout.setCanRightSwipe(false);

        // Position 0 always gets a header and no divider.
        if (helper.getLayoutPosition() == 0) {
            helper.getView(R.id.view_classify_one).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_classify).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_classify, item.getFirstChar().toString());
            helper.getView(R.id.view).setVisibility(View.GONE);
        } else if (item.getFirstChar() != getData().get(helper.getLayoutPosition() - 1).getFirstChar()) {
            helper.getView(R.id.tv_classify).setVisibility(View.VISIBLE);
            helper.getView(R.id.view_classify_one).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_classify, item.getFirstChar().toString());
            helper.getView(R.id.view).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_classify).setVisibility(View.GONE);
            helper.getView(R.id.view_classify_one).setVisibility(View.GONE);
            helper.getView(R.id.view).setVisibility(View.VISIBLE);
        }

        helper.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap counts as a selection only when the menu has no cached state or is closed;
                // otherwise the tap just closes the menu.
                if (easySwipeMenuLayout.getStateCache() == null || easySwipeMenuLayout.getStateCache().equals(State.CLOSE)) {
                    Intent intent = new Intent();
                    // The calling screen reads the chosen customer back under the
                    // "intent_customer" key.
                    intent.putExtra("intent_customer", item);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    easySwipeMenuLayout.resetStatus();
                }
            }
        });

    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan that returns the first row whose initial equals `section`, or -1 when none
        // does or the list is empty.
        if (!getData().isEmpty()) {
            for (int i = 0; i < getItemCount(); i++) {
                char initial = getData().get(i).getFirstChar();
                if (initial == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the row's first character, so `getPositionForSection` on
        // that code leads back to the group's first row.
        return getData().get(position).getFirstChar();
    }
}
