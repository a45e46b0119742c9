/*
 * Connects ProductTypeSelectActivity to its layout under ButterKnife's Unbinder contract. The
 * constructor looks up four text views by id and stores them in the activity's tv_type_0 to
 * tv_type_3 fields. It gives each one a debouncing click listener that passes the clicked view to
 * the activity's onClick. Each view is also kept in a private field here so unbind can detach its
 * listener later. Construction must happen after the activity's content view is set, because every
 * lookup is required; unbind reverses the work once and refuses further calls.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.sales.R;

public class ProductTypeSelectActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as already cleared.
   */
  private ProductTypeSelectActivity target;

  private View tvType0View;

  private View tvType1View;

  private View tvType2View;

  private View tvType3View;

  @UiThread
  public ProductTypeSelectActivity_ViewBinding(ProductTypeSelectActivity target) {
    // With no explicit root, lookups search the activity window's decor view, which holds the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductTypeSelectActivity_ViewBinding(final ProductTypeSelectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, with this description in the
    // message, so a layout without tv_type_0 fails here rather than later.
    view = Utils.findRequiredView(source, R.id.tv_type_0, "field 'tv_type_0' and method 'onClick'");
    target.tv_type_0 = Utils.castView(view, R.id.tv_type_0, "field 'tv_type_0'", TextView.class);
    tvType0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type_1, "field 'tv_type_1' and method 'onClick'");
    target.tv_type_1 = Utils.castView(view, R.id.tv_type_1, "field 'tv_type_1'", TextView.class);
    tvType1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type_2, "field 'tv_type_2' and method 'onClick'");
    target.tv_type_2 = Utils.castView(view, R.id.tv_type_2, "field 'tv_type_2'", TextView.class);
    tvType2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type_3, "field 'tv_type_3' and method 'onClick'");
    target.tv_type_3 = Utils.castView(view, R.id.tv_type_3, "field 'tv_type_3'", TextView.class);
    tvType3View = view;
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
    ProductTypeSelectActivity target = this.target;
    // A second call throws here instead of dereferencing the already-null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_type_0 = null;
    target.tv_type_1 = null;
    target.tv_type_2 = null;
    target.tv_type_3 = null;

    tvType0View.setOnClickListener(null);
    tvType0View = null;
    tvType1View.setOnClickListener(null);
    tvType1View = null;
    tvType2View.setOnClickListener(null);
    tvType2View = null;
    tvType3View.setOnClickListener(null);
    tvType3View = null;
  }
}
