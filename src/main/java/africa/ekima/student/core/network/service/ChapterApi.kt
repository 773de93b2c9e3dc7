/*
 * Declares suspending chapter calls: listing by topic or school, fetching popular chapters,
 * reading a chapter's resources and marking a chapter read.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.ChapterDto
import africa.ekima.student.core.network.dto.ResourceDto

interface ChapterApi {
    suspend fun getAll(topicId: String): List<ChapterDto>
    suspend fun getBySchool(schoolId: String): List<ChapterDto>
    suspend fun getPopular(limit: Int = 10): List<ChapterDto>
    suspend fun getResources(
        chapterId: String,
        limit: Int = 50,
    ): List<ResourceDto>
    suspend fun markRead(uid: String)
}
