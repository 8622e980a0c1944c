/*
 * Shows one accident photo full screen. onCreate reads the photo path, transaction id, image type
 * and party number from the launching intent, then init starts the request. requestPhotoData posts
 * those values as a JSON body through FullImageViewModel and observes the LiveData it returns.
 * handleViewState toggles the progress bar for each Resource state and, when the result code is
 * zero, hands the base64 photo content to Glide as a JPEG data URI. The fields must be filled from
 * the intent before init runs, because the request body is built from them.
 */
package com.dradario.publicapp.ui.ecr.dashboard.accidents

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import api.ApiResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dradario.publicapp.R
import com.dradario.publicapp.viewmodel.FullImageViewModel
import dagger.hilt.android.AndroidEntryPoint
import network.Resource
import databinding.FullImageScreenBinding
import org.json.JSONObject
import utils.AppUtils.isNetworkAvailable
import utils.AppUtils.showToast
import utils.AppUtils.toJsonValue

@AndroidEntryPoint
class FullImageScreenActivity : Hilt_FullImageScreenActivity() {

    private var photoPath: String? = null
    private var transactionId: Int = 0
    private var imageTypeID: Int = 0
    private var partyNo: Int = 0
    private lateinit var mViewModel: FullImageViewModel
    private lateinit var binding: FullImageScreenBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FullImageScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mViewModel = ViewModelProvider(this)[FullImageViewModel::class.java]

        // Any int extra that is missing stays 0, and a missing PhotoPath leaves photoPath null;
        // the request is still sent with those values.
        intent.let {
            photoPath = it.getStringExtra("PhotoPath")
            transactionId = it.getIntExtra("TransactionId", 0)
            imageTypeID = it.getIntExtra("ImageTypeID", 0)
            partyNo = it.getIntExtra("PartyNo", 0)
        }

        init()

    }

    /**
     * The photo request starts as soon as the activity is created, with no user action needed.
     */
    private fun init() {
        trackScreen("FullScreenImageScreen")
        binding.closeButton.setOnClickListener { finish() }

        requestPhotoData()
    }


    private fun requestPhotoData() {
        // Without a network only a toast is shown, no request is made, and nothing retries later.
        if (isNetworkAvailable(this)) {
            val body: JSONObject = JSONObject().apply {
                put("TransactionId", toJsonValue(transactionId))
                // org.json removes a key when put is given null, so a null photoPath yields a body
                // with no PhotoPath entry.
                put("PhotoPath", photoPath)
                put("ImageTypeID", toJsonValue(imageTypeID))
                put("PartyNo", partyNo)
            }

            // The observer is tied to this activity's lifecycle, so results are only delivered
            // while it is alive.
            mViewModel.loadAccidentImage(body.toString()).observe(this) { result ->
                handleViewState(result)
            }
        } else {
            showToast(this, getString(R.string.internet_not_connected))
        }
    }

    private fun handleViewState(viewState: Resource<contactus.AccidentImageResult>?) {
        // Loading shows the spinner and every other state hides it.
        when (viewState) {
            is Resource.Loading -> {
                binding.progressBar.visibility = View.VISIBLE
            }

            is Resource.SuccessState -> {
                binding.progressBar.visibility = View.GONE
                try {
                    // Any exception thrown while unwrapping or reading the response falls to the
                    // catch below and becomes a generic toast.
                    val response = viewState.value.getOrThrow()
                    // A result code of 0 counts as success; any other code shows the server's own
                    // message instead.
                    if (response.getResultCode() == 0) {
                        val userDetails = response.getData()
                        val imgBase64 = userDetails.getPhotoContent()
                        // For example, photo content "abc" becomes "data:image/jpeg;base64,abc",
                        // which Glide decodes as an inline image.
                        loadImageIntoView("data:image/jpeg;base64,$imgBase64")
                    } else {
                        showToast(this, response.getResultMessage())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showToast(this, getString(R.string.something_went_wrong))
                }
            }

            is Resource.Failure -> {
                binding.progressBar.visibility = View.GONE
            }

            is Resource.ErrorState -> {
                binding.progressBar.visibility = View.GONE
                // ErrorState is treated as an ended session, so the logout dialog is shown instead
                // of a toast.
                showSessionLogoutDialog(this)
            }

        }
    }

    /**
     * ic_accident shows until the load finishes. Both callbacks hide the spinner and return false,
     * so Glide still sets the result on fullImageView itself.
     */
    private fun loadImageIntoView(image: String?) {
        Glide.with(this).load(image).placeholder(R.drawable.ic_accident)
            .apply(RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
            .listener(object : RequestListener<Drawable?> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.progressBar.visibility = View.GONE
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.progressBar.visibility = View.GONE
                    return false
                }
            }).into(binding.fullImageView)
    }
}
