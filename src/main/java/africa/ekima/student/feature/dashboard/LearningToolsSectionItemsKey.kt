/*
 * Same index-to-tool adapter, for keys; the key function must return non-null, unlike content
 * type.
 */
package africa.ekima.student.feature.dashboard

class LearningToolsSectionItemsKey(
  private val key: Function1<QuickTool, Any>,
  private val items: List<QuickTool>,
): Function1<Int, Any> {
  override operator fun invoke(index: Int): Any = key(items[index])
}
