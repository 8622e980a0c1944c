/*
 * Fills the first step's fields into the activity-scoped AddObjectionViewModel that the other
 * steps share. Typed text goes in on each change, and the category and branch spinners are built
 * once their lists load. Picking a category stores it and loads its reasons into a third spinner
 * whose first entry means none. The case number comes from the fragment's arguments, and the
 * NajmCaseListener hears whether there is one.
 */
package com.dradario.publicapp.ui.objection.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import api.ECRApiStage
import com.dradario.publicapp.model.BranchEntity
import com.dradario.publicapp.ui.ecr.model.RequestType
import com.dradario.publicapp.ui.objection.AddObjectionViewModel
import databinding.FragmentObjectionStep1Binding

/**
 * The objection form's first step: the case, the request type and the reason (its sub-category),
 * the user's details, the branch and the description, all kept in the activity's AddObjectionViewModel.
 */
class ObjectionCaseStepFragment : Fragment() {

    /** Told whether a case is there to object to; the host enables its next button on it. */
    interface NajmCaseListener {
        fun onNajmCaseChanged(isNajmCase: Boolean)
    }

    /**
     * Must be set before the view is created, since the case check is reported only once, in
     * onViewCreated.
     */
    var listener: NajmCaseListener? = null
    private lateinit var binding: FragmentObjectionStep1Binding
    private lateinit var viewModel: AddObjectionViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentObjectionStep1Binding.inflate(inflater, container, false)
        // Scoped to the activity so every step fragment reads and writes the same form.
        viewModel = ViewModelProvider(requireActivity())[AddObjectionViewModel::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val caseNumber = arguments?.getString("casenumber")
        viewModel.caseNumber.value = caseNumber
        binding.tvCaseNumber.text = caseNumber
        // True only for a case number that is neither null nor empty.
        listener?.onNajmCaseChanged(!caseNumber.isNullOrEmpty())
        // The stored values go in before the watchers are attached, so filling the fields does not
        // write them back.
        binding.etEmail.setText(viewModel.email.value)
        binding.etName.setText(viewModel.customerName.value)
        binding.etEmail.doAfterTextChanged { viewModel.email.value = it?.toString() }
        binding.etName.doAfterTextChanged { viewModel.customerName.value = it?.toString() }
        binding.etDescription.doAfterTextChanged { viewModel.description.value = it?.toString() }
        // Only a successful result builds the spinner; loading and error states leave it empty.
        viewModel.fetchCategories().observe(viewLifecycleOwner) {
            if (it is ECRApiStage.Success) {
                val types = it.data.getobjectioncategory.requestType
                viewModel.categoryList.value = types
                // Spinner positions line up with types, so pos indexes the list directly. A
                // spinner also reports its first item once shown, so the first category is chosen
                // and its reasons loaded without a tap.
                onSelected(binding.spinnerCategory, types.map { type -> type.requestTypeName }) { pos ->
                    viewModel.selectCategory(types[pos])
                    loadReasons(types[pos])
                }
            }
        }
        viewModel.fetchBranches().observe(viewLifecycleOwner) {
            if (it is ECRApiStage.Success) {
                val branches: List<BranchEntity> = it.data.ObjectionCitiesResponseResult.Entity
                viewModel.branchList.value = branches
                onSelected(binding.spinnerBranch, branches.map { branch -> branch.BranchName }) { pos ->
                    viewModel.selectBranch(branches[pos])
                }
            }
        }
    }

    private fun loadReasons(category: RequestType) {
        // Drops the reason chosen for the previous category before the new reasons arrive.
        viewModel.selectSubCategory(null)
        viewModel.fetchSubCategories(category).observe(viewLifecycleOwner) {
            if (it is ECRApiStage.Success) {
                val reasons = it.data.getobjectioncategory.requestType
                // Spinner position k is reasons[k - 1], since the prompt takes position 0:
                // position 2 picks reasons[1], and position 0 picks none.
                viewModel.subCategoryList.value = reasons
                // The first entry is the prompt: no reason chosen yet.
                onSelected(binding.spinnerReason, listOf("") + reasons.map { type -> type.c4CLabelName }) { pos ->
                    viewModel.selectSubCategory(if (pos == 0) null else reasons[pos - 1])
                }
            }
        }
    }

    /**
     * Replaces the spinner's items and listener. The callback gets the position in names; "nothing
     * selected" does nothing.
     */
    private fun onSelected(spinner: android.widget.Spinner, names: List<String>, selected: (Int) -> Unit) {
        spinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, names)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = selected(position)
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
}
