/*
 * Gson TypeToken for List<Function>, so a JSON array can be parsed with its element type kept
 * despite erasure.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.saas.sales.entity.Function

import com.google.gson.reflect.TypeToken

class FunctionListType : TypeToken<List<Function>>() {
}
