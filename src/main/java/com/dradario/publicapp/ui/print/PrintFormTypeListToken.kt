/*
 * Lets Gson deserialize a JSON array as List<PrintFormType> despite type erasure.
 */
package com.dradario.publicapp.ui.print

import com.google.gson.reflect.TypeToken
import com.dradario.publicapp.model.PrintFormType

class PrintFormTypeListToken : TypeToken<List<PrintFormType>>()
