/*
 * Drives one assembly order screen that pairs a sub-item goods list with an assembly goods list,
 * and can open in new, detail, copy or modify mode. onCreate reads the intent extras to pick the
 * mode. It then either fetches the order by id through loadDetail or renders a passed order
 * through refreshUi; both paths refill the shared goods and image lists that the adapters display.
 * Goods come back from picker screens in onActivityResult and are edited in a keypad dialog. Every
 * change to the sub-item list reruns caclAssemblyProductPrice, so a lone assembly good's cost
 * follows the sub-item total. saveOrder merges the loaded order with the on-screen fields and
 * submits them, and most successful saves reopen this screen by the returned id.
 */
package cn.solsarex.android.saas.sales.ui.module.assembly

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer.transform
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AssemblyOrder
import cn.solsarex.android.saas.sales.entity.AssemblyOrderParams
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.entity.split.AssemblyWarehouseEntity
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import cn.solsarex.android.saas.sales.ext.observe
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.view.pop.SalesMenuSelectPop
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.BigDecimalUtils
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpaceInputFilter
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.split.KeyboardHelperAssmbly
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

import kotlinx.android.synthetic.main.activity_assembly_order.*

import java.io.File
import java.io.Serializable

/**
 * State-dependent locks live in two places, the tap listeners set up in onCreate and the
 * visibility rules in refreshUi, so a change to the order states must be made in both.
 */
class AssemblyOrderActivity : ToolbarActivity() {

    /**
     * Sub-item goods. They are filled from derive_products or from the 4148 picker result, and
     * sent back as derive_products. The same list object backs selectOutAdapter, so it is only
     * mutated in place (clear/addAll/removeAt) and never reassigned.
     */
    private val subGoodsList = ArrayList<SplitSelectedGoods>()
    /**
     * Assembly goods, sent as original_products. The same object backs selectIntAdapter, so it
     * follows the same in-place rule as subGoodsList.
     */
    private val assemblyGoodsList = ArrayList<SplitSelectedGoods>()

    /**
     * Both adapters are built at field initialization around the live lists, so each list change
     * needs a notifyDataSetChanged to show.
     */
    private val selectOutAdapter = SelectOutAdapter(subGoodsList)
    private val selectIntAdapter = SelectIntAdapter(assemblyGoodsList)

    /**
     * The order being shown. It is null for a blank new order and supplies the assemble_id, state
     * and is_finish used by the buttons, printing and sell-out calls.
     */
    var assemblyOrder: AssemblyOrder? = null

    /**
     * It defaults to true when the "new" extra is absent, and is read only by onCreateOptionsMenu
     * to choose between the history item and the more item.
     */
    private var isNew = true        // 是否新开单

    /**
     * Holds the most recently opened edit dialog, so onActivityResult can push board and warehouse
     * picks into it and the delete confirmation can dismiss it.
     */
    private var keyboardHelper: KeyboardHelperAssmbly? = null

    /**
     * "-1" means no template is selected. It is passed to the template list as selectedId and
     * replaced by the chosen template_id.
     */
    private var modelId =    "-1"

    private var uploadImageAdapter: UploadImageCommonAdapter? = null

    /** 上传的图片列表  */
    private var uploadImageList = ArrayList<UploadImageEntity>()

    /** 选中待上传的图片 */
    private var selectImage = ArrayList<LocalMedia>()

    /**
     * When true, the state-based tap locks and refreshUi's state rules are skipped, and saveOrder
     * submits with assemble_id "0" plus the source id in copy.
     */
    private var copy = false //是否复制

    //是否改单
    private var isModify = false

    /**
     * Set before a server print request and cleared in onFinish, so a second tap is ignored while
     * one request is pending.
     */
    private var cloudPrintFlag = false

    /**
     * Set just before a save request and cleared in both onSucceed and onFailed, so repeated save
     * taps while one request is in flight send nothing.
     */
    private var mSubmitFlag = false

    /**
     * When non-empty, the screen loads the order from the server instead of using a passed one. It
     * is also preferred over assemblyOrder's assemble_id in the detail and print calls.
     */
    private var mId: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assembly_order)
        // Limits the note to 100 characters and runs it through EmojiInputFilter.
        et_note.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())

        // The safe cast leaves assemblyOrder null when the extra is missing or has another type,
        // which leads to the blank new-order branch below.
        assemblyOrder = intent.getSerializableExtra(AssemblyOrder::class.java.simpleName) as? AssemblyOrder?
        copy = intent.getBooleanExtra("copy", false)
        isNew = intent.getBooleanExtra("new", true)
        isModify = intent.getBooleanExtra("isModify", false)
        mId = intent.getStringExtra("id")

        // 限制空格
        etv_batch_number.filters = arrayOf<InputFilter>(SpaceInputFilter())

        //初始化话日期
        tv_date.text = SpUtils.getString("sp_tdate")

        tv_add_sub_product.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                GoodsListOutActivity.start(this@AssemblyOrderActivity, subGoodsList, null)
            }

        })

        tv_add_assembly_product.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Sums the sub-items' cost_amount, and the assembly picker receives the total as
                // outAmount. For example, sub-items costing 30.5 and 19.5 give 50.0.
                var outAmount =0.0
                for (subGoods in subGoodsList){
                    outAmount += NumberUtils.toDouble(subGoods?.cost_amount)
                }
                GoodsListAssemblyActivity.start(this@AssemblyOrderActivity, assemblyGoodsList, null,outAmount)
            }

        })

        // 点击日期布局
        vg_date.setOnClickListener(DateClickListener(this))

        // 子件商品列表
        rv_sub_product.layoutManager = LinearLayoutManager(this)
        rv_sub_product.adapter = selectOutAdapter
        rv_sub_product.isNestedScrollingEnabled = false
        // 子件商品被点击
        selectOutAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Unless copying, completed ("0") and revoked ("7") orders ignore taps on
                // sub-items. In modify mode, sub-items can never be edited, which matches
                // tv_add_sub_product being hidden there.
                if (!copy) {
                    // 已完成订单，不可以修改
                    if (assemblyOrder?.state == "0") return
                    // 已撤销订单，不可以修改
                    if (assemblyOrder?.state == "7") return
                }
                if (!isModify) {
                    val selectedGoods = baseQuickAdapter.getItem(position) as SplitSelectedGoods
                    showGoodEditDialog(selectedGoods, position, true)
                }
            }
        })

        // 组装商品列表
        rv_assembly_product.layoutManager = LinearLayoutManager(this)
        rv_assembly_product.adapter = selectIntAdapter
        rv_assembly_product.isNestedScrollingEnabled = false
        // 组装商品被点击
        selectIntAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Assembly goods on completed or revoked orders stay editable only in modify or
                // copy mode. State "7" is non-null, so the null check only narrows the "0" case.
                if (!copy) {
                    // 已完成或已撤销的订单，只有改单时可以修改
                    if (assemblyOrder?.state != null && assemblyOrder?.state == "0" || assemblyOrder?.state == "7") {
                        if (!isModify) return
                    }
                }
                val selectedGoods = baseQuickAdapter.getItem(position) as SplitSelectedGoods
                showGoodEditDialog(selectedGoods, position, false)
            }
        })

        // 保存模板
        tv_save_model.setOnClickListener(SaveModelClickListener(this))

        // 保存
        tv_save.setOnClickListener(SaveClickListener(this))

        // 保存草稿
        tv_save_dart.setOnClickListener(SaveDartClickListener(this))

        // 删除订单
        tv_delete.setOnClickListener(DeleteClickListener(this))

        // 撤销订单
        tv_revoke.setOnClickListener(RevokeClickListener(this))

        // 改单
        tv_modify.setOnClickListener {
            // Relaunches this screen with the same order and isModify set, without an "id" extra.
            // The new instance therefore takes the passed-order branch into modify mode, and this
            // one finishes.
            val intent = Intent(this@AssemblyOrderActivity, AssemblyOrderActivity::class.java)
            intent.putExtra(AssemblyOrder::class.java.simpleName, assemblyOrder as? Serializable?)
            intent.putExtra("isModify", true)
            startActivity(intent)
            finish()
        }

        // 售罄
        tv_sell_out.setOnClickListener(SellOutClickListener(this))

        // Passing false, together with is_finish "1", makes the dialog ask whether to cancel the
        // sold-out state.
        tv_sell_out_cancel.setOnClickListener {
            //二次弹框
            showSellOutDialog(false)
        }

        // 选择模板
        tv_select_model.setOnClickListener {
            // Request code 1000 is handled in onActivityResult. The current modelId lets the list
            // mark the selected template.
            val intent = Intent(this@AssemblyOrderActivity, AssmblyOrderModelListActivity::class.java)
            intent.putExtra("selectedId", modelId)
            startActivityForResult(intent, 1000)
        }
//        模式判断
        if (!mId.isNullOrEmpty()) {
            setToolbarTitle("组装单详情")
            ll_state.visibility = VISIBLE
            etv_batch_number.isEnabled = false
            loadDetail()
        } else {
            if (assemblyOrder != null) {
                if (!copy) {
                    if (!isModify) {
                        setToolbarTitle("组装单详情")
                        ll_state.visibility = VISIBLE
                        etv_batch_number.isEnabled = false
                    }else{
                        setToolbarTitle("组装单改单")
                        ll_state.visibility = VISIBLE
                        view_batch_number.visibility = VISIBLE
                        etv_batch_number.isEnabled = false
                        etv_batch_number.setText(assemblyOrder?.original_batch_number)
                    }
                } else {
                    ll_state.visibility = GONE
                    setToolbarTitle("组装开单")
                    view_batch_number.visibility = VISIBLE
                    etv_batch_number.isEnabled = true
                }
                // refreshUi runs here for detail, modify and copy. For copy, the copy flag makes
                // it skip the state rules, so the prefilled copy stays editable.
                refreshUi()
            } else {
                ll_state.visibility = GONE
                setToolbarTitle("组装开单")
                view_batch_number.visibility = VISIBLE
                etv_batch_number.isEnabled = true
            }
        }

        rv_pic.layoutManager = GridLayoutManager(this, 3)
        // The adapter wraps uploadImageList itself, so later clear/add calls on that list are what
        // the grid shows.
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rv_pic.adapter = uploadImageAdapter
        // Registers the delete and image views so that setOnItemChildClickListener below receives
        // taps on them.
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_del, R.id.iv_image_item)

        uploadImageAdapter?.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            if (view.id == R.id.iv_image_item) {
                UploadImageUtils.showPermissionDialog(
                    this as RxAppCompatActivity, uploadImageList
                )
            } else if (view.id == R.id.iv_del) {
                // Removes by adapter position and then redraws the whole grid.
                uploadImageList.removeAt(position)
                if (uploadImageAdapter != null) {
                    uploadImageAdapter?.notifyDataSetChanged()
                }
            }
        }
        uploadImageAdapter?.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The preview list skips entries without a path, while position is the grid index.
                // The size guard only prevents an out-of-range preview, and the indices line up
                // only when every entry has a path.
                val temps = ArrayList<LocalMedia>()
                for (item in uploadImageList) {
                    if (!TextUtils.isEmpty(item.path)) {
                        val media = LocalMedia()
                        media.setPath(item.path)
                        temps.add(media)
                    }
                }

                if (position < temps.size) {
                    PictureSelector.create(this@AssemblyOrderActivity as AppCompatActivity)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine() as ImageEngine?)
                        .startActivityPreview(position, false, temps)
                }
            }

        })

    }

    /**
     * 显示售罄 / 取消售罄确认弹框
     */
    fun showSellOutDialog(isHasStock: Boolean, errMsg: String ?= null) {
        // The message depends on is_finish. With "0", a true isHasStock shows the caller's errMsg
        // (empty when null), and otherwise the fixed sold-out warning appears. Any other value,
        // including null, asks to cancel. Confirming sends the opposite flag: 1 when is_finish is
        // "0", and 0 otherwise.
        var msg  = ""

        if ("0" == assemblyOrder?.is_finish){
            msg = if (isHasStock){
                errMsg ?: ""
            }else{
                 "售罄之后不可再出库，请确定是否售罄！"
            }

        }else{
            msg = "请确定是否取消售罄？"
        }
        MaterialDialog.Builder(this)
            .title("提示")
            .content(msg)
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { dialog, which ->
                run {
                    updateSelloutState(if ("0"==assemblyOrder?.is_finish)1 else 0)
                }
            }
            .show()
    }

    /**
     * Posts the new is_finish for the current assemble_id, and on success reloads the detail so
     * refreshUi redraws the sell-out and modify buttons.
     */
    private fun updateSelloutState(is_finish: Int){
        OrderNewService.updateAssembleFinishState(assemblyOrder?.assemble_id,is_finish)
            .compose(transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onSucceed(data: Any?) {
                    loadDetail()
                }
            })
    }

    private fun loadDetail() {
        // Prefers mId and falls back to the passed order's id, which covers both the opened-by-id
        // case and the reload after a sell-out change.
        OrderNewService.assemblyOrderDetails(mId ?: assemblyOrder?.assemble_id)
            .compose(transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<AssemblyOrder?>() {
                override fun onSucceed(data: AssemblyOrder?) {
                    // Replaces the held order before refreshUi, because refreshUi reads everything
                    // from assemblyOrder.
                    assemblyOrder = data
                    refreshUi()
                    // The batch number row is shown only when the order carries an
                    // original_batch_number.
                    if (TextUtils.isEmpty(assemblyOrder?.original_batch_number)) {
                        view_batch_number.visibility = GONE
                    } else {
                        view_batch_number.visibility = VISIBLE
                        etv_batch_number.setText(assemblyOrder?.original_batch_number)
                    }

                }
                // Gives this activity to the observer as the context for its progress dialog.
                override fun showProgressDialog(): Context? {
                    return this@AssemblyOrderActivity
                }
            })
    }

    /**
     * Copies every display field and both goods lists from assemblyOrder. With a null order, both
     * lists end up empty and the text fields get null.
     */
    private fun refreshUi() {
        tv_create_time.text = assemblyOrder?.create_time
        tv_modify_time.text = assemblyOrder?.update_time
        tv_order_no.text = assemblyOrder?.order_no
        tv_date.text = assemblyOrder?.tdate
        et_note.setText(assemblyOrder?.note)

        subGoodsList.clear()
        assemblyOrder?.derive_products?.let {
            subGoodsList.addAll(it)
        }
        selectOutAdapter.notifyDataSetChanged()

        assemblyGoodsList.clear()
        assemblyOrder?.original_products?.let {
            assemblyGoodsList.addAll(it)
        }
        selectIntAdapter.notifyDataSetChanged()

        // The time rows and all state rules apply only outside copy mode, so a copied order keeps
        // the editable new-order controls.
        if (!copy) {
            ll_create_time.visibility = VISIBLE
            ll_modify_time.visibility = VISIBLE
            // The code labels "0" as completed, "3" as draft and "7" as revoked. Any other state
            // leaves the controls as the layout set them.
            when (assemblyOrder?.state) {
                "0" -> {
                    tv_state.text = "已完成"
                    vg_date.isEnabled = false
                    et_note.isEnabled = false
                    tv_save_model.visibility = GONE
                    tv_save_dart.visibility = GONE

                    if (!isModify) {
                        // Once an order is sold out (is_finish "1"), the revoke button is hidden.
                        tv_revoke.visibility = if ("1" == assemblyOrder?.is_finish) GONE else VISIBLE
                        tv_delete.visibility = GONE
                        //不是改单的入口 不显示保存 没啥也需要修改的了
                        tv_save.visibility = GONE
                    } else {
                        //改单
                        tv_save.visibility = VISIBLE
                        tv_save.text = "保存"
                    }
                    tv_select_model.visibility = GONE
                    iv_date_arrow.visibility = GONE
                    tv_add_sub_product.visibility = GONE
                    // In modify mode only assembly goods can be added, which pairs with the tap
                    // rule that allows editing assembly goods only.
                    tv_add_assembly_product.visibility = if (isModify) VISIBLE else GONE
                    tv_state.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_sales_status, 0, 0, 0)

                    if (!isModify) {
                        // Sell-out controls appear only when the order has both a batch number and
                        // an is_finish value. A value of "1" shows the cancel button and sold-out
                        // icon and hides modify; any other value shows the sell-out and modify
                        // buttons.
                        if (!assemblyOrder?.original_batch_number.isNullOrEmpty() && !assemblyOrder?.is_finish.isNullOrEmpty()) {
                            // 原始批次被售罄的不能再修改
                            if ("1" == assemblyOrder?.is_finish) {
                                tv_sell_out_cancel.visibility = View.VISIBLE
                                tv_sell_out.visibility = View.GONE
                                iv_sell_out.visibility = View.VISIBLE
                                tv_modify.visibility = GONE
                            } else {
                                tv_sell_out_cancel.visibility = View.GONE
                                tv_sell_out.visibility = View.VISIBLE
                                iv_sell_out.visibility = View.GONE
                                tv_modify.visibility = VISIBLE
                            }
                        }
                    }

                }
                "3" -> {
                    tv_state.text = "草稿"
                    tv_save_dart.visibility = VISIBLE

                    tv_delete.visibility = VISIBLE

                    tv_state.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_draft_status, 0, 0, 0)
                }
                "7" -> {
                    tv_state.text = "已撤销"
                    // A revoked order hides the whole bottom action bar, so no save, delete or
                    // modify is reachable.
                    ll_bottom.visibility = GONE
                    vg_date.isEnabled = false
                    et_note.isEnabled = false
                    tv_select_model.visibility = GONE
                    iv_date_arrow.visibility = GONE
                    tv_add_sub_product.visibility = GONE
                    tv_add_assembly_product.visibility = GONE

                    tv_state.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_revoke_status, 0, 0, 0)

                }
            }
        }

        // The image list is rebuilt on every refresh. The section is shown when the order has
        // images, is a draft, or is a copy. Only drafts and copies make the grid editable.
        uploadImageList.clear()

        if (!assemblyOrder?.images.isNullOrEmpty() || assemblyOrder?.state == "3" || copy) {
            rv_pic.visibility = VISIBLE
            if (assemblyOrder != null) {
                for (image in assemblyOrder?.images.orEmpty()) {
                    // Server images get path set to url, because the preview built on tap reads
                    // only path.
                    image.path = image.url
                    image.localPath = ""
                    uploadImageList.add(image)
                }
            }
            uploadImageAdapter?.isEdit = assemblyOrder?.state == "3" || copy
            if (uploadImageAdapter != null) {
                uploadImageAdapter?.notifyDataSetChanged()
            }
            tv_pic_tips.visibility = VISIBLE
        } else {
            rv_pic.visibility = GONE
            tv_pic_tips.visibility = GONE
        }
    }


    /**
     * type becomes the submitted state and modelName the template_name. The order of steps is:
     * reject an empty sub-item list, start from the loaded order, override with on-screen values,
     * then apply the in-flight guard and send. A type of "13" is treated as a template save.
     */
    fun saveOrder( type: String?,modelName: String ? = null) {
        try {
            if (subGoodsList.isNullOrEmpty()) {
                ToastUtils.show("请选择子件商品")
                return
            }

            val assemblyOrderParams = AssemblyOrderParams()
            assemblyOrder?.let {
                // When an order is loaded, its fields form the base of the params, and the
                // assignments below then override them.
                BeanUtils.copyProperties(assemblyOrder, assemblyOrderParams)
            }
            // 不提交创建时间
            assemblyOrderParams.create_time = null
            assemblyOrderParams.template_name = modelName
            assemblyOrderParams.state = type
            assemblyOrderParams.note = et_note.text.toString()
            assemblyOrderParams.tdate = tv_date.text.toString()
            assemblyOrderParams.original_batch_number = etv_batch_number.text.toString()
            // Both lists are passed by reference, not copied.
            assemblyOrderParams.derive_products = subGoodsList
            assemblyOrderParams.original_products = assemblyGoodsList

            if (copy) {
                // A copy is sent as a new record with assemble_id "0", and the source order's id
                // goes in copy.
                assemblyOrderParams.assemble_id = "0" // 复制需要设置ID 为0
                assemblyOrderParams.copy = assemblyOrder?.assemble_id
            }

            if (!uploadImageList.isNullOrEmpty()) {
                // Only url and filename are sent for each image; path and localPath stay on the
                // screen.
                val temps = ArrayList<UploadImageParams>()
                for (imageEntity in uploadImageList) {
                    val imageParams = UploadImageParams()
                    imageParams.url = imageEntity.url
                    imageParams.filename = imageEntity.filename
                    temps.add(imageParams)
                }
                assemblyOrderParams.images = temps
            }

            // The guard comes after the params are built, so a blocked second tap only skips the
            // network call.
            if (mSubmitFlag) return
            mSubmitFlag = true

            if (isModify) {
                // Modify mode uses its own endpoint. On success, the screen is reopened in detail
                // mode by the returned id, with new set to false so the menu shows the more item.
                OrderNewService.modifyAssemblyOrder(assemblyOrderParams)
                    .compose(transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<AssemblyOrder?>() {
                        override fun onSucceed(data: AssemblyOrder?) {
                            mSubmitFlag = false
                            //改单成功取详情
                            val intent = Intent(this@AssemblyOrderActivity, AssemblyOrderActivity::class.java)
                            intent.putExtra("id", data?.assemble_id)
                            intent.putExtra("new", false)
                            startActivity(intent)
                            finish()
                        }

                        override fun onFailed(e: Throwable?, errMsg: String?) {
                            mSubmitFlag = false
                        }
                    })
            } else {
                OrderNewService.assemblyOrder(assemblyOrderParams)
                    .compose(transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<AssemblyOrder?>() {
                        override fun onSucceed(data: AssemblyOrder?) {
                            mSubmitFlag = false
                            // A template save stays on this screen with a toast. Every other
                            // create reopens the screen on the saved order.
                            if (type == "13") {
                                ToastUtils.show("保存模板成功!")
                            } else {
                                val intent = Intent(
                                    this@AssemblyOrderActivity,
                                    AssemblyOrderActivity::class.java
                                )
                                intent.putExtra("id", data?.assemble_id)
                                intent.putExtra("new", false)
                                startActivity(intent)
                                finish()
                            }
                        }

                        override fun onFailed(e: Throwable?, errMsg: String?) {
                            mSubmitFlag = false
                        }
                    })
            }
        } finally {
        }
    }

    /**
     * Uploads selectImage[position] and appends the result to uploadImageList, then starts the
     * next index only from onSucceed, so uploads run one at a time in selection order. For three
     * images, 0 is followed by 1 and then 2, and after 2 the check 3 > 3 stops. A missing file or
     * a failed upload ends the chain there.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }

        UploadService.image(file, "product")
            .compose(transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>>() {
                override fun onSucceed(map: Map<String, String>?) {
                    if (map != null) {
                        val entity = UploadImageEntity()
                        entity.path = map["url"]
                        entity.url = map["url"]
                        entity.localPath = UploadImageUtils.getImagePrimaryPath(selectImage, position)
                        // A missing filename becomes an empty string. saveOrder later submits the
                        // filename alongside the url.
                        entity.filename = map["filename"] ?: ""
                        uploadImageList.add(entity)

                        if (uploadImageAdapter != null) {
                            uploadImageAdapter?.notifyDataSetChanged()
                        }

                        if (selectImage.size > position + 1) {
                            uploadImageData(position + 1, UploadImageUtils.getImagePath(selectImage, position + 1))
                        }
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    ToastUtils.show("上传失败")
                }
            })
    }



    /**
     * Recomputes the sub-item cost total each time and passes it to the dialog as the limit. The
     * mode argument is 2 for sub-items and 1 for assembly goods. A new helper replaces any earlier
     * keyboardHelper.
     */
    private fun showGoodEditDialog(goodsItem: SplitSelectedGoods, position: Int, isSub: Boolean) {
        // 子件商品的总成本作为限价
        var outAmount =0.0
        for (subGoods in subGoodsList){
            outAmount += NumberUtils.toDouble(subGoods?.cost_amount)
        }
        keyboardHelper = KeyboardHelperAssmbly()
        keyboardHelper?.createDialog(activity as AppCompatActivity, goodsItem, goodsItem.warehouse_id, true, if (isSub)2 else 1,outAmount)
            ?.onClickListener = object : KeyboardHelperAssmbly.OnClickListener {
                override fun onConfirm(selectedGoods: SplitSelectedGoods) {
                    if (isSub) {
                        // Replaces the item at the same index so list order is kept. Sub-item
                        // edits then reprice the lone assembly good.
                        subGoodsList.removeAt(position)
                        subGoodsList.add(position, selectedGoods)
                        selectOutAdapter.notifyDataSetChanged()
                        caclAssemblyProductPrice()
                    }else{
                        assemblyGoodsList.removeAt(position)
                        assemblyGoodsList.add(position, selectedGoods)
                        selectIntAdapter.notifyDataSetChanged()
                    }
                }

                override fun onRemove() {
                    // Removal goes through a confirmation dialog, which dismisses the edit dialog
                    // on confirm.
                    showDeleteGoodDialog(position,isSub)
                }
            }
        keyboardHelper?.show()
    }

    private fun showDeleteGoodDialog(position: Int,isSub: Boolean) {
        MaterialDialog.Builder(this)
            .title("提示")
            .content("确定删除该商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { dialog1, which ->
                run {
                    if (isSub) {
                        // The adapter's remove acts on the shared list. Removing a sub-item also
                        // reprices the assembly good.
                        selectOutAdapter.remove(position)
                        caclAssemblyProductPrice()
                    } else {
                        selectIntAdapter.remove(position)
                    }
                    keyboardHelper?.dismiss()
                }
            }
            .show()
    }

    /**
     * Modify mode adds no item. A saved order gets item id 1 (more), and a new order gets item id
     * 2 (history list). These ids are what onOptionsItemSelected matches.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // 改单入口 不需要显示菜单
        if (isModify) return super.onCreateOptionsMenu(menu)
        val item: MenuItem
        if (!isNew) {
            item = menu.add(0, 1, 0, "更多")
            item.setIcon(R.mipmap.ic_more_menu)
        } else {
            item = menu.add(0, 2, 0, "历史列表")
            item.setIcon(R.drawable.ic_history_list_black_24dp)
        }
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == 2) {
            startActivity(Intent(this, AssemblyOrderListActivity::class.java))
        } else if (item.itemId == 1) {
            showOperatorPop()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The pop-up's states are 0 for a fresh blank order, 1 for a copy of this order, and 2 for
     * printing. The flag given to setAssemblyOrder is true only for a completed order outside copy
     * mode.
     */
    private fun showOperatorPop() {
        val menuSelectPop = SalesMenuSelectPop(this)
        menuSelectPop.setSplitOrder(true)
        menuSelectPop.setOnClickListener(object : SalesMenuSelectPop.OnClickListener {
            override fun OnClick(state: Int) {
                when (state) {
                    0 -> {
                        val intent = Intent(this@AssemblyOrderActivity, AssemblyOrderActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                    1 -> {
                        val intent = Intent(this@AssemblyOrderActivity, AssemblyOrderActivity::class.java)
                        intent.putExtra(AssemblyOrder::class.java.simpleName, assemblyOrder as? Serializable?)
                        intent.putExtra("copy", true)
                        startActivity(intent)
                        finish()
                    }
                    2 -> judgementConnection()
                }
            }
        })
        menuSelectPop.show(toolbar, this)
        menuSelectPop.setAssemblyOrder(true,assemblyOrder?.state =="0" &&copy != true)
    }


    /**
     * Goods picker results replace each list wholesale. Sub-item changes also reprice. Board and
     * warehouse results are forwarded to the open edit dialog, and image picks start the upload
     * chain.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 子件添加商品 返回
        if (requestCode == 4148 && data != null){
            val list = data.getSerializableExtra("list") as ArrayList<SplitSelectedGoods>?
            subGoodsList.clear()
            subGoodsList.addAll(list!!)
            selectOutAdapter.notifyDataSetChanged()
            caclAssemblyProductPrice()
        }
        // 组装添加商品 返回
        else if (requestCode == 4147 && data != null){
            val list = data.getSerializableExtra("list") as ArrayList<SplitSelectedGoods>?
            assemblyGoodsList.clear()
            assemblyGoodsList.addAll(list!!)
            selectIntAdapter.notifyDataSetChanged()

        }
        // 模板返回
        else if (requestCode == 1000) {
            // 选择模板
            val assmblyOrderModel = data?.getSerializableExtra(AssmblyOrderModel::class.java.simpleName) as? AssmblyOrderModel
            // A null or "-1" template id loads nothing. Otherwise, the template's assemble_id is
            // fetched and its fields, goods and images are copied onto the screen. assemblyOrder
            // is left unchanged, so a later save still uses the loaded order as its base.
            assmblyOrderModel?.let {  model ->
                modelId = model.template_id ?: "-1"
                if (modelId != "-1") {
                    // 根据模板id 查询模板详情
                    OrderNewService.assemblyOrderDetails(model.assemble_id).observe(this) { data ->
                        tv_date.text = data?.tdate
                        et_note.setText(data?.note)
                        etv_batch_number.setText(data?.original_batch_number)

                        subGoodsList.clear()
                        data?.derive_products?.let {
                            subGoodsList.addAll(it)
                        }
                        selectOutAdapter.notifyDataSetChanged()

                        assemblyGoodsList.clear()
                        data?.original_products?.let {
                            assemblyGoodsList.addAll(it)
                        }
                        selectIntAdapter.notifyDataSetChanged()

                        uploadImageList.clear()
                        data?.images?.let {
                            for (image in it) {
                                image.path = image.url
                                image.localPath = ""
                                uploadImageList.add(image)
                            }
                        }
                        uploadImageAdapter?.notifyDataSetChanged()

                        // 重新计算价格
                        caclAssemblyProductPrice()
                    }
                }
            }

        }
        // 底板返回
        else if (requestCode == 4356 && data != null){
            // Passes the picked board's id, number and cost price to the dialog that is currently
            // open.
            val id = data.getStringExtra("BoardId")
            val name = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            keyboardHelper?.setBoardId(id, name, costPrice)
        }
        // 仓库返回
        else if (requestCode == 4144 && data != null){
            val warehouse = data.getSerializableExtra("intent_warehouse") as AssemblyWarehouseEntity
            keyboardHelper?.setWarehouse(warehouse.warehouse_id,warehouse.name)
        }
        // 上传图片返回
        else if (requestCode == 188) {
            // A new selection replaces the pending selectImage list and restarts the upload chain
            // at index 0. Images that were already uploaded stay in uploadImageList, because the
            // chain only appends.
            val selectList: ArrayList<LocalMedia> = PictureSelector.obtainSelectorList(data)
            if (!selectList.isNullOrEmpty() && selectList.size > 0) {
                selectImage.clear()
                selectImage.addAll(selectList)
                uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
            }
        }
    }

    /**
     * 计算组装商品金额
     */
    private fun caclAssemblyProductPrice() {
        if (assemblyGoodsList.size == 1){
            // 组装只有一个组合商品的时候，商品信息由子件商品信息计算得来
            val assemblyGood = assemblyGoodsList[0]
            var outAmount = "0"
            for (subGoods in subGoodsList){
                outAmount = BigDecimalUtils.add(outAmount,subGoods?.cost_amount).toString()
            }
            assemblyGood.cost_price = if (TransformUtil.isFixed(assemblyGood.ifFixed) || TransformUtil.isFixedMultiUnit(assemblyGood.ifFixed)) BigDecimalUtils.divRounding(outAmount,assemblyGood.packageValue,4).toString() else BigDecimalUtils.divRounding(outAmount,assemblyGood.weight,4).toString()
            assemblyGood.cost_amount = outAmount
        }
        selectIntAdapter.notifyDataSetChanged()
    }

    /**
     * 打印
     */
    private fun judgementConnection() {
        val actPrint = SpUtils.getString("sp_printer_type")
        if ("E" == actPrint) {
            assembleXpPrint()
        }else if ("H" == actPrint) {
            assembleKMPrint()
        }else{
            val adapter = BluetoothUtil.getBTAdapter()
            val holderDevice = BluetoothUtil.getDevice(adapter)

            if (PrintManyUtil.checkBluetoothEnable(this, adapter, holderDevice)) {
                when (actPrint) {
                    "C" ->
                        assemblyOrder?.let { PrintManyUtil.printAssemblyOrder(activity, it, actPrint) }
                    "B" ->
                        assemblyOrder?.let { PrintManyUtil.printAssemblyOrderRD(activity, it) }
                    else -> ToastUtils.show("不支持的打印机类型")
                }
            }
        }

    }

    /**
     * 小票打印机
     */
    private fun assembleXpPrint() {
        // Sends a server print request for mId or the order's assemble_id. The flag is cleared in
        // onFinish, and a successful print shows nothing.
        if (cloudPrintFlag) return
        cloudPrintFlag = true
        val billXpPrint = PrintService.assembleMergeXpPrint(mId ?: assemblyOrder?.assemble_id)
        billXpPrint.compose(transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onFinish() {
                        cloudPrintFlag = false
                    }

                    override fun onSucceed(data: Any?) {

                    }
                })
    }

    /**
     * KM打印机
     */
    private fun assembleKMPrint() {
        // Follows the same guard and id rule as assembleXpPrint, but calls the KM print endpoint.
        if (cloudPrintFlag) return
        cloudPrintFlag = true
        val billXpPrint = PrintService.assembleMergeKMPrint(mId ?: assemblyOrder?.assemble_id)
        billXpPrint.compose(transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onFinish() {
                        cloudPrintFlag = false
                    }

                    override fun onSucceed(data: Any?) {

                    }
                })
    }

}
