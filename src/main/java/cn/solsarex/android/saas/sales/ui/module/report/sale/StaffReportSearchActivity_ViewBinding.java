/*
 * Connects StaffReportSearchActivity's seller and warehouse labels and its four clickable views to
 * the activity. The constructor looks up each view under a root view and routes every click to
 * target.onClick. unbind undoes all of this. The activity keeps the returned Unbinder and calls
 * unbind in onDestroy.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.sales.R;

public class StaffReportSearchActivity_ViewBinding implements Unbinder {
  private StaffReportSearchActivity target;

  private View viewEmployee;
  private View viewWarehouse;
  private View viewReset;
  private View viewSearch;

  /**
   * Uses the window's decor view as the root, so the layout must already be set by setContentView.
   */
  public StaffReportSearchActivity_ViewBinding(StaffReportSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StaffReportSearchActivity_ViewBinding(final StaffReportSearchActivity target, View source) {
    this.target = target;

    View view;
    target.tv_seller = Utils.findRequiredViewAsType(source, R.id.tv_seller, "field 'tv_seller'", TextView.class);
    target.tv_warehouse = Utils.findRequiredViewAsType(source, R.id.tv_warehouse, "field 'tv_warehouse'", TextView.class);
    // Each lookup is required: a missing id throws, and the description string names the field or
    // method in the message.
    view = Utils.findRequiredView(source, 2131367609, "method 'onClick'");
    viewEmployee = view;
    // The debouncing listener drops rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131367636, "method 'onClick'");
    viewWarehouse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reset, "method 'onClick'");
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onClick'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StaffReportSearchActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_seller = null;
    target.tv_warehouse = null;

    // Removing the listeners drops the references back to the activity that the anonymous
    // listeners hold.
    viewEmployee.setOnClickListener(null);
    viewEmployee = null;
    viewWarehouse.setOnClickListener(null);
    viewWarehouse = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
