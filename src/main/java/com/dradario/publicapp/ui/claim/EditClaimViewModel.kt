/*
 * Holds a repository, a context and a preference helper for claim editing, and declares no
 * members.
 */
package com.dradario.publicapp.ui.claim

import android.content.Context
import androidx.lifecycle.ViewModel
import oa.ProjectRepository
import preferences.PreferenceHelper

class EditClaimViewModel(private val projectRepository: ProjectRepository, private val mContext: Context,private val pref: PreferenceHelper) : ViewModel() {

}
