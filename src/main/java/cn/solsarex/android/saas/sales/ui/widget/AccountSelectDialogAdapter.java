/*
 * Binds `Account` rows for a selection list, showing each account's name and an icon picked from
 * its type code. `isLog` switches between a compact row (44dp high, 22dp icon) and a regular row
 * (52dp high, icon at natural size). When `isSelect` is on, a row gets the highlighted background
 * if its position equals `initPosition` or its account id equals `accountId`; every other row gets
 * the plain border. The setters take effect only on the next bind, so callers must refresh the
 * list after changing them.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solsarex.android.common.util.UiUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Account;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import java.util.Objects;

public class AccountSelectDialogAdapter extends BaseQuickAdapter<Account, BaseViewHolder> {

    /**
     * -1 matches no layout position, so by default only `accountId` can mark a row as highlighted.
     */
    public int initPosition = -1;
    public boolean isSelect;

    private String accountId;

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Selects the compact row sizing in `convert` when true.
     */
    private boolean isLog = false;

    public void setLog(boolean log) {
        isLog = log;
    }

    public AccountSelectDialogAdapter(List<Account> data) {
        super(R.layout.item_rv_account_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Account item) {
        LinearLayout ll_root = helper.getView(R.id.ll_root);
        TextView tv_type_name = helper.getView(R.id.tv_name);
        ImageView iv_type_icon = (ImageView) helper.getView(R.id.iv_type_icon);
        tv_type_name.setText(item.getName());

        // The cast requires the icon's parent to be a `LinearLayout`. The params object is edited
        // in place and then set back below, so the new size takes effect.
        LinearLayout.LayoutParams layoutParamsImg = (LinearLayout.LayoutParams) iv_type_icon.getLayoutParams();
        // A new `RelativeLayout.LayoutParams` is built on every bind, so the row height always
        // follows the current `isLog` value.
        RelativeLayout.LayoutParams layoutParams;
        if (isLog) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(44));
            ll_root.setPadding(UiUtils.dp2px(6), 0, 0, 0);
            layoutParamsImg.height = UiUtils.dp2px(22);
            layoutParamsImg.width = UiUtils.dp2px(22);
            layoutParamsImg.setMargins(0, 0,  UiUtils.dp2px(8), 0);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(52));
            ll_root.setPadding(UiUtils.dp2px(18), 0, 0, 0);
            layoutParamsImg.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParamsImg.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParamsImg.setMargins(0, 0, UiUtils.dp2px(12), 0);
        }
        ll_root.setLayoutParams(layoutParams);
        iv_type_icon.setLayoutParams(layoutParamsImg);

        // When `isSelect` is false, the background is left as the layout or a previous bind set
        // it.
        if (isSelect) {
            // The OR short-circuits, so an item's `getAccountId()` is checked (and may throw
            // `NullPointerException` if null) only when its position is not `initPosition`. For
            // example, with `initPosition` 2, row 2 is highlighted whatever its id is.
            ll_root.setBackgroundResource((helper.getLayoutPosition() == initPosition || Objects.requireNonNull(item.getAccountId()).equals(accountId)) ? R.drawable.shape_rec_str_f40c0c_ffeeee_r4 : R.drawable.shape_rec_str_2_cd_r4);
        }
        String accountTypeId = item.getAccountTypeId();
        int typeImageId = 0;
        // A switch on a null `String` throws `NullPointerException`. Codes "5" and "8" share one
        // icon, and "credit" and "more" are non-numeric entries with their own icons.
        switch (accountTypeId) {
            case "1":
                typeImageId = R.mipmap.ic_account_type_cash;
                break;
            case "2":
                typeImageId = R.mipmap.ic_account_type_bank;
                break;
            case "5":
            case "8":
                typeImageId = R.mipmap.ic_account_type_ali;
                break;
            case "6":
                typeImageId = R.mipmap.ic_account_type_other;
                break;
            case "4":
                typeImageId = R.mipmap.ic_account_type_wx;
                break;
            case "7":
                typeImageId = R.mipmap.ic_account_type_wx_pay;
                break;
            case "credit":
                typeImageId = R.mipmap.ic_account_type_owe;
                break;
            case "more":
                typeImageId = R.mipmap.ic_account_type_more;
                break;
            default: break;
        }
        // For an unmatched type the image is cleared, so a recycled row does not keep the icon it
        // showed before.
        if (typeImageId != 0) {
            iv_type_icon.setImageResource(typeImageId);
        } else {
            iv_type_icon.setImageDrawable(null);
        }
    }
}
