/*
 * Turns the check detail screen into an editor. It shows the save button, builds a CheckModifyReq
 * from the detail screen's own request and sends it with CheckService.modify, closing the screen
 * once the call succeeds. The request adds the check id, the chosen checker and the goods the user
 * marked for deletion.
 */
package cn.solsarex.android.saas.sales.ui.module.checkx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsReq
import cn.solsarex.android.saas.sales.entity.checkx.CheckModifyReq
import cn.solsarex.android.saas.sales.service.CheckService
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * Reuses the detail screen and changes only the title, the save button and the request it sends.
 */
class CheckModifyActivity : CheckDetailActivity() {

    companion object {
        fun start(activity: Activity, checkId: String) {
            val starter = Intent(activity, CheckModifyActivity::class.java)
            // The id travels under the extra key checkId, the same name as the inherited checkId
            // field read in createModifyParam.
            starter.putExtra("checkId", checkId)
            activity.startActivity(starter)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Runs the parent setup first, then reveals the save button and wires it.
        super.onInit(savedInstanceState)
        findViewById<Button>(R.id.btn_save).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_save).setOnClickListener { requestModify() }
    }

    private fun requestModify() {
        val param = createModifyParam()
        CheckService.modify(param).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<Any>())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        finish()
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }


    override fun getToolbarTitle(): String {
        return "盘点单修改"
    }

    private fun createModifyParam(): CheckModifyReq {
        val param = CheckModifyReq()
        // The property copy from the parent's request fills every matching field; check_id,
        // check_user_id and del_products are set afterwards, so they replace anything copied.
        BeanUtils.copyProperties(super.createParam(), param)
        param.check_id = checkId
        val delList: MutableList<CheckGoodsReq> = ArrayList<CheckGoodsReq>()
        // Each goods entry in delSelectedList is copied into a new CheckGoodsReq flagged is_manual
        // "1"; an empty selection sends an empty del_products list.
        for (goods in delSelectedList) {
            val item = CheckGoodsReq()
            BeanUtils.copyProperties(goods, item)
            item.is_manual = "1"
            delList.add(item)
        }
        // Stays null when no checker is set, through the safe call.
        param.check_user_id = checker?.user_id
        param.del_products = delList
        return param
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

}
