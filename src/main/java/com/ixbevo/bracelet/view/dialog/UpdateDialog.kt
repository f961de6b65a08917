/*
 * Shows a full-screen prompt for a new app version, downloads the APK with OkHttp and hands the
 * file to the system installer. Builder.create wires the buttons: the first tap on the done button
 * hides both buttons, shows the progress bar and calls download, and a tap after a successful
 * download calls installApkO. The download runs on OkHttp's worker thread, writes the body to the
 * public Downloads folder, and ends in success or failHandle, which post view changes through the
 * done button's handler. The flags isDownload and isSuccess decide what the done button does, and
 * apkPath links the finished download to installApk.
 */
package com.ixbevo.bracelet.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.View
import androidx.core.content.FileProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.zallalia.logger.extension.showToast
import com.ixbevo.bracelet.R
import com.ixbevo.bracelet.data_model.UpdateModel
import com.ixbevo.bracelet.databinding.DialogUpdateBinding
import com.ixbevo.bracelet.utils.setOnSingleClickListener
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import me.jessyan.progressmanager.ProgressListener
import me.jessyan.progressmanager.ProgressManager
import me.jessyan.progressmanager.body.ProgressInfo
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class UpdateDialog private constructor(context: Context, themeStyle: Int, private val upgradeModel: UpdateModel) : Dialog(
    context,
    themeStyle
) {
    /**
     * onCancel may be null; it runs only on a cancel tap, just before the dialog is dismissed.
     */
    class Builder(private val activity: Activity, private val upgradeModel: UpdateModel, private val onCancel: (()->Unit)?) {
        fun create(): UpdateDialog {
            val dialog = UpdateDialog(activity, R.style.noFrameDialog, upgradeModel)
            dialog.setCancelable(false)
            dialog.viewBinding?.tvVersion?.text = "V${dialog.upgradeModel.version}"
            // A forced update hides cancel, and because the dialog is not cancelable the user has
            // no other way to close it.
            dialog.viewBinding?.buttonCancel?.visibility = if (dialog.upgradeModel.isForce == true) View.GONE else View.VISIBLE

            dialog.viewBinding?.buttonCancel?.setOnSingleClickListener {
                onCancel?.invoke()
                dialog.dismiss()
            }
            dialog.viewBinding?.buttonDone?.setOnSingleClickListener {
                // isDownload stays true while a request runs and after it succeeds, so taps during
                // a download do nothing and the first tap after success installs.
                if (dialog.isDownload) {
                    if (dialog.isSuccess) {
                        dialog.installApkO()
                    }
                    return@setOnSingleClickListener
                }
                // Set before the request starts so repeated taps cannot launch a second download;
                // failHandle clears it so a retry is possible.
                dialog.isDownload = true
                dialog.viewBinding?.buttonCancel?.visibility = View.GONE
                dialog.viewBinding?.buttonDone?.visibility = View.GONE
                dialog.viewBinding?.progressBar?.visibility = View.VISIBLE
                dialog.viewBinding?.progressBar?.progress = 0

                //开始下载
                dialog.download()
            }

            dialog.setCanceledOnTouchOutside(false) // 外部点击取消
            val window = dialog.window
            window?.setWindowAnimations(R.style.dialogWindowAnim) // 设置窗口弹出动画
            if (window != null) {
                // The window takes the display's full width and height, so the dialog covers the
                // whole screen.
                val d = activity.windowManager.defaultDisplay
                val p = window.attributes
                p.x = 0
                p.y = 0
                p.width = d.width
                p.height = d.height
                window.attributes = p
            }
            return dialog
        }
    }

    /**
     * Set in init through setupView, so it is non-null once construction finishes.
     */
    var viewBinding: DialogUpdateBinding? = null
    var isDownload = false
    var isSuccess = false
    /**
     * The name is fixed, so every download replaces the same file in Downloads.
     */
    private var apkName = "ppbracelet.apk"
    /**
     * Stays empty until a download has been fully written; installApk builds its File from it.
     */
    private var apkPath = ""

    init {
        setupView()
    }

    private fun setupView() {
        viewBinding = DialogUpdateBinding.inflate(
            layoutInflater
        )

        setContentView(viewBinding!!.root)
    }

    fun download() {
        // Cleared so the done button can install only after this attempt succeeds.
        isSuccess = false
        // ProgressManager.with wraps the builder so the built client reports response progress,
        // which reaches the listener registered below under the same download_url.
        ProgressManager.getInstance().with(OkHttpClient.Builder())
            .build()
            .newCall(
                Request.Builder()
                    .url(upgradeModel.download_url)
                    .build()
            )
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    failHandle(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    // For a non-2xx status the body is closed and the status code goes into the
                    // error message, so a 404 shows up in the toast.
                    if (!response.isSuccessful) {
                        response.close()
                        failHandle(IOException("下载失败：${response.code}"))
                        return
                    }
                    val inputStream = response.body?.byteStream()
                    if (inputStream != null) {
                        val buffer = ByteArray(4096)
                        var outputStream: FileOutputStream? = null
                        //创建本地APK的路径得到File对象
                        try {
                            // The target is the public Downloads directory; its parent folder is
                            // created when it is missing.
                            val file = File(
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                                "/${apkName}"
                            )
                            //判断文件夹file是否存在
                            val parentFile = file.parentFile
                            if (parentFile != null && !parentFile.exists()) {
                                file.parentFile?.mkdirs()
                            }

                            //判断本地中是否存相应的文件
                            //判断文件是否存在
                            if (file.exists()) {
                                // Any earlier copy is deleted before the new bytes are written.
                                file.delete()
                            }
                            outputStream = FileOutputStream(file)
                            // Starts at 1 only so the loop is entered; read returns -1 at end of
                            // stream, and only real byte counts are written.
                            var len = 1
                            while (len != -1) {
                                len = inputStream.read(buffer)
                                if (len != -1) {
                                    outputStream.write(buffer, 0, len)
                                }
                            }
                            // The path is recorded only after the whole body has been copied and
                            // before success flips the button to install.
                            apkPath = file.path
                            outputStream.flush()
                            ///相当于更新UI
                            success()
                        } catch (e: IOException) {
                            failHandle(e)
                        } finally {
                            // Both streams are closed whether the copy finished or threw.
                            outputStream?.close()
                            inputStream.close()
                        }
                    }
                }
            })

        ProgressManager.getInstance().addResponseListener(upgradeModel.download_url,
            object : ProgressListener {
                // Progress arrives off the main thread, so the bar is updated through a post; a
                // null info is ignored.
                override fun onProgress(progressInfo: ProgressInfo?) {
                    progressInfo ?: return
                    viewBinding?.buttonDone?.handler?.post {
                        viewBinding?.progressBar?.progress = progressInfo.percent
                    }
                }

                override fun onError(id: Long, e: Exception) {
                    failHandle(e)
                }
            })
    }

    /**
     * On Android O and later, installing needs the unknown-sources permission; without it the user
     * is sent to settings and must tap the done button again after granting it.
     */
    fun installApkO() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (context.packageManager.canRequestPackageInstalls()) {
                installApk()
            } else {
                val dialog = MaterialDialog(context)
                dialog.title(text = "应用权限")
                dialog.message(text = "安装应用需要打开安装未知来源应用权限，请去设置中开启权限")

                dialog.positiveButton(text = "确定") {
                    // A package URI opens the settings page for this app alone.
                    val uri = Uri.parse("package:com.ixbevo.bracelet")
                    val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
                    it.context.startActivity(intent)
                    it.dismiss()
                }

                dialog.negativeButton(text = "取消") { it.dismiss() }

                dialog.show()
            }
        } else {
            installApk()
        }
    }

    private fun installApk() {
        //安装应用的意图
        val intent = Intent(Intent.ACTION_VIEW)
        //获取要安装的APK文件
        val file = File(apkPath)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        //7.0权限问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N a file URI cannot be passed to another app, so a content URI is
            // built; the authority must match a FileProvider declared for the app, or the call
            // throws.
            val contentUri = FileProvider.getUriForFile(
                context,
                "com.ixbevo.bracelet.fileProvider",
                file
            )
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            //设置安装的类型
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        } else {
            //设置安装的类型
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        }
        context.startActivity(intent)
    }

    /**
     * Called from background threads, so only the flag changes here and view updates are posted.
     * The button is relabelled for a retry and cancel returns unless the update is forced.
     */
    private fun failHandle(e: Exception?) {
        isDownload = false
        e?.printStackTrace()
        viewBinding?.buttonDone?.handler?.post {
            context.showToast(e?.message)
            viewBinding?.buttonDone?.text = "重新下载"
            viewBinding?.buttonCancel?.visibility = if (upgradeModel.isForce == true) View.GONE else View.VISIBLE
            viewBinding?.buttonDone?.visibility = View.VISIBLE
            viewBinding?.progressBar?.visibility = View.GONE
        }
    }

    private fun success() {
        // isDownload is still true here, so the next done tap takes the install branch.
        isSuccess = true
        viewBinding?.buttonDone?.handler?.post {
            viewBinding?.buttonDone?.text = "立即安装"
            viewBinding?.buttonCancel?.visibility = View.GONE
            viewBinding?.buttonDone?.visibility = View.VISIBLE
            viewBinding?.progressBar?.visibility = View.GONE
        }
    }
}
