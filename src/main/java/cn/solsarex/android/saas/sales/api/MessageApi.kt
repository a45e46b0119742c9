/*
 * A Retrofit service for message endpoints: pending apply/invite lists, the user's paged messages,
 * unread counts, read marking and handling an invitation. Each call returns a Flowable wrapping
 * the ResponseData envelope, and the request is sent only on subscription.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MessageDealParams
import cn.solsarex.android.saas.sales.entity.MessageEntity
import cn.solsarex.android.saas.sales.entity.MessageNoReadCountEntity
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.UserInfo
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 消息相关api
 */
interface MessageApi {

    /**
     * 待处理的申请/邀请消息
     * @param type 消息类型
     */
    @GET("/message/applyInviteList")
    fun getApplyInviteMessage(@Query("type") type: String?): Flowable<ResponseData<ListData<MessageEntity>>>

    /**
     * 处理邀请消息(接受/拒绝), 返回处理后的用户信息
     */
    @POST("/message/deal")
    fun dealMessage(@Body params: MessageDealParams?): Flowable<ResponseData<UserInfo>>

    @GET("/message/noReadCount")
    fun getMessageNoReadCount(): Flowable<ResponseData<MessageNoReadCountEntity>>

    /**
     * start and limit page the list; a leading slash makes Retrofit resolve each path from the
     * host root of the base URL.
     */
    @GET("/message/index")
    fun getMyMessageList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("type") type: String?
    ): Flowable<ResponseData<ListData<MessageEntity>>>

    @FormUrlEncoded
    @POST("/message/setAllRead")
    fun setMessageAllRead(@Field("type") type: String?): Flowable<ResponseData<Any>>

    /**
     * The fields go form-encoded in the request body as type and message_id, not in the query
     * string.
     */
    @FormUrlEncoded
    @POST("/message/setRead")
    fun setMessageRead(@Field("type") type: String?, @Field("message_id") message_id: String?): Flowable<ResponseData<Any>>
}
