/*
 * Downloads survey GIF files listed in the local database into the external cache and stores each
 * saved file's path back in the database. onStartCommand runs downloadGifImages on the IO
 * dispatcher. That method queues one Retrofit request for each GIF whose language URL is set and
 * whose local path is still empty, taking the current app language first. Each URL enters
 * pendingUrls before its request is queued and leaves through finishUrl after a failure or after
 * the disk write. The service stops itself once queueingDone is set and pendingUrls is empty; both
 * are checked under the pendingUrls lock.
 */
package com.dradario.publicapp.ui.rms

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import oa.ProjectRepository
import oa.PublicappService
import okhttp3.ResponseBody
import utils.AppUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import javax.inject.Inject
import datasource.LocalDataSource

@AndroidEntryPoint
 class RMSGifImageDownloadService : Hilt_RMSGifImageDownloadService(){
    @Inject lateinit var localDataSource: LocalDataSource
    @Inject
    lateinit var apiRepository: PublicappService

    @Inject lateinit var eServiceRepository: ProjectRepository
    private val notificationId = 556
    /**
     * URLs are added just before their request is queued and removed once their download
     * succeeds or fails; the service stops once all are queued and the list is empty.
     */
    val pendingUrls = ArrayList<String?>()
    /**
     * Becomes true only after both language loops have queued their requests. Until then finishUrl
     * must not stop the service, even if the list is briefly empty because an early download
     * finished before the next one was queued during the one-second delay.
     */
    private var queueingDone = false

    /**
     * Called from Retrofit callbacks and from IO coroutines, so the list and the flag are only
     * touched under the lock. remove drops only one matching entry, so a URL queued twice must
     * finish twice.
     */
    private fun finishUrl(fileUrl: String) {
        synchronized(pendingUrls) {
            pendingUrls.remove(fileUrl)
            if (queueingDone && pendingUrls.isEmpty())
                stopSelf()
        }
    }


    override fun onCreate() {
        super.onCreate()
        // The companion's start reads this flag to avoid starting the service a second time.
        running = true
    }
    override fun onDestroy() {

        running = false
        super.onDestroy()
    }

     override fun onStartCommand(
        intent: Intent?, flags: Int, startId: Int
    ): Int {
        super.onStartCommand(intent, flags, startId)

        AppLogger.debug("onStartCommand")
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                downloadGifImages()
            }

        }

        // If the process is killed, the service is not recreated. GIFs whose path was never stored
        // still have an empty local path, so the next start queues them again.
        return START_NOT_STICKY
    }

    // Downloads the GIFs of the current app language first, then the other language
    suspend fun downloadGifImages(){
        val downloadList : List<RemoteSurveyingGIFInfo> = localDataSource.getRemoteSurveyingGifList()
        if(AppUtils.getAppLanguage(baseContext)=="ar") {
            downloadArabicGifImages(downloadList)
            downloadEnglishGifImages(downloadList)
        }
        else {
            downloadEnglishGifImages(downloadList)
            downloadArabicGifImages(downloadList)
        }
        // Reached once every request is queued, though responses may still be in flight. If they
        // have all finished already, no later finishUrl call would stop the service, so the check
        // is repeated here.
        synchronized(pendingUrls) {
            queueingDone = true
            if (pendingUrls.isEmpty())
                stopSelf()
        }
    }

    /**
     * The file is named from the id and culture, so GIF 12 in "ar" becomes 12_ar. If the write
     * fails, no path is stored and the GIF is retried on a later start. The URL is released either
     * way.
     */
    suspend fun writeDataToDisk(gifId: Int, culture: String, fileUrl: String, responseBody: ResponseBody?) {

        // write the response to the desired file in external storage
        val fileDownloadCompleted =  saveBodyToFile(responseBody, gifId.toString() + "_" + culture)

        AppLogger.debug("file download was a success? ${fileDownloadCompleted}")

        if(fileDownloadCompleted){

            val downloadedFile = createGifFile( gifId.toString() + "_" + culture)

            AppLogger.debug("downloadedFile ${downloadedFile}")
            AppLogger.debug("downloadedFile ${downloadedFile?.exists()}")

            // Stores an empty path if createGifFile returned null.
            val dbFullGifImageName = downloadedFile?.absolutePath ?: ""
            // Any culture other than "ar" updates the English path.
            if(culture == "ar")
                localDataSource.updateArabicGifPath(dbFullGifImageName, gifId)
            else
                localDataSource.updateEnglishGifPath(dbFullGifImageName, gifId)
        }

        finishUrl(fileUrl)
    }
    /**
     * Used both to open the target for writing and to read back its path afterwards. An existing
     * file is returned as is, and the FileOutputStream later overwrites its content.
     */
    private fun createGifFile(fileName: String): File? {
        if (baseContext != null) {
            val directoryFile =
                File(baseContext.externalCacheDir, "najm_original_rms_phase_2/gif/")
            if (!directoryFile.exists()) {
                directoryFile.mkdirs()
            }
            val destinationFile = File(directoryFile.absolutePath + "/" + fileName)
            if (!destinationFile.exists()) destinationFile.createNewFile()
            return destinationFile
        }
        return null
    }
    /**
     * Copies the body to the file in 4096-byte chunks until read returns -1. The inner try handles
     * stream errors and closes both streams in finally. The outer try catches IOException from
     * creating the file.
     */
    private fun saveBodyToFile(body: ResponseBody?, fileName: String): Boolean {

        try {
            val destinationFile = createGifFile(fileName)
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                val fileReader = ByteArray(4096)
                AppLogger.verbose("contentLength " + body?.contentLength())
                inputStream = body?.byteStream()
                outputStream = FileOutputStream(destinationFile)
                while (true) {
                    val read = inputStream!!.read(fileReader)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(fileReader, 0, read)
                }
                outputStream.flush()
                return true
            } catch (e: IOException) {
                AppLogger.error("download write file error " + e.message)
                e.printStackTrace()
                return false
            } finally {
                if (inputStream != null) {
                    inputStream.close()
                }
                if (outputStream != null) {
                    outputStream.close()
                }
            }
        } catch (e: IOException) {
            AppLogger.error("download open file error " + e.message)
            e.printStackTrace()
            return false
        }
    }

    private suspend fun downloadArabicGifImages(gifList: List<RemoteSurveyingGIFInfo>) {
        for(gifImageData in gifList) {
            // GIFs that already have a local path are skipped. The URL is recorded before the
            // request is queued, so a fast response cannot remove it before it is added.
            if(gifImageData.gifUrlArabic != null && gifImageData.localFilePathArabic.isNullOrEmpty()) {
                synchronized(pendingUrls) { pendingUrls.add(gifImageData.gifUrlArabic) }
                downloadGifImageFile(gifImageData.id, "ar", gifImageData.gifUrlArabic)
                // Requests are spaced one second apart.
                delay(1000)
            }
        }
    }

    private suspend fun downloadEnglishGifImages(gifList: List<RemoteSurveyingGIFInfo>) {
        for(gifImageData in gifList) {
            if(gifImageData.gifUrlEnglish != null && gifImageData.localFilePathEnglish.isNullOrEmpty()) {
                synchronized(pendingUrls) { pendingUrls.add(gifImageData.gifUrlEnglish) }
                downloadGifImageFile(gifImageData.id, "en", gifImageData.gifUrlEnglish)
                delay(1000)
            }
        }
    }

    private fun downloadGifImageFile(gifId: Int, culture: String, fileUrl: String) {

        AppLogger.debug("downloadGifImageFile ${gifId} - ${fileUrl}")

        eServiceRepository.apiService().downloadFile(fileUrl).enqueue(object :
            Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {

                AppLogger.debug("onResponse ${ response.isSuccessful}")
                val body = response.body()

                // A failed URL is dropped from the pending list, so the service stops here only
                // when nothing else is pending.
                if(!response.isSuccessful || body == null) {
                    AppLogger.debug("server contact failed")
                    finishUrl(fileUrl)

                }
                else {
                    AppLogger.debug("server contacted and has file")
                    // The body is streamed to disk in a coroutine instead of on the callback
                    // thread.
                    lifecycleScope.launch(Dispatchers.IO) {
                        writeDataToDisk(gifId, culture, fileUrl,  body)

                    }

                }
            }

            // A network or conversion error also releases the URL, so a failure cannot keep the
            // service running.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {

                AppLogger.error("Error Downloading RMS GIF File " + t)

                    finishUrl(fileUrl)
            }
        })

    }

    companion object {

        private var running = false

        fun isServiceStart(): Boolean {
            return running
        }

        /**
         * Sends startService only when no instance has set the running flag. The check and the
         * start are not atomic.
         */
        fun start(context: Context) {
            AppLogger.info("RMSGifImageDownloadService - start isServiceStart: " + isServiceStart())
            if (isServiceStart() == false){
                val downloaderServiceIntent = Intent(context, RMSGifImageDownloadService::class.java)
                context.startService(downloaderServiceIntent)
            }
            else {
                return
            }
        }
    }
}
