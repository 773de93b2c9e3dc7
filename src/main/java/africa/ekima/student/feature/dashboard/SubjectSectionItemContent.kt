package africa.ekima.student.feature.dashboard

import africa.ekima.student.core.designsystem.theme.EkimaSubjectAccents
import africa.ekima.student.core.model.Subject
import africa.ekima.student.feature.dashboard.component.SubjectCard
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

class SubjectSectionItemContent(
  private val items: List<Subject>,
  private val fraction: Float,
  private val onClick: Function1<Subject, Unit>,
): Function4<LazyItemScope, @ParameterName(name = "index") Int, Composer, Int, Unit> {
  override operator fun invoke(
    scope: LazyItemScope,
    index: Int,
    composer: Composer,
    changed: Int,
  ) {
    sourceInformation(composer, "CN(it)214@10668L26:LazyDsl.kt#428nma")
    // Collect which inputs changed so the item can be skipped when none did.
    var dirty = changed
    // Fill in changed state for scope and index only when the caller did not supply it.
    if (changed and 0x6 == 0) {
      dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
    }
    if (changed and 0x30 == 0) {
      dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
    }
    // The item is skipped only when both scope and index are known to be unchanged.
    if (composer.shouldExecute(dirty and 0x93 != 0x92, dirty and 0x1)) {
      if (isTraceInProgress()) {
        traceEventStart(2039820996, dirty, -1,
            "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
      }
      val subject = items[index]
      composer.startReplaceGroup(227072987)
      sourceInformation(composer,
          "CN(index,subject)*212@8674L20,209@8513L396:DashboardScreen.kt#6oo0iq")
      val modifier = with(scope) { Modifier.fillParentMaxWidth(fraction) }
      // Reuse the click handler until onClick or the subject changes.
      sourceInformationMarkerStart(composer, 1115708368, "CC(remember):DashboardScreen.kt#9igjgp")
      // Uses or so both changed checks run every time and keep their slots in step.
      val invalid = composer.changed(onClick) or composer.changedInstance(subject)
      var subjectClick = composer.rememberedValue()
      // Build the handler on first composition or when onClick or the subject changed.
      if (invalid || subjectClick === Composer.Empty) {
        subjectClick = SubjectSectionSubjectClick(onClick, subject)
        composer.updateRememberedValue(subjectClick)
      }
      sourceInformationMarkerEnd(composer)
      @Suppress("UNCHECKED_CAST")
      SubjectCard(title = subject.name,
          accentColor = EkimaSubjectAccents[index % EkimaSubjectAccents.size],
          onClick = subjectClick as Function0<Unit>,
          modifier = modifier, null,
          composer = composer, changed = 24576, changed1 = 0)
      composer.endReplaceGroup()
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
}
