/*
 * Wraps the MessageApi endpoints for invite messages, message lists, unread counts and read
 * marking. Every call goes through the private api helper and composes RxHelper.ioMainThread onto
 * its Flowable.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.MessageApi
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MessageDealParams
import cn.solsarex.android.saas.sales.entity.MessageEntity
import cn.solsarex.android.saas.sales.entity.MessageNoReadCountEntity
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.UserInfo
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.core.Flowable

/**
 * MessageService: 每个方法在io线程请求MessageApi, 在主线程回调
 */
object MessageService {

    /**
     * Keeps proxy construction in one place. Every request calls it again, so each method uses a
     * proxy built from HttpUtils.retrofit at that moment.
     */
    private fun api(): MessageApi = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(MessageApi::class.java)

    fun getApplyInviteMessage(type: String?): Flowable<ResponseData<ListData<MessageEntity>>> {
        return api().getApplyInviteMessage(type).compose(RxHelper.ioMainThread())
    }

    /**
     * This is the only method here with a non-null parameter, and its response carries a UserInfo
     * rather than Any.
     */
    fun dealMessage(params: MessageDealParams): Flowable<ResponseData<UserInfo>> {
        return api().dealMessage(params).compose(RxHelper.ioMainThread())
    }

    fun getMessageNoReadCount(): Flowable<ResponseData<MessageNoReadCountEntity>> {
        return api().getMessageNoReadCount().compose(RxHelper.ioMainThread())
    }

    fun getMyMessageList(start: Int, limit: Int, type: String?): Flowable<ResponseData<ListData<MessageEntity>>> {
        return api().getMyMessageList(start, limit, type).compose(RxHelper.ioMainThread())
    }

    fun setMessageAllRead(type: String?): Flowable<ResponseData<Any>> {
        return api().setMessageAllRead(type).compose(RxHelper.ioMainThread())
    }

    /**
     * Marks a single message by type and message_id, whereas setMessageAllRead above sends only
     * the type.
     */
    fun setMessageRead(type: String?, message_id: String?): Flowable<ResponseData<Any>> {
        return api().setMessageRead(type, message_id).compose(RxHelper.ioMainThread())
    }
}
