/*
 * Ignores the chapter, which may be null, and always returns null.
 */
package africa.ekima.student.feature.dashboard

import africa.ekima.student.core.model.Chapter

object PopularConceptsSectionItemsNoContentType: Function1<Chapter?, Any?> {
  override operator fun invoke(chapter: Chapter?): Any? = null
}
