/*
 * Keeps the DSS whiteboard web assets current through over-the-air updates. startServices
 * schedules OtaCheckRunnable after 5 seconds unless storage paths are private. checkUpdate then
 * picks the version to report, and fetchUpdateInfo queries the update server, with the response
 * handed to WhiteboardOtaService2. handleOtaBean reuses a cached zip whose MD5 matches or
 * downloads a new one. unzipAndRename then extracts it into a temp dir and renames that over the
 * live whiteboard dir, recording the new version and availability in preferences. Extraction and
 * replacement are skipped while a meeting is in progress.
 */
package com.evrebex.scorpion.teams.service.whiteboard

import android.content.Context
import android.os.Handler
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.user.OtaBean
import com.evrebex.scorpion.teams.util.DownloadUtil
import com.evrebex.scorpion.teams.util.FileUtil
import com.evrebex.scorpion.teams.util.Md5Utils
import com.evrebex.scorpion.teams.util.PrefsUtils
import com.evrebex.scorpion.teams.util.StoragePaths
import com.evrebex.scorpion.teams.util.ZipUtil
import com.synevel.logger.Logger
import java.io.File
import java.io.IOException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

class WhiteboardOtaService(
        serviceThread: ScheduledExecutorService,
        workerThread: ScheduledExecutorService,
        private val context: Context,
        internal val netInfo: NetworkState,
        internal val appInfo: AppInfo) : ObservableService(serviceThread, workerThread),
		WhiteboardOtaApi {
    companion object {
        internal const val TAG: String = "WhiteboardOtaService"

        /** Address of the update service (a setting, pointed at a local server in tests). */
        var updateUrl: String = "https://update-server.example/api/v1/update"
    }

    /**
     * All paths sit under the app's private files dir: downloads land in whiteboard.zip,
     * extraction goes to whiteboardTemp, and a successful rename turns that into the whiteboard
     * dir.
     */
    private val tempDirPath: String = context.filesDir.absolutePath + "/whiteboardTemp"
    private val whiteboardDirPath: String = context.filesDir.absolutePath + "/whiteboard"
    private val zipPath: String = context.filesDir.absolutePath + "/whiteboard.zip"
    private val macosxDirPath: String = context.filesDir.absolutePath + "/whiteboard/__MACOSX"
    /**
     * Created in startServices; onStop clears its pending callbacks, so a stop within the 5-second
     * delay cancels the check.
     */
    private var handler: Handler? = null

    override fun startServices() {
        // The no-argument Handler binds to the calling thread's Looper, so startServices must run
        // on a thread that has one.
        handler = Handler()
        if(!StoragePaths.isPrivate()) {
            // 延时5s启动ota
            handler?.postDelayed(OtaCheckRunnable(this), 5000)
        }
    }

    fun checkUpdate() {
        Logger.warn(TAG, "checkUpdate ")
        // freeSpace is measured in bytes, so this stops the check only when fewer than 100 bytes
        // remain.
        if (context.filesDir.freeSpace < 100) {
            Logger.warn(TAG, "checkUpdate  filesDir.freeSpace is not enough")
            return
        }
        // A temp dir left over from an earlier extraction that never got renamed is cleared before
        // a new check.
        if (File(tempDirPath).exists()) {
            FileUtil.deleteRecursively(tempDirPath)
        }
        val dssVersionCode = context.getString(R.string.dss_version)
        val spDssVersion = PrefsUtils.getString("whiteboardVersion", dssVersionCode)
        // Keeps the higher of the bundled and stored versions, numerically when both are numbers,
        // otherwise by plain string order.
        val spNum = spDssVersion.toLongOrNull()
        val codeNum = dssVersionCode.toLongOrNull()
        // Example: stored "9" and bundled "10" are both numbers, so 9 >= 10 is false and "10" is
        // reported; as strings, "9" would have won.
        val isSpHigher = if (spNum != null && codeNum != null) spNum >= codeNum else spDssVersion.compareTo(dssVersionCode) >= 0
        val dssVersion = if (isSpHigher) spDssVersion else dssVersionCode
        Logger.verbose(TAG,
                " start check update gradleDssVersionCode: $dssVersionCode spDssVersionCode: $spDssVersion dssVersion: $dssVersion")
        fetchUpdateInfo(dssVersion)
    }

    private fun fetchUpdateInfo(dssVersion: String) {
        Logger.warn(TAG, "updateVersion dssVersion $dssVersion")
		// A new client is built for each check, with 10-second connect, write and read timeouts;
		// HttpLoggingInterceptor is set to NONE, so it logs nothing.
		val addInterceptor = OkHttpClient().newBuilder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.readTimeout(10, TimeUnit.SECONDS)
				.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
				.addInterceptor(OtaRequestLogInterceptor)
				.build()
		// toHttpUrlOrNull returns null for a malformed updateUrl, and the !! then throws before
		// any request is made.
		val urlBuilder = (updateUrl.toHttpUrlOrNull()!!.newBuilder()
            .addQueryParameter("appKey", context.getString(R.string.dss_ota_key))
            .addQueryParameter("versionCode", dssVersion)
            .addQueryParameter("platform", "in_app_update")
            .addQueryParameter("deviceMac", if (appInfo.accessCode.isEmpty()) "123456" else appInfo.accessCode)
            .addQueryParameter("resourceTag", "dss")
            .addQueryParameter("updateType", "manualUpdate")
                .build())
		val server = Request.Builder()
				.url(urlBuilder.toString()).build()
		// enqueue runs the call asynchronously on OkHttp's dispatcher; the result goes to
		// WhiteboardOtaService2, not back to this method.
		addInterceptor.newCall(server).enqueue(WhiteboardOtaService2(this))
    }


    private fun deleteOldFiles() {
        Logger.verbose(TAG, "deleteOldFile")
        // The availability flag is cleared before the old dir is deleted, so an interruption
        // afterward leaves it false rather than pointing at missing files.
        PrefsUtils.putBoolean("isAvailableOTADssWhiteboard", false)
        FileUtil.deleteRecursively(whiteboardDirPath)
    }

    private fun deleteZipFiles() {
        Logger.verbose(TAG, "deleteZipFile")
        FileUtil.deleteRecursively(zipPath)
        FileUtil.deleteRecursively(macosxDirPath)
    }

    override fun onStop(exitCode: Int) {
        // Passing null removes every pending callback and message, including a not-yet-run
        // OtaCheckRunnable.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

	fun handleOtaBean(otaBean: OtaBean) {
		// There are three cases: a cached zip whose MD5 equals the stored dssUrlMd5 is extracted,
		// but only outside a meeting; a zip with any other MD5 is deleted and downloaded again;
		// with no zip, a download starts. If extraction throws, the zip is deleted and fetched
		// again.
		val isExist = FileUtil.exists2(zipPath)
		Logger.warn(TAG, "otaBean srcVersionCode: ${otaBean.srcVersionCode} targetVersionCode: ${otaBean.targetVersionCode} zip isExist: $isExist")
		if (isExist) {
			val file: File = File(zipPath)
			val md5 = Md5Utils.fileMd5(file)
			val spMd5 = PrefsUtils.getString("dssUrlMd5", "")
			if (md5 == spMd5) {
				// During a meeting a matching zip is left untouched for a later check.
				if(MeetingGraph.meetingActivityState != MeetingActivityState.IN_MEETING) {
					try {
						Logger.verbose(TAG, "unzip success isRenameSuccess: ${unzipAndRename(otaBean)}")
					} catch (e: Exception) {
						deleteZipFiles()
						startDownload(otaBean)
					}
				}
			} else {
				Logger.warn(TAG, "judgeOtaNextOperation IN_MEETING")
				deleteZipFiles()
				startDownload(otaBean)
			}
		} else {
			startDownload(otaBean)
		}
	}

    @Throws(IOException::class)
    private fun checkZipEntries(zipFilePath: String, destDirPath: String) {
        // Canonical paths resolve "..", so an entry named "../x" lands outside baseDir and the
        // method throws before anything is extracted; appending the separator stops a sibling such
        // as "whiteboardTemp2" from passing the prefix test.
        val baseDir = File(destDirPath).canonicalFile
        ZipFile(zipFilePath).use { zip ->
            val entries = zip.entries()
            while (entries.hasMoreElements()) {
                val target = File(baseDir, entries.nextElement().name).canonicalFile
                if (target != baseDir && !target.path.startsWith(baseDir.path + File.separator)) {
                    throw IOException("zip entry outside of target directory: ${target.path}")
                }
            }
        }
    }

    @Throws(Exception::class)
    private fun unzipAndRename(otaBean: OtaBean): Boolean {
        // An IOException from the entry check propagates to the callers' catch blocks, which
        // delete the zip.
        checkZipEntries(zipPath, tempDirPath)
        ZipUtil.unzip(zipPath, tempDirPath)
        var isRenameSuccess = false
        // Checked again after extraction; inside a meeting the extracted temp dir is kept, and the
        // next checkUpdate deletes it.
        if (MeetingGraph.meetingActivityState != MeetingActivityState.IN_MEETING) {
            deleteOldFiles()
            // The old dir is deleted first so the rename has a free target; if the rename fails,
            // the availability flag stays false and the stored version is not advanced.
            isRenameSuccess = FileUtil.rename(tempDirPath, whiteboardDirPath)
            if (isRenameSuccess) {
                PrefsUtils.putBoolean("isAvailableOTADssWhiteboard", true)
				PrefsUtils.putString("whiteboardVersion", otaBean.targetVersionCode)
                deleteZipFiles()
            }
        } else {
            Logger.warn(TAG, "uZipOperation fail because IN_MEETING")
        }
        return isRenameSuccess
    }

	private fun startDownload( otaBean: OtaBean) {
		Logger.warn(TAG, "startOtaDownload url: ${otaBean.downloadUrl}")
		DownloadUtil.getInstance().download(otaBean.downloadUrl, context.filesDir.absolutePath, "whiteboard.zip", object : DownloadUtil.DownloadListener {
			override fun onSuccess(file: File) {
				submitBlocking {
					val md5 = Md5Utils.fileMd5(file)
					Logger.warn(TAG, "onDownloadSuccess file path = $zipPath md5: $md5 url back md5: ${otaBean.fileMd5}")
					// The server's MD5 is stored even when it differs from the file's, so
					// handleOtaBean later compares a cached zip against this value.
					PrefsUtils.putString("dssUrlMd5", otaBean.fileMd5)
					// A mismatched or in-meeting download keeps the zip on disk; handleOtaBean
					// reuses it only if its MD5 matches the stored value.
					if (otaBean.fileMd5 == md5 && MeetingGraph.meetingActivityState != MeetingActivityState.IN_MEETING) {
						try {
							Logger.warn(TAG, "startOtaDownload unzip success isRenameSuccess: ${unzipAndRename(otaBean)}")
						} catch (e: Exception) {
							Logger.debug(TAG, "startOtaDownload unzip error: $e")
							// On extraction failure the stored version is reset to the source
							// version, so the next check reports that version again.
							PrefsUtils.putString("whiteboardVersion", otaBean.srcVersionCode)
							deleteZipFiles()
						}
					} else {
						Logger.warn(TAG, "judgeOtaNextOperation IN_MEETING or md5 is not same")
					}
				}
			}

			override fun onProgress(progress: Int) {
			}

			override fun onError(e: Exception) {
				Logger.warn(TAG, "startOtaDownload unzip onDownloadFailed")
				// A failed download removes any partial zip, so handleOtaBean will not treat it as
				// cached.
				deleteZipFiles()
			}

		})
	}
}
