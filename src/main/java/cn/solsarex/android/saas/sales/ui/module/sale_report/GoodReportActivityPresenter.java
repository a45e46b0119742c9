/*
 * Loads one page of product sales summary for GoodReportActivity and hands it back through
 * showSaleSummaryProductList. It keeps only a reference to the activity, which it uses for
 * lifecycle binding, as the page view, and for the success callback.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import androidx.annotation.Nullable;

import cn.solsarex.android.common.http.flowable.HttpObserver;
import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.mvp.IPageView;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductList;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.service.SellSummaryService;

/**
 * 商品报表
 */
public class GoodReportActivityPresenter {

    private GoodReportActivity activity;

    public GoodReportActivityPresenter(GoodReportActivity goodReportActivity) {
        this.activity = goodReportActivity;
    }

    public void getSaleSummaryProductList(final int start, int pageSize, SaleSummaryProductSearchEntity entity) {
        // Only these filter fields are sent: customer, warehouse, product, category, product type,
        // the date range and group type. Other fields on the entity, such as level or batch, do
        // not affect this request.
        SellSummaryService.INSTANCE.getSaleSummaryProductList(start, pageSize, entity.custom_id, entity.warehouse_id, entity.product_id,
                entity.cat_id, entity.product_type_id, entity.begin_date, entity.end_date, entity.group_type)
                .compose(ResponseTransformer.<SaleSummaryProductList>transform())
                .compose(activity.<SaleSummaryProductList>bindUntilDestroy())
                .subscribe(new HttpObserver<SaleSummaryProductList>() {
                    @Override
                    protected void onSucceed(@Nullable SaleSummaryProductList data) throws Exception {
                        // The response is stamped with the offset that was requested, which is why
                        // start is final and captured here. For example, asking for start 40 marks
                        // the data as the page beginning at 40.
                        data.setStart(start);
                        activity.showSaleSummaryProductList(data);
                    }

                    @Override
                    protected IPageView showPageView() {
                        // Loading and error page states are reported to the activity.
                        return activity;
                    }
                });
    }
}
