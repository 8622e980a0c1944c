package androidx.fragment.app

/**
 * Stands in for the shrunk name under which the app extends FragmentStatePagerAdapter: its pages
 * come from [w] (getItem), their positions from [g] (getItemPosition) and their count from [f]
 * (getCount).
 */
@Suppress("DEPRECATION", "ClassName")
abstract class g0_2(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    abstract fun w(position: Int): Fragment

    open fun g(`object`: Any): Int = POSITION_UNCHANGED

    abstract fun f(): Int

    final override fun getItem(position: Int): Fragment = w(position)

    final override fun getItemPosition(`object`: Any): Int = g(`object`)

    final override fun getCount(): Int = f()
}
