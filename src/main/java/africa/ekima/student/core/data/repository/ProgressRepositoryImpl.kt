/*
 * Fetches and updates a student's chapter progress and lists recent topics through the progress
 * API. Each method follows the same path: the API call runs inside safeApiCall, and the AppResult
 * it returns is mapped from DTOs to domain models. Recent topics also receive the image URL
 * resolver during mapping.
 */
package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.mapper.toDomain
import africa.ekima.student.core.model.Progress
import africa.ekima.student.core.model.RecentTopic
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.dto.ChapterProgressPatchDto
import africa.ekima.student.core.network.safeApiCall
import africa.ekima.student.core.network.service.ProgressApi

class ProgressRepositoryImpl(
    private val progressApi: ProgressApi,
    private val imageUrlResolver: ImageUrlResolver,
) : ProgressRepository {

    override suspend fun getChapterProgress(chapterId: String): AppResult<Progress?> {
        // The DTO is nullable and mapped with ?., so a missing progress record becomes a null
        // Progress.
        return safeApiCall { progressApi.getChapterProgress(chapterId) }.map { dto ->
            dto?.toDomain()
        }
    }

    override suspend fun updateChapterProgress(
        chapterId: String,
        notes: Int?,
        video: Int?,
        quiz: Int?,
        game: Int?,
        experiment: Int?,
    ): AppResult<Progress> {
        // Each of the five counters is copied as given into the patch body, nulls included.
        val body = ChapterProgressPatchDto(
            notes = notes,
            video = video,
            quiz = quiz,
            game = game,
            experiment = experiment,
        )
        return safeApiCall { progressApi.updateChapterProgress(chapterId, body) }.map { dto ->
            dto.toDomain()
        }
    }

    override suspend fun getRecentTopics(userId: String): AppResult<List<RecentTopic>> {
        return safeApiCall { progressApi.getRecentTopics(userId) }.map { list ->
            list.map { it.toDomain(imageUrlResolver) }
        }
    }
}
