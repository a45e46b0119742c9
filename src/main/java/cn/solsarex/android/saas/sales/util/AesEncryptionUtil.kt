/*
 * Encrypts text with AES and returns it as single-line Base64. The key comes from the system
 * property or, if that is unset, from the built-in default.
 */
package cn.solsarex.android.saas.sales.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 钱包密码等敏感字段上传前的 AES 加密 (AES/ECB/PKCS5Padding, 结果为 Base64).
 * 密钥是本程序与后台约定的 16 字节密钥 (系统属性 sales.aes.key 可改).
 */
object AesEncryptionUtil {

    private const val DEFAULT_KEY = "SaasSalesWallet1"

    /**
     * copyOf(16) pads a shorter key with zero bytes and cuts a longer one, so the cipher always
     * gets 16 bytes (AES-128).
     */
    private fun key(): ByteArray = (System.getProperty("sales.aes.key") ?: DEFAULT_KEY).toByteArray(Charsets.UTF_8).copyOf(16)

    /** 加密; null 或空串原样返回空串 */
    @JvmStatic
    fun encrypt(content: String?): String {
        // Empty input skips the cipher completely.
        if (content.isNullOrEmpty()) return ""
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key(), "AES"))
        return Base64.encodeToString(cipher.doFinal(content.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
