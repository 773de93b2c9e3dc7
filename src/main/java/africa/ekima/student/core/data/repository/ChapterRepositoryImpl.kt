package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.mapper.toDomain
import africa.ekima.student.core.model.Chapter
import africa.ekima.student.core.model.Resource
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.safeApiCall
import africa.ekima.student.core.network.service.ChapterApi

/**
 * Implementation of [ChapterRepository] that fetches data from [ChapterApi].
 */
class ChapterRepositoryImpl(
    private val chapterApi: ChapterApi,
    private val imageUrlResolver: ImageUrlResolver
) : ChapterRepository {

    override suspend fun getPopular(limit: Int): AppResult<List<Chapter>> {
        return safeApiCall {
            chapterApi.getPopular(limit)
        }.map { chapters ->
            chapters.map { it.toDomain(imageUrlResolver) }
        }
    }

    override suspend fun getAll(topicId: String): AppResult<List<Chapter>> {
        return safeApiCall {
            chapterApi.getAll(topicId)
        }.map { chapters ->
            chapters.map { it.toDomain(imageUrlResolver) }
        }
    }

    override suspend fun getBySchool(schoolId: String): AppResult<List<Chapter>> {
        return safeApiCall {
            chapterApi.getBySchool(schoolId)
        }.map { chapters ->
            chapters.map { it.toDomain(imageUrlResolver) }
        }
    }

    /**
     * The empty map lambda discards whatever the API call returns, so callers learn only success
     * or failure through AppResult<Unit>.
     */
    override suspend fun markRead(uid: String): AppResult<Unit> {
        return safeApiCall {
            chapterApi.markRead(uid)
        }.map { }
    }

    /**
     * The limit is passed straight to the API with no bounds check here, and each returned item is
     * mapped to a Resource rather than a Chapter.
     */
    override suspend fun getResources(chapterId: String, limit: Int): AppResult<List<Resource>> {
        return safeApiCall {
            chapterApi.getResources(chapterId, limit)
        }.map { resources ->
            resources.map { it.toDomain(imageUrlResolver) }
        }
    }
}
