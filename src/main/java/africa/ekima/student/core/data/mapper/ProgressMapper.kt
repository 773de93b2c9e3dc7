/*
 * Copies progress and recent topic network records into domain models field for field. Only the
 * recent topic thumbnail is rewritten, through the resolver the caller passes in.
 */
package africa.ekima.student.core.data.mapper

import africa.ekima.student.core.model.Progress
import africa.ekima.student.core.model.RecentTopic
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.dto.ProgressDto
import africa.ekima.student.core.network.dto.RecentTopicDto

/**
 * No resolver is needed here because none of the progress fields is passed through one.
 */
fun ProgressDto.toDomain(): Progress = Progress(
    chapterId = chapterId,
    topicId = topicId,
    notes = notes,
    video = video,
    quiz = quiz,
    game = game,
    experiment = experiment,
    overall = overall
)

/**
 * Every field keeps its name and value; only the thumbnail is resolved.
 */
fun RecentTopicDto.toDomain(imageUrlResolver: ImageUrlResolver): RecentTopic = RecentTopic(
    uid = uid,
    name = name,
    thumbnail = imageUrlResolver.resolve(thumbnail),
    level = level,
    overall = overall,
    accessedAt = accessedAt,
    subject = subject,
    subjectId = subjectId
)
