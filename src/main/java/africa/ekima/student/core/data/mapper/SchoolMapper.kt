/*
 * Copies a school network record into the School domain model. Only the logo is passed through the
 * image URL resolver, and every other field keeps its value.
 */
package africa.ekima.student.core.data.mapper

import africa.ekima.student.core.model.School
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.dto.SchoolDto

fun SchoolDto.toDomain(imageUrlResolver: ImageUrlResolver): School = School(
    uid = uid,
    name = name,
    logo = imageUrlResolver.resolve(logo),
    regNo = regNo,
    region = region,
    district = district,
    type = type,
    studentCount = studentCount,
    syllabus = syllabus,
    instituteId = instituteId,
    subdomain = subdomain
)
