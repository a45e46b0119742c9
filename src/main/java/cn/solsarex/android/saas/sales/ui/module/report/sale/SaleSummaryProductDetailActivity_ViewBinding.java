/*
 * Connects the sale summary product detail activity's fields to views in its layout using
 * ButterKnife, and routes taps on the sort row to the activity's onClick. Construction finds each
 * required view by id, checks its type, stores it in a field of the activity, and attaches the
 * click listener. unbind later releases all of these references. The binding object shares two
 * pieces of state between these steps: the target activity and the sort row view. unbind is meant
 * to run once after construction, and a second call throws.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView;
import cn.solsarex.android.saas.sales.ui.widget.RadioGroupWithLayout;

public class SaleSummaryProductDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind. A null value here means the bindings are already cleared, and
   * unbind checks for it.
   */
  private SaleSummaryProductDetailActivity target;

  /**
   * Kept separately so unbind can still detach the click listener after target.rlSort has been set
   * to null.
   */
  private View rlSortView;

  public SaleSummaryProductDetailActivity_ViewBinding(SaleSummaryProductDetailActivity target) {
    // The decor view is the window root, so the search covers the whole activity layout.
    // setContentView must have run first, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public SaleSummaryProductDetailActivity_ViewBinding(
        final SaleSummaryProductDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing under source. The description string names the
    // field and the method so the error message identifies the broken binding.
    view = Utils.findRequiredView(source, R.id.rl_sort, "field 'rlSort' and method 'onClick'");
    target.rlSort = Utils.castView(view, R.id.rl_sort, "field 'rlSort'", RelativeLayout.class);
    rlSortView = view;
    // The debouncing listener drops taps that arrive in quick succession, so a double tap on the
    // sort row reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Passes the tapped view through, so onClick receives the sort row itself.
        target.onClick(clicked);
      }
    });
    // Each of these calls finds the view and casts it in one step. A view of the wrong class
    // throws, and the message names the field.
    target.tvSort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'tvSort'", TextView.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroupWithLayout.class);
    // The five period options are RoundTextView widgets, apart from the custom radio button bound
    // just below.
    target.tv_today = Utils.findRequiredViewAsType(source, R.id.tv_today, "field 'tv_today'", RoundTextView.class);
    target.tv_yesterday = Utils.findRequiredViewAsType(source, R.id.tv_yesterday, "field 'tv_yesterday'", RoundTextView.class);
    target.tv_week = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tv_week'", RoundTextView.class);
    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", RoundTextView.class);
    target.tv_custom = Utils.findRequiredViewAsType(source, R.id.tv_custom, "field 'tv_custom'", RoundTextView.class);
    target.rb_custom = Utils.findRequiredViewAsType(source, R.id.rb_custom, "field 'rb_custom'", RadioButton.class);
    target.tv_date_show = Utils.findRequiredViewAsType(source, R.id.tv_date_show, "field 'tv_date_show'", TextView.class);
    // The normal panel includes the profit and profit rate views.
    target.ll_normal = Utils.findRequiredViewAsType(source, R.id.ll_normal, "field 'll_normal'", LinearLayout.class);
    target.tv_sell_summary_value_normal = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_value_normal, "field 'tv_sell_summary_value_normal'", TextView.class);
    target.tv_sell_summary_profit = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_profit, "field 'tv_sell_summary_profit'", TextView.class);
    target.tv_sell_summary_profit_rate = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_profit_rate, "field 'tv_sell_summary_profit_rate'", TextView.class);
    target.tv_sell_summary_package_normal = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_package_normal, "field 'tv_sell_summary_package_normal'", TextView.class);
    target.tv_sell_summary_weight_normal = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_weight_normal, "field 'tv_sell_summary_weight_normal'", TextView.class);
    target.tv_sell_summary_weight_unit_normal = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_weight_unit_normal, "field 'tv_sell_summary_weight_unit_normal'", TextView.class);
    target.tv_sell_order_count_normal = Utils.findRequiredViewAsType(source, R.id.tv_sell_order_count_normal, "field 'tv_sell_order_count_normal'", TextView.class);
    target.tv_sell_product_type_count_normal = Utils.findRequiredViewAsType(source, R.id.tv_sell_product_type_count_normal, "field 'tv_sell_product_type_count_normal'", TextView.class);
    // The no-profit panel repeats the normal panel's metrics without profit or rate. Both panels
    // are bound together, so the layout must contain both even if only one is shown.
    target.ll_no_profit = Utils.findRequiredViewAsType(source, R.id.ll_no_profit, "field 'll_no_profit'", LinearLayout.class);
    target.tv_sell_summary_value_no_profit = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_value_no_profit, "field 'tv_sell_summary_value_no_profit'", TextView.class);
    target.tv_sell_summary_package_no_profit = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_package_no_profit, "field 'tv_sell_summary_package_no_profit'", TextView.class);
    target.tv_sell_summary_weight_no_profit = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_weight_no_profit, "field 'tv_sell_summary_weight_no_profit'", TextView.class);
    target.tv_sell_summary_weight_unit_no_profit = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_weight_unit_no_profit, "field 'tv_sell_summary_weight_unit_no_profit'", TextView.class);
    target.tv_sell_order_count_no_profit = Utils.findRequiredViewAsType(source, R.id.tv_sell_order_count_no_profit, "field 'tv_sell_order_count_no_profit'", TextView.class);
    target.tv_sell_product_type_count_no_profit = Utils.findRequiredViewAsType(source, R.id.tv_sell_product_type_count_no_profit, "field 'tv_sell_product_type_count_no_profit'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies the target to a local and then clears the field, so a repeated unbind hits the null
    // check and throws.
    SaleSummaryProductDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting every field to null releases the activity's references to its views.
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
    target.ll_normal = null;
    target.tv_sell_summary_value_normal = null;
    target.tv_sell_summary_profit = null;
    target.tv_sell_summary_profit_rate = null;
    target.tv_sell_summary_package_normal = null;
    target.tv_sell_summary_weight_normal = null;
    target.tv_sell_summary_weight_unit_normal = null;
    target.tv_sell_order_count_normal = null;
    target.tv_sell_product_type_count_normal = null;
    target.ll_no_profit = null;
    target.tv_sell_summary_value_no_profit = null;
    target.tv_sell_summary_package_no_profit = null;
    target.tv_sell_summary_weight_no_profit = null;
    target.tv_sell_summary_weight_unit_no_profit = null;
    target.tv_sell_order_count_no_profit = null;
    target.tv_sell_product_type_count_no_profit = null;

    // The anonymous listener captured the target. Removing it stops the view from keeping the
    // activity reachable.
    rlSortView.setOnClickListener(null);
    rlSortView = null;
  }
}
