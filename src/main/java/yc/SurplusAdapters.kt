/*
 * Four RecyclerView adapters for the surplus screens, each binding one list item per row through a
 * generated view binding: features and FAQ entries from their items, terms from string resource
 * ids, and filter options from entities whose checked state the adapter changes itself. The FAQ
 * adapter keeps the expanded rows in its own set. The filter adapter hands the comma-joined
 * checked ids to its callback after every toggle.
 */
package yc

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import bd.FaqItem
import bd.FeatureItem
import com.dradario.publicapp.ui.ecr.surplus.model.FilterEntity
import databinding.ItemSurplusFaqBinding
import databinding.ItemSurplusFeatureBinding
import databinding.ItemSurplusFilterOptionBinding
import databinding.ItemSurplusTermBinding
import utils.AppUtils

/** The surplus landing page's features, a title and a description each. */
class FeatureAdapter(private val features: List<FeatureItem>) : RecyclerView.Adapter<FeatureAdapter.Holder>() {
    class Holder(val binding: ItemSurplusFeatureBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemSurplusFeatureBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = features.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.tvTitle.text = features[position].title
        holder.binding.tvDescription.text = features[position].description
    }
}

/** The surplus FAQ: a question, whose answer a tap shows or hides. */
class FaqAdapter(private val items: List<FaqItem>) : RecyclerView.Adapter<FaqAdapter.Holder>() {
    class Holder(val binding: ItemSurplusFaqBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Positions whose answer is shown. onBindViewHolder reads this set to pick the visibility, and
     * a row's click toggles its position in it.
     */
    private val open = mutableSetOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemSurplusFaqBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.tvQuestion.text = items[position].question
        holder.binding.tvAnswer.text = items[position].answer
        holder.binding.tvAnswer.visibility = if (position in open) android.view.View.VISIBLE else android.view.View.GONE
        holder.binding.root.setOnClickListener {
            // The position is read when the click happens rather than captured from position, so a
            // recycled holder's listener toggles the row it now shows. remove returns false when
            // the row was closed, so one call closes an open row or opens a closed one: tapping
            // row 2 twice adds 2, then removes it.
            val at = holder.bindingAdapterPosition
            if (!open.remove(at)) open.add(at)
            // Rebinding only that row re-runs onBindViewHolder, which applies the new visibility.
            notifyItemChanged(at)
        }
    }
}

/** The surplus terms and conditions, numbered, from their string resources. */
class TermsAdapter(private val context: Context, private val terms: List<Int>) : RecyclerView.Adapter<TermsAdapter.Holder>() {
    class Holder(val binding: ItemSurplusTermBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemSurplusTermBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount() = terms.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Numbering is 1-based: position 0 shows as "1. " followed by the resolved string.
        holder.binding.tvTerm.text = "${position + 1}. ${context.getString(terms[position])}"
    }
}

/**
 * The surplus statuses to filter by, a check box each (named in the app's language). Every change hands
 * [getSelectedIds] to [onChanged].
 */
class FilterOptionsAdapter(
    private val entities: List<FilterEntity>,
    private val context: Context,
    private val onChanged: (String) -> Unit,
) : RecyclerView.Adapter<FilterOptionsAdapter.Holder>() {
    class Holder(val binding: ItemSurplusFilterOptionBinding) : RecyclerView.ViewHolder(binding.root)

    /** The checked statuses' ids, comma-separated ("" when none is checked). */
    fun getSelectedIds(): String = entities.filter { it.isChecked }.joinToString(",") { it.id.toString() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemSurplusFilterOptionBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount() = entities.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val entity = entities[position]
        with(holder.binding.cbOption) {
            // The old listener is cleared before isChecked is set. Otherwise a recycled check box
            // would fire the previous entity's listener during binding, writing the wrong entity
            // and calling onChanged.
            setOnCheckedChangeListener(null)
            // The Arabic name is used only when the reported culture is "ar"; any other value gets
            // the English name.
            text = if (AppUtils.getCulture(context) == "ar") entity.arabicName else entity.englishName
            isChecked = entity.isChecked
            setOnCheckedChangeListener { _, checked ->
                entity.isChecked = checked
                // Checking clears isManuallyUnchecked and unchecking sets it. Both flags live on
                // the entity, so they survive rebinding.
                entity.isManuallyUnchecked = !checked
                // getSelectedIds is recomputed over all entities, so the callback gets the whole
                // selection, for example "3,7", or "" once the last box is unchecked.
                onChanged(getSelectedIds())
            }
        }
    }
}
