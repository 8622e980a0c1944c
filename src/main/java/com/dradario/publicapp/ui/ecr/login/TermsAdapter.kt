package com.dradario.publicapp.ui.ecr.login

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.model.Termandcondition
import databinding.ListItemSignupTermBinding

/**
 * The terms a new user accepts, one check box each; mandatory terms are marked. Ticking or clearing
 * a box updates the term and hands it with its position to the listener. Once the screen has sent
 * the code (setEditable(false)) the boxes no longer change.
 */
class TermsAdapter(
    private val terms: Array<Termandcondition>,
    private val listener: Listener,
    private var editable: Boolean
) : RecyclerView.Adapter<TermsAdapter.TermHolder>() {

    interface Listener {
        fun onTermChanged(termsModel: Termandcondition, pos: Int)
    }

    class TermHolder(val binding: ListItemSignupTermBinding) : RecyclerView.ViewHolder(binding.root)

    fun setEditable(editable: Boolean) {
        this.editable = editable
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = terms.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermHolder =
        TermHolder(ListItemSignupTermBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: TermHolder, position: Int) {
        val term = terms[position]
        val checkBox = holder.binding.cbTerm
        // The old listener goes first, so setting the box for this row reports nothing.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.text = if (term.isMandatory) {
            checkBox.context.getString(R.string.signin_mandatory_term, term.name)
        } else {
            term.name
        }
        checkBox.isChecked = term.isChecked
        checkBox.isEnabled = editable
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) {
                terms[current].isChecked = isChecked
                listener.onTermChanged(terms[current], current)
            }
        }
    }
}
