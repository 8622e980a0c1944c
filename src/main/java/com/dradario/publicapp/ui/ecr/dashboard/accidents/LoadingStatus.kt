package com.dradario.publicapp.ui.ecr.dashboard.accidents

/** Where a paged list's loading stands, as its adapter shows it (a progress row while LOADING). */
enum class LoadingStatus { LOADING, DONE, ERROR }
