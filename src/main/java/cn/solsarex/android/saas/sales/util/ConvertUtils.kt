/*
 * Reads stream text and builds the province, city and county tree from assets/area.json, using the
 * picker library's entity classes. The JSON is parsed into a list of Area objects. Each Area's k
 * is copied into areaId, its n into areaName, and its c holds the next level down. Three nested
 * loops copy each level, skip children that repeat their parent's k, and add blank placeholders
 * where a level has no entries.
 */
package cn.solsarex.android.saas.sales.util

import android.content.Context
import cn.qqtheme.framework.entity.City
import cn.qqtheme.framework.entity.County
import cn.qqtheme.framework.entity.Province
import cn.qqtheme.framework.util.LogUtils
import cn.solsarex.android.saas.sales.entity.Area
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

object ConvertUtils {
    /**
     * 将输入流转换成字符串
     *
     * @param is 需要转换的输入流
     * @param charset 字符编码
     * @return 返回指定字符编码的字符串
     */
    @JvmOverloads
    fun toString(`is`: InputStream, charset: String = "utf-8"): String {
        // Each line gets a "\n" appended, the last one included, so CRLF endings become LF. On an
        // IOException the text read so far is returned, and the streams are left open.
        val sb = StringBuilder()
        try {
            val reader = BufferedReader(InputStreamReader(`is`, charset))
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                sb.append(line).append("\n")
            }
            reader.close()
            `is`.close()
        } catch (e: IOException) {
            LogUtils.error(e)
        }
        return sb.toString()
    }

    /**
     * 从assets目录中读取json文件
     *
     * @param context context
     * @return data
     */
    fun getAreaData(context: Context): ArrayList<Province>? {
        // Uses the library's ConvertUtils.toString, not the one in this object. A missing
        // area.json throws out of this method.
        val json: String = cn.qqtheme.framework.util.ConvertUtils.toString(context.assets.open("area.json"))
        val datas: List<Area> = Gson().fromJson(json, object : TypeToken<List<Area?>?>() {}.type)
        val provinces = ArrayList<Province>()
        for (provinceArea in datas) {
            val province = Province()
            province.areaId = provinceArea.k.toString()
            province.areaName = provinceArea.n
            province.cities = ArrayList()
            val cityAreas = provinceArea.c
            if (cityAreas != null && !cityAreas.isEmpty()) {
                for (cityArea in cityAreas) {
                    // A city whose k equals its province's k is skipped. If every city is skipped,
                    // the province ends up with an empty cities list.
                    if (cityArea.k == provinceArea.k) {
                        //suppress street
                        continue
                    }
                    val city = City()
                    city.areaId = cityArea.k.toString()
                    city.areaName = cityArea.n
                    city.counties = ArrayList()
                    val countyAreas = cityArea.c
                    if (countyAreas != null && !countyAreas.isEmpty()) {
                        for (countyArea in countyAreas) {
                            // The same rule applies one level down: a county that repeats its
                            // city's k is dropped.
                            if (countyArea.k == cityArea.k) {
                                //suppress street
                                continue
                            }
                            val county = County()
                            county.areaId = countyArea.k.toString()
                            county.areaName = countyArea.n
                            city.counties.add(county)
                        }
                    } else {
                        //suppress county
                        city.counties.add(County(""))
                    }
                    province.cities.add(city)
                }
            } else {
                //suppress city
                province.cities.add(City(""))
            }
            provinces.add(province)
        }
        return provinces
    }
}
