/*
 * A DialogFragment listing company names. newInstance stores the list in the arguments Bundle as
 * Parcelables and onCreateDialog reads it back from there, so the list survives recreation. The
 * listener is a plain field and is null after recreation. Tapping a row closes the dialog and
 * passes the matching entry's company id to the listener, if one is set.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import cn.solsarex.android.saas.sales.entity.EnterpriseEntity;

/**
 * Lists the user's companies; picking one hands its company_id to the right listener.
 */
public class EnterpriseSelectDialog extends DialogFragment {

    public interface RightListener {
        void onClick(String companyId);
    }

    private RightListener rightListener;

    public static EnterpriseSelectDialog newInstance(@Nullable ArrayList<EnterpriseEntity> list) {
        EnterpriseSelectDialog dialog = new EnterpriseSelectDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("list", list);
        dialog.setArguments(args);
        return dialog;
    }

    public void setRightListener(RightListener rightListener) {
        this.rightListener = rightListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ArrayList<EnterpriseEntity> list = requireArguments().getParcelableArrayList("list");
        // A missing or null list gives a dialog with only the title and no rows.
        final ArrayList<EnterpriseEntity> companies = list != null ? list : new ArrayList<EnterpriseEntity>();
        // names and companies share indices, so the clicked row's index picks the matching entry.
        String[] names = new String[companies.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = companies.get(i).getName();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle("选择企业")
                .setItems(names, (d, which) -> {
                    if (rightListener != null) rightListener.onClick(companies.get(which).getCompany_id());
                })
                .create();
    }
}
