/*
 * Turns badge and previous spin reward network records into domain models, copying fields by name.
 */
package africa.ekima.student.core.data.mapper

import africa.ekima.student.core.model.Badge
import africa.ekima.student.core.model.PrevSpinReward
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.dto.BadgeDto
import africa.ekima.student.core.network.dto.PrevSpinRewardDto

/**
 * The image passes through the resolver, and a null status becomes an empty string rather than
 * staying null.
 */
fun BadgeDto.toDomain(imageUrlResolver: ImageUrlResolver): Badge = Badge(
    uid = uid,
    name = name,
    description = description,
    image = imageUrlResolver.resolve(image),
    status = status.orEmpty()
)

fun PrevSpinRewardDto.toDomain(): PrevSpinReward = PrevSpinReward(
    reward = reward,
    createdAt = createdAt
)
