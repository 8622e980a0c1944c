/*
 * Shows a three-column grid of objection time slots for the city and date passed in the intent,
 * and returns the slot the user picks to the calling activity. On create, the intent extras are
 * read, the grid is set up and a JSON request is sent through ObjectionViewModel. The observed
 * result of that request drives the progress bar and, on success, the adapter. Before binding,
 * each slot is marked as break time when it falls inside a break window read from preferences.
 * Tapping a slot only stores its text, and the submit button returns that text as the "timeslot"
 * extra with RESULT_OK.
 */
package com.dradario.publicapp.ui.objection.steps

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.dradario.publicapp.R
import com.dradario.publicapp.model.TimeSlotEntity
import com.dradario.publicapp.ui.objection.ObjectionViewModel
import dagger.hilt.android.AndroidEntryPoint
import de.SpacingItemDecoration
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.ActivityTimeSlotBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@AndroidEntryPoint
class TimeSlotActivity : Hilt_TimeSlotActivity() {

    private lateinit var viewModel: ObjectionViewModel
    /**
     * Text of the last tapped slot. It stays null until a slot is clicked, so submit shows a
     * message instead of returning.
     */
    private var selectedTimeSlot : String? = null
    private lateinit var timeSlotAdapter : TimeSlotAdapter
    /**
     * loadTimeSlots needs this to be non-null and to hold three parts separated by a dash, slash
     * or backslash.
     */
    private var slotDate: String? = null
    /**
     * Falls back to 0 when the intent has no cityId extra.
     */
    private var cityId: Int = 0
    private lateinit var binding: ActivityTimeSlotBinding
    private var holidays: List<String> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logScreenView("ObjectionSlotScreen")
        supportActionBar?.hide()

        binding = ActivityTimeSlotBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = ViewModelProvider(this).get(ObjectionViewModel::class.java)

        init()
    }

    private fun init() {
        slotDate = intent.getStringExtra("slotdate")
        cityId = intent.getIntExtra("cityId",0)
        Log.d("UNDER_TIMESLOT"," slotdate : $slotDate "+" , cityId : $cityId")

        val holidaysString = AppUtils.getPreferences(this)
            .getString("pref_calendarholidays", "") ?: ""
        holidays = holidaysString.split(",").map { it.trim() }

        binding.rvTimeSlots.apply {
            layoutManager = GridLayoutManager(this@TimeSlotActivity,3)
            addItemDecoration(SpacingItemDecoration(context, R.dimen.rc_margin_view))
            isNestedScrollingEnabled = false
        }

        setupTouchListener()

        loadTimeSlots()

        binding.btnSubmit.setOnClickListener {
            logAnalyticsEvent("ObjectionSlotSubmitTapped", "ObjectionSlotScreen")
            // The selection is read when the button is clicked, so the last slot tapped before
            // submit is the one returned.
            if (selectedTimeSlot.isNullOrEmpty()) {
                AppUtils.showMessage(this@TimeSlotActivity, getString(R.string.rc_objection_timeslot))
            } else {
                val resultIntent = Intent()
                resultIntent.putExtra("timeslot", selectedTimeSlot.toString())
                setResult(RESULT_OK, resultIntent)
                finish()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        // Taps are checked on ACTION_UP against the padding areas of the title. A tap in the left
        // padding closes the screen only for ar or ur, and a tap in the right padding closes it
        // only for en or hi. For every event the listener returns true, so the title consumes all
        // touches.
        binding.tvTitle.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (event.rawX <= binding.tvTitle.totalPaddingLeft) {
                    AppUtils.getLanguage(this@TimeSlotActivity).let {
                        if (it == "ar" || it == "ur") {
                            // For RTL languages, back button is on the LEFT
                            finish()
                        }
                    }
                    return@setOnTouchListener true
                }
                if (event.rawX >= (binding.tvTitle.right - binding.tvTitle.totalPaddingRight)) {
                    AppUtils.getLanguage(this@TimeSlotActivity).let {
                        if (it == "en" || it == "hi") {
                            // For LTR languages, back button is on the RIGHT
                            finish()
                        }
                    }
                }
            }
            true
        }
    }

    private fun loadTimeSlots() {

        var jsonObject = JSONObject()
        jsonObject.put("CityId",cityId)
        // Slashes and backslashes become dashes, then the first two parts are swapped and
        // zero-padded, so 7/3/Y is sent as 03-07-Y. Input with fewer than three parts throws when
        // the parts are indexed.
        val dateFormatCheck: String = slotDate!!.replace("[/\\\\]".toRegex(), "-")
        val dateParts = dateFormatCheck.split("-")
        var stringBuilder = dateParts[1].padStart(2, '0') + "-" + dateParts[0].padStart(2, '0') + "-" + dateParts[2]
        jsonObject.put("Date",stringBuilder)
        jsonObject.put("Culture", AppUtils.getLanguage(this@TimeSlotActivity))
        // The observer is tied to this activity's lifecycle, and each status sets the progress
        // bar's visibility.
        viewModel.getTimeSlots(jsonObject.toString()).observe(this) {
            when(it.status){
                Resource.Status.LOADING -> {
                    binding.progressBar.visibility = View.VISIBLE
                }
                Resource.Status.SUCCESS -> {
                    val response = it.data?.getObjectionSlotsResult
                    if (response!=null) {
                        // Only an isError of 0 with a non-empty list rebuilds the grid. Any other
                        // success leaves the grid as it was and just hides the progress bar.
                        if (response.isError == 0) {
                            if (response.timeSlotEntity.isNotEmpty()){
                                bindTimeSlots(response.timeSlotEntity)
                            }
                        }
                    }
                    binding.progressBar.visibility = View.GONE
                }
                Resource.Status.ERROR -> {
                    binding.progressBar.visibility = View.GONE
                    it.message?.let { msg -> AppUtils.showMessage(this@TimeSlotActivity, msg) }
                }
                Resource.Status.UNAUTHORIZED -> {
                    // The progress bar stays visible while the session logout dialog is shown.
                    binding.progressBar.visibility = View.VISIBLE
                    showSessionLogoutDialog(this@TimeSlotActivity)
                }
            }
        }
    }

    /**
     * The break start and end are parsed as 24-hour HH:mm, and the slot text is parsed as 12-hour
     * hh:mm a. The slot is then formatted back to HH:mm and parsed again, so all three values
     * share the same day. The start is inclusive and the end exclusive: with a 13:00 break of 30
     * minutes, 01:00 PM and 01:15 PM count, but 01:30 PM does not. Any language other than en
     * parses with the Arabic locale, and text that doesn't parse throws a ParseException.
     */
    private fun isWithinBreak(startTime: String, endTime: String, currentTime: String, lang : String): Boolean {

        val timeFormat: SimpleDateFormat
        val timeFormatAmPm: SimpleDateFormat

        if (lang == "en") {
            timeFormat = SimpleDateFormat("HH:mm", Locale.UK)
            timeFormatAmPm = SimpleDateFormat("hh:mm a", Locale.UK)
        } else {
            timeFormat = SimpleDateFormat("HH:mm", Locale("ar"))
            timeFormatAmPm = SimpleDateFormat("hh:mm a", Locale("ar"))
        }

        val start = timeFormat.parse(startTime)
        val end = timeFormat.parse(endTime)
        val current = timeFormatAmPm.parse(currentTime)

        val currentFormatted = timeFormat.format(current)
        val current2 = timeFormat.parse(currentFormatted)

        return (current2.after(start) || current2 == start) && current2.before(end)
    }

    private fun bindTimeSlots(entity: List<TimeSlotEntity>) {

        val prefs = AppUtils.getPreferences(this@TimeSlotActivity)
        val startTime = prefs.getString("pref_calendarbreaktime","") ?: ""
        val duration = prefs.getInt("pref_calendarbreakduration",0)
        var endTime : String? = null
        // A missing break time, or the literal text null, leaves endTime null, so no slot is
        // marked as a break.
        if (startTime.isNotEmpty() && startTime != "null"){
            endTime = addMinutes(startTime,duration)
        }

        // Falls back to en when no language is stored, which selects the UK locale in
        // isWithinBreak.
        val lang = AppUtils.getPreferences(this@TimeSlotActivity).getString(PrefKeys.LANGUAGE,"en")

        for (time in entity) {
            val isWithinTime = if (endTime != null) {
                isWithinBreak(startTime, endTime,time.timeSlots,lang!!)
            } else {
                false
            }
            // The flag is written onto the entities themselves before they are handed to the
            // adapter.
            time.isBreakTime = isWithinTime
        }

        // A new adapter is created on each successful load, and the click callback overwrites any
        // earlier selection.
        timeSlotAdapter = TimeSlotAdapter(this@TimeSlotActivity,entity, object : TimeSlotAdapter.OnSlotClickListener{
            override fun onSlotClick(entity: TimeSlotEntity) {
                logAnalyticsEvent("ObjectionSlotSelected", "ObjectionSlotScreen")
                selectedTimeSlot = entity.timeSlots
            }
        })

        binding.rvTimeSlots.adapter = timeSlotAdapter
    }

    /**
     * Only hours and minutes are kept, so the sum wraps past midnight: 23:45 plus 30 gives 00:15.
     */
    private fun addMinutes(timeString: String, minutesToAdd: Int): String {

        val sdf = SimpleDateFormat("HH:mm", Locale.UK)
        val date: Date = sdf.parse(timeString)

        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.MINUTE, minutesToAdd)

        return sdf.format(calendar.time)
    }


}
