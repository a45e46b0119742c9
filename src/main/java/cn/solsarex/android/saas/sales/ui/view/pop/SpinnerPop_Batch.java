/*
 * Drop-down picker that lets the user choose either a self-operated batch or an agent-sold
 * container under an owner, and reports the choice through onConfirm. The constructor picks the
 * panel to show from a system setting and sell_type, then asks SpinnerPop_Batch_Presenter to load
 * data. The presenter calls back into showBatchListDialog, showContainerListDialog or
 * showOwnerListDialog, each of which rebuilds its RecyclerView. Picking an owner reloads that
 * owner's containers without closing the popup, while picking a batch or container confirms and
 * dismisses. The fields batch, container and owner_id hold the current selection that each adapter
 * highlights.
 */
package cn.solsarex.android.saas.sales.ui.view.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.BatchInfo;
import cn.solsarex.android.saas.sales.entity.Container;
import cn.solsarex.android.saas.sales.entity.OwnerInfo;
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils;

import java.util.List;

public class SpinnerPop_Batch extends PopupWindow {

    private Context mContext;
    private View menuView;
    private RelativeLayout rl_self;
    private RecyclerView recycler_view_batch;
    private RecyclerView recycler_view_container;
    private RecyclerView recycler_view_owner;
    private LinearLayout popup_layout, ll_contrainer;
    private TextView tv_self, tv_agent;
    private View view_self_tag, view_agent_tag;
    private SpinnerPop_Batch_Presenter presenter;
    /**
     * Only 0 is told apart from every other value. It selects wid "0" instead of "1", and the
     * shop-scoped owner query.
     */
    private int type = 0;
    /**
     * owner_id starts as "0" and stays so on the batch path. Switching to the agent tab later
     * therefore loads containers for "0" until an owner is picked.
     */
    private String batch, container, owner_id = "0";

    public SpinnerPop_Batch(Context mContext, int type, String sell_type, String owner_id, String container) {
        this.mContext = mContext;
        this.type = type;
        // Created before the loads at the end of the constructor, which call into it. Its
        // asynchronous callbacks reach back into views that initWidget creates.
        presenter = new SpinnerPop_Batch_Presenter(this.mContext, this);
        initWidget();
        setPopup();
        // When batches are merged, the self/agent tab row is hidden, only the owner/container
        // panel is used with the agent tag marked, and sell_type is never read.
        if (SystemSettingsUtils.INSTANCE.isStockBatchMerge()) {
            rl_self.setVisibility(View.GONE);
            tv_agent.setTextColor(mContext.getResources().getColor(R.color.color_orange_fe6e00));
            view_agent_tag.setVisibility(View.VISIBLE);
            recycler_view_batch.setVisibility(View.GONE);
            ll_contrainer.setVisibility(View.VISIBLE);
            this.container = container;
            this.owner_id = owner_id;
            // For type 0, owners are queried with the stored shop id and 0; for any other type,
            // with a null shop id and 1.
            presenter.getOwnerList(type == 0 ? SpUtils.getString("sp_shop_id") : null, type == 0 ? 0 : 1);
            presenter.getContainerList(owner_id, type == 0 ? "0" : "1");
        } else {
            rl_self.setVisibility(View.VISIBLE);
            // sell_type must not be null, since equals is called on it. The literal "代卖" opens the
            // container panel, and any other value opens the batch panel.
            if (sell_type.equals("代卖")) {
                tv_self.setTextColor(mContext.getResources().getColor(R.color.color_text_dark));
                tv_agent.setTextColor(mContext.getResources().getColor(R.color.color_orange_fe6e00));
                view_self_tag.setVisibility(View.GONE);
                view_agent_tag.setVisibility(View.VISIBLE);
                recycler_view_batch.setVisibility(View.GONE);
                ll_contrainer.setVisibility(View.VISIBLE);
                this.container = container;
                this.owner_id = owner_id;
                presenter.getOwnerList(type == 0 ? SpUtils.getString("sp_shop_id") : null, type == 0 ? 0 : 1);
                presenter.getContainerList(owner_id, type == 0 ? "0" : "1");
            } else {
                tv_self.setTextColor(mContext.getResources().getColor(R.color.color_orange_fe6e00));
                tv_agent.setTextColor(mContext.getResources().getColor(R.color.color_text_dark));
                view_self_tag.setVisibility(View.VISIBLE);
                view_agent_tag.setVisibility(View.GONE);
                recycler_view_batch.setVisibility(View.VISIBLE);
                ll_contrainer.setVisibility(View.GONE);
                // On the batch path, the container argument is taken as the current batch number
                // and is used only to mark the selected cell.
                batch = container;
                presenter.getBatchList(type == 0 ? "0" : "1");
            }
        }
    }

    private void initWidget() {
        menuView = LayoutInflater.from(mContext).inflate(R.layout.widget_popup_batch_spinner, null);
        popup_layout = menuView.findViewById(R.id.popup_layout);
        rl_self = menuView.findViewById(R.id.rl_self);
        tv_self = menuView.findViewById(R.id.tv_self);
        tv_agent = menuView.findViewById(R.id.tv_agent);
        view_self_tag = menuView.findViewById(R.id.view_self_tag);
        view_agent_tag = menuView.findViewById(R.id.view_agent_tag);
        recycler_view_batch = menuView.findViewById(R.id.recycler_view_batch);
        ll_contrainer = menuView.findViewById(R.id.ll_contrainer);
        recycler_view_owner = menuView.findViewById(R.id.recycler_view_owner);
        recycler_view_container = menuView.findViewById(R.id.recycler_view_container);
        tv_self.setOnClickListener(view -> {
            // Returns early when this tab is already selected, so tapping it again does not
            // reload.
            if (view_self_tag.getVisibility() == View.VISIBLE)
                return;
            tv_self.setTextColor(mContext.getResources().getColor(R.color.color_orange_fe6e00));
            tv_agent.setTextColor(mContext.getResources().getColor(R.color.color_text_dark));
            view_self_tag.setVisibility(View.VISIBLE);
            view_agent_tag.setVisibility(View.GONE);
            recycler_view_batch.setVisibility(View.VISIBLE);
            ll_contrainer.setVisibility(View.GONE);
            // Every switch to this tab fetches the batch list again instead of reusing the earlier
            // adapter.
            presenter.getBatchList(type == 0 ? "0" : "1");
        });
        tv_agent.setOnClickListener(view -> {
            if (view_agent_tag.getVisibility() == View.VISIBLE)
                return;
            tv_self.setTextColor(mContext.getResources().getColor(R.color.color_text_dark));
            tv_agent.setTextColor(mContext.getResources().getColor(R.color.color_orange_fe6e00));
            view_self_tag.setVisibility(View.GONE);
            view_agent_tag.setVisibility(View.VISIBLE);
            recycler_view_batch.setVisibility(View.GONE);
            ll_contrainer.setVisibility(View.VISIBLE);
            presenter.getOwnerList(type == 0 ? SpUtils.getString("sp_shop_id") : null, type == 0 ? 0 : 1);
            // Containers load for the owner_id currently held, which an earlier owner pick may
            // have changed.
            presenter.getContainerList(owner_id, type == 0 ? "0" : "1");
        });
    }

    public void showBatchListDialog(List<BatchInfo> list) {
        // Every load installs a new two-column layout manager and a new adapter, replacing the old
        // ones.
        recycler_view_batch.setLayoutManager(new GridLayoutManager(mContext, 2));
        BatchFilterAdapter_New adapter = new BatchFilterAdapter_New(list);
        adapter.setBatch(batch);
        recycler_view_batch.setAdapter(adapter);
        // position indexes list exactly as given, and the presenter placed a blank entry at
        // position 0.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (onClickListener != null)
                onClickListener.onConfirm("自营批", "0", list.get(position).getBatch_number(), "");
            dismiss();
        });
    }

    public void showContainerListDialog(List<Container> list) {
        recycler_view_container.setLayoutManager(new LinearLayoutManager(mContext));
        ContainerFilterAdapter_New adapter = new ContainerFilterAdapter_New(list);
        adapter.setContainer(container);
        recycler_view_container.setAdapter(adapter);
        // Confirms with the owner_id held at click time (the last owner picked), plus this
        // container's number and agent sell id, then closes.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (onClickListener != null) {
                onClickListener.onConfirm("代卖", owner_id, list.get(position).getContainer_no(), list.get(position).getAgent_sell_id());
            }
            dismiss();
        });
    }

    public void showOwnerListDialog(List<OwnerInfo> list) {
        recycler_view_owner.setLayoutManager(new LinearLayoutManager(mContext));
        OwnerFilterAdapter_New adapter = new OwnerFilterAdapter_New(list);
        adapter.setOwnerInfo(owner_id);
        recycler_view_owner.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Unlike the other lists, an owner pick neither confirms nor closes. It moves the
            // highlight and reloads containers for the new owner, and that response rebuilds the
            // container list.
            owner_id = list.get(position).getOwner_id();
            adapter.setOwnerInfo(owner_id);
            adapter.notifyDataSetChanged();
            presenter.getContainerList(owner_id, type == 0 ? "0" : "1");
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setPopup() {
        setContentView(menuView);
        // -1 is the value of LayoutParams.MATCH_PARENT for both sides; show may later replace the
        // height.
        setWidth(-1);
        setHeight(-1);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Follows the same rule as SaleOperatePop: an ACTION_UP outside popup_layout's bounds
        // dismisses, and every background touch is consumed.
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = popup_layout.getTop();
                int heightBottom = popup_layout.getBottom();
                int width = popup_layout.getLeft();
                int widthRight = popup_layout.getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > heightBottom || x < width || x > widthRight) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    public void show(View parent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// limit the height to the visible area below the anchor
            // Example: a visible display frame bottom of 1920 and an anchor global bottom of 400
            // give a height of 1520, filling the space beneath the anchor. The parent's context
            // must be an Activity, or the cast throws.
            Rect visibleFrame = new Rect();
            parent.getGlobalVisibleRect(visibleFrame);
            Activity activity = (Activity) parent.getContext();
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int height = rect.bottom - visibleFrame.bottom;
            setHeight(height);
            this.showAsDropDown(parent, 0, 0);
        } else {
            // Below N, the height set in setPopup stays MATCH_PARENT.
            this.showAsDropDown(parent, 0, 0);
        }
    }

    public interface OnClickListener {
        /**
         * sale_type is "自营批" for batch picks (with owner_id "0" and an empty agent_sale_id) and
         * "代卖" for container picks.
         */
        void onConfirm(String sale_type, String owner_id, String batch, String agent_sale_id);
    }

    /**
     * Read only when an item is picked; while it is null, a batch or container pick just
     * dismisses.
     */
    public OnClickListener onClickListener = null;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


}
