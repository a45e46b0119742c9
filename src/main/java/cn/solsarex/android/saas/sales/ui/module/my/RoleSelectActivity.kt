/*
 * Shows the role choices from UserService in two lists, one filled from the response's system
 * roles and one from its custom roles, and returns the tapped role to the caller. start() launches
 * it for a result and passes the current selection as "selectId". onCreate inflates the layout,
 * wires both lists and then requests the data. A tap in either list sets RESULT_OK with
 * "ROLE_NAME" and "ROLE_ID" and finishes, so the caller always receives both extras from one
 * entity.
 */
package cn.solsarex.android.saas.sales.ui.module.my

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.RoleListEntity
import cn.solsarex.android.saas.sales.service.UserService
import cn.solsarex.android.saas.sales.ui.widget.RoleSystemAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import kotlinx.android.synthetic.main.activity_role_select.*

/**
 * 岗位选择
 */
class RoleSelectActivity : ToolbarActivity() {

    // Both lists use the same adapter class but separate instances and data, each created lazily
    // on its first use in initView.
    private val roleSystemAdapter by lazy { RoleSystemAdapter(null) }
    private val roleCustomAdapter by lazy { RoleSystemAdapter(null) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because the synthetic references such as
        // rcy_role_system resolve against it.
        setContentView(R.layout.activity_role_select)
        initView()
        getRoleList()
    }

    private fun initView() {
        setToolbarTitle("选择岗位")
        rcy_role_system.layoutManager = LinearLayoutManager(this)
        // Both adapters receive the same "selectId" extra, and getStringExtra yields null when
        // start() was given null.
        roleSystemAdapter.selectId = intent.getStringExtra("selectId")
        rcy_role_system.adapter = roleSystemAdapter
        roleSystemAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // position indexes this adapter's own data, so the entity always comes from the
                // list that was tapped.
                val entity = roleSystemAdapter.getItem(position)
                val intent = Intent()
                intent.putExtra("ROLE_NAME", entity.name)
                intent.putExtra("ROLE_ID", entity.role_id)
                // The result is set before finish() so that it reaches the launching activity's
                // onActivityResult.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        rcy_role_custom.layoutManager = LinearLayoutManager(this)
        roleCustomAdapter.selectId = intent.getStringExtra("selectId")
        rcy_role_custom.adapter = roleCustomAdapter
        roleCustomAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val entity = roleCustomAdapter.getItem(position)
                val intent = Intent()
                intent.putExtra("ROLE_NAME", entity.name)
                intent.putExtra("ROLE_ID", entity.role_id)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    /**
     * 获取用户角色列表
     */
    private fun getRoleList() {
        UserService.getUserRoleList().compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<RoleListEntity>() {
                override fun onSucceed(roleListEntity: RoleListEntity?) {
                    // Each list is cleared before it is refilled, so a null response or a missing
                    // group leaves that list empty instead of keeping old rows.
                    roleSystemAdapter.data.clear()
                    if (roleListEntity?.system != null) {
                        roleSystemAdapter.data.addAll(roleListEntity.system!!)
                    }
                    roleSystemAdapter.notifyDataSetChanged()

                    roleCustomAdapter.data.clear()
                    if (roleListEntity?.custom != null) {
                        roleCustomAdapter.data.addAll(roleListEntity.custom!!)
                    }
                    roleCustomAdapter.notifyDataSetChanged()
                }

                override fun onApiException(
                    context: Context?,
                    code: Int?,
                    errMsg: String?,
                    t: RoleListEntity?
                ) {
                    // After the base handling, code 104 hides nsv_view and shows
                    // ll_permission_prompt_view, and any other code, null included, shows nsv_view
                    // and hides the prompt.
                    super.onApiException(context, code, errMsg, t)
                    if (code != 104) {
                        nsv_view.visibility = View.VISIBLE
                        ll_permission_prompt_view.visibility = View.GONE
                    } else {
                        nsv_view.visibility = View.GONE
                        ll_permission_prompt_view.visibility = View.VISIBLE
                    }
                }
            })
    }

    companion object {
        fun start(activity: Activity?, selectId: String?) {
            val intent = Intent(activity, RoleSelectActivity::class.java)
            intent.putExtra("selectId", selectId)
            // A null activity launches nothing, and the caller matches the returned role by
            // request code 4489.
            activity?.startActivityForResult(intent, 4489)
        }
    }
}
