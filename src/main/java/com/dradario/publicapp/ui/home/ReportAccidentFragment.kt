package com.dradario.publicapp.ui.home

import android.content.SharedPreferences
import android.location.Address
import android.location.Geocoder
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.animation.Interpolator
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import base.BaseFragment
import com.pubnub.api.Callback
import utils.AppUtils
import databinding.FragmentReportAccidentBinding
import java.util.Locale

class ReportAccidentFragment : BaseFragment() {

    private lateinit var binding: FragmentReportAccidentBinding

    private class SubscribeCaseChannelCallback : Callback() {
        override fun successCallback(channel: String, message: Any) {
            Log.e("TAG", "Sucess--------- subscribeCaseChannel$channel")
            super.successCallback(channel, message)
        }
    }

    private class ChannelAckCallback : Callback() {
        override fun successCallback(channel: String, message: Any) {
            super.successCallback(channel, message)
        }
    }

    private class MessageAckCallback : Callback() {
        override fun successCallback(channel: String, message: Any) {
            super.successCallback(channel, message)
        }
    }

    private var surveyorMarker: Marker? = null


    private var areaName: String? = null
    private var cityName: String? = null
    private var countryName: String? = ""
    private var countryCode: String? = ""

    private var longitude = 0.0
    private var latitude = 0.0

    private fun caseDetailsContinuation() {
        binding.caseDetailsView?.visibility = View.VISIBLE
        dismissCommonUploadingDialog()
    }

    private suspend fun awaitAddress(task: AddressTask) {
        task.clearAddress()
    }

    private suspend fun fetchAddress(task: AddressTask): String? {
        return task.geocodeAddress()
    }

    /**
     * Inner class, so it reads the fragment's latitude and longitude and writes its address fields
     * directly.
     */
    inner class AddressTask {
        var address: String? = null

        suspend fun geocodeAddress(): String? {
            val details = StringBuilder()
            // The English locale gives English place names whatever the device language.
            val geocoder = Geocoder(getAppContext(), Locale("en"))
            try {
                // At most one result is requested. A null or empty list leaves the fragment fields
                // unchanged and returns an empty string.
                val addresses: List<Address>? = geocoder.getFromLocation(latitude, longitude, 1)
                if (!addresses.isNullOrEmpty()) {
                    val address: Address = addresses[0]
                    countryCode = address.countryCode
                    countryName = address.countryName
                    cityName = address.locality
                    areaName = address.subLocality
                    // If neither branch matches, address keeps its earlier value.
                    when {
                        AppUtils.isValidString(address.subLocality) -> this.address = address.subLocality
                        AppUtils.isValidString(address.featureName) -> this.address = address.subAdminArea
                    }
                    // Address lines run until the first index that has none
                    var i = 0
                    while (address.getAddressLine(i) != null) {
                        details.append(address.getAddressLine(i)).append(" ")
                        i++
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // After an exception, this returns whatever lines were appended before it.
            return details.toString()
        }

        suspend fun saveLandmark(landmark: String?) {
            // Nothing is saved until geocodeAddress has set a valid address.
            if (landmark != null && binding.landmarkText != null && AppUtils.isValidString(this.address)) {
                binding.landmarkText.text = landmark
                // Throws if getSharedPrefs() returns null.
                val editor: SharedPreferences.Editor = getSharedPrefs()!!.edit()
                editor.putString("landmark", landmark)
                editor.apply()
                editor.commit()
            }
        }

        suspend fun clearAddress() {
            // Only these two fields are reset. countryName and areaName keep their values.
            countryCode = ""
            cityName = ""
        }
    }

    private class MarkerAnimator(
        private val startTime: Long,
        private val interpolator: Interpolator,
        private val duration: Long,
        private val startPosition: LatLng,
        private val endPosition: LatLng,
        private val fragment: ReportAccidentFragment,
        private val handler: Handler
    ) : Runnable {

        override fun run() {
            try {
                val elapsed: Long = SystemClock.uptimeMillis() - startTime
                // Example: with duration 500 ms, elapsed 250 ms and a linear interpolator, t is
                // 0.5.
                val t: Float = interpolator.getInterpolation(elapsed.toFloat() / duration)
                val lng: Double = t * startPosition.longitude + (1 - t) * endPosition.longitude
                val lat: Double = t * startPosition.latitude + (1 - t) * endPosition.latitude
                // A null marker throws here. The exception is caught below, so no repost happens
                // and the animation stops.
                fragment.surveyorMarker!!
                    .setPosition(LatLng(lat, lng))

                if (t < 1.0) {
                    // Reposts about every 36 ms until the interpolator returns at least 1.
                    handler.postDelayed(this, 36L)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
