package ui

/** A yes/no question of the report's first step; [answer] stays null until the user answers. */
class AgreementQuestion(val question: String, var answer: Boolean?)

/** Told each time an answer changes. */
interface QuestionListener {
    fun onAnswerChanged()
}
