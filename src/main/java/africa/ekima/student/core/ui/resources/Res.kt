/*
 * Locates this module's Compose resources by prefixing a relative path with its composeResources
 * directory. For example, "files/a.png" resolves to
 * composeResources/africa.ekima.student.core.ui.resources/files/a.png. The nested objects are
 * empty namespaces, one for each resource kind.
 */
@file:OptIn(InternalResourceApi::class)

package africa.ekima.student.core.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

object Res {
    suspend fun readBytes(path: String): ByteArray =
        readResourceBytes("composeResources/africa.ekima.student.core.ui.resources/$path")

    fun getUri(path: String): String =
        getResourceUri("composeResources/africa.ekima.student.core.ui.resources/$path")

    object drawable

    object font

    object string

    object array

    object plurals
}
