package com.dradario.publicapp.ui.ecr.surplus.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.StringRes
import databinding.FragmentInsuranceSurplusTermsConditionsBinding
import yc.TermsAdapter

/**
 * Unlike the sibling screens, this class extends Fragment rather than BaseFragment2.
 */
class InsuranceSurplusTermsConditionsFragment : Fragment() {
    private lateinit var binding: FragmentInsuranceSurplusTermsConditionsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentInsuranceSurplusTermsConditionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        (requireActivity() as MainActivity).showScreenTitle(getString(StringRes.terms_conditions_top_label))

        // Term string resources
        val terms = listOf(
            StringRes.term_1, StringRes.term_2, StringRes.term_3, StringRes.term_4, StringRes.term_5,
            StringRes.term_6, StringRes.term_7, StringRes.term_8, StringRes.term_9, StringRes.term_10,
            StringRes.term_11, StringRes.term_12
        )


        // Setup RecyclerView
        binding.termsList.layoutManager = LinearLayoutManager(requireContext())
        // The Context lets TermsAdapter resolve the resource ids to text itself.
        binding.termsList.adapter = TermsAdapter(requireContext(),terms)

    }
}
