/*
 * Wraps one non-null ObjectionCitiesResponseResult; equality compares only that value.
 */
package com.dradario.publicapp.model

data class ObjectionBranches(val ObjectionCitiesResponseResult: ObjectionCitiesResponseResult)
