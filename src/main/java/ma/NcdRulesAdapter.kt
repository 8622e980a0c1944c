/*
 * Shows each NCD rule as a single text row, choosing the Arabic or English wording from the locale
 * given at construction. The adapter offers no way to replace the rules or the locale later.
 */
package ma

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.model.NCDRuleData

/** The NCD rules, one row each, in Arabic for the "ar" locale and in English otherwise. */
class NcdRulesAdapter(private val rules: List<NCDRuleData>, private val locale: String) :
    RecyclerView.Adapter<NcdRulesAdapter.RuleHolder>() {

    class RuleHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.ncd_rule_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RuleHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ncd_rule, parent, false))

    override fun onBindViewHolder(holder: RuleHolder, position: Int) {
        val rule = rules[position]
        // Only the exact string "ar" selects Arabic; "AR" or "ar-SA" fall to English.
        holder.text.text = if (locale == "ar") rule.ruleInArabic else rule.ruleInEnglish
    }

    override fun getItemCount() = rules.size
}
