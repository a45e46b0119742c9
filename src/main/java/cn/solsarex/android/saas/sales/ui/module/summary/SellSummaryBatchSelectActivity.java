/*
 * Lets the user choose either an own-stock batch or an agent-warehouse container and returns the
 * choice to the caller. Two tabs switch between a grid of batches and a pane holding owner and
 * container lists. Both the starting product_type and each tab click fetch data through
 * SellSummaryBatchSelect_Presenter, which calls back into showBatchListDialog, showOwnerListDialog
 * and showContainerListDialog. Picking an owner only reloads that owner's containers. Picking a
 * batch or a container ends the activity with RESULT_OK and extras giving the type, the number
 * and, for containers, the sell id. The batch and container fields carry the caller's current
 * choice into the adapters.
 */
package cn.solsarex.android.saas.sales.ui.module.summary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.solsarex.android.common.ui.activity.ToolbarActivity;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.BatchInfo;
import cn.solsarex.android.saas.sales.entity.Container;
import cn.solsarex.android.saas.sales.entity.OwnerInfo;
import cn.solsarex.android.saas.sales.ui.view.pop.BatchFilterAdapter_New;
import cn.solsarex.android.saas.sales.ui.view.pop.ContainerFilterAdapter_New;
import cn.solsarex.android.saas.sales.ui.view.pop.OwnerFilterAdapter_New;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class SellSummaryBatchSelectActivity extends ToolbarActivity  {
    private Unbinder unbinder;
    @BindView(R.id.tv_self)
    TextView tv_self;
    @BindView(R.id.tv_agent)
    TextView tv_agent;
    @BindView(R.id.view_self_tag)
    View view_self_tag;
    @BindView(R.id.view_agent_tag)
    View view_agent_tag;
    @BindView(R.id.recycler_view_batch)
    RecyclerView recycler_view_batch;
    @BindView(R.id.ll_contrainer)
    LinearLayout ll_contrainer;
    @BindView(R.id.recycler_view_owner)
    RecyclerView recycler_view_owner;
    @BindView(R.id.recycler_view_container)
    RecyclerView recycler_view_container;

    /**
     * Chooses the opening tab: "1" opens the container pane and any other value opens the batch
     * grid; init turns null or empty into "0".
     */
    private String product_type = "";//0自有 1代仓
    private String batch;
    private String container;
    /**
     * Owner filter sent with every container request; with "0" the presenter puts an empty
     * placeholder row first.
     */
    private String owner_id = "0";
    private SellSummaryBatchSelect_Presenter presenter;

    /**
     * batch and agent_sell_id are the caller's current selection, handed to the batch or container
     * adapter once its list arrives; the result comes back under request code 4129.
     */
    public static void start(Activity context, String product_type, String batch, String agent_sell_id) {
        Intent intent = new Intent(context, SellSummaryBatchSelectActivity.class);
        intent.putExtra("product_type", product_type);
        intent.putExtra("batch", batch);
        intent.putExtra("agent_sell_id", agent_sell_id);
        context.startActivityForResult(intent, 4129);
    }

    private void init() {
        product_type = getIntent().getStringExtra("product_type");
        // Missing or empty values fall back to "0" below, so the later equals call on product_type
        // and the presenter's check on owner_id never see null.
        owner_id = getIntent().getStringExtra("owner_id");
        if (TextUtils.isEmpty(product_type)) {
            product_type = "0";
        }
        if (TextUtils.isEmpty(owner_id)) {
            owner_id = "0";
        }
        // The presenter must exist before onCreate or either tab click starts a request.
        presenter = new SellSummaryBatchSelect_Presenter(this);
        // Each tab click restyles the tabs and requests fresh data, so switching tabs reloads
        // lists rather than reusing earlier replies.
        tv_self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_self.setTextColor(getResources().getColor(R.color.color_orange_fe6e00));
                tv_agent.setTextColor(getResources().getColor(R.color.color_text_dark));
                view_self_tag.setVisibility(View.VISIBLE);
                view_agent_tag.setVisibility(View.GONE);
                recycler_view_batch.setVisibility(View.VISIBLE);
                ll_contrainer.setVisibility(View.GONE);
                presenter.getBatchList();
            }
        });
        tv_agent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_self.setTextColor(getResources().getColor(R.color.color_text_dark));
                tv_agent.setTextColor(getResources().getColor(R.color.color_orange_fe6e00));
                view_self_tag.setVisibility(View.GONE);
                view_agent_tag.setVisibility(View.VISIBLE);
                recycler_view_batch.setVisibility(View.GONE);
                ll_contrainer.setVisibility(View.VISIBLE);
                presenter.getOwnerList();
                // Containers are requested for the owner chosen most recently, which is kept when
                // the user switches tabs.
                presenter.getContainerList(owner_id);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_summary_batch_select);
        // Must run before init, because init attaches listeners to the bound views.
        unbinder = ButterKnife.bind(this);
        init();
        // Safe to call equals here because init has already replaced a missing product_type.
        if (product_type.equals("1")) {
            tv_self.setTextColor(getResources().getColor(R.color.color_text_dark));
            tv_agent.setTextColor(getResources().getColor(R.color.color_orange_fe6e00));
            view_self_tag.setVisibility(View.GONE);
            view_agent_tag.setVisibility(View.VISIBLE);
            recycler_view_batch.setVisibility(View.GONE);
            ll_contrainer.setVisibility(View.VISIBLE);

            // In agent mode the caller's agent_sell_id is what the container adapter receives as
            // the current choice.
            container = getIntent().getStringExtra("agent_sell_id");
            presenter.getOwnerList();
            presenter.getContainerList(owner_id);
        } else {
            tv_self.setTextColor(getResources().getColor(R.color.color_orange_fe6e00));
            tv_agent.setTextColor(getResources().getColor(R.color.color_text_dark));
            view_self_tag.setVisibility(View.VISIBLE);
            view_agent_tag.setVisibility(View.GONE);
            recycler_view_batch.setVisibility(View.VISIBLE);
            ll_contrainer.setVisibility(View.GONE);
            // In own-stock mode the caller's batch is what the batch adapter receives as the
            // current choice.
            batch = getIntent().getStringExtra("batch");
            presenter.getBatchList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    public void showBatchListDialog(List<BatchInfo> list) {
        // Each reply installs a new two-column layout manager and adapter, replacing whatever an
        // earlier reply showed.
        recycler_view_batch.setLayoutManager(new GridLayoutManager(this, 2));
        BatchFilterAdapter_New bfan = new BatchFilterAdapter_New(list);
        bfan.setBatch(batch);
        recycler_view_batch.setAdapter(bfan);
        // position indexes the list given here, where position 0 is the empty placeholder the
        // presenter adds, so choosing it returns that row's empty batch number.
        bfan.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra("product_type", "0");
            intent.putExtra("batch", list.get(position).getBatch_number());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    public void showContainerListDialog(List<Container> list) {
        recycler_view_container.setLayoutManager(new LinearLayoutManager(this));
        ContainerFilterAdapter_New cfan = new ContainerFilterAdapter_New(list);
        cfan.setContainer(container);
        recycler_view_container.setAdapter(cfan);
        cfan.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            // The container number goes under the "batch" key as in own-stock mode, so the caller
            // reads one key and tells the modes apart by product_type.
            intent.putExtra("product_type", "1");
            intent.putExtra("batch", list.get(position).getContainer_no());
            intent.putExtra("agent_sell_id", list.get(position).getAgent_sell_id());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    public void showOwnerListDialog(List<OwnerInfo> list) {
        recycler_view_owner.setLayoutManager(new LinearLayoutManager(this));
        OwnerFilterAdapter_New ofan = new OwnerFilterAdapter_New(list);
        ofan.setOwnerInfo(owner_id);
        recycler_view_owner.setAdapter(ofan);
        ofan.setOnItemClickListener((adapter, view, position) -> {
            // Choosing an owner keeps the screen open: it moves the highlight and reloads
            // containers for that owner, and the reply replaces the container adapter.
            owner_id = list.get(position).getOwner_id();
            ofan.setOwnerInfo(owner_id);
            ofan.notifyDataSetChanged();
            presenter.getContainerList(owner_id);
        });
    }

    @Override
    protected CharSequence getToolbarTitle() {
        return "选择批次";
    }
}
