package cn.solsarex.android.saas.sales.util.jpush

import cn.solsarex.android.common.util.SpUtils

/**
 * Stand-in for the push service's alias binding (no push SDK here): keeps the alias the device
 * would be registered under, so that login and logout can set and clear it.
 */
object TagAliasOperatorHelper {

    /** The bound alias (the signed-in user id), or null. */
    @JvmStatic
    var alias: String? = null
        private set

    /** Binds this device to the signed-in user. */
    @JvmStatic
    fun setInPutAlias() {
        alias = SpUtils.getString("sp_user_id")?.takeIf { it.isNotEmpty() }
    }

    /** Unbinds the alias, on logout or when the session ends. */
    @JvmStatic
    fun setDeleteAlias() {
        alias = null
    }
}
