/*
 * Renders the customer picker for new orders, grouping rows under first-character headers, and
 * implements SectionIndexer so an index bar can jump to a letter. In normal mode, rows with
 * is_star -1 form a top block without headers, the first row gets the default-customer icon, and
 * later rows get a header when they leave that block or when their first character changes. In
 * search mode (set through isSearch) headers follow first-character changes only. The pin button
 * sends a pin or unpin request through the activity's setUsualCustom.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.CustomSettingSetParams;
import cn.solsarex.android.saas.sales.entity.Customer;
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.List;

public class CustomerNewOrderAdapter extends BaseQuickAdapter<Customer, BaseViewHolder> implements SectionIndexer {

    private CustomerListActivity activity;
    /**
     * Changes the header rules and whether row 0 shows the default icon; the caller must refresh
     * the list after changing it.
     */
    private boolean isSearch = false;

    public CustomerNewOrderAdapter(CustomerListActivity activity, List<Customer> data) {
        super(R.layout.item_customer_new_order, data);
        this.activity = activity;
    }

    public void isSearch(boolean search){
        this.isSearch=search;
    }

    @Override
    protected void convert(BaseViewHolder holder, final Customer item) {
        final EasySwipeMenuLayout esl = holder.getView(R.id.easySwipeMenuLayout);
        holder.setText(R.id.tv_name, item.getName());
        // Requires a non-empty name; an empty one makes substring throw.
        holder.setText(R.id.tv_name_first, item.getName().substring(0, 1));
        holder.setGone(R.id.iv_default_customer, !(holder.getLayoutPosition() == 0 && !isSearch));
        // The letter avatar is hidden whenever the default icon is visible, so only one of the two
        // shows.
        holder.setGone(R.id.tv_name_first, holder.getView(R.id.iv_default_customer).getVisibility() != View.GONE);//当为默认客户是隐藏
        // Rows with custom id "0" cannot be swiped either way, so their menu actions such as
        // pinning cannot be reached.
        if ("0".equals(item.getCustom_id())) {
            esl.setCanLeftSwipe(false);
            esl.setCanRightSwipe(false);
        } else {
            esl.setCanLeftSwipe(true);
            esl.setCanRightSwipe(true);
        }
        if (isSearch) {//搜索
            // A header shows on the first row and on each row whose first character differs from
            // the row above; for example, "Ann" then "Bob" gives a "B" header on the second row.
            if (holder.getLayoutPosition() == 0) {
                holder.getView(R.id.view_classify_one).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_classify).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_classify, item.getFirstChar().toString());//对应的首字符
                holder.getView(R.id.line).setVisibility(View.GONE);
            } else {
                if (item.getFirstChar() != getData().get(holder.getLayoutPosition() - 1).getFirstChar()) {
                    holder.getView(R.id.tv_classify).setVisibility(View.VISIBLE);
                    holder.getView(R.id.view_classify_one).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_classify, item.getFirstChar().toString());//对应的首字符
                    holder.getView(R.id.line).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_classify).setVisibility(View.GONE);
                    holder.getView(R.id.view_classify_one).setVisibility(View.GONE);
                    holder.getView(R.id.line).setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Rows with is_star -1 never get a letter header; the custom id "0" row gets only the
            // divider block, and the rest get the thin line.
            if (item.is_star() == -1) {
                if ("0".equals(item.getCustom_id())) {
                    holder.getView(R.id.tv_classify).setVisibility(View.GONE);
                    holder.getView(R.id.view_classify_one).setVisibility(View.VISIBLE);
                    holder.getView(R.id.line).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_classify).setVisibility(View.GONE);
                    holder.getView(R.id.view_classify_one).setVisibility(View.GONE);
                    holder.getView(R.id.line).setVisibility(View.VISIBLE);
                }
            } else {
                // This reads the previous row, so in normal mode row 0 must have is_star -1;
                // otherwise the lookup at index -1 throws.
                if (getData().get(holder.getLayoutPosition() - 1).is_star() == -1) {
                    holder.getView(R.id.tv_classify).setVisibility(View.VISIBLE);
                    holder.getView(R.id.view_classify_one).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_classify, item.getFirstChar().toString());//对应的首字符
                    holder.getView(R.id.line).setVisibility(View.GONE);
                } else {
                    if (item.getFirstChar() != getData().get(holder.getLayoutPosition() - 1).getFirstChar()) {
                        holder.getView(R.id.tv_classify).setVisibility(View.VISIBLE);
                        holder.getView(R.id.view_classify_one).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_classify, item.getFirstChar().toString());//对应的首字符
                        holder.getView(R.id.line).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.tv_classify).setVisibility(View.GONE);
                        holder.getView(R.id.view_classify_one).setVisibility(View.GONE);
                        holder.getView(R.id.line).setVisibility(View.VISIBLE);
                    }
                }

            }
        }
        // Both -1 and 1 count as pinned: the button offers unpinning and the star shows, except on
        // the custom id "0" row.
        if (item.is_star() == -1 || item.is_star() == 1) {//0为取消置顶，1，置顶
            ((TextView) holder.getView(R.id.tv_top)).setText("取消置顶");
            if ("0".equals(item.getCustom_id())) {
                holder.getView(R.id.iv_star).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.iv_star).setVisibility(View.VISIBLE);
            }
        } else {
            ((TextView) holder.getView(R.id.tv_top)).setText("置顶");
            holder.getView(R.id.iv_star).setVisibility(View.GONE);
        }
        //置顶设置
        holder.getView(R.id.tv_top).setOnClickListener(v -> {
            CustomSettingSetParams params = new CustomSettingSetParams();
            // A pinned row sends state "0" (unpin), any other row sends "1" (pin), with only this
            // customer's id. The adapter does not change is_star itself; the activity must update
            // the data.
            if (item.is_star() == -1 || item.is_star() == 1) {//0,-1为取消置顶，1，置顶
                params.setState("0");
            } else {
                params.setState("1");
            }
            params.getCustom_ids().add(item.getCustom_id());
            activity.setUsualCustom(params);
        });
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied; jumps rely on getPositionForSection being passed a
        // character code.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int i) {
        if (!getData().isEmpty()) {
            // The scan starts at 1, skips row 0 and rows with is_star -1, and returns the first
            // row whose first character equals i. For example, i = 66 ('B') returns the first such
            // row starting with 'B'. It returns -1 if none matches or the list is empty.
            for (int j = 1; j < getItemCount(); j++) {
                if (getData().get(j).is_star() != -1) {
                    if (getData().get(j).getFirstChar() == i) {
                        return j;
                    }
                }
            }
        }
        return -1;

    }

    @Override
    public int getSectionForPosition(int i) {
        // Returns the row's first character as an int, which getPositionForSection matches
        // against.
        return getData().get(i).getFirstChar();
    }
}
