package store

import com.dradario.publicapp.model.DamageParts
import com.dradario.publicapp.model.DirectionMaster
import com.dradario.publicapp.model.ViolationMaster
import com.dradario.publicapp.model.reportaccidentrequest.RemoteAccidentStatement

/** The remote survey's accident statement as its screen saved it in the [DraftStore] (saveDraft). */
class AccidentStatementDraft {
    var damageParts: ArrayList<DamageParts>? = null
    var violations: ArrayList<ViolationMaster>? = null
    var selectedDirection: DirectionMaster? = null
    /** Other (older) damage on the vehicle. */
    var otherDamage: Boolean? = null
    /** The accident was reported when it happened; otherwise [accidentDate] and [accidentTime] tell when. */
    var reportedAccident: Boolean? = null
    /** "dd/MM/yyyy" and "HH:mm:ss", or empty. */
    var accidentDate: String = ""
    var accidentTime: String = ""
    var description: String? = null
    var otherDamageDescription: String? = null

    /** The statement as the survey's submit sends it: the violations as the accident's reasons, ids joined by commas. */
    fun toStatement() = RemoteAccidentStatement(
        violations.orEmpty().joinToString(",") { it.violationID.toString() },
        selectedDirection?.DirectionId ?: 0,
        damageParts.orEmpty().joinToString(",") { it.damagePartId.toString() },
        reportedAccident == true,
        otherDamage == true,
        description.orEmpty(),
        "$accidentDate $accidentTime".trim(),
        otherDamageDescription.orEmpty(),
    )
}
