/*
 * Connects BatchReportActivity's annotated fields to views found under a root view, and clears
 * them again on unbind. The sort row's clicks are wired to the activity's onClick. The activity
 * calls ButterKnife.bind in onInit and unbind in onDestroy, so these fields are non-null only
 * between those two calls. The title view is not bound here.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView;
import cn.solsarex.android.saas.sales.ui.widget.RadioGroupWithLayout;

public class BatchReportActivity_ViewBinding implements Unbinder {

    private BatchReportActivity target;

    private View rlSortView;
    public BatchReportActivity_ViewBinding(BatchReportActivity target) {
        // Uses the window's decor view as the root, so every id below must be inside the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    public BatchReportActivity_ViewBinding(final BatchReportActivity target, View source) {
        this.target = target;
        // findRequiredView fails with a message naming this field and method if the view is
        // absent.
        View view = Utils.findRequiredView(source, 2131364398, "field 'rlSort' and method 'onClick'");
        target.rlSort = Utils.castView(view, 2131364398, "field 'rlSort'", RelativeLayout.class);
        // Kept so unbind can detach the listener later.
        rlSortView = view;
        // Drops rapid repeated clicks and forwards the rest to the activity's onClick.
        rlSortView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvSort = Utils.findRequiredViewAsType(source, 2131366918, "field 'tvSort'", TextView.class);

        target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroupWithLayout.class);
        target.tv_today = Utils.findRequiredViewAsType(source, R.id.tv_today, "field 'tv_today'", RoundTextView.class);
        target.tv_yesterday = Utils.findRequiredViewAsType(source, R.id.tv_yesterday, "field 'tv_yesterday'", RoundTextView.class);
        target.tv_week = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tv_week'", RoundTextView.class);
        target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", RoundTextView.class);
        target.tv_custom = Utils.findRequiredViewAsType(source, 2131365482, "field 'tv_custom'", RoundTextView.class);
        target.rb_custom = Utils.findRequiredViewAsType(source, R.id.rb_custom, "field 'rb_custom'", RadioButton.class);
        target.tv_date_show = Utils.findRequiredViewAsType(source, R.id.tv_date_show, "field 'tv_date_show'", TextView.class);

        target.tv_sell_summary_value = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_value, "field 'tv_sell_summary_value'", TextView.class);
        target.tv_sell_summary_package = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_package, "field 'tv_sell_summary_package'", TextView.class);
        target.tv_sell_summary_weight = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_weight, "field 'tv_sell_summary_weight'", TextView.class);
        target.tv_sell_summary_weight_unit = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_weight_unit, "field 'tv_sell_summary_weight_unit'", TextView.class);
        target.tv_sell_count = Utils.findRequiredViewAsType(source, 2131366767, "field 'tv_sell_count'", TextView.class);
        target.tv_batch_count = Utils.findRequiredViewAsType(source, R.id.tv_batch_count, "field 'tv_batch_count'", TextView.class);
    }

    @Override
    public void unbind() {
        BatchReportActivity target = this.target;
        // A second call finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so any later unbind fails at the check above.
        this.target = null;

        target.rlSort = null;
        target.tvSort = null;

        target.rg = null;
        target.tv_today = null;
        target.tv_yesterday = null;
        target.tv_week = null;
        target.tv_month = null;
        target.tv_custom = null;
        target.rb_custom = null;
        target.tv_date_show = null;

        target.tv_sell_summary_value = null;
        target.tv_sell_summary_package = null;
        target.tv_sell_summary_weight = null;
        target.tv_sell_summary_weight_unit = null;
        target.tv_sell_count = null;
        target.tv_batch_count = null;
        // Detaching the listener stops the row from holding the activity through its click
        // handler.
        rlSortView.setOnClickListener(null);
        rlSortView = null;
    }
}
