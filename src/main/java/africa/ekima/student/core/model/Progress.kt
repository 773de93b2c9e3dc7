/*
 * Holds progress values for each activity plus an overall value, all optional.
 */
package africa.ekima.student.core.model

data class Progress(
    val chapterId: String?,
    val topicId: String?,
    val notes: Int?,
    val video: Int?,
    val quiz: Int?,
    val game: Int?,
    val experiment: Int?,
    val overall: Int?
)
