/*
 * Shows customer search results as a drop-down panel under a search field and reports which
 * customer was tapped or that a new customer is wanted. setData copies the given results into the
 * list the adapter reads, remembers whichever EditText holds focus at that moment as the outer
 * field, and caps the list height at four rows. A row tap goes to both item listeners if both are
 * set, and the search variant also receives the remembered field and the row position. Tapping the
 * blank area hides the view, and both add controls share one handler.
 */
package cn.solsarex.android.saas.sales.ui.view.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.solsarex.android.common.util.UiUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Customer;
import cn.solsarex.android.saas.sales.ui.widget.CustomerAdapter;

/**
 * 描述：客户搜索结果的下拉列表，点击选中客户或新建客户
 */
public class CustomerListView extends LinearLayout {

    /**
     * The adapter is built on this same list object, so setData changes it in place rather than
     * replacing it, and getData returns it live.
     */
    private final List<Customer> list = new ArrayList<>();
    private final CustomerAdapter adapter = new CustomerAdapter(list);
    private RecyclerView rvCustomer;

    private OnItemClickListener itemClickListener;
    private OnAddClickListener addClickListener;
    private OnSearchItemClickListener searchItemClickListener;
    /** The search field this list drops down from: the input focused when the list was filled. */
    private EditText outer;

    public CustomerListView(Context context) {
        this(context, null);
    }

    public CustomerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_popup_spinner, this);
        rvCustomer = view.findViewById(R.id.rv_customer);
        TextView tvAdd = view.findViewById(R.id.tv_add);
        tvAdd.setText("新建客户");
        rvCustomer.setLayoutManager(new LinearLayoutManager(context));
        rvCustomer.setAdapter(adapter);

        // The adapter shows this view when the list is empty, for example after setData(null) or a
        // search with no results.
        View empty = LayoutInflater.from(context).inflate(R.layout.layout_custom_list_empty, null);
        ((TextView) empty.findViewById(R.id.tv_tip)).setText("暂无相关客户");
        adapter.setEmptyView(empty);

        // OnItemClick fires before the search variant; position indexes the shared list, so that
        // list must not shrink between a data update and the tap.
        adapter.setOnItemClickListener((a, v, position) -> {
            if (itemClickListener != null) itemClickListener.OnItemClick(list.get(position));
            // outer is the last EditText that had focus during a setData call, or null if none
            // ever did.
            if (searchItemClickListener != null) searchItemClickListener.onItemClick(outer, list.get(position), position);
        });
        // The blank area only hides the view; no listener is told.
        view.findViewById(R.id.view_blank).setOnClickListener(v -> setVisibility(GONE));
        View.OnClickListener add = v -> {
            if (addClickListener != null) addClickListener.OnAddClick();
        };
        view.findViewById(R.id.ll_add).setOnClickListener(add);
        tvAdd.setOnClickListener(add);
    }

    /** 当前展示的客户 */
    public List<Customer> getData() {
        return list;
    }

    /** 更新数据：最多展示四行，其余滚动 */
    public void setData(List<Customer> data) {
        // Captured before the list changes; if focus is not on an EditText, the previously
        // remembered field is kept.
        View focused = getRootView().findFocus();
        if (focused instanceof EditText) outer = (EditText) focused;
        list.clear();
        if (data != null) list.addAll(data);
        adapter.notifyDataSetChanged();
        ViewGroup.LayoutParams param = rvCustomer.getLayoutParams();
        // Five or more results fix the height at four 48dp rows, so with six results the last two
        // scroll; four or fewer rows wrap their content.
        param.height = list.size() > 4 ? UiUtils.dp2px(48f) * 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
        rvCustomer.setLayoutParams(param);
    }

    /**
     * Same as setData.
     */
    public void setList(List<Customer> data) {
        setData(data);
    }

    /** Writes the picked name into the search field. */
    public void setOuterText(String text) {
        // Does nothing until a setData call has found a focused EditText.
        if (outer != null) outer.setText(text);
    }

    /** Moves the list down by y pixels, e.g. the search field's height, so it opens below it. */
    public void setOuterLocationY(int y) {
        // Translation moves only drawing and touch handling; the layout position is unchanged.
        setTranslationY(y);
    }

    /**
     * Overloaded with the next method; each stores a different listener type, and both may be set
     * at once.
     */
    public void setOnItemClickListener(OnSearchItemClickListener searchItemClickListener) {
        this.searchItemClickListener = searchItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnAddClickListener(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    /** 选择客户的回调 */
    public interface OnItemClickListener {
        void OnItemClick(Customer customer);
    }

    /** 选择客户的回调, with the search field and the row */
    public interface OnSearchItemClickListener {
        void onItemClick(EditText outer, Customer customer, int position);
    }

    /** 新建客户的回调 */
    public interface OnAddClickListener {
        void OnAddClick();
    }
}
