/*
 * Ties each insurance type to the integer code held in value.
 */
package com.dradario.publicapp.model.enum_

enum class InsuranceType(val value: Int) {

    Comprehensive(1), TPV(2),
}
