/*
 * Collects real-name verification details for a wallet account, either for an individual (type 1)
 * or for a business identified by its legal person (type 2), and stores them in a PersonalApply or
 * CompanyApply chosen by mType. Launch extras decide the type and, in edit mode, supply a
 * serialized apply whose values prefill the form. Each photo tap records mUploadType, then goes
 * through a stored permission consent, the camera screen and onActivityResult, which either sends
 * a bank card image for recognition or uploads an ID or license image and then runs recognition on
 * the same file. Recognition results land in the text fields, in beginDate and endDate, and in the
 * apply objects, and every card number change starts a bank lookup. mUploadType, beginDate and
 * endDate are shared across these asynchronous steps, so each callback acts on whatever value they
 * hold when it runs.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.authentication

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.H5Activity
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.view.LoadingDialog
import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.AgreementData
import cn.solsarex.android.saas.sales.entity.wallet.BankCardInfoEntity
import cn.solsarex.android.saas.sales.entity.wallet.BankInfo
import cn.solsarex.android.saas.sales.entity.wallet.BusinessLicenseInfo
import cn.solsarex.android.saas.sales.entity.wallet.CompanyApply
import cn.solsarex.android.saas.sales.entity.wallet.IdCardInfo
import cn.solsarex.android.saas.sales.entity.wallet.PersonalApply
import cn.solsarex.android.saas.sales.entity.wallet.UploadResult
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.module.wallet.bank.BankSelectActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.util.DateUtil
import cn.solsarex.android.saas.sales.util.FileUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.baidu.ocr.ui.camera.CameraActivity
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.rxjava3.disposables.Disposable

import kotlinx.android.synthetic.main.activity_authentication.*

import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat

/**
 *@description:实名认证
 **/
class AuthenticationActivity : ToolbarActivity() {
    /**
     * Created anew in each upload's onBefore and closed in onFinish, so it refers to the dialog of
     * the latest upload.
     */
    private var mLoadingDialog: LoadingDialog? = null

    /**
     * 1-个人
     * 2-企业(个体工商户)
     */
    var mType = 1
    /**
     * Set from the is_edit extra; when true, onCreate fills the form from the person_info or
     * company_info extra and changes the toolbar title.
     */
    var mIsEdit = false
    var mIsCountDown = false

    //上传类型
    //1 身份证正面
    //2 身份证反面
    //3 营业执照
    //4 银行卡
    var mUploadType = 1

    //协议
    var mProtocolFlag = false

    /**
     * Holds the agreement page address after a successful getAgreement, so later taps on the
     * agreement link open it directly without another request.
     */
    private var mAgreementUrl: String? = null

    /**
     * Read from the apply_id extra that start passes; null when the launch came through one of the
     * edit entry points, which don't set it.
     */
    var mApplyId: String? = null

    /**
     * Only the object matching mType receives the ID image results and the password; in edit mode
     * onCreate replaces it with the deserialized extra.
     */
    var mPersonApply = PersonalApply()
    /**
     * Besides the legal person's ID images, this object receives the business license upload and
     * recognition results, whatever mType is.
     */
    var mCompanyApply = CompanyApply()

    //开户银行
    var mBankInfo: BankInfo? = null

    //支付密码
    private var mPwd: String? = null

    //倒计时
    val mTime = 60

    //拍照请求码
    val REQUEST_CODE_BANKCARD = 111

    /**
     * Disposed in onDestroy if still active, then cleared.
     */
    var mTimer: Disposable? = null

    /**
     * Rebuilt on every showDateDialog call; the lateinit views below are bound only inside its
     * layout callback, so they may be used only after the dialog has been built at least once.
     */
    lateinit var mPickView: TimePickerView
    lateinit var mTvStart: TextView
    lateinit var mTvEnd: TextView
    lateinit var mStartLine: View
    lateinit var mEndLine: View
    lateinit var mDateConfirmView: View
    lateinit var mDateCancelView: View
    /**
     * 0 while the wheel edits the start date, 1 while it edits the end date; showDateDialog resets
     * it to 0 each time it opens.
     */
    var mCustomerDateIndex = 0


    /**
     * Both start from DateUtils.getToday() and are shown joined as "begin,end"; they change
     * through the edit prefill, the date dialog and recognition of the back of an ID card, and
     * endDate may hold the literal 长期 instead of a date.
     */
    var beginDate = DateUtils.getToday()
    var endDate = DateUtils.getToday()

    /**
     * Type-dependent labels are set before the listeners, and the edit prefill runs after
     * initEvent, so the card number written by the prefill already reaches the card number watcher
     * and starts a bank lookup; that lookup answers later and, on success, replaces the mBankInfo
     * built from the apply.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_authentication)

        // Missing extras give a new personal application; any type other than 1 gets the business
        // layout.
        mIsEdit = intent.getBooleanExtra("is_edit", false)
        mType = intent.getIntExtra("type", 1)
        mApplyId = intent.getStringExtra("apply_id")

        if (mType == 1) {
            tv_type.text = "认证类型: 个人"
            tv_name_label.text = "姓名*"
            etv_name.hint = "请填写本人身份证姓名"
            etv_identity_card_no.hint = "请填写本人身份证号码"
            view_company.visibility = View.GONE
            view_business_license_no.visibility = View.GONE
            view_email.visibility = View.GONE
            view_business_license.visibility = View.GONE
        } else {
            tv_type.text = "认证类型: 个体工商户"
            tv_name_label.text = "法人姓名*"
            etv_name.hint = "请填写法人姓名"
            etv_identity_card_no.hint = "请填写法人本人身份证号码"
            view_company.visibility = View.VISIBLE
            view_business_license_no.visibility = View.VISIBLE
            view_email.visibility = View.VISIBLE
            view_business_license.visibility = View.VISIBLE
        }

        //设置必填项标记
        SpanUtil.setTextColorSpan(tv_name_label, Color.parseColor("#ff0000"), "*")
        // The marks go on every label, including those whose rows were hidden for type 1.
        SpanUtil.setTextColorSpan(tv_identity_card_no_label, Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(tv_dead_date_label, Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(tv_company_name_label, Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(tv_business_license_no_label, Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(tv_email_label, Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(tv_card_username_label, Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(tv_card_no_label, Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(tv_bank_name_label, Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(tv_pay_pwd_label, Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(tv_phone_label, Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(tv_code_label, Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(tv_identity_label, Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(tv_business_license_label, Color.parseColor("#ff0000"), "*")

        initEvent()

        if (mIsEdit) {
            setToolbarTitle("修改认证信息")
            tv_pay_pwd.text = "未设置"
            if (mType == 1) {
                // Requires the person_info extra that startEditPersonal supplies; without it this
                // non-null cast throws.
                mPersonApply = intent.getSerializableExtra("person_info") as PersonalApply
                // Cleared before mPwd copies it below, so mPwd starts as an empty string and the
                // password screen receives that empty value; the company branch keeps its stored
                // password instead.
                mPersonApply.password = ""
                etv_name.setText(mPersonApply.idCardName)
                etv_identity_card_no.setText(mPersonApply.idCardNumber)
                etv_card_username.setText(mPersonApply.settleAcctName)
                etv_card_no.setText(mPersonApply.settleAcctBankAcctNo)
                etv_phone.setText(mPersonApply.mobileNumber)
                // Personal image fields are loaded as given, while the company branch prefixes
                // each path with defaultHost.
                Glide.with(this)
                    .load(mPersonApply.idCardCopy)
                    .into(img_identity_card_positive)
                Glide.with(this)
                    .load(mPersonApply.idCardNational)
                    .into(img_identity_card_background)

                // Expects "begin,end"; a value that does not split into exactly two parts leaves
                // both dates at their defaults and the date field untouched.
                mPersonApply.idCardValidTime?.let {
                    if (it.isNotEmpty()) {
                        val time = it.split(",")
                        if (time.size == 2) {
                            beginDate = time[0]
                            endDate = time[1]
                            tv_dead_date.text = beginDate + "," + endDate
                        }
                    }
                }

                // A fresh BankInfo built from the apply lets the bank picker preselect its code
                // and the bank field show its name without a lookup.
                mBankInfo = BankInfo()
                mBankInfo?.bankCode = mPersonApply.settleAcctBankCode
                mBankInfo?.bankName = mPersonApply.bankName
                tv_bank_name.text = mBankInfo?.bankName

                mPwd = mPersonApply.password
                etv_invite_code.setText(mPersonApply.invite_code)

            } else {
                // Requires company_info, which startEditCompany supplies; the nested
                // legalPersonIdCard, businessLicense and settleAcct objects may each be null,
                // hence the ?. calls.
                mCompanyApply = intent.getSerializableExtra("company_info") as CompanyApply
                etv_name.setText(mCompanyApply.legalPersonIdCard?.legalPersonIdCardName)
                etv_identity_card_no.setText(mCompanyApply.legalPersonIdCard?.legalPersonIdCardNumber)

                //设置有效期
                if (mCompanyApply.legalPersonIdCard?.legalPersonIdCardValidTime.isNullOrEmpty().not()) {
                    mCompanyApply.legalPersonIdCard?.legalPersonIdCardValidTime?.let {
                        if (it.isNotEmpty()) {
                            val time = it.split(",")
                            if (time.size == 2) {
                                beginDate = time[0]
                                endDate = time[1]
                                tv_dead_date.text = beginDate + "," + endDate
                            }
                        }
                    }
                }
                etv_company_name.setText(mCompanyApply.shortName)
                etv_business_license_no.setText(mCompanyApply.businessLicense?.businessLicenseNumber)
                etv_email.setText(mCompanyApply.contactEmail)
                // Company image paths are joined to defaultHost before loading.
                Glide.with(this)
                    .load(mCompanyApply.defaultHost + mCompanyApply.legalPersonIdCard?.legalPersonIdCardCopyPath)
                    .into(img_identity_card_positive)
                Glide.with(this)
                    .load(mCompanyApply.defaultHost + mCompanyApply.legalPersonIdCard?.legalPersonIdCardNationalPath)
                    .into(img_identity_card_background)
                Glide.with(this)
                    .load(mCompanyApply.defaultHost + mCompanyApply.businessLicense?.businessLicenseCopyPath)
                    .into(img_business_license)
                etv_card_username.setText(mCompanyApply.settleAcct?.settleAcctName)
                etv_card_no.setText(mCompanyApply.settleAcct?.settleAcctBankAcctNo)

                mBankInfo = BankInfo()
                mBankInfo?.bankCode = mCompanyApply.settleAcct?.settleAcctBankCode
                mBankInfo?.bankName = mCompanyApply.settleAcct?.bankName
                tv_bank_name.text = mBankInfo?.bankName

                etv_phone.setText(mCompanyApply.contactMobileNumber)
                // Unlike the personal branch, the stored company password stays in mPwd and is
                // forwarded to the password screen.
                mPwd = mCompanyApply.password
            }
        } else {
            setToolbarTitle("实名认证")
            tv_pay_pwd.text = "未设置"
        }

        // Builds the agreement link; its click handler reads mAgreementUrl and the form fields
        // only when tapped, not now.
        initProtocol()

    }

    /**
     * Disposes a still-running timer before the superclass teardown; a timer already disposed or
     * never set is skipped.
     */
    override fun onDestroy() {
        if (null != mTimer && !mTimer!!.isDisposed) {
            mTimer!!.dispose()
            mTimer = null
        }
        super.onDestroy()
    }

    /**
     * Worked span: indexOf yields 6, the six characters before the opening bracket, and 15 is the
     * length of the bracketed title including both brackets, so colour and click cover indexes 6
     * to 21, the end of the 21-character text. Tapping opens the cached page or, while none is
     * cached, asks getAgreement to fetch it.
     */
    private fun initProtocol() {
        val protocol = SpannableString("已阅读并同意《新网银行好惠通业务服务协议》")
        val start = protocol.indexOf("《新网银行好惠通业务服务协议》")
        protocol.setSpan(
            ForegroundColorSpan(Color.parseColor("#c4867c")), start, start + 15,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        val span = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (mAgreementUrl.isNullOrEmpty()) {
                    getAgreement()
                } else {
                    H5Activity.start(this@AuthenticationActivity, R.style.AppTheme, mAgreementUrl, HttpUtils.getHeadParams(), "新网服务协议")
                }
            }

            // Removes the default link underline, leaving only the colour span visible.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        //协议的点击事件
        protocol.setSpan(span, start, start + 15, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod routes touches to the ClickableSpan; without it the title would not
        // react to taps.
        tv_protocol.text = protocol
        //设置内容可点击
        tv_protocol.movementMethod = LinkMovementMethod.getInstance()
        //设置点击后的颜色为透明
        tv_protocol.highlightColor = Color.TRANSPARENT
    }

    /**获取h5协议*/
    private fun getAgreement() {
        // Needs the ID number, the name and both image ids produced by uploadImageData before it
        // even checks the phone; only then does it request the agreement, cache its filePath and
        // open it, and a null filePath opens nothing.
        val idCardNo = etv_identity_card_no.text.toString()
        val name = etv_name.text.toString()
        val phone = etv_phone.text.toString()
        // The ids come from the apply matching mType; uploadImageData sets them after the front
        // and back uploads.
        val xwFrontImageId = if (mType == 1) mPersonApply.xwFrontImageId else mCompanyApply.xwFrontImageId
        val xwBackImageId = if (mType == 1) mPersonApply.xwBackImageId else mCompanyApply.xwBackImageId
        if (idCardNo.isNotEmpty() && name.isNotEmpty() && !xwFrontImageId.isNullOrEmpty() && !xwBackImageId.isNullOrEmpty()) {
            if (phone.isEmpty()) {
                ToastUtils.show("请填写开户银行手机号")
                return
            }
            WalletService.xwAgreement(idCardNo, name, phone, xwFrontImageId, xwBackImageId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AgreementData>() {
                    override fun onSucceed(t: AgreementData?) {
                        mAgreementUrl = t?.filePath
                        mAgreementUrl?.let {
                            H5Activity.start(this@AuthenticationActivity, R.style.AppTheme, it, HttpUtils.getHeadParams(), "新网服务协议")
                        }
                    }
                })
        } else {
            ToastUtils.show("请先填写身份证信息")
        }
    }

    /**
     * Every photo entry point sets mUploadType before asking for permission, because the camera
     * launch and onActivityResult branch on it later; each type has both its placeholder view and
     * its image view as tap targets.
     */
    private fun initEvent() {
        tv_dead_date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showDateDialog()
            }
        })

        //示例图
        tv_sample.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showSampleDialog()
            }
        })

        //上传身份证正面
        view_identity_card_positive.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mUploadType = 1
                showPermissionDialog()
            }
        })
        img_identity_card_positive.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mUploadType = 1
                showPermissionDialog()
            }
        })

        //上传身份证反面
        view_identity_card_background.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mUploadType = 2
                showPermissionDialog()
            }
        })
        img_identity_card_background.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mUploadType = 2
                showPermissionDialog()
            }
        })

        //上传营业执照照片
        view_upload_business_license.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mUploadType = 3
                showPermissionDialog()
            }
        })
        img_business_license.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mUploadType = 3
                showPermissionDialog()
            }
        })

        view_bank.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Passes the current bank code to the picker, or null when no bank is set.
                BankSelectActivity.start(this@AuthenticationActivity, mBankInfo?.bankCode)
            }
        })

        //调起摄像头扫描银行卡
        iv_get_pic.setOnClickListener {
            mUploadType = 4
            showPermissionDialog()
        }

        // The current password is forwarded only when mPwd is non-null; the result comes back
        // under request code 4425, which onActivityResult stores in the apply.
        view_pay_pwd.setOnClickListener {
            val intent = Intent(this, SetPayPwdActivity::class.java)
            mPwd?.let { initPwd ->
                intent.putExtra("pwd", initPwd)
            }
            startActivityForResult(intent, 4425)
        }

        tv_get_code.setOnClickListener(GetCodeClickListener(this))
        view_protocol.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Flips the agreement flag and swaps the checkbox image to match.
                mProtocolFlag = !mProtocolFlag
                if (mProtocolFlag) {
                    img_protocol.setImageResource(R.mipmap.button_select_02)
                } else {
                    img_protocol.setImageResource(R.mipmap.button_select_01)
                }
            }
        })

        tv_confirm.setOnClickListener(ConfirmClickListener(this))

        // skipInitialValue drops the emission for the text present at subscription; every later
        // change, whether typed or set by the edit prefill or card recognition, calls getBankName
        // once, with no delay or deduplication.
        RxTextView.afterTextChangeEvents(etv_card_no)
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<TextViewAfterTextChangeEvent> {
                override fun accept(textViewAfterTextChangeEvent: TextViewAfterTextChangeEvent) {
                    getBankName()
                }

            })
    }

    /**
     * Shows a confirmation dialog with the name-mismatch message; its clicks are handled by
     * TipDialogClickListener bound to this same dialog.
     */
    fun showTipDialog() {
        val dialog = CommonConfirmDialog.newInstance(
            "",
            "持卡人姓名和身份证姓名不一致，请重新修改资料",
            false
        )
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(TipDialogClickListener(dialog))
    }

    /**
     * Two-stage picker: in stage 0 the wheel edits the start label and confirm moves to stage 1,
     * enabling and clearing the end label; in stage 1 confirm commits and closes, while cancel
     * returns to stage 0 with the wheel and start label reset to beginDate.
     */
    private fun showDateDialog() {
        mCustomerDateIndex = 0
        mPickView = TimePickerBuilder(this, DateSelectListener)
            .setLayoutRes(R.layout.dialog_date_select
            ) {
                mTvStart = it.findViewById(R.id.tv_start)
                mTvEnd = it.findViewById(R.id.tv_end)
                mStartLine = it.findViewById(R.id.start_line)
                mEndLine = it.findViewById(R.id.end_line)
                mDateConfirmView = it.findViewById(R.id.btn_confirm_time)
                mDateConfirmView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        //点击确定
                        if (mCustomerDateIndex == 0) {
                            // Moving to stage 1 only swaps the highlighted underline and clears
                            // the end label; the wheel stays on the start date until scrolled.
                            mTvEnd.isEnabled = true
                            mTvEnd.setText("")
                            mCustomerDateIndex = 1
                            mStartLine.setBackgroundColor(resources.getColor(R.color.gray_bd))
                            mEndLine.setBackgroundColor(resources.getColor(R.color.gradient_start))
                        } else {
                            // returnData is called before beginDate and endDate are read for the
                            // date field, because the scroll listener updates only the on-screen
                            // labels and never these fields.
                            mPickView.returnData()
                            tv_dead_date.text = beginDate + "," + endDate
                            mPickView.dismiss()
                        }
                    }
                })
                //取消按钮
                mDateCancelView = it.findViewById(R.id.btn_cancel_time)
                mDateCancelView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (mCustomerDateIndex == 0) {
                            mPickView.dismiss()
                        } else {
                            //返回选择开始时间
                            mCustomerDateIndex = 0
                            mTvEnd.isEnabled = false
                            mTvEnd.setText("")
                            mTvStart.text = beginDate
                            mPickView.setDate(DateUtil.str2Calendar(beginDate))
                            mStartLine.setBackgroundColor(resources.getColor(R.color.gradient_start))
                            mEndLine.setBackgroundColor(resources.getColor(R.color.gray_bd))
                        }
                    }
                })
                // The labels open showing the stored dates rather than the wheel position.
                mTvStart.setText(beginDate)
                mTvEnd.setText(endDate)
            }
            .setTimeSelectChangeListener { date ->
                val format = SimpleDateFormat("yyyy-MM-dd")
                // Formats the wheel date as yyyy-MM-dd and writes it to the label of the stage
                // being edited.
                val selectDate = format.format(date)
                if (mCustomerDateIndex == 0) {
                    mTvStart.text = selectDate
                } else {
                    mTvEnd.text = selectDate
                }
            }
            .setOutSideCancelable(false)
            .build()
        // The wheel opens on beginDate, parsed by DateUtil.str2Calendar.
        mPickView.setDate(DateUtil.str2Calendar(beginDate))
        mPickView.show()
    }

    /**
     * 展示示例图
     */
    private fun showSampleDialog() {
        // The close view dismisses the dialog through SampleCloseClickListener bound to it.
        val dialog = AlertDialog.Builder(this).create()
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_identity_sample, null)
        val content = view.findViewById<TextView>(R.id.tv_content)
        val text = "大陆公民持有的本人有效二代身份证；拍摄时确保证件边框完整,字体清晰,亮度均匀;"
        val ssb = SpannableString(text)
        val highlightSpan =
            ForegroundColorSpan(Color.parseColor("#e73146"))
        // Worked span: the highlighted phrase starts at index 24 of the 39-character text, so
        // indexes 24 to 39, its last 15 characters, turn red.
        val highlightStart = ssb.indexOf("边框完整,字体清晰,亮度均匀;")
        val length = ssb.length
        ssb.setSpan(highlightSpan, highlightStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        content.text = ssb

        val close = view.findViewById<View>(R.id.img_close)
        close.setOnClickListener(SampleCloseClickListener(dialog))

        dialog.setView(view)
        dialog.show()
    }

    private fun showPermissionDialog() {
        // A stored consent skips the explanation dialog; otherwise only confirm type 2 goes on to
        // the system request, and any other choice ends the flow without capturing.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            judgePermission()
        } else {
            val dialog = PermissionConfirmDialog.newInstance(
                resources
                    .getString(R.string.permission_album_description)
            )
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) {
                        judgePermission()
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    fun judgePermission() {
        // request emits one Boolean that is true only when both storage and camera are granted; a
        // denial does nothing further and leaves the stored consent unset.
        RxPermissions(this)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .subscribe(object : Consumer<Boolean> {
                override fun accept(granted: Boolean) {
                    if (granted) {
                        // The consent is saved only after a grant, so later taps skip the
                        // explanation dialog.
                        SpUtils.put("sp_is_album_permission_agree", true)
                        // All three launches write to the same save file and share
                        // REQUEST_CODE_BANKCARD; onActivityResult tells them apart only through
                        // mUploadType. Type 3, and any other value, falls to the general content
                        // branch.
                        when (mUploadType) {
                            //身份证正反面
                            1, 2 -> {
                                val intent = Intent(
                                    this@AuthenticationActivity,
                                    CameraActivity::class.java
                                )
                                intent.putExtra(
                                    CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtils
                                        .getSaveFile(applicationContext).absolutePath
                                )
                                intent.putExtra(
                                    CameraActivity.KEY_CONTENT_TYPE,
                                    if (mUploadType == 1) CameraActivity.CONTENT_TYPE_ID_CARD_FRONT else CameraActivity.CONTENT_TYPE_ID_CARD_BACK
                                )
                                startActivityForResult(intent, REQUEST_CODE_BANKCARD)
                            }

                            //银行卡拍照
                            4 -> {
                                val intent = Intent(
                                    this@AuthenticationActivity,
                                    CameraActivity::class.java
                                )
                                intent.putExtra(
                                    CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtils
                                        .getSaveFile(applicationContext).absolutePath
                                )
                                intent.putExtra(
                                    CameraActivity.KEY_CONTENT_TYPE,
                                    CameraActivity.CONTENT_TYPE_BANK_CARD
                                )
                                startActivityForResult(intent, REQUEST_CODE_BANKCARD)
                            }

                            //营业执照拍照
                            else -> {
                                val intent = Intent(
                                    this@AuthenticationActivity,
                                    CameraActivity::class.java
                                )
                                intent.putExtra(
                                    CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtils
                                        .getSaveFile(applicationContext).absolutePath
                                )
                                intent.putExtra(
                                    CameraActivity.KEY_CONTENT_TYPE,
                                    CameraActivity.CONTENT_TYPE_GENERAL
                                )
                                startActivityForResult(intent, REQUEST_CODE_BANKCARD)
                            }
                        }
                    }
                }
            })
    }


    /**
     * Results other than RESULT_OK are ignored, so a cancelled camera or picker leaves the form
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        if (requestCode == 4433) {
            // Requires a bank_info extra in the result; the non-null cast throws without it.
            mBankInfo = data?.getSerializableExtra("bank_info") as BankInfo
            tv_bank_name.text = mBankInfo?.bankName
        } else if (requestCode == 4425) {
            // The returned password goes to both mPwd and the apply matching mType, and the field
            // then shows it as set.
            mPwd = data?.getStringExtra("pwd")
            if (mType == 1) {
                mPersonApply.password = mPwd
            } else {
                mCompanyApply.password = mPwd
            }
            tv_pay_pwd.text = "已设置"
        } else if (requestCode == REQUEST_CODE_BANKCARD) {
            // Reads the save file through the same call used when launching the camera; type 4
            // goes to card recognition, types 1 to 3 to upload.
            if (mUploadType == 4) {
                val path = FileUtils.getSaveFile(applicationContext).absolutePath
                getCardInfo(path)
            } else {
                val path = FileUtils.getSaveFile(applicationContext).absolutePath
                uploadImageData(path)
            }
        }
    }

    /**
     * Files over 300 * 1024 = 307200 bytes are recompressed by quality toward that limit; smaller
     * files, and a null compression result, fall back to the full bitmap bytes. The base64 text is
     * sent for card recognition, and the recognized number written into the card field then starts
     * the bank lookup through the watcher.
     */
    private fun getCardInfo(filePath: String) {
        val file = File(filePath)
        val length = file.length()
        var bitmap = ImageUtils.getBitmap(filePath)
        var imageBytes: ByteArray? = null
        if (length > 300 * 1024) {
            imageBytes = ImageUtils.compressByQuality(bitmap, 300 * 1024)
        }
        if (imageBytes == null) {
            imageBytes = ImageUtils.bitmap2Bytes(bitmap)
        }

        var base64 = EncodeUtils.base64Encode2String(imageBytes)
        LogUtils.i(base64)

        // Unlike the upload and bank lookup, this call skips ResponseTransformer and switches to
        // the main thread before its callbacks touch views.
        WalletService.getCardInfo(base64)
            .compose(bindUntilDestroy())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<BankCardInfoEntity>() {
                override fun showProgressDialog(): Context {
                    return this@AuthenticationActivity
                }

                override fun showToast(): Boolean {
                    return false
                }

                // Only the card number is used; a null result clears the field.
                override fun onSucceed(t: BankCardInfoEntity?) {
                    etv_card_no.setText(t?.card_num)
                }
            })
    }

    /**
     * 获取银行名称
     */
    private fun getBankName() {
        val cardNo = etv_card_no.text.toString()
        // A number too short to look up clears the previous number's bank.
        if (cardNo.length <= 5) {
            mBankInfo = null
            tv_bank_name.text = ""
        } else if (cardNo.length > 5) {
            // For a number longer than 5 characters, a successful non-null answer replaces
            // mBankInfo and the bank label; a failed or null answer leaves the previous bank in
            // place.
            WalletService.getBankCode(cardNo)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BankInfo>() {
                    override fun showToast(): Boolean {
                        return false
                    }

                    override fun onSucceed(t: BankInfo?) {
                        t?.let {
                            mBankInfo = t
                            tv_bank_name.text = mBankInfo?.bankName
                        }
                    }
                })
        }
    }

    /**
     * 上传图片服务器
     */
    private fun uploadImageData(imagePath: String) {
        // Uploads one image, then routes the result by mUploadType: types 1 and 2 store path,
        // media id and the front or back image id into the apply matching mType, type 3 stores
        // path and media id into the company's business license; each then shows the uploaded url
        // and runs recognition on the local file.
        val file = File(imagePath)
        // A missing file stops here with a toast and no request.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        LogUtils.d("path:" + file.absolutePath)
        LogUtils.d("size:" + file.length())

        WalletService.uploadImage(file, true).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy()).subscribe(object : HttpObserver<List<UploadResult>>() {
                // The loading dialog spans the request: opened here, closed in onFinish.
                override fun onBefore() {
                    mLoadingDialog = LoadingDialog()
                    mLoadingDialog?.initDialog(this@AuthenticationActivity)
                    mLoadingDialog?.show()
                }

                override fun onSucceed(t: List<UploadResult>?) {
                    ToastUtils.showShort("上传成功")
                    // Only the first entry is used; the list must hold at least one.
                    val data = t!![0]
                    if (mUploadType == 1) {
                        img_identity_card_positive.visibility = View.VISIBLE
                        if (mType == 1) {
                            mPersonApply.idCardCopyPath = data.path
                            mPersonApply.idCardCopyMediaId = data.ylMediaId
                            mPersonApply.xwFrontImageId = data.xwFildId
                        } else {
                            // Creates the nested ID card object on first upload so the ?. writes
                            // below are not skipped.
                            if (null == mCompanyApply.legalPersonIdCard) {
                                mCompanyApply.legalPersonIdCard =
                                    CompanyApply.LegalPersonIdCard()
                            }
                            mCompanyApply.legalPersonIdCard?.legalPersonIdCardCopyPath = data.path
                            mCompanyApply.legalPersonIdCard?.legalPersonIdCardCopyMediaId =
                                data.ylMediaId
                            mCompanyApply.xwFrontImageId = data.xwFildId
                        }

                        Glide.with(this@AuthenticationActivity)
                            .load(data.url)
                            .into(img_identity_card_positive)
                        // Recognition follows the upload and reuses the local file rather than the
                        // uploaded copy.
                        getIdCardInfo(imagePath)
                    } else if (mUploadType == 2) {
                        img_identity_card_background.visibility = View.VISIBLE
                        if (mType == 1) {
                            mPersonApply.idCardNationalPath = data.path
                            mPersonApply.idCardNationalMediaId = data.ylMediaId
                            mPersonApply.xwBackImageId = data.xwFildId
                        } else {
                            if (null == mCompanyApply.legalPersonIdCard) {
                                mCompanyApply.legalPersonIdCard =
                                    CompanyApply.LegalPersonIdCard()
                            }
                            mCompanyApply.legalPersonIdCard?.legalPersonIdCardNationalPath =
                                data.path
                            mCompanyApply.legalPersonIdCard?.legalPersonIdCardNationalMediaId =
                                data.ylMediaId
                            mCompanyApply.xwBackImageId = data.xwFildId
                        }

                        Glide.with(this@AuthenticationActivity)
                            .load(data.url)
                            .into(img_identity_card_background)
                        getIdCardInfo(imagePath)
                    } else if (mUploadType == 3) {
                        img_business_license.visibility = View.VISIBLE
                        // Created here because getBusinessLicenseInfo writes only through ?. calls
                        // on this object; recognition must therefore run after this step to keep
                        // its results.
                        if (null == mCompanyApply.businessLicense) {
                            mCompanyApply.businessLicense = CompanyApply.BusinessLicense()
                        }
                        mCompanyApply.businessLicense?.businessLicenseCopyPath = data.path
                        mCompanyApply.businessLicense?.businessLicenseCopyMediaId = data.ylMediaId
                        Glide.with(this@AuthenticationActivity)
                            .load(data.url)
                            .into(img_business_license)
                        getBusinessLicenseInfo(imagePath)
                    }
                }

                override fun onFinish() {
                    mLoadingDialog?.close()
                }
            })
    }

    /**
     * 获取身份证信息
     */
    private fun getIdCardInfo(filePath: String) {
        // Same 307200-byte compression rule as getCardInfo; the side sent is "face" for type 1 and
        // "back" otherwise.
        val file = File(filePath)
        val length = file.length()
        val bitmap = ImageUtils.getBitmap(filePath)
        var imageBytes: ByteArray? = null
        if (length > 300 * 1024) {
            imageBytes = ImageUtils.compressByQuality(bitmap, 300 * 1024)
        }
        if (imageBytes == null) {
            imageBytes = ImageUtils.bitmap2Bytes(bitmap)
        }
        var base64 = EncodeUtils.base64Encode2String(imageBytes)

        WalletService.getIdenticationInfo(base64, if (mUploadType == 1) "face" else "back")
            .compose(bindUntilDestroy())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<IdCardInfo>() {
                override fun showProgressDialog(): Context {
                    return this@AuthenticationActivity
                }

                override fun onSucceed(t: IdCardInfo?) {
                    if (null == t) return
                    // mUploadType is read when the answer arrives, so a newer photo tap before
                    // then changes which branch runs.
                    if (mUploadType == 1) {
                        // The front fills the ID name, copies it as the card holder name, and
                        // fills the ID number.
                        etv_name.setText(t.name)
                        etv_card_username.setText(t.name)
                        etv_identity_card_no.setText(t.num)
                    } else if (mUploadType == 2) {
                        // Back-side dates arrive as yyyyMMdd and are stored as yyyy-MM-dd; an end
                        // date of 长期 is kept as it is instead of parsed.
                        val startFormat = SimpleDateFormat("yyyyMMdd")
                        val endFormat = SimpleDateFormat("yyyy-MM-dd")
                        beginDate = endFormat.format(startFormat.parse(t.start_date))
                        endDate = if ("长期" == t.end_date) {
                            t.end_date
                        } else {
                            endFormat.format(startFormat.parse(t.end_date))
                        }
                        tv_dead_date.text = "$beginDate,$endDate"
                    }
                }
            })
    }

    /**
     * 获取营业执照信息
     */
    private fun getBusinessLicenseInfo(filePath: String) {
        // Same compression rule as the other recognition calls.
        val file = File(filePath)
        val length = file.length()
        val bitmap = ImageUtils.getBitmap(filePath)
        var imageBytes: ByteArray? = null
        if (length > 300 * 1024) {
            imageBytes = ImageUtils.compressByQuality(bitmap, 300 * 1024)
        }
        if (imageBytes == null) {
            imageBytes = ImageUtils.bitmap2Bytes(bitmap)
        }
        val base64 = EncodeUtils.base64Encode2String(imageBytes)

        WalletService.getBusinessLicenseInfo(base64)
            .compose(bindUntilDestroy())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<BusinessLicenseInfo>() {
                override fun showProgressDialog(): Context {
                    return this@AuthenticationActivity
                }
                override fun onSucceed(t: BusinessLicenseInfo?) {
                    // Number and name also fill their text fields; the address goes only into the
                    // apply.
                    mCompanyApply.businessLicense?.businessLicenseNumber = t?.reg_num
                    etv_business_license_no.setText(mCompanyApply.businessLicense?.businessLicenseNumber)
                    mCompanyApply.businessLicense?.businessLicenseCompanyName = t?.name
                    etv_company_name.setText(t?.name)
                    mCompanyApply.businessLicense?.businessLicenseCompanyAddress = t?.address
                    val startFormat = SimpleDateFormat("yyyyMMdd")
                    val endFormat = SimpleDateFormat("yyyy-MM-dd")
                    // A valid_period of 29991231 is stored as 长期; any other value is reformatted
                    // from yyyyMMdd to yyyy-MM-dd, and the result is joined after the formatted
                    // establish_date as "begin,end".
                    val endTime = if (t?.valid_period == "29991231") "长期" else endFormat.format(
                        startFormat.parse(
                            t?.valid_period
                        )
                    )
                    mCompanyApply.businessLicense?.businessLicenseValidTime =
                        endFormat.format(startFormat.parse(t?.establish_date)) + "," + endTime
                }
            })
    }

    /**
     * start opens a new application with the given type and apply id under request 4425; the edit
     * variants fix the type, pass the serialized apply and use 4432.
     */
    companion object {
        fun start(activity: Activity, type: Int, applyId: String?) {
            val intent = Intent(activity, AuthenticationActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("apply_id", applyId)
            activity.startActivityForResult(intent, 4425)
        }

        fun startEditPersonal(activity: Activity, info: PersonalApply) {
            val intent = Intent(activity, AuthenticationActivity::class.java)
            intent.putExtra("is_edit", true)
            intent.putExtra("type", 1)
            // The cast picks the Serializable putExtra overload, so onCreate can read the object
            // back with getSerializableExtra under person_info.
            intent.putExtra("person_info", info as Serializable)
            activity.startActivityForResult(intent, 4432)
        }

        fun startEditCompany(activity: Activity, info: CompanyApply) {
            val intent = Intent(activity, AuthenticationActivity::class.java)
            intent.putExtra("is_edit", true)
            intent.putExtra("type", 2)
            intent.putExtra("company_info", info as Serializable)
            activity.startActivityForResult(intent, 4432)
        }
    }
}
