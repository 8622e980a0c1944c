/*
 * Hands the party-count request string unchanged to ProjectRepository.getPartyCount and returns
 * whatever result the repository produces.
 */
package com.dradario.publicapp.ui.rms.rmsviewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import oa.ProjectRepository
import preferences.PreferenceHelper

class PartyCountViewModel(
    private val projectRepository: ProjectRepository,
    private val pref: PreferenceHelper,
    private val mContext: Context
) : ViewModel() {
    fun getPartyCount(data: String) = projectRepository.getPartyCount(data)
}
