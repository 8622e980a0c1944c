package report

/** The reply of GetVehicleInfo (EcrvehiclesViewModel.loadVehicleInfo); no screen reads its fields. */
class ReportResponse
