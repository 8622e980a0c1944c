package androidx.navigation

/** Stands in for the shrunk name under which the app calls NavController.navigateUp (its screens' back buttons). */
fun NavController.Z(): Boolean = navigateUp()
