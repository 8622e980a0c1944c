/*
 * ViewModel that builds an AddressRepository from the Context it is constructed with and exposes
 * it.
 */
package com.dradario.publicapp.ui.userlocation

import android.content.Context
import androidx.lifecycle.ViewModel
import repository.AddressRepository

class UseraddressViewModel(mContext: Context) : ViewModel() {

    private val context = mContext
    val repository = AddressRepository(mContext)


}
