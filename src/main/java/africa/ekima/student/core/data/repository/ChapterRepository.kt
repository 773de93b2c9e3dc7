/*
 * Declares chapter reads by topic or by school, a chapter's resources, read marking and a popular
 * list.
 */
package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.model.Chapter
import africa.ekima.student.core.model.Resource

interface ChapterRepository {
    suspend fun getAll(topicId: String): AppResult<List<Chapter>>

    suspend fun getBySchool(schoolId: String): AppResult<List<Chapter>>

    /**
     * These defaults apply when callers omit limit: 50 for resources and 10 for popular chapters.
     */
    suspend fun getResources(
        chapterId: String,
        limit: Int = 50,
    ): AppResult<List<Resource>>

    suspend fun markRead(uid: String): AppResult<Unit>

    suspend fun getPopular(limit: Int = 10): AppResult<List<Chapter>>
}
