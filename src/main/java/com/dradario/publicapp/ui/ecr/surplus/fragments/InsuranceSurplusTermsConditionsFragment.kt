/*
 * Lists twelve terms and conditions entries in a vertical RecyclerView, after setting the screen
 * title on the host MainActivity. Unlike the other two screens it extends Fragment directly. It
 * passes the adapter string resource IDs and a Context instead of strings.
 */
package com.dradario.publicapp.ui.ecr.surplus.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import databinding.FragmentInsuranceSurplusTermsConditionsBinding
import yc.TermsAdapter

class InsuranceSurplusTermsConditionsFragment : Fragment() {
    /**
     * Set in onCreateView and read only in onViewCreated.
     */
    private lateinit var binding: FragmentInsuranceSurplusTermsConditionsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentInsuranceSurplusTermsConditionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        (requireActivity() as MainActivity).showScreenTitle(getString(R.string.terms_conditions_top_label))

        // Term string resources
        val terms = listOf(
            R.string.term_1, R.string.term_2, R.string.term_3, R.string.term_4, R.string.term_5,
            R.string.term_6, R.string.term_7, R.string.term_8, R.string.term_9, R.string.term_10,
            R.string.term_11, R.string.term_12
        )


        // Setup RecyclerView
        binding.termsList.layoutManager = LinearLayoutManager(requireContext())
        // The adapter gets the fragment's Context along with the IDs, taken while the view is
        // being created.
        binding.termsList.adapter = TermsAdapter(requireContext(),terms)

    }
}
