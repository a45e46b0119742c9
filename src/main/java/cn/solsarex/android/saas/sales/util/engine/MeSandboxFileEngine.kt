/*
 * Copies a picked file into the app's sandbox with SandboxTransformUtils. It then reports the
 * source path together with the copy's path. When context or srcPath is null, the callback still
 * runs, with a null path.
 */
package cn.solsarex.android.saas.sales.util.engine

import android.content.Context
import com.luck.picture.lib.engine.UriToFileTransformEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.utils.SandboxTransformUtils

/**
 * 图片选择器的沙盒文件引擎: 把选中的文件复制到应用自己的目录
 */
class MeSandboxFileEngine : UriToFileTransformEngine {
    override fun onUriToFileAsyncTransform(context: Context?, srcPath: String?, mineType: String?, call: OnKeyValueResultCallbackListener?) {
        val sandboxPath = if (context == null || srcPath == null) null else SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType)
        call?.onCallback(srcPath, sandboxPath)
    }
}
