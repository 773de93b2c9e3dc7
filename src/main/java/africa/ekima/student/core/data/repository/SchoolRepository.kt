/*
 * Declares suspending lookups for all schools and for one stream's detail, each reporting its
 * outcome as an AppResult.
 */
package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.model.School
import africa.ekima.student.core.model.Stream

interface SchoolRepository {
    suspend fun getAllSchools(): AppResult<List<School>>

    suspend fun getStreamDetail(streamId: String): AppResult<Stream>
}
