/*
 * Groups the optional path, name and extension of one disability card file.
 */
package com.dradario.publicapp.ui.ecr.model

data class DisabilityCard(
    val filePath: String?,
    val fileName: String?,
    val fileExtension: String?
)
