package africa.ekima.student.feature.help

/**
 * One help entry. The uid is kept as text and is not tied to the entry's position in the list.
 */
data class Faq(
    val uid: String,
    val question: String,
    val answer: String
)
