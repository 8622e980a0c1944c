/*
 * Describes one FAQ entry decoded by Gson. It carries English and Arabic text for both the
 * question and the answer, plus a category id and an active flag.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class FAQData(
    @field:SerializedName("FAQId")
    val fAQId: Int,

    @field:SerializedName("QuestionEnglish")
    val questionEnglish: String,

    @field:SerializedName("QuestionArabic")
    val questionArabic: String,

    @field:SerializedName("AnswerEnglish")
    val answerEnglish: String,

    @field:SerializedName("AnswerArabic")
    val answerArabic: String,

    @field:SerializedName("CategoryID")
    val categoryID: Int,

    @field:SerializedName("IsActive")
    val isActive: Boolean
)
