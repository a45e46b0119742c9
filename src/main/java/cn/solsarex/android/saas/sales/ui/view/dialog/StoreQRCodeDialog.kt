/*
 * A full-screen DialogFragment that shows a store's avatar, its name and a QR-code image, and can
 * save that poster area or share it to WeChat. newInstance puts the three values into the
 * fragment's arguments Bundle. initView reads them back, so they survive fragment recreation. Both
 * Save and Share draw the rvBg layout into a bitmap with a white background. Save first shows a
 * consent dialog unless a stored flag says the user already agreed. It then asks for the storage
 * permission at runtime, and stores the flag once the permission is granted.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import cn.sharesdk.wechat.friends.Wechat
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.FileUtils
import cn.solsarex.android.saas.sales.util.ShareUtil

import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions

class StoreQRCodeDialog : DialogFragment() {

    private var listener: OnClickListener? = null

    /**
     * Called from onDismiss, after the framework's own dismissal handling.
     */
    private var onDismissListener: OnDismissListener? = null

    /**
     * These fields are filled from the arguments in initView and are null before that.
     */
    var avatarUrl: String? = null
    var storeName: String? = null
    var content: String? = null
    /**
     * Stays null until initView runs. The save and share handlers use rvBg!!, so they depend on
     * the view having been created.
     */
    var rvBg: RelativeLayout? = null

    companion object {
        /**
         * Any of the values may be null. Because the placeholder and error images are the same
         * default store image, a missing URL leaves that image showing.
         */
        fun newInstance(avatarUrl: String?, storeName: String?, content: String?) : StoreQRCodeDialog {
            val args = Bundle()
            args.putString("avatarUrl", avatarUrl)
            args.putString("storeName", storeName)
            args.putString("content", content)
            val fragment = StoreQRCodeDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // requestWindowFeature has to run before the dialog's content is set, and DialogFragment
        // sets the content after onCreateView returns. The window is also sized to fill the screen
        // here.
        dialog?.let {
            dialog!!.setCancelable(true)
            dialog!!.setCanceledOnTouchOutside(true)

            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window: Window? = dialog!!.window
            if (window != null) {
                //去掉dialog黑色边框
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Removing the decor view's padding lets the MATCH_PARENT size reach the screen
                // edges.
                window.decorView.setPadding(0, 0, 0, 0)
                val wlp: WindowManager.LayoutParams = window.attributes
                wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
                wlp.height = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes = wlp

            }
        }
        val dialogView = inflater.inflate(R.layout.dialog_store_qr_code, container)
        initView(dialogView)
        return dialogView
    }

    private fun initView(view: View) {
        avatarUrl = arguments?.getString("avatarUrl")
        storeName = arguments?.getString("storeName")
        content = arguments?.getString("content")

        rvBg = view.findViewById(R.id.rl_bg_storeQRCodeDialog)

        Glide.with(requireContext()).load(avatarUrl).placeholder(R.mipmap.ic_store_default)
                .error(R.mipmap.ic_store_default).into(view.findViewById<ImageView>(R.id.iv_avatar_storeQRCodeDialog))

        view.findViewById<TextView>(R.id.tv_name_storeQRCodeDialog).text = storeName

        // content is loaded as an image source for the QR code, not shown as text.
        Glide.with(requireContext()).load(content).placeholder(R.mipmap.ic_store_default)
                .error(R.mipmap.ic_store_default).into(view.findViewById(R.id.iv_qr_code_storeQRCodeDialog))

        view.findViewById<TextView>(R.id.tv_save_storeQRCodeDialog).setOnClickListener {
            showPermissionDialog()
        }

        view.findViewById<TextView>(R.id.tv_wechat_storeQRCodeDialog).setOnClickListener {
            // Captures rvBg as it is drawn at tap time. If Glide is still loading, the placeholder
            // image ends up in the shared picture.
            val bitmap = loadBitmapFromView(rvBg!!)
            ShareUtil.shareImage(Wechat.NAME, bitmap)
        }

        view.findViewById<ImageView>(R.id.iv_close_storeQRCodeDialog).setOnClickListener {
            dismiss()
        }

    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    interface OnClickListener {
        fun share()
    }

    fun setOnDismissListener(listener: OnDismissListener) {
        this.onDismissListener = listener
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss()
    }


    private fun showPermissionDialog() {
        // Once the flag has been stored as true, the consent dialog is skipped and the permission
        // request runs at once.
        val isAgree = SpUtils.getBoolean("sp_is_album_permission_agree")
        if (isAgree) {
            checkPermissions()
        } else {
            val permissionConfirmDialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_storage_description))
            permissionConfirmDialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(source: Int) {
                    // Only source value 2 continues to the permission request. Any other value
                    // does nothing.
                    if (source == 2) {
                        checkPermissions()
                    }
                }
            })
            // The consent dialog is added to the activity's fragment manager, not to this
            // fragment's child manager.
            permissionConfirmDialog.show(requireActivity().supportFragmentManager, "permission")
        }
    }

    @SuppressLint("CheckResult")
    private fun checkPermissions() {
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val rxPermissions = RxPermissions(requireActivity())
        // RxPermissions emits one Boolean, which is true only when every requested permission is
        // granted.
        rxPermissions.request(*permissions).subscribe {
            if (it) {
                // Storing the flag here means later saves go straight to the permission check.
                SpUtils.put("sp_is_album_permission_agree", true)
                savePicture()
            } else {
                ToastUtils.show("获取存储权限被禁止，该功能不能使用")
            }
        }
    }

    private fun savePicture() {
        val bitmap = loadBitmapFromView(rvBg!!)
        FileUtils.savePicture(requireContext(), bitmap, "邀请海报")
    }

    private fun loadBitmapFromView(v: View): Bitmap {
        // The view must already be laid out. A zero width or height makes createBitmap throw.
        // ARGB_8888 uses 4 bytes per pixel, so a 1080×1920 view needs about 8.3 MB.
        val b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        c.drawColor(Color.WHITE)
        /** 如果不设置canvas画布为白色,则生成透明 */
        v.draw(c)
        return b
    }
}
