/*
 * Gives Res lookup maps from names to drawable, string, string-array, plural and font resources.
 * Each map is created lazily as a mutable map but exposed read-only. Nothing in this file adds
 * entries, so every map starts empty.
 */
package africa.ekima.student.core.ui.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * The opt-in annotation means callers must opt in to InternalResourceApi before they can read the
 * map.
 */
@InternalResourceApi
val Res.allDrawableResources: Map<String, DrawableResource> by lazy { mutableMapOf() }

@InternalResourceApi
val Res.allStringResources: Map<String, StringResource> by lazy { mutableMapOf() }

@InternalResourceApi
val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy { mutableMapOf() }

@InternalResourceApi
val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy { mutableMapOf() }

@InternalResourceApi
val Res.allFontResources: Map<String, FontResource> by lazy { mutableMapOf() }
