package v1

/** Stands in for the obfuscated name of androidx.navigation's NavArgsLazy, the navArgs() delegate VehicleDetailsFragment builds. */
typealias g_2<Args> = androidx.navigation.NavArgsLazy<Args>
