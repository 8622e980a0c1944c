package com.dradario.publicapp.ui.claim

import androidx.lifecycle.viewModelScope
import com.dradario.publicapp.model.CRDocumentEntity
import kotlinx.coroutines.launch
import logging.AppLogger

class AddClaimViewModel : BaseViewModel() {

    /**
     * Runs only for a positive crmRef and a non-empty list; attachments are added in list order
     * with their index.
     */
    private fun getCRMAttachmentForRMI(crmRef: Int, selectedList: List<CRDocumentEntity>) {
        viewModelScope.launch {
            if (crmRef > 0 && selectedList.isNotEmpty()) {
                try {
                    selectedList.forEachIndexed { index, doc ->
                        addCrmAttachment(doc, index)
                        // short pause between attachments
                        Thread.sleep(100)
                    }
                    // Reached only after every attachment was added; an exception skips
                    // publishing, logs and resets the UI state.
                    publishAttachments(selectedList)
                } catch (e: Exception) {
                    AppLogger.error("getCRMAttachmentFromDB ${e.message}")
                    _uiState.getNewInstance()
                }
            }
        }
    }

}
