/*
 * Builds, once on first access via lazy, a map from resource name to resource object for each
 * resource kind. Only the drawable map gets entries; the string, string array, plural and font
 * maps stay empty.
 */
package africa.ekima.student.composeapp.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

@OptIn(InternalResourceApi::class)
public val Res.allDrawableResources: Map<String, DrawableResource> by lazy {
  // The map is filled in place by the collector, then exposed only through the read-only Map type.
  mutableMapOf<String, DrawableResource>().also {
    _collectCommonMainDrawable0Resources(it)
  }
}

public val Res.allStringResources: Map<String, StringResource> by lazy {
  mutableMapOf<String, StringResource>()
}

public val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy {
  mutableMapOf<String, StringArrayResource>()
}

public val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy {
  mutableMapOf<String, PluralStringResource>()
}

public val Res.allFontResources: Map<String, FontResource> by lazy {
  mutableMapOf<String, FontResource>()
}
