/*
 * Shows a screen saying no data was found, labelled with the sequence number it was opened for.
 * The number is read through the navArgs delegate when the view is created and appended directly
 * after the localized sequence_number prefix. It stays an empty string until onViewCreated runs.
 */
package com.dradario.publicapp.makshuf.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import com.dradario.publicapp.R
import com.dradario.publicapp.base.BaseFragment2
import nb.SequenceViewModel
import databinding.DataNotFoundBinding

class DataNotFoundFragment: BaseFragment2() {
    private lateinit var binding: DataNotFoundBinding
    private val viewModel: SequenceViewModel by navArgs()
    private var sequenceNumber: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataNotFoundBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sequenceNumber = viewModel.sequenceNumber
        binding.tvSequenceNumber.text= getString(R.string.sequence_number) + sequenceNumber
    }


}
