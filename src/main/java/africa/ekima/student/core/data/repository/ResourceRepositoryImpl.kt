/*
 * Serves resources from the resource API, mapping each DTO to a domain Resource with image URLs
 * resolved by the injected resolver. Every call runs inside safeApiCall and is returned as an
 * AppResult.
 */
package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.mapper.toDomain
import africa.ekima.student.core.model.PagedResult
import africa.ekima.student.core.model.Resource
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.safeApiCall
import africa.ekima.student.core.network.service.ResourceApi

class ResourceRepositoryImpl(
    private val resourceApi: ResourceApi,
    private val imageUrlResolver: ImageUrlResolver,
) : ResourceRepository {

    /**
     * Missing pagination fields fall back so the result reads as one final page. For example, page
     * 3, limit 20, five items and no metadata gives page 3, limit 20, total 5, totalPages 1 and
     * hasNext false.
     */
    override suspend fun getAll(
        name: String?,
        type: String?,
        page: Int,
        limit: Int,
    ): AppResult<PagedResult<Resource>> =
        safeApiCall { resourceApi.getAll(name, type, page, limit) }.map { dto ->
            PagedResult(
                data = dto.data.map { it.toDomain(imageUrlResolver) },
                page = dto.pagination.page ?: page,
                limit = dto.pagination.limit ?: limit,
                total = dto.pagination.total ?: dto.data.size,
                totalPages = dto.pagination.totalPages ?: 1,
                hasNext = dto.pagination.hasNext ?: false,
                hasPrevious = dto.pagination.hasPrevious ?: false,
            )
        }

    override suspend fun getBookmarks(): AppResult<List<Resource>> =
        safeApiCall { resourceApi.getBookmarks() }.map { dtos ->
            dtos.map { it.toDomain(imageUrlResolver) }
        }

    /**
     * Bookmark toggles pass the API's Unit result straight through, with nothing to map.
     */
    override suspend fun bookmark(uid: String): AppResult<Unit> =
        safeApiCall { resourceApi.bookmark(uid) }

    override suspend fun unbookmark(uid: String): AppResult<Unit> =
        safeApiCall { resourceApi.unbookmark(uid) }
}
