/*
 * Turns a per-tool content-type function into one taking a position in items, e.g. index 2 yields
 * contentType(items[2]).
 */
package africa.ekima.student.feature.dashboard

class LearningToolsSectionItemsContentType(
  private val contentType: Function1<QuickTool, Any?>,
  private val items: List<QuickTool>,
): Function1<Int, Any?> {
  /**
   * An index outside items throws.
   */
  override operator fun invoke(index: Int): Any? = contentType(items[index])
}
