/*
 * Declares the design system's drawable resources as lazily built properties on Res.drawable and
 * registers them by name for the all-drawables map. Each property wraps one XML file under the
 * shared prefix. _collectCommonMainDrawable0Resources reads every property, so the map and the
 * direct accessors hand out the same cached instances.
 */
@file:OptIn(InternalResourceApi::class)

package africa.ekima.student.core.designsystem.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Must stay equal to the prefix in Res.kt so that a drawable's item path and
 * Res.readBytes("drawable/…") name the same file.
 */
private const val MD: String = "composeResources/africa.ekima.student.core.designsystem.resources/"

/**
 * Inserts eleven entries keyed by the bare file name, without the "drawable:" prefix used in the
 * ids. Reading each property here forces its lazy initialiser, and a repeated key would overwrite
 * the earlier entry.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("ic_nav_home", Res.drawable.ic_nav_home)
  map.put("ic_nav_lessons", Res.drawable.ic_nav_lessons)
  map.put("ic_nav_more", Res.drawable.ic_nav_more)
  map.put("ic_nav_profile", Res.drawable.ic_nav_profile)
  map.put("ic_nav_resources", Res.drawable.ic_nav_resources)
  map.put("ic_subject_biology", Res.drawable.ic_subject_biology)
  map.put("ic_subject_chemistry", Res.drawable.ic_subject_chemistry)
  map.put("ic_subject_fallback", Res.drawable.ic_subject_fallback)
  map.put("ic_subject_geography", Res.drawable.ic_subject_geography)
  map.put("ic_subject_mathematics", Res.drawable.ic_subject_mathematics)
  map.put("ic_subject_physics", Res.drawable.ic_subject_physics)
}

/**
 * Built once on first access. The item has an empty qualifier set, so it applies regardless of
 * locale, theme or density, and its path resolves to
 * composeResources/africa.ekima.student.core.designsystem.resources/drawable/ic_nav_home.xml.
 */
public val Res.drawable.ic_nav_home: DrawableResource by lazy {
      DrawableResource(
      id = "drawable:ic_nav_home",
      items = setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_nav_home.xml", -1, -1),
      )
    )
}

public val Res.drawable.ic_nav_lessons: DrawableResource by lazy {
      DrawableResource(
      id = "drawable:ic_nav_lessons",
      items = setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_nav_lessons.xml", -1, -1),
      )
    )
}

public val Res.drawable.ic_nav_more: DrawableResource by lazy {
      DrawableResource(
      id = "drawable:ic_nav_more",
      items = setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_nav_more.xml", -1, -1),
      )
    )
}

public val Res.drawable.ic_nav_profile: DrawableResource by lazy {
      DrawableResource(
      id = "drawable:ic_nav_profile",
      items = setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_nav_profile.xml", -1, -1),
      )
    )
}

public val Res.drawable.ic_nav_resources: DrawableResource by lazy {
      DrawableResource(
      id = "drawable:ic_nav_resources",
      items = setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_nav_resources.xml", -1, -1),
      )
    )
}

public val Res.drawable.ic_subject_biology: DrawableResource by lazy {
      DrawableResource(
      id = "drawable:ic_subject_biology",
      items = setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_subject_biology.xml", -1, -1),
      )
    )
}

public val Res.drawable.ic_subject_chemistry: DrawableResource by lazy {
      DrawableResource(
      id = "drawable:ic_subject_chemistry",
      items = setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_subject_chemistry.xml", -1, -1),
      )
    )
}

public val Res.drawable.ic_subject_fallback: DrawableResource by lazy {
      DrawableResource(
      id = "drawable:ic_subject_fallback",
      items = setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_subject_fallback.xml", -1, -1),
      )
    )
}

public val Res.drawable.ic_subject_geography: DrawableResource by lazy {
      DrawableResource(
      id = "drawable:ic_subject_geography",
      items = setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_subject_geography.xml", -1, -1),
      )
    )
}

public val Res.drawable.ic_subject_mathematics: DrawableResource by lazy {
      DrawableResource(
      id = "drawable:ic_subject_mathematics",
      items = setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_subject_mathematics.xml", -1, -1),
      )
    )
}

/**
 * Last of the eleven. A new icon needs both a property like this and a matching put in the
 * collector, or it is missing from allDrawableResources while still reachable as
 * Res.drawable.name.
 */
public val Res.drawable.ic_subject_physics: DrawableResource by lazy {
      DrawableResource(
      id = "drawable:ic_subject_physics",
      items = setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_subject_physics.xml", -1, -1),
      )
    )
}
