/*
 * Exposes two ProjectRepository lookups to the UI, passing each request string straight through
 * and returning the repository's LiveData unchanged.
 */
package com.dradario.publicapp.ui.claim.estimateamount

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.model.EstimateAmountModel
import com.dradario.publicapp.model.ExpenseTypesResult
import network.Resource
import oa.ProjectRepository

class CalculateAmountViewModel(private val projectRepository: ProjectRepository) : ViewModel() {

    /**
     * Observers receive the estimate wrapped in Resource, carrying whatever states the repository
     * emits.
     */
    fun getEstimateAmount(data: String): LiveData<Resource<EstimateAmountModel>> =
        projectRepository.getEstimateAmount(data)

    fun getExpenseTypes(data: String): LiveData<Resource<ExpenseTypesResult>> =
        projectRepository.getExpenseTypes(data)

}
