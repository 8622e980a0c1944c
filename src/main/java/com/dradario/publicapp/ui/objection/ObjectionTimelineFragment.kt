/*
 * Shows the stage timeline of one objection ticket, which arrives in the fragment arguments under
 * the key "objections". onViewCreated builds the list adapter and binds it to the RecyclerView,
 * reads the ticket, builds a JSON query from it and observes the view model's request, switching
 * the loading view and either filling the adapter or showing a toast. Tapping a timeline row
 * either shows a stored message in a dialog or navigates onward, depending on a preference flag.
 * The adapter has to exist before the request is observed, because the success branch writes into
 * it.
 */
package com.dradario.publicapp.ui.objection

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ObjectionEntity
import com.dradario.publicapp.model.ObjectionTimeLine
import databinding.FragmentObjectionTimelineBinding
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys

class ObjectionTimelineFragment : BaseFragment() {

    /**
     * Created in onViewCreated, and initContext must be called on it before
     * getTicketDetailTimeLines runs.
     */
    lateinit var viewModel: SubmittedObjectionViewModel
    private lateinit var binding: FragmentObjectionTimelineBinding
    /**
     * Receives the timeline list only when a response succeeds with isError 0, so it stays empty
     * after errors.
     */
    lateinit var submittedClaimStatusAdapter: SubmittedClaimStatusAdapter

    /**
     * Set only from the arguments; when absent, row clicks do nothing and ticketId.toString()
     * yields the text "null" for the query.
     */
    var objectionEntity: ObjectionEntity? = null
        private set


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment returns the root and the container attaches
        // it.
        binding = FragmentObjectionTimelineBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each click rereads the preferences, so a changed KEY_SHOW_MESSAGE flag takes effect
        // without recreating the view.
        submittedClaimStatusAdapter =
            SubmittedClaimStatusAdapter(object : SubmittedClaimStatusAdapter.OnClaimStatusClickListener {
                override fun onClaimStatusClick(caseStageModel: ObjectionTimeLine) {
                    // getBoolean falls back to false when the key was never stored, which leads to
                    // the navigation branch.
                    val showMessage = AppUtils.getPreferences(requireContext())
                        ?.getBoolean(PrefKeys.KEY_SHOW_MESSAGE, false)!!
                    if (showMessage) {
                        // Only a trimmed language value equal to "ar" picks the Arabic message;
                        // any other value, for example "en", uses the English one.
                        if (AppUtils.getCurrentLanguage(requireContext()).toString()
                                .trim() == "ar"
                        ) {
                            // The dialog text comes from preferences with an empty default, and
                            // the app name is used as the title.
                            AppUtils.showAlertDialog(
                                requireContext(),
                                AppUtils.getPreferences(requireContext())
                                    ?.getString(PrefKeys.KEY_MESSAGE_AR, ""),
                                getString(R.string.title_app_name),
                                false, null
                            )
                        } else {
                            AppUtils.showAlertDialog(
                                requireContext(),
                                AppUtils.getPreferences(requireContext())
                                    ?.getString(PrefKeys.KEY_MESSAGE_EN, ""),
                                getString(R.string.title_app_name),
                                false, null
                            )
                        }
                    } else {
                        // The destination is built from the fragment's own entity, so every row
                        // leads to the same place.
                        objectionEntity?.let {
                            findNavController().navigate(ObjectionNavigation.toDirection(it))
                        }
                    }
                }
            })


        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = submittedClaimStatusAdapter

        // Read before the query is built, because TicketId is taken from this entity.
        objectionEntity = arguments?.getParcelable("objections")

        // ViewModelProvider(this) scopes the view model to the fragment, not the activity.
        viewModel = ViewModelProvider(this).get(SubmittedObjectionViewModel::class.java)
        viewModel.initContext(requireContext())
        val query = JSONObject()

        Log.e("TEXTTTTTT", objectionEntity?.ticketId.toString() + "")

        // TicketId is passed through formatValue, and SourceId is sent as a string, not a number.
        query.put("TicketId", AppUtils.formatValue(objectionEntity?.ticketId.toString()))
        query.put("Culture", AppUtils.getCurrentLanguage(baseFragmentContext))
        query.put("SourceId", "1")
        query.put("VersionCode", AppUtils.getVersionCode(requireContext()))


        // Observing with viewLifecycleOwner removes the observer when the view is destroyed; each
        // new view issues a fresh request.
        viewModel.getTicketDetailTimeLines(query.toString()).observe(this.viewLifecycleOwner) {
            when (it.status) {
                Resource.Status.SUCCESS -> {
                    binding.loadingView.visibility = View.GONE
                    // Success needs a non-null result and isError 0; a SUCCESS status carrying
                    // isError 1 falls to the toast with the server's errorDescription.
                    if (it.data?.GetTicketDetailTimeLinesResult != null &&
                        it.data.GetTicketDetailTimeLinesResult.isError == 0
                    ) {
                        submittedClaimStatusAdapter.updateTimeline(it.data.GetTicketDetailTimeLinesResult.entity)
                    } else {

                        Toast.makeText(
                            requireContext(),
                            it.data?.GetTicketDetailTimeLinesResult?.errorDescription,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                Resource.Status.ERROR -> {
                    binding.loadingView.visibility = View.GONE
                    Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                }

                // LOADING is the only state that shows the loading view; every other branch hides
                // it.
                Resource.Status.LOADING -> {
                    binding.loadingView.visibility = View.VISIBLE
                }

                // An unauthorized response hides the loader and hands off to the base fragment's
                // logout dialog.
                Resource.Status.UNAUTHORIZED -> {
                    binding.loadingView.visibility = View.GONE
                    showAppLogoutDialog()
                }

                else -> {}
            }
        }
    }
}
