/*
 * Screen for creating or editing an owner-sell record, made up of a phone number, a related owner,
 * a shop, a role, a note, an enabled switch and a permission set. An "ID" extra selects edit mode,
 * which loads the saved record and its permission tree from CargoManagerService; without that
 * extra the form starts empty. Owner, shop, role and permission choices come back from other
 * screens through onActivityResult and are kept in fields. Choosing a role reloads that role's
 * permission tree and client permissions. Each time the tree changes it is flattened into readable
 * preview rows in powerAdapter, and on save it is flattened again into per-app lists of enabled
 * action keys.
 */
package cn.solsarex.android.saas.sales.ui.module.cargo.sell

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OwnerSellDetailEntity
import cn.solsarex.android.saas.sales.entity.OwnerSellSaveParams
import cn.solsarex.android.saas.sales.entity.PermissionDescription
import cn.solsarex.android.saas.sales.entity.PermissionParams
import cn.solsarex.android.saas.sales.entity.PowerEvent
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.entity.UserRoleDetailEntity
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.service.CargoManagerService
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.ShopListActivity
import cn.solsarex.android.saas.sales.ui.module.my.PowerApplyActivity
import cn.solsarex.android.saas.sales.ui.module.my.RoleSelectActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.PowerNewAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.blankj.utilcode.util.GsonUtils

import okhttp3.ResponseBody

import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

/**
 * Extends ToolbarActivity, which supplies the setToolbarTitle and bindUntilDestroy calls used
 * below.
 */
class OwnerSellAddActivity : ToolbarActivity() {
    /**
     * Record id taken from the "ID" extra. Null or empty means add mode. It is sent as user_id on
     * save and is the key for loading the detail, looking up permissions and unbinding.
     */
    private var detailId: String? = null
    /**
     * Owner chosen on the related-owner row or loaded from the detail; save refuses to run while
     * it is null or empty.
     */
    private var ownerId: String? = null
    //所属门店
    private var shopId: String? = null
    //岗位ID
    private var roleId: String? = null

    /**
     * Permission tree that is currently shown and submitted. It is replaced as a whole by the role
     * detail, the permission lookup or the permission editor result, and it is handed to
     * PowerApplyActivity for editing.
     */
    private var powerEvent: PowerEvent? = null
    /**
     * Created on first use with no data; its list is cleared and refilled in place every time
     * powerEvent changes.
     */
    private val powerAdapter: PowerNewAdapter by lazy { PowerNewAdapter(null) }

    /**
     * Client permission keys copied from the detail or from the selected role and submitted
     * unchanged; the list is cleared before each refill so two loads never merge.
     */
    private val clientPermission: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_owner_sell_add)

        initView()
    }

    private fun initView() {
        // Marks the labels of the four required fields with a red asterisk; these are the same
        // four fields checked before saving.
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_phone_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_related_owner_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_shop_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_role_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")

        val etNote = findViewById<EditText>(R.id.et_note)
        // The note is capped at 100 characters and also passes through EmojiInputFilter.
        etNote.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        detailId = intent.getStringExtra("ID")
        // Add mode: the phone stays editable, unbind is hidden, and the empty permission
        // placeholder shows at once because nothing is loaded.
        if (detailId.isNullOrEmpty()) {
            setToolbarTitle("新增开单货主")
            findViewById<EditText>(R.id.et_phone).isEnabled = true
            findViewById<EditText>(R.id.et_phone).setTextColor(ContextCompat.getColor(this, R.color.color_line_title))
            findViewById<RoundTextView>(R.id.tv_un_bind).visibility = View.GONE

            setPreviewView()
        } else {
            setToolbarTitle("编辑开单货主")
            // Edit mode locks the phone number and the related owner (row disabled, arrow drawable
            // removed, grey text) and shows the unbind button.
            findViewById<EditText>(R.id.et_phone).isEnabled = false
            findViewById<EditText>(R.id.et_phone).setTextColor(ContextCompat.getColor(this, R.color.color_6b7280))
            findViewById<RoundTextView>(R.id.tv_un_bind).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_related_owner).isEnabled = false
            findViewById<TextView>(R.id.tv_related_owner).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            findViewById<TextView>(R.id.tv_related_owner).setTextColor(ContextCompat.getColor(this, R.color.color_6b7280))

            // The two loads write separate state: the detail fills the form fields and ids, the
            // permission call fills powerEvent and the preview, so the order they arrive in does
            // not change the result.
            getOwnerSellDetail()
            getUserPermission()
        }

        findViewById<LinearLayout>(R.id.ll_related_owner).setOnClickListener {
            OwnerSelectActivity.start(this, false, ownerId)
        }

        findViewById<LinearLayout>(R.id.ll_shop).setOnClickListener {
            val intent = Intent(this, ShopListActivity::class.java)
            intent.putExtra("isFilterShop", true)
            intent.putExtra("isShowDisableShop", false)
            // Request code 4117 is matched in onActivityResult, which reads a Shop from the "shop"
            // extra.
            startActivityForResult(intent, 4117)
        }

        findViewById<LinearLayout>(R.id.ll_role).setOnClickListener {
            RoleSelectActivity.start(this, roleId)
        }

        findViewById<TextView>(R.id.tv_seller_permission_set).setOnClickListener {
            // Permissions can be edited only once a role is chosen; powerEvent may still be null
            // here if the role detail has not arrived yet.
            if (roleId.isNullOrEmpty()) {
                ToastUtils.show("请选择岗位")
                return@setOnClickListener
            }
            PowerApplyActivity.Companion.start(this, powerEvent)
        }
        findViewById<RecyclerView>(R.id.rcy_permission_preview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_permission_preview).adapter = powerAdapter

        findViewById<RoundTextView>(R.id.tv_un_bind).setOnClickListener {
            showUnBindDialog()
        }

        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {
            // Checks run in the order phone, owner, shop, role; the first failure shows a toast
            // and no request is sent.
            if (findViewById<EditText>(R.id.et_phone).text.isNullOrEmpty()) {
                ToastUtils.show("请输入货主手机号码")
                return@setOnClickListener
            }

            if (ownerId.isNullOrEmpty()) {
                ToastUtils.show("请选择关联货主")
                return@setOnClickListener
            }

            if (shopId.isNullOrEmpty()) {
                ToastUtils.show("请选择所属门店")
                return@setOnClickListener
            }

            if (roleId.isNullOrEmpty()) {
                ToastUtils.show("请选择岗位")
                return@setOnClickListener
            }

            ownerSellSave()
        }
    }

    /**
     * Loads the selected role's permission tree and client permissions, replacing any edits made
     * so far; a null response leaves the current state as it was.
     */
    private fun getUserRoleDetailInfo() {
        CargoManagerService.getOwnerRoleDetailInfo(roleId)
            .compose(ResponseTransformer.transform<UserRoleDetailEntity>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<UserRoleDetailEntity>() {
                override fun onSucceed(userRoleDetailEntity: UserRoleDetailEntity?) {
                    if (userRoleDetailEntity != null) {
                        // A fresh PowerEvent wraps only the role's permission list, so a tree from
                        // an earlier role or from the editor is discarded.
                        powerEvent = PowerEvent()
                        powerEvent!!.data = userRoleDetailEntity.permission
                        powerAdapter.data.clear()

                        powerEvent?.let {
                            if (powerEvent != null && powerEvent?.data != null) {
                                // Each module becomes one preview row. Modules with no enabled
                                // action produce an empty actions string and are skipped.
                                for (group in it.data!!) {
                                    if (group?.apps != null) {
                                        for (module in group.apps) {
                                            val testDescription = createDescription(module)
                                            if (testDescription != null) {
                                                if (!TextUtils.isEmpty(testDescription.actions)) {
                                                    powerAdapter.data.add(testDescription)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The adapter list was changed directly, so notifyDataSetChanged is
                        // needed; setPreviewView then switches between the list and the empty
                        // placeholder.
                        powerAdapter.notifyDataSetChanged()
                        setPreviewView()
                        clientPermission.clear()
                        if (userRoleDetailEntity.client_permission != null)
                            clientPermission.addAll(userRoleDetailEntity.client_permission!!)
                    }
                }
            })
    }

    /**
     * Fills the form fields and ids from the saved record; a null response changes nothing.
     */
    private fun getOwnerSellDetail() {
        CargoManagerService.getOwnerSellDetail(detailId)
            .compose(ResponseTransformer.transform<OwnerSellDetailEntity>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<OwnerSellDetailEntity>() {
                override fun onSucceed(t: OwnerSellDetailEntity?) {
                    if (t != null) {
                        findViewById<EditText>(R.id.et_phone).setText(t.account)
                        ownerId = t.owner_id
                        findViewById<TextView>(R.id.tv_related_owner).text = t.owner_name
                        shopId = t.shop_id
                        findViewById<TextView>(R.id.tv_shop).text = t.shop_name
                        findViewById<EditText>(R.id.et_note).setText(t.note)
                        // State "0" means enabled. The switch is on only for "0", which matches
                        // buildParams writing "0" when the switch is checked and "1" when it is
                        // not.
                        findViewById<Switch>(R.id.sv_enable).isChecked = "0" == t.state
                        roleId = t.role_id
                        findViewById<TextView>(R.id.tv_role).text = t.role_name
                        clientPermission.clear()
                        if (t.client_permission != null)
                            clientPermission.addAll(t.client_permission!!)
                    }
                }
            })
    }

    /**
     * Fetches the record's permission tree as a raw body and parses it with GsonUtils into a
     * PowerEvent, without going through ResponseTransformer.
     */
    private fun getUserPermission() {
        CargoManagerService.getOwnerSellPermission(detailId)
            .compose(bindUntilDestroy())
            .subscribe(object : Subscriber<ResponseBody> {
                private var subscription: Subscription? = null

                override fun onSubscribe(s: Subscription?) {
                    subscription = s
                    // Requesting Long.MAX_VALUE asks for every item with no backpressure limit.
                    s?.request(Long.MAX_VALUE)
                }

                override fun onNext(t: ResponseBody?) {
                    if (t != null) {
                        // string() reads the whole body. If the parse yields null, the adapter is
                        // still cleared below and the empty placeholder appears.
                        powerEvent = GsonUtils.fromJson(t.string(), PowerEvent::class.java)
                        powerAdapter.data.clear()

                        powerEvent?.let {
                            if (it.data != null) {
                                for (group in it.data!!) {
                                    if (group?.apps != null) {
                                        for (module in group.apps) {
                                            val description = createDescription(module)
                                            if (description != null && !description.actions.isNullOrEmpty()) {
                                                powerAdapter.data.add(description)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        powerAdapter.notifyDataSetChanged()
                        setPreviewView()
                    }
                }

                override fun onError(t: Throwable?) {
                    // On failure the subscription is cancelled and the preview keeps whatever it
                    // showed before.
                    subscription?.cancel()
                }

                override fun onComplete() {

                }
            });
    }

    /**
     * Shows the permission list when it has rows, otherwise the empty icon and text; it is called
     * after every rebuild of the list.
     */
    private fun setPreviewView() {
        if (powerAdapter.data == null || powerAdapter.data.isEmpty()) {
            findViewById<RecyclerView>(R.id.rcy_permission_preview).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_empty_flag).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_empty_flag).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rcy_permission_preview).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_empty_flag).visibility = View.GONE
            findViewById<TextView>(R.id.tv_empty_flag).visibility = View.GONE
        }
    }

    /**
     * Turns one module into request params: the app id as a string plus the keys of the actions
     * whose state is "1". For example, keys a, b, c with states 1, 0, 1 give actions [a, c].
     */
    private fun createPowerPost(module: PowerEvent.Group.Module): PermissionParams {
        val param = PermissionParams()
        param.app_id = module.app_id.toString()
        val actions = ArrayList<String>()
        for (i in 0 until module.actions.size) {
            if ("1" == module.actions.get(i).state) {
                actions.add(module.actions.get(i).key)
            }
        }
        param.actions = actions

        return param
    }

    /**
     * 拼接模块已开启权限的名称，用于权限预览
     */
    private fun createDescription(module: PowerEvent.Group.Module): PermissionDescription {
        // Joins the names of enabled actions for the preview. For example, names View, Edit,
        // Delete with states 1, 0, 1 give "View,Delete"; with none enabled the string is empty,
        // and callers use that to drop the module.
        val description = PermissionDescription()
        description.app_name = module.name
        val actions = ArrayList<String?>()
        for (i in 0 until module.actions.size) {
            if ("1" == module.actions[i].state) {
                actions.add(module.actions[i].name)
            }
        }
        val builder = StringBuilder()
        for (i in actions.indices) {
            builder.append(actions[i])
            // The comma goes between entries and never after the last one.
            if (i != actions.size - 1) {
                builder.append(",")
            }
        }
        description.actions = builder.toString()
        return description
    }

    /**
     * Collects the form into save params. user_id is null in add mode, and the enabled switch maps
     * to state "0" when on and "1" when off.
     */
    private fun buildParams(): OwnerSellSaveParams {
        val ownerSellSaveParams = OwnerSellSaveParams()
        ownerSellSaveParams.user_id = detailId
        ownerSellSaveParams.shop_id = shopId
        ownerSellSaveParams.note = findViewById<EditText>(R.id.et_note).text.toString()
        ownerSellSaveParams.state = if (findViewById<Switch>(R.id.sv_enable).isChecked) "0" else "1"
        ownerSellSaveParams.account = findViewById<EditText>(R.id.et_phone).text.toString()
        ownerSellSaveParams.owner_id = ownerId
        ownerSellSaveParams.role_id = roleId
        ownerSellSaveParams.client_permission = clientPermission
        val permissionParams: MutableList<PermissionParams?> = ArrayList()

        // Only modules with at least one enabled action are sent. If none qualify, this method
        // does not assign permission at all rather than setting an empty list.
        powerEvent?.let {
            if (powerEvent != null && powerEvent?.data != null) {
                for (group in it.data!!) {
                    if (group?.apps != null) {
                        for (module in group.apps) {
                            val createPowerPost = createPowerPost(module)
                            if (!createPowerPost.actions.isNullOrEmpty()) {
                                permissionParams.add(createPowerPost)
                            }
                        }
                    }
                }
            }
        }

        if (permissionParams.isNotEmpty()) {
            ownerSellSaveParams.permission = permissionParams
        }
        return ownerSellSaveParams

    }


    /**
     * Sends the built params. The success toast differs between add and edit mode, and RESULT_OK
     * is returned to the caller's onActivityResult before the screen closes.
     */
    private fun ownerSellSave() {
        CargoManagerService.ownerSellSave(buildParams())
            .compose(ResponseTransformer.transform<Any>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(any: Any?) {
                    if (detailId.isNullOrEmpty()) {
                        ToastUtils.show("保存成功")
                    } else {
                        ToastUtils.show("编辑成功")
                    }
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
    }

    private fun showUnBindDialog() {
        // Unbinding runs only after the user confirms; the dialog is dismissed right after the
        // request starts, not after it completes.
        val dialog = CommonConfirmDialog.newInstance("提示", "是否解绑？", true)
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                deleteOwnerSell()
                dialog.dismiss()
            }
        })
        dialog.show(supportFragmentManager, "common")
    }

    /**
     * Deletes the record by detailId; this can only be reached in edit mode because the unbind
     * button is hidden otherwise.
     */
    private fun deleteOwnerSell() {
        CargoManagerService.deleteOwnerSell(detailId)
            .compose(ResponseTransformer.transform<Any>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    setResult(RESULT_OK)
                    ToastUtils.show("解绑成功")
                    finish()
                }
            })
    }

    /**
     * Each branch needs RESULT_OK and non-null data, so a cancelled picker leaves the fields
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 4132 && resultCode == RESULT_OK && data != null) {
            // The 4132 result carries an Owner under "owner"; its owner_id and name replace the
            // current selection.
            val owner = data.getSerializableExtra("owner") as Owner
            ownerId = owner.owner_id
            findViewById<TextView>(R.id.tv_related_owner).text = owner.name
        } else if (requestCode == 4117 && resultCode == RESULT_OK && data != null) {
            // A null shop clears shopId, which then makes the shop check fail on save.
            val shop = data.getSerializableExtra("shop") as Shop?
            shopId = shop?.shop_id
            findViewById<TextView>(R.id.tv_shop).text = shop?.name
        } else if (requestCode == 4489 && resultCode == RESULT_OK && data != null) {
            roleId = data.getStringExtra("ROLE_ID")
            findViewById<TextView>(R.id.tv_role).text = data.getStringExtra("ROLE_NAME")
            // A new role reloads its permission tree and client permissions, which discards
            // earlier permission edits.
            getUserRoleDetailInfo()
        } else if (requestCode == 4496 && resultCode == RESULT_OK && data != null) {
            //权限
            powerEvent = data.getSerializableExtra("EVENT") as PowerEvent?
            powerAdapter.data.clear()
            // The permission editor result replaces powerEvent, and the preview is rebuilt the
            // same way the loaders rebuild it.
            powerEvent?.let {
                if (it.data != null) {
                    for (group in it.data!!) {
                        if (group?.apps != null) {
                            for (module in group.apps) {
                                val description = createDescription(module)
                                if (description != null && !description.actions.isNullOrEmpty()) {
                                    powerAdapter.data.add(description)
                                }
                            }
                        }
                    }
                }
            }
            powerAdapter.notifyDataSetChanged()
            setPreviewView()
        }
    }

    companion object {
        /**
         * A null id opens add mode. The screen is started for result with request code 4450, and
         * nothing happens if context is null.
         */
        fun start(context: Activity?, id: String? = null) {
            val intent = Intent(context, OwnerSellAddActivity::class.java)
            intent.putExtra("ID", id)
            context?.startActivityForResult(intent, 4450)
        }
    }
}
