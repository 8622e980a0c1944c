/*
 * Shows the form's values from the shared AddObjectionViewModel and submits them. The arguments
 * decide between registering a new ticket and updating the appointment of an existing one. Both
 * paths show a progress bar while loading and a message on failure. On success, a new ticket first
 * gets the chosen attachments tied to it and queued for upload. Both paths then show the ticket
 * number and move to the submitted objections, dropping the form from the back stack.
 */
package com.dradario.publicapp.ui.objection.steps

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.dradario.publicapp.R
import com.dradario.publicapp.service.UploadImageService
import com.dradario.publicapp.ui.objection.AddObjectionViewModel
import databinding.ObjectionStepPreviewBinding
import network.Resource
import org.json.JSONObject
import utils.AppUtils

/**
 * The objection form's last step: the form as it will be sent, and the submit. A new objection is
 * registered as a ticket (RegisterObjectionTicket), and the documents picked are sent to it; one under process gets its appointment updated.
 * Then the submitted objections are shown.
 */
class ObjectionStep5Fragment : Fragment() {

    private lateinit var binding: ObjectionStepPreviewBinding
    private lateinit var viewModel: AddObjectionViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ObjectionStepPreviewBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(requireActivity())[AddObjectionViewModel::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshData()
        binding.btnSubmit.setOnClickListener { submit() }
    }

    /** Shows the form's values as they stand now. */
    fun refreshData() {
        // The host may call this before the view exists; then nothing is shown until onViewCreated
        // calls it.
        if (!::binding.isInitialized) return
        binding.tvCaseNumber.text = viewModel.caseNumber.value.orEmpty()
        binding.tvCategory.text = viewModel.selectedCategory?.requestTypeName.orEmpty()
        binding.tvName.text = viewModel.customerName.value.orEmpty()
        binding.tvEmail.text = viewModel.email.value.orEmpty()
        binding.tvBranch.text = viewModel.cityName.value.orEmpty()
        // Date and slot, whichever are set, joined by a space; with neither, the line is empty.
        binding.tvAppointment.text = listOfNotNull(viewModel.selectedDate.value, viewModel.selectedSlot.value).joinToString(" ")
        binding.tvDescription.text = viewModel.description.value.orEmpty()
    }

    private fun submit() {
        val description = arguments?.getString("description").orEmpty()
        // Registers when there are no arguments or the flag is true; arguments without the flag
        // read as false and take the update path.
        if (arguments?.getBoolean("isFromNewObjection") != false) {
            viewModel.registerObjectionTicket(description).observe(viewLifecycleOwner) {
                binding.progressBar.visibility = if (it is Resource.Loading) View.VISIBLE else View.GONE
                val result = it.data?.registerObjectionTicketResult
                when {
                    it is Resource.Loading -> {}
                    // An isError of 0 is the only success. Any other result, or none, shows the
                    // server's errorDescription, falling back to the resource's message.
                    result != null && result.isError == 0 -> {
                        // Attachments are handed over, with the new ticket's id as text, before
                        // the screen navigates away.
                        uploadDocuments(result.ticketInsertData.ticketID.toString())
                        showSubmitted(result.ticketInsertData.ticketNumber)
                    }
                    else -> AppUtils.showMessage(requireContext(), result?.errorDescription ?: it.message)
                }
            }
        } else {
            // The ticket comes from the arguments; the date and slot are the ones chosen in the
            // earlier step.
            val data = JSONObject().put("TicketId", arguments?.getInt("TicketId"))
                .put("TicketNumber", arguments?.getString("ticketNumber")).put("AppointmentDate", viewModel.selectedDate.value)
                .put("AppointmentSlot", viewModel.selectedSlot.value).put("Culture", AppUtils.getCulture(requireContext()))
            viewModel.updateObjectionAppointment(data.toString()).observe(viewLifecycleOwner) {
                binding.progressBar.visibility = if (it is Resource.Loading) View.VISIBLE else View.GONE
                // Only Success moves on; with no ticketNumber argument, the message shows an empty
                // number.
                if (it is Resource.Success) showSubmitted(arguments?.getString("ticketNumber").orEmpty())
                else if (it !is Resource.Loading) AppUtils.showMessage(requireContext(), it.message)
            }
        }
    }

    /** The documents picked join the ticket registered, and UploadImageService sends them to it. */
    private fun uploadDocuments(ticketId: String) {
        val attachments = viewModel.attachmentsLive.value.orEmpty()
        // Sets the id on each attachment object itself, so the view model's list holds it too. A
        // copy of the list is then stored, and the service is started to send what was stored.
        attachments.forEach { it.ticketId = ticketId }
        viewModel.insertAttachment(ArrayList(attachments))
        UploadImageService.enqueueWork(requireContext(), Intent(requireContext(), UploadImageService::class.java))
    }

    private fun showSubmitted(ticketNumber: String) {
        AppUtils.showMessage(requireContext(), getString(R.string.objection_submitted_ticket, ticketNumber))
        // Pops up to and including the form, so going back from the submitted list does not reopen
        // it.
        findNavController().navigate(R.id.nav_submitted_objection, null,
            NavOptions.Builder().setPopUpTo(R.id.nav_add_objection, true).build())
    }
}
