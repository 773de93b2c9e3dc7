package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.mapper.toDomain
import africa.ekima.student.core.model.Badge
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.safeApiCall
import africa.ekima.student.core.network.service.BadgeApi

class BadgeRepositoryImpl(
    private val badgeApi: BadgeApi,
    private val imageUrlResolver: ImageUrlResolver,
) : BadgeRepository {

    override suspend fun getAll(userId: String): AppResult<List<Badge>> =
        safeApiCall { badgeApi.getAll(userId) }.map { list -> list.map { it.toDomain(imageUrlResolver) } }

    /**
     * The empty lambda drops the response value, so callers receive Unit.
     */
    override suspend fun accept(badgeUid: String): AppResult<Unit> =
        safeApiCall { badgeApi.accept(badgeUid) }.map { }
}
