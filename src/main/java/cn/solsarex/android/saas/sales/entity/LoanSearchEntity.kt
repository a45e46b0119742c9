/*
 * Carries thirteen nullable strings and two nullable Int indices through Android's Parcel
 * mechanism. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and CREATOR routes createFromParcel to that constructor, so a round trip restores every
 * field, nulls included.
 */
package cn.solsarex.android.saas.sales.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 借款列表的筛选条件 (在Intent/Bundle中以Parcelable传递)
 */
class LoanSearchEntity() : Parcelable {
    var accountId: String? = null
    var accountName: String? = null
    var borrow_user_id: String? = null
    var borrow_user_name: String? = null
    var deal_user_type: String? = null
    var deal_user_type_name: String? = null
    var end_amount: String? = null
    var end_date: String? = null
    var orderNo: String? = null
    var start_amount: String? = null
    var start_date: String? = null
    var state: String? = null
    var state_name: String? = null
    var billTypeSelectIndex: Int? = null
    var loanObjectSelectIndex: Int? = null

    /**
     * Reads must mirror writeToParcel position by position; a new field has to be added at the
     * same place in both, or every later value shifts into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        accountId = parcel.readString()
        accountName = parcel.readString()
        borrow_user_id = parcel.readString()
        borrow_user_name = parcel.readString()
        deal_user_type = parcel.readString()
        deal_user_type_name = parcel.readString()
        end_amount = parcel.readString()
        end_date = parcel.readString()
        orderNo = parcel.readString()
        start_amount = parcel.readString()
        start_date = parcel.readString()
        state = parcel.readString()
        state_name = parcel.readString()
        // readValue restores null from the written type tag, which readInt could not, and the cast
        // to Int? keeps null allowed.
        billTypeSelectIndex = parcel.readValue(Int::class.java.classLoader) as Int?
        loanObjectSelectIndex = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountId)
        parcel.writeString(accountName)
        parcel.writeString(borrow_user_id)
        parcel.writeString(borrow_user_name)
        parcel.writeString(deal_user_type)
        parcel.writeString(deal_user_type_name)
        parcel.writeString(end_amount)
        parcel.writeString(end_date)
        parcel.writeString(orderNo)
        parcel.writeString(start_amount)
        parcel.writeString(start_date)
        parcel.writeString(state)
        parcel.writeString(state_name)
        // writeValue stores a type tag with the Int, so a null index survives the round trip.
        parcel.writeValue(billTypeSelectIndex)
        parcel.writeValue(loanObjectSelectIndex)
    }

    /**
     * Zero: no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it as the class's static CREATOR field when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<LoanSearchEntity> {
        override fun createFromParcel(parcel: Parcel): LoanSearchEntity {
            return LoanSearchEntity(parcel)
        }

        /**
         * Entries stay null until the framework fills them.
         */
        override fun newArray(size: Int): Array<LoanSearchEntity?> {
            return arrayOfNulls(size)
        }
    }
}
