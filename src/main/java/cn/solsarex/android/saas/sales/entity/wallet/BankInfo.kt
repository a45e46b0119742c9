/*
 * Bank entry for the IndexBar pinyin index. getTarget returns bankName, or empty text when it is
 * null, so the index is never handed null.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean
import java.io.Serializable

open class BankInfo : BaseIndexPinyinBean(), Serializable {
    var bankCode: String? = null
    var bankName: String? = null

    /**
     * 按银行名称的拼音分组排序
     */
    override fun getTarget(): String = bankName ?: ""
}
