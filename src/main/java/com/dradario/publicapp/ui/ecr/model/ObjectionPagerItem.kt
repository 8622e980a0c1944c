/*
 * Plain holder pairing an id and title with an integer value.
 */
package com.dradario.publicapp.ui.ecr.model

data class ObjectionPagerItem(
    val id: Int,
    val title: String,
    val value: Int
)
