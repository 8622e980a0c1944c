package com.dradario.publicapp.ui.dashboard

/** The dashboard's record of the user opening a claim from an accident's timeline; no analytics service is wired here. */
object DashboardAnalytics {
    fun actionToClaim() {}
}
