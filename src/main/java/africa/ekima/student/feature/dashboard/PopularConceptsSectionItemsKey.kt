/*
 * Maps an index to the non-null key of items[index], so the key comes from the chapter rather than
 * its position.
 */
package africa.ekima.student.feature.dashboard

import africa.ekima.student.core.model.Chapter

class PopularConceptsSectionItemsKey(
  private val key: Function1<Chapter, Any>,
  private val items: List<Chapter>,
): Function1<Int, Any> {
  override operator fun invoke(index: Int): Any = key(items[index])
}
