/*
 * Declares suspend calls that list all schools and fetch one stream's detail by its id.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.SchoolDto
import africa.ekima.student.core.network.dto.StreamDto

interface SchoolApi {
    suspend fun getAllSchools(): List<SchoolDto>
    suspend fun getStreamDetail(streamId: String): StreamDto
}
