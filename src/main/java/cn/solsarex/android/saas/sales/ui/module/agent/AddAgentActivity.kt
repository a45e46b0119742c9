/*
 * Runs one form screen that either creates or edits an AgentDetail record, depending on the
 * integer "type" extra (1 means edit). The single mDetail object is the shared state: it is filled
 * from the incoming extra or created empty, changed by results from the category, area and
 * initial-record pickers in onActivityResult, and overwritten with the form fields by save before
 * AgentService.saveAgent sends it. Delete is offered only in edit mode. Both save and delete
 * finish with RESULT_OK and a string "type" extra so the caller can tell which happened.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentDetail
import cn.solsarex.android.saas.sales.entity.CustomerCategory
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.ui.module.area.AreaSelectActivity
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpaceInputFilter

class AddAgentActivity : ProgressActivity() {

    /**
     * Mode flag read in onInit. It chooses the title, the visible initial-record row and the
     * presence of the delete menu item, and is echoed back as the result "type" after a save.
     */
    private var mType = 0
    private var mDetail: AgentDetail? = null
    private var mClientId: String? = null
    /**
     * Whether the optional section view_other is expanded; onInit resets it to collapsed so it
     * agrees with the hidden view and the down arrow.
     */
    private var mOtherFlag = false
    /**
     * Request codes used by startActivityForResult and matched again in onActivityResult to tell
     * the picker results apart.
     */
    private val REQUEST_CODE_CATEGORY = 101
    private val REQUEST_CODE_SET_INIT = 102
    private val REQUEST_CODE_AREA = 103
    private val REQUEST_CODE_SET_INIT_ADD = 104

    override fun getContentResId() = R.layout.activity_add_agent

    override fun onInit(savedInstanceState: Bundle?) {
        mOtherFlag = false
        mType = intent.getIntExtra("type", 0)
        if (mType == 1) {
            // Edit mode needs a serializable AgentDetail under "detail"; the non-null cast fails
            // if the caller leaves it out.
            mDetail = intent.getSerializableExtra("detail") as AgentDetail
            // Kept apart from mDetail so loadDetail can fetch the record again after the initial
            // record changes.
            mClientId = mDetail?.client_id
            setToolbarTitle("编辑代卖商")
            // In edit mode the initial record belongs to the stored client and is edited remotely
            // through ll_init; create mode shows ll_init_add instead and keeps the values locally
            // until save.
            findViewById<LinearLayout>(R.id.ll_init).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_init_add).visibility = View.GONE
            refreshUi()
        } else {
            setToolbarTitle("新增代卖商")
            mDetail = AgentDetail()
            findViewById<LinearLayout>(R.id.ll_init).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_init_add).visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.view_other).visibility = View.GONE
        findViewById<ImageView>(R.id.img_arrow).setImageResource(R.mipmap.ic_arrow_down)
        // Every listed text field gets the emoji filter, and the name also strips spaces; et_no
        // and et_phone get no filters.
        val inputFilterList = arrayOf<InputFilter>(EmojiInputFilter())
        findViewById<EditText>(R.id.et_name).filters = arrayOf<InputFilter>(EmojiInputFilter(), SpaceInputFilter())
        findViewById<EditText>(R.id.et_link_name).filters = inputFilterList
        findViewById<EditText>(R.id.et_tel).filters = inputFilterList
        findViewById<EditText>(R.id.et_contact).filters = inputFilterList
        findViewById<EditText>(R.id.et_address).filters = inputFilterList
        findViewById<EditText>(R.id.etv_note).filters = inputFilterList
        // Toggles the optional section and flips the arrow icon, keeping mOtherFlag in step with
        // what is visible.
        findViewById<RelativeLayout>(R.id.view_show_other).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mOtherFlag) {
                    mOtherFlag = false
                    findViewById<LinearLayout>(R.id.view_other).visibility = View.GONE
                    findViewById<ImageView>(R.id.img_arrow).setImageResource(R.mipmap.ic_arrow_down)
                } else {
                    mOtherFlag = true
                    findViewById<LinearLayout>(R.id.view_other).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.img_arrow).setImageResource(R.mipmap.ic_arrow_up)
                }
            }

        })
        findViewById<LinearLayout>(R.id.vg_category).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(
                    this@AddAgentActivity,
                    CategoryListActivity::class.java
                )
                startActivityForResult(intent, REQUEST_CODE_CATEGORY)
            }

        })
        findViewById<LinearLayout>(R.id.ll_init).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(
                    this@AddAgentActivity,
                    SetInitRecordActivity::class.java
                )
                // The client id lets SetInitRecordActivity work on the existing record; a
                // RESULT_OK result reloads the whole detail from the server.
                intent.putExtra("client_id", mDetail?.client_id)
                startActivityForResult(intent, REQUEST_CODE_SET_INIT)
            }

        })
        findViewById<LinearLayout>(R.id.ll_init_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(
                    this@AddAgentActivity,
                    SetInitRecordActivity::class.java
                )
                // Create mode passes type 1 and no client id; the returned amount, date and remark
                // are stored in mDetail and go out with save.
                intent.putExtra("type", 1)
                startActivityForResult(intent, REQUEST_CODE_SET_INIT_ADD)
            }
        })
        findViewById<LinearLayout>(R.id.ll_area).setOnClickListener {
            val intent = Intent()
            intent.setClass(this@AddAgentActivity, AreaSelectActivity::class.java)
            startActivityForResult(intent, 4360)
        }
    }

    override fun onLoad() {

    }

    /**
     * Copies every displayed field from mDetail into the form; it runs in edit mode at start and
     * again after loadDetail replaces mDetail.
     */
    private fun refreshUi() {
        if (mDetail != null) {
            findViewById<EditText>(R.id.et_name).setText(mDetail?.name)
            findViewById<EditText>(R.id.et_no).setText(mDetail?.client_no)
            findViewById<EditText>(R.id.et_link_name).setText(mDetail?.charge_man)
            findViewById<EditText>(R.id.et_phone).setText(mDetail?.phone)
            findViewById<EditText>(R.id.et_tel).setText(mDetail?.tel)
            findViewById<EditText>(R.id.et_contact).setText(mDetail?.contact)
            findViewById<TextView>(R.id.tv_area).setText(mDetail?.region)
            findViewById<EditText>(R.id.et_address).setText(mDetail?.address)
            findViewById<TextView>(R.id.tv_category).setText(mDetail?.client_type_name)
            // A null amount shows only the unit suffix, while for example 500 becomes "500元".
            findViewById<TextView>(R.id.tv_init_amount).setText((mDetail?.init_amount?.toString() ?: "") + "元")
            findViewById<EditText>(R.id.etv_note).setText(mDetail?.note)
            // State "0" means enabled, the same mapping that save uses in reverse.
            findViewById<Switch>(R.id.sv_enable).setChecked(mDetail?.state == "0")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (mType == 1) {
            // The delete item id Menu.FIRST + 19 must match the check in onOptionsItemSelected.
            menu.add(Menu.NONE, Menu.FIRST + 19, Menu.NONE, "删除").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS
            )
        }
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "保存").setShowAsAction(
            MenuItem.SHOW_AS_ACTION_ALWAYS
        )
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            save()
        } else if (item.itemId == Menu.FIRST + 19) {
            showDeleteDialog()
        }
        // Both handled items still reach the superclass, so its own handling of the default item
        // id also runs.
        return super.onOptionsItemSelected(item)
    }

    private fun showDeleteDialog() {
        val dialog = AlertDialog.Builder(this).create()
        val view = layoutInflater.inflate(R.layout.dialog_delete, null)
        val cancelTv = view.findViewById<TextView>(R.id.canal)
        val okTv = view.findViewById<TextView>(R.id.ok)
        cancelTv.setOnClickListener { dialog.dismiss() }
        okTv.setOnClickListener {
            dialog.dismiss()
            // A missing client id is sent as an empty string.
            delete(mDetail?.client_id ?: "")
        }
        dialog.setView(view)
        dialog.show()
    }

    private fun delete(ids: String) {
        AgentService.deleteAgent(ids)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(data: Any?) {
                    ToastUtils.show("删除成功")
                    val intent = Intent()
                    // "2" marks a deletion; save returns mType as a string ("0" or "1"), so the
                    // caller can use one extra to tell the three outcomes apart.
                    intent.putExtra("type", "2")
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            })
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the presence of data is checked here, not resultCode, so any result that carries
        // data updates the category.
        if (requestCode == REQUEST_CODE_CATEGORY && data != null) {
            val category = data.getSerializableExtra("category") as CustomerCategory
            if (mDetail != null) {
                // type_id is the value sent on save, and client_type_name is only what is
                // displayed.
                mDetail!!.type_id = category.type_id
            }
            if (mDetail != null) {
                mDetail!!.client_type_name = category.name
            }
            findViewById<TextView>(R.id.tv_category).setText(mDetail?.client_type_name)
        } else if (requestCode == REQUEST_CODE_SET_INIT && resultCode == Activity.RESULT_OK) {
            // Reloads the server copy, because the edit-mode initial record screen saves on its
            // own.
            loadDetail()
        } else if (requestCode == 4360 && data != null) {
            if (mDetail != null) {
                // The area id comes back as an int and is stored as a string; a missing extra
                // becomes "0".
                mDetail!!.area_code = "" + data.getIntExtra("AREA_ID", 0)
            }
            findViewById<TextView>(R.id.tv_area).setText(data.getStringExtra("AREA_NAME"))
        } else if (requestCode == REQUEST_CODE_SET_INIT_ADD && resultCode == Activity.RESULT_OK) {
            if (mDetail != null) {
                mDetail!!.init_amount = data?.getStringExtra("amount")
                mDetail!!.init_tdate = data?.getStringExtra("tdate")
                mDetail!!.init_note = data?.getStringExtra("remark")
            }
            // Shows the amount collected in create mode, for example "300" becomes "300元".
            findViewById<TextView>(R.id.tv_init_amount_add).setText(mDetail?.init_amount + "元")
        }
    }

    private fun loadDetail() {
        // The non-null assertion depends on mClientId, which is set only in edit mode, the only
        // mode that leads here.
        AgentService.getAgentDetail(mClientId!!)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<AgentDetail?>() {
                override fun onSucceed(data: AgentDetail?) {
                    // A null body leaves the current form and mDetail unchanged.
                    if (data != null) {
                        mDetail = data
                        refreshUi()
                    }
                }
            })
    }

    /**
     * Copies the form into mDetail, checks the name and submits the record through the same
     * service call for both create and edit.
     */
    private fun save() {
        if (mDetail != null) {
            mDetail!!.name = findViewById<EditText>(R.id.et_name).text.toString()
            mDetail!!.client_no = findViewById<EditText>(R.id.et_no).text.toString()
            mDetail!!.charge_man = findViewById<EditText>(R.id.et_link_name).text.toString()
            mDetail!!.phone = findViewById<EditText>(R.id.et_phone).text.toString()
            mDetail!!.tel = findViewById<EditText>(R.id.et_tel).text.toString()
            mDetail!!.contact = findViewById<EditText>(R.id.et_contact).text.toString()
            mDetail!!.address = findViewById<EditText>(R.id.et_address).text.toString()
            mDetail!!.note = findViewById<EditText>(R.id.etv_note).text.toString()
            // A checked switch maps to state "0" (enabled) and an unchecked one to "1".
            mDetail!!.state = if (findViewById<Switch>(R.id.sv_enable).isChecked) "0" else "1"
            // This check runs after the copy, so a rejected save still leaves mDetail holding the
            // edited values.
            if (TextUtils.isEmpty(mDetail!!.name)) {
                ToastUtils.show("名称不能为空")
                return
            }
            AgentService.saveAgent(mDetail!!)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any?) {
                        ToastUtils.show("保存成功")
                        val intent = Intent()
                        // Returns the mode as a string, "1" for edit and "0" for create.
                        intent.putExtra("type", "" + mType)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })
        }
    }
}
