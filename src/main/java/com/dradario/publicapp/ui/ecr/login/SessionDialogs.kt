package com.dradario.publicapp.ui.ecr.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dradario.publicapp.R
import databinding.DialogMessageBinding
import utils.AppUtils
import utils.PrefKeys

/**
 * The privacy notice a user who has not accepted it yet sees before signing in: the notice text the
 * configuration stored for the app's language (the short accept text when none is stored) and an
 * Accept button, which closes the dialog and tells the listener.
 */
class SessionDialogs : DialogFragment() {

    interface Listener {
        fun onConfirm()
    }

    private var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DialogMessageBinding.inflate(inflater, container, false)
        val notice = AppUtils.getPreferences(requireContext()).getString(
            if (AppUtils.getLanguage(requireContext()) == "ar") PrefKeys.KEY_PRIVACY_NOTICE_AR
            else PrefKeys.KEY_PRIVACY_NOTICE_EN, ""
        )
        binding.tvMessageTitle.setText(R.string.menu_privacy_notice)
        binding.tvMessageText.text = if (notice.isNullOrBlank()) getString(R.string.privacy_notice) else notice
        binding.btnMessageOk.setText(R.string.signin_accept_terms)
        binding.btnMessageOk.setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
        return binding.root
    }

    companion object {
        @JvmStatic
        fun getInstance(listener: Listener): SessionDialogs = SessionDialogs().apply { this.listener = listener }
    }
}
