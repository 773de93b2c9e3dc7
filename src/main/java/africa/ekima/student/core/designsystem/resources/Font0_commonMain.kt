/*
 * Declares the single Inter font resource on Res.font and registers it under the key "inter" for
 * Res.allFontResources. The property is built lazily, so the map and direct access share one
 * instance, read from font/inter.ttf under the shared prefix.
 */
@file:OptIn(InternalResourceApi::class)

package africa.ekima.student.core.designsystem.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/africa.ekima.student.core.designsystem.resources/"

@InternalResourceApi
internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  map.put("inter", Res.font.inter)
}

public val Res.font.inter: FontResource by lazy {
      FontResource(
      id = "font:inter",
      items = setOf(
          ResourceItem(setOf(), "${MD}font/inter.ttf", -1, -1),
      )
    )
}
