/*
 * Implements ErrorDialog's dismiss callback with a body that does nothing.
 */
package com.dradario.publicapp.ui.ecr.dashboard.vehicles

import dialogs.ErrorDialog

class DismissListener : ErrorDialog.OnDismissListener {
    override fun onDismiss() {

    }
}
