/*
 * Binds views in a BatchReportActivity layout to fields on the activity and sends clicks on nine
 * views to the activity's single onClick method. The constructor finds each view under the given
 * root and assigns eight fields on the activity. It also keeps each clickable view in a field of
 * its own, so that unbind can later detach that view's listener. unbind reverses all of this once:
 * it clears the activity's fields, removes every listener, and throws if it is called a second
 * time.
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

public class BatchReportActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    private BatchReportActivity target;
    /**
     * Each of these fields keeps one clickable view found in the constructor, so that unbind can
     * remove its listener. view2131297302 holds the search view and view2131298192 holds the type
     * container; the other fields hold views that are bound only for clicks.
     */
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
    public BatchReportActivity_ViewBinding(BatchReportActivity activity) {
        // Uses the window's decor view as the root, so every id below must exist somewhere in the
        // activity's window; a missing required view makes the lookup throw, and the quoted
        // description names the field or method.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public BatchReportActivity_ViewBinding(final BatchReportActivity target, View view) {
        this.target = target;
        // The search view is both a field and a click target, so it is looked up once as a plain
        // View, cast to ImageView for the field, and then given its listener.
        View view1 = Utils.findRequiredView(view, R.id.search, "field 'search' and method 'onClick'");
        target.search = Utils.castView(view1, R.id.search, "field 'search'", ImageView.class);
        this.view2131297302 = view1;
        // Every listener here forwards to the same target.onClick, so the activity must tell the
        // sources apart by view id; the debouncing base class drops rapid repeat clicks.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views that only display text are found and typed in a single call, and no listener is
        // attached to them.
        target.tv_amount = Utils.findRequiredViewAsType(view, 2131297528, "field 'tv_amount'", TextView.class);
        target.tv_sell_product_count = Utils.findRequiredViewAsType(view, R.id.tv_sell_product_count, "field 'tv_sell_product_count'", TextView.class);
        target.tv_sell_count = Utils.findRequiredViewAsType(view, 2131298015, "field 'tv_sell_count'", TextView.class);
        target.tv_batch_count = Utils.findRequiredViewAsType(view, R.id.tv_batch_count, "field 'tv_batch_count'", TextView.class);
        View view2 = Utils.findRequiredView(view, R.id.type_container, "field 'type_container' and method 'onClick'");
        target.type_container = Utils.castView(view2, R.id.type_container, "field 'type_container'", LinearLayout.class);
        this.view2131298192 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The two arrow views are bound without a cast, so they are stored as plain View fields.
        target.arrow_up = Utils.findRequiredView(view, R.id.arrow_up, "field 'arrow_up'");
        target.arrow_down = Utils.findRequiredView(view, R.id.arrow_down, "field 'arrow_down'");
        // From here on, views are bound for clicks only: the activity gets no field for them, but
        // the binding still keeps each one so unbind can reach it.
        View view3 = Utils.findRequiredView(view, 2131296319, "method 'onClick'");
        this.view2131296319 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.title_tv, "method 'onClick'");
        this.view2131297472 = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view5 = Utils.findRequiredView(view, R.id.rl_good, "method 'onClick'");
        this.view2131297229 = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view6 = Utils.findRequiredView(view, R.id.rl_staff, "method 'onClick'");
        this.view2131297238 = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view7 = Utils.findRequiredView(view, R.id.rl_custom, "method 'onClick'");
        this.view2131297225 = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view8 = Utils.findRequiredView(view, R.id.rl_batch, "method 'onClick'");
        this.view2131297223 = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view9 = Utils.findRequiredView(view, R.id.rl_detail, "method 'onClick'");
        this.view2131297226 = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target to a local and nulling the field first makes any later unbind fall
        // through to the exception below.
        BatchReportActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.search = null;
            target.tv_amount = null;
            target.tv_sell_product_count = null;
            target.tv_sell_count = null;
            target.tv_batch_count = null;
            target.type_container = null;
            target.arrow_up = null;
            target.arrow_down = null;
            // Removing the listeners drops the anonymous listeners' captured references to the
            // activity.
            this.view2131297302.setOnClickListener(null);
            this.view2131297302 = null;
            this.view2131298192.setOnClickListener(null);
            this.view2131298192 = null;
            this.view2131296319.setOnClickListener(null);
            this.view2131296319 = null;
            this.view2131297472.setOnClickListener(null);
            this.view2131297472 = null;
            this.view2131297229.setOnClickListener(null);
            this.view2131297229 = null;
            this.view2131297238.setOnClickListener(null);
            this.view2131297238 = null;
            this.view2131297225.setOnClickListener(null);
            this.view2131297225 = null;
            this.view2131297223.setOnClickListener(null);
            this.view2131297223 = null;
            this.view2131297226.setOnClickListener(null);
            this.view2131297226 = null;
            return;
        }
        // Reached only on a second unbind, after target has been cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
