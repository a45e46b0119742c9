/*
 * Wraps an account name and a `d_value` string as a Parcelable so the pair can cross Android
 * component boundaries.
 */
package cn.solsarex.android.saas.sales.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ShiftAccountEntity implements Parcelable {
    private String account_name;
    private String d_value;

    /**
     * Reads fields in the same order that `writeToParcel` writes them. Reordering either side
     * alone swaps `account_name` and `d_value` on arrival.
     */
    protected ShiftAccountEntity(Parcel in) {
        account_name = in.readString();
        d_value = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and typed arrays;
     * without it, unparceling fails.
     */
    public static final Creator<ShiftAccountEntity> CREATOR = new Creator<ShiftAccountEntity>() {
        @Override
        public ShiftAccountEntity createFromParcel(Parcel in) {
            return new ShiftAccountEntity(in);
        }

        @Override
        public ShiftAccountEntity[] newArray(int size) {
            return new ShiftAccountEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account_name);
        dest.writeString(d_value);
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getD_value() {
        return d_value;
    }

    public void setD_value(String d_value) {
        this.d_value = d_value;
    }
}
