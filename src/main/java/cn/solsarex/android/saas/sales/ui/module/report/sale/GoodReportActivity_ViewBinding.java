/*
 * Binds the goods report screen's views to the activity's fields and wires one click handler, then
 * undoes it all in unbind. The constructor looks up each view by resource id under the source
 * view, casts it to the field's type and stores it on the target. Only the sort row also gets a
 * click listener, which forwards to target.onClick. unbind may run only once; after it, the
 * activity's view fields are null and the sort row no longer calls back.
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

public class GoodReportActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is also how a second unbind is
   * detected.
   */
  private GoodReportActivity target;

  /**
   * Kept only so that unbind can remove the click listener set on the sort row.
   */
  private View rlSortView;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set and
   * every id below must exist under it.
   */
  public GoodReportActivity_ViewBinding(GoodReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GoodReportActivity_ViewBinding(final GoodReportActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the click method, so a missing view reports which
    // binding failed; findRequiredView throws instead of returning null.
    view = Utils.findRequiredView(source, R.id.rl_sort, "field 'rlSort' and method 'onClick'");
    target.rlSort = Utils.castView(view, R.id.rl_sort, "field 'rlSort'", RelativeLayout.class);
    rlSortView = view;
    // The debouncing listener drops rapid repeat clicks. It passes the clicked view through so the
    // activity's onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Each remaining lookup finds and casts in one call, so a view of another class throws instead
    // of being assigned as the wrong type.
    target.tvSort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'tvSort'", TextView.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroupWithLayout.class);
    target.tv_today = Utils.findRequiredViewAsType(source, R.id.tv_today, "field 'tv_today'", RoundTextView.class);
    target.tv_yesterday = Utils.findRequiredViewAsType(source, R.id.tv_yesterday, "field 'tv_yesterday'", RoundTextView.class);
    target.tv_week = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tv_week'", RoundTextView.class);
    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", RoundTextView.class);
    target.tv_custom = Utils.findRequiredViewAsType(source, R.id.tv_custom, "field 'tv_custom'", RoundTextView.class);
    target.rb_custom = Utils.findRequiredViewAsType(source, R.id.rb_custom, "field 'rb_custom'", RadioButton.class);
    target.tv_date_show = Utils.findRequiredViewAsType(source, R.id.tv_date_show, "field 'tv_date_show'", TextView.class);
    target.ll_normal = Utils.findRequiredViewAsType(source, R.id.ll_normal, "field 'll_normal'", LinearLayout.class);
    target.tv_sell_summary_value_normal = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_value_normal, "field 'tv_sell_summary_value_normal'", TextView.class);
    target.tv_sell_summary_profit = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_profit, "field 'tv_sell_summary_profit'", TextView.class);
    target.tv_sell_summary_profit_rate = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_profit_rate, "field 'tv_sell_summary_profit_rate'", TextView.class);
    target.tv_sell_summary_package_normal = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_package_normal, "field 'tv_sell_summary_package_normal'", TextView.class);
    target.tv_sell_summary_weight_normal = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_weight_normal, "field 'tv_sell_summary_weight_normal'", TextView.class);
    target.tv_sell_summary_weight_unit_normal = Utils.findRequiredViewAsType(source, R.id.tv_sell_summary_weight_unit_normal, "field 'tv_sell_summary_weight_unit_normal'", TextView.class);
    target.tv_sell_order_count_normal = Utils.findRequiredViewAsType(source, R.id.tv_sell_order_count_normal, "field 'tv_sell_order_count_normal'", TextView.class);
    target.tv_sell_product_type_count_normal = Utils.findRequiredViewAsType(source, R.id.tv_sell_product_type_count_normal, "field 'tv_sell_product_type_count_normal'", TextView.class);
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
    // Copies the field to a local before clearing it, so the check and the nulling below work on
    // the instance being released.
    GoodReportActivity target = this.target;
    // A second unbind fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled so the activity no longer keeps the view tree reachable after
    // unbind.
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

    // Removing the listener drops the view's reference to the anonymous listener, which holds the
    // activity.
    rlSortView.setOnClickListener(null);
    rlSortView = null;
  }
}
