/*
 * Finds the search box in a BatchSelectActivity's window, stores it in the activity's field and
 * clears that field on unbind. ButterKnife.bind(this) creates this binding. unbind drops its
 * target first, so a second call throws IllegalStateException.
 */
package cn.solsarex.android.saas.sales.ui.module.summary;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.sales.R;

public class BatchSelectActivity_ViewBinding implements Unbinder {
  private BatchSelectActivity target;

  @UiThread
  public BatchSelectActivity_ViewBinding(BatchSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BatchSelectActivity_ViewBinding(BatchSelectActivity target, View source) {
    this.target = target;

    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BatchSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_search = null;
  }
}
