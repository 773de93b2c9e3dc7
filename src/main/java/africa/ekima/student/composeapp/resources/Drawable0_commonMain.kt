/*
 * Declares the ic_ekima_logo drawable as a lazily built resource with one PNG variant per screen
 * density, and registers it under its short name for the drawable lookup map.
 */
@file:OptIn(InternalResourceApi::class)

package africa.ekima.student.composeapp.resources

import org.jetbrains.compose.resources.DensityQualifier
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * This is the same path prefix that Res uses; each variant path is this prefix plus a density
 * folder and the file name.
 */
private const val MD: String = "composeResources/africa.ekima.student.composeapp.resources/"

public val Res.drawable.ic_ekima_logo: DrawableResource by lazy {
      DrawableResource("drawable:ic_ekima_logo", setOf(
        ResourceItem(setOf(DensityQualifier.HDPI), "${MD}drawable-hdpi/ic_ekima_logo.png", -1, -1),
        ResourceItem(setOf(DensityQualifier.MDPI), "${MD}drawable-mdpi/ic_ekima_logo.png", -1, -1),
        ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_ekima_logo.png", -1, -1),
        ResourceItem(setOf(DensityQualifier.XXHDPI), "${MD}drawable-xxhdpi/ic_ekima_logo.png", -1, -1),
        ResourceItem(setOf(DensityQualifier.XXXHDPI), "${MD}drawable-xxxhdpi/ic_ekima_logo.png", -1, -1),
      ))
    }

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // The map key leaves out the "drawable:" prefix that the resource id carries.
  map.put("ic_ekima_logo", Res.drawable.ic_ekima_logo)
}
