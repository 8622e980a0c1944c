/*
 * Plays the help video whose URL is kept in app preferences, in a VideoView driven by a
 * MediaController, and logs a screen view and a tour event when the view is created. Playback
 * starts at once with a cover shown over the video. Once the player reports a video size, the
 * cover is hidden and the controller is anchored again. Finishing playback starts it again, so the
 * video loops. Any exception during setup is logged and caught, and the screen is left without
 * video.
 */
package com.dradario.publicapp.ui.fragment

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import base.BaseFragment
import com.dradario.publicapp.R
import databinding.FragmentHelpBinding
import utils.AppUtils
import utils.PrefKeys

class HelpFragment : BaseFragment() {

    /**
     * Created on the first onViewCreated and reused after that; the size-change listener anchors
     * it to the video view again.
     */
    private var mediaController: MediaController? = null
    private var seekPosition = 0
    /**
     * Set in onCreateView, so it must not be read before that.
     */
    private lateinit var binding: FragmentHelpBinding

    override fun getLayoutId() = R.layout.fragment_help

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHelpBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logScreenView("TakeATourScreen_Android")
        logEvent("TakeAQuickTourClick", "AppMenu")

        try { // Start the MediaController
            if (mediaController == null) {
                mediaController = MediaController(context)
            }
            // Tell the MediaController to control the VideoView, the one of this view
            mediaController!!.setAnchorView(binding.videoView)
            binding.videoView.setMediaController(mediaController)

            val sp = AppUtils.getPreferences(getSafeContext()!!)
            sp.getString(PrefKeys.HELP_VIDEO_URL, "")

            // A missing preference gives an empty string rather than null, so the !! does not
            // throw here.
            val videoUrl: String = sp.getString(PrefKeys.HELP_VIDEO_URL, "")!!
            Log.e("TAG_URL", videoUrl)
            val uri = Uri.parse(videoUrl)
            binding.videoView.setVideoURI(uri)
            binding.videoView.requestFocus()
            binding.videoView.start()
            // The cover stays visible until the player's first video size change hides it.
            binding.cover.visibility = View.VISIBLE


            // Runs once the media is prepared: it seeks to seekPosition and starts playback again
            // only when that position is 0.
            binding.videoView.setOnPreparedListener { mediaPlayer ->
                binding.videoView.seekTo(seekPosition)
                if (seekPosition == 0) {
                    binding.videoView.start()
                }

                // When video Screen change size.
                mediaPlayer.setOnVideoSizeChangedListener { mp, width, height -> // Re-Set the videoView that acts as the anchor for the MediaController
                    binding.cover.visibility = View.GONE
                    mediaController!!.setAnchorView(binding.videoView)
                }
            }
            // Starting again on completion makes the video play in a loop.
            binding.videoView.setOnCompletionListener {
                binding.videoView.start()

            }
        } catch (e: Exception) {
            Log.e("Error", e.message!!)
            e.printStackTrace()
        }
    }

    companion object
}
