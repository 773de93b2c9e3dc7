/*
 * Maps a list index to contentType of the chapter at that position; an index outside items throws
 * IndexOutOfBoundsException.
 */
package africa.ekima.student.feature.dashboard

import africa.ekima.student.core.model.Chapter

class PopularConceptsSectionItemsContentType(
  private val contentType: Function1<Chapter, Any?>,
  private val items: List<Chapter>,
): Function1<Int, Any?> {
  override operator fun invoke(index: Int): Any? = contentType(items[index])
}
