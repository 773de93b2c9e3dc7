/*
 * Converts topic and chapter network records into domain models, resolving thumbnails and chapter
 * audio through the resolver while copying the other fields.
 */
package africa.ekima.student.core.data.mapper

import africa.ekima.student.core.model.Chapter
import africa.ekima.student.core.model.Topic
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.dto.ChapterDto
import africa.ekima.student.core.network.dto.TopicDto

/**
 * Progress is set to null on every topic built here; nothing from the record feeds it.
 */
fun TopicDto.toDomain(imageUrlResolver: ImageUrlResolver): Topic = Topic(
    uid = uid,
    name = name,
    description = description,
    thumbnail = imageUrlResolver.resolve(thumbnail),
    level = level,
    subject = subject,
    views = views,
    bookmarked = bookmarked,
    recommended = recommended,
    progress = null
)

/**
 * Audio URLs are resolved only when present, so a null stays null without calling the resolver.
 */
fun ChapterDto.toDomain(imageUrlResolver: ImageUrlResolver): Chapter = Chapter(
    uid = uid,
    name = name,
    description = description,
    thumbnail = imageUrlResolver.resolve(thumbnail),
    content = content,
    topicId = topicId,
    subjectId = subjectId,
    levelId = levelId,
    teacherId = teacherId,
    bookmarked = bookmarked,
    maleAudio = maleAudio?.let(imageUrlResolver::resolve),
    femaleAudio = femaleAudio?.let(imageUrlResolver::resolve),
    subject = subject,
    level = level,
    views = views
)
