package zb

import androidx.lifecycle.ViewModel

/** The damage part picker's view model, bound to its layout; the picker keeps the parts itself. */
class DamagePartViewModel2 : ViewModel()

/** The violation picker's view model; the picker keeps the violations itself. */
class ViolationViewModel : ViewModel()
