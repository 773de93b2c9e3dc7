/*
 * Declares one suspend lookup that loads all questions for a chapter id, wrapped in AppResult.
 */
package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.model.Question

/**
 * Question bank for a chapter.
 */
interface QuestionRepository {

    suspend fun getAll(chapterId: String): AppResult<List<Question>>
}
