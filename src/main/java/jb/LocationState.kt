package jb

/** A location fix as the address picker reads it (AddressRepository emits them). */
data class LocationState(val latitude: Double, val longitude: Double)
