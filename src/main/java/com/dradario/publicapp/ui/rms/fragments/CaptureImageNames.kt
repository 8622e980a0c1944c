package com.dradario.publicapp.ui.rms.fragments

import android.content.Context
import android.net.Uri
import com.dradario.publicapp.model.RemoteSurveyingPhase2DB
import com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo
import com.dradario.publicapp.ui.rms.RMSGifImageDownloadService
import com.dradario.publicapp.ui.rms.model.ImageType
import com.dradario.publicapp.ui.rms.model.PartyCount1Item
import com.dradario.publicapp.ui.rms.model.PartyCount2Item
import com.dradario.publicapp.ui.rms.model.PartyCountList
import com.dradario.publicapp.ui.rms.model.RMSImageTypeResponse
import databinding.FragmentCaptureImageBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import repository.Phase2Repository

// The RMS capture screen's names for members written under other names.

/** The capture screen's views, as its capture callback names them. */
internal val FragmentCaptureImageBinding.progressView get() = progressCapture
internal val FragmentCaptureImageBinding.capturedImageView get() = ivCapturedImage
internal val FragmentCaptureImageBinding.nextButton get() = btnNext

/** The image types' reply, read under the names the capture screen uses. */
internal val RMSImageTypeResponse.isError get() = IsError
internal val RMSImageTypeResponse.message get() = Message
internal val RMSImageTypeResponse.partyCountList get() = PartyCountList
internal val PartyCountList.partyCount1 get() = PartyCount1
internal val PartyCountList.partyCount2 get() = PartyCount2
internal val PartyCount1Item.accidentCauseID get() = AccidentCauseID
internal val PartyCount1Item.imageTypeList get() = ImageTypeList
internal val PartyCount2Item.accidentCauseID get() = AccidentCauseID
internal val PartyCount2Item.imageTypeList get() = ImageTypeList
internal val ImageType.imageTypeID get() = ImageTypeID
internal val ImageType.maxNumber get() = MaxNumber
internal val ImageType.imageTypeEnglishName get() = ImageTypeEnglishName
internal val ImageType.imageTypeArabicName get() = ImageTypeArabicName
internal val ImageType.imageTypeHindiName get() = ImageTypeHindiName
internal val ImageType.imageTypeUrduName get() = ImageTypeUrduName
internal val RemoteSurveyingGIFInfo.gIFDescriptionEnglish get() = GIFDescriptionEnglish
internal val RemoteSurveyingGIFInfo.gIFDescriptionArabic get() = GIFDescriptionArabic

/** The view model's members under the names the capture screen calls. */
internal fun CaptureImageViewModel.getGifFilePath(gifInfo: RemoteSurveyingGIFInfo?) = findLocalFilePath(gifInfo)
internal fun CaptureImageViewModel.getGifInfoLiveData() = observeGifInfos()
internal fun CaptureImageViewModel.setGifInfos(list: List<RemoteSurveyingGIFInfo>) = replaceGifInfos(list)
internal suspend fun CaptureImageViewModel.getAllGifInfos() = loadGifInfos()
internal fun CaptureImageViewModel.getImageCount(requestId: String, partyNo: String, imageTypeId: Int) =
    countRemoteImages(requestId, partyNo, imageTypeId)
internal suspend fun CaptureImageViewModel.getImages(requestId: String, partyNo: String, imageTypeId: Int) =
    getPhase2Images(requestId, partyNo, imageTypeId)
internal fun CaptureImageViewModel.setPendingUploads(images: ArrayList<RemoteSurveyingPhase2DB>) = insertRemoteSurveyingImageDB(images)

/** The capture screen's members as its capture callback (PhotoCaptureCallback) calls them. */
internal fun RMSCaptureImageFragment.getGifPosition() = gifPosition
internal fun RMSCaptureImageFragment.setGifPosition(position: Int) { gifPosition = position }
internal fun RMSCaptureImageFragment.getImageType() = imageType
internal fun RMSCaptureImageFragment.getSelectedTypeId() = selectedTypeId
internal fun RMSCaptureImageFragment.getOutputDirectory() = outputDirectory
internal fun RMSCaptureImageFragment.showCapturedImageUri(uri: Uri) = showCapturedImage(uri)
internal fun RMSCaptureImageFragment.refreshImageListFor() = refreshImageList()
internal fun RMSCaptureImageFragment.setTitleAndCountUpdateFor() = setTitleAndCountCoroutine()
internal fun RMSCaptureImageFragment.openNextGifFromList(repository: Phase2Repository?) =
    lifecycleScope.launch(Dispatchers.Main) { openNextGifCoroutine(repository) }

/** The coroutine that re-enables the capture button once a photo is saved. */
internal fun UpdateCameraUiCoroutine(fragment: RMSCaptureImageFragment): suspend CoroutineScope.() -> Unit =
    { fragment.updateCameraUiCoroutine() }

/** Starts the GIF guides' download unless it is running already. */
internal fun RMSGifImageDownloadService.Companion.isRunning(context: Context) = start(context)

/** The RMS flow the accident dashboard is part of, as the capture screen asks for it. */
internal fun RMSAccidentDashboardFragment.Companion.isAlternateFlow() = isAttached()
