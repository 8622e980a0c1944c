package sheets

import com.dradario.publicapp.R

/** An accident the app may not take (a reject case): the civil defense is to be called (see [RmsStepSheet]). */
class CivilDefenseBottomSheet : RmsStepSheet(R.string.rms_civil_defense_message, {})
