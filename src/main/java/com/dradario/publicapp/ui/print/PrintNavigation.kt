package com.dradario.publicapp.ui.print

import base.CorporateResultListener
import com.dradario.publicapp.ui.claim.corporate.CorporateFragment

/** The corporate screen's listener, as the print screen sets it. */
fun CorporateFragment.Companion.setOnCorporateResultListener(listener: CorporateResultListener) = setListener(listener)
