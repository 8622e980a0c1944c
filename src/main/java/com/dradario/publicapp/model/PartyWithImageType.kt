/*
 * Pairs an image category with a count of images.
 */
package com.dradario.publicapp.model

data class PartyWithImageType(val imageCategory: Int, val imageCount: Int) {
    /**
     * Only the category is printed, so category 3 with count 5 renders as "3".
     */
    override fun toString(): String {
        return imageCategory.toString()
    }
}
