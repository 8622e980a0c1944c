package com.dradario.publicapp.ui.rms.fragments

import base.BaseFragment

// The QR scanner's names for the screen's wait dialog (not BaseFragment members: a Saaed screen has its own).
internal fun BaseFragment.showProgressDialog(message: String?) = showLoadingDialog(message)

internal fun BaseFragment.dismissProgressDialog() = dismissLoadingDialog()
