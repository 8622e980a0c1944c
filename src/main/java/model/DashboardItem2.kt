package model

/** One entry of the Makshuf dashboard's list: its kind, its icon and its title. */
data class DashboardItem2(
    var id: Int,
    var imageId: Int,
    var name: String
)
