/*
 * Lets the user fill in a form for a cloud printer (model type, name, shop, device number and, for
 * type H, a secret) and saves it through PrintService. The screen opens in add mode, or in edit
 * mode when the passed entity has a non-empty id; in edit mode updateView pre-fills the fields and
 * turns the server's numeric model codes into the letters used on screen. modelType and shopId
 * hold the choices from the type dialog and the shop picker, and the save click checks them before
 * savePrintCloud turns the letter back into a code and submits. After a successful add, a dialog
 * offers to assign employees; after an edit, the screen closes with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.printf

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.PrintCloudAddParams
import cn.solsarex.android.saas.sales.entity.PrintCloudSettingEntity
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.ui.module.common.ShopListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.PrinterCloudAddSuccessDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.PrinterPasswordTipsDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.PrinterModelTypeSelectAdapter
import cn.solsarex.android.saas.sales.util.BottomDialogUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil

/**
 * 添加云打印机
 */
class PrinterCloudAddActivity : ToolbarActivity() {

    /**
     * Entity being edited; a null entity or empty id means add mode, which decides the title, the
     * pre-fill and what happens after saving.
     */
    private var detailEntity: PrintCloudSettingEntity? = null
    /**
     * Letter code E, D or H picked on screen, or an unmapped server code carried through in edit
     * mode; null until chosen.
     */
    private var modelType: String? = null
    /**
     * Shop id from the picker result or from the edited entity; it must be non-empty to save.
     */
    private var shopId: String? = null

    companion object {
        /**
         * Opens the form for a result with request code 4498, so the caller can refresh when
         * RESULT_OK comes back; with a null context nothing starts. Pass no entity to add a
         * printer.
         */
        fun start(context: Activity?, entity: PrintCloudSettingEntity? = null) {
            val intent = Intent(context, PrinterCloudAddActivity::class.java)
            intent.putExtra("entity", entity)
            context?.startActivityForResult(intent, 4498)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_printer_cloud_add)

        initView()
    }

    private fun initView() {
        // The cast is nullable, so a missing extra gives null and the screen stays in add mode.
        detailEntity = intent.getSerializableExtra("entity") as PrintCloudSettingEntity?
        setToolbarTitle(if (detailEntity?.id.isNullOrEmpty()) "添加云打印机" else "编辑云打印机")

        // Marks each required field's label by colouring its asterisk red.
        SpanUtil.setTextColorSpan(findViewById(R.id.tv_model_type_name_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById(R.id.tv_printer_name_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById(R.id.tv_shop_owner_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById(R.id.tv_device_no_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById(R.id.tv_password_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")

        // Limits name and device number to 30 characters and applies EmojiInputFilter to both.
        findViewById<EditText>(R.id.et_printer_name).filters = arrayOf(InputFilter.LengthFilter(30), EmojiInputFilter())
        findViewById<EditText>(R.id.et_device_no).filters = arrayOf(InputFilter.LengthFilter(30), EmojiInputFilter())
        // Pre-fill runs before the listeners are set, so modelType and shopId already hold the
        // saved values if the user saves without changing anything.
        if (!detailEntity?.id.isNullOrEmpty()) {
            updateView()
        }

        findViewById<LinearLayout>(R.id.ll_model_type).setOnClickListener {
            showModelTypeSelectDialog()
        }

        // Shop picker; request code 4117 must match the check in onActivityResult, which reads the
        // chosen shop.
        findViewById<LinearLayout>(R.id.ll_shop).setOnClickListener {
            val intent = Intent(this, ShopListActivity::class.java)
            intent.putExtra("isFilterShop", true)
            intent.putExtra("isShowDisableShop", false)
            startActivityForResult(intent, 4117)
        }

        findViewById<TextView>(R.id.tv_password_example).setOnClickListener {
            PrinterPasswordTipsDialog.newInstance().show(supportFragmentManager, "tips")
        }

        // Checks run in form order and stop at the first missing value, so each tap shows only one
        // toast; the secret is required only for type H.
        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {
            if (modelType.isNullOrEmpty()) {
                ToastUtils.show("请选择打印机类型")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.et_printer_name).text.isNullOrEmpty()) {
                ToastUtils.show("请输入打印机名称")
                return@setOnClickListener
            }
            if (shopId.isNullOrEmpty()) {
                ToastUtils.show("请选择分配门店")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.et_device_no).text.isNullOrEmpty()) {
                ToastUtils.show("请输入设备编号")
                return@setOnClickListener
            }
            if (modelType == "H" && findViewById<EditText>(R.id.et_password).text.isNullOrEmpty()) {
                ToastUtils.show("请输入密钥")
                return@setOnClickListener
            }
            savePrintCloud()
        }
    }

    private fun showModelTypeSelectDialog() {
        // The dialog cannot be cancelled, so it closes only through the close icon or an item
        // pick.
        val dialog: AlertDialog = BottomDialogUtils.showDialog(this, R.layout.dialog_printer_model_type_select)
                .apply {
                    setCancelable(false)
                }
        val dialogView: LinearLayout = dialog.findViewById(R.id.ll_root)!!
        val dialogIvClose: ImageView = dialogView.findViewById(R.id.iv_close)!!
        val rcyModelType: RecyclerView = dialogView.findViewById(R.id.rcy_model_type)!!
        dialogIvClose.setOnClickListener {
            dialog.dismiss()
        }
        rcyModelType.layoutManager = LinearLayoutManager(this)
        val datas = ArrayList<CommonFilterSelectEntity>()
        datas.add(CommonFilterSelectEntity("E", "芯烨云打印机", "(80mm热敏)"))
        datas.add(CommonFilterSelectEntity("D", "得实云打印机", "(针式)"))
        datas.add(CommonFilterSelectEntity("H", "快麦云打印机", "(110mm热敏)"))
        val adapter = PrinterModelTypeSelectAdapter(datas)
        // Highlights the current choice, if any, when the dialog is reopened.
        adapter.selectId = modelType
        rcyModelType.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val data = adapter.getItem(position) as CommonFilterSelectEntity
            modelType = data.id
            findViewById<TextView>(R.id.tv_model_type_name).text = (data.name + data.value)
            // Only type H shows the secret row; for the other types the row is hidden and
            // savePrintCloud does not send a secret.
            if (data.id == "H") {
                findViewById<LinearLayout>(R.id.ll_password).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_password).visibility = View.GONE
            }
            dialog.dismiss()
        }
    }

    private fun updateView() {
        detailEntity?.apply {
            // Server codes 6, 7 and 9 become E, D and H. For example "9" becomes "H", which shows
            // the secret row and locks the fields below. Any other code is kept as is.
            modelType = when (model_type) {
                "6" -> "E"
                "7" -> "D"
                "9" -> "H"
                else -> model_type
            }
            // Builds the same name-plus-suffix text that the selection dialog writes, so edit and
            // add modes show the type the same way.
            findViewById<TextView>(R.id.tv_model_type_name).text = when(modelType) {
                "E" -> "${model_type_name}(80mm热敏)"
                "D" -> "${model_type_name}(针式)"
                "H" -> "${model_type_name}(110mm热敏)"
                else -> model_type_name
            }
            findViewById<EditText>(R.id.et_printer_name).setText(name)
            shopId = shop_id
            findViewById<TextView>(R.id.tv_shop_name).text = shop_name
            findViewById<EditText>(R.id.et_device_no).setText(device_no)
            // For H, the stored secret and device number are shown greyed out and disabled, so
            // they cannot be changed while editing, and both labels are replaced with plain text.
            if (modelType == "H") {
                findViewById<LinearLayout>(R.id.ll_password).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_password_label).text = "密钥"
                findViewById<TextView>(R.id.tv_password_example).visibility = View.GONE
                findViewById<EditText>(R.id.et_password).apply {
                    setText(device_secret)
                    setTextColor(ContextCompat.getColor(this@PrinterCloudAddActivity, R.color.color_6B7280))
                    isEnabled = false
                }
                findViewById<TextView>(R.id.tv_device_no_label).text = "设备编号(SN)"
                findViewById<EditText>(R.id.et_device_no).apply {
                    setTextColor(ContextCompat.getColor(this@PrinterCloudAddActivity, R.color.color_6B7280))
                    isEnabled = false
                }
            } else {
                findViewById<LinearLayout>(R.id.ll_password).visibility = View.GONE
            }
        }
    }

    private fun savePrintCloud() {
        val params = PrintCloudAddParams()
        // A null id is sent for a new printer; a set id targets the existing one.
        params.id = detailEntity?.id
        // Reverse of the mapping in updateView: E to 6, D to 7, H to 9; anything else is sent as
        // an empty string.
        params.model_type = when (modelType) {
            "E" -> "6"
            "D" -> "7"
            "H" -> "9"
            else -> ""
        }
        params.name = findViewById<EditText>(R.id.et_printer_name).text.toString()
        params.shop_id = shopId
        // type is always "2" from this screen.
        params.type = "2"
        params.device_no = findViewById<EditText>(R.id.et_device_no).text.toString()
        // The secret is set only for type H; otherwise the field keeps whatever
        // PrintCloudAddParams holds by default.
        if (modelType == "H") {
            params.device_secret = findViewById<EditText>(R.id.et_password).text.toString()
        }
        // ResponseTransformer unwraps the response, and bindUntilDestroy ties the subscription to
        // this activity's lifecycle.
        PrintService.savePrintCloud(params)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<PrintCloudSettingEntity>() {
                    // Gives HttpObserver this activity as the context for its progress dialog.
                    override fun showProgressDialog(): Context = this@PrinterCloudAddActivity

                    override fun onSucceed(t: PrintCloudSettingEntity?) {
                        // The result is set before either branch, so the caller gets RESULT_OK
                        // whether the screen finishes now or after the dialog.
                        setResult(Activity.RESULT_OK)
                        // Add mode passes the id returned by the server on to employee assignment;
                        // edit mode just closes.
                        if (detailEntity?.id.isNullOrEmpty()) {
                            showAddSuccessDialog(t?.id)
                        } else {
                            finish()
                        }
                    }
                })
    }

    /**
     * Both buttons finish this screen; the right button first opens employee assignment for the
     * new printer in the chosen shop.
     */
    private fun showAddSuccessDialog(id: String?) {
        val dialog = PrinterCloudAddSuccessDialog.newInstance()
        dialog.setRightListener(object : PrinterCloudAddSuccessDialog.RightListener {
            override fun onClick() {
                PrintCloudAssignEmployeeActivity.start(this@PrinterCloudAddActivity, shopId, id)
                finish()
            }
        })
        dialog.setCancelListener(object : PrinterCloudAddSuccessDialog.CancelListener {
            override fun onClick() {
                finish()
            }
        })
        dialog.show(supportFragmentManager, "printerCloudAddSuccessDialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful shop-picker result with data updates the shop; cancelling keeps the
        // previous choice.
        if (requestCode == 4117 && resultCode == Activity.RESULT_OK && data != null) {
            val entity = data.getSerializableExtra("shop") as Shop?
            shopId = entity?.shop_id
            findViewById<TextView>(R.id.tv_shop_name).text = entity?.name
        }
    }
}
