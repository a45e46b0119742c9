/*
 * Shows share statistics: three click counts, an applicant count, a heading, and then the entries
 * of detail_list. Each refresh, onLoad fetches ShareStatistics once and turns it into a flat list
 * of ShareStatisticsDetails rows. The adapter chooses which block of item_share_statistics to show
 * from each row's viewType. The click listener set in onInit opens ShareLogDetailsActivity with a
 * type chosen by the row's businessType.
 */
package cn.solsarex.android.saas.sales.ui.module.share_statistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.ShareStatistics;
import cn.solsarex.android.saas.sales.entity.ShareStatisticsDetails;
import cn.solsarex.android.saas.sales.service.ShareService;
import cn.solsarex.android.saas.sales.util.HttpObserver;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShareStatisticsHomeActivity extends PullToRefreshActivity<ShareStatisticsHomeActivity.ShareStatisticsHomeAdapter,
        ShareStatisticsDetails> {

    @Override
    protected ShareStatisticsHomeAdapter onCreateAdapter() {
        return new ShareStatisticsHomeAdapter(this, list);
    }

    /**
     * append is not read: each load rebuilds the whole list from one response. bindUntilDestroy
     * ends the request with the activity.
     */
    @Override
    public void onLoad(boolean append) {
        ShareService.INSTANCE.getShareStatistics()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ShareStatistics>() {
                    @Override
                    protected void onSucceed(ShareStatistics shareStatistics) throws Exception {
                        List<ShareStatisticsDetails> list = new ArrayList<>();
                        if (shareStatistics != null) {
                            // The fixed rows come first in this order. The three click-count rows
                            // carry 0, 1 and 2 as their last argument, which matches the cases of
                            // the click listener in onInit. The other two rows carry -1.
                            list.add(new ShareStatisticsDetails("销售分享页点击次数", shareStatistics.getSell_num(), 0, 0));
                            list.add(new ShareStatisticsDetails("采购分享页点击次数", shareStatistics.getBuy_num(), 0, 1));
                            list.add(new ShareStatisticsDetails("库存分享页点击次数", shareStatistics.getStock_num(), 0, 2));
                            list.add(new ShareStatisticsDetails("申请使用人数", shareStatistics.getUse_num(), 1, -1));
                            list.add(new ShareStatisticsDetails("申请使用明细", "", 2, -1));
                            list.addAll(shareStatistics.getDetail_list());
                        }
                        // A null response still completes the load, with an empty list.
                        onLoadSuccess(list);
                    }

                    @Override
                    protected Context showProgressDialog() {
                        return ShareStatisticsHomeActivity.this;
                    }
                });
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setToolbarTitle("分享统计");
        // businessType 0, 1 and 2 open the share log with type 1, 2 and 3, which
        // ShareLogDetailsActivity titles as sales, purchase and stock. A row with any other
        // businessType does nothing on tap.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            switch (list.get(position).getBusinessType()) {
                case 0:
                    Intent intent1 = new Intent(ShareStatisticsHomeActivity.this, ShareLogDetailsActivity.class);
                    intent1.putExtra("type", "1");
                    startActivity(intent1);
                    break;
                case 1:
                    Intent intent = new Intent(ShareStatisticsHomeActivity.this, ShareLogDetailsActivity.class);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                    break;
                case 2:
                    Intent intent2 = new Intent(ShareStatisticsHomeActivity.this, ShareLogDetailsActivity.class);
                    intent2.putExtra("type", "3");
                    startActivity(intent2);
                    break;
            }
        });
    }

    @Override
    protected int onCreateContentResId() {
        return R.layout.activity_share_statistics_home;
    }

    public class ShareStatisticsHomeAdapter extends BaseQuickAdapter<ShareStatisticsDetails, BaseViewHolder> {
        /**
         * Built once per adapter. setCompoundDrawables draws nothing for a drawable without
         * bounds, so the bounds are set here to its minimum size.
         */
        private Drawable enterArrow;

        public ShareStatisticsHomeAdapter(Context context, List<ShareStatisticsDetails> list) {
            super(R.layout.item_share_statistics, list);
            enterArrow = ContextCompat.getDrawable(context, R.mipmap.ic_arrow_right);
            enterArrow.setBounds(0, 0, enterArrow.getMinimumWidth(), enterArrow.getMinimumHeight());
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ShareStatisticsDetails item) {
            LinearLayout item_count = baseViewHolder.getView(R.id.ll_item_count);
            TextView tv_item_title = baseViewHolder.getView(R.id.tv_item_title);
            TextView tv_item_count = baseViewHolder.getView(R.id.tv_item_count);
            TextView tv_item_desc = baseViewHolder.getView(R.id.tv_item_desc);
            TextView tv_company = baseViewHolder.getView(R.id.tv_company);
            TextView tv_create_time = baseViewHolder.getView(2131367145);
            TextView tv_contact = baseViewHolder.getView(R.id.tv_contact);
            TextView tv_phone_number = baseViewHolder.getView(R.id.tv_phone_number);
            TextView tv_address = baseViewHolder.getView(R.id.tv_address);
            ConstraintLayout cl_item_details = baseViewHolder.getView(R.id.cl_item_details);

            // viewType picks the block: 0 and 1 show the count block, 2 the description line and 3
            // the detail block. Any other value hides all three. Visibility is set both ways
            // because holders are recycled.
            item_count.setVisibility(item.getViewType() == 1 || item.getViewType() == 0 ? View.VISIBLE : View.GONE);
            tv_item_desc.setVisibility(item.getViewType() == 2 ? View.VISIBLE : View.GONE);
            cl_item_details.setVisibility(item.getViewType() == 3 ? View.VISIBLE : View.GONE);
            // Only viewType 0 rows get the arrow. Passing null for the other types clears an arrow
            // left on a recycled holder.
            tv_item_count.setCompoundDrawables(null, null, item.getViewType() == 0 ? enterArrow : null, null);

            // Every text is filled whatever the viewType, with both title and description taken
            // from getItemDesc; the hidden blocks just don't show theirs.
            tv_item_desc.setText(item.getItemDesc());
            tv_item_title.setText(item.getItemDesc());
            tv_item_count.setText(item.getItemCount());
            tv_company.setText(item.getCompany());
            tv_create_time.setText(item.getCreate_time());
            tv_contact.setText("联系人： " + item.getContact());
            tv_phone_number.setText("手机号： " + item.getPhone());
            tv_address.setText("经营地址： " + item.getAddress());
        }
    }
}
