/*
 * Declares the suspend calls for reading and patching a chapter's progress and for listing a
 * user's recent topics.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.ChapterProgressPatchDto
import africa.ekima.student.core.network.dto.ProgressDto
import africa.ekima.student.core.network.dto.RecentTopicDto

interface ProgressApi {
    suspend fun getChapterProgress(chapterId: String): ProgressDto?
    suspend fun updateChapterProgress(chapterId: String, body: ChapterProgressPatchDto): ProgressDto
    /**
     * Callers that omit limit get 50.
     */
    suspend fun getRecentTopics(userId: String, limit: Int = 50): List<RecentTopicDto>
}
