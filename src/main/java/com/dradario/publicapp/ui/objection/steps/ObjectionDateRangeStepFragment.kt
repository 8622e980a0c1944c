/*
 * Keeps the third step's choices in AddObjectionViewModel. The appointment checkbox toggles the
 * appointment panel, and a day from the week view sets the date and clears any slot.
 * TimeSlotActivity's result then sets the slot and the combined appointment text. Files chosen
 * through the system document picker join the attachment list unless that path is already there,
 * and the names of all attachments are shown as they change. Asking for a slot needs a day first.
 */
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
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.objection.AddObjectionViewModel
import com.evdedex.lpappointmentscheduler.models.Day
import com.evdedex.lpappointmentscheduler.models.LPAppointmentInfo
import com.evdedex.lpappointmentscheduler.models.Week
import com.evdedex.lpappointmentscheduler.views.LPAppointmentWeekView
import d9.AppStorageComponent
import databinding.ObjectionStepDocumentsBinding
import lc.CrmAttachment
import utils.AppUtils
import utils.FileUtils
import java.util.Calendar

/**
 * The objection form's third step: whether the objection needs an appointment at the branch, and if so
 * the day picked in the week view and the time slot picked for it in TimeSlotActivity (for the branch's
 * city), set on AddObjectionViewModel; and the photos and other documents picked from the device, kept
 * with the form until its ticket is registered (AddObjectionViewModel.attachmentsLive).
 */
class ObjectionDateRangeStepFragment : Fragment() {

    private lateinit var binding: ObjectionStepDocumentsBinding
    private lateinit var viewModel: AddObjectionViewModel

    /**
     * The path is read whatever the result, but a file is added only on RESULT_OK with a path
     * found.
     */
    private val pickFile = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val path = FileUtils.getFilePath(context, result.data?.data)
        if (result.resultCode == Activity.RESULT_OK && path != null) {
            // Adds to the list already held, or to a new one, then sets it again so observers,
            // including the names shown below, see the change.
            val attachments = viewModel.attachmentsLive.value ?: ArrayList()
            // The same path, ignoring case, counts as the same file, so picking it again adds
            // nothing.
            if (attachments.none { it.filePath().equals(path, true) }) {
                attachments.add(CrmAttachment("", "", path, AppUtils.getFileFromURL(path), FileUtils.getFileExtension(path) ?: "", false, true))
                viewModel.attachmentsLive.value = attachments
            }
        }
    }

    private val pickSlot = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val slot = result.data?.getStringExtra("timeslot")
        if (result.resultCode == Activity.RESULT_OK && slot != null) {
            viewModel.selectedSlot.value = slot
            // The appointment text is the chosen date, a space, then the slot.
            viewModel.appointmentDate.value = "${viewModel.selectedDate.value} $slot"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ObjectionStepDocumentsBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(requireActivity())[AddObjectionViewModel::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.cbAppointmentRequired.setOnCheckedChangeListener { _, checked ->
            viewModel.appointmentRequired.value = checked
            binding.llAppointment.visibility = if (checked) View.VISIBLE else View.GONE
        }
        // The weeks from this one on; a day picked ("dd/MM/yyyy") drops the slot picked for another day.
        val calendar = AppStorageComponent()
        // Starts from the first day of the current week, as the calendar's locale defines it; the
        // four weeks below count from there.
        val start = Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, firstDayOfWeek) }
        // Builds 28 days: day d of week w is start plus w*7+d days, so week 2, day 3 is 17 days
        // after start. Each day uses a clone, so start itself never moves.
        val weeks = (0 until 4).map { week ->
            Week((0 until 7).map { day -> Day((start.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, week * 7 + day) }) })
        }
        binding.weekContainer.addView(LPAppointmentWeekView(requireContext(), null).apply {
            initialize(requireContext(), calendar, LPAppointmentInfo(weeks))
        })
        // After this the slot button opens TimeSlotActivity for this day, and the preview shows no
        // slot until one is picked again.
        calendar.availableDateFrom.observe(viewLifecycleOwner) {
            viewModel.selectedDate.value = it
            viewModel.selectedSlot.value = null
            viewModel.appointmentDate.value = null
        }
        binding.btnPickSlot.setOnClickListener {
            // With no day yet, null or empty, a message is shown and the slot picker is not
            // opened.
            if (viewModel.selectedDate.value.isNullOrEmpty()) {
                AppUtils.showMessage(requireContext(), getString(R.string.obj_please_select_date))
            } else {
                // Sends the day and the branch's city; 0 is sent while no city is set.
                pickSlot.launch(Intent(requireContext(), TimeSlotActivity::class.java)
                    .putExtra("slotdate", viewModel.selectedDate.value).putExtra("cityId", viewModel.cityId.value ?: 0))
            }
        }
        binding.btnAddDocument.setOnClickListener {
            // Any openable file type may be chosen.
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
            pickFile.launch(intent)
        }
        // One name per line; an attachment without a name gives an empty line.
        viewModel.attachmentsLive.observe(viewLifecycleOwner) { list ->
            binding.tvDocuments.text = list.orEmpty().joinToString("\n") { it.attachmentName ?: "" }
        }
    }
}
