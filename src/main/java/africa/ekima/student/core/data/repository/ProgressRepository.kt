/*
 * Sets out how per-chapter progress is read and updated and how a user's recent topics are listed,
 * with every result wrapped in AppResult.
 */
package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.model.Progress
import africa.ekima.student.core.model.RecentTopic

interface ProgressRepository {
    /**
     * A successful result may still carry a null Progress.
     */
    suspend fun getChapterProgress(chapterId: String): AppResult<Progress?>
    suspend fun updateChapterProgress(
        chapterId: String,
        notes: Int? = null,
        video: Int? = null,
        quiz: Int? = null,
        game: Int? = null,
        experiment: Int? = null,
    ): AppResult<Progress>

    suspend fun getRecentTopics(userId: String): AppResult<List<RecentTopic>>
}
