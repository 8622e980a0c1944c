/*
 * Collects an accident statement from the user: street direction, damaged parts, violations,
 * whether the accident was reported, a date and time when it was not, other damage, and a
 * description. Direction options come from the master data in MasterDataHolder and are picked in a
 * DirectionOfStreetDialog. Damaged parts and violations are picked in separate activities, which
 * receive the current list under "DATA" and return the new list through onActivityResult. When the
 * view is created, the views are wired first and then any draft held by DraftStore is restored.
 * Next validates the input, saves a fresh AccidentStatementDraft, marks the statement done and
 * navigates on.
 */
package com.dradario.publicapp.ui.accidentstatment

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.dradario.publicapp.R
import com.dradario.publicapp.model.DamageParts
import com.dradario.publicapp.model.DirectionMaster
import com.dradario.publicapp.model.ReasonOfAccident
import com.dradario.publicapp.model.ViolationMaster
import com.dradario.publicapp.ui.remoteserverying.accidentregistration.AccidentRegistrationFragment
import store.AccidentStatementDraft
import store.DraftStore
import store.MasterDataHolder
import databinding.FragmentAccidentStatementBinding as AccidentStatementBinding
import viewmodel.AccidentStatementViewModel
import java.util.Calendar

class AccidentStatementFragment : Fragment() {
    /**
     * Set by the direction dialog's callback or restored from the draft; null means no direction
     * was chosen, and validateInputs rejects that.
     */
    private var selectedDirection: DirectionMaster? = null
    /**
     * Built once in setupDirectionDialog; until then it is null and showDirectionDialog does
     * nothing.
     */
    private var directionOfStreetDialog: DirectionOfStreetDialog? = null
    private lateinit var binding: AccidentStatementBinding

    private lateinit var viewModel: AccidentStatementViewModel
    /**
     * Replaced as a whole by the list returned from the damage part selection activity or by the
     * draft's list, and sent back to that activity as its starting selection.
     */
    private var damageParts = arrayListOf<DamageParts>()
    private var violations = arrayListOf<ViolationMaster>()

    /**
     * Kept as dd/MM/yyyy with a 1-based month; showDatePicker splits it on '/' to preset the
     * picker, so that parse depends on this shape.
     */
    private var accidentDate: String = ""
    /**
     * Kept as HH:mm:00; showTimePicker splits it on ':' and reads only the first two fields.
     */
    private var accidentTime: String = ""
    /**
     * onActivityResult uses these request codes to tell which selection activity returned.
     */
    private val damagePartsRequestCode = 102
    private val violationRequestCode = 105

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AccidentStatementBinding.inflate(inflater, container, false)

        // Passing the fragment as owner scopes the view model to this fragment rather than to its
        // activity.
        viewModel =
            ViewModelProvider(this).get(AccidentStatementViewModel::class.java)


        return binding.root


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        // Runs after setupViews, so the radio group listeners are already attached when
        // loadSavedData checks the saved buttons.
        loadSavedData()


    }

    private fun setupViews() {
        /** Direction of Street click */
        var directionList = arrayListOf<DirectionMaster>()
        // A missing holder, missing master data or missing direction list leaves the list empty,
        // and the dialog is still built, with no options.
        MasterDataHolder.getInstance()?.masterData?.entity?.directionMaster?.let {
            directionList.addAll(
                it
            )
        }
        setupDirectionDialog(directionList)


        binding.directionOfStreetView.setOnClickListener {
            showDirectionDialog()
        }
        var reasonOfAccidentList = arrayListOf<ReasonOfAccident>()
        MasterDataHolder.getInstance()?.masterData?.entity?.reasonOfAccident?.let {
            reasonOfAccidentList.addAll(
                it
            )
        }

        /** Violation click */
        binding.violationView.setOnClickListener {
            val intent =
                Intent(requireContext(), ViolationSelectionActivity::class.java)
            val b = Bundle()
            // The current selection goes to the activity under the key DATA, and onActivityResult
            // reads the result back under the same key.
            b.putParcelableArrayList("DATA", violations)
            intent.putExtras(b)
            startActivityForResult(intent, violationRequestCode)
        }

        /** Damage part click */
        binding.damagePartsView.setOnClickListener {
            val intent =
                Intent(requireContext(), DamagePartSelectionActivity::class.java)
            val b = Bundle()
            b.putParcelableArrayList("DATA", damageParts)
            intent.putExtras(b)
            startActivityForResult(intent, damagePartsRequestCode)
        }

        /** Back button click */
        binding.backButton.setOnClickListener {
            findNavController().navigateUp()
        }

        /** Next button click */
        binding.nextButton.setOnClickListener {
            // Nothing is saved and no navigation happens unless every check in validateInputs
            // passes.
            if (validateInputs()) {
                val draft = AccidentStatementDraft()
                draft.damageParts = damageParts
                draft.violations = violations
                draft.selectedDirection = selectedDirection
                // validateInputs has already required a choice in both groups, so each flag is
                // true only when the Yes button is checked.
                draft.otherDamage = binding.otherDamageGroup.checkedRadioButtonId != R.id.rdNoOtherDamage
                draft.reportedAccident = binding.reportedAccidentGroup.checkedRadioButtonId != R.id.rdNoReportedAccident
                draft.accidentDate = accidentDate
                draft.accidentTime = accidentTime
                draft.description = binding.statementDescriptionInput.text.toString().trim()
                draft.otherDamageDescription = binding.otherDamageStatementInput.text.toString().trim()

                // Saved before navigating so that loadSavedData can restore these values when this
                // fragment's view is created again.
                DraftStore.getInstance()?.saveDraft(
                    draft
                )

                // Records on AccidentRegistrationFragment that this statement step was completed.
                AccidentRegistrationFragment.setStatementDone(true)

                val directions = R.id.action_nav_accident_registration_to_driving_license
                findNavController().navigate(directions)
            }
        }

        /** Accident date time selection click */
        binding.accidentDateTimeText.setOnClickListener {
            showDatePicker()
        }



        /** Checked changes of our radio buttons*/
        binding.reportedAccidentGroup.setOnCheckedChangeListener(ReportedAccidentCheckListener(binding))
        // Each listener holds the binding and only toggles the visibility of the input that
        // depends on its group.
        binding.otherDamageGroup.setOnCheckedChangeListener(OtherDamageCheckListener(binding))
    }


    /**
     * Expects a 1-based month, which is what showTimePicker receives; Calendar.MONTH is 0-based,
     * hence the +1 before comparing.
     */
    private fun isDateToday(day: Int, month: Int, year: Int): Boolean {
        if (
            day == Calendar.getInstance()
                .get(Calendar.DAY_OF_MONTH) && month == Calendar.getInstance()
                .get(Calendar.MONTH) + 1 &&
            year == Calendar.getInstance()
                .get(Calendar.YEAR)
        ) {
            return true
        }
        return false
    }


    /**
     * Checks run in a fixed order, and the first one that fails shows its toast and returns false,
     * so the user sees one message at a time. A date is required only when the No reported button
     * is checked, and the other damage statement only when Yes other damage is checked.
     */
    private fun validateInputs(): Boolean {
        if (selectedDirection == null) {
            Toast.makeText(
                requireContext(),
                getString(R.string.please_select_direction_of_street),
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        if (damageParts.size == 0) {
            Toast.makeText(
                requireContext(),
                getString(R.string.please_select_damage_parts),
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        if (violations.size == 0) {
            Toast.makeText(
                requireContext(),
                getString(R.string.please_select_violation),
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        // RadioGroup reports -1 when no button in the group is checked.
        if (binding.reportedAccidentGroup.checkedRadioButtonId == -1) {
            Toast.makeText(
                requireContext(),
                getString(R.string.please_select_the_value_of_report_accident),
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        if (binding.reportedAccidentGroup.checkedRadioButtonId == R.id.rdNoReportedAccident && accidentDate.trim()
                .isBlank()
        ) {
            Toast.makeText(
                requireContext(),
                getString(R.string.please_enter_date_and_time),
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        if (binding.otherDamageGroup.checkedRadioButtonId == -1) {
            Toast.makeText(
                requireContext(),
                getString(R.string.please_select_other_damages),
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        if (binding.otherDamageGroup.checkedRadioButtonId == R.id.rdYesOtherDamage && binding.otherDamageStatementInput.text.toString()
                .trim()
                .isBlank()
        ) {
            Toast.makeText(
                requireContext(),
                getString(R.string.please_write_damage_statement),
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        if (TextUtils.isEmpty(binding.statementDescriptionInput.text.toString().trim())) {
            Toast.makeText(
                requireContext(),
                getString(R.string.please_enter_statement_description),
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        return true
    }

    private fun showDatePicker() {
        val c = Calendar.getInstance()
        var year = c.get(Calendar.YEAR)
        var month = c.get(Calendar.MONTH)
        var day = c.get(Calendar.DAY_OF_MONTH)
        // A saved date presets the picker; otherwise it opens on today.
        if (accidentDate.trim().isNotEmpty()) {
            val dateSplit = accidentDate.split("/")
            day = dateSplit[0].toInt()
            // The stored month is 1-based, the picker expects a 0-based month
            month = dateSplit[1].toInt() - 1
            year = dateSplit[2].toInt()
        }

        // The picker reports a 0-based month, which is converted to 1-based before it is passed to
        // showTimePicker.
        val datePickerDialog = DatePickerDialog(
            requireContext(),
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                showTimePicker(dayOfMonth, month + 1, year)
            }, year, month, day
        )
        // Capping the picker at the current time keeps future dates out; a future time on today's
        // date is caught later in showTimePicker.
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
        datePickerDialog.show()
    }

    private fun showDirectionDialog() {
        directionOfStreetDialog?.show()
    }

    /**
     * Receives the chosen date with a 1-based month and commits the date and time together, only
     * once the chosen time passes the check below.
     */
    private fun showTimePicker(dayOfMonth: Int, month: Int, year: Int) {
        val c = Calendar.getInstance()
        var hourOfDay = c.get(Calendar.HOUR_OF_DAY)
        var minute = c.get(Calendar.MINUTE)

        if (accidentTime.trim().isNotEmpty()) {
            val timeSplit = accidentTime.split(":")
            hourOfDay = timeSplit[0].toInt()
            minute = timeSplit[1].toInt()
        }

        // On today's date the chosen time must not be later than now. With the clock at 14:30,
        // 15:10 fails on the hour and 14:45 fails on the minute, while 13:59 is accepted. A
        // rejected time leaves accidentDate and accidentTime unchanged.
        val timePickerDialog = TimePickerDialog(
            requireContext(),
            TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                if (isDateToday(dayOfMonth, month, year) && hourOfDay > Calendar.getInstance()
                        .get(Calendar.HOUR_OF_DAY)
                ) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.please_enter_proper_time),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@OnTimeSetListener
                } else if (isDateToday(dayOfMonth, month, year) && hourOfDay == Calendar.getInstance()
                        .get(Calendar.HOUR_OF_DAY) && minute > Calendar.getInstance()
                        .get(Calendar.MINUTE)
                ) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.please_enter_proper_time),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@OnTimeSetListener
                }
                // Day and month are zero-padded to two digits, so day 5 and month 3 give 05/03
                // followed by the year.
                accidentDate =
                    "${if (dayOfMonth < 10) "0" else ""}$dayOfMonth/${if (month < 10) "0" else ""}${month}/${year}"
                // Seconds are always written as 00, so hour 9 and minute 7 become 09:07:00.
                accidentTime =
                    "${if (hourOfDay < 10) "0" else ""}$hourOfDay:${if (minute < 10) "0" else ""}$minute:00"
                binding.accidentDateTimeText.text = "$accidentDate  ${accidentTime}"
            }, hourOfDay, minute, true
        )
        timePickerDialog.show()
    }

    /**
     * The listener stores the chosen direction and shows the selected marker.
     */
    private fun setupDirectionDialog(data: ArrayList<DirectionMaster>) {
        directionOfStreetDialog = DirectionOfStreetDialog(
            requireContext(),
            data,
            getString(R.string.direction_of_street)
        )
        directionOfStreetDialog?.setOnDirectionSelectedListener(object :
            DirectionOfStreetDialog.OnDirectionSelectedListener {
            override fun onDirectionSelected(direction: DirectionMaster) {
                setSelectedDirection(direction)
                binding.directionSelectedView.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Also called by the dialog callback; passing null clears the choice, which validateInputs
     * then rejects.
     */
    fun setSelectedDirection(direction: DirectionMaster?) {
        this.selectedDirection = direction
    }


    /**
     * Shows the other damage statement field for Yes and hides it for No; any other checked id
     * leaves its visibility as it is.
     */
    class OtherDamageCheckListener(private val binding: AccidentStatementBinding) :
        RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(radioGroup: RadioGroup?, checkId: Int) {
            if (checkId == R.id.rdYesOtherDamage) {
                binding.otherDamageStatementInput.visibility = View.VISIBLE
            } else if (checkId == R.id.rdNoOtherDamage) {
                binding.otherDamageStatementInput.visibility = View.GONE
            }
        }
    }

    /**
     * Hides the date-time field for Yes and shows it for No, the reverse of the other damage
     * listener, because a date is only required when the accident was not reported.
     */
    class ReportedAccidentCheckListener(private val binding: AccidentStatementBinding) :
        RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(radioGroup: RadioGroup?, checkId: Int) {
            if (checkId == R.id.rdYesReportedAccident) {
                binding.accidentDateTimeText.visibility = View.GONE
            } else if (checkId == R.id.rdNoReportedAccident) {
                binding.accidentDateTimeText.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Does nothing when DraftStore has no instance or no draft. When a draft exists, its
     * violations and damage parts must be non-null, since the !! operator throws otherwise.
     */
    private fun loadSavedData() {
        val draft = DraftStore.getInstance()?.draft
        draft?.let {
            violations = draft.violations!!
            if (violations.size > 0)
                binding.violationSelectedView.visibility = View.VISIBLE
            selectedDirection = draft.selectedDirection
            binding.directionSelectedView.visibility = View.VISIBLE
            damageParts = draft.damageParts!!
            if (damageParts.size > 0)
                binding.damagePartsSelectedView.visibility = View.VISIBLE
            // A null reportedAccident falls into the else branch and is treated as No, which also
            // restores the saved date and time.
            when {
                draft.reportedAccident == true -> {
                    binding.reportedAccidentYesView.isSelected = true
                    binding.accidentDateTimeText.visibility = View.GONE
                    binding.reportedAccidentGroup.check(R.id.rdYesReportedAccident)
                }
                else -> {
                    binding.reportedAccidentGroup.check(R.id.rdNoReportedAccident)
                    binding.accidentDateTimeText.visibility = View.VISIBLE
                    accidentDate = draft.accidentDate
                    accidentTime = draft.accidentTime
                    binding.accidentDateTimeText.text = "$accidentDate   ${accidentTime}"
                }
            }

            when {
                // As above, a null otherDamage is treated as No; the saved other damage text is
                // put back only for Yes.
                draft.otherDamage == true -> {
                    binding.otherDamageGroup.check(R.id.rdYesOtherDamage)
                    binding.otherDamageStatementInput.visibility = View.VISIBLE
                    binding.otherDamageStatementInput.setText(draft.otherDamageDescription)
                }
                else -> {
                    binding.otherDamageGroup.check(R.id.rdNoOtherDamage)
                    binding.otherDamageStatementInput.visibility = View.GONE
                }
            }
            binding.statementDescriptionInput.setText(draft.description)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled selection, or any result code other than OK, keeps the previous lists.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == damagePartsRequestCode && data != null && data.extras != null) {
                // The returned list replaces the current one, and the marker is shown only when it
                // holds at least one item.
                damageParts = data.extras?.getParcelableArrayList("DATA")!!
                if (damageParts.size > 0)
                    binding.damagePartsSelectedView.visibility = View.VISIBLE
            }

            if (requestCode == violationRequestCode && data != null && data.extras != null) {
                violations = data.extras!!.getParcelableArrayList("DATA")!!
                if (violations.size > 0)
                    binding.violationSelectedView.visibility = View.VISIBLE
            }
        }
    }


}
