/*
 * Collects a card holder's name, card number, bank, bank-registered phone and SMS code, then
 * submits them through WalletService.addBank. The card number is typed or filled by OCR: a photo
 * from CameraActivity or the picture selector is base64 encoded and sent to
 * WalletService.getCardInfo, and the returned number is written into edit_card_no. Every change to
 * that field runs getBankName, which clears mBankInfo and looks the bank up again. The bank
 * chooser's result, handled in the 4433 branch, can also set mBankInfo. checkPara refuses
 * submission while it is null. The SMS code button runs a countdown guarded by mIsCountDown, and
 * onDestroy disposes its timer.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.mywallet

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.BankCardInfoEntity
import cn.solsarex.android.saas.sales.entity.wallet.BankInfo
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.wallet.bank.BankSelectActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SelectPicModeDialog
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.FileUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.baidu.ocr.ui.camera.CameraActivity
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ImageUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_add_bank_card.*
import java.io.File
import java.util.concurrent.TimeUnit

class AddBankCardActivity: ToolbarActivity() {

    /**
     * The bank for the current card number, or null when none is known; submission dereferences
     * its bankCode, so it must be non-null by then.
     */
    private var mBankInfo: BankInfo? = null
    /**
     * True from the moment an SMS request starts until that request fails or the countdown ends;
     * while true, taps on the code button do nothing.
     */
    private var mIsCountDown = false
    private var mTimer: Disposable? = null
    /**
     * Countdown length in seconds, subtracted from the timer's tick count.
     */
    private val mTime: Int = 60

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bank_card)
        setToolbarTitle("添加银行卡")
        initEvent()
    }

    private fun initEvent() {
        iv_get_pic.setOnClickListener{
            showPermissionDialog()
        }

        btn_commit.setOnClickListener {
            // Ignores the tap when ClickUtils reports a fast repeat for this button's id.
            if (ClickUtils.isFastDoubleClick(btn_commit.id)) {
                return@setOnClickListener
            }
            if (!checkPara()) {
                return@setOnClickListener
            }

            // The !! on bankCode holds only because checkPara has already rejected a null
            // mBankInfo. The name is sent untrimmed, while card number, phone and code are
            // trimmed.
            WalletService.addBank(
                edit_name.text.toString(),
                "", "", "",
                mBankInfo?.bankCode!!,
                edit_card_no.text.toString().trim(),
                edit_phone.text.toString().trim(),
                edit_code.text.toString().trim(),
            ).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(any: Any?) {
                        ToastUtils.show("添加成功")
                        finish()
                    }
                })
        }

        // 选择银行
        rl_bank.setOnClickListener {
            BankSelectActivity.start(this, mBankInfo?.bankCode)
        }

        // The phone check is only on emptiness and on a length of exactly 11 characters.
        tv_get_code.setOnClickListener {
            val phone = edit_phone.text.toString()
            // 获取手机验证码操作
            if (phone.isEmpty()) {
                ToastUtils.show("请输入手机号")
                return@setOnClickListener
            } else if (phone.length != 11){
                ToastUtils.show("手机号格式不对")
                return@setOnClickListener
            }

            // The flag is set before the request is sent, so repeated taps while it is in flight
            // start no second request or timer.
            if (!mIsCountDown){
                mIsCountDown = true
                WalletService.getAuthenticationSmsCode(phone)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(any: Any?) {
                            tv_get_code.setTextColor(Color.parseColor("#999999"))
                            // interval emits 0, 1, 2 and so on, the first after one second, so the
                            // label reads 60 at t=0 and 1 at t=59. At t=60 time is 0, and the
                            // button is reset and recoloured.
                            mTimer = Observable.interval(1, 1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer { t ->
                                    val time = mTime - t
                                    if (time > 0) {
                                        tv_get_code.text = time.toString() + "秒后重新获取"
                                    } else {
                                        mIsCountDown = false
                                        mTimer?.dispose()
                                        tv_get_code.setTextColor(Color.parseColor("#F03314"))
                                        tv_get_code.text = "获取验证码"
                                    }
                                })
                        }

                        // Clearing the flag on failure lets the user request a code again at once,
                        // without waiting for a countdown.
                        override fun onFailed(e: Throwable?, errMsg: String?) {
                            mIsCountDown = false
                        }
                    })
            }
        }

        // Fires on every edit, including the setText done after OCR, so a recognised number also
        // triggers a bank lookup.
        edit_card_no.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                getBankName()
            }
        })
    }

    private fun getBankName() {
        // Clearing mBankInfo makes checkPara reject submission until a bank is found or chosen
        // again. Any edit of the number clears the previous number's bank; only a lookup that
        // finds one for the new number sets it.
        if (edit_card_no.text.length <= 5) {
            mBankInfo = null
            tv_bank_name.text = ""
        } else if (edit_card_no.text.length > 5) {
            mBankInfo = null
            tv_bank_name.text = ""
            // Each edit past five characters sends its own lookup, and a non-null result replaces
            // mBankInfo whenever it arrives.
            WalletService.getBankCode(edit_card_no.text.toString())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BankInfo>() {
                    override fun onSucceed(bankInfo: BankInfo?) {
                        if (bankInfo != null) {
                            mBankInfo = bankInfo
                            tv_bank_name.text = mBankInfo?.bankName
                        }
                    }

                    override fun showToast(): Boolean {
                        return false
                    }
                })
        }
    }

    /**
     * 检查输入参数是否合法 姓名 卡号 银行 手机号 验证码
     */
    private fun checkPara(): Boolean {
        // Checks run in form order and stop at the first failure. An empty card number is reported
        // before a missing bank, because an empty number also leaves mBankInfo null.
        if (edit_name.text.isNullOrEmpty()) {
            ToastUtils.show("请输入持卡人姓名")
            return false
        } else if (edit_card_no.text.isNullOrEmpty()) {
            ToastUtils.show("请输入持卡人本人卡号")
            return false
        } else if (mBankInfo == null) {
            ToastUtils.show("请先选择开户银行")
            return false
        } else if (edit_phone.text.isNullOrEmpty()) {
            ToastUtils.show("请输入银行预留手机号")
            return false
        } else if (edit_code.text.isNullOrEmpty()) {
            ToastUtils.show("请输入验证码")
            return false
        }
        return true
    }

    private fun showPermissionDialog() {
        // The flag is stored only after both permissions are granted, so the explanation dialog
        // appears until the user has granted them once.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            judgePermission()
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources
                .getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    // Only confirm type 2 goes on to the permission request; any other type closes
                    // the flow without action.
                    if (type == 2) {
                        judgePermission()
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    private val REQUEST_CODE_BANKCARD = 111
    fun judgePermission() {
        // The RxPermissions request emits true only when both storage and camera are granted. A
        // denial of either one ends in the toast.
        RxPermissions(this.activity!!)
            .request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            )
            .subscribe { aBoolean ->
                if (aBoolean == true) {
                    SpUtils.put("sp_is_album_permission_agree", true)
                    val dialog = SelectPicModeDialog(this@AddBankCardActivity)
                    dialog.setListener(object : SelectPicModeDialog.Listener {
                        override fun onSelect(type: Int) {
                            val intent = Intent(activity, CameraActivity::class.java)
                            // onActivityResult reads the photo back from the same
                            // FileUtils.getSaveFile path, so both places must resolve to one file.
                            intent.putExtra("outputFilePath", FileUtils.getSaveFile(application).absolutePath)
                            intent.putExtra("type", type)
                            intent.putExtra("contentType", "bankCard")
                            startActivityForResult(intent, REQUEST_CODE_BANKCARD)
                        }
                    })
                    dialog.show()
                } else {
                    ToastUtils.show("读取内存卡权限被拒绝")
                }
            }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped for every request code, including the bank
        // chooser.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // 188: 相册选择图片返回
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            val images = PictureSelector.obtainSelectorList(data)
            // Only the first selected image is used for OCR.
            if (images.isEmpty()) return
            if (images.size > 0) {
                val path = getImagePath(images[0])
                bankCardOCR(path)
            }
        } else if (requestCode == REQUEST_CODE_BANKCARD) {
            val filePath = FileUtils.getSaveFile(applicationContext).absolutePath
            bankCardOCR(filePath)
        } else if (requestCode == 4433){
            // 选择银行返回
            mBankInfo = data?.getSerializableExtra("bank_info") as BankInfo
            tv_bank_name.text = mBankInfo?.bankName
        }


    }

    private fun bankCardOCR(filePath: String) {
        val file = File(filePath)
        val fileSize = file.length()
        val orgBitmap = ImageUtils.getBitmap(filePath)
        // 超过 300KB 时压缩
        val compressImg = if (fileSize > 307200L) {
            ImageUtils.compressByQuality(orgBitmap, 307200L)
        } else {
            null
        }
        // The image bytes go to the OCR service as one base64 string.
        val bankCardCIF = EncodeUtils.base64Encode2String(compressImg?:ImageUtils.bitmap2Bytes(orgBitmap))
        WalletService.getCardInfo(bankCardCIF)
            .compose(bindUntilDestroy())
            .observeOn(AndroidSchedulers.mainThread()) //需要在主线程处理
            .subscribe(object : HttpObserver<BankCardInfoEntity>() {
                override fun onSucceed(bankCardInfoEntity: BankCardInfoEntity?) {
                    if (!TextUtils.isEmpty(bankCardInfoEntity?.card_num)) {
                        // setText fires the card number watcher, which clears mBankInfo and starts
                        // a bank lookup for the recognised number.
                        edit_card_no.setText(bankCardInfoEntity?.card_num)
                    }
                }

                override fun showProgressDialog(): Context {
                    return this@AddBankCardActivity
                }
            })
    }


    private fun getImagePath(origin: LocalMedia): String {
        // A crop alone gives cutPath, and any compression gives compressPath. With neither, the
        // original path is used.
        return if (origin.isCut && !origin.isCompressed) {
            // 裁剪过
            origin.cutPath
        } else if (origin.isCompressed || origin.isCut && origin.isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            origin.compressPath
        } else {
            // 原图
            origin.path
        }
    }

    override fun onDestroy() {
        // The countdown is not bound to the lifecycle like the network calls, so it is disposed
        // here. Otherwise its ticks would keep updating tv_get_code after the activity is
        // destroyed.
        if (mTimer != null && mTimer?.isDisposed == false) {
            mTimer?.dispose()
            mTimer =null
        }
        super.onDestroy()
    }
}
