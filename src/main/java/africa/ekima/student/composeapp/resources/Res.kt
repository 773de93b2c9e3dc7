/*
 * Res is the root for resource access: readBytes and getUri prefix a relative path with the
 * resource folder, and its empty nested objects serve as receivers for per-kind extension
 * properties.
 */
package africa.ekima.student.composeapp.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
object Res {
  public suspend fun readBytes(path: String): ByteArray = readResourceBytes("${MD}$path")

  public fun getUri(path: String): String = getResourceUri("${MD}$path")

  private const val MD: String = "composeResources/africa.ekima.student.composeapp.resources/"

  public object drawable

  public object font

  public object string

  public object array

  public object plurals
}
