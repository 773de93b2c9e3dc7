package africa.ekima.student.feature.profile

import africa.ekima.student.core.model.ProfileChangeRequest
import kotlin.jvm.functions.Function4

/**
 * Renders one ProfileChangeRequest row per lazy-list index, reading the request from items.
 */
class ChangeRequestItemContent(
    private val items: List<ProfileChangeRequest>,
) : Function4<androidx.compose.foundation.lazy.LazyItemScope, Int, androidx.compose.runtime.Composer, Int, Unit> {
    override fun invoke(
        p1: androidx.compose.foundation.lazy.LazyItemScope,
        p2: Int,
        p3: androidx.compose.runtime.Composer,
        p4: Int,
    ) {
        val `$changed` = p4

        androidx.compose.runtime.sourceInformation(p3, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        val `$dirty` = p4
        var dirty = `$dirty`
        // When the caller gives no stability bits for the scope, ask the composer; 0x4 marks it
        // changed, 0x2 unchanged.
        if ((`$dirty` and 0x6) == 0) {
            dirty = dirty or if (p3.changed(p1)) 0x4 else 0x2
        }
        // Same check for the index in bits 0x30: 0x20 changed, 0x10 unchanged.
        if ((`$changed` and 0x30) == 0) {
            dirty = dirty or if (p3.changed(p2)) 0x20 else 0x10
        }
        // Skipping is allowed only when both inputs are known unchanged (masked value 0x92);
        // otherwise the row recomposes.
        if (p3.shouldExecute(
                dirty and 0x93 != 0x92,
                dirty and 0x1,
            )
        ) {
            if (androidx.compose.runtime.isTraceInProgress()) {
                androidx.compose.runtime.traceEventStart(
                    802480018,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)",
                )
            }
            // p2 indexes items directly, so the list must cover every index the lazy list asks
            // for.
            val request = items[p2]
            p3.startReplaceGroup(-533831744)
            androidx.compose.runtime.sourceInformation(p3, "CN(request)*108@4492L25:ProfileScreen.kt#6sksfn")
            ChangeRequestRow(request, p3, 0)
            p3.endReplaceGroup()
            if (androidx.compose.runtime.isTraceInProgress()) {
                androidx.compose.runtime.traceEventEnd()
            }
        } else {
            // Nothing changed, so the previous row output is reused.
            p3.skipToGroupEnd()
        }
    }
}
