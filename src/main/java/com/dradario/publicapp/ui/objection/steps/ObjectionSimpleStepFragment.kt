/*
 * Sends the user to LocationOfDamageActivity. When a file path comes back, that file is stored as
 * the damage-location attachment in the shared AddObjectionViewModel. An observer on the
 * attachment shows its picture, or hides the image while none is stored. Marking again replaces
 * the earlier attachment.
 */
package com.dradario.publicapp.ui.objection.steps

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dradario.publicapp.ui.objection.AddObjectionViewModel
import databinding.ObjectionStepLocationBinding
import lc.CrmAttachment
import java.io.File

/**
 * The objection form's second step: the location of the damage, marked on the car's drawing in
 * LocationOfDamageActivity; the picture it saves is the form's damage-location attachment.
 */
class ObjectionSimpleStepFragment : Fragment() {

    private lateinit var binding: ObjectionStepLocationBinding
    private lateinit var viewModel: AddObjectionViewModel

    private val markDamage = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val path = result.data?.getStringExtra("damageLocationPath")
        if (result.resultCode == Activity.RESULT_OK && path != null) {
            // Only the file's name is taken from it; the file is not read here, and the extension
            // is always ".jpg" whatever the path ends with.
            val file = File(path)
            viewModel.damageLocationAttachment.value = CrmAttachment("", "", path, file.name, ".jpg", false, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ObjectionStepLocationBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(requireActivity())[AddObjectionViewModel::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnMarkDamage.setOnClickListener {
            markDamage.launch(Intent(requireContext(), LocationOfDamageActivity::class.java))
        }
        viewModel.damageLocationAttachment.observe(viewLifecycleOwner) {
            // Hidden while no attachment is stored; otherwise the picture is decoded from the
            // attachment's file path.
            binding.ivDamageLocation.visibility = if (it == null) View.GONE else View.VISIBLE
            it?.let { attachment -> binding.ivDamageLocation.setImageBitmap(BitmapFactory.decodeFile(attachment.filePath())) }
        }
    }
}
