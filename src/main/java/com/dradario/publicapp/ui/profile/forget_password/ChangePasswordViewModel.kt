/*
 * Holds a ProjectRepository and two private integer LiveData holders, which start with no value
 * until one is set or posted.
 */
package com.dradario.publicapp.ui.profile.forget_password

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import oa.ProjectRepository

class ChangePasswordViewModel(private val projectRepository: ProjectRepository) : ViewModel() {

    private val intLiveDataOne = MutableLiveData<Int>()
    private val intLiveDataTwo = MutableLiveData<Int>()
}
