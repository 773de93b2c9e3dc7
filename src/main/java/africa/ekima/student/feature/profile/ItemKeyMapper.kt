/*
 * Maps an index to the key computed by key for that item; out-of-range indexes throw.
 */
package africa.ekima.student.feature.profile

class ItemKeyMapper(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
