/*
 * Backs the school repository with the school API, converting returned DTOs into School and Stream
 * models whose image URLs pass through the injected resolver.
 */
package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.mapper.toDomain
import africa.ekima.student.core.model.School
import africa.ekima.student.core.model.Stream
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.safeApiCall
import africa.ekima.student.core.network.service.SchoolApi

class SchoolRepositoryImpl(
    private val schoolApi: SchoolApi,
    private val imageUrlResolver: ImageUrlResolver,
) : SchoolRepository {

    override suspend fun getAllSchools(): AppResult<List<School>> =
        safeApiCall { schoolApi.getAllSchools() }.map { dtos ->
            dtos.map { it.toDomain(imageUrlResolver) }
        }

    /**
     * The stream id goes to the API as given, and the one returned DTO is converted with the same
     * resolver.
     */
    override suspend fun getStreamDetail(streamId: String): AppResult<Stream> =
        safeApiCall { schoolApi.getStreamDetail(streamId) }.map { dto ->
            dto.toDomain(imageUrlResolver)
        }
}
