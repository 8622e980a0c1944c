/*
 * Builds NumberPlateControl and NumberPlateControl_NonSaudi directly in an AppTheme context.
 * Through their letter EditTexts and plate getters, it checks how typed letters are filtered and
 * how a plate string is split into a prefix and letters.
 */
package com.dradario.publicapp

import android.view.ContextThemeWrapper
import com.dradario.publicapp.customviews.NumberPlateControl
import com.dradario.publicapp.customviews.NumberPlateControl_NonSaudi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The plate controls' letter boxes: which letters they take, and how numbered plates fill them. */
@RunWith(RobolectricTestRunner::class)
class PlateControlTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private fun plate() = NumberPlateControl(context, Robolectric.buildAttributeSet().build())

    @Test
    fun theFirstLetterFixesTheScriptAndOnlyPlateLettersStay() {
        val latin = plate()
        latin.suffix3Edit.setText("a")
        assertEquals("A", latin.suffix3Edit.text.toString())
        // After A in suffix3 the script is Latin, so an Arabic letter and Q are both dropped and
        // the box stays empty.
        latin.suffix2Edit.setText("ب")
        assertEquals("", latin.suffix2Edit.text.toString())
        latin.suffix2Edit.setText("Q")
        assertEquals("", latin.suffix2Edit.text.toString())
        latin.suffix2Edit.setText("K")
        latin.prefixEdit.setText("1234")
        // Letters join as suffix1, suffix2, suffix3 with spaces, so the empty suffix1 leaves a
        // leading space. That gap also makes validateRequiredFields fail until x fills it.
        assertEquals(" K A", latin.plateNoSufix)
        assertFalse(latin.validateRequiredFields("en"))
        latin.suffix1Edit.setText("x")
        assertTrue(latin.validateRequiredFields("en"))

        val arabic = plate()
        arabic.suffix3Edit.setText("أ")
        arabic.suffix2Edit.setText("ي")
        arabic.suffix1Edit.setText("B")
        // The Arabic script set by the first letter rejects B, and the two Arabic letters are
        // stored normalised.
        assertEquals(" ى ا", arabic.plateNoSufix)

        val other = NumberPlateControl_NonSaudi(context, Robolectric.buildAttributeSet().build())
        other.setPlateNoForSaudi("1234-ak")
        // The non-Saudi control uppercases the letters after the dash and keeps them in typed
        // order, with a trailing space.
        assertEquals("A K ", other.plateNoSufix)
        assertEquals("1234", other.plateNoPrefix)
    }

    @Test
    fun aNumberedPlateReadsItsLettersFromTheTables() {
        val english = plate()
        // With 1 as the second argument, each number after the dashes picks a letter from the
        // language's table: 1, 2, 3 give A B J in English and ا ب ح in Arabic.
        english.applyPlateNo("1234-1-2-3", 1, "en")
        assertEquals("1234", english.plateNoPrefix)
        assertEquals("A B J", english.plateNoSufix)

        val arabic = plate()
        arabic.applyPlateNo("1234-1-2-3", 1, "ar")
        assertEquals("1234", arabic.plateNoPrefix)
        assertEquals("ا ب ح", arabic.plateNoSufix)

        val foreign = plate()
        foreign.applyPlateNo("XYZ 99", 2, "en")
        // With 2 as the second argument, the string is kept whole instead of split.
        assertEquals("XYZ 99", foreign.plateNoWithoutPrefixSuffix)
    }
}
