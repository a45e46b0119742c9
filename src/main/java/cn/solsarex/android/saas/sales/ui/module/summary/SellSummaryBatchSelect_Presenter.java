/*
 * Fetches the batch, owner and container lists for the current shop and passes each one to the
 * matching show method of SellSummaryBatchSelectActivity. Every request reads the shop id from
 * SpUtils under "sp_shop_id" and is unwrapped by ResponseTransformer. Each request also stops when
 * the activity is destroyed. The batch list, and the container list for owner "0", get an empty
 * placeholder row at the top.
 */
package cn.solsarex.android.saas.sales.ui.module.summary;

import android.content.Context;

import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.entity.BatchInfo;
import cn.solsarex.android.saas.sales.entity.Container;
import cn.solsarex.android.saas.sales.entity.ListData;
import cn.solsarex.android.saas.sales.entity.OwnerInfo;
import cn.solsarex.android.saas.sales.service.StockService_New;
import cn.solsarex.android.saas.sales.util.HttpObserver;

import java.util.ArrayList;
import java.util.List;

public class SellSummaryBatchSelect_Presenter {

    /**
     * The constructor casts its argument, so passing any other Context throws ClassCastException.
     */
    private SellSummaryBatchSelectActivity mContext;

    public SellSummaryBatchSelect_Presenter(Context context) {
        this.mContext = (SellSummaryBatchSelectActivity) context;
    }

    /**
     * 获取批次下拉列表
     */
    public void getBatchList() {
        // The extra null and "0" arguments are passed to the service unchanged; the reply reaches
        // showBatchListDialog.
        StockService_New.INSTANCE.get_batch_list(SpUtils.getString("sp_shop_id"), null, null, null, "0")
                .compose(ResponseTransformer.transform())
                .compose(mContext.bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<BatchInfo>>() {
                    @Override
                    protected void onSucceed(ListData<BatchInfo> batchInfoListData) throws Exception {
                        List<BatchInfo> list = new ArrayList<>();
                        // The placeholder takes index 0 and moves every server row down by one, so
                        // the server's first batch appears at position 1.
                        list.add(new BatchInfo("", ""));//添加一个空格占位
                        list.addAll(batchInfoListData.getList_());
                        mContext.showBatchListDialog(list);
                    }
                });
    }

    /**
     * 获取货主下拉列表
     */
    public void getOwnerList() {
        StockService_New.INSTANCE.get_owner_list(SpUtils.getString("sp_shop_id"), 1, 0, null)
                .compose(ResponseTransformer.transform()).compose(mContext.bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<OwnerInfo>>() {
                    @Override
                    protected void onSucceed(ListData<OwnerInfo> ownerInfoListData) throws Exception {
                        List<OwnerInfo> list = new ArrayList<>();
                        // Owners get no placeholder, so the shown list matches the server reply
                        // row for row.
                        list.addAll(ownerInfoListData.getList_());
                        mContext.showOwnerListDialog(list);
                    }
                });
    }

    /**
     * 获取货柜下拉列表
     */
    public void getContainerList(String owner_id) {
        StockService_New.INSTANCE.get_container_list(SpUtils.getString("sp_shop_id"), owner_id, "0", "0", null)
                .compose(ResponseTransformer.transform())
                .compose(mContext.bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<Container>>() {
                    @Override
                    protected void onSucceed(ListData<Container> containerListData) throws Exception {
                        List<Container> list = new ArrayList<>();
                        // The check uses the owner_id this request was made with, so replies to
                        // different owners cannot mix. With owner "0" and three containers the
                        // list has four rows; any other owner with three containers gives three
                        // rows.
                        if (owner_id.equals("0")) {
                            list.add(new Container("", ""));//当为全部时候 添加一个空格占位
                        }
                        list.addAll(containerListData.getList_());
                        mContext.showContainerListDialog(list);
                    }
                });
    }


}
