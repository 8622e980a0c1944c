/*
 * Reaches the report's photo step from app start, using the same report steps as the other report
 * tests. Four photos are taken: three for party 1 and one for party 2. The test then reads each
 * party's list from its pager tab. A checked photo of party 1 is deleted only when the
 * confirmation dialog's positive button is pressed. The photo count on disk is checked after
 * declining and again after confirming.
 */
package com.dradario.publicapp.reportaccident

import com.dradario.publicapp.tap
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.settle
import com.dradario.publicapp.startApp
import com.dradario.publicapp.ui.fragment.CapturedImageFragment
import com.dradario.publicapp.ui.fragment.PartyImageFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import utils.AppUtils

/**
 * The report's photo step, reached from the start through the steps before it: each party's photos on the party's tab;
 * a checked photo is deleted only once the user confirms. (Filing the report from it is ReportJourneyTest.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class, PictureCamera::class, SaudiGeocoder::class])
class PhotoStepTest {
    private val backend = BackendStandIn()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        backend.start()
        // Grants the permissions this part of the report needs before the app starts.
        allowReportPermissions()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /** The photos the party's tab lists. */
    private fun CapturedImageFragment.tab(party: Int): RecyclerView {
        // Pager items are zero-based, so party 1 is item 0.
        val pager = requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager)
        pager.currentItem = party - 1
        settle()
        // The pager can keep several pages alive at once, so the page is picked by its partypos
        // argument rather than by position.
        val page = childFragmentManager.fragments.filterIsInstance<PartyImageFragment>()
            .first { it.requireArguments().getInt("partypos") == party }
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The list is filled after the page appears, so the test waits for at least one item.
        settle { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0)
        // A detached list has no size, and without measure and layout no view holders exist, so
        // findViewHolderForAdapterPosition would return null.
        list.layout(0, 0, 1000, 4000)
        return list
    }

    @Test
    fun eachPartysPhotosAreOnItsTabAndACheckedOneIsDeletedOnlyWhenConfirmed() {
        val steps = ReportSteps(startApp() as MainActivity)
        steps.openMap()
        steps.agree()
        steps.countParties(2)
        steps.ownPlate("1234", "ABD")
        steps.otherPlate(0, "5678", "HRS")
        steps.platesDone()
        // Four shots given as pairs: three for party 1 and one for party 2, matching the counts
        // asserted below.
        steps.takePhotos(listOf(1 to 1, 1 to 2, 1 to 2, 2 to 1))
        val step = steps.photoStep()
        assertEquals(1, step.tab(2).adapter!!.itemCount)
        val list = step.tab(1)
        assertEquals(3, list.adapter!!.itemCount)

        // Retake: the user checks one photo of party 1 and deletes it, once declining, then confirming.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.photo_name).tap()
        step.requireView().findViewById<View>(R.id.btn_delete).tap()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).tap()
        // Declining leaves all three of party 1's photos on disk.
        assertEquals(3, AppUtils.countPhotos(app, 1))
        step.requireView().findViewById<View>(R.id.btn_delete).tap()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).tap()
        // The deletion finishes after the click, so the test waits for the count to drop from 3 to
        // 2.
        settle { AppUtils.countPhotos(app, 1) == 2 }
        assertEquals(2, AppUtils.countPhotos(app, 1))
    }
}
