/*
 * Shows a paged list of per-customer sales totals under a summary header, and lets the user narrow
 * the query or switch to sibling report screens. onLoad asks CustomReportActivityPresenter for 20
 * rows using the shared searchEntity. The presenter calls back showSaleSummaryCustomList, which
 * fills the header from the totals and then hands the page to the base class through
 * onLoadSuccess. The search icon opens CustomReportSearchActivity for request 4168, and the filter
 * it returns replaces searchEntity before a reload. Tapping the title opens a DialogPlus menu at
 * the top of the screen, and mIsShow plus the two arrow views track whether that menu is open.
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
import cn.solsarex.android.saas.sales.entity.SaleSummaryCustom;
import cn.solsarex.android.saas.sales.entity.SaleSummaryCustomList;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.ui.widget.report.SaleSummaryCustomAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * Rows are SaleSummaryCustom items shown by SaleSummaryCustomAdapter; list and listData are read
 * here but not declared, so they come from the pull-to-refresh base and hold the rows and the
 * paging position.
 */
public class CustomReportActivity extends PullToRefreshActivity<SaleSummaryCustomAdapter, SaleSummaryCustom> {
    private Unbinder unbinder;
    @BindView(R.id.tv_sell_product_count) TextView tv_sell_product_count;
    @BindView(R.id.tv_sell_count) TextView tv_sell_count;
    @BindView(R.id.tv_sell_molin_amount) TextView tv_sell_molin_amount;
    @BindView(R.id.type_container)
    LinearLayout type_container;
    @BindView(R.id.arrow_down) View arrow_down;
    @BindView(R.id.arrow_up) View arrow_up;
    @BindView(R.id.search) ImageView        search;
    @BindView(R.id.tv_amount)
    TextView tv_amount;

    /**
     * Holds this activity for its callbacks; it is created during field initialisation, so it
     * already exists when the base first calls onLoad.
     */
    private CustomReportActivityPresenter presenter = new CustomReportActivityPresenter(this);
    /**
     * The one filter shared by loading, item clicks and the search and detail screens; a search
     * result replaces it outright, and detail screens receive a BeanUtils.copy of it rather than
     * this object.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();

    @Override
    protected int getContentResId() {
        return R.layout.activity_custom_report;
    }

    @Override
    protected SaleSummaryCustomAdapter onCreateAdapter() {
        return new SaleSummaryCustomAdapter(list);
    }

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        // Views must be bound first because type_container is touched below. Both dates take the
        // same stored sp_tdate value, so the first query covers that single day.
        unbinder = ButterKnife.bind(this);
        searchEntity.begin_date = SpUtils.getString("sp_tdate");
        searchEntity.end_date = SpUtils.getString("sp_tdate");

        // The in-layout menu starts hidden and mIsShow starts false, so the first title tap opens
        // the dialog.
        type_container.setVisibility(View.GONE);
        mIsShow = false;
    }

    @Override
    public void onLoad(boolean isRefresh) {
        // The page size is fixed at 20; listData.getPageStart(isRefresh) supplies the offset, so a
        // refresh and a next-page load differ only in start.
        presenter.getSaleSummaryCustomList(listData.getPageStart(isRefresh), 20, searchEntity);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The detail screen gets the current dates, warehouse and type narrowed to the tapped
        // row's customer, while this screen's own filter keeps its custom_id.
        SaleSummaryProductSearchEntity entity = BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class);
        entity.custom_id = list.get(position).custom_id;
        SaleSummaryProductDetailActivity.startActivity(this, entity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bindings, which clears the view fields and detaches the click listeners.
        unbinder.unbind();
    }

    private void initHeaderView(SaleSummaryCustomList.Total total) {
        // Values are inserted as returned; the volume line places the weight directly before its
        // unit, e.g. weight 30.5 and unit "kg" give "30.5kg" after the slash.
        tv_amount.setText(String.format("销售额: ¥%s",total.getTotal_amount()));
        tv_sell_product_count.setText(String.format("销量: %s件/%s%s",
                NumberUtils.toStringDecimal(total.getTotal_package()),
                total.getTotal_weight(),
                total.getWeight_unit_str()));
        tv_sell_count.setText(String.format("销售笔数: %s 笔", total.getSell_count()));
        tv_sell_molin_amount.setText(String.format("抹零金额: %s 元", total.getFloor_amount()));
    }

    /**
     * Called by the presenter on success; the header is refreshed from each response's totals,
     * including next-page responses, before the rows reach the base class.
     */
    public void showSaleSummaryCustomList(SaleSummaryCustomList list) {
        initHeaderView(list.getTotal());
        onLoadSuccess(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled search or an empty reply leaves the current filter and list unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        // 4168 is the request code that CustomReportSearchActivity.startActivity launches with.
        if (requestCode == 4168) {
            SaleSummaryProductSearchEntity result = (SaleSummaryProductSearchEntity) data.getSerializableExtra("intent_search_entity");
            if (result == null) return;
            searchEntity = result;
            onLoad(false);
        }
    }

    /**
     * Handles the bound views in this layout; rl_good, rl_staff, rl_custom, rl_batch and rl_detail
     * here belong to the in-layout menu inside type_container, while the dialog copies get their
     * own listeners in showSwitchDialog.
     */
    @OnClick({R.id.back, R.id.search, R.id.title_tv, R.id.rl_good,
            R.id.rl_staff, R.id.rl_custom, R.id.rl_batch, R.id.rl_detail,
            R.id.type_container})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                //搜索
                CustomReportSearchActivity.startActivity(this, searchEntity);

                break;
            case R.id.title_tv:
                // Opens only while no menu is showing, so repeated title taps do not stack
                // dialogs.
                if (!mIsShow)
                    showSwitchDialog();
                break;
            case R.id.rl_staff:
                hideDialog();
                startActivity(new Intent(this, StaffReportActivity.class));
                // A zero transition makes the report switch look like an in-place swap, and finish
                // removes this screen so Back does not return to it.
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.rl_good:
                hideDialog();
                startActivity(new Intent(this, GoodReportActivity.class));

                overridePendingTransition(0, 0);
                finish();
                break;

            // This screen already is the customer report, so choosing it only closes the menu.
            case R.id.rl_custom:
                hideDialog();
                break;
            case R.id.rl_batch:
                hideDialog();
                startActivity(new Intent(this, BatchReportActivity.class));
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.rl_detail:
                hideDialog();
                // Unlike the other report choices, no transition override is applied before
                // finishing.
                SaleSummaryProductSearchEntity entity = BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class);
                SaleSummaryProductDetailActivity.startActivity(this, entity);
                finish();
                break;
            case R.id.type_container:
                hideDialog();
                break;
        }
    }

    /**
     * True while a menu is open; set by showDialog and showSwitchDialog, and cleared by hideDialog
     * and by the dialog's dismiss listener.
     */
    private boolean mIsShow = false;

    private void showDialog(){
        mIsShow = true;
        type_container.setVisibility(View.VISIBLE);
        arrow_up.setVisibility(View.VISIBLE);
        arrow_down.setVisibility(View.GONE);
    }

    private void hideDialog(){
        mIsShow = false;
        type_container.setVisibility(View.GONE);
        arrow_up.setVisibility(View.GONE);
        arrow_down.setVisibility(View.VISIBLE);
    }

    /**
     * The dismiss listener resets mIsShow and the arrows whatever closes the dialog. Each choice
     * first dismisses, then starts its target 300 ms later through Handler.postDelayed, so the
     * dismissal runs before this screen finishes.
     */
    private void showSwitchDialog() {
        mIsShow = true;
        arrow_up.setVisibility(View.VISIBLE);
        arrow_down.setVisibility(View.GONE);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_custom_report_switch, null);

        View viewGood = dialogView.findViewById(R.id.rl_good);
        View viewStaff = dialogView.findViewById(R.id.rl_staff);
        View viewCustom = dialogView.findViewById(R.id.rl_custom);
        View viewBatch = dialogView.findViewById(R.id.rl_batch);
        View viewDetail= dialogView.findViewById(R.id.rl_detail);

        ViewHolder viewHolder = new ViewHolder(dialogView);
        // Declared final so the anonymous click listeners below can capture it; the top margin is
        // 80 dp converted with UiUtils.dp2px.
        final DialogPlus dislog = DialogPlus.newDialog(this).
                setContentHolder(viewHolder).
                setGravity(Gravity.TOP).
                setMargin(0, UiUtils.dp2px(this, 80.0F), 0, 0).
                setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        mIsShow = false;

                        arrow_up.setVisibility(View.GONE);
                        arrow_down.setVisibility(View.VISIBLE);
                    }
                }).
                create();
        dislog.show();

        // Choosing the current report only closes the dialog, with no navigation.
        viewCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dislog.dismiss();
                }
        });

        viewGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        Intent intent = new Intent(activity, GoodReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }

                }, 300);

            }
        });

        viewStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        Intent intent = new Intent(activity, StaffReportActivity.class);

                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }

                }, 300);

            }
        });



        viewBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        Intent intent = new Intent(activity, BatchReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }

                }, 300);
            }
        });

        viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        // The copy is taken when the delayed task runs, so it reflects
                        // searchEntity at that moment.
                        SaleSummaryProductSearchEntity entity = BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class);

                        SaleSummaryProductDetailActivity.startActivity(activity, entity);

                        overridePendingTransition(0, 0);
                        finish();
                    }

                }, 300);
            }
        });

    }
}
