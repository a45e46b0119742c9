/*
 * Carries one message across Android Parcels: its title, content, status, type, read flag and an
 * optional jump target. The jump target is the nested ActionsEntity, which holds a target string
 * and a ParamsEntity of ids. Each level writes its own fields and hands the nested object to
 * writeParcelable. The parcel constructors read the fields back in the same sequence. getTypeText
 * turns a type code into a Chinese display label.
 */
package cn.solsarex.android.saas.sales.entity

import android.os.Parcel
import android.os.Parcelable

class MessageEntity() : Parcelable {
    var title: String? = null
    var content: String? = null
    var status: String? = null
    //跳转目标
    var actions: ActionsEntity? = null
    //消息id
    var message_id: String? = null
    //消息类型
    var type: String? = null
    //创建时间
    var create_time: String? = null
    var is_read: String? = null
    var detail_content : String? = null
    // 公告分类
    var notice_type : String? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering one side alone
     * shifts every later read into the wrong field. ActionsEntity's class loader lets the nested
     * object be rebuilt.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        content = parcel.readString()
        status = parcel.readString()
        actions = parcel.readParcelable(ActionsEntity::class.java.classLoader)
        message_id = parcel.readString()
        type = parcel.readString()
        create_time = parcel.readString()
        is_read = parcel.readString()
        detail_content = parcel.readString()
        notice_type = parcel.readString()
    }

    /**
     * Writes the ten fields in the order the parcel constructor expects. writeParcelable also
     * accepts a null actions value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(status)
        parcel.writeParcelable(actions, flags)
        parcel.writeString(message_id)
        parcel.writeString(type)
        parcel.writeString(create_time)
        parcel.writeString(is_read)
        parcel.writeString(detail_content)
        parcel.writeString(notice_type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The jump target of a message: a target string plus optional params, parcelled after the
     * target.
     */
    class ActionsEntity() : Parcelable {
        var target: String? = null
        var params: ParamsEntity? = null

        /**
         * Reads back target and params in the order this class writes them.
         */
        constructor(parcel: Parcel) : this() {
            target = parcel.readString()
            params = parcel.readParcelable(ParamsEntity::class.java.classLoader)
        }

        /**
         * Must match the parcel constructor above: target first, then params.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(target)
            parcel.writeParcelable(params, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so the Android framework can find it when rebuilding ActionsEntity.
         * newArray only allocates an array of nulls.
         */
        companion object CREATOR : Parcelable.Creator<ActionsEntity> {
            override fun createFromParcel(parcel: Parcel): ActionsEntity {
                return ActionsEntity(parcel)
            }

            override fun newArray(size: Int): Array<ActionsEntity?> {
                return arrayOfNulls(size)
            }
        }

    }

    class ParamsEntity() : Parcelable {
        var id: String? = null
        var agent_sell_id: String? = null               //调拨 id
        var buy_id: String? = null
        var loss_id: String? = null
        var apply_id: String? = null
        var phone: String? = null                      // 客户电话
        var reason_type : String? = null

        /**
         * Reads the seven strings in writeToParcel's order. Keep both lists aligned when adding a
         * field.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            agent_sell_id = parcel.readString()
            buy_id = parcel.readString()
            loss_id = parcel.readString()
            apply_id = parcel.readString()
            phone = parcel.readString()
            reason_type = parcel.readString()
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * A mismatch with the constructor's order would move values between fields, for example
         * buy_id being read into agent_sell_id.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(agent_sell_id)
            parcel.writeString(buy_id)
            parcel.writeString(loss_id)
            parcel.writeString(apply_id)
            parcel.writeString(phone)
            parcel.writeString(reason_type)
        }

        companion object CREATOR : Parcelable.Creator<ParamsEntity> {
            override fun createFromParcel(parcel: Parcel): ParamsEntity {
                return ParamsEntity(parcel)
            }

            override fun newArray(size: Int): Array<ParamsEntity?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Maps the type code passed in, not the type field, to a label. Several codes share one label:
     * "20" and "40" both give the invite label, and "56" through "59" all give the mall label.
     */
    fun getTypeText(type: String?): String {
        when(type) {
            "20", "40" -> return "加入企业邀请"
            "21", "41" -> return "加入企业申请"
            "22", "42" -> return "权限申请"
            "43", "47" -> return "物流货运"
            "44", "46" -> return "系统服务"
            "45" -> return "市场绑定申请"
            "23" -> return "账单缴费提醒"
            "48" -> return "微企付"
            "49" -> return "在线收银"
            "50" -> return "商城订单"
            "54" -> return "系统消息"
            "55" -> return "更新通知"
            "56" -> return "商城通知"
            "57" -> return "商城通知"
            "58" -> return "商城通知"
            "59" -> return "商城通知"
            else -> {
                // Any unlisted code, including null, lands here, so callers always get a non-empty
                // label.
                return "活动公告"
            }
        }
    }

    /**
     * CREATOR that the framework uses to rebuild a MessageEntity from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MessageEntity> {
        override fun createFromParcel(parcel: Parcel): MessageEntity {
            return MessageEntity(parcel)
        }

        override fun newArray(size: Int): Array<MessageEntity?> {
            return arrayOfNulls(size)
        }
    }
}
