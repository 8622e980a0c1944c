package com.dradario.publicapp.ui.objection.steps

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dradario.publicapp.ui.objection.AddObjectionViewModel
import databinding.ObjectionStepDocumentsBinding
import lc.CrmAttachment
import utils.AppUtils
import utils.FileUtils2

/**
 * The objection form's third step: photos and other documents, picked from the device and kept
 * with the form (AddObjectionViewModel.attachmentsLive, stored through insertAttachment).
 */
class ObjectionDateRangeStepFragment : Fragment() {

    private lateinit var binding: ObjectionStepDocumentsBinding
    private lateinit var viewModel: AddObjectionViewModel

    private val pickFile = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val path = FileUtils2.getFilePath(context, result.data?.data)
        if (result.resultCode == Activity.RESULT_OK && path != null) {
            val attachments = viewModel.attachmentsLive.value ?: ArrayList()
            if (attachments.none { it.filePath().equals(path, true) }) {
                attachments.add(CrmAttachment("", "", path, AppUtils.getFileFromURL(path), FileUtils2.getFileExtension(path) ?: "", false, true))
                viewModel.attachmentsLive.value = attachments
                viewModel.insertAttachment(ArrayList(attachments))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ObjectionStepDocumentsBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(requireActivity())[AddObjectionViewModel::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnAddDocument.setOnClickListener {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
            pickFile.launch(intent)
        }
        viewModel.attachmentsLive.observe(viewLifecycleOwner) { list ->
            binding.tvDocuments.text = list.orEmpty().joinToString("\n") { it.fileName() ?: "" }
        }
    }
}
