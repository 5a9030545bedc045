/*
 * Gathers SDK and app log files from two folders, picks them by modification time, by a date in
 * the file name or by a stored meeting timestamp, and packs them into zip archives under ZipLog in
 * the app's external Logs files dir. Most public entry points choose paths through
 * getLatestSDKLog, getLatestClientLog or the listFiles filters. They then hand the list to
 * compressFiles or compressFilesByDate, which drop empty or missing paths, pick the output name
 * and call compress. A SharedPreferences entry holds a JSON map from timestamp to meeting ID;
 * addTimeStampAndMeetingId writes it through loadMap and saveMap, and
 * getZipFileFromSharedPreference reads it to build one archive per entry. compressFolderToZip is a
 * separate path that zips a whole folder tree and keeps relative paths.
 */
package com.synevel.liblogreporter.file

import android.content.Context
import android.content.SharedPreferences
import com.synevel.liblogreporter.Errors
import com.synevel.liblogreporter.cstore.api.UploadStatus
import com.synevel.logger.Logger
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Buffer size for the copy loop in compress; compressFolderToZip uses its own 1024-byte buffer.
 */
private const val BUFFER_SIZE = 2048
private const val LOGS = "Logs"
/**
 * Lies under the internal filesDir, unlike ZIP_DIR, which getZipFilePath places under the external
 * Logs dir; only deleteOldZipDirFiles uses it.
 */
private const val OLD_ZIP_DIR = "/Logs/ZipLog"
/**
 * Key of the JSON string holding the timestamp-to-meeting-ID map.
 */
private const val SHARED_PREFERENCE_KEY = "uploadLog"
private const val SHARED_PREFERENCE_NAME = "MaxMELog"
/**
 * Also the folder name that getAllLogZipPath skips, once the slash is removed.
 */
private const val ZIP_DIR = "/ZipLog"

/**
 * Stores meetingID under the decimal string of timestamp in the map kept in spName, overwriting
 * any entry with the same timestamp; getZipFileFromSharedPreference later parses these keys with
 * toLong.
 */
@JvmOverloads
fun addTimeStampAndMeetingId(context: Context, timestamp: Long, meetingID: String, spName: String = SHARED_PREFERENCE_NAME) {
    val sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)!!
    val mapWrap = loadMap(sp)
    mapWrap["$timestamp"] = meetingID

    Logger.warn("LogReporterAgent", "addTimeStampAndMeetingId timestamp:$timestamp, meetingID:$meetingID")
    saveMap(sp, mapWrap)
}

/**
 * Walks srcFolder with addFilesToZipList and writes one entry per file or folder. Each entry is
 * named by its absolute path with srcFolder's absolute path cut off, so srcFolder/a/b.log becomes
 * "/a/b.log" and folder a becomes "/a/". Folders named skipFolderName are left out with all their
 * contents. Returns ZIP_OK once the stream is closed, or ZIP_FATAL if any exception is thrown
 * while opening, reading or writing.
 */
fun compressFolderToZip(
    srcFolder: String, zipFilePath: String, skipFolderName: String? = null
): Int {
    Logger.warn(
        "LogReporterAgent",
        "compressToZip srcFolder:$srcFolder, zipFilePath:$zipFilePath, skipFolderName:$skipFolderName"
    )
    try {
        ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFilePath, true))).use { zipOutputStream ->
        val pathList = ArrayList<File>()
        // The list is filled in post order: a folder's contents come before the folder itself.
        val srcDir = File(srcFolder).also { addFilesToZipList(it, pathList, skipFolderName) }
        val data = ByteArray(1024)

        pathList.forEach { file ->
            if (file.isDirectory) {
                Logger.warn("LogReporterAgent", "compress folder:$file")
                zipOutputStream.putNextEntry(
                    ZipEntry(file.absolutePath.substring(srcDir.absolutePath.length) + File.separator)
                )
            } else {
                Logger.warn("LogReporterAgent", "compress file:$file")
                val fi = FileInputStream(file)
                val bs = BufferedInputStream(fi, 1024)
                bs.use {
                    zipOutputStream.putNextEntry(ZipEntry(file.absolutePath.substring(srcDir.absolutePath.length)))

                    // read returns the count of bytes read, or -1 at end of file; only that count
                    // is written, so a short last block adds no stale bytes from the buffer.
                    var tempChar = bs.read(data, 0, 1024)
                    while (tempChar != -1) {
                        zipOutputStream.write(data, 0, tempChar)
                        tempChar = bs.read(data, 0, 1024)
                    }
                }
            }
        }
        zipOutputStream.flush()
        zipOutputStream.close()
        Logger.warn("LogReporterAgent", "compressToZip success")
        return Errors.ZIP_OK.code
        }
    } catch (e: Exception) {
        Logger.wtf("LogReporterAgent", "compressToZip error $e")
    }
    return Errors.ZIP_FATAL.code
}

/**
 * Deletes ZipLog under the internal Logs dir together with everything in it; if the folder is
 * missing, nothing happens.
 */
fun deleteOldZipDirFiles(context: Context) {
    (context.filesDir.absolutePath + OLD_ZIP_DIR)
        .let(::File)
        .deleteRecursively()
}

/**
 * Zips the whole logPath tree into a new all-<millis>.zip in the zip folder and returns that path
 * whether or not the zip worked; on failure, callback, if given, gets LOG_FILE_ZIP_FAILED. Folders
 * named ZipLog are skipped, so earlier archives kept inside logPath are not packed again.
 */
fun getAllLogZipPath(
    context: Context, logPath: String, callback: ((UploadStatus) -> Unit)?
): String {
    val outputPath = getZipFilePath(context) + "/all-${System.currentTimeMillis()}.zip"
    Logger.warn("LogReporterAgent", "getAllLogZipPath logPath $logPath, outputPath:$outputPath")
    val ret = compressFolderToZip(
        logPath, outputPath, skipFolderName = ZIP_DIR.replace("/", "")
    )
    Logger.warn("LogReporterAgent", "compress zip ret: $ret")
    if (ret != Errors.ZIP_OK.code) callback?.invoke(UploadStatus.LOG_FILE_ZIP_FAILED)
    return outputPath
}

/**
 * Returns absolute paths of the entries in path accepted by WavFileFilter; an empty path, or one
 * that is not an existing folder, gives an empty list.
 */
fun getAudioDumpFiles(path: String): ArrayList<String> {
    Logger.warn("LogReporterAgent", "getAudioDumpFiles path: $path")
    val results = ArrayList<String>()
    if (path.isNotEmpty()) {
        val parent = File(path)
        if (parent.exists() && parent.isDirectory) {
            parent.listFiles(WavFileFilter).forEach {
                results.add(it.absolutePath)
            }
        }
    }
    return results
}

/**
 * Puts the filter's matches from sdkLogPath together with the newest logs chosen by
 * getLastModifyLogFiles into one "-audio" archive named by the current time; returns null if none
 * of those paths exist or the zip fails.
 */
fun getAudioDumpZipFile(
    sdkLogPath: String,
    appLogPath: String,
    context: Context,
    zipSuffix: String,
    fileSuffix: String,
    isUploadZip: Boolean
): UpLoadFile? {
    Logger.warn("LogReporterAgent", "getAudioDumpZipFile")
    val files = getAudioDumpFiles(sdkLogPath)
    files.addAll(getLastModifyLogFiles(sdkLogPath, appLogPath, context, zipSuffix, fileSuffix, isUploadZip))
    return compressFiles(context, files, suffix = "-audio", callback = {})
}

/**
 * Collects SDK logs from sdkLogPath and app logs from appLogPath modified within the last duration
 * days and zips them into the "all" folder, replacing any archive already there. A duration of
 * zero or less turns the time test off, so every file the filters accept is taken.
 */
@JvmOverloads
fun getCurrentDateBeforeFiles(context: Context, sdkLogPath: String, appLogPath: String, duration: Int = 1): UpLoadFile? {
    Logger.warn("LogReporterAgent", "getCurrentDateBeforeFiles sdkLogPath $sdkLogPath appLogPath $appLogPath duration $duration")

    val maxmeFileParent = File(sdkLogPath)
    val maxmeFiles = arrayListOf<String>()
    // Cutoff in epoch milliseconds; a file counts when its lastModified is at or after it, e.g.
    // duration 1 keeps files changed since this moment on the previous day.
    val time = getLastDates(duration)
    Logger.warn("LogReporterAgent", "getCurrentDateBeforeFiles time $time")
    if (maxmeFileParent.exists() && maxmeFileParent.isDirectory) {

        val zipFiles = maxmeFileParent.listFiles(GzLogFilterA)
        for (file in zipFiles) {
            if (duration > 0) {
                val lastModified = file.lastModified()
                Logger.verbose(
                    "LogReporterAgent", "getCurrentDateBeforeFiles find sdk zipFiles file ${file.name} lastModified $lastModified"
                )
                if (lastModified >= time) {
                    maxmeFiles.add(file.absolutePath)
                }
            } else {
                maxmeFiles.add(file.absolutePath)
            }

        }

        val unzipFiles = maxmeFileParent.listFiles(MaxmeLogFilterA)
        for (file in unzipFiles) {
            if (duration > 0) {
                val lastModified = file.lastModified()
                Logger.verbose(
                    "LogReporterAgent", "getCurrentDateBeforeFiles find sdk unzip file ${file.name} lastModified $lastModified"
                )
                if (lastModified >= time) {
                    maxmeFiles.add(file.absolutePath)
                }
            } else {
                maxmeFiles.add(file.absolutePath)
            }

        }

        // these files are added regardless of the duration
        val maxmeFilesList = maxmeFileParent.listFiles(ExactMaxmeLogFilterA)
        for (file in maxmeFilesList) {
            maxmeFiles.add(file.absolutePath)
        }
    }


    val clientFileParent = File(appLogPath)
    if (clientFileParent.exists() && clientFileParent.isDirectory) {
        val clientFiles = clientFileParent.listFiles(TeamsExcludeFilterA)
        clientFiles.forEach {
            if (duration > 0) {
                val lastModified = it.lastModified()
                Logger.verbose(
                    "LogReporterAgent", "getCurrentDateBeforeFiles find client logs file ${it.name} lastModified $lastModified"
                )
                if (lastModified >= time) {
                    maxmeFiles.add(it.absolutePath)
                }

            } else {
                maxmeFiles.add(it.absolutePath)
            }
        }
    }
    // Passing "all" as the date makes this share one folder with getSpecifiedDateFiles called
    // without a date, so each of the two calls clears the other's archive.
    return compressFilesByDate(context, maxmeFiles, dateStr = "all", callback = {})

}

/**
 * Uses Calendar.DATE, so the step is in calendar days in the default time zone rather than a fixed
 * count of milliseconds; a negative duration moves the cutoff into the future.
 */
fun getLastDates(duration: Int): Long {
    val calendar = Calendar.getInstance()
    calendar.time = Date()
    calendar.add(Calendar.DATE, -duration)
    return calendar.time.time
}

/**
 * Zips the newest SDK and app logs picked by getLastModifyLogFiles into one "-log" archive named
 * by the current time, or returns null if none exist or the zip fails.
 */
fun getLastModifiedLogZipFile(
    sdkLogPath: String,
    appLogPath: String,
    context: Context,
    zipSuffix: String,
    fileSuffix: String,
    isUploadZip: Boolean
): UpLoadFile? {
    Logger.warn("LogReporterAgent", "getLastModifiedLogZipFile")
    return compressFiles(
        context,
        getLastModifyLogFiles(sdkLogPath, appLogPath, context, zipSuffix, fileSuffix, isUploadZip),
        suffix = "-log",
        callback = {}
    )
}

/**
 * Each path may be a file or a folder. Folders are walked fully, and all their files are packed
 * flat into one archive, with the entry-name rule in compress keeping same-named files apart.
 */
fun getMultiLogZipFile(pathList: List<String>, context: Context): UpLoadFile? {
    Logger.warn("LogReporterAgent", "getMultiLogZipFile pathList:$pathList")
    val files = arrayListOf<String>()
    pathList.forEach {
        addFileToList(File(it), files)
    }
    return compressFiles(context, files, suffix = "-log", callback = NoOpActionB)
}

/**
 * Collects SDK and app logs whose file names carry date and zips them into a folder named after
 * that date. When date is null or empty, the folder is "all" and every file the filters accept is
 * taken.
 */
@JvmOverloads
fun getSpecifiedDateFiles(
    context: Context, sdkLogPath: String, appLogPath: String, date: String? = null
): UpLoadFile? {
    Logger.warn("LogReporterAgent", "getSpecifiedDateFiles sdkLogPath $sdkLogPath appLogPath $appLogPath date $date")

    val maxmeFileParent = File(sdkLogPath)
    val maxmeFiles = arrayListOf<String>()

    if (maxmeFileParent.exists() && maxmeFileParent.isDirectory) {
        val zipFiles = maxmeFileParent.listFiles(GzLogFilterB)
        for (file in zipFiles) {
            if (date.isNullOrEmpty()) {
                maxmeFiles.add(file.absolutePath)
            } else {
                val filePath = file.name
                // the date is the first 8 characters of the second name part
                val fileNameParts = filePath.split(".")
                // e.g. the name "x.12345678-9.gz" splits into ["x", "12345678-9", "gz"] and gives
                // "12345678"; a name with no dot gives "", which never equals a non-empty date.
                val datePart = if (fileNameParts.size > 1) fileNameParts[1].substring(0, 8) else ""
                Logger.verbose("LogReporterAgent", "getSpecifiedDateFiles sdk fileNameParts $datePart")
                // 与设定的时间取日志
                if (datePart == date) {
                    Logger.verbose(
                        "LogReporterAgent", "getSpecifiedDateFiles find sdk zipFiles date $date file ${file.name}"
                    )
                    maxmeFiles.add(file.absolutePath)
                }
            }
        }

        val unzipFiles = maxmeFileParent.listFiles(MaxmeLogFilterB)
        for (file in unzipFiles) {
            if (date.isNullOrEmpty()) {
                maxmeFiles.add(file.absolutePath)
            } else {
                val filePath = file.name
                // the date is the first 8 characters of the first name part
                val fileNameParts = filePath.split(".")
                // Here the date comes from the first part, so "12345678.log" gives "12345678".
                // split always returns at least one element, so the else branch is not reached.
                val datePart = if (fileNameParts.isNotEmpty()) fileNameParts[0].substring(0, 8) else ""
                Logger.verbose("LogReporterAgent", "getSpecifiedDateFiles unzip fileNameParts $datePart")
                if (datePart == date) {
                    Logger.verbose(
                        "LogReporterAgent", "getSpecifiedDateFiles find sdk date unzip date $date file ${file.name}"
                    )
                    maxmeFiles.add(file.absolutePath)
                }
            }
        }

        // Files accepted by this filter are added whatever the date.
        val maxmeFilesList = maxmeFileParent.listFiles(ExactMaxmeLogFilterB)
        for (file in maxmeFilesList) {
            Logger.verbose("LogReporterAgent", "getSpecifiedDateFiles find sdk maxme.log date $date file ${file.name}")
            maxmeFiles.add(file.absolutePath)
        }

    }

    val clientFileParent = File(appLogPath)
    if (clientFileParent.exists() && clientFileParent.isDirectory) {
        val clientFiles = clientFileParent.listFiles(TeamsExcludeFilterC)
        clientFiles.forEach {
            if (date.isNullOrEmpty()) {
                maxmeFiles.add(it.absolutePath)
            } else {
                val filePath = it.name
                val fileNameParts = filePath.split(".")
                // App log names are compared with their dashes removed, so "1234-56-78.log" gives
                // "12345678"; date must therefore be passed without dashes to match.
                val datePart = if (fileNameParts.isNotEmpty()) fileNameParts[0].replace("-", "") else ""
                Logger.verbose("LogReporterAgent", "getSpecifiedDateFiles app client fileNameParts $datePart")

                if (datePart == date) {
                    Logger.verbose(
                        "LogReporterAgent", "getSpecifiedDateFiles find app client logs date $date file ${it.name}"
                    )
                    maxmeFiles.add(it.absolutePath)
                }
            }

        }
    }

    // compressFilesByDate wipes the folder for this date first, so the result is the only archive
    // kept for that date.
    return compressFilesByDate(context, maxmeFiles, dateStr = date ?: "all", callback = NoOpActionC)
}

/**
 * getZipFilePath creates the folder before it is checked, so null comes back only when that path
 * still is not an existing folder.
 */
fun getZipDirFiles(context: Context): Array<File>? {
    val f = File(getZipFilePath(context))
    if (f.exists() && f.isDirectory) {
        return f.listFiles()
    }
    return null
}

/**
 * Builds one archive per stored timestamp, taking keys newest first by string order, which matches
 * numeric order while all keys have the same digit count. For each key it picks up to two SDK logs
 * and two app logs changed after that timestamp and names the zip after the meeting ID stored
 * there. A key whose files are all gone gives no archive, and its callback is not run.
 */
@JvmOverloads
fun getZipFileFromSharedPreference(
    sdkLogPath: String,
    appLogPath: String,
    context: Context,
    zipSuffix: String,
    fileSuffix: String,
    spName: String = SHARED_PREFERENCE_NAME,
    isUploadZip: Boolean = true
): ArrayList<UpLoadFile> {
    Logger.warn(
        "LogReporterAgent",
        "getZipFileFromSharedPreference sdkLogPath $sdkLogPath appLogPath $appLogPath, isUploadZip $isUploadZip"
    )
    val zipFiles = ArrayList<UpLoadFile>()

    val sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
    val mapWrap = loadMap(sp)
    if (mapWrap.isNotEmpty()) {
        val keySets = mapWrap.keys.sortedDescending().toSet()
        for (timeKey in keySets) {
            val pathList = ArrayList<String>()

            // With zipped uploads, takes the newest compressed SDK log, then the newest
            // uncompressed one; if there is no uncompressed one, the second-newest compressed log
            // stands in, found by excluding the first path.
            if (isUploadZip) {
                val firstSDKFile =
                    getLatestSDKLog(sdkLogPath, true, afterTimeStamp = timeKey.toLong(), zipSuffix = zipSuffix, fileSuffix = fileSuffix)
                Logger.warn("LogReporterAgent", "getZipFileFromSharedPreference first sdk file: $firstSDKFile")
                pathList.add(firstSDKFile)

                val secondSDKFile =
                    getLatestSDKLog(sdkLogPath, false, afterTimeStamp = timeKey.toLong(), zipSuffix = zipSuffix, fileSuffix = fileSuffix)
                Logger.warn("LogReporterAgent", "getZipFileFromSharedPreference second sdk file: $secondSDKFile")
                if (secondSDKFile == "") {
                    val secondSDKFileAgain =
                        getLatestSDKLog(sdkLogPath, true, firstSDKFile, timeKey.toLong(), zipSuffix = zipSuffix, fileSuffix = fileSuffix)
                    Logger.warn("LogReporterAgent", "getZipFileFromSharedPreference get second sdk file again: $secondSDKFileAgain")
                    pathList.add(secondSDKFileAgain)
                } else {
                    pathList.add(secondSDKFile)
                }
            } else {
                // Otherwise takes the two newest uncompressed SDK logs, finding the second by
                // excluding the first path.
                val uploadFirstLog =
                    getLatestSDKLog(sdkLogPath, false, afterTimeStamp = timeKey.toLong(), zipSuffix = zipSuffix, fileSuffix = fileSuffix)
                val uploadSecondLog =
                    getLatestSDKLog(sdkLogPath, false, uploadFirstLog, timeKey.toLong(), zipSuffix = zipSuffix, fileSuffix = fileSuffix)
                Logger.warn("LogReporterAgent", "uploadFistLog: $uploadFirstLog")
                Logger.warn("LogReporterAgent", "uploadSecondLog: $uploadSecondLog")

                pathList.add(uploadFirstLog)
                pathList.add(uploadSecondLog)
            }

            // Takes the two app logs with the highest numeric names among those changed after the
            // timestamp; empty strings for missing ones are dropped later by checkFileValid.
            val firstClientLog = getLatestClientLog(appLogPath, context, afterTimeStamp = timeKey.toLong())

            val secondClientLog = getLatestClientLog(appLogPath, context, firstClientLog, timeKey.toLong())
            pathList.add(firstClientLog)
            pathList.add(secondClientLog)
            // RemoveEntryAction gets the map, the key and the preferences; compressFiles runs it
            // only after a successful zip.
            val zipFile = compressFiles(
                context, pathList, mapWrap[timeKey], "-log",
                RemoveEntryAction(mapWrap, timeKey, sp)
            )

            // Null results, which come from no valid files or a failed zip, are not added.
            zipFile?.apply(zipFiles::add)

        }

    }
    return zipFiles
}

/**
 * Adds files directly. A folder whose name equals skipFolderName is left out with its subtree, at
 * any depth and even as the root. Any other folder is recursed into and added after its contents;
 * listFiles gives null for an unreadable folder, so only the folder itself is added.
 */
private fun addFilesToZipList(
    source: File,
    fileList: ArrayList<File>,
    skipFolderName: String? = null
) {
    when {
        source.isFile -> fileList.add(source)
        skipFolderName == source.name -> Logger.warn("LogReporterAgent", "skip folder:$skipFolderName")
        else -> {
            source.listFiles()?.forEach {
                addFilesToZipList(it, fileList, skipFolderName)
            }
            fileList.add(source)
        }
    }
}

/**
 * Collects the absolute paths of all files under f, depth first. Folders are not listed
 * themselves, and a path that is neither a file nor a readable folder adds nothing because
 * listFiles gives null.
 */
private fun addFileToList(f: File, fileList: ArrayList<String>) {
    Logger.warn("LogReporterAgent", "addFileToList file: $f, fileListSize:${fileList.size}")
    if (f.isFile) fileList.add(f.absolutePath)
    else f.listFiles().also {
        Logger.warn("LogReporterAgent", "dirs: ${it?.size}")
    }?.forEach { addFileToList(it, fileList) }
}

/**
 * Keeps the paths that are non-empty and exist, in their order; the empty strings that
 * getLatestSDKLog and getLatestClientLog return when nothing matches are dropped here.
 */
private fun checkFileValid(files: ArrayList<String>): ArrayList<String> {
    if (files.isEmpty()) return arrayListOf()
    val fileList = ArrayList<String>()
    files.forEach { filePath ->
        if (filePath.isNotEmpty() && File(filePath).exists()) {
            fileList.add(filePath)
        }
    }
    return fileList
}

/**
 * Writes each source file as one entry into a new file at outputPath, overwriting any file already
 * there. Returns ZIP_FATAL as soon as a file fails to open or read, after the finally blocks close
 * the input and the zip stream; otherwise returns ZIP_OK.
 */
private fun compress(srcFiles: ArrayList<String>, outputPath: String): Int {
    val zipOutputStream = ZipOutputStream(BufferedOutputStream(FileOutputStream(outputPath)))
    val data = ByteArray(BUFFER_SIZE)
    val names = HashSet<String>()
    try {
        for (elem in srcFiles) {
            Logger.warn("LogReporterAgent", "zip file: $elem")
            val fi = FileInputStream(elem)
            val inputStream = BufferedInputStream(fi, BUFFER_SIZE)
            try {
                // The entry name is the part after the last "/". A file whose name is already in
                // the zip (the same name in another folder) keeps its whole path instead.
                val index = elem.lastIndexOf("/") + 1
                val name = elem.substring(index)
                // names.add returns false for a repeat, so "/a/x.log" then "/b/x.log" give the
                // entries "x.log" and "b/x.log".
                val entry = ZipEntry(if (names.add(name)) name else elem.trimStart('/'))
                zipOutputStream.putNextEntry(entry)
                var tempChar = inputStream.read(data, 0, BUFFER_SIZE)
                while (tempChar != -1) {
                    zipOutputStream.write(data, 0, tempChar)
                    tempChar = inputStream.read(data, 0, BUFFER_SIZE)
                }
            } catch (e: IOException) {
                return Errors.ZIP_FATAL.code
            } finally {
                inputStream.close()
            }
        }
    } catch (e: IOException) {
        return Errors.ZIP_FATAL.code
    } finally {
        zipOutputStream.close()
    }
    return Errors.ZIP_OK.code
}


/**
 * The output name is the current time in ms when meetingID is null or empty, otherwise the meeting
 * ID, followed by suffix and ".zip". Appending "-" and then cutting at the last "-" leaves the ID
 * unchanged, so "abc-1" becomes "abc-1-" and then "abc-1" again. The callback runs only when
 * compress reports ZIP_OK.
 */
private fun compressFiles(
    context: Context,
    files: ArrayList<String>,
    meetingID: String? = null,
    suffix: String,
    callback: () -> Unit
): UpLoadFile? {
    val fullFiles = checkFileValid(files)
    if (fullFiles.isEmpty()) {
        Logger.warn("LogReporterAgent", "upload log fail because file is not exist or readable")
        return null
    }
    val parentPath = getZipFilePath(context)
    val parent = parentPath.let(::File)
    if (!parent.exists() || !parent.isDirectory) parent.mkdirs()
    val outputPath = if (meetingID.isNullOrEmpty()) "$parentPath${File.separator}${System.currentTimeMillis()}"
    else "$parentPath${File.separator}${"$meetingID-".substringBeforeLast("-")}"
    val zipPath = "$outputPath$suffix.zip"
    return if (compress(fullFiles, zipPath) == Errors.ZIP_OK.code) {
        callback()
        UpLoadFile(zipPath, meetingID)
    } else null
}

/**
 * Works like compressFiles, but writes into a subfolder named dateStr with no suffix and first
 * deletes that subfolder with all its contents, so only the newest archive for each dateStr
 * remains.
 */
private fun compressFilesByDate(
    context: Context,
    files: ArrayList<String>,
    meetingID: String? = null,
    dateStr: String,
    callback: () -> Unit
): UpLoadFile? {
    val fullFiles = checkFileValid(files)
    if (fullFiles.isEmpty()) {
        Logger.warn("LogReporterAgent", "upload log fail because file is not exist or readable")
        return null
    }
    File(getZipFilePath(context) + File.separator + dateStr).let {
        if (it.exists()) {
            it.deleteRecursively()
        }
        if (!it.exists() || !it.isDirectory) {
            it.mkdirs()
        }
    }
    
    val logFilePath = getZipFilePath(context) + File.separator + dateStr
    val outputPath = if (meetingID.isNullOrEmpty()) "$logFilePath${File.separator}${System.currentTimeMillis()}"
    else "$logFilePath${File.separator}${"$meetingID-".substringBeforeLast("-")}"

    val zipPath = "$outputPath.zip"
    return if (compress(fullFiles, zipPath) == Errors.ZIP_OK.code) {
        callback()
        UpLoadFile(zipPath, meetingID)
    } else null
}

/**
 * Returns the app log whose name, with dashes and ".log" removed (ignoring case), is the largest
 * Int, so "12-34.log" counts as 1234. Names that don't parse, or that exceed the Int range, are
 * skipped. Only numbers above zero can win, and "" is returned when nothing qualifies or
 * appLogPath is not a folder.
 */
private fun getLatestClientLog(appLogPath: String, context: Context, archivedFile: String = "", afterTimeStamp: Long = 0): String {
    Logger.warn("LogReporterAgent", "getLatestClientLog appLogPath: $appLogPath")

    if (appLogPath.isNotEmpty()) {
        val clientFileParent = File(appLogPath)
        if (clientFileParent.exists() && clientFileParent.isDirectory) {
            var latestFile = ""; var maxClientLogNumber = 0
            val clientFilePathList = clientFileParent.listFiles(TeamsExcludeFilterB)
            for (clientFile in clientFilePathList) {
                val lastModified = clientFile.lastModified()
                // skip the excluded file and files not modified after the time stamp
                if (clientFile.absolutePath == archivedFile || lastModified <= afterTimeStamp) continue
                val numClientFileName = clientFile.name.replace("-", "", true)
                .replace(".log", "", true)
                val currentClientLogNumber = numClientFileName.toIntOrNull() ?: continue

                if (currentClientLogNumber > maxClientLogNumber) {
                    maxClientLogNumber = currentClientLogNumber; latestFile = clientFile.absolutePath
                }
            }
            return latestFile
        }
    }
    return ""
}

// path of the most recently modified sdk log file matching the filter
private fun getLatestSDKLog(
    sdkLogPath: String,
    compressed:Boolean = false,
    archivedFile: String = "",
    afterTimeStamp: Long = 0,
    zipSuffix: String,
    fileSuffix: String
): String {
    // A file wins only if it is strictly newer than both afterTimeStamp and the best so far, so on
    // equal times the file listed first is kept.
    var latestFile = ""
    var lastModified = 0L.toLong()
    Logger.warn("LogReporterAgent", "getLatestSDKLog sdkLogPath: $sdkLogPath")

    if (sdkLogPath.isNotEmpty()) {
        val maxmeFileParent = File(sdkLogPath)
        Logger.warn("LogReporterAgent", "exists = ${maxmeFileParent.exists()} && ${maxmeFileParent.isDirectory}")
        if (maxmeFileParent.exists() && maxmeFileParent.isDirectory) {
            val zipFiles = maxmeFileParent.listFiles(ConfigurableNameFilter(compressed, zipSuffix, fileSuffix))
            Logger.warn("LogReporterAgent", "filter files size = ${zipFiles.size}")
            for (file in zipFiles) {
                // 1. 不能是已经用了的文件
                // 2.最后修改时间应大于某个时间,取更新的文件
                if (file.absolutePath != archivedFile) {
                    val last = file.lastModified()
                    if (last > afterTimeStamp && last > lastModified) {
                        lastModified = last; latestFile = file.absolutePath
                    }
                }
            }

        }
    }
    return latestFile
}

// 获取最后修改的日志文件
private fun getLastModifyLogFiles(
    sdkLogPath: String, appLogPath: String, context: Context, zipSuffix: String, fileSuffix: String, isUploadZip: Boolean
): java.util.ArrayList<String> {
    Logger.warn("LogReporterAgent", "getLastModifyLogFiles")

    // Makes the same SDK log choice as getZipFileFromSharedPreference, but with afterTimeStamp 0,
    // so it takes the newest files overall; the list may hold empty strings for files not found.
    val pathList = ArrayList<String>()
    if (isUploadZip) {
        val firstSDKFile = getLatestSDKLog(sdkLogPath, true, afterTimeStamp = 0, zipSuffix = zipSuffix, fileSuffix = fileSuffix)
        Logger.warn("LogReporterAgent", "getLastModifyLogFiles first sdk file: $firstSDKFile")
        pathList.add(firstSDKFile)

        val secondSDKFile = getLatestSDKLog(sdkLogPath, false, afterTimeStamp = 0, zipSuffix = zipSuffix, fileSuffix = fileSuffix)
        Logger.warn("LogReporterAgent", "getLastModifyLogFiles second sdk file: $secondSDKFile")
        if (secondSDKFile == "") {
            val secondSDKFileAgain = getLatestSDKLog(sdkLogPath, true, firstSDKFile, afterTimeStamp = 0, zipSuffix = zipSuffix, fileSuffix = fileSuffix)
            Logger.warn("LogReporterAgent", "getLastModifyLogFiles get second sdk file again: $secondSDKFileAgain")
            pathList.add(secondSDKFileAgain)
        } else {
            pathList.add(secondSDKFile)
        }
    } else {
        //先取最后修改的文件
        val uploadFirstFile = getLatestSDKLog(sdkLogPath, archivedFile = "", afterTimeStamp = 0, zipSuffix = zipSuffix, fileSuffix = fileSuffix)
        //再取修改时间最新的文件
        val uploadSecondFile = getLatestSDKLog(sdkLogPath, archivedFile = uploadFirstFile, afterTimeStamp = 0, zipSuffix = zipSuffix, fileSuffix = fileSuffix)

        Logger.warn("LogReporterAgent", "uploadFistLog: $uploadFirstFile")
        Logger.warn("LogReporterAgent", "uploadSecondLog: $uploadSecondFile")

        pathList.add(uploadFirstFile)
        pathList.add(uploadSecondFile)
    }
    // 获取App的日志
    val firstClientLog = getLatestClientLog(appLogPath, context)

    // Excludes the first app log by path, which gives the two highest-numbered names.
    val secondClientLog = getLatestClientLog(appLogPath, context, archivedFile = firstClientLog)
    pathList.add(firstClientLog)
    pathList.add(secondClientLog)
    return pathList
}

/**
 * Returns the absolute path of ZipLog under the external Logs files dir, creating it if it is
 * missing; every zip helper here writes below it.
 */
private fun getZipFilePath(context: Context) =
    context.getExternalFilesDir(LOGS).let { dir ->
        val file = File("$dir${ZIP_DIR}")
        if (!file.exists()) file.mkdirs()
        file.absolutePath
    }

/**
 * Reads the JSON object stored under SHARED_PREFERENCE_KEY, defaulting to an empty object. A parse
 * error or a non-string value stops the reading and returns the pairs read so far, with the
 * exception only printed.
 */
private fun loadMap(sp: SharedPreferences): java.util.HashMap<String, String> {
    val timestamps = HashMap<String, String>()
    try {
        val jsonString = sp.getString(SHARED_PREFERENCE_KEY, JSONObject().toString())
        val jsonObject = JSONObject(jsonString)
        val it: Iterator<*> = jsonObject.keys()
        while (it.hasNext()) {
            val k = it.next() as String
            val v = jsonObject.get(k) as String
            timestamps[k] = v
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }

    return timestamps
}

/**
 * Writes the whole map back as one JSON string, replacing the previous value; commit writes
 * synchronously.
 */
internal fun saveMap(sp: SharedPreferences, inputMap: HashMap<String, String>) {
    val pIdListString = JSONObject(inputMap).toString()
    sp.edit().apply {
        remove(SHARED_PREFERENCE_KEY).apply()
        putString(SHARED_PREFERENCE_KEY, pIdListString)
        commit()
    }
}
