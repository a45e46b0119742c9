/*
 * Lets the user pick one of three store homepage styles and save the choice to the server. The
 * StoreDetailResult passed in the launch intent is held as shared state: each mode button writes
 * its style code into it, and refreshModeState redraws all three buttons and the preview image
 * from that value. Nothing is sent until confirm, when save uploads the id and chosen style. On
 * success it posts a StoreDetailChangeEvent on the default EventBus and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreDetailResult
import cn.solsarex.android.saas.sales.entity.event.StoreDetailChangeEvent
import cn.solsarex.android.saas.sales.service.StoreService

import kotlinx.android.synthetic.main.activity_store_page_setup.*

import org.greenrobot.eventbus.EventBus

class StorePageSetupActivity : ToolbarActivity() {

    /**
     * Mutable copy of the store detail; the mode buttons edit its homepage_style in place, and
     * refreshModeState and save read it back.
     */
    var storeDetail: StoreDetailResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_page_setup)
        // Cast to a non-null type, so callers of star must pass a non-null storeDetail for this
        // screen to open.
        storeDetail = intent.getSerializableExtra("storeDetail") as StoreDetailResult
        initView()
    }

    fun initView() {
        val toolbar = layoutInflater.inflate(R.layout.layout_toolbar_common3, null)
        toolbar.findViewById<ImageView>(R.id.navButton).setOnClickListener { finish() }
        toolbar.findViewById<TextView>(R.id.tvTitle).text = "页面设置"
        setToolbarContainer(toolbar)

        // Tapping a mode only changes the local value and the highlight; the server is updated
        // only when confirm is tapped.
        tv_mode_1.setOnClickListener {
            storeDetail?.homepage_style = "1"
            refreshModeState()
        }

        tv_mode_2.setOnClickListener {
            storeDetail?.homepage_style = "2"
            refreshModeState()
        }
        tv_mode_3.setOnClickListener {
            storeDetail?.homepage_style = "3"
            refreshModeState()
        }

        // Initial draw, so the style the store already has shows as selected before any tap.
        refreshModeState()

        tv_confirm.setOnClickListener { save() }
    }

    /**
     * Restyles all three buttons from the current homepage_style so exactly one looks selected,
     * e.g. style "2" makes tv_mode_2 white with red stroke, red bold text and iv_mode_2 visible,
     * while modes 1 and 3 get grey fill and stroke, dark normal text and hidden icons.
     */
    fun refreshModeState() {
        tv_mode_1.setRvBackgroundColor(ContextCompat.getColor(this, if ("1" == storeDetail?.homepage_style) R.color.white else R.color.color_F3F4F6))
        tv_mode_1.setRvStrokeColor(ContextCompat.getColor(this, if ("1" == storeDetail?.homepage_style) R.color.color_F40C0C else R.color.color_F3F4F6))
        tv_mode_1.setTextColor(ContextCompat.getColor(this, if ("1" == storeDetail?.homepage_style) R.color.color_F40C0C else R.color.color_111928))
        tv_mode_1.setTypeface(if ("1" == storeDetail?.homepage_style) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL))
        iv_mode_1.visibility = if ("1" == storeDetail?.homepage_style) View.VISIBLE else View.GONE


        tv_mode_2.setRvBackgroundColor(ContextCompat.getColor(this, if ("2" == storeDetail?.homepage_style) R.color.white else R.color.color_F3F4F6))
        tv_mode_2.setRvStrokeColor(ContextCompat.getColor(this, if ("2" == storeDetail?.homepage_style) R.color.color_F40C0C else R.color.color_F3F4F6))
        tv_mode_2.setTextColor(ContextCompat.getColor(this, if ("2" == storeDetail?.homepage_style) R.color.color_F40C0C else R.color.color_111928))
        tv_mode_2.setTypeface(if ("2" == storeDetail?.homepage_style) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL))
        iv_mode_2.visibility = if ("2" == storeDetail?.homepage_style) View.VISIBLE else View.GONE

        tv_mode_3.setRvBackgroundColor(ContextCompat.getColor(this, if ("3" == storeDetail?.homepage_style) R.color.white else R.color.color_F3F4F6))
        tv_mode_3.setRvStrokeColor(ContextCompat.getColor(this, if ("3" == storeDetail?.homepage_style) R.color.color_F40C0C else R.color.color_F3F4F6))
        tv_mode_3.setTextColor(ContextCompat.getColor(this, if ("3" == storeDetail?.homepage_style) R.color.color_F40C0C else R.color.color_111928))
        tv_mode_3.setTypeface(if ("3" == storeDetail?.homepage_style) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL))
        iv_mode_3.visibility = if ("3" == storeDetail?.homepage_style) View.VISIBLE else View.GONE

        // Only "1", "2" and "3" change the preview; any other value, including null, leaves
        // whatever image was already shown.
        when (storeDetail?.homepage_style) {
            "1" -> iv_home_page_show.setImageResource(R.mipmap.ic_store_homepage_1)
            "2" -> iv_home_page_show.setImageResource(R.mipmap.ic_store_homepage_2)
            "3" -> iv_home_page_show.setImageResource(R.mipmap.ic_store_homepage_3)
        }
    }

    /**
     * Both arguments are checked before the request is built, so a missing id or style throws
     * NullPointerException and no request is sent.
     */
    fun save() {
        StoreService.modifyHomepageStyle(storeDetail?.id
                ?: throw NullPointerException(), storeDetail?.homepage_style ?: throw NullPointerException())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any) {
                        // Posted before finish so listening screens learn the store detail changed
                        // and can reload it.
                        EventBus.getDefault().post(StoreDetailChangeEvent())
                        finish()
                    }

                    // Supplies this activity as the Context the observer asks for through its
                    // showProgressDialog hook.
                    override fun showProgressDialog(): Context = this@StorePageSetupActivity
                })
    }

    companion object {
        /**
         * Passes storeDetail as a Serializable extra under the same "storeDetail" key that
         * onCreate reads.
         */
        fun star(context: Context, storeDetail: StoreDetailResult?) {
            val intent = Intent(context, StorePageSetupActivity::class.java)
            intent.putExtra("storeDetail", storeDetail)
            context.startActivity(intent)
        }
    }

}
