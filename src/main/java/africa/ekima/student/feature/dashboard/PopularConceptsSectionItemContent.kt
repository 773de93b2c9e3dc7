package africa.ekima.student.feature.dashboard

import africa.ekima.student.core.model.Chapter
import africa.ekima.student.feature.dashboard.component.LearningCard
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

class PopularConceptsSectionItemContent(
  private val items: List<Chapter>,
  private val fraction: Float,
  private val onClick: Function1<Chapter, Unit>,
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
    // Scope and index state are checked only when the caller left their bits unset.
    if (changed and 0x6 == 0) {
      dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
    }
    if (changed and 0x30 == 0) {
      dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
    }
    // Skipping is allowed only if scope and index are both unchanged.
    if (composer.shouldExecute(dirty and 0x93 != 0x92, dirty and 0x1)) {
      if (isTraceInProgress()) {
        traceEventStart(802480018, dirty, -1,
            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
      }
      val chapter = items[index]
      composer.startReplaceGroup(-529054843)
      sourceInformation(composer, "CN(chapter)*300@12113L20,295@11907L347:DashboardScreen.kt#6oo0iq")
      val modifier = with(scope) { Modifier.fillParentMaxWidth(fraction) }
      // Reuse the click handler until onClick or the chapter changes.
      sourceInformationMarkerStart(composer, -709796681, "CC(remember):DashboardScreen.kt#9igjgp")
      // Uses or, not ||, so both changed calls always run and each records its slot in the
      // composer.
      val invalid = composer.changed(onClick) or composer.changedInstance(chapter)
      var chapterClick = composer.rememberedValue()
      // Composer.Empty marks the first composition, when nothing has been stored yet.
      if (invalid || chapterClick === Composer.Empty) {
        // Storing one handler object keeps LearningCard from seeing a new lambda on every
        // recomposition.
        chapterClick = PopularConceptsSectionChapterClick(onClick, chapter)
        composer.updateRememberedValue(chapterClick)
      }
      sourceInformationMarkerEnd(composer)
      @Suppress("UNCHECKED_CAST")
      LearningCard(chapter.name, chapter.subject,
          chapter.level,
          chapter.thumbnail,
          chapterClick as Function0<Unit>,
          modifier, null,
          composer, 1572864, 0)
      composer.endReplaceGroup()
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
}
