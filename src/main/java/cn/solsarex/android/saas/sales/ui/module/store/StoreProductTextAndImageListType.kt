/*
 * Gson type token that captures ArrayList<StoreProductTextAndImageEntity> so such lists can be
 * deserialized.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import cn.solsarex.android.saas.sales.entity.StoreProductTextAndImageEntity
import com.google.gson.reflect.TypeToken

class StoreProductTextAndImageListType: TypeToken<ArrayList<StoreProductTextAndImageEntity>>()
