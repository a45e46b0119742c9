/*
 * Wraps either a section header or a city, so one sectioned list can mix both.
 */
package cn.solsarex.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity

class CitySelectMultiEntity : SectionEntity {

    var header: String? = null

    var citySelectEntity: CitySelectEntity? = null

    constructor(header: String?) {
        this.header = header
    }

    constructor(citySelectEntity: CitySelectEntity) {
        this.citySelectEntity = citySelectEntity
    }


    /**
     * A null or empty header string makes the row a city.
     */
    override val isHeader: Boolean
        get() = !header.isNullOrEmpty()
}
