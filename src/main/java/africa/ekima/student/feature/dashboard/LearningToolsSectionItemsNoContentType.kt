/*
 * Content-type function that ignores the tool, null included, and always returns null.
 */
package africa.ekima.student.feature.dashboard

object LearningToolsSectionItemsNoContentType: Function1<QuickTool?, Any?> {
  override operator fun invoke(tool: QuickTool?): Any? = null
}
