/*
 * Holds a previous spin's reward and creation time, both possibly null.
 */
package africa.ekima.student.core.model

data class PrevSpinReward(
    val reward: String?,
    val createdAt: String?,
)
