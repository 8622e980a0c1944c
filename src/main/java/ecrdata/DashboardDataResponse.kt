package ecrdata

/**
 * Reply to GetDashboardData. Nothing reads a field of it yet; the fields come with the screen that
 * shows them.
 */
class DashboardDataResponse
