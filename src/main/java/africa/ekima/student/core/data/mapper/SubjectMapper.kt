/*
 * Maps subjects and streams to domain models, resolving each thumbnail. A stream's subject list is
 * converted item by item with the same resolver, keeping order and count.
 */
package africa.ekima.student.core.data.mapper

import africa.ekima.student.core.model.Stream
import africa.ekima.student.core.model.Subject
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.dto.StreamDto
import africa.ekima.student.core.network.dto.SubjectDto

fun SubjectDto.toDomain(imageUrlResolver: ImageUrlResolver): Subject = Subject(
    uid = uid,
    name = name,
    thumbnail = imageUrlResolver.resolve(thumbnail),
    views = views
)

/**
 * An empty subject list yields an empty list.
 */
fun StreamDto.toDomain(imageUrlResolver: ImageUrlResolver): Stream = Stream(
    uid = uid,
    name = name,
    display = display,
    level = level,
    school = school,
    subjects = subjects.map { it.toDomain(imageUrlResolver) }
)
