/*
 * Shows four language choices in a radio group, preselects the language the app currently uses,
 * and reports each new choice to the host activity. onAttach requires the host to implement
 * FragmentInteractionListener, and the listener is held only between onAttach and onDetach. A
 * checked radio id becomes a numeric id, and setLanguage turns that into a language code, logs an
 * analytics event and passes the code to onLanguageChanged.
 */
package com.dradario.publicapp.ui.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dradario.publicapp.R
import listeners.FragmentInteractionListener
import utils.AppUtils
import databinding.ChangeLanguageFragmentBinding as ChangeLanguageBinding
import base.BaseFragment

class ChangeLanguageFragment :BaseFragment() {

    /**
     * Set from the host context in onAttach and cleared in onDetach, so the fragment keeps no
     * reference to a detached activity.
     */
    private var listener: FragmentInteractionListener? = null
    private lateinit var binding: ChangeLanguageBinding
    /**
     * Last code chosen by setLanguage; it changes only for ids 1 to 4, so any other id sends the
     * previous value again.
     */
    private var languageCode: String? = null

    override fun getLayoutId(): Int = R.layout.change_language_fragment

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentInteractionListener) {
            listener = context
        } else {
            // A host without the listener fails at attach time instead of silently dropping
            // language changes.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ChangeLanguageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logScreen("ChangeLanguageScreen")

        checkCurrentLanguage()
    }

    /**
     * Any stored code other than the four handled ones selects English. The initial check runs
     * before the listener is set, so preselecting the current language does not call
     * onLanguageChanged.
     */
    fun checkCurrentLanguage() {
        when (AppUtils.getLanguage(getAttachedContext())) {
            "en" -> binding.languageGroup.check(R.id.chbxEnglish)
            "ar" -> binding.languageGroup.check(R.id.chbxArabic)
            "ur" -> binding.languageGroup.check(R.id.chbxUrdu)
            "hi" -> binding.languageGroup.check(R.id.chbxHindi)
            else -> binding.languageGroup.check(R.id.chbxEnglish)
        }

        binding.languageGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // The ids do not follow button order: Urdu is 4 and Hindi is 3, matching the cases
                // in setLanguage.
                R.id.chbxEnglish -> setLanguage(1)
                R.id.chbxArabic -> setLanguage(2)
                R.id.chbxUrdu -> setLanguage(4)
                R.id.chbxHindi -> setLanguage(3)
                else -> setLanguage(1)
            }
        }
    }

    private fun setLanguage(languageId: Int) {
        when (languageId) {
            1 -> {
                languageCode = "en"
                logEvent("EnLanguageSelected", "ChangeLanguageScreen")
            }
            2 -> {
                languageCode = "ar"
                logEvent("ArLanguageSelected", "ChangeLanguageScreen")
            }
            3 -> {
                languageCode = "hi"
                logEvent("HnLanguageSelected", "ChangeLanguageScreen")
            }
            4 -> {
                languageCode = "ur"
                logEvent("UrLanguageSelected", "ChangeLanguageScreen")
            }
        }

        listener?.onLanguageChanged(languageCode)
    }

}
