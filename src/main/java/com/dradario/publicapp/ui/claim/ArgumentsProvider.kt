package com.dradario.publicapp.ui.claim

import android.os.Bundle
import androidx.fragment.app.Fragment

// Supplies the fragment's arguments, failing when none were set
class ArgumentsProvider(val fragment: Fragment) : (() -> Bundle) {
    /**
     * Throws on every call while arguments are null, so invoke only after arguments are set.
     */
    override fun invoke(): Bundle = fragment.arguments
        ?: throw IllegalStateException("Fragment $fragment has null arguments")
}
