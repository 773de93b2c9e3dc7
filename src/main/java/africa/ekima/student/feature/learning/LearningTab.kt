/*
 * Names the two topic lists the learning screen switches between.
 */
package africa.ekima.student.feature.learning

enum class LearningTab {
    GENERAL, RECOMMENDED
}
