/*
 * Opens the app's social media and contact channels from a screen of buttons. Every button routes
 * through onClick, which logs an event and then builds a view, dial or send intent, mostly from a
 * URL in preferences with a built-in default. Where a native app is checked or targeted, the code
 * falls back to the web URL when that app is missing.
 */
package com.dradario.publicapp.ui.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseFragment
import com.dradario.publicapp.R
import utils.PrefKeys
import databinding.FragmentSocialMediaBinding as SocialMediaBinding

class SocialMediaFragment : BaseFragment(), View.OnClickListener {

    private lateinit var binding: SocialMediaBinding

    override fun getLayoutResId() = R.layout.fragment_social_media

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SocialMediaBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // The screen is tracked here, once per view creation, before the listeners are set.
        trackScreen("SocialMediaScreen")
        binding.facebookButton.setOnClickListener(this)
        binding.instagramButton.setOnClickListener(this)
        binding.twitterButton.setOnClickListener(this)
        binding.najmButton.setOnClickListener(this)
        binding.whatsappButton.setOnClickListener(this)
        binding.phoneButton.setOnClickListener(this)
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so that
     * exception alone decides the result.
     */
    private fun isPackageInstalled(packageName: String): Boolean{
        val packageManager = requireContext().packageManager
        return try{
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
            true
        }catch (e: PackageManager.NameNotFoundException){
            false
        }
    }

    private fun openFacebook() {
        // The web URL comes from preferences, with a built-in default when nothing is stored.
        val facebookUrl = preferences()?.getString(PrefKeys.KEY_FACEBOOK_URL, "https://www.facebook.com/ExampleCompany")
        val facebookPageId = "fb://page/ExampleCompany"
        try{
            // Check if the facebook app is installed
            val appInstalled = isPackageInstalled("com.facebook.katana")
            if(appInstalled){
                val facebookIntent = Intent(Intent.ACTION_VIEW, Uri.parse(facebookPageId))
                startActivity(facebookIntent)
            }else{
                val facebookIntent = Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl))
                startActivity(facebookIntent)
            }
        }catch (e: Exception){
            e.printStackTrace()
            val facebookIntent = Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl))
            startActivity(facebookIntent)
        }

    }

    override fun onClick(view: View) {
        // Buttons are matched by view identity, so a view not bound in bindClickListeners does
        // nothing here.
        when (view) {
            binding.facebookButton -> {
                logEvent("FacebookButtonClick", "SocialMediaScreen")
                openFacebook()
            }
            binding.instagramButton -> {
                logEvent("InstagramButtonClick", "SocialMediaScreen")
                var instagram = preferences()?.getString(PrefKeys.KEY_INSTAGRAM_URL, "http://instagram.com/_u/example_company")
                var intentInsta =  Intent(Intent.ACTION_VIEW, Uri.parse(instagram))
                // Pinning the package makes startActivity throw ActivityNotFoundException when
                // Instagram is missing; the catch reopens the same preference URL with no package
                // so a browser can take it.
                intentInsta.setPackage("com.instagram.android")
                try{
                    startActivity(intentInsta)
                }catch (e: ActivityNotFoundException){
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(preferences()?.getString(PrefKeys.KEY_INSTAGRAM_URL, "http://instagram.com/_u/example_company"))));
                }
            }
            binding.twitterButton -> {
                logEvent("TwitterButtonClick", "SocialMediaScreen")
                var twitter: Intent?
                try {
                    requireContext().packageManager.getPackageInfo("com.twitter.android", 0)
                    twitter =
                        Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=example_company"))
                    twitter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                } catch (e: Exception) {
                    twitter = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(preferences()?.getString(PrefKeys.KEY_TWITTER_URL, "https://twitter.com/example_company"))
                    )
                }
                startActivity(twitter)
            }
            binding.najmButton -> {
                logEvent("NajmButtonClick", "SocialMediaScreen")
                val najmIntent = Intent(Intent.ACTION_VIEW)
                // Falls back to PrefKeys.DEFAULT_WEBSITE_URL when no website URL is stored.
                val najm = Uri.parse(preferences()?.getString(PrefKeys.KEY_WEBSITE_URL, PrefKeys.DEFAULT_WEBSITE_URL))
                najmIntent.data = najm
                startActivity(najmIntent)
            }
            binding.phoneButton -> {
                logEvent("PhoneButtonClick", "SocialMediaScreen")
                val dialIntent = Intent(Intent.ACTION_DIAL)
                // The number is taken from the button's visible text, so that text must be
                // dialable; ACTION_DIAL opens the dialer without placing the call.
                val phoneNumber = "tel:" + binding.phoneButton.text
                dialIntent.data = Uri.parse(phoneNumber)
                try {
                    startActivity(dialIntent)
                } catch (e: ActivityNotFoundException) {
                    // No app on this device can handle the dial intent.
                }
            }
            binding.whatsappButton -> {
                logEvent("WhatsappButtonClick", "SocialMediaScreen")
                try {
                    var uri: Uri? = null
                    // The wa.me URL from preferences, or the default, is tried first as a plain
                    // view intent.
                    val whatsapp = preferences()?.getString(PrefKeys.KEY_WHATSAPP_URL, "https://wa.me/15555550100")
                    uri = Uri.parse(whatsapp)
                    val sendIntent = Intent(Intent.ACTION_VIEW);
                    sendIntent.data = uri
                    startActivity(sendIntent)

                } catch (ex: Exception) {
                    // Any failure falls back to a text/plain share aimed at the WhatsApp package,
                    // with empty text.
                    val sendIntent = Intent("android.intent.action.SEND")
                    sendIntent.setPackage("com.whatsapp")
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "")
                    sendIntent.type = "text/plain"
                    startActivity(sendIntent)
                }
            }
        }
    }
}
