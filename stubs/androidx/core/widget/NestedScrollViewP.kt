package androidx.core.widget

/** Stands in for the shrunk name under which the app calls NestedScrollView.scrollTo (the claim form's first step, on opening). */
fun NestedScrollView.P(x: Int, y: Int) = scrollTo(x, y)
