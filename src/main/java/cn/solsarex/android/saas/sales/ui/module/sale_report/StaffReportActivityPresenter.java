/*
 * Fetches one page of per-staff sales summary for StaffReportActivity and reports it back. Only
 * sell_user_id, warehouse_id and the two dates are taken from the search entity. The response
 * passes through ResponseTransformer and the activity's bindUntilDestroy, and on success the page
 * start is stamped on it before showSaleSummaryStaffList is called.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import androidx.annotation.Nullable;

import cn.solsarex.android.common.http.flowable.HttpObserver;
import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.mvp.IPageView;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.entity.SaleSummaryStaffList;
import cn.solsarex.android.saas.sales.service.SellSummaryService;

public class StaffReportActivityPresenter {

    private StaffReportActivity activity;

    public StaffReportActivityPresenter(StaffReportActivity activity) {
        this.activity = activity;
    }

    public void getSaleSummaryStaffList(final int start, int limit, SaleSummaryProductSearchEntity searchEntity) {
        SellSummaryService.INSTANCE.getSaleSummaryStaffList(start, limit, searchEntity.sell_user_id, searchEntity.warehouse_id, searchEntity.begin_date, searchEntity.end_date)
                .compose(ResponseTransformer.transform())
                .compose(activity.<SaleSummaryStaffList>bindUntilDestroy())
                .subscribe(new HttpObserver<SaleSummaryStaffList>() {
                    @Override
                    protected void onSucceed(@Nullable SaleSummaryStaffList entity) throws Exception {
                        // start is final so this inner class can read it; setStart records which
                        // offset this response answers.
                        entity.setStart(start);
                        activity.showSaleSummaryStaffList(entity);
                    }

                    @Override
                    protected IPageView showPageView() {
                        return activity;
                    }
                });
    }
}
