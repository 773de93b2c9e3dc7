/*
 * Builds a key from both position and subject, e.g. index 0 gives key(0, items[0]).
 */
package africa.ekima.student.feature.dashboard

import africa.ekima.student.core.model.Subject

class SubjectSectionItemsIndexedKey(
  private val key: Function2<Int, Subject, Any>,
  private val items: List<Subject>,
): Function1<Int, Any> {
  override operator fun invoke(index: Int): Any = key(index, items[index])
}
