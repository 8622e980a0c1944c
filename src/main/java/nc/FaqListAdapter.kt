/*
 * Shows FAQ entries as an expandable list: each FAQData is a group row showing its question, and
 * expanding it shows a single child row with the answer. The locale string chooses Arabic or
 * English text for both rows, inflated from item_faq_question and item_faq_answer, and recycled
 * row views are reused.
 */
package nc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.model.FAQData

/**
 * The FAQ as an expandable list: each question is a group whose one child is its answer, in Arabic
 * for the "ar" locale and in English otherwise.
 */
class FaqListAdapter(private val faqs: List<FAQData>, private val locale: String) : BaseExpandableListAdapter() {

    /**
     * This is read on every call, and only the exact string "ar" gives Arabic, so a tag such as
     * "ar-SA" gets the English text.
     */
    private val arabic get() = locale == "ar"

    override fun getGroupCount() = faqs.size

    override fun getChildrenCount(groupPosition: Int) = 1

    override fun getGroup(groupPosition: Int): FAQData = faqs[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): String =
        faqs[groupPosition].let { if (arabic) it.answerArabic else it.answerEnglish }

    override fun getGroupId(groupPosition: Int) = faqs[groupPosition].fAQId.toLong()

    /**
     * Every group has exactly one child, so this id is always 0.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

    override fun hasStableIds() = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_faq_question, parent, false)
        val faq = getGroup(groupPosition)
        view.findViewById<TextView>(R.id.faq_question).text = if (arabic) faq.questionArabic else faq.questionEnglish
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused as it is, but its text is always set again below, so an
        // earlier answer never stays on screen.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_faq_answer, parent, false)
        view.findViewById<TextView>(R.id.faq_answer).text = getChild(groupPosition, childPosition)
        return view
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = false
}
