/*
 * Four lesson tabs: notes, video, activity and quiz, in this order.
 */
package africa.ekima.student.feature.lesson

enum class LessonTab {
    NOTES,
    VIDEO,
    ACTIVITY,
    QUIZ,
}
