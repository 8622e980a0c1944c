// TEMPORARY shim for the parallel branch; the lead deletes it at merge
package com.dradario.publicapp.ui.claim.steps

class ClaimStep1Fragment : base.BaseFragment() {
    fun collectPlateNumber(): String = ""
    fun collectDriverHijriDob(): String = ""
}
