package lc

/** The reply of GetCasesByNationalId, holding the user's cases, under the print view model's name. */
typealias CasesByNationalIdResult = com.dradario.publicapp.ui.contactus.model.GetCasesByNationalIdResult
