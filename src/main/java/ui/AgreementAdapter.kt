/*
 * Binds each question row to a RecyclerView item and writes the chosen answer back into the shared
 * question object, then tells the listener.
 */
package ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.R
import databinding.ItemAgreementQuestionBinding

/** The report's first step: each question with its yes and no; an answer is kept on its question. */
class AgreementAdapter(
    private val context: Context,
    private val questions: List<AgreementQuestion>,
    private val listener: QuestionListener
) : RecyclerView.Adapter<AgreementAdapter.Holder>() {

    class Holder(val binding: ItemAgreementQuestionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = questions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemAgreementQuestionBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val question = questions[position]
        holder.binding.questionText.text = question.question
        // Removes the old listener first, because check() on a recycled row would otherwise fire
        // the previous question's listener and overwrite its answer.
        holder.binding.answers.setOnCheckedChangeListener(null)
        when (question.answer) {
            true -> holder.binding.answers.check(R.id.answer_yes)
            false -> holder.binding.answers.check(R.id.answer_no)
            null -> holder.binding.answers.clearCheck()
        }
        // A cleared group reports a checkedId other than yes or no, so the answer goes back to
        // null.
        holder.binding.answers.setOnCheckedChangeListener { _, checkedId ->
            question.answer = when (checkedId) {
                R.id.answer_yes -> true
                R.id.answer_no -> false
                else -> null
            }
            listener.onAnswerChanged()
        }
    }
}
