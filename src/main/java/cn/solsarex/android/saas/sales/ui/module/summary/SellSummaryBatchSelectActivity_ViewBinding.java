/*
 * Finds SellSummaryBatchSelectActivity's eight bound views by id in its window and stores each one
 * in the matching activity field. ButterKnife.bind(this) creates this binding in onCreate, after
 * the layout is set. Every lookup throws if its id is missing or the view has the wrong type, so
 * that layout must contain all eight views. unbind runs from onDestroy, clears the target first
 * and then nulls each field, so a second call throws IllegalStateException.
 */
package cn.solsarex.android.saas.sales.ui.module.summary;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.sales.R;

public class SellSummaryBatchSelectActivity_ViewBinding implements Unbinder {
  private SellSummaryBatchSelectActivity target;

  @UiThread
  public SellSummaryBatchSelectActivity_ViewBinding(SellSummaryBatchSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SellSummaryBatchSelectActivity_ViewBinding(SellSummaryBatchSelectActivity target,
      View source) {
    this.target = target;

    target.tv_self = Utils.findRequiredViewAsType(source, R.id.tv_self, "field 'tv_self'", TextView.class);
    target.tv_agent = Utils.findRequiredViewAsType(source, R.id.tv_agent, "field 'tv_agent'", TextView.class);
    // The two tag views are kept as plain View, so these lookups check only that the view exists,
    // not its type.
    target.view_self_tag = Utils.findRequiredView(source, R.id.view_self_tag, "field 'view_self_tag'");
    target.view_agent_tag = Utils.findRequiredView(source, R.id.view_agent_tag, "field 'view_agent_tag'");
    target.recycler_view_batch = Utils.findRequiredViewAsType(source, R.id.recycler_view_batch, "field 'recycler_view_batch'", RecyclerView.class);
    target.ll_contrainer = Utils.findRequiredViewAsType(source, R.id.ll_contrainer, "field 'll_contrainer'", LinearLayout.class);
    target.recycler_view_owner = Utils.findRequiredViewAsType(source, R.id.recycler_view_owner, "field 'recycler_view_owner'", RecyclerView.class);
    target.recycler_view_container = Utils.findRequiredViewAsType(source, R.id.recycler_view_container, "field 'recycler_view_container'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SellSummaryBatchSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_self = null;
    target.tv_agent = null;
    target.view_self_tag = null;
    target.view_agent_tag = null;
    target.recycler_view_batch = null;
    target.ll_contrainer = null;
    target.recycler_view_owner = null;
    target.recycler_view_container = null;
  }
}
