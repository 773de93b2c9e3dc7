package africa.ekima.student.feature.profile

import kotlin.jvm.functions.Function1

/**
 * Turns an index into a content type by applying contentType to that item.
 */
class ItemContentTypeMapper(
    private val contentType: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(p1: Int): Any {
        return contentType(items[p1])
    }
}
