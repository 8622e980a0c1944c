package androidx.fragment.app

/**
 * Stands in for the shrunk name under which the app extends FragmentStatePagerAdapter: its pages
 * come from [w] (getItem), their positions from [g] (getItemPosition) and their count from [f]
 * (getCount). An adapter may override getItem, getItemPosition and getCount by their own names
 * instead.
 */
@Suppress("DEPRECATION", "ClassName")
abstract class g0_2(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    open fun w(position: Int): Fragment = throw UnsupportedOperationException("no page $position")

    open fun g(`object`: Any): Int = POSITION_UNCHANGED

    open fun f(): Int = 0

    override fun getItem(position: Int): Fragment = w(position)

    override fun getItemPosition(`object`: Any): Int = g(`object`)

    override fun getCount(): Int = f()
}
