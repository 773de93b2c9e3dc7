/*
 * Exposes every known resource of each kind as a name-keyed map on Res, each built once on first
 * read through a Kotlin lazy and then shared. The drawable and font maps are filled by the
 * collector functions from the per-kind files. The string, string-array and plural maps get no
 * entries and stay empty.
 */
@file:OptIn(InternalResourceApi::class)

package africa.ekima.student.core.designsystem.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * The lazy delegate is synchronized by default, so the collector runs at most once, and
 * LinkedHashMap keeps the keys in the order the collector inserted them.
 */
private val allDrawableResourcesLazy = lazy { 
    val map = LinkedHashMap<String, DrawableResource>()
    _collectCommonMainDrawable0Resources(map)
    map
}

public val Res.allDrawableResources: Map<String, DrawableResource> get() =
    allDrawableResourcesLazy.value

/**
 * Nothing is inserted here, so a lookup such as allStringResources["x"] yields null.
 */
private val allStringResourcesLazy = lazy { 
    val map = LinkedHashMap<String, StringResource>()
    
    map
}

public val Res.allStringResources: Map<String, StringResource> get() =
    allStringResourcesLazy.value

private val allStringArrayResourcesLazy = lazy { 
    val map = LinkedHashMap<String, StringArrayResource>()
    
    map
}

public val Res.allStringArrayResources: Map<String, StringArrayResource> get() =
    allStringArrayResourcesLazy.value

private val allPluralStringResourcesLazy = lazy { 
    val map = LinkedHashMap<String, PluralStringResource>()
    
    map
}

public val Res.allPluralStringResources: Map<String, PluralStringResource> get() =
    allPluralStringResourcesLazy.value

private val allFontResourcesLazy = lazy { 
    val map = LinkedHashMap<String, FontResource>()
    _collectCommonMainFont0Resources(map)
    map
}

public val Res.allFontResources: Map<String, FontResource> get() =
    allFontResourcesLazy.value
