/*
 * Shows a paged list of sales totals per staff member under a summary header, and lets the user
 * filter the list or jump to sibling report screens. onInit sets a default date range on
 * searchEntity. onLoad asks StaffReportActivityPresenter for a page of 20 rows, and the presenter
 * calls back showSaleSummaryStaffList, which fills the header and hands the rows to the
 * pull-to-refresh base class. The search icon opens StaffReportSearchActivity, whose result
 * replaces searchEntity and triggers a reload. Report switching runs through two paths: the
 * ButterKnife onClick handler for views in this layout, and a DialogPlus menu from
 * showSwitchDialog whose rows have their own listeners, with mIsShow and the two arrows tracking
 * whether the menu is open.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.solsarex.android.common.ui.activity.PullToRefreshActivity;
import cn.solsarex.android.common.util.BeanUtils;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.UiUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.entity.SaleSummaryStaff;
import cn.solsarex.android.saas.sales.entity.SaleSummaryStaffList;
import cn.solsarex.android.saas.sales.ui.widget.report.SaleSummaryStaffAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.stetho.common.LogUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * The type arguments make the base class's list hold SaleSummaryStaff rows shown by
 * SaleSummaryStaffAdapter; list and listData both come from PullToRefreshActivity.
 */
public class StaffReportActivity extends PullToRefreshActivity<SaleSummaryStaffAdapter, SaleSummaryStaff> {
    @BindView(R.id.tv_sell_product_count)
    TextView tv_sell_product_count;
    @BindView(R.id.tv_sell_custom_count)
    TextView tv_sell_custom_count;
    @BindView(R.id.tv_sell_molin_amount)
    TextView tv_sell_molin_amount;
    @BindView(R.id.type_container)
    LinearLayout type_container;
    @BindView(R.id.arrow_up)
    View arrow_up;
    @BindView(R.id.arrow_down)
    View arrow_down;
    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.search)
    ImageView search;
    /**
     * Created along with this activity; the presenter keeps the reference and calls
     * showSaleSummaryStaffList and the IPageView methods back on it.
     */
    private StaffReportActivityPresenter presenter = new StaffReportActivityPresenter(this);
    /**
     * Current filter sent with every page request. A search result replaces it whole in
     * onActivityResult, and it is handed as-is to StaffReportSearchActivity so that screen opens
     * pre-filled.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();

    @Override
    protected SaleSummaryStaffAdapter onCreateAdapter() {
        // The adapter is built over the same list field, so list.get(position) in onItemClick
        // reads the row the adapter shows at that position.
        return new SaleSummaryStaffAdapter(list);
    }

    /**
     * Holds the binding made in onInit; onDestroy unbinds it after super.onDestroy.
     */
    @Nullable
    private Unbinder unbinder;

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        // Binding must happen before the lines below, which touch type_container and the arrows.
        // ButterKnife.bind uses StaffReportActivity_ViewBinding to fill the @BindView fields and
        // wire onClick.
        unbinder = ButterKnife.bind(this);

        // Both ends of the range start as the one string stored under sp_tdate; the reset button
        // in StaffReportSearchActivity restores the same default.
        searchEntity.begin_date = SpUtils.getString("sp_tdate");
        searchEntity.end_date = SpUtils.getString("sp_tdate");
        // Starts with the inline type menu hidden and the down arrow showing, the same state
        // hideDialog sets.
        type_container.setVisibility(View.GONE);
        mIsShow = false;
        arrow_down.setVisibility(View.VISIBLE);
        arrow_up.setVisibility(View.GONE);
    }

    @Override
    public void onLoad(boolean isRefresh) {
        // Page size is fixed at 20. The start offset comes from listData depending on isRefresh,
        // and the presenter stamps it on the response with setStart.
        presenter.getSaleSummaryStaffList(listData.getPageStart(isRefresh), 20, searchEntity);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped row's sell_user_id is written into the object BeanUtils.copy returns, not
        // into searchEntity, so the detail screen gets that seller as its filter.
        SaleSummaryProductSearchEntity copy = BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class);
        copy.sell_user_id = list.get(position).sell_user_id;
        LogUtil.d("StaffReportActivity", "sell_id" + copy.sell_user_id);
        SaleSummaryProductDetailActivity.startActivity(this, copy);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. unbind nulls the bound view fields, clears their click
        // listeners, and throws if called a second time.
        unbinder.unbind();
    }

    private void initHeaderView(SaleSummaryStaffList.Total total) {
        // Each %s takes a Total getter's value as text. For example, total weight 12.5 with unit
        // string kg yields …件/12.5kg in the next line, because weight and unit are joined with no
        // space.
        tv_amount.setText(String.format("销售额: ¥%s", total.getTotal_amount()));
        tv_sell_product_count.setText(
                String.format("销量: %s件/%s%s",
                        NumberUtils.toStringDecimal(total.getTotal_package()),
                        total.getTotal_weight(),
                        total.getWeight_unit_str()
                ));
        tv_sell_custom_count.setText(
                String.format("客户数量: %s 个",
                        total.getCustom_count())
        );
        tv_sell_molin_amount.setText(
                String.format("抹零金额: %s 元",
                        total.getFloor_amount())
        );
    }

    /**
     * Success callback from the presenter. The header is redrawn from the response's total on
     * every page, and then the rows go to the base class's onLoadSuccess.
     */
    public void showSaleSummaryStaffList(SaleSummaryStaffList entity) {
        initHeaderView(entity.getTotal());
        onLoadSuccess(entity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or empty result leaves searchEntity unchanged and skips the reload.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        switch (requestCode) {
            // result of StaffReportSearchActivity
            case 4168:
                SaleSummaryProductSearchEntity result = (SaleSummaryProductSearchEntity) data.getSerializableExtra("intent_search_entity");
                // A missing extra also keeps the old filter.
                if (result == null) {
                    return;
                }
                // Replacing the whole entity brings in the seller, warehouse and dates chosen on
                // the search screen, and onLoad(false) then requests data with that filter.
                searchEntity = result;
                onLoad(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_staff_report;
    }

    /**
     * True while the switch menu counts as open. The title click calls showSwitchDialog only when
     * this is false, and it stays true until the dialog's dismiss listener or hideDialog resets
     * it.
     */
    private boolean mIsShow = false;

    /**
     * These ids are found in this activity's layout by the ViewBinding. The rows inside the
     * DialogPlus menu are separate inflated views, wired in showSwitchDialog.
     */
    @OnClick({R.id.back_arrow, R.id.title_tv, R.id.rl_good, R.id.rl_staff, R.id.rl_detail, R.id.rl_custom, R.id.rl_batch, R.id.type_container, R.id.search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.title_tv:
                if (!mIsShow) {
                    showSwitchDialog();
                }
                break;
            case R.id.rl_good:
                hideDialog();
                startActivity(new Intent(this, GoodReportActivity.class));
                // Passing 0, 0 turns off the transition animation, and finish removes this report
                // so the next report takes its place rather than stacking on it.
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.rl_staff:
                // This screen is already the staff report, so only the inline menu is closed.
                hideDialog();

                break;
            case R.id.rl_custom:
                hideDialog();
                startActivity(new Intent(this, CustomReportActivity.class));
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.rl_batch:
                hideDialog();
                startActivity(new Intent(this, BatchReportActivity.class));
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.rl_detail:
                hideDialog();
                // Detail gets a copy of the current filter with no seller taken from a row, unlike
                // onItemClick.
                SaleSummaryProductSearchEntity copy = BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class);
                SaleSummaryProductDetailActivity.startActivity(this, copy);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.type_container:
                hideDialog();
                break;
            case R.id.search:
                LogUtil.d("StaffReportActivity", "search");
                // Launches with request code 4168, which onActivityResult above handles.
                StaffReportSearchActivity.startActivity(this, searchEntity);
                break;
            default:
                break;
        }

    }

    /**
     * Opens the inline type_container menu and flips the arrows, the reverse of hideDialog.
     */
    private void showDialog() {
        mIsShow = true;
        type_container.setVisibility(View.VISIBLE);
        arrow_up.setVisibility(View.VISIBLE);
        arrow_down.setVisibility(View.GONE);
    }
    private void hideDialog() {
        mIsShow = false;
        type_container.setVisibility(View.GONE);
        arrow_up.setVisibility(View.GONE);
        arrow_down.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a DialogPlus from dialog_staff_report_switch, anchored to the top with an 80 dp top
     * margin, and wires its rows. The arrows and mIsShow are set before showing, and the dismiss
     * listener resets them.
     */
    private void showSwitchDialog() {
        mIsShow = true;
        arrow_up.setVisibility(View.VISIBLE);
        arrow_down.setVisibility(View.GONE);
        View header = LayoutInflater.from(this).inflate(R.layout.dialog_staff_report_switch, null);
        View rl_good = header.findViewById(R.id.rl_good);
        View rl_staff = header.findViewById(R.id.rl_staff);
        View rl_custom = header.findViewById(R.id.rl_custom);
        View rl_batch = header.findViewById(R.id.rl_batch);
        View rl_detail = header.findViewById(R.id.rl_detail);
        final ViewHolder holder = new ViewHolder(header);
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.TOP)
                .setMargin(0, UiUtils.dp2px(this, 80), 0, 0)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // Every way the dialog closes passes through here, including the row
                        // clicks below, so the title can open the menu again.
                        mIsShow = false;
                        arrow_up.setVisibility(View.GONE);
                        arrow_down.setVisibility(View.VISIBLE);
                    }
                })
                .create();
        dialog.show();
        // Listeners are attached after show, on views found in the inflated header. The staff row
        // only dismisses because this screen is already the staff report.
        rl_staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        rl_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The next screen starts 300 ms after dismiss is requested; the Handler posts to
                // the thread it was created on, here the main thread. The custom, batch and detail
                // rows below follow the same pattern.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(StaffReportActivity.this.activity, GoodReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);
            }
        });
        rl_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(StaffReportActivity.this.activity, CustomReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);
            }
        });
        rl_batch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(StaffReportActivity.this.activity, BatchReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);
            }
        });
        rl_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The copy is made when the delayed task runs, so it reflects searchEntity
                        // at that moment.
                        SaleSummaryProductSearchEntity copy = BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class);
                        SaleSummaryProductDetailActivity.startActivity(StaffReportActivity.this.activity, copy);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);
            }
        });
    }
}
