/*
 * Connects StaffReportActivity's @BindView fields and @OnClick handler to views in its layout, and
 * undoes that in unbind. The constructor finds each required view in the source view and casts it
 * where the field type needs it. Each clickable view gets a DebouncingOnClickListener that
 * forwards to target.onClick and is kept in one of the view-holding fields, so that unbind can
 * clear its listener. unbind nulls the target's view fields and these references, and may run only
 * once.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.sales.R;

/**
 * Lives in the activity's package so it can assign package-private fields such as search and
 * tv_amount.
 */
public class StaffReportActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value marks the binding as already
   * released.
   */
  private StaffReportActivity target;

  private View view2131297302;

  private View view2131298192;

  private View view2131296319;

  private View view2131297472;

  private View view2131297229;

  private View view2131297238;

  private View view2131297225;

  private View view2131297223;

  private View view2131297226;

  @UiThread
  public StaffReportActivity_ViewBinding(StaffReportActivity target) {
    // With only the activity given, the window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StaffReportActivity_ViewBinding(final StaffReportActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not found under source, using the description text in
    // its message.
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'onClick'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", ImageView.class);
    view2131297302 = view;
    // DebouncingOnClickListener ignores clicks that arrive before its reset has run on the main
    // thread, so a fast double tap reaches onClick once. Every handler here forwards to the single
    // target.onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These text views have no listener, so no reference is kept here; unbind only nulls them on
    // the target.
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
    target.tv_sell_product_count = Utils.findRequiredViewAsType(source, R.id.tv_sell_product_count, "field 'tv_sell_product_count'", TextView.class);
    target.tv_sell_custom_count = Utils.findRequiredViewAsType(source, R.id.tv_sell_custom_count, "field 'tv_sell_custom_count'", TextView.class);
    target.tv_sell_molin_amount = Utils.findRequiredViewAsType(source, R.id.tv_sell_molin_amount, "field 'tv_sell_molin_amount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.type_container, "field 'type_container' and method 'onClick'");
    target.type_container = Utils.castView(view, R.id.type_container, "field 'type_container'", LinearLayout.class);
    view2131298192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The arrows are plain View fields, so no cast check is needed.
    target.arrow_up = Utils.findRequiredView(source, R.id.arrow_up, "field 'arrow_up'");
    target.arrow_down = Utils.findRequiredView(source, R.id.arrow_down, "field 'arrow_down'");
    // Views bound only for the click method are not assigned to the target, so this field is the
    // only reference unbind has to them.
    view = Utils.findRequiredView(source, R.id.back_arrow, "method 'onClick'");
    view2131296319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_tv, "method 'onClick'");
    view2131297472 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_good, "method 'onClick'");
    view2131297229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_staff, "method 'onClick'");
    view2131297238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_custom, "method 'onClick'");
    view2131297225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_batch, "method 'onClick'");
    view2131297223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_detail, "method 'onClick'");
    view2131297226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StaffReportActivity target = this.target;
    // A second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search = null;
    target.tv_amount = null;
    target.tv_sell_product_count = null;
    target.tv_sell_custom_count = null;
    target.tv_sell_molin_amount = null;
    target.type_container = null;
    target.arrow_up = null;
    target.arrow_down = null;

    // Each listener holds the target activity, so it is detached from its view before the
    // reference is dropped.
    view2131297302.setOnClickListener(null);
    view2131297302 = null;
    view2131298192.setOnClickListener(null);
    view2131298192 = null;
    view2131296319.setOnClickListener(null);
    view2131296319 = null;
    view2131297472.setOnClickListener(null);
    view2131297472 = null;
    view2131297229.setOnClickListener(null);
    view2131297229 = null;
    view2131297238.setOnClickListener(null);
    view2131297238 = null;
    view2131297225.setOnClickListener(null);
    view2131297225 = null;
    view2131297223.setOnClickListener(null);
    view2131297223 = null;
    view2131297226.setOnClickListener(null);
    view2131297226 = null;
  }
}
