/*
 * Edits an owner's opening payable amount, note and date. There are two entry modes. Given an
 * OwnerDetail, "完成" writes the edited fields into it, saves it through CargoManagerService and
 * returns RESULT_OK. Given plain strings, nothing is sent: the values go back in the result Intent
 * under init_amount, init_note and tdate for the caller to use. Both start overloads use request
 * code 4449. The date starts from the sp_tdate preference and can be changed with a date picker.
 */
package cn.solsarex.android.saas.sales.ui.module.cargo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.owner.OwnerDetail
import cn.solsarex.android.saas.sales.service.CargoManagerService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import kotlinx.android.synthetic.main.activity_owner_init.*

import java.io.Serializable

class OwnerInitActivity : ToolbarActivity() {

    private var ownerDetail: OwnerDetail? = null

    companion object {
        fun start(context: Activity, ownerDetail: OwnerDetail?) {
            val intent = Intent(context, OwnerInitActivity::class.java)
            // The cast selects the Serializable overload. Even a null detail adds the key, so
            // onCreate's hasExtra branch runs, ownerDetail stays null, and requestSave takes the
            // result-Intent path.
            intent.putExtra("ownerDetail", ownerDetail as Serializable?)
            context.startActivityForResult(intent, 4449)
        }

        /**
         * Used when no owner record exists yet; the edited values come back through
         * onActivityResult and are not saved here.
         */
        fun start(context: Activity, init_amount: String?, init_note: String?) {
            val intent = Intent(context, OwnerInitActivity::class.java)
            intent.putExtra("init_amount", init_amount)
            intent.putExtra("init_note", init_note)
            context.startActivityForResult(intent, 4449)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_init)
        setToolbarTitle("期初应付")
        // hasExtra tests the key, not its value, so the mode is fixed by which start overload was
        // called.
        if (intent.hasExtra("ownerDetail")) {
            ownerDetail = intent.getSerializableExtra("ownerDetail") as OwnerDetail?
            et_amount.setText(ownerDetail?.init_amount)
            et_note.setText(ownerDetail?.init_note)
        } else {
            et_amount.setText(intent.getStringExtra("init_amount"))
            et_note.setText(intent.getStringExtra("init_note"))
        }

        tv_tips.text = "提示：正数表示商家对货主期初有欠款，负数表示商家对货主有预存款"
        // The amount input is run through FloorValueFilter configured with setDigits(2).
        et_amount.filters = arrayOf(FloorValueFilter().setDigits(2))
        // Caps the note at 100 characters and also applies EmojiInputFilter.
        et_note.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        tv_date.text = SpUtils.getString("sp_tdate")

        vg_date.setOnClickListener {
            val listener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }
            // The current text is handed to the picker so it opens at the date already shown.
            DatePickerDialogUtils.show(fragmentManager, listener, tv_date.text.toString())
        }
    }

    private fun requestSave() {
        // Stops when checkData fails; the blank check passes a prompt message to
        // StringUtils.isBlank.
        if (!checkData()) return
        // No detail means there is nothing to save, so the three values are returned to the caller
        // instead.
        if (ownerDetail == null) {
            val intent = Intent()
            intent.putExtra("init_amount", et_amount.text.toString())
            intent.putExtra("init_note", et_note.text.toString())
            intent.putExtra("tdate", tv_date.text.toString())
            setResult(RESULT_OK, intent)
            finish()
        } else {
            // The detail is updated in place so that the save sends the edited amount, date and
            // note along with its other fields.
            ownerDetail?.init_amount = et_amount.text.toString()
            ownerDetail?.tdate = tv_date.text.toString()
            ownerDetail?.init_note = et_note.text.toString()
            CargoManagerService.save(ownerDetail)
                    .compose(ResponseTransformer.transform<Any>())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(t: Any) {
                            // Finishes only after the server accepts the save; OwnerCoverActivity
                            // sees 4449 with RESULT_OK and reloads.
                            setResult(RESULT_OK)
                            finish()
                        }

                        // The progress dialog is tied to this activity.
                        override fun showProgressDialog(): Context = activity
                    })
        }
    }

    private fun checkData(): Boolean {
        // Only the amount is required; the note and date may be empty.
        return !StringUtils.isBlank(et_amount, "请输入期初欠款", true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "完成")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // The super call still runs after a save is started.
            requestSave()
        }
        return super.onOptionsItemSelected(item)
    }
}
