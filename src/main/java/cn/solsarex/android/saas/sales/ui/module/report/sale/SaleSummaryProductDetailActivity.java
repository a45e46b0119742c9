/*
 * Shows a paged list of product sale detail rows with a totals header, filtered by a search entity
 * taken from the launching intent and narrowed by date presets, a custom date range and a sort
 * choice. Each filter change writes into searchEntity or orderBy and then calls the inherited
 * refresh(). The overridden onLoad asks the presenter for a page, and the presenter calls back
 * showSaleSummaryProductDeatlList, which hands the page to the base list and fills the header. The
 * stored "is_show_profit" flag picks which of two header layouts is visible and whether profit
 * sorting is offered. The title dropdown swaps to other report screens, and a search result
 * replaces searchEntity for the next resume load.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity;
import cn.solsarex.android.common.ui.view.decoration.dp.SpaceItemDecoration;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.UiUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.CustomerCategory;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductDetail;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductDetailList;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common;
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView;
import cn.solsarex.android.saas.sales.ui.widget.RadioGroupWithLayout;
import cn.solsarex.android.saas.sales.ui.widget.SaleSummaryProductDetailAdapter;
import cn.solsarex.android.saas.sales.ui.widget.SellSummarySortAdapter;
import cn.solsarex.android.saas.sales.util.ClickUtils;
import cn.solsarex.android.saas.sales.util.OrderJumpUtils;
import cn.solsarex.android.saas.sales.util.TimeUtil;
import cn.solsarex.android.saas.sales.util.UnitUtils;
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SaleSummaryProductDetailActivity
        extends PullToRefreshActivity<SaleSummaryProductDetailAdapter, SaleSummaryProductDetail>
        implements View.OnClickListener {
    /**
     * Built in the constructor with a back-reference to this activity, which it calls with each
     * loaded page.
     */
    private SaleSummaryProductDetailActivity_Presenter presenter;

    private Unbinder unbinder;
    /**
     * Filter shared with the presenter on every request. The default from the constructor is
     * replaced in onInit by the intent extra, and later by a search result.
     */
    private SaleSummaryProductSearchEntity searchEntity;

    /**
     * True while the report-switch dialog is open, so tapping the title again does not stack a
     * second dialog. The dialog's dismiss listener resets it.
     */
    private boolean mIsShow;
    private TextView tv_title;
    /**
     * Index of the chosen row in the sort popup, given back to the adapter to mark it checked. 0
     * is the default-order row, which is always first.
     */
    private int sortPosition;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_date_show)
    TextView tv_date_show;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_today)
    RoundTextView tv_today;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_yesterday)
    RoundTextView tv_yesterday;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_week)
    RoundTextView tv_week;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_month)
    RoundTextView tv_month;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_custom)
    RoundTextView tv_custom;

    @BindView(R.id.rlSort)
    RelativeLayout rlSort;

    @BindView(R.id.tvSort)
    TextView tvSort;

    @BindView(R.id.ll_normal)
    LinearLayout ll_normal;
    @BindView(R.id.ll_no_profit)
    LinearLayout ll_no_profit;

    /**
     * Type id of the chosen sort row, passed unchanged to the presenter. It stays null until a
     * sort is picked, and the default row sets it to "".
     */
    private String orderBy;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_sell_summary_weight_normal)
    TextView tv_sell_summary_weight_normal;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_sell_summary_value_normal)
    TextView tv_sell_summary_value_normal;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_sell_summary_package_normal)
    TextView tv_sell_summary_package_normal;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_sell_summary_profit)
    TextView tv_sell_summary_profit;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_sell_summary_profit_rate)
    TextView tv_sell_summary_profit_rate;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_sell_order_count_normal)
    TextView tv_sell_order_count_normal;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_sell_product_type_count_normal)
    TextView tv_sell_product_type_count_normal;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_sell_summary_weight_unit_normal)
    TextView tv_sell_summary_weight_unit_normal;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_sell_summary_weight_no_profit)
    TextView tv_sell_summary_weight_no_profit;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_sell_summary_value_no_profit)
    TextView tv_sell_summary_value_no_profit;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_sell_order_count_no_profit)
    TextView tv_sell_order_count_no_profit;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_sell_product_type_count_no_profit)
    TextView tv_sell_product_type_count_no_profit;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_sell_summary_package_no_profit)
    TextView tv_sell_summary_package_no_profit;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_sell_summary_weight_unit_no_profit)
    TextView tv_sell_summary_weight_unit_no_profit;

    /**
     * Set each time the base class queries isOpenResumeLoad, so the next onLoad reloads from
     * offset 0 instead of paging.
     */
    private boolean isResume;
    /**
     * Set when a search result arrives, so the resume reload uses the normal page size of 15
     * rather than re-fetching everything already shown.
     */
    private boolean isOnResult;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.rb_custom)
    RadioButton rb_custom;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.rg)
    RadioGroupWithLayout rg;

    /**
     * Passes the filter under "intent_search_entity", the same key onInit reads it back from with
     * getSerializableExtra.
     */
    public static void startActivity(Activity activity, SaleSummaryProductSearchEntity searchEntity) {
        Intent intent = new Intent(activity, SaleSummaryProductDetailActivity.class);
        intent.putExtra("intent_search_entity", searchEntity);
        activity.startActivity(intent);
    }

    /**
     * Sets defaults before onInit runs. The presenter is created here, so it exists before any
     * load is requested.
     */
    public SaleSummaryProductDetailActivity() {
        presenter = new SaleSummaryProductDetailActivity_Presenter(this);
        searchEntity = new SaleSummaryProductSearchEntity();
        mIsShow = false;
        sortPosition = 0;
        isResume = false;
        isOnResult = false;
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_sale_summary_product_detail;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Binding must come first, because every @BindView field below is null until this call.
        unbinder = ButterKnife.bind(this);
        setToolBarView();
        recyclerView.addItemDecoration(new SpaceItemDecoration(12));
        searchEntity = (SaleSummaryProductSearchEntity) getIntent().getSerializableExtra("intent_search_entity");


        // Checking custom before the listener is attached fires no load here. The refreshDate call
        // at the end of onInit then paints the custom tab as selected.
        rg.check(R.id.rb_custom);
        mIsShow = false;

        // "1" shows ll_normal, which has the profit fields, and hides ll_no_profit. Any other
        // value, including a missing one, does the reverse, so exactly one header is visible.
        ll_normal.setVisibility("1".equals(SpUtils.getString("is_show_profit")) ? View.VISIBLE : View.GONE);
        ll_no_profit.setVisibility("1".equals(SpUtils.getString("is_show_profit")) ? View.GONE : View.VISIBLE);

        // Each preset writes both dates, restyles the tabs and reloads. Today and yesterday use
        // one date for both ends, while week and month run from getPastDate(6) and getPastDate(29)
        // to today.
        rg.setOnCheckedChangeListener((layout, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_today:
                    searchEntity.begin_date = TimeUtil.getDate();
                    searchEntity.end_date = TimeUtil.getDate();
                    refreshDate();
                    refresh();
                    break;
                case R.id.rb_yesterday:
                    searchEntity.begin_date = TimeUtil.getPastDate(1);
                    searchEntity.end_date = TimeUtil.getPastDate(1);
                    refreshDate();
                    refresh();
                    break;
                case R.id.rb_week:
                    searchEntity.begin_date = TimeUtil.getPastDate(6);
                    searchEntity.end_date = TimeUtil.getDate();
                    refreshDate();
                    refresh();
                    break;
                case R.id.rb_month:
                    searchEntity.begin_date = TimeUtil.getPastDate(29);
                    searchEntity.end_date = TimeUtil.getDate();
                    refreshDate();
                    refresh();
                    break;
                // Checking custom only restyles the tabs. Its dates come from the dialog in the
                // click handler below, so switching to it keeps the previous range and does not
                // reload.
                case R.id.rb_custom:
                    refreshDate();
                    break;
                default:
                    break;
            }
        });
        // A click, unlike a check change, fires even when custom is already checked, so the range
        // can be edited again. The dialog is seeded with the current begin and end dates.
        rb_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelectUtils dateSelectUtils = new DateSelectUtils(SaleSummaryProductDetailActivity.this);
                dateSelectUtils.showDateDialog(searchEntity.begin_date, searchEntity.end_date, new DateSelectUtils.Listener() {
                    @Override
                    public void onConfirm(String begin_date, String end_date) {
                        searchEntity.begin_date = begin_date;
                        searchEntity.end_date = end_date;
                        // Only the label needs updating here. The tab colours were already set
                        // when the click checked rb_custom.
                        tv_date_show.setText(String.format("(%s 至 %s)", searchEntity.begin_date, searchEntity.end_date));
                        refresh();
                        dateSelectUtils.dismiss();
                    }
                }, 0, false, 0, false);
            }
        });
        // Paints the initial range label and the custom-tab highlight, since no check-change event
        // fired during setup.
        refreshDate();
    }

    @Override
    protected SaleSummaryProductDetailAdapter onCreateAdapter() {
        return new SaleSummaryProductDetailAdapter(list);
    }

    /**
     * Builds a new empty view for each empty result and installs it on the adapter.
     */
    @Override
    protected void showListEmpty() {
        adapter.setEmptyView(getEmptyView());
    }

    /**
     * Writes the range label as "(begin 至 end)". It then colours the five tab views from rg's
     * checked id: the matching tab gets a red background and white text, and the others grey with
     * dark text. The tv_* views are separate from the rb_* buttons, so they change only when this
     * runs.
     */
    private void refreshDate() {
        tv_date_show.setText(String.format("(%s 至 %s)", searchEntity.begin_date, searchEntity.end_date));
        tv_today.setRvBackgroundColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_today ? R.color.color_F40C0C : R.color.color_F3F4F6));
        tv_today.setTextColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_today ? R.color.white : R.color.color_374151));
        tv_yesterday.setRvBackgroundColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_yesterday ? R.color.color_F40C0C : R.color.color_F3F4F6));
        tv_yesterday.setTextColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_yesterday ? R.color.white : R.color.color_374151));
        tv_week.setRvBackgroundColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_week ? R.color.color_F40C0C : R.color.color_F3F4F6));
        tv_week.setTextColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_week ? R.color.white : R.color.color_374151));
        tv_month.setRvBackgroundColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_month ? R.color.color_F40C0C : R.color.color_F3F4F6));
        tv_month.setTextColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_month ? R.color.white : R.color.color_374151));
        tv_custom.setRvBackgroundColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() != R.id.rb_custom ? R.color.color_F3F4F6 : R.color.color_F40C0C));
        tv_custom.setTextColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() != R.id.rb_custom ? R.color.color_374151 : R.color.white));
    }

    /**
     * tv_title is looked up through the activity after setToolbarContainer has added the inflated
     * view. Back, title and search clicks all go to onClick.
     */
    private void setToolBarView() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_toolbar_good_report_new, null);
        setToolbarContainer(view);
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_40));
        tv_title = findViewById(R.id.tv_title);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        tv_title.setText("商品销售明细表");
        tv_title.setOnClickListener(this);
        view.findViewById(R.id.tv_search).setOnClickListener(this);
    }

    /**
     * A normal load asks for 15 rows from listData.getPageStart(isRefresh). The first load after a
     * resume starts at 0 and clears the flags so later loads page normally. Its count is
     * getPageStart(true), so all rows already shown are fetched again in one request. After a
     * search result, the count stays 15, so the list restarts with one page under the new filter.
     */
    @Override
    public void onLoad(boolean isRefresh) {
        int start;
        int count = 15;

        if (isResume) {
            if (isOnResult) {
                isOnResult = false;
            } else {
                count = listData.getPageStart(isResume);
            }
            isResume = false;
            start = 0;
        } else {
            start = listData.getPageStart(isRefresh);
        }
        presenter.getSaleSummaryProductDetailList(start, count, orderBy, searchEntity);
    }

    /**
     * Fast repeat taps are dropped. Rows without a deal type id or deal id are not clickable; the
     * others open the matching order through OrderJumpUtils.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        if (ClickUtils.isFastDoubleSHORTClick()) {
            return;
        }
        SaleSummaryProductDetail data = (SaleSummaryProductDetail) adapter.getItem(position);
        if (TextUtils.isEmpty(data.getDeal_type_id()) || TextUtils.isEmpty(data.getDeal_id())) {
            return;
        }
        OrderJumpUtils.INSTANCE.jump(this, data.getDeal_type_id(), data.getDeal_id());
    }



    /**
     * Fills both header variants with the same totals, so whichever one is visible is correct. A
     * margin profit of "-" is shown as-is because it is not a number to format, while the profit
     * rate string is shown raw.
     */
    private void initHeaderView(SaleSummaryProductDetailList.Total total) {
        tv_sell_summary_value_normal.setText(UnitUtils.INSTANCE.formatMoneyText(NumberUtils.toStringDecimal(total.getAmount())));
        //隐藏利润
        tv_sell_summary_value_no_profit.setText(UnitUtils.INSTANCE.formatMoneyText(NumberUtils.toStringDecimal(total.getAmount())));
        if (TextUtils.equals(total.getMargin_profit(), "-")) {
            tv_sell_summary_profit.setText("-");
        } else {
            tv_sell_summary_profit.setText(UnitUtils.INSTANCE.formatMoneyText(NumberUtils.toStringDecimal(total.getMargin_profit())));
        }
        tv_sell_summary_profit_rate.setText(total.getMargin_profit_rate());

        tv_sell_summary_package_normal.setText(NumberUtils.toStringDecimal(total.getPackage_()));

        tv_sell_summary_package_no_profit.setText(NumberUtils.toStringDecimal(total.getPackage_()));

        tv_sell_summary_weight_normal.setText(NumberUtils.toStringDecimal(total.getWeight()));

        tv_sell_summary_weight_no_profit.setText(NumberUtils.toStringDecimal(total.getWeight()));


        tv_sell_summary_weight_unit_normal.setText(String.format("重量(%s)", total.getWeight_unit_str()));
        tv_sell_summary_weight_unit_no_profit.setText(String.format("重量(%s)", total.getWeight_unit_str()));

        tv_sell_order_count_normal.setText(total.getSell_count());
        tv_sell_order_count_no_profit.setText(total.getSell_count());

        tv_sell_product_type_count_normal.setText(total.getCat_count());
        tv_sell_product_type_count_no_profit.setText(total.getCat_count());
    }

    /**
     * Presenter callback for each page. onLoadSuccess updates the list first, then the header is
     * refilled from the totals carried on every page, including load-more pages.
     */
    public void showSaleSummaryProductDeatlList(SaleSummaryProductDetailList data) {
        onLoadSuccess(data);
        initHeaderView(data.getTotal());

    }

    /**
     * The arrow points up while the popup is open and back down on dismiss. The options are
     * rebuilt on each open, with profit sorting only when the flag is "1", giving 4 or 5 rows. For
     * example, picking the weight row at position 2 sets orderBy to "weight", labels the sort bar,
     * closes the popup and reloads.
     */
    private void showSwitchSortPop() {
        tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_up, 0);
        List<CustomerCategory> sortList = new ArrayList<>();
        sortList.add(new CustomerCategory("", "默认排序"));
        sortList.add(new CustomerCategory("package", "销售数量最多"));
        sortList.add(new CustomerCategory("weight", "销售重量最多"));
        sortList.add(new CustomerCategory("amount", "销售金额最多"));
        if("1".equals(SpUtils.getString("is_show_profit"))) {
            sortList.add(new CustomerCategory("margin_profit", "销售利润最多"));
        }
        SellSummarySortAdapter sortAdapter = new SellSummarySortAdapter(sortList);
        sortAdapter.setCheckPosition(sortPosition);

        SpinnerPop_Common spinnerPop = new SpinnerPop_Common(this);
        spinnerPop.setAdapter(sortAdapter);
        spinnerPop.show(rlSort);

        sortAdapter.setOnItemClickListener((adapter, view, position) -> {
            CustomerCategory item = (CustomerCategory) adapter.getItem(position);
            tvSort.setText(item.getName());
            sortPosition = position;
            orderBy = item.getType_id();
            spinnerPop.dismiss();
            refresh();
        });

        spinnerPop.setOnDismissListener(() ->
                tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_down, 0));
    }

    @OnClick({R.id.rlSort})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                SaleSummaryProductDetailSearchActivity.startActivity(this, searchEntity);
                break;
            case R.id.tv_title:
                if (mIsShow == false) {
                    showSwitchDialog();
                }
                break;
            case R.id.rlSort:
                showSwitchSortPop();
                break;
        }
    }

    /**
     * Opens the report-type picker at the top of the screen with an 80dp top margin and flips the
     * title arrow up. The detail row only closes the picker, since it is the current report. Each
     * other row dismisses the picker and, 300 ms later, starts its report with no transition
     * animation and finishes this screen.
     */
    private void showSwitchDialog() {
        mIsShow = true;
        tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_up, 0);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_detail_report_switch, null);

        View rl_good = contentView.findViewById(R.id.rl_good);
        View rl_staff = contentView.findViewById(R.id.rl_staff);
        View rlBooth = contentView.findViewById(R.id.rl_booth);
        View rlBatch = contentView.findViewById(R.id.rl_batch);
        View rl_custom = contentView.findViewById(R.id.rl_detail);
        ViewHolder holder = new ViewHolder(contentView);

        DialogPlus dislog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.TOP)
                .setMargin(0, UiUtils.dp2px(this, 80f), 0, 0)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        mIsShow = false;
                        tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_down, 0);
                    }
                })
                .create();
        dislog.show();
        rl_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
            }
        });
        rl_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), GoodReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);
            }
        });
        rl_staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), StaffReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);
            }
        });
        rlBooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), CustomReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);
            }
        });
        rlBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), BatchReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);
            }
        });
    }

    /**
     * Only a RESULT_OK reply with request code 4168 and a non-null entity is applied. Nothing
     * reloads here: the flag makes the next resume load restart at 0 with a page of 15 under the
     * new filter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 4168:
                    SaleSummaryProductSearchEntity result = (SaleSummaryProductSearchEntity) data.getSerializableExtra("intent_search_entity");
                    if (result == null) {
                        return;
                    }
                    searchEntity = result;
                    isOnResult = true;
                    break;
                default:
                    break;
            }
        }
    }

    //重写此方法，开启接口请求分页起始位置的获取，才会生效
    @Override
    protected boolean isOpenResumeLoad() {
        // Sets the flag as a side effect each time the base class asks, which routes the following
        // onLoad through the resume branch.
        isResume = true;
        return super.isOpenResumeLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding after super releases the ButterKnife view references.
        unbinder.unbind();
    }

    /**
     * Inflates a new view on every call, so each empty state gets its own instance.
     */
    private View getEmptyView() {
        View emptyView = View.inflate(this, R.layout.layout_common_empty_view, null);
        TextView tvEmptyTip = emptyView.findViewById(R.id.tv_empty_view_tip);
        tvEmptyTip.setText("暂无数据");
        return emptyView;
    }
}
