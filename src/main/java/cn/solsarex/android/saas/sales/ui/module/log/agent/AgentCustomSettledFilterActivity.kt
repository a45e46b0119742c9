/*
 * Edits a product filter held in an AgentCustomSettledFilterEntity and returns it to the screen
 * that opened it. Picked products are written into the same entity, clear swaps in a new one, and
 * done sends it back with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledFilterEntity

import kotlinx.android.synthetic.main.activity_agent_custom_settled_filter.*

import java.io.Serializable

class AgentCustomSettledFilterActivity : ToolbarActivity() {


    private var searchEntity: AgentCustomSettledFilterEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_custom_settled_filter)
        initView()
    }


    private fun initView() {
        setToolbarTitle("筛选")
        // The caller must supply this extra, because a missing one makes the non-null cast throw.
        searchEntity = intent.getSerializableExtra("intent_search_entity") as AgentCustomSettledFilterEntity
        tv_product_name.text = searchEntity?.product_name

        //商品
        ll_product.setOnClickListener {
            // agentSellId is taken from this screen's own launch intent and passed on unchanged.
            AgentSettledProductSelectActivity.start(this@AgentCustomSettledFilterActivity, intent.getStringExtra("agentSellId"))
        }


        //清空
        btn_clear.setOnClickListener {
            // Replaces the whole entity instead of clearing fields, so every filter field returns
            // to the constructor's defaults.
            searchEntity = AgentCustomSettledFilterEntity()
            tv_product_name.text = searchEntity?.product_name
        }
        //完成
        btn_search.setOnClickListener {
            Intent().apply {
                // The entity goes back under the same key it arrived with, so the caller reads it
                // the way it wrote it.
                putExtra("intent_search_entity", searchEntity)
                setResult(Activity.RESULT_OK, this)
            }
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                4162 -> {

                    if (data != null) {
                        // Only RESULT_OK answers with request code 4162 are applied, and they
                        // update the entity in place, so its other fields are kept.
                        searchEntity?.product_ids = data.getStringExtra("checkProductId")
                        searchEntity?.product_name = data.getStringExtra("checkProductName")
                        tv_product_name.text = searchEntity?.product_name
                    }

                }

                else -> {
                }
            }
        }
    }

    companion object {

        /**
         * context must be an Activity, because it is cast in order to start for result, and the
         * result comes back with request code 4403.
         */
        fun start(context: Context, search: AgentCustomSettledFilterEntity, agentSellId: String?) {
            val intent = Intent(context, AgentCustomSettledFilterActivity::class.java)
            // The cast selects the Serializable overload of putExtra, which matches
            // getSerializableExtra in initView.
            intent.putExtra("intent_search_entity", search as Serializable)
            intent.putExtra("agentSellId", agentSellId)
            (context as Activity).startActivityForResult(intent, 4403)
        }
    }
}
