/*
 * Fetches one page of per-customer sales summary for CustomReportActivity and passes the result
 * back to it; the activity is supplied at construction and used both for lifecycle binding and as
 * the page-state view.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import androidx.annotation.Nullable;

import cn.solsarex.android.common.http.flowable.HttpObserver;
import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.mvp.IPageView;
import cn.solsarex.android.saas.sales.entity.SaleSummaryCustomList;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.service.SellSummaryService;

public class CustomReportActivityPresenter {
    private CustomReportActivity activity;

    public CustomReportActivityPresenter(CustomReportActivity activity) {
        this.activity = activity;
    }

    public void getSaleSummaryCustomList(final int start, int pageSize, SaleSummaryProductSearchEntity searchEntity) {
        // Only the ids and the date range are sent; the name fields of the filter exist for
        // display only. bindUntilDestroy ties the request to the activity's lifecycle.
        SellSummaryService.INSTANCE.getSaleSummaryCustomList(start, pageSize, searchEntity.custom_id, searchEntity.custom_type_id,
                searchEntity.warehouse_id, searchEntity.begin_date, searchEntity.end_date)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(new HttpObserver<SaleSummaryCustomList>() {
                    @Override
                    protected void onSucceed(@Nullable SaleSummaryCustomList result) throws Exception {
                        // Stamps the requested offset on the result so the list's paging can tell
                        // which page arrived; showPageView below lets HttpObserver report page
                        // state through the activity.
                        result.setStart(start);
                        activity.showSaleSummaryCustomList(result);
                    }

                    @Override
                    protected IPageView showPageView() {
                        return activity;
                    }
                });
    }
}
