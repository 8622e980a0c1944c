/*
 * Connects a capture-image screen to a remote repository for image types and to a local data
 * source for captured images and GIF records. Images are written one coroutine per item, while GIF
 * records are saved or read through suspend calls or observed as LiveData. The class also keeps an
 * in-memory GIF list and a language code. findLocalFilePath reads only these two, so
 * replaceGifInfos (and setLanguage, if not Arabic) must run before lookups return paths.
 */
package com.dradario.publicapp.ui.rms.fragments

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradario.publicapp.model.RemoteSurveyingPhase2DB
import com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo
import com.dradario.publicapp.ui.rms.model.RMSImageTypeResponse
import network.Resource
import datasource.LocalDataSource
import kotlinx.coroutines.launch
import oa.ProjectRepository

class CaptureImageViewModel(
    private val projectRepository: ProjectRepository,
    private val localDataSource: LocalDataSource
) : ViewModel() {

    /**
     * Each item gets its own viewModelScope coroutine, so the call returns before any write
     * finishes, and pending writes are cancelled when the ViewModel is cleared.
     */
    fun insertRemoteSurveyingImageDB(remoteSurveyingImages: ArrayList<RemoteSurveyingPhase2DB>) {
        for (item in remoteSurveyingImages) {
            viewModelScope.launch {
                localDataSource.insertRemoteSurveyingImage(item)
            }
        }
    }

    fun getImageTypes(
        data: String
    ): LiveData<Resource<RMSImageTypeResponse>> = projectRepository.getImageTypes(data)

    suspend fun saveGifInfo(info: RemoteSurveyingGIFInfo) {
        localDataSource.insertGifInfo(info)
    }

    suspend fun getPhase2Images(requestId: String, partyNo: String, imageTypeId: Int): List<RemoteSurveyingPhase2DB> {
        return localDataSource.getRemoteSurveyingImages(requestId, partyNo, imageTypeId, false)
    }

    fun countRemoteImages(requestId: String, partyNo: String, imageTypeId: Int) =
        localDataSource.getRemoteSurveyingImageCount(requestId, partyNo, imageTypeId, true)

    suspend fun loadGifInfos(): List<RemoteSurveyingGIFInfo> {
        return localDataSource.getGifInfos()
    }

    fun observeGifInfos() = localDataSource.getGifInfosLiveData()

    fun replaceGifInfos(list: List<RemoteSurveyingGIFInfo>) {
        gifInfoList.clear()
        gifInfoList.addAll(list)
    }

    fun setLanguage(lang: String) {
        language = lang
    }

    // Returns the cached local file of the matching GIF, preferring the Arabic one when the language is Arabic.
    fun findLocalFilePath(gifInfo: RemoteSurveyingGIFInfo?): String {
        // A null argument gives the same empty string as no match.
        if (gifInfo == null) return ""
        for (info in gifInfoList) {
            // Both checks run per entry, so an earlier entry's English match beats a later entry's
            // Arabic one: for [A with only an English path, B with an Arabic path] of the same
            // type and URLs, Arabic mode returns A's English path.
            if (language == "ar" &&
                gifInfo.imageTypeID == info.imageTypeID &&
                gifInfo.GIFUrlArabic == info.GIFUrlArabic &&
                !info.localFilePathArabic.isNullOrEmpty()) {
                return info.localFilePathArabic ?: ""
            }
            if (gifInfo.imageTypeID == info.imageTypeID &&
                gifInfo.GIFUrlEnglish == info.GIFUrlEnglish &&
                !info.localFilePathEnglish.isNullOrEmpty()) {
                return info.localFilePathEnglish ?: ""
            }
        }
        return ""
    }

    /**
     * Starts empty, so lookups return an empty string until replaceGifInfos fills it.
     */
    private val gifInfoList = mutableListOf<RemoteSurveyingGIFInfo>()
    private var language: String = "ar"
}
