/*
 * Turns the activity's filter values into calls on the stock and sales-order services and hands
 * each result back to the activity. Each request goes through ResponseTransformer.transform and is
 * tied to the activity's lifetime with bindUntilDestroy. It is then consumed by an HttpObserver;
 * three of these return the activity from showPageView. The only state kept is the activity
 * reference given to the constructor.
 */
package cn.solsarex.android.saas.sales.ui.module.stock_new;

import androidx.annotation.Nullable;

import cn.solsarex.android.common.http.flowable.HttpObserver;
import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.mvp.IPageView;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.entity.GoodsCategory;
import cn.solsarex.android.saas.sales.entity.ListData;
import cn.solsarex.android.saas.sales.entity.StockList_New;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.service.SalesOrderService;
import cn.solsarex.android.saas.sales.service.StockService_New;

import java.util.ArrayList;
import java.util.List;

public class StockHomeActivity_New_Presenter {

    private StockHomeActivity_New activity;

    public StockHomeActivity_New_Presenter(StockHomeActivity_New activity) {
        this.activity = activity;
    }

    /**
     * 库存查询
     * @param start
     * @param limit
     * @param keyword
     * @param cat_id
     * @param product_type
     * @param warehouse_id
     * @param product_batch
     * @param owner_batch
     * @param is_stock_open
     * @param is_ban_open
     */
    public void getStockList(int start, int limit, String keyword, String cat_id, String product_type, String warehouse_id, String product_batch, String owner_batch, Boolean is_stock_open, Boolean is_ban_open) {
        // 开启传1，否则传0
        String _stockOpen = is_stock_open ? "1" : "0";
        String _banOpen = is_ban_open ? "1" : "0";

        String _product_type;
        // Example: "自营批" becomes "2", and any label outside the three cases becomes an empty code.
        // A null type would throw, because a switch on a String rejects null.
        switch (product_type) {
            case "自营非批":
                _product_type = "1";
                break;
            case "自营批":
                _product_type = "2";
                break;
            case "代卖":
                _product_type = "3";
                break;
            default:
                _product_type = "";
                break;
        }

        // The shop id is read from shared preferences under sp_shop_id on every call.
        StockService_New.INSTANCE.get_stock_list(start, limit, keyword, cat_id, _product_type, warehouse_id, product_batch, owner_batch, SpUtils.getString("sp_shop_id"), _stockOpen, _banOpen)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(new HttpObserver<StockList_New>() {
                    @Override
                    protected void onSucceed(@Nullable StockList_New entity) throws Exception {
                        // The request's start offset is stored on the result, so the activity's
                        // paging logic knows which page came back.
                        entity.setStart(start);
                        activity.showStockList(entity);
                    }

                    @Override
                    protected IPageView showPageView() {
                        return activity;
                    }
                });
    }

    /**
     * 分类列表
     * @param keyword
     */
    public void getCatList(String keyword) {
        StockService_New.INSTANCE.get_cat_list(keyword)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<GoodsCategory>>() {
                    @Override
                    protected void onSucceed(@Nullable ListData<GoodsCategory> t) throws Exception {
                        List<GoodsCategory> list = new ArrayList<>();
                        // An all entry with an empty id is put first, matching the activity's
                        // default category, so position 0 always clears the category filter.
                        list.add(new GoodsCategory("", "全部"));
                        list.addAll(t.getList_());
                        activity.showCatListDialog(list);
                    }

                    @Override
                    protected IPageView showPageView() {
                        return activity;
                    }
                });
    }

    /**
     * 仓库列表
     */
    public void getWarehouseList() {
        StockService_New.INSTANCE.get_warehouse_list(SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<Warehouse>>() {
                    @Override
                    protected void onSucceed(@Nullable ListData<Warehouse> t) throws Exception {
                        List<Warehouse> list = new ArrayList<>();
                        // The same all entry is prepended here, matching the activity's default
                        // warehouse.
                        list.add(new Warehouse("", "全部"));
                        list.addAll(t.getList_());
                        activity.showWareHouseListDialog(list);
                    }

                    @Override
                    protected IPageView showPageView() {
                        return activity;
                    }
                });
    }

    /**
     * 点击分享事件，打点统计
     */
    public void saveClickShare() {
        // The response is ignored, and the observer does not override showPageView, unlike the
        // list requests.
        SalesOrderService.INSTANCE.saveClickShare("3")
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object o) {

                    }
                });
    }
}
