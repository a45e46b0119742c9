package cn.solsarex.android.saas.sales.ui.module.my

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import cn.solsarex.android.common.http.AnalysisService
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.H5Activity
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.AppUtils
import cn.solsarex.android.common.util.SystemActionUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AppVersionEntity
import cn.solsarex.android.saas.sales.service.UserService
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.RomUtil
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_about.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar

class AboutActivity : ToolbarActivity() {

    /**
     * Set only when the server reports have_new as "1". checkPermission will not start a download
     * while this is null or empty, and DownloadRunnable dereferences it with !!.
     */
    private var updateUrl: String? = null
    /**
     * Raw force_update value from the server; "1" is the only value treated as forced.
     */
    private var forceUpdate: String? = null

    /**
     * These dialog view references stay null until showUpdateVersionDialog inflates the layout,
     * hence the safe calls everywhere they are used.
     */
    private var llMessage: LinearLayout? = null
    private var llProgress: LinearLayout? = null
    private var progressBar: ProgressBar? = null

    private var tvDownloadPercent: TextView? = null
    private var tvConfirm: TextView? = null
    private var tvCancel: TextView? = null

    private var dialog: DialogPlus? = null
    /**
     * Created in onCreate on the main thread, so messages sent from the download thread are
     * handled on the UI thread. It is nulled in onDestroy so later posts from the worker are
     * dropped.
     */
    private var mHandler: MyHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        mHandler = MyHandler(this)

        setToolbarTitle(getString(R.string.str_about_us))

        // Produces the app name, a "v" and the version name with no space before the "v".
        version.text = getString(R.string.app_name) + "v" + AppUtils.getVersionName()
        copyrights.text = String.format(getString(R.string.str_copy_right), Calendar.getInstance().get(Calendar.YEAR))

        stv_telephone.setOnClickListener {
            SystemActionUtils.dial(stv_telephone.centerString)
        }

        tv_agreement.setOnClickListener {

            H5Activity.start(this@AboutActivity, R.style.AppTheme, "https://www.saas-vendor.example/agreement.html", "用户协议")
        }

        tv_privacy.setOnClickListener {
            H5Activity.start(this@AboutActivity, R.style.AppTheme, Constant.HOME_PRIVACY_POLICY_URL, "隐私政策")
        }
        checkVersion()
    }

    private fun checkVersion() {
        // The second argument is "1" when RomUtil.isEmui() is true and "0" otherwise.
        UserService.checkVersion(AppUtils.getVersionName(), if (RomUtil.isEmui()) "1" else "0")
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<AppVersionEntity>() {
                    override fun onSucceed(entity: AppVersionEntity?) {
                        if (entity != null) {
                            forceUpdate = entity.force_update

                            // The dialog appears only when have_new equals "1". Any other value
                            // leaves the screen silent, although forceUpdate has already been
                            // recorded above.
                            if ("1" == entity.have_new) {
                                updateUrl = entity.url
                                showUpdateVersionDialog(entity)
                            }
                        }
                    }
                })
    }

    private fun showUpdateVersionDialog(entity: AppVersionEntity) {

        val holderView = LayoutInflater.from(this).inflate(R.layout.layout_update_version_dialog, null)
        val tvVersionName = holderView.findViewById<TextView>(R.id.tv_version_name)
        llMessage = holderView.findViewById(R.id.ll_message)
        val tvMessage = holderView.findViewById<TextView>(R.id.tv_message)
        llProgress = holderView.findViewById(R.id.ll_progress)
        progressBar = holderView.findViewById(R.id.progressBar)
        tvDownloadPercent = holderView.findViewById(R.id.tv_download_percent)
        tvConfirm = holderView.findViewById(R.id.tv_confirm)
        tvCancel = holderView.findViewById(R.id.tv_cancel)
        tvVersionName.text = "V${entity.version}"
        tvMessage.text = entity.update_text

        // A forced update hides cancel, and setCancelable(false) below stops back or outside taps,
        // so confirm is the only way forward.
        tvCancel?.visibility = if ("1" == entity.force_update) View.GONE else View.VISIBLE

        dialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(holderView))
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setBackgroundColorResId(ContextCompat.getColor(this, R.color.transparent))
                .setOnClickListener { dialog, view ->
                    when (view!!.id) {
                        R.id.tv_cancel -> {
                            dialog.dismiss()
                        }
                        R.id.tv_confirm -> {
                            // On EMUI, confirm opens the market instead of downloading and leaves
                            // the dialog showing.
                            if (RomUtil.isEmui()) {
                                RomUtil.jumpMarket(this@AboutActivity)
                                return@setOnClickListener
                            }
                            // The entity id is what versionDownloadLog reports as the version.
                            checkPermission(entity.id)
                        }
                        else -> {
                        }
                    }
                }
                .create()
        dialog?.show()
    }

    //检查权限
    private fun checkPermission(id: String?) {
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    // it is the grant result. The download starts only when permission is granted
                    // and a URL is present; a denial leaves the dialog unchanged.
                    if (it != null && it && !updateUrl.isNullOrEmpty()) {
                        versionDownloadLog(id)
                        // 开始下载
                        llMessage?.visibility = View.GONE
                        // Swaps the message area for the progress area and hides both buttons, so
                        // a second download cannot be started while this one runs.
                        llProgress?.visibility = View.VISIBLE

                        tvConfirm?.visibility = View.GONE
                        tvCancel?.visibility = View.GONE

                        // Network I/O runs on a plain thread, and results return only through
                        // mHandler.
                        Thread(DownloadRunnable()).start()
                    }
                }
    }

    private fun versionDownloadLog(version: String?) {
        // Fire-and-forget analytics call: bindUntilDestroy ties it to the activity lifecycle,
        // onSucceed ignores the result, and showToast returns false.
        AnalysisService.versionDownloadLog(this, version)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(entity: Any?) {
                        //不进行任何处理
                    }

                    override fun showToast(): Boolean {
                        return false
                    }
                })
    }

    @Throws(IOException::class)
    private fun openDownloadConnection(urlString: String): HttpURLConnection {
        // Redirects are followed by hand (instanceFollowRedirects is false), so every hop,
        // including a scheme change, is resolved here.
        var url = URL(urlString)
        var redirects = 0

        while (true) {
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 5_000
            conn.readTimeout = 5_000
            conn.instanceFollowRedirects = false

            // Reading responseCode performs the connect, so both timeouts apply per hop.
            val responseCode = conn.responseCode
            when (responseCode) {
                // Covers 301, 302, 303, 307 and 308.
                HttpURLConnection.HTTP_MOVED_PERM,
                HttpURLConnection.HTTP_MOVED_TEMP,
                HttpURLConnection.HTTP_SEE_OTHER,
                307,
                308 -> {
                    val location = conn.getHeaderField("Location")
                    if (location.isNullOrEmpty()) {
                        conn.disconnect()
                        throw IOException("Redirect without Location")
                    }
                    conn.disconnect()
                    // A relative Location is resolved against the current URL: "b.apk" returned
                    // from a path ending in /dl/a becomes /dl/b.apk on the same host.
                    url = URL(url, location)
                    // The counter reaches 16 on the sixteenth redirect and throws, so at most 15
                    // redirects are followed.
                    redirects++
                    if (redirects >= 16) throw IOException("Too many redirects")
                }
                // Only 200 returns a connection, which the caller must disconnect. Any other
                // status, including 206 and every 4xx/5xx, throws.
                HttpURLConnection.HTTP_OK -> return conn
                else -> {
                    conn.disconnect()
                    throw IOException("Unexpected HTTP $responseCode")
                }
            }
        }
    }

    inner class DownloadRunnable : Runnable {
        /**
         * Kept as fields so the finally block can close whatever was opened before a failure.
         */
        private var inputStream: InputStream? = null
        private var fos: FileOutputStream? = null

        override fun run() {
            var conn: HttpURLConnection? = null
            try {
                conn = openDownloadConnection(updateUrl!!)
                // The fixed file name means each download overwrites the previous one.
                val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "saas.sales.apk")
                inputStream = conn.inputStream
                // contentLength is -1 when the server does not send a length. In that case no
                // progress messages are sent, but the loop still writes the whole body.
                val contentLength = conn.contentLength

                fos = FileOutputStream(file)
                val bytes = ByteArray(1024)
                var total = 0
                var read = inputStream?.read(bytes) ?: -1
                while (read != -1) {
                    fos?.write(bytes, 0, read)
                    total += read
                    // One message is posted per read of up to 1024 bytes. For example, 2048 bytes
                    // of 10240 gives "2048/10240", which updateProgress shows as 20%.
                    val msg = mHandler?.obtainMessage()
                    if (msg != null && contentLength > 0) {
                        // 5: progress update
                        msg.what = 5
                        msg.obj = "$total/$contentLength"
                        mHandler?.sendMessage(msg)
                    }
                    read = inputStream?.read(bytes) ?: -1
                }

                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // From API 24 on, a file URI passed to another app is rejected, so a FileProvider
                // content URI plus a read grant lets the installer open the APK.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val uriForFile = FileProvider.getUriForFile(
                            this@AboutActivity,
                            "cn.solsarex.android.saas.sales.fileProvider",
                            file
                    )
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(uriForFile, "application/vnd.android.package-archive")
                } else {
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.setDataAndType(Uri.parse("file:" + file.absolutePath), "application/vnd.android.package-archive")
                }
                // 6: download finished
                mHandler?.sendEmptyMessage(6)
                startActivity(intent)
            } catch (e: Exception) {
                // 3: download failed
                mHandler?.sendEmptyMessage(3)
            } finally {
                try {
                    inputStream?.close()
                    fos?.close()
                    conn?.disconnect()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 下载成功
     */
    private fun downloadSuccess() {
        // For a forced update, the dialog resets to its initial state with only confirm visible,
        // so the user must install or retry. Otherwise the dialog is dismissed.
        if ("1" == forceUpdate) {
            llMessage?.visibility = View.VISIBLE
            llProgress?.visibility = View.GONE
            progressBar?.progress = 0
            tvDownloadPercent?.text = "0%"
            tvConfirm?.visibility = View.VISIBLE
            tvCancel?.visibility = View.GONE
        } else {
            dialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        }
    }

    private fun downloadFail() {
        ToastUtils.showShort("下载失败，请检查网络设置")
        // A forced update that fails to download closes the whole screen; an optional one only
        // closes the dialog.
        if ("1" == forceUpdate) {
            finish()
        } else {
            dialog?.dismiss()
        }
    }

    /**
     * 更新进度
     */
    private fun updateProgress(data: String) {
        //更新进度
        val progress = data.split("/".toRegex()).reversed().dropWhile { it.isEmpty() }.reversed().toTypedArray()
        // Multiplying as Long before dividing avoids Int overflow on large byte counts:
        // 2048*100/10240 = 20.0, so 20 is shown.
        val key = (progress[0].toLong() * 100).toFloat() / progress[1].toLong()
        val result = key.toInt()
        //更新进度
        tvDownloadPercent?.text = "$result%"
        progressBar?.progress = result
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears queued messages so no callback reaches the activity after destruction.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed screen in memory. It
     * binds to the creating thread's looper, which is the main thread here.
     */
    private class MyHandler(activity: AboutActivity) : Handler() {
        internal var mActivity: WeakReference<AboutActivity>? = null

        init {
            mActivity = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            // Messages are ignored once the activity has been collected.
            if (mActivity?.get() != null) {
                when (msg.what) {
                    3 -> {
                        mActivity?.get()?.downloadFail()
                    }
                    6 -> {
                        mActivity?.get()?.downloadSuccess()
                    }
                    5 -> {
                        mActivity?.get()?.updateProgress(msg.obj as String)
                    }

                }
            }
        }
    }

}
