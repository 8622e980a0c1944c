package logging

import android.util.Log

/**
 * The app's log: each message goes to every planted tree (AppStorage plants a helpers.LogTree).
 * With no tree planted, messages are dropped.
 */
object AppLogger {

    /** Where messages end up; priority is one of android.util.Log's levels. */
    interface Tree {
        fun log(priority: Int, message: String)
    }

    private val trees = java.util.concurrent.CopyOnWriteArrayList<Tree>()

    @JvmStatic
    fun info(message: String) = dispatch(Log.INFO, message)

    fun verbose(message: String) = dispatch(Log.VERBOSE, message)

    @JvmStatic
    fun addTree(tree: Tree) {
        trees.add(tree)
    }

    /** Trace of what the app is doing. */
    @JvmStatic
    fun log(message: String?) = dispatch(Log.INFO, message.toString())

    @JvmStatic
    fun debug(message: String) = dispatch(Log.DEBUG, message)

    @JvmStatic
    fun error(message: String) = dispatch(Log.ERROR, message)

    @JvmStatic
    fun logError(message: String) = error(message)

    /** A screen the user opened. */
    fun logScreen(screenName: String) = info("screen $screenName")

    private fun dispatch(priority: Int, message: String) {
        for (tree in trees) {
            tree.log(priority, message)
        }
    }
}
