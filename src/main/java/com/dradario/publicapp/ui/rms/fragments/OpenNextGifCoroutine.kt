/*
 * Moves the GIF instruction to the entry after the current one, if such an entry exists, unless
 * the type ID is 4 and the repository holds four records; the title and count are refreshed either
 * way.
 */
package com.dradario.publicapp.ui.rms.fragments

import repository.Phase2Repository

internal fun RMSCaptureImageFragment.openNextGifCoroutine(repository: Phase2Repository?) {
    var checker = 0
    // Keeps the last index whose orderNumber matches; stays 0 if none does.
    for (i in 0 until imageType?.listRemoteSurveyingGIFInfo?.size!!) {
        if (imageType?.listRemoteSurveyingGIFInfo!![i].orderNumber == currentGifInfo?.orderNumber) {
            checker = i
        }
    }

    val id = imageType?.imageTypeID
    if (imageType != null && id == 4 && repository != null && repository.getRecords()?.size == 4) {
        setTitleAndCountUpdateFor()
    } else {
        if (imageType?.listRemoteSurveyingGIFInfo?.size!! > (checker + 1)) {
            showGifInstructionAt(checker + 1)
        }
        setTitleAndCountUpdateFor()
    }
}
