/*
 * Copies a user network record into the User domain model field for field. Only the profile image
 * is resolved, while identity, school, guardian and reward stats pass through unchanged.
 */
package africa.ekima.student.core.data.mapper

import africa.ekima.student.core.model.User
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.dto.UserDto

/**
 * Reward and progress counters are copied as given, with no defaults applied.
 */
fun UserDto.toDomain(imageUrlResolver: ImageUrlResolver): User = User(
    uid = uid,
    firstName = firstName,
    middleName = middleName,
    lastName = lastName,
    gender = gender,
    dob = dob,
    image = imageUrlResolver.resolve(image),
    phone = phone,
    email = email,
    role = role,
    status = status,
    schoolId = schoolId,
    schoolName = schoolName,
    streamId = streamId,
    guardianName = guardianName,
    guardianPhone = guardianPhone,
    gems = gems,
    coins = coins,
    streaks = streaks,
    points = points,
    timeSpent = timeSpent,
    avgQuiz = avgQuiz,
    topicCovered = topicCovered,
    badges = badges
)
