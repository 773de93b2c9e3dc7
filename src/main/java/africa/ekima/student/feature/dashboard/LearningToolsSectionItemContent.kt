package africa.ekima.student.feature.dashboard

import africa.ekima.student.feature.dashboard.component.QuickToolCard
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

class LearningToolsSectionItemContent(
  private val items: List<QuickTool>,
  private val fraction: Float,
): Function4<LazyItemScope, @ParameterName(name = "index") Int, Composer, Int, Unit> {
  override operator fun invoke(
    scope: LazyItemScope,
    index: Int,
    composer: Composer,
    changed: Int,
  ) {
    sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
    // Collect which inputs changed so the item can be skipped when none did.
    var dirty = changed
    // A zero in these two bits means the caller did not say whether scope changed, so ask the
    // composer.
    if (changed and 0x6 == 0) {
      dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
    }
    // Same for index in the next bit pair; 0x20 marks it changed and 0x10 marks it unchanged.
    if (changed and 0x30 == 0) {
      dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
    }
    // 0x92 means both inputs are known unchanged and bit 0 is clear; only then may the item skip.
    if (composer.shouldExecute(dirty and 0x93 != 0x92, dirty and 0x1)) {
      if (isTraceInProgress()) {
        traceEventStart(802480018, dirty, -1,
            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
      }
      // Reads the tool from the captured list, so the list must not shrink while the lazy list
      // shows this index.
      val tool = items[index]
      composer.startReplaceGroup(864620692)
      sourceInformation(composer, "CN(tool)*340@13670L294:DashboardScreen.kt#6oo0iq")
      QuickToolCard(title = tool.title, subtitle = tool.subtitle, icon = tool.icon,
          accentColor = tool.accentColor, onClick = tool.onClick,
          modifier = with(scope) { Modifier.fillParentMaxWidth(fraction) }, composer = composer,
          changed = 0, changed1 = 0)
      composer.endReplaceGroup()
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
}
