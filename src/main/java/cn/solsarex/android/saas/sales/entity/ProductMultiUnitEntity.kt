/*
 * Holds one unit of a product, with its name, level, cost, suggested and current prices,
 * returnable count and commission, all as nullable strings. It can be passed between Android
 * components as a Parcelable.
 */
package cn.solsarex.android.saas.sales.entity

import android.os.Parcel
import android.os.Parcelable

class ProductMultiUnitEntity() : Parcelable {
    var unit_id: String? = null
    var name: String? = null
    var level: String? = null
    var cost_price: String? = null
    var suggest_price: String? = null
    var relation_master: String? = null
    var can_return_num: String? = null

    //==============佣金相关=========================
    var commission: String? = null
    var price: String? = null

    /**
     * Reads the nine strings in the same order writeToParcel writes them. Adding, removing or
     * reordering a field in only one of the two methods shifts every later value into the wrong
     * property.
     */
    constructor(parcel: Parcel) : this() {
        unit_id = parcel.readString()
        name = parcel.readString()
        level = parcel.readString()
        cost_price = parcel.readString()
        suggest_price = parcel.readString()
        relation_master = parcel.readString()
        can_return_num = parcel.readString()
        commission = parcel.readString()
        price = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(unit_id)
        parcel.writeString(name)
        parcel.writeString(level)
        parcel.writeString(cost_price)
        parcel.writeString(suggest_price)
        parcel.writeString(relation_master)
        parcel.writeString(can_return_num)
        parcel.writeString(commission)
        parcel.writeString(price)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR for the Parcelable framework to find it; newArray hands back an
     * all-null array for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<ProductMultiUnitEntity> {
        override fun createFromParcel(parcel: Parcel): ProductMultiUnitEntity {
            return ProductMultiUnitEntity(parcel)
        }

        override fun newArray(size: Int): Array<ProductMultiUnitEntity?> {
            return arrayOfNulls(size)
        }
    }
}
