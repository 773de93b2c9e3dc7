/*
 * Declares paged resource lookup, filtered by optional name and type, plus listing, adding and
 * removing bookmarks by uid, each returning AppResult.
 */
package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.model.PagedResult
import africa.ekima.student.core.model.Resource

/**
 * Resources plus the student's bookmark list. Paged.
 */
interface ResourceRepository {

    /**
     * The defaults request the first page of 20 resources with no filter.
     */
    suspend fun getAll(
        name: String? = null,
        type: String? = null,
        page: Int = 1,
        limit: Int = 20,
    ): AppResult<PagedResult<Resource>>

    suspend fun getBookmarks(): AppResult<List<Resource>>

    suspend fun bookmark(uid: String): AppResult<Unit>

    suspend fun unbookmark(uid: String): AppResult<Unit>
}
