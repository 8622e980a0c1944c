/*
 * Gson-mapped response carrying three save results, each as a SaveRMSEntity.
 */
package com.dradario.publicapp.ui.rms.model

data class PartyDetailResponseModel (
    val SaveRMSPartyDetailsResult: SaveRMSEntity,
    val SaveRMSAnnonymousPartyDetailsResult: SaveRMSEntity,
    val SaveCustomerRatingInfoResult: SaveRMSEntity
)
