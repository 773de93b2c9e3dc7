/*
 * Index-based content type for subjects that always yields null.
 */
package africa.ekima.student.feature.dashboard

import africa.ekima.student.core.model.Subject

class SubjectSectionItemsIndexedContentType(
  private val items: List<Subject>,
): Function1<Int, Any?> {
  override operator fun invoke(index: Int): Any? {
    // The lookup keeps the bounds check, so a bad index throws before null is returned.
    items[index]
    return null
  }
}
