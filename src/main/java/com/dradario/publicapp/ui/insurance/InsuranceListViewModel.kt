/*
 * Holds a project repository and a context for the insurance list screen, defining no behaviour.
 */
package com.dradario.publicapp.ui.insurance

import android.content.Context
import androidx.lifecycle.ViewModel
import oa.ProjectRepository

class InsuranceListViewModel (
    private val projectRepository: ProjectRepository,
    private val mContext: Context,
) : ViewModel() {

}
