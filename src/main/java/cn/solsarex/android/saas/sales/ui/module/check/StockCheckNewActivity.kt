/*
 * Runs a stock-check entry screen with two modes, single-item and whole-site, each backed by its
 * own fragment. Both fragments sit in one container and are swapped by hiding and showing them.
 * The activity owns the inputs both modes share, the warehouse id and the check date, and pushes
 * every change into both fragments. The save, submit and print buttons hand off to the fragment
 * for the current mode. Results from other screens arrive through onActivityResult and are routed
 * by request code and mode, and picked images are uploaded one after another in a chain.
 */
package cn.solsarex.android.saas.sales.ui.module.check

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.UploadImageUtils

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import kotlinx.android.synthetic.main.activity_stock_check_new.*

import java.io.File
import java.util.Calendar

class StockCheckNewActivity : ToolbarActivity() {

    /**
     * Mode flag: 0 is single-item and 1 is whole-site. It starts at 0 to match initFragment, which
     * shows the single fragment first. count, the upload callback and onActivityResult all branch
     * on it.
     */
    private var type: Int = 0
    /**
     * Starts from the global warehouse and may be null if none is stored. It is replaced only when
     * the picker returns a different warehouse.
     */
    private var warehouseId: String? = null

    /**
     * Both fragments are created with the activity and never reassigned. Listeners and result
     * handling call these exact instances, so they must be the ones added in initFragment.
     */
    internal var checkSingleFragment = CheckSingleFragment()
    internal var checkAllFragment = CheckAllFragment()

    /**
     * The last picture selection. The upload chain reads paths from it by index, so changing it
     * mid-chain changes what later steps upload.
     */
    private var selectImage = ArrayList<LocalMedia>()

    /**
     * initView must run first, because initFragment builds the fragment arguments from warehouseId
     * and the date label that initView fills in.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_check_new)
        initView()
        initFragment()
    }

    private fun initView() {
        initToolBarView()
        warehouseId = SpEntityUtil.getGlobalWarehouse()?.warehouse_id
        tv_warehouse_name.text = SpEntityUtil.getGlobalWarehouse()?.name
        ll_warehouse.setOnClickListener { WarehouseListActivity.startFilterWarehouse(this) }

        // The label starts from the stored value, but the picker below always opens on today's
        // date.
        tv_date.text = SpUtils.getString("sp_tdate")
        ll_date.setOnClickListener {

            val calendar = Calendar.getInstance()
            // The picked date goes to the label and to both fragments, so switching modes keeps
            // one shared date.
            val datePickerDialog = DatePickerDialog.newInstance(object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                    checkSingleFragment.setDate(date)
                    checkAllFragment.setDate(date)
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            datePickerDialog.show(supportFragmentManager, "")
        }

        // Status "3" is passed for a draft and "0" for a submit. ClickUtils.isFastLongClick drops
        // rapid repeat taps. Single mode saves at once, while whole-site submit goes through a
        // confirm dialog first.
        tv_draft.setOnClickListener {
            if (!ClickUtils.isFastLongClick())
                checkSingleFragment.save("3")
        }

        tv_submit.setOnClickListener {
            if (!ClickUtils.isFastLongClick())
                checkSingleFragment.save("0")
        }

        // Unlike the save buttons, print has no repeat-tap guard.
        tv_print.setOnClickListener {
            checkAllFragment.requestPrint()
        }

        tv_draft_all.setOnClickListener {
            if (!ClickUtils.isFastLongClick())
                checkAllFragment.requestSave("3")
        }

        tv_submit_all.setOnClickListener {
            if (!ClickUtils.isFastLongClick())
                showSubmitDialog()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initToolBarView() {
        val toolView = LayoutInflater.from(this).inflate(R.layout.view_toolbar_agent_adjust_add, null)
        val type_left = toolView.findViewById<RoundTextView>(R.id.tv_type_out)
        val type_right = toolView.findViewById<RoundTextView>(R.id.tv_type_in)
        val add = toolView.findViewById<ImageView>(R.id.iv_add)
        // The iv_add icon closes this screen.
        add.setOnClickListener { finish() }
        val iv_history = toolView.findViewById<ImageView>(R.id.iv_history)
        iv_history.setOnClickListener {
            val intent = Intent(this@StockCheckNewActivity, StockCheckListActivity::class.java)
            startActivity(intent)
        }
        type_left.text = "单个盘点"
        type_right.text = "全场盘点"

        // Each tab returns early if its mode is already active, so repeat taps run no fragment
        // transaction and no reload. Otherwise it swaps the fill and text colours, calls
        // requestLayout so the new delegate background is drawn, toggles the matching button bar
        // and swaps the fragments.
        type_left.setOnClickListener {
            if (type == 0) return@setOnClickListener
            type = 0
            type_left.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_F40C0C)
            type_left.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            type_right.delegate.backgroundColor = ContextCompat.getColor(this, R.color.transparent)
            type_right.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            type_left.requestLayout()
            type_right.requestLayout()
            ll_type_single.visibility = View.VISIBLE
            ll_type_all.visibility = View.GONE
            supportFragmentManager.beginTransaction().hide(checkAllFragment).show(checkSingleFragment).commit()
        }
        type_right.setOnClickListener {
            if (type == 1) return@setOnClickListener
            type = 1
            type_left.delegate.backgroundColor = ContextCompat.getColor(this, R.color.transparent)
            type_left.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            type_right.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_F40C0C)
            type_right.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            type_left.requestLayout()
            type_right.requestLayout()
            ll_type_single.visibility = View.GONE
            ll_type_all.visibility = View.VISIBLE
            supportFragmentManager.beginTransaction().hide(checkSingleFragment).show(checkAllFragment).commit()
            // The waiting-product data is requested every time whole-site mode is entered.
            checkAllFragment.requestWaitCheckProductData()
        }
        setToolbarContainer(toolView, false)
    }

    private fun initFragment() {
        // replace clears the container and adds the single fragment, add puts the whole-site
        // fragment on top, and hide/show leaves single visible.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fr_container, checkSingleFragment)
                .add(R.id.fr_container, checkAllFragment)
                .hide(checkAllFragment).show(checkSingleFragment).commit()
        // Both fragments get this one Bundle holding the values at creation time. Later changes
        // reach them through setDate and setWarehouseId.
        val bundle = Bundle()
        bundle.putString("warehouseId", warehouseId)
        bundle.putString("tDate", tv_date.text.toString())
        checkSingleFragment.arguments = bundle
        checkAllFragment.arguments = bundle
    }

    @SuppressLint("SetTextI18n")
    fun count() {
        if (type == 0) {
            tv_check_count.text = String.format("已盘商品：%s", checkSingleFragment.goodsList.size)
            SpanUtil.setOrderNoDataTextColor(
                    this,
                    tv_diff_total_amount,
                    String.format("盈亏金额：¥%s", checkSingleFragment.getTotalDiffAmount()),
                    "¥",
                    R.style.tvStyleThree,
                    R.style.tvStyleSeven)
        }
    }

    /**
     * Asks for confirmation before a whole-site submit. Only the positive button calls
     * requestSave("0"); cancel just closes the dialog.
     */
    private fun showSubmitDialog() {
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("是否确定提交？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which -> checkAllFragment.requestSave("0") }
                .show()
    }

    /**
     * Uploads the image at this index of selectImage. A missing file shows a toast and returns,
     * which ends the chain, so later images are not uploaded. bindUntilDestroy ties the request to
     * this activity's lifetime.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }

        UploadService.image(file, "product")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    // A null result ends the chain without a message. The returned url fills both
                    // path and url, and filename falls back to "".
                    override fun onSucceed(t: Map<String, String>?) {
                        if (t != null) {
                            val entity = UploadImageEntity()
                            entity.path = t.get("url")
                            entity.url = t.get("url")
                            entity.localPath = UploadImageUtils.getImagePrimaryPath(selectImage, position)
                            entity.filename = t.get("filename") ?: ""
                            // The entity goes to the fragment for the mode at the moment the
                            // response arrives. Switching mode mid-chain sends the remaining
                            // images to the other fragment.
                            if (type == 0) {
                                checkSingleFragment.setUploadImage(entity)
                            } else {
                                checkAllFragment.setUploadImage(entity)
                            }
                            // Arguments are evaluated left to right, so ++position runs before
                            // getImagePath and both receive the next index. With 3 images: after
                            // index 0, 3 > 1 uploads 1; after 1, 3 > 2 uploads 2; after 2, 3 > 3
                            // is false and the chain stops.
                            if (selectImage.size > position + 1) {
                                var position: Int = position
                                uploadImageData(++position, UploadImageUtils.getImagePath(selectImage, position))
                            }
                        }
                    }

                    // A failure shows a toast and stops the chain, so any later images are not
                    // uploaded.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.show("上传失败")
                    }

                    // Supplies this activity as the Context the observer asks for.
                    override fun showProgressDialog(): Context {
                        return this@StockCheckNewActivity
                    }
                })
    }

    /**
     * Results are matched by literal request codes.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4097 &&
                resultCode == Activity.RESULT_OK && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            // Choosing the warehouse that is already set changes nothing, so the fragments are not
            // reset.
            if (warehouseId != warehouse.warehouse_id) {
                warehouseId = warehouse.warehouse_id
                tv_warehouse_name.text = warehouse.name
                checkSingleFragment.setWarehouseId(warehouseId)
                checkAllFragment.setWarehouseId(warehouseId)
            }
        } else if (requestCode == 4116 &&
                resultCode == Activity.RESULT_OK && data != null) {
            // Goods and board selections apply only in single mode; in whole-site mode they are
            // ignored.
            val list = data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
            if (type == 0) { // 单个盘点
                checkSingleFragment.setGoodList(list)
            }
        } else if (requestCode == 4356 &&
                resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            if (type == 0) { // 单个盘点
                checkSingleFragment.setBoardId(boardId, boardNumber, costPrice)
            }
        } else if (requestCode == 4144 && data != null) {
            val selectedList = data.getSerializableExtra("selectedList") as ArrayList<CheckGoods>
            if (type == 1) { // 全场盘点
                checkAllFragment.setAgentGoodList(selectedList)
            }
        } else if (requestCode == 4145 && data != null) {
            val selectedList = data.getSerializableExtra("selectedList") as ArrayList<CheckGoods>
            if (type == 1) { // 全场盘点
                checkAllFragment.setSelfBatchGoodList(selectedList)
            }
        } else if (requestCode == 4146 && data != null) {
            val selectedList = data.getSerializableExtra("selectedList")  as ArrayList<CheckGoods>
            if (type == 1) { // 全场盘点
                checkAllFragment.setBatchGoodList(selectedList)
            }
        } else if (requestCode == 4164) {
            if (resultCode == Activity.RESULT_OK) {
                if (type == 1) { // 全场盘点
                    checkAllFragment.printStr()
                }
            } else {
                ToastUtils.show(R.string.open_bt_faile)
            }
        } else if (requestCode == 188) {
            val list = PictureSelector.obtainSelectorList(data)
            if (list.isNotEmpty() && list.size > 0) {
                selectImage.clear()
                selectImage.addAll(list)
                uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
            }
        }
    }
}
