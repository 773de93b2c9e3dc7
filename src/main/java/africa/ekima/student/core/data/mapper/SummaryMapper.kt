/*
 * Copies a summary of gems, coins, time, badges, quiz average, streaks and topics covered into the
 * domain model, unchanged.
 */
package africa.ekima.student.core.data.mapper

import africa.ekima.student.core.model.Summary
import africa.ekima.student.core.network.dto.SummaryDto

fun SummaryDto.toDomain(): Summary = Summary(
    gems = gems,
    coins = coins,
    timeSpent = timeSpent,
    badges = badges,
    avgQuiz = avgQuiz,
    streaks = streaks,
    topicCovered = topicCovered
)
