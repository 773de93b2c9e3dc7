/*
 * Captures one subject with a click callback and hands it to onClick each time the action runs.
 */
package africa.ekima.student.feature.dashboard

import africa.ekima.student.core.model.Subject

internal class SubjectSectionSubjectClick(
  private val onClick: Function1<Subject, Unit>,
  private val subject: Subject,
): Function0<Unit> {
  override operator fun invoke() {
    onClick(subject)
  }
}
