@file:JvmName("ResourcesUiStateKt")

package africa.ekima.student.feature.resources

import africa.ekima.student.core.model.ResourceType

/** Resource types offered as filters; UNKNOWN is left out. */
val FILTERABLE_RESOURCE_TYPES: List<ResourceType> =
    ResourceType.entries.filter { it != ResourceType.UNKNOWN }
