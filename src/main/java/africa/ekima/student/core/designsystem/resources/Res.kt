/*
 * Res is the entry point whose nested objects act as receivers for the resource properties. Its
 * two functions turn a path relative to the module's resource folder into bytes or a URI.
 */
package africa.ekima.student.core.designsystem.resources

import java.net.URISyntaxException
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

private const val MD: String = "composeResources/africa.ekima.student.core.designsystem.resources/"

@OptIn(InternalResourceApi::class)
public object Res {
  /**
   * For example, readBytes("font/inter.ttf") reads
   * composeResources/africa.ekima.student.core.designsystem.resources/font/inter.ttf; as a suspend
   * function it must be called from a coroutine.
   */
  public suspend fun readBytes(path: String): ByteArray = readResourceBytes("${MD}$path")

  @Throws(URISyntaxException::class)
  public fun getUri(path: String): String = getResourceUri("${MD}$path")

  public object array

  public object drawable

  public object font

  public object plurals

  public object string
}
