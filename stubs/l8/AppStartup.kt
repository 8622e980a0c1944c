package l8

/**
 * Stand-in for the obfuscated start-up step a previous Makshuf inquiry's details call (`l8.AppStartup`,
 * a shrunk library class no registry serves): it has nothing to set up here, so it does nothing.
 */
object AppStartup {
    @JvmStatic
    fun initialize() {}
}
