/*
 * Wraps ProductApi for product listing, categories, delete, enable and disable, product detail and
 * unit lookups. Each method gets the API through HttpUtils.retrofit with SaasSalesApp.BASE_URL and
 * returns its Flowable after thread handling. All methods except loadProductNormalUnitList compose
 * RxHelper.ioMainThread(). That one chains subscribeOn(Schedulers.io()) and
 * observeOn(AndroidSchedulers.mainThread()) directly. The object holds no state.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.ProductApi
import cn.solsarex.android.saas.sales.entity.LeiMu
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductAddParams
import cn.solsarex.android.saas.sales.entity.ProductCategory
import cn.solsarex.android.saas.sales.entity.ProductDetail
import cn.solsarex.android.saas.sales.entity.ProductManager
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitEntity
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

object ProductService {
    fun list(
        start: Int,
        limit: Int,
        cat_id: String? = null,
        order_by: String? = null,
        order_type: String? = null,
        keyword: String? = null
    ): Flowable<ResponseData<ListData<ProductManager>>> {
        // Adds a fixed true as the seventh argument, so every list request from here carries it.
        // The category, sort and keyword filters default to null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
                .list(start, limit, cat_id, order_by, order_type, keyword, true)
                .compose(RxHelper.ioMainThread())
    }

    fun getLeiMuList(parentId:String?): Flowable<ResponseData<ListData<LeiMu>>> {
        // Requests offset 0 with Int.MAX_VALUE as the limit, so callers pass no paging values.
        // parentId may be null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
            .getLeiMuList(0,Int.MAX_VALUE,parentId)
            .compose(RxHelper.ioMainThread())
    }

    fun getCategoryList(start: Int, limit: Int): Flowable<ResponseData<ListData<ProductCategory>>> {
        // This category list is paged by the caller, while getCategoryListNew below takes only a
        // search word.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
            .getCategoryList(start,limit)
            .compose(RxHelper.ioMainThread())
    }

    fun getCategoryListNew(word: String?): Flowable<ResponseData<ListData<ProductCategory>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
            .getCategoryListNew(word)
            .compose(RxHelper.ioMainThread())
    }

    fun addCategory(map: Map<String, String>): Flowable<ResponseData<Any>> {
        // The map is forwarded unchanged as the new category's fields.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
            .addCategory(map)
            .compose(RxHelper.ioMainThread())
    }

    fun saveProduct(params: ProductAddParams): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
            .saveProduct(params)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * product_id is a non-null String here, unlike the nullable ids in PlasticBoxService, so
     * Kotlin rejects null at compile time.
     */
    fun deleteProduct(product_id: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
            .deleteProduct(product_id)
            .compose(RxHelper.ioMainThread())
    }

    fun disableProduct(product_id: String): Flowable<ResponseData<Any>> {
        // Disable and enable are separate endpoints, so the caller must choose one based on the
        // product's current state.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
            .disableProduct(product_id)
            .compose(RxHelper.ioMainThread())
    }

    fun enableProduct(product_id: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
            .enableProduct(product_id)
            .compose(RxHelper.ioMainThread())
    }

    fun productDetail(product_id: String): Flowable<ResponseData<ProductDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
            .productDetail(product_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Both defaults are strings: word is an empty string and is_need_master_unit is "0". An
     * explicit null is still allowed by the types and is forwarded as null, not replaced by the
     * default. The result is a plain List, not ListData.
     */
    fun getProductUnitList(word:String? = "",is_need_master_unit:String? = "0"): Flowable<ResponseData<List<ProductMultiUnitEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
            .getProductUnitList(word,is_need_master_unit)
            .compose(RxHelper.ioMainThread())
    }

    //获取商品单位
    fun loadProductNormalUnitList(is_need_master_unit:String? = "0"): Flowable<ResponseData<ListData<ProductMultiUnitEntity>>> {
        // Unlike getProductUnitList, this calls getProductNormalUnitList, takes no word, and
        // returns a ListData wrapper. It uses the same "0" default for is_need_master_unit.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
            .getProductNormalUnitList(is_need_master_unit)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

}
