/*
 * Hilt-injected ViewModel that holds a ProjectRepository but defines no behaviour of its own.
 */
package com.dradario.publicapp.ui.ecr.dashboard.accidents

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import oa.ProjectRepository
import javax.inject.Inject

@HiltViewModel
class TakePhotoModel @Inject constructor(private val projectRepository: ProjectRepository) : ViewModel() {

}
