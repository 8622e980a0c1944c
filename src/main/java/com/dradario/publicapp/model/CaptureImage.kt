/*
 * Groups captured ImageData items under a nullable category name; the list starts empty.
 */
package com.dradario.publicapp.model

class CaptureImage {
    var categoryName: String? = null

   var lstImage = java.util.ArrayList<ImageData>()


}
