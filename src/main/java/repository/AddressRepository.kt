package repository

import android.content.Context

/** The address helper the view models build from their context (HomeViewModel hands it out through getHelper()). */
class AddressRepository(val context: Context)
