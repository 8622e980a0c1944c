/*
 * Shows sixteen question and answer pairs from string resources in a vertical RecyclerView, after
 * setting the screen title on the host MainActivity. The binding is created in onCreateView and
 * read only in onViewCreated. The list and adapter are rebuilt whenever the view is recreated, so
 * the text comes from the current configuration's resources.
 */
package com.dradario.publicapp.ui.ecr.surplus.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import bd.FaqItem
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.base.BaseFragment2
import databinding.FragmentInsuranceSurplusFaqBinding
import yc.FaqAdapter

class InsuranceSurplusFaqFragment : BaseFragment2() {
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentInsuranceSurplusFaqBinding
    /**
     * Replaced by a new instance each time onViewCreated runs.
     */
    private lateinit var adapter: FaqAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentInsuranceSurplusFaqBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The cast to MainActivity throws ClassCastException if any other activity hosts this
     * fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).showScreenTitle(getString(R.string.faq_top_label))

        // Pairs are listed in numeric order, so faq_3 ends up at index 2. Adding a question needs
        // a title string, an answer string and one more line here.
        val questions = listOf(
        FaqItem(getString(R.string.faq_1_title), getString(R.string.faq_1_answer)),
        FaqItem(getString(R.string.faq_2_title), getString(R.string.faq_2_answer)),
        FaqItem(getString(R.string.faq_3_title), getString(R.string.faq_3_answer)),
        FaqItem(getString(R.string.faq_4_title), getString(R.string.faq_4_answer)),
        FaqItem(getString(R.string.faq_5_title), getString(R.string.faq_5_answer)),
        FaqItem(getString(R.string.faq_6_title), getString(R.string.faq_6_answer)),
        FaqItem(getString(R.string.faq_7_title), getString(R.string.faq_7_answer)),
        FaqItem(getString(R.string.faq_8_title), getString(R.string.faq_8_answer)),
        FaqItem(getString(R.string.faq_9_title), getString(R.string.faq_9_answer)),
        FaqItem(getString(R.string.faq_10_title), getString(R.string.faq_10_answer)),
        FaqItem(getString(R.string.faq_11_title), getString(R.string.faq_11_answer)),
        FaqItem(getString(R.string.faq_12_title), getString(R.string.faq_12_answer)),
        FaqItem(getString(R.string.faq_13_title), getString(R.string.faq_13_answer)),
        FaqItem(getString(R.string.faq_14_title), getString(R.string.faq_14_answer)),
        FaqItem(getString(R.string.faq_15_title), getString(R.string.faq_15_answer)),
        FaqItem(getString(R.string.faq_16_title), getString(R.string.faq_16_answer)),
        )

        adapter = FaqAdapter(questions)
        // LinearLayoutManager is vertical by default, so entries stack top to bottom.
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
    }
}
