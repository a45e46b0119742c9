/*
 * Builds and submits a give (赠送) order: the user picks a customer, a warehouse, goods, a date, an
 * applicant, a note and images, then saves it either as a draft or as a final order. goodsList is
 * the single list behind goodsAdapter, so every change to it is made in place and followed by a
 * notify call and initGoodsView to refresh the count and total. Editing a goods row first loads
 * its stock from StockService, then opens a KeyboardHelper_Loss dialog whose confirm or remove
 * writes back into goodsList. Selected images are uploaded one at a time into uploadImageList.
 * buildGiveOrder later reads that list, together with goodsList, orderState and the form fields,
 * when requestGive submits.
 */
package cn.solsarex.android.saas.sales.ui.module.give

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.DataAuthEntity
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GiveOrder
import cn.solsarex.android.saas.sales.entity.GiveOrderGoodsParams
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.common.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.loss.goods.GoodsListActivity
import cn.solsarex.android.saas.sales.ui.widget.OrderGoodsGiveAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.loss.KeyboardHelper_Loss

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import java.io.File

import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import kotlinx.android.synthetic.main.activity_give_order.*

 open class GiveOrderActivity : ProgressActivity() {


     override fun getContentResId(): Int {
        return R.layout.activity_give_order
    }

    // Kept as a field so the board result in onActivityResult can reach the open edit dialog and
    // the delete confirmation can dismiss it; each row edit replaces it with a new helper.
    private var keyboardHelper: KeyboardHelper_Loss? = null
    // Starts as an empty Customer, so customer.name and customer.custom_id can be read before any
    // customer is chosen.
    var customer: Customer = Customer()
    // Filled from the global warehouse in onInit and replaced only when a different warehouse
    // comes back from the picker.
    var warehouse: Warehouse? = null
    var goodsList = ArrayList<GoodsItem>()
    // The adapter is built on this same list instance, so goodsList must only be changed in place
    // (clear, addAll, removeAt); assigning a new list would leave the adapter showing the old one.
    val goodsAdapter = OrderGoodsGiveAdapter(goodsList)
    /*
     * 订单状态
     *
     */
    var orderState: String = Constant.Give.ORDER_STATE_DEFAULT

     // Built in onInit on top of uploadImageList, so any change to that list is shown after
     // notifyDataSetChanged.
     var uploadImageAdapter: UploadImageCommonAdapter? = null
     //已上传的图片集合
     var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()
     //选择的图片集合
     var selectImage: ArrayList<LocalMedia> = ArrayList()

     // Set at the start of requestGive; it is cleared again when checkData fails or the save
     // request reports a failure, and otherwise stays set while the activity finishes.
     private var mSubmitFlag = false//防止重复提交

     // Recomputed on every read by summing totalCostAmount over goodsList; an empty list gives
     // 0.0, and items of 10.5 and 4.5 give 15.0.
     private val goodsTotalPrice: Double get() {
        var totalPrice = 0.0
        for (item in goodsList) {
            totalPrice += item.totalCostAmount
        }
        return totalPrice
    }

    /*
    申请人id
     */
    var applicantId:String?=null

    override fun onInit(savedInstanceState: android.os.Bundle?) {
        setToolbarTitle("赠送单")

        // Limits the note to 100 characters and runs EmojiInputFilter on the input.
        et_note.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        //客户
        tv_customer_value.text = customer.name
        vg_customer.setOnClickListener {
            val intent = Intent(this, CustomerListActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE_CUSTOMER)
        }
        //默认选取全局仓库
        warehouse = Warehouse()
        // The id and name are copied into a new Warehouse rather than keeping the global object;
        // with no global warehouse the id stays null, and adding goods then only shows the 请选择仓库
        // toast.
        warehouse?.warehouse_id = SpEntityUtil.globalWarehouse?.warehouse_id//仓库id
        warehouse?.name = SpEntityUtil.globalWarehouse?.name//仓库名
        //仓库
        tv_warehouse_value.text = warehouse?.name

        vg_warehouse.setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this)
        }

        //添加商品
        tv_product_add.setOnClickListener {
            //选择商品
            if (warehouse?.warehouse_id.isNullOrEmpty()) {
                ToastUtils.show("请选择仓库")
            } else {
                // Passes the current goods list and the cost-price permission flag to the goods
                // picker; its result comes back through the selectedList branch of
                // onActivityResult.
                GoodsListActivity.start(activity, warehouse?.warehouse_id, goodsList,
                        goodsAdapter.isShowCostPriceAuth)

            }
        }


        //扫描
        btn_scan.setOnClickListener {
            // Falls back to an empty id when no warehouse is set, because ScanActivity.start takes
            // a non-null id here.
            ScanActivity.start(this, warehouse?.warehouse_id ?: "", goodsList)
        }


        //商品列表
        //编辑商品
        goodsAdapter.setOnItemClickListener { _, _, position ->
            requestUpdateStock(position)
        }
        //列表
        rv_goods.adapter = goodsAdapter
        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.isNestedScrollingEnabled = false


        //单据日期
        tv_date.text = SpUtils.getString("sp_tdate")
        // The picker is seeded with the date already shown, and the chosen date is written back to
        // the same view, which buildGiveOrder reads as tdate.
        vg_date.setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }

        //申请人
        applicantId=SpUtils.getString("sp_user_id")
        // The applicant defaults to the stored current user; choosing an employee in
        // onActivityResult overrides both the id and the shown name.
        tv_applicant.text=SpUtils.getString("sp_user_name")
        vg_applicant.setOnClickListener {
            // Opens the employee list with the stored shop id; the chosen employee returns under
            // REQUEST_CODE_SELECT_EMPLOYEE.
            EmployeeListActivity.start(this@GiveOrderActivity,SpUtils.getString("sp_shop_id"))
        }

        btn_draft.setOnClickListener {
            // orderState must be set before requestGive, because buildGiveOrder copies it into the
            // request; the draft and give buttons differ only in this value.
            orderState = Constant.Give.ORDER_STATE_DRAFT
            requestGive()
        }

        btn_give.setOnClickListener {
            orderState = Constant.Give.ORDER_STATE_DEFAULT
            requestGive()
        }


        //展示图片列表
        rv_pic.layoutManager = GridLayoutManager(this, 3)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rv_pic.adapter = uploadImageAdapter
        // Only these two child views raise child clicks: the camera cell opens the permission
        // dialog, and the delete icon removes that entry.
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_delete, R.id.vg_camera)
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            //上传图片
            if (view.id == R.id.vg_camera) {
                UploadImageUtils.showPermissionDialog(this, uploadImageList)
            } else if (view.id == R.id.iv_delete) {
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        // Preview is built only from entries with a non-empty path; the tapped position indexes
        // this filtered list and is ignored when it is past its end, e.g. position 2 with two
        // previewable images.
        uploadImageAdapter?.setOnItemClickListener { _, _, position ->
            val list = ArrayList<LocalMedia>()
            for (item in uploadImageList) {
                if (!TextUtils.isEmpty(item.path)) {
                    item.path?.let {
                        val localMedia = LocalMedia()
                        localMedia.path = item.path
                        list.add(localMedia)
                    }
                }
            }
            if (position < list.size){
                PictureSelector.create(this@GiveOrderActivity)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, list)
            }
        }

    }

     /*
    获取权限
     */
     override fun onLoad() {
        // The only load step is fetching the give permission, which decides whether cost prices
        // are shown.
        getGiveAuth()
    }

    //获取赠送权限
    private fun getGiveAuth() {
        SalesOrderService.getGiveAuth()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<DataAuthEntity?>() {
                    override fun onSucceed(t: DataAuthEntity?) {
                        // Cost prices are shown only when cost_price is exactly "1"; any other
                        // value or a null response hides them.
                        goodsAdapter.isShowCostPriceAuth = t?.cost_price == "1"
                    }
                })
    }

    //请求库存商品信息
    private fun requestUpdateStock(position: Int) {

        val item = goodsList[position]
        // Looks up current stock for the row by warehouse, sell id, batch, container, product and
        // board, so the edit dialog can cap quantities.
        StockService.updateStock(warehouse?.warehouse_id, item.agent_sell_id, item.batch_number, item.container_no, item.product_id, item.board_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Stock?>?>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: List<Stock?>?) {
                        if (t != null) {
                            // Only the first stock entry is used. It sets the package and weight
                            // limits before the edit dialog opens; an empty result keeps the old ones.
                            t.firstOrNull()?.let { stock ->
                                item.maxPackageValue = NumberUtils.toDouble(stock.packageValue)//库存件数
                                item.maxWeight = NumberUtils.toDouble(stock.weight)//库存重量
                            }
                            // The edit dialog opens only after a non-null stock response; a failed
                            // or null response leaves the row unedited.
                            showGoodEditDialog(item, position)
                        }
                    }
                })
    }

    //编辑商品Dialog
    private fun showGoodEditDialog(goodsItem: GoodsItem, position: Int) {
        keyboardHelper = KeyboardHelper_Loss()
        keyboardHelper?.let {
            it.createDialog(this@GiveOrderActivity, goodsItem, warehouse?.warehouse_id,true,goodsAdapter.isShowCostPriceAuth)
            // The dialog is shown before the listener is set; the listener only receives the later
            // button callbacks.
            it!!.show()
            //监听
            it.setOnClickListener(object : KeyboardHelper_Loss.OnClickListener{
                override fun onRemove() {
                    //删除
                    showDeleteGoodDialog(position)
                }

                override fun onConfirm(goodsItem: GoodsItem?) {
                    //确定
                    if(goodsItem!=null){
                        // The edited item replaces the old one at the same index, so row order and
                        // the position passed to later callbacks stay valid.
                        goodsList.removeAt(position)
                        goodsList.add(position,goodsItem)
                        goodsAdapter.notifyDataSetChanged()
                        // Recomputes visibility, count and total, because the edited item may
                        // change totalCostAmount.
                        initGoodsView()
                    }
                }
            })
        }
    }
    //删除商品Dialog
    fun showDeleteGoodDialog(position: Int) {
        // On confirm, the edit dialog is dismissed first, then the row at the captured position is
        // removed and the summary is refreshed.
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除该商品")
                .positiveText("确定")
                .onPositive { _: MaterialDialog?, _: DialogAction? ->
                    keyboardHelper?.dismiss()
                    //确定删除
                    goodsList.removeAt(position)
                    goodsAdapter.notifyDataSetChanged()
                    initGoodsView()
                }
                .negativeText("取消")
                .show()
    }

    //更新商品页面
    fun initGoodsView() {
        // The goods list is hidden when empty, so the section collapses after the last row is
        // removed or after a warehouse switch.
        if (goodsList.isEmpty()) {
            rv_goods.visibility = View.GONE
        } else {
            rv_goods.visibility = View.VISIBLE
        }
        //赠送商品数量
        tv_give_count.text = String.format("赠送商品：%s", goodsList.size)
        //合计金额
        SpanUtil.setOrderNoDataTextColor(
                this, tv_total_amount, String.format("合计金额：¥%s", NumberUtils.toStringDecimal(goodsTotalPrice)),
                "¥", R.style.tvStyleThree, R.style.tvStyleSeven)
    }

  /*
 1.赠送
  */
  private fun requestGive(){
      // A second tap while a save is in flight returns here, so at most one save request runs at a
      // time.
      if (mSubmitFlag){
          return
      }
      mSubmitFlag = true

      // checkData only rejects an empty goods list; the flag is cleared so the user can retry
      // after adding goods.
      if (!checkData()) {
          mSubmitFlag = false
          return
      }

      SalesOrderService.saveGiveOrder(buildGiveOrder())
              .compose(ResponseTransformer.transform())
              .compose(bindUntilDestroy())
              .subscribe(object :HttpObserver<SalesOrder?>(){

                  override fun showProgressDialog(): Context? {
                      return activity
                  }

                  // Clearing the flag on failure lets the user submit again after the error is
                  // shown by the base observer.
                  override fun onFailed(e: Throwable?, errMsg: String?) {
                      super.onFailed(e, errMsg)
                      mSubmitFlag = false
                  }

                  override fun onSucceed(t: SalesOrder?) {
                      if (t != null) {
                          // The screen opened next depends on the state the server returned, not
                          // on the local orderState; a draft opens the draft screen, any other
                          // state opens the detail screen.
                          if (t.state == Constant.Give.ORDER_STATE_DRAFT){
                              //草稿
                              GiveOrderDraftActivity.start(activity,t.sell_give_id?:"")
                          }else{
                              //赠送
                              GiveOrderDetailActivity.start(activity,t.sell_give_id?:"")
                          }

                          // Finishes only for a non-null order, so the form stays open if the
                          // response body is null.
                          finish()
                      }
                  }
              })
  }
  /*
  2.赠送订单数据
   */
  open fun buildGiveOrder():GiveOrder{
      // Assembles the request purely from current in-memory state and views, so it can be
      // overridden while still reflecting all edits up to the moment of submit.
      val params = GiveOrder()
      //仓库
      params.warehouse_id = warehouse?.warehouse_id
      //客户
      params.custom_id = customer.custom_id
      //订单状态
      params.state = orderState
      //申请日期
      params.tdate = tv_date.text.toString()
      //物品
      val goodsList: ArrayList<GiveOrderGoodsParams> = ArrayList()
      for (item in this.goodsList) {
          val goods = GiveOrderGoodsParams()
          goods.packageValue = item.packageValue
          goods.weight = item.weight
          goods.product_id = item.product_id
          goods.batch_number = item.batch_number
          goods.agent_sell_id = item.agent_sell_id
          goods.unit_id = item.unit_id
          // board_id is sent only when the board setting is on; otherwise it is left unset in the
          // request.
          if (SystemSettingsUtils.isOpenBoard()){
              goods.board_id = item.board_id
          }
          goods.market_value = item.market_value
          goodsList.add(goods)
      }
      params.products = goodsList

      //申请人
      params.applicant_id = applicantId


      //编辑备注
      params.note = et_note.text.toString()
      //添加图片
      if (uploadImageList.isNotEmpty()) {
          val images: ArrayList<UploadImageParams> = ArrayList()
          for (item in uploadImageList) {
              // Only uploaded entries with a non-empty filename are sent; with an empty
              // uploadImageList, params.images is never set.
              if (!TextUtils.isEmpty(item.filename)) {
                  val uploadImageParams = UploadImageParams()
                  uploadImageParams.filename = item.filename
                  uploadImageParams.url = item.url
                  images.add(uploadImageParams)
              }
          }
          params.images = images
      }
      return params
  }


    // Uploads selectImage one entry at a time: each success appends the server result and then
    // starts the next index, so the images are sent in order and never in parallel.
    fun uploadImageData(position: Int, imagePath: String) {
        val filePath = File(imagePath)
        // A missing file shows a toast and returns, so the images after it in selectImage are not
        // uploaded either.
        if (!filePath.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(filePath, "product")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onSucceed(t: Map<String, String>?) {
                        if (t != null) {
                            val entity = UploadImageEntity()
                            // Both path and url take the server's "url" value; path drives the
                            // preview, while url and filename go into the order request.
                            entity.path = t["url"]
                            entity.url = t["url"]
                            entity.localPath = (UploadImageUtils.getImagePrimaryPath(selectImage, position))
                            entity.filename = t["filename"] ?: ""
                            uploadImageList.add(entity)
                            uploadImageAdapter?.notifyDataSetChanged()
                            // With three selected images, indices 0, 1 and 2 upload in turn; after
                            // index 2, the check 3 > 3 fails and the chain stops.
                            if (selectImage.size > position + 1) {
                                uploadImageData(position + 1, UploadImageUtils.getImagePath(selectImage, position + 1))
                            }
                        }
                    }

                    // A failure only shows a toast and does not continue to the next index, so the
                    // later images in that selection are not uploaded.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.show("上传失败")
                    }
                })
    }

    // Asks for confirmation only when goods were added, since finishing discards the unsaved list;
    // with no goods it finishes at once.
    private fun onBack() {
        //有商品做出提示
        if (goodsList.isNotEmpty()) {
            //创建Dialog
            MaterialDialog.Builder(this)
                    .title("温馨提示")
                    .content("已添加了商品，返回后商品信息不保留。是否继续？")
                    .negativeText("取消")
                    .positiveText("确定")
                    .onPositive { _: MaterialDialog?, _: DialogAction? -> finish() }
                    .build()
                    .show()
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        onBack()
    }

    // Goods are the only required input; customer, date and applicant are not checked here.
    private fun checkData(): Boolean {
        if (goodsList.isEmpty()){
            ToastUtils.show("请添加商品")
            return false
        }

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The customer and warehouse branches check only that data is non-null, not the result
        // code.
        if (requestCode == REQUEST_CODE_CUSTOMER && data != null) {
            //客户选择
            customer = data.getSerializableExtra("intent_customer") as Customer
            tv_customer_value.text = customer.name
        } else if (requestCode == REQUEST_CODE_WAREHOUSE && data != null) {
            //切换仓库
            val selectedWarehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            val oldId = this.warehouse?.warehouse_id
            val newId = selectedWarehouse.warehouse_id
            // Switching to a different warehouse clears the goods, because their stock belongs to
            // the old warehouse; picking the same id keeps them, and the label is refreshed either
            // way.
            if (newId != oldId) {
                this.warehouse = selectedWarehouse
                goodsList.clear()
                goodsAdapter.notifyDataSetChanged()
                initGoodsView()
            }
            tv_warehouse_value.text = this.warehouse?.name
        }  //商品列表添加
        else if ((requestCode == 4116 || requestCode == 4105) && data != null) {
            // The picker or scan result replaces the whole goods list rather than appending to it,
            // so earlier rows come back only if the returned list includes them.
            val selectedList = data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
            goodsList.clear()
            goodsList.addAll(selectedList!!)
            goodsAdapter.notifyDataSetChanged()
            initGoodsView()
        }  //请求板件
        else if (requestCode == REQUEST_CODE_SELECT_BOARD && resultCode == Activity.RESULT_OK && data != null) {
            // Forwards the chosen board, its number and cost price to the edit dialog that is
            // still open.
            keyboardHelper?.setBoardId(data.getStringExtra("BoardId"), data.getStringExtra("BoardNumber"), data.getStringExtra("CostPrice"))

        }  //选择申请人
        else if (requestCode == REQUEST_CODE_SELECT_EMPLOYEE && resultCode == Activity.RESULT_OK && data != null) {
            val employee = data.getSerializableExtra("employee") as Employee


            applicantId = employee.user_id
            tv_applicant.text = employee.name
        } else if (requestCode == 188) {
            // Each new image selection replaces selectImage and restarts the upload chain at index
            // 0; uploadImageList keeps the earlier uploads.
            val selectList = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            if (selectList.isNotEmpty() && selectList.size > 0) {
                selectImage.clear()
                selectImage.addAll(selectList)
                uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
            }
        }
    }

     /*
    菜单
     */
     override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds a single history entry, always shown as an icon, that opens the give order list.
        val itemHistory = menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "历史数据")
        itemHistory.setIcon(R.drawable.ic_history_list_black_24dp)
        itemHistory.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            MENU_ITEM_DEFAULT_ID -> startActivity(Intent(this, SalesGiveOrderListActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }



}


/**
 * Top-level request codes are shared with the pickers started from this screen and are matched
 * against them in onActivityResult.
 */
const val REQUEST_CODE_CUSTOMER = 4096
const val REQUEST_CODE_WAREHOUSE = 4097
const val REQUEST_CODE_SELECT_BOARD = 4356
const val REQUEST_CODE_SELECT_EMPLOYEE = 4120
