/*
 * Shows the current image type's title and GIF description in the app language, then counts
 * repository records of that type to set the count label, the latest-capture button and Next.
 * Hindi and Urdu use localized titles with English descriptions; unlisted languages get English
 * for both.
 */
package com.dradario.publicapp.ui.rms.fragments

import android.view.View
import repository.Phase2Repository
import utils.AppUtils

internal fun RMSCaptureImageFragment.setTitleAndCountCoroutine() {
    var title = imageType?.imageTypeEnglishName
    var desc = currentGifInfo?.gIFDescriptionEnglish
    if (AppUtils.getAppLanguage(requireActivity()) == "ar") {
        title = imageType?.imageTypeArabicName
        desc = currentGifInfo?.gIFDescriptionArabic
    } else if (AppUtils.getAppLanguage(requireActivity()) == "hi") {
        title = imageType?.imageTypeHindiName
        desc = currentGifInfo?.gIFDescriptionEnglish
    } else if (AppUtils.getAppLanguage(requireActivity()) == "ur") {
        title = imageType?.imageTypeUrduName
        desc = currentGifInfo?.gIFDescriptionEnglish
    }
    binding.tvCaptureTitle.text = title
    binding.tvCaptureDescription.text = desc

    val repository = Phase2Repository.getInstance()
    var checker = 0
    repository?.getRecords()?.forEach { theData ->
        if (imageType != null && theData.imageTypeId == imageType?.imageTypeID) {
            checker += 1
        }
    }
    val maxCount = imageType?.maxNumber
    // With three matching records and maxCount 5, the label reads 3/5; a null maximum prints null.
    binding.tvCaptureCount.text = "$checker/$maxCount"

    // Only shown once at least one image of this type exists
    if (checker == 0) {
        binding.btnLatestCapture.visibility = View.INVISIBLE
    } else {
        binding.btnLatestCapture.visibility = View.VISIBLE
    }

    // When selectedTypeId is 4, the record count selects the GIF step: with two records, index 2
    // becomes current.
    if (selectedTypeId == 4 && checker in 0..3) {
        currentGifInfo = imageType?.listRemoteSurveyingGIFInfo!![checker]
    }

    binding.captureStepsProgress.progress = 66
    binding.tvCaptureStep.text = "2/3"

    // Enabled once the maximum number of images has been reached
    binding.btnNext.isEnabled = maxCount == checker
}
