/*
 * Shows a form for creating or editing a store's self-pickup point and sends it to StoreService.
 * The "pointId" extra picks the mode: with it, the point is loaded into the form and can be
 * deleted; without it, the first store is filled in. pointEntity is the one record the form fills
 * and save() sends. The address, store, time ranges and photos come back from other screens
 * through onActivityResult. Picked photos upload one after another into the list behind the image
 * adapter.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarServiceDeliverAddressEntity
import cn.solsarex.android.saas.sales.entity.LatLonEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MentionEntity
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.entity.StoreTimeRangeEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.common.ShopListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_store_self_pick_point_detail.*
import java.io.File

class StoreSelfPickPointDetailActivity : ToolbarActivity() {

    /**
     * The address the user chose, or the one built from the loaded detail. Null means no address
     * yet: the address row then opens the select screen instead of the map, and saving is blocked.
     */
    var addressBookEntity: CarServiceDeliverAddressEntity? = null
    var productImageAdapter: UploadImageCommonAdapter? = null
    /**
     * Starts empty in create mode and is replaced by the loaded record in edit mode. Every handler
     * writes into this same object, and save() sends it as it is.
     */
    var pointEntity = MentionEntity()
    /**
     * This same list is passed to the image adapter, so each change here is followed by
     * notifyDataSetChanged().
     */
    var productUploadImageList = ArrayList<UploadImageEntity>()
    /**
     * Images from the last picker result. uploadImageData indexes into this list, so it must not
     * change while an upload chain runs.
     */
    var selectImage = ArrayList<LocalMedia>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_self_pick_point_detail)
        initView()
        // initView() runs first so the image adapter exists before loadDetail can fill the photo
        // list.
        if(!intent.getStringExtra("pointId").isNullOrEmpty()){
            loadDetail()
        }

    }
    fun loadDetail(){
        // Only called after onCreate has checked that the "pointId" extra is non-empty.
        StoreService.getCustomMention(intent.getStringExtra("pointId")!!)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object :HttpObserver<MentionEntity>(){
                override fun onSucceed(t: MentionEntity?) {
                    if(t != null){
                        pointEntity = t
                        tv_shop_storeSelfPickupPointDetailActivity.text = pointEntity.shop_name
                        et_name_storeSelfPickupPointDetailActivity.setText(pointEntity.mention_name)
                        tv_address_storeSelfPickupPointDetailActivity.text = pointEntity.name
                        et_contacts_storeSelfPickupPointDetailActivity.setText(pointEntity.charge_man)
                        et_phone_storeSelfPickupPointDetailActivity.setText(pointEntity.phone)
                        // State "0" shows the prohibit switch as on; save() maps the switch back
                        // the same way, on to "0" and off to "1".
                        sv_prohibit_storeSelfPickupPointDetailActivity.isChecked = pointEntity.state == "0"
                        //地址
                        if(addressBookEntity == null){
                            addressBookEntity = CarServiceDeliverAddressEntity()
                            addressBookEntity?.name = pointEntity.address_name
                            addressBookEntity?.addr = pointEntity.name
                            addressBookEntity?.lat = pointEntity.lat
                            addressBookEntity?.lon = pointEntity.lon
                            //location
                            val latLonEntity = LatLonEntity()
                            latLonEntity.lat = pointEntity.lat
                            latLonEntity.lon = pointEntity.lon
                            addressBookEntity?.lat_lon = latLonEntity
                        }
                        //图片
                        pointEntity.storefront_photos?.let {
                            // An empty or missing photo list leaves the current images as they
                            // are. path is set to the url so the preview handler, which skips
                            // entries with no path, can show loaded photos.
                            if(it.isNotEmpty()){
                                productUploadImageList.clear()
                                it.forEach { image ->
                                    val uploadImageEntity = UploadImageEntity()
                                    uploadImageEntity.url = image.url
                                    uploadImageEntity.filename = image.filename
                                    uploadImageEntity.path = image.url
                                    productUploadImageList.add(uploadImageEntity)
                                }
                                productImageAdapter?.notifyDataSetChanged()
                            }
                        }
                        //时间
                        pointEntity.pickup_time_range?.let {
                            // The ranges are joined as "start~end" with ", " between them. For
                            // example, 08:00–12:00 and 14:00–18:00 give "08:00~12:00,
                            // 14:00~18:00".
                            if(it.isNotEmpty()){
                                var pickTime = ""
                                it.forEach { t ->
                                    if(pickTime.isNotEmpty()){
                                        pickTime += ", "
                                    }
                                    pickTime += t.start+"~" + t.end
                                }
                                tv_time_storeSelfPickupPointDetailActivity.text = pickTime
                            }
                        }
                    }
                }

            })
    }
    /**
     * The title depends on the same "pointId" check as onCreate.
     */
    fun initToolBarView() {
        val toolbar =
            LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        val tvTitle = toolbar.findViewById<TextView>(R.id.tvTitle)
        tvTitle.setText(if(intent.getStringExtra("pointId").isNullOrEmpty()) "新增提货点" else "编辑提货点")

        val ivLeft = toolbar.findViewById<ImageView>(R.id.ivLeft)
        ivLeft.setImageResource(R.mipmap.ic_back_black)
        ivLeft.setOnClickListener {
            this@StoreSelfPickPointDetailActivity.finish()
        }
        setToolbarContainer(toolbar, false)
    }

    @SuppressLint("SetTextI18n")
    fun initView() {
        initToolBarView()
        //专属门店
        ll_shop_storeSelfPickupPointDetailActivity.setOnClickListener {
            val intent = Intent(this, ShopListActivity::class.java)
            intent.putExtra("isFilterShop", true)
            // The chosen shop comes back in onActivityResult under request code 4117.
            startActivityForResult(intent, 4117)
        }
        //提货地址
        tv_address_storeSelfPickupPointDetailActivity.setOnClickListener {
            // The map screen gets the current address so it can be adjusted. onActivityResult
            // reads the returned "addressBookEntity" under request code 4611 or 4612.
            if(addressBookEntity == null){
                StoreAddressSelectActivity.start(this,null,false)
            }else{
                StoreAddressMapActivity.start(this,addressBookEntity,false)
            }
        }
        //时间选择
        ll_time.setOnClickListener {
            // With two or more ranges, the full range editor opens. With zero or one range, a
            // single-range dialog opens, starting from the first range or "00:00"–"00:00".
            val rangeCount = pointEntity.pickup_time_range.size
            if(rangeCount > 1){
                StoreTimeRangeSettingActivity.star(this,pointEntity.pickup_time_range)
            }else{
                val timePicker = DateSelectUtils(this@StoreSelfPickPointDetailActivity)
                timePicker.showTimeDialog(
                    if(!pointEntity.pickup_time_range.isNullOrEmpty())
                        pointEntity.pickup_time_range[0].start else "00:00",
                    if(!pointEntity.pickup_time_range.isNullOrEmpty())
                        pointEntity.pickup_time_range[0].end else "00:00",
                    object : DateSelectUtils.Listener {
                        // Confirming replaces every stored range with this single one.
                        override fun onConfirm(startTime: String?, endTime: String?) {
                            tv_time_storeSelfPickupPointDetailActivity.text = "$startTime~$endTime"
                            pointEntity.pickup_time_range.clear()
                            pointEntity.pickup_time_range.add(StoreTimeRangeEntity().apply {
                                start = startTime
                                end = endTime
                            })
                        }
                    },
                    0,
                    false,
                    0,
                    false,
                    4,
                    true,
                    object : DateSelectUtils.TimeRangeSettingListener {
                        // The dialog is closed before the range editor opens. The editor's list
                        // comes back under StoreTimeRangeSettingActivity.REQUEST_CODE.
                        override fun onClick() {
                            timePicker.dismiss()
                            StoreTimeRangeSettingActivity.star(this@StoreSelfPickPointDetailActivity,pointEntity.pickup_time_range)
                        }
                    }
                )
            }
        }
        //图片
        productImageAdapter = UploadImageCommonAdapter(productUploadImageList)
        productImageAdapter?.isEdit = true
        // setSelectMax(1) is applied to the adapter here. The iv_add handler passes its own count
        // to UploadImageUtils.
        productImageAdapter?.setSelectMax(1)
        rv_img.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        rv_img.adapter = productImageAdapter
        rv_img.isNestedScrollingEnabled = false
        productImageAdapter?.addChildClickViewIds(R.id.iv_del, R.id.iv_add)
        productImageAdapter?.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                // The picked images come back in onActivityResult under
                // PictureConfig.CHOOSE_REQUEST.
                R.id.iv_add ->
                    UploadImageUtils.showPermissionDialog(this@StoreSelfPickPointDetailActivity, productUploadImageList, false, 5)
                R.id.iv_del -> {
                    // i is the adapter position, which matches the index in productUploadImageList
                    // because the adapter shares that list.
                    productUploadImageList.removeAt(i)
                    productImageAdapter?.notifyDataSetChanged()
                }
            }
        }
        productImageAdapter?.setOnItemClickListener { _, _, i ->
            val mediaList = ArrayList<LocalMedia>()
            // Entries with no path are left out, so preview indices can shift. For example, with
            // two images where the first has no path, mediaList holds one item, and tapping
            // position 1 opens nothing because of the size check below.
            productUploadImageList.forEach {
                if(!it.path.isNullOrEmpty()){
                    val media = LocalMedia()
                    media.path = it.path
                    mediaList.add(media)
                }
            }
            if (i < mediaList.size) {
                PictureSelector.create(this@StoreSelfPickPointDetailActivity)
                    .openPreview().setImageEngine(GlideEngine.createGlideEngine()).startActivityPreview(i, false, mediaList)
            }
        }
        //禁止自提
        ll_prohibit_storeSelfPickupPointDetailActivity.setOnClickListener {
            // Tapping the whole row flips the switch, so the user does not have to hit the switch
            // itself.
            sv_prohibit_storeSelfPickupPointDetailActivity.isChecked = !sv_prohibit_storeSelfPickupPointDetailActivity.isChecked
        }
        // The delete button appears only in edit mode.
        if(intent.getStringExtra("pointId").isNullOrEmpty()){
            tv_delete_storeSelfPickupPointDetailActivity.visibility = View.GONE
        }else{
            tv_delete_storeSelfPickupPointDetailActivity.visibility = View.VISIBLE

            tv_delete_storeSelfPickupPointDetailActivity.setOnClickListener {
                // Deletion starts only from the dialog's confirm callback.
                val dialog = CommonConfirmDialog.newInstance("", "确定删除自提点？")
                dialog.show(supportFragmentManager, "common")
                dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                    override fun onConfirm() {
                        dialog.dismiss()
                        delete()
                    }
                })
            }
        }
        //保存
        tv_save_storeSelfPickupPointDetailActivity.setOnClickListener {
            // The checks run in form order: store, name, address, contacts, phone, time ranges.
            // The first one that fails shows a toast and stops, and save() is reached only when
            // all of them pass.
            if(pointEntity.shop_id.isNullOrEmpty()){
                ToastUtils.show("请选择门店")
                return@setOnClickListener
            }
            if(et_name_storeSelfPickupPointDetailActivity.text.toString().trim().isEmpty()){
                ToastUtils.show("请输入提货点名称")
                return@setOnClickListener
            }
            if(addressBookEntity == null){
                ToastUtils.show("请选择提货地址")
                return@setOnClickListener
            }
            if(et_contacts_storeSelfPickupPointDetailActivity.text.toString().trim().isEmpty()){
                ToastUtils.show("请输入联系人")
                return@setOnClickListener
            }
            if(et_phone_storeSelfPickupPointDetailActivity.text.toString().trim().isEmpty()){
                ToastUtils.show("请输入联系电话")
                return@setOnClickListener
            }
            if(pointEntity.pickup_time_range.isEmpty()){
                ToastUtils.show("请选择可提货时间")
                return@setOnClickListener
            }
            save()
        }
        // In create mode only, the first store from the list is filled in as the default.
        if(intent.getStringExtra("pointId").isNullOrEmpty())
            requestShopList()
    }
    fun delete(){
        // mention_id is filled only by loadDetail(). The delete button is shown only in edit mode,
        // so the "pointId" extra is used until the detail has arrived.
        StoreService.deleteCustomMention(pointEntity.mention_id ?: intent.getStringExtra("pointId")!!)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object :HttpObserver<Any>(){
                override fun onSucceed(t: Any?) {
                    // The caller gets action "delete" together with the record that was removed.
                    val intent = Intent()
                    intent.putExtra("action", "delete")
                    intent.putExtra("pointEntity", pointEntity)
                    setResult(Activity.RESULT_OK, intent);
                    finish()
                }
            })
    }
    fun save(){
        // The form fields are copied back into pointEntity before it is sent. The name is saved
        // without trimming, although validation checked the trimmed text.
        pointEntity.mention_name = et_name_storeSelfPickupPointDetailActivity.text.toString()
        pointEntity.address_name = addressBookEntity?.name
        pointEntity.name = addressBookEntity?.addr
        // The coordinates come from lat_lon. This is why loadDetail fills lat_lon as well as lat
        // and lon.
        pointEntity.lat = addressBookEntity?.lat_lon?.lat
        pointEntity.lon = addressBookEntity?.lat_lon?.lon
        // Contacts and phone are only overwritten when non-blank, and validation has already
        // required both.
        if(et_contacts_storeSelfPickupPointDetailActivity.text.trim().isNotEmpty())
            pointEntity.charge_man = et_contacts_storeSelfPickupPointDetailActivity.text.toString()
        if(et_phone_storeSelfPickupPointDetailActivity.text.trim().isNotEmpty())
            pointEntity.phone = et_phone_storeSelfPickupPointDetailActivity.text.toString()
        //图片
        pointEntity.storefront_photos.clear()
        if(!productUploadImageList.isNullOrEmpty()){
            productUploadImageList.forEach {
                pointEntity.storefront_photos.add(UploadImageParams().apply {
                    url = it.url
                    filename = it.filename
                })
            }
        }
        // This is the reverse of the mapping in loadDetail.
        pointEntity.state = if(sv_prohibit_storeSelfPickupPointDetailActivity.isChecked) "0" else "1"

        StoreService.saveCustomMention(pointEntity)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object :HttpObserver<Any>(){
                override fun onSucceed(t: Any?) {
                    // On success the screen finishes with no result set, unlike delete().
                    finish()
                }
            })
    }
    private fun requestShopList() {
        // The request asks for a page size of Int.MAX_VALUE, and only element 0 of the answer is
        // used.
        FinanceService.getStoreList(
            0,
            Int.MAX_VALUE,
            "",
            "0",
            "1"
        ).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Shop>>() {
                override fun onSucceed(t: ListData<Shop>?) {
                    if(t != null && !t.list_.isNullOrEmpty()){
                        // Contacts and phone are only filled when the store has them, so an empty
                        // store value leaves what the user typed.
                        val shop = t.list_!![0]
                        tv_shop_storeSelfPickupPointDetailActivity.text = shop.name
                        pointEntity.shop_id = shop.shop_id
                        if(!shop.charge_user_name.isNullOrEmpty()){
                            et_contacts_storeSelfPickupPointDetailActivity.setText(shop.charge_user_name)
                        }
                        if(!shop.tel.isNullOrEmpty()){
                            et_phone_storeSelfPickupPointDetailActivity.setText(shop.tel)
                        }
                    }
                }

                override fun showProgressDialog(): Context {
                    return activity
                }
            })
    }

    /**
     * Selected images upload one at a time: each success or failed request starts the next index
     * in selectImage. With 3 picks it uploads 0, then 1, then 2. A missing file at index 1 ends the
     * chain, so index 2 is never sent.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        // A missing file stops here, and every later index in selectImage is not uploaded.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.storeImage(file, "product")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>>() {
                override fun onSucceed(data: Map<String, String>?) {
                    // A success with null data neither adds an image nor moves on to the next
                    // index.
                    if (data != null) {
                        val entity = UploadImageEntity()
                        entity.path = data["url"]
                        entity.url = data["url"]
                        // localPath comes from the selected item at the same index as the upload.
                        entity.localPath =
                            UploadImageUtils.getImagePrimaryPath(selectImage, position)
                        // A missing filename is stored as "".
                        entity.filename = data["filename"] ?: ""
                        // Uploaded images are appended, so a new pick adds to the existing photos
                        // instead of replacing them.
                        productUploadImageList.add(entity)
                        productImageAdapter?.notifyDataSetChanged()
                        //上传下一张
                        if (selectImage.size > position + 1) {
                            uploadImageData(
                                position + 1,
                                UploadImageUtils.getImagePath(selectImage, position + 1)
                            )
                        }
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    ToastUtils.show("上传失败")
                    // A failed upload is skipped with a toast, and the chain still moves on.
                    if (selectImage.size > position + 1) {
                        uploadImageData(position + 1, UploadImageUtils.getImagePath(selectImage, position + 1))
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both address codes are handled the same way: the returned entity replaces
        // addressBookEntity and its addr is shown.
        if (requestCode == 4611 && resultCode == Activity.RESULT_OK && data != null) {
            addressBookEntity = data.getSerializableExtra("addressBookEntity") as CarServiceDeliverAddressEntity
            tv_address_storeSelfPickupPointDetailActivity.text = addressBookEntity?.addr
        }else if (requestCode == 4612 && resultCode == Activity.RESULT_OK && data != null) {
            addressBookEntity = data.getSerializableExtra("addressBookEntity") as CarServiceDeliverAddressEntity
            tv_address_storeSelfPickupPointDetailActivity.text = addressBookEntity?.addr
        }else if (requestCode == StoreTimeRangeSettingActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // clear() empties the old list object before the returned list replaces it.
            pointEntity.pickup_time_range.clear()
            pointEntity.pickup_time_range = data.getSerializableExtra(StoreTimeRangeSettingActivity.result_timeList) as ArrayList<StoreTimeRangeEntity>
            // This uses the same join as loadDetail. An empty returned list sets the text to "".
            var pickTime = ""
            pointEntity.pickup_time_range.forEach { t ->
                if(pickTime.isNotEmpty()){
                    pickTime += ", "
                }
                pickTime += t.start+"~" + t.end
            }
            tv_time_storeSelfPickupPointDetailActivity.text = pickTime
        }else if (requestCode == 4117 && resultCode == Activity.RESULT_OK && data != null) {
            // Like requestShopList, the store's contacts and phone only overwrite the fields when
            // they are non-empty.
            val shop = data.getSerializableExtra("shop") as Shop
            pointEntity.shop_id = shop.shop_id
            tv_shop_storeSelfPickupPointDetailActivity.text = shop.name
            if(!shop.charge_user_name.isNullOrEmpty()){
                et_contacts_storeSelfPickupPointDetailActivity.setText(shop.charge_user_name)
            }
            if(!shop.tel.isNullOrEmpty()){
                et_phone_storeSelfPickupPointDetailActivity.setText(shop.tel)
            }
        }else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // This branch does not check resultCode. Only a non-empty selection replaces
            // selectImage and starts the upload chain at index 0.
            val addImageList = PictureSelector.obtainSelectorList(data)
            if (addImageList.isNotEmpty()) {
                selectImage.clear()
                selectImage.addAll(addImageList)
                uploadImageData(
                    0,
                    UploadImageUtils.getImagePath(selectImage, 0)
                )
            }
        }
    }

    companion object {
        /**
         * A null pointId opens the create form. The caller gets the result under request code
         * 4609.
         */
        fun start(context: Activity, pointId:String? = null) {
            val intent = Intent(context, StoreSelfPickPointDetailActivity::class.java)
            intent.putExtra("pointId", pointId)
            context.startActivityForResult(intent, 4609)
        }
    }
}
