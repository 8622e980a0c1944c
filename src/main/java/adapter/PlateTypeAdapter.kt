package adapter

import android.content.Context
import android.widget.ArrayAdapter
import com.dradario.publicapp.model.DialogModel

/** A spinner's list of picker choices (plate types, input types), each shown by its name. */
class PlateTypeAdapter(context: Context, items: List<DialogModel>) :
    ArrayAdapter<DialogModel>(context, android.R.layout.simple_spinner_item, items) {
    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}
