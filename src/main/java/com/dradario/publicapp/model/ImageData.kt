/*
 * Mutable holder whose fields all start at zero, false or empty text and are filled in by callers
 * after construction.
 */
package com.dradario.publicapp.model

class ImageData {
    var imageTypeID = 0
    var minNumber = 0
    var maxNumber = 0
    var isChecked = false
    var parentId = 0
    var imageTypeArabicName = ""
    var imageTypeUrduName = ""
    var imageTypeEnglishName = ""
    var imageTypeHindiName = ""
    var photoPath = ""
    var photoName = ""
}
