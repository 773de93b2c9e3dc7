/*
 * Binds one chapter to a click callback so it can be passed as a no-argument action.
 */
package africa.ekima.student.feature.dashboard

import africa.ekima.student.core.model.Chapter

internal class PopularConceptsSectionChapterClick(
  private val onClick: Function1<Chapter, Unit>,
  private val chapter: Chapter,
): Function0<Unit> {
  /**
   * Each run forwards the same captured chapter.
   */
  override operator fun invoke() {
    onClick(chapter)
  }
}
