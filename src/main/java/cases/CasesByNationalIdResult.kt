package cases

/** The user's cases (GetCasesByNationalId) under the print screen's names: the add/update form's reply. */
typealias CasesByNationalIdResult = com.dradario.publicapp.ui.contactus.model.CasesByNationalId

/** One of the user's cases, by its number. */
typealias CaseItem = com.dradario.publicapp.ui.contactus.model.OptionItem
