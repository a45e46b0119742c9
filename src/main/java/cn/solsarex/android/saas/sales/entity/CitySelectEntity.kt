/*
 * Describes one selectable city that the index bar library sorts and groups by its English name.
 */
package cn.solsarex.android.saas.sales.entity

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean

import java.io.Serializable

class CitySelectEntity : BaseIndexPinyinBean(), Serializable {

    var adcode: String? = null

    var city_id: String? = null

    var name: String? = null

    var name_en: String? = null

    var is_hot: String? = null

    var lat_lon: LatLonEntity? = null

    /**
     * A null name_en becomes an empty string.
     */
    override fun getTarget(): String {
        return name_en.orEmpty()
    }

}
