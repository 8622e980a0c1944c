/*
 * Plain holder of a question text with integer expected and given answers.
 */
package com.dradario.publicapp.model

data class AccidentRegistrationQuestion(val question: String, val expectedAns: Int, val givenAns: Int)
