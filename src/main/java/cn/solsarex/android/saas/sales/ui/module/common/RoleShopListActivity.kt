/*
 * Lists the shops available to the current role and switches the active shop when the user taps a
 * different one. onLoad fetches the shop list from SystemConfigService. onItemClick compares the
 * tapped shop with the id stored under sp_shop_id. Only a different shop triggers a changeShop
 * request, whose returned user info overwrites the stored auth, shop name and shop id before the
 * screen returns RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.RoleShopEntity
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.entity.UserInfo
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.widget.ShopAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class RoleShopListActivity : ListActivity<ShopAdapter, Shop>() {

    override fun onCreateAdapter(): ShopAdapter {
        return ShopAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        toolbarTitle = "切换门店"
    }

    override fun onLoad(isLoadMore: Boolean) {
        SystemConfigService.getRoleShopList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<RoleShopEntity>() {
                    override fun onSucceed(t: RoleShopEntity?) {
                        // A null body raises NullPointerException here instead of loading an empty
                        // list.
                        if (t == null) throw NullPointerException()
                        onLoadSuccess(t.shop_list)
                    }

                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Tapping the shop that is already active just closes the screen with the default canceled
        // result, so the caller sees no change.
        if(list[position].shop_id != SpUtils.getString("sp_shop_id")) {
            SystemConfigService.changeShop(list[position].shop_id)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<UserInfo>() {
                        override fun onSucceed(t: UserInfo?) {
                            // When the response body is null, nothing is stored and the screen
                            // stays open.
                            t?.apply {
                                // The stored auth, shop name and shop id are replaced together
                                // before the result is set.
                                SpUtils.put("sp_auth", auth)
                                SpUtils.put("sp_shop_name", shop_name)
                                SpUtils.put("sp_shop_id", shop_id)
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }
                    })
        }
        else {
            finish()
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.layout_recycler_view
    }

    companion object {

        fun start(activity: Activity) {
            val i = Intent(activity, RoleShopListActivity::class.java)
            // Request code 4451 identifies this screen's result to the caller.
            activity.startActivityForResult(i, 4451)
        }
    }
}
