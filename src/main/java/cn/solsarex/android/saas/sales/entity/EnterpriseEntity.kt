/*
 * Carries a company id and name between Android components through Parcelable; the parcel
 * constructor reads the fields in the same order that writeToParcel writes them, and CREATOR
 * rebuilds instances from parcels.
 */
package cn.solsarex.android.saas.sales.entity

import android.os.Parcel
import android.os.Parcelable

class EnterpriseEntity() : Parcelable {

    var company_id: String? = null
    var name: String? = null

    /**
     * The read order must match writeToParcel, with company_id first and then name.
     */
    constructor(parcel: Parcel) : this() {
        company_id = parcel.readString()
        name = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(company_id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EnterpriseEntity> {
        override fun createFromParcel(parcel: Parcel): EnterpriseEntity {
            return EnterpriseEntity(parcel)
        }

        override fun newArray(size: Int): Array<EnterpriseEntity?> {
            return arrayOfNulls(size)
        }
    }
}
