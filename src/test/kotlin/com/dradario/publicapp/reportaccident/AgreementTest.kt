/*
 * Checks the first step of the accident report. The Next button stays hidden until all three
 * questions have an answer, and answering yes to all of them opens a navigator dialog from that
 * step. The fragment is added straight into the main activity's content view. Each answer is given
 * by checking a radio button in the matching list row, after waiting for that row to be bound.
 */
package com.dradario.publicapp.reportaccident

import com.dradario.publicapp.tap
import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.settle
import com.dradario.publicapp.startApp
import com.dradario.publicapp.ui.reportAccident.AgreementFragment
import dialog.ReportAccidentNavigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The report's first step: three questions, all answered before Next, and answers that rule out the app. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class AgreementTest {
    /**
     * Started before and shut down after each test.
     */
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /**
     * Rows are created lazily, so the method waits until the row at this adapter position exists
     * before checking its yes or no button.
     */
    private fun AgreementFragment.answer(position: Int, yes: Boolean) {
        val list = requireView().findViewById<RecyclerView>(R.id.questions_recycler_view)
        settle { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<RadioGroup>(R.id.answers)
            .check(if (yes) R.id.answer_yes else R.id.answer_no)
    }

    @Test
    fun nextWaitsForEveryAnswerAndAnInjuryLeadsAwayFromTheApp() {
        val main = startApp() as MainActivity
        val agreement = AgreementFragment()
        // commitNow attaches the fragment synchronously, so requireView is available after the
        // next settle.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, agreement).commitNow()
        settle()
        val next = agreement.requireView().findViewById<View>(R.id.next_button)
        // Before any answer, Next is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, next.visibility)

        agreement.answer(0, yes = true)
        agreement.answer(1, yes = true)
        // Two answers out of three still leave Next hidden.
        assertEquals(View.INVISIBLE, next.visibility)
        agreement.answer(2, yes = true)
        assertEquals(View.VISIBLE, next.visibility)

        next.tap()
        settle()
        // The navigator is looked up by tag in the step's child fragment manager, where the tap
        // shows it.
        assertNotNull(agreement.childFragmentManager.findFragmentByTag(ReportAccidentNavigator.TAG))
    }
}
