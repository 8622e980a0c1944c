/*
 * Holds a ProjectRepository and the Application for the new-inquiry screen but defines no methods
 * of its own.
 */
package com.dradario.publicapp.makshuf.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import oa.ProjectRepository

class NewInquiryViewModel(private val repository: ProjectRepository, application: Application): AndroidViewModel(application) {
}
