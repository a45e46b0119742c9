/*
 * Lists the stops of one route read-only, marking each by its place in the list and hiding the
 * detail lines by type. The constructor copies the given list, so the adapter shows the stops as
 * they were when it was built. convert reads type on every bind, so setType has to come before the
 * rows are laid out to apply to all of them.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.CarServiceDeliverAddressEntity;

/**
 * The stops of a freight route, first the loading place, last the unloading place. type 1 shows
 * the place names only (route list), any other type adds the street address and the contact.
 */
public class CarServiceConfirmAddressInfoAdapter extends BaseQuickAdapter<CarServiceDeliverAddressEntity, BaseViewHolder> {

    /**
     * Defaults to 0, which shows the address and contacts, as does every value except 1.
     */
    private int type;

    public CarServiceConfirmAddressInfoAdapter(List<CarServiceDeliverAddressEntity> data) {
        super(R.layout.item_car_service_confirm_address_info, data == null ? null : new ArrayList<>(data));
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CarServiceDeliverAddressEntity item) {
        int position = helper.getLayoutPosition();
        // A single stop is both first and last and is marked "装"; with three stops the middle one
        // is "途".
        String flag = position == 0 ? "装" : position == getData().size() - 1 ? "卸" : "途";
        helper.setText(R.id.tv_flag, flag);
        helper.setText(R.id.tv_name, item.getName() == null ? "" : item.getName());
        // Missing parts become empty strings, so a stop with neither name nor phone yields " ",
        // which trims to an empty string below.
        String contacts = (item.getContacts_name() == null ? "" : item.getContacts_name()) + " "
                + (item.getContacts_phone_no() == null ? "" : item.getContacts_phone_no());
        helper.setText(R.id.tv_address, item.getAddr() == null ? "" : item.getAddr());
        helper.setText(R.id.tv_contacts, contacts.trim());
        helper.getView(R.id.tv_address).setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        // The contacts line stays hidden when it has nothing to show, even when type allows it.
        helper.getView(R.id.tv_contacts).setVisibility(type == 1 || contacts.trim().isEmpty() ? View.GONE : View.VISIBLE);
    }
}
