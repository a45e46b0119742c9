/*
 * Looks up the activity's views from a root view, stores each one in its field, and keeps the
 * clickable ones in clickViews so that unbind can detach them. The one-argument constructor
 * searches the window's decor view, so the content view must already be set. Every lookup is
 * required, so a missing id or a view of the wrong class fails the binding while it is being
 * built. unbind reverses all of this and may run only once.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout;

/**
 * Binder for GoodReportSearchActivity (what ButterKnife.bind loads by name): it fills the
 * @BindView fields and routes the eight @OnClick views to onClick.
 */
public class GoodReportSearchActivity_ViewBinding implements Unbinder {
  /**
   * The target is held until unbind, and a null value marks the binding as cleared.
   */
  private GoodReportSearchActivity target;

  /**
   * The views that received a click listener, in the same order as ids. They are kept only so
   * unbind can remove those listeners.
   */
  private View[] clickViews;

  public GoodReportSearchActivity_ViewBinding(GoodReportSearchActivity target) {
    // The window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  public GoodReportSearchActivity_ViewBinding(final GoodReportSearchActivity target, View source) {
    this.target = target;
    // findRequiredViewAsType fails when the id is absent or the view is not of the stated class,
    // and the quoted field name goes into that failure message.
    target.sv_sort_by_level = Utils.findRequiredViewAsType(source, R.id.sv_sort_by_level, "field 'sv_sort_by_level'", Switch.class);
    target.tv_customer = Utils.findRequiredViewAsType(source, R.id.tv_customer, "field 'tv_customer'", TextView.class);
    target.tv_warehouse = Utils.findRequiredViewAsType(source, R.id.tv_warehouse, "field 'tv_warehouse'", TextView.class);
    target.tv_product = Utils.findRequiredViewAsType(source, R.id.tv_product, "field 'tv_product'", TextView.class);
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    target.tv_seller = Utils.findRequiredViewAsType(source, R.id.tv_seller, "field 'tv_seller'", TextView.class);
    target.tv_batch = Utils.findRequiredViewAsType(source, R.id.tv_batch, "field 'tv_batch'", TextView.class);
    // The batch-type options come in groups of three (container, label and icon) for all, self
    // without batch, self with batch, and agent.
    target.rrlBatchTypeAll = Utils.findRequiredViewAsType(source, R.id.rrl_batch_type_all, "field 'rrlBatchTypeAll'", RoundRelativeLayout.class);
    target.tvBatchTypeAll = Utils.findRequiredViewAsType(source, R.id.tv_batch_type_all, "field 'tvBatchTypeAll'", TextView.class);
    target.ivBatchTypeAll = Utils.findRequiredViewAsType(source, R.id.iv_batch_type_all, "field 'ivBatchTypeAll'", ImageView.class);
    target.rrlBatchTypeSelfNoBatch = Utils.findRequiredViewAsType(source, R.id.rrl_batch_type_self_no_batch, "field 'rrlBatchTypeSelfNoBatch'", RoundRelativeLayout.class);
    target.tvBatchTypeSelfNoBatch = Utils.findRequiredViewAsType(source, R.id.tv_batch_type_self_no_batch, "field 'tvBatchTypeSelfNoBatch'", TextView.class);
    target.ivBatchTypeSelfNoBatch = Utils.findRequiredViewAsType(source, R.id.iv_batch_type_self_no_batch, "field 'ivBatchTypeSelfNoBatch'", ImageView.class);
    target.rrlBatchTypeSelfBatch = Utils.findRequiredViewAsType(source, R.id.rrl_batch_type_self_batch, "field 'rrlBatchTypeSelfBatch'", RoundRelativeLayout.class);
    target.tvBatchTypeSelfBatch = Utils.findRequiredViewAsType(source, R.id.tv_batch_type_self_batch, "field 'tvBatchTypeSelfBatch'", TextView.class);
    target.ivBatchTypeSelfBatch = Utils.findRequiredViewAsType(source, R.id.iv_batch_type_self_batch, "field 'ivBatchTypeSelfBatch'", ImageView.class);
    target.rrlBatchTypeAgent = Utils.findRequiredViewAsType(source, R.id.rrl_batch_type_agent, "field 'rrlBatchTypeAgent'", RoundRelativeLayout.class);
    target.tvBatchTypeAgent = Utils.findRequiredViewAsType(source, R.id.tv_batch_type_agent, "field 'tvBatchTypeAgent'", TextView.class);
    target.ivBatchTypeAgent = Utils.findRequiredViewAsType(source, R.id.iv_batch_type_agent, "field 'ivBatchTypeAgent'", ImageView.class);
    target.llBatchType = Utils.findRequiredViewAsType(source, R.id.ll_batch_type, "field 'llBatchType'", LinearLayout.class);
    // Same ids, in the same order, as the @OnClick on onClick.
    int[] ids = {2131367537, 2131367636, 2131367594, 2131367526, 2131367609, 2131367512, R.id.bt_cancel, R.id.bt_sure};
    clickViews = new View[ids.length];
    // Each of the eight views gets its own listener that passes the tapped view to target.onClick.
    // The debouncing listener ignores a tap that comes immediately after another one.
    for (int i = 0; i < ids.length; i++) {
      // A missing view fails here, with the method name in the message.
      View view = Utils.findRequiredView(source, ids[i], "method 'onClick'");
      clickViews[i] = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // This calls the constructor's target parameter, not the field, so clearing the field in
          // unbind does not stop it. Only removing the listener does.
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    GoodReportSearchActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is set to null, so the activity holds no views after unbind.
    target.sv_sort_by_level = null;
    target.tv_customer = null;
    target.tv_warehouse = null;
    target.tv_product = null;
    target.tv_category = null;
    target.tv_seller = null;
    target.tv_batch = null;
    target.rrlBatchTypeAll = null;
    target.tvBatchTypeAll = null;
    target.ivBatchTypeAll = null;
    target.rrlBatchTypeSelfNoBatch = null;
    target.tvBatchTypeSelfNoBatch = null;
    target.ivBatchTypeSelfNoBatch = null;
    target.rrlBatchTypeSelfBatch = null;
    target.tvBatchTypeSelfBatch = null;
    target.ivBatchTypeSelfBatch = null;
    target.rrlBatchTypeAgent = null;
    target.tvBatchTypeAgent = null;
    target.ivBatchTypeAgent = null;
    target.llBatchType = null;

    // Removing the listeners ends any further forwarding to onClick.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
