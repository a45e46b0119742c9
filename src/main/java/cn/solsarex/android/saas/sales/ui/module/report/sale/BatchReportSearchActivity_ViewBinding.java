/*
 * Connects BatchReportSearchActivity's annotated fields and click handler to views in its layout.
 * The constructor looks up each view by id under the source view, which defaults to the window's
 * decor view, and assigns it to the matching field. It attaches a debouncing listener to each of
 * the six clickable views, forwarding to target.onClick. It keeps the target and those six views
 * so that unbind can null every field and detach every listener. The layout must already be set
 * when binding runs, and unbind may run only once.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout;

public class BatchReportSearchActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private BatchReportSearchActivity target;

  /**
   * Kept only so unbind can remove this view's listener; the same holds for the five click views
   * below.
   */
  private View ownerClickView;

  private View supplyClickView;

  private View batchClickView;

  private View warehouseClickView;

  private View resetClickView;

  private View confirmClickView;

  public BatchReportSearchActivity_ViewBinding(BatchReportSearchActivity target) {
    // Searches from the decor view, so views anywhere in the activity window are found.
    this(target, target.getWindow().getDecorView());
  }

  public BatchReportSearchActivity_ViewBinding(final BatchReportSearchActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not of the given type;
    // the quoted field name appears in that error message.
    target.tv_owner = Utils.findRequiredViewAsType(source, R.id.tv_owner, "field 'tv_owner'", TextView.class);
    target.tv_supply = Utils.findRequiredViewAsType(source, R.id.tv_supply, "field 'tv_supply'", TextView.class);
    target.tv_batch = Utils.findRequiredViewAsType(source, R.id.tv_batch, "field 'tv_batch'", TextView.class);
    target.tv_warehouse = Utils.findRequiredViewAsType(source, R.id.tv_warehouse, "field 'tv_warehouse'", TextView.class);
    target.llBatchType = Utils.findRequiredViewAsType(source, R.id.ll_batch_type, "field 'llBatchType'", LinearLayout.class);
    target.rrlBatchTypeAll = Utils.findRequiredViewAsType(source, R.id.rrl_batch_type_all, "field 'rrlBatchTypeAll'", RoundRelativeLayout.class);
    target.tvBatchTypeAll = Utils.findRequiredViewAsType(source, R.id.tv_batch_type_all, "field 'tvBatchTypeAll'", TextView.class);
    target.ivBatchTypeAll = Utils.findRequiredViewAsType(source, R.id.iv_batch_type_all, "field 'ivBatchTypeAll'", ImageView.class);
    target.rrlBatchTypeSelfBatch = Utils.findRequiredViewAsType(source, R.id.rrl_batch_type_self_batch, "field 'rrlBatchTypeSelfBatch'", RoundRelativeLayout.class);
    target.tvBatchTypeSelfBatch = Utils.findRequiredViewAsType(source, R.id.tv_batch_type_self_batch, "field 'tvBatchTypeSelfBatch'", TextView.class);
    target.ivBatchTypeSelfBatch = Utils.findRequiredViewAsType(source, R.id.iv_batch_type_self_batch, "field 'ivBatchTypeSelfBatch'", ImageView.class);
    target.rrlBatchTypeAgent = Utils.findRequiredViewAsType(source, R.id.rrl_batch_type_agent, "field 'rrlBatchTypeAgent'", RoundRelativeLayout.class);
    target.tvBatchTypeAgent = Utils.findRequiredViewAsType(source, R.id.tv_batch_type_agent, "field 'tvBatchTypeAgent'", TextView.class);
    target.ivBatchTypeAgent = Utils.findRequiredViewAsType(source, R.id.iv_batch_type_agent, "field 'ivBatchTypeAgent'", ImageView.class);
    // The quoted method name is likewise used only in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.vg_owner, "method 'onClick'");
    ownerClickView = view;
    // DebouncingOnClickListener ignores a click that comes right after another one is handled, so
    // a quick double tap opens a picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_supply, "method 'onClick'");
    supplyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_batch, "method 'onClick'");
    batchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_warehouse, "method 'onClick'");
    warehouseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Reset and confirm go to the same onClick, which chooses its action by view id.
    view = Utils.findRequiredView(source, R.id.tv_reset, "method 'onClick'");
    resetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    confirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BatchReportSearchActivity target = this.target;
    // The target is nulled right after this check, so a repeated unbind call fails here instead of
    // touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its view hierarchy once it is
    // destroyed.
    target.tv_owner = null;
    target.tv_supply = null;
    target.tv_batch = null;
    target.tv_warehouse = null;
    target.llBatchType = null;
    target.rrlBatchTypeAll = null;
    target.tvBatchTypeAll = null;
    target.ivBatchTypeAll = null;
    target.rrlBatchTypeSelfBatch = null;
    target.tvBatchTypeSelfBatch = null;
    target.ivBatchTypeSelfBatch = null;
    target.rrlBatchTypeAgent = null;
    target.tvBatchTypeAgent = null;
    target.ivBatchTypeAgent = null;

    // Removing each listener breaks the link from the view back to the target that the anonymous
    // listener holds.
    ownerClickView.setOnClickListener(null);
    ownerClickView = null;
    supplyClickView.setOnClickListener(null);
    supplyClickView = null;
    batchClickView.setOnClickListener(null);
    batchClickView = null;
    warehouseClickView.setOnClickListener(null);
    warehouseClickView = null;
    resetClickView.setOnClickListener(null);
    resetClickView = null;
    confirmClickView.setOnClickListener(null);
    confirmClickView = null;
  }
}
