/*
 * Shows a confirmation dialog sized to 75% of the screen width, whose title, message and two
 * button captions are chosen by an integer type stored in the fragment arguments. Type 0 shows a
 * list of ShiftAccountEntity rows in a RecyclerView, and types 1 to 5 hide that list and show a
 * single message instead. The caller builds the fragment with newInstance, sets optional negative
 * and positive callbacks on it, then calls show. Either button runs its callback, if one is set,
 * and then dismisses the dialog.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.ShiftAccountEntity;
import cn.solsarex.android.saas.sales.ui.widget.ShiftAccountAdapter;
import cn.solsarex.android.saas.sales.util.SpanUtil;

import java.util.ArrayList;
import java.util.List;

public class ShiftInfoDialog extends DialogFragment {

    private TextView tvTitle;
    private LinearLayout llShiftMessage;
    private TextView tvMessage;

    /**
     * Layout variant read from the arguments in initView. Values 0 to 5 each have a branch; any
     * other value leaves the layout's own texts and visibility unchanged, but the buttons still
     * work.
     */
    private int type;

    /**
     * The same list instance is given to the adapter in type 0. It is cleared before refilling, so
     * a second initView does not duplicate rows.
     */
    private List<ShiftAccountEntity> shiftAccountEntityList = new ArrayList<>();

    /**
     * Root of the inflated layout. initView finds every child through it, so initView must run
     * only after onCreateView has inflated it.
     */
    private View returnView;

    private ShiftInfoDialog.onNegativeListener onNegativeListener;
    private ShiftInfoDialog.onPositiveListener onPositiveListener;

    /**
     * The fragment framework needs this public no-argument constructor to recreate the dialog,
     * which is why all input travels through the arguments Bundle.
     */
    @Deprecated
    public ShiftInfoDialog() {

    }

    public interface onNegativeListener {
        void OnClick();
    }

    public interface onPositiveListener {
        void OnClick();
    }

    /**
     * This is an instance method: it returns a separate new fragment. Listeners and show must be
     * applied to the returned fragment, not to the instance it was called on.
     */
    public ShiftInfoDialog newInstance(int type, List<ShiftAccountEntity> list) {
        ShiftInfoDialog fragment = new ShiftInfoDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // The cast needs the runtime object to be an ArrayList; any other List implementation
        // throws ClassCastException here.
        bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart because the dialog window exists by then. For example, a
        // 1080-pixel-wide display gives a width of 810 pixels, and the height wraps the content.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = getDialog().getWindow();
        window.setLayout((int) (dm.widthPixels * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tapping outside the dialog cancels it. The ColorDrawable with value 0 is fully
        // transparent, so only the inflated layout's own background is drawn.
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        returnView = inflater.inflate(R.layout.layout_shift_info_dialog, container);
        initView();
        return returnView;
    }

    private void initView() {
        Bundle bundle = getArguments();
        type = bundle.getInt("type", 0);

        tvTitle = returnView.findViewById(R.id.tv_title);
        llShiftMessage = returnView.findViewById(R.id.ll_shift_message);
        tvMessage = returnView.findViewById(R.id.tv_message);

        TextView tvBtnNegative = returnView.findViewById(R.id.btn_dialog_negative);
        TextView tvBtnPositive = returnView.findViewById(R.id.btn_dialog_positive);

        RecyclerView rcyShiftAccount = returnView.findViewById(R.id.rcy_shift_account);
        rcyShiftAccount.setLayoutManager(new LinearLayoutManager(getActivity()));

        switch (type) {
            case 0:
                llShiftMessage.setVisibility(View.VISIBLE);
                rcyShiftAccount.setVisibility(View.VISIBLE);

                tvMessage.setVisibility(View.GONE);

                tvTitle.setText("现金核对");

                // For type 0, the entries come from the arguments and replace whatever the backing
                // list held before.
                ArrayList<ShiftAccountEntity> list = bundle.getParcelableArrayList("list");
                shiftAccountEntityList.clear();
                shiftAccountEntityList.addAll(list);

                ShiftAccountAdapter adapter = new ShiftAccountAdapter(shiftAccountEntityList);
                rcyShiftAccount.setAdapter(adapter);

                tvBtnNegative.setText("取消");
                tvBtnPositive.setText("确认无误");

                break;
            case 1:
                llShiftMessage.setVisibility(View.GONE);
                rcyShiftAccount.setVisibility(View.GONE);

                tvMessage.setVisibility(View.VISIBLE);

                tvTitle.setText("提示");
                tvMessage.setText("确定交班后，下一班的同事将继续当天的营业，您可通过班次筛选找到自己的经营数据。");

                tvBtnNegative.setText("取消");
                tvBtnPositive.setText("确定交班");
                break;
            case 2:
                llShiftMessage.setVisibility(View.GONE);
                rcyShiftAccount.setVisibility(View.GONE);

                tvMessage.setVisibility(View.VISIBLE);

                tvTitle.setText("提示");
                tvMessage.setText("结账后表示今日营业已结束，所有单据均不可再操作，确定结账吗？\n\n如需操作今日单据，可进行反结账。");
                // Recolors part of the message with color_88, locating it by the blank-line
                // separator inside the text set just above.
                SpanUtil.setTextColorSpan(tvMessage,getResources().getColor(R.color.color_88),"\n\n");

                tvBtnNegative.setText("取消");
                tvBtnPositive.setText("确定结账");
                break;
            case 3:
                llShiftMessage.setVisibility(View.GONE);
                rcyShiftAccount.setVisibility(View.GONE);

                tvMessage.setVisibility(View.VISIBLE);

                tvTitle.setText("提示");
                tvMessage.setText("反结账后即可操作继续操作所有单据，只能反结账一次。");

                tvBtnNegative.setText("取消");
                tvBtnPositive.setText("确定");
                break;
            case 4:
                llShiftMessage.setVisibility(View.GONE);
                rcyShiftAccount.setVisibility(View.GONE);

                tvMessage.setVisibility(View.VISIBLE);

                tvTitle.setText("提示");
                tvMessage.setText("资金盘点成功，是否立即结账？");

                tvBtnNegative.setText("暂不结账");
                tvBtnPositive.setText("立即结账");
                break;
            case 5:
                llShiftMessage.setVisibility(View.GONE);
                rcyShiftAccount.setVisibility(View.GONE);

                tvMessage.setVisibility(View.VISIBLE);

                tvTitle.setText("提示");
                tvMessage.setText("资金盘点之后账户有新的变化，是否需要重新盘点？");

                tvBtnNegative.setText("取消");
                tvBtnPositive.setText("确定");
                break;
            default:break;
        }

        // The callback runs before the dismiss, so it executes while the dialog is still attached.
        tvBtnNegative.setOnClickListener(view -> {
            if (onNegativeListener != null) {
                onNegativeListener.OnClick();
            }
            setDismiss();
        });

        tvBtnPositive.setOnClickListener(view -> {
            if (onPositiveListener != null) {
                onPositiveListener.OnClick();
            }
            setDismiss();
        });
    }



    public void setOnPositiveListener(onPositiveListener listener) {
        this.onPositiveListener = listener;
    }

    public void setOnNegativeListener(onNegativeListener listener) {
        this.onNegativeListener = listener;
    }


    /**
     * Using commitAllowingStateLoss means calling show after the host's state is saved does not
     * throw IllegalStateException. The trade-off is that the dialog can be dropped if that state
     * is later restored.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction beginTransaction = manager.beginTransaction();
        beginTransaction.add(this, tag);
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * Dismiss only when a dialog exists and is currently showing, so a second tap or a click after
     * the dialog has closed does nothing.
     */
    private void setDismiss() {
        if (null != getDialog() && getDialog().isShowing()) {
            dismiss();
        }
    }
}
