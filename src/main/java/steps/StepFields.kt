package steps

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.BaseFragment
import network.Resource

/**
 * How the claim steps join their views to AddClaimViewModel's LiveData: a text field shows the
 * value it holds (also as the form fills it in from the claim's party) and sets it as typed; a
 * spinner lists the items under an empty first row and hands on the item picked (the empty row
 * picks nothing).
 */
internal fun EditText.bindTo(owner: LifecycleOwner, value: MutableLiveData<String>) {
    value.observe(owner) { if (it.orEmpty() != text.toString()) setText(it) }
    doAfterTextChanged { value.value = it?.toString() }
}

internal fun <T> Spinner.bindTo(items: List<T>, name: (T) -> String?, value: MutableLiveData<T>) =
    bindTo(items, name, value.value) { value.value = it }

internal fun <T> Spinner.bindTo(items: List<T>, name: (T) -> String?, selected: T?, onPicked: (T) -> Unit) {
    adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, listOf("") + items.map { name(it).orEmpty() })
    setSelection(items.indexOf(selected) + 1)
    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
            if (position > 0) onPicked(items[position - 1])
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
}

/**
 * A step's backend call as the project's screens follow one: [progress] shows while it loads; then
 * the reply goes to [onSuccess], a failure's message is toasted, and a lapsed session asks to sign in again.
 */
internal fun <T> BaseFragment.observeCall(call: LiveData<Resource<T>>, progress: View, onSuccess: (T?) -> Unit) =
    call.observe(viewLifecycleOwner) { response ->
        when (response.status) {
            Resource.Status.LOADING -> progress.visibility = View.VISIBLE
            Resource.Status.SUCCESS -> {
                progress.visibility = View.GONE
                onSuccess(response.data)
            }
            Resource.Status.ERROR -> {
                progress.visibility = View.GONE
                Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT).show()
            }
            Resource.Status.UNAUTHORIZED -> {
                progress.visibility = View.GONE
                showAppLogoutDialog()
            }
        }
    }
