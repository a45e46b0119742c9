/*
 * Binds the activity's annotated fields to views found by id in a source view, and wires rl_sort's
 * click to the activity's onClick. The activity creates it through ButterKnife.bind in onInit and
 * keeps the returned Unbinder until onDestroy, where unbind nulls every bound field and detaches
 * the click listener. Lookups fail with an error naming the field when an id is missing or the
 * view has the wrong type. tv_title is not bound here; the activity finds it itself.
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

public class StaffReportActivity_ViewBinding implements Unbinder {
  private StaffReportActivity target;

  /**
   * Kept so unbind can remove the click listener it added.
   */
  private View rlSortView;

  public StaffReportActivity_ViewBinding(StaffReportActivity target) {
    // Without an explicit source, the lookups search the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public StaffReportActivity_ViewBinding(final StaffReportActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the error raised when the view is missing, naming both the
    // field and the click method that need it.
    view = Utils.findRequiredView(source, R.id.rl_sort, "field 'rlSort' and method 'onClick'");
    target.rlSort = Utils.castView(view, R.id.rl_sort, "field 'rlSort'", RelativeLayout.class);
    rlSortView = view;
    // The debouncing listener drops rapid repeat taps, so the sort popup is not opened twice in a
    // row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'tvSort'", TextView.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroupWithLayout.class);
    target.tv_today = Utils.findRequiredViewAsType(source, R.id.tv_today, "field 'tv_today'", RoundTextView.class);
    target.tv_yesterday = Utils.findRequiredViewAsType(source, R.id.tv_yesterday, "field 'tv_yesterday'", RoundTextView.class);
    target.tv_week = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tv_week'", RoundTextView.class);
    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", RoundTextView.class);
    target.tv_custom = Utils.findRequiredViewAsType(source, R.id.tv_custom, "field 'tv_custom'", RoundTextView.class);
    target.rb_custom = Utils.findRequiredViewAsType(source, R.id.rb_custom, "field 'rb_custom'", RadioButton.class);
    target.tv_date_show = Utils.findRequiredViewAsType(source, R.id.tv_date_show, "field 'tv_date_show'", TextView.class);
    target.tv_sell_summary_value = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_value, "field 'tv_sell_summary_value'", TextView.class);
    target.tv_sell_summary_package = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_package, "field 'tv_sell_summary_package'", TextView.class);
    target.tv_sell_summary_weight = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_weight, "field 'tv_sell_summary_weight'", TextView.class);
    target.tv_sell_summary_weight_unit = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_weight_unit, "field 'tv_sell_summary_weight_unit'", TextView.class);
    target.tv_sell_custom_count = Utils.findRequiredViewAsType(source, R.id.tv_sell_custom_count, "field 'tv_sell_custom_count'", TextView.class);
    target.tv_floor_amount = Utils.findRequiredViewAsType(source, R.id.tv_floor_amount, "field 'tv_floor_amount'", TextView.class);
  }

  @Override
  public void unbind() {
    StaffReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
    target.tv_sell_custom_count = null;
    target.tv_floor_amount = null;

    rlSortView.setOnClickListener(null);
    rlSortView = null;
  }
}
