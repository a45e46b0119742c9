/*
 * Declares the Retrofit endpoints for products and their categories: an older paged category list,
 * a newer word-filtered one, product listing, detail, save, delete, block and unblock, category
 * pages by parent and unit lists. Reads are GET requests whose null query values are left out of
 * the URL. Simple writes are form posts keyed by product_id, and saveProduct sends a whole
 * ProductAddParams as the JSON-converted body. Each call returns a Flowable of the ResponseData
 * envelope.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.LeiMu
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductAddParams
import cn.solsarex.android.saas.sales.entity.ProductCategory
import cn.solsarex.android.saas.sales.entity.ProductDetail
import cn.solsarex.android.saas.sales.entity.ProductManager
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitEntity
import cn.solsarex.android.saas.sales.entity.ResponseData

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * addCategory passes each map entry straight through as a form field, so its keys must be the
 * server's field names. In list, is_show_block is sent through its string form, true or false, and
 * left out when null.
 */
interface ProductApi {
    /**
     * 老品类接口
     */
    @GET("/SellerCats/index")
    fun getCategoryList(@Query("start") start: Int, @Query("limit") limit:Int):Flowable<ResponseData<ListData<ProductCategory>>>
    /**
     * 创建品类
     */
    @FormUrlEncoded
    @POST("/SellerCats/save")
    fun addCategory(@FieldMap map: Map<String, String>): Flowable<ResponseData<Any>>
    /**
     * 商品列表
     */
    @GET("/product/index")
    fun list(
            @Query("start")start: Int, @Query("limit") limit: Int,
            @Query("cat_id")cat_id: String?, @Query("order_by")order_by: String?,
            @Query("order_type")order_type: String?, @Query("word")word: String?
            , @Query("is_show_block")is_show_block: Boolean?
    ): Flowable<ResponseData<ListData<ProductManager>>>
    /**
     * 新品类列表
     */
    @GET("/sellerCats/getList")
    fun getCategoryListNew(@Query("word") word: String?): Flowable<ResponseData<ListData<ProductCategory>>>
    /**
     * 查询商品信息
     */
    @GET("/product/detail")
    fun productDetail(@Query("product_id")product_id:String?): Flowable<ResponseData<ProductDetail>>
    /**
     * 保存商品
     */
    @POST("/product/save")
    fun saveProduct(@Body params: ProductAddParams?): Flowable<ResponseData<Any>>

    /**
     * The delete, block and unblock calls share one shape: a form post whose only field is
     * product_id. A null id is skipped, so the form goes out with no fields.
     */
    @FormUrlEncoded
    @POST("/Product/delete")
    fun deleteProduct(@Field("product_id") product_id:String?): Flowable<ResponseData<Any>>
    @FormUrlEncoded
    @POST("/Product/block")
    fun disableProduct(@Field("product_id") product_id:String?): Flowable<ResponseData<Any>>
    @FormUrlEncoded
    @POST("/Product/unblock")
    fun enableProduct(@Field("product_id") product_id:String?): Flowable<ResponseData<Any>>

    /**
     * start and limit page the result.
     */
    @GET("/category/index")
    fun getLeiMuList(@Query("start") start: Int, @Query("limit") limit:Int, @Query("parent_id") parentId: String?
    ):Flowable<ResponseData<ListData<LeiMu>>>

    // 获取商品的多单位和基础单位
    @GET("/product/getUnitList")
    fun getProductUnitList(@Query("word") word: String?, @Query("is_need_master_unit") is_need_master_unit: String?): Flowable<ResponseData<List<ProductMultiUnitEntity>>>

    // 获取商品多单位列表 分页
    @GET("/product/getCommonUnitList")
    fun getProductNormalUnitList(@Query("is_need_master_unit") is_need_master_unit: String?): Flowable<ResponseData<ListData<ProductMultiUnitEntity>>>
}
