/*
 * Declares suspend calls for listing resources page by page with optional name and type filters,
 * and for reading, adding and removing the user's bookmarks.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.PagedResponseDto
import africa.ekima.student.core.network.dto.ResourceDto

interface ResourceApi {
    suspend fun getAll(name: String? = null, type: String? = null, page: Int = 1, limit: Int = 20): PagedResponseDto<ResourceDto>
    suspend fun getBookmarks(): List<ResourceDto>
    suspend fun bookmark(uid: String)
    suspend fun unbookmark(uid: String)
}
