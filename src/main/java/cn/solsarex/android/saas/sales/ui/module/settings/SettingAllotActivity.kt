/*
 * Edits three weighing flags of the cached shop settings (tare, multiple tare, net weight) and
 * saves them on demand. shopSet is read from SpUtils under "sp_shop_settings" when the activity is
 * built. Row taps flip its string flags between "0" and "1" in memory and mirror them on the
 * switches. Nothing is sent until Save calls updateShopSet, whose success block merges the three
 * flags into a fresh read of the cache and writes it back.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.ext.observe
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

class SettingAllotActivity : ToolbarActivity() {

    /**
     * The initializer runs at construction, before onCreate, so the screen shows whatever settings
     * were cached at that point.
     */
    var shopSet : ShopSetEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_allot)
        initView()
    }

    private fun initToolBarView() {
        val toolbarView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        val tvTitle = toolbarView.findViewById<TextView>(R.id.tv_toolbar_title)
        tvTitle.text = "调拨设置"
        val ivBack = toolbarView.findViewById<ImageView>(R.id.iv_toolbar_back)
        ivBack.setOnClickListener { finish() }
        setToolbarContainer(toolbarView, false)
    }


    fun initView() {
        initToolBarView()
        findViewById<LinearLayout>(R.id.ll_tare).setOnClickListener {
            // Any value other than "0", including null, becomes "0"; for example null → "0", then
            // "0" → "1". The switch shows on only for exactly "1".
            if (shopSet.is_tare == "0") { shopSet.is_tare = "1" } else { shopSet.is_tare = "0" }
            findViewById<Switch>(R.id.sv_tare).isChecked = shopSet.is_tare == "1"
        }
        findViewById<LinearLayout>(R.id.ll_tare_more).setOnClickListener {
            if(shopSet.is_multiple_tare =="0") { shopSet.is_multiple_tare="1" } else { shopSet.is_multiple_tare="0" }
            findViewById<Switch>(R.id.sv_tare_more).isChecked = shopSet.is_multiple_tare =="1"
        }
        findViewById<LinearLayout>(R.id.ll_net_weight).setOnClickListener {
            if(shopSet.is_net_weight =="0") { shopSet.is_net_weight="1" } else { shopSet.is_net_weight="0" }
            findViewById<Switch>(R.id.sv_net_weight).isChecked = shopSet.is_net_weight =="1"
        }
        // Save sends the in-memory shopSet, including any row toggles since the screen opened.
        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {
            updateShopSet(this.shopSet)
        }
        // The switches have no change listeners. Row clicks are what change shopSet, and these
        // lines only seed the display.
        findViewById<Switch>(R.id.sv_tare).isChecked = shopSet.is_tare == "1"
        findViewById<Switch>(R.id.sv_tare_more).isChecked = shopSet.is_multiple_tare =="1"
        findViewById<Switch>(R.id.sv_net_weight).isChecked = shopSet.is_net_weight =="1"
    }

    private fun updateShopSet(entity : ShopSetEntity) {
        SystemConfigService.updateShopSet(entity)
            .observe(this) {
                ToastUtils.showShort("保存成功")
                // The success block re-reads the cache instead of storing entity whole, so only
                // the three flags below replace what SpUtils currently holds.
                val shopSet : ShopSetEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)

                // A null flag is skipped, leaving both the cached value and that switch as they
                // were.
                entity.is_tare?.let {
                    shopSet.is_tare = it
                    findViewById<Switch>(R.id.sv_tare).isChecked = it =="1"
                }
                entity.is_multiple_tare?.let {
                    shopSet.is_multiple_tare = it
                    findViewById<Switch>(R.id.sv_tare_more).isChecked = it =="1"
                }
                entity.is_net_weight?.let {
                    shopSet.is_net_weight = it
                    findViewById<Switch>(R.id.sv_net_weight).isChecked = it =="1"
                }
                // The merged settings replace the cached entry, so later reads of
                // "sp_shop_settings" see the saved flags.
                SpUtils.put("sp_shop_settings", shopSet)
            }
    }
}
