/*
 * Immutable school record where only uid and name are required; studentCount is held as text, not
 * a number.
 */
package africa.ekima.student.core.model

data class School (
    val uid: String,
    val name: String,
    val logo: String?,
    val regNo: String?,
    val region: String?,
    val district: String?,
    val type: String?,
    val studentCount: String?,
    val syllabus: String?,
    val instituteId: String?,
    val subdomain: String?
)
