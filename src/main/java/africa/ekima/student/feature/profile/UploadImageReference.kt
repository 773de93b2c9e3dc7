package africa.ekima.student.feature.profile

/**
 * Bound reference to ProfileViewModel.uploadImage taking two arguments; the receiver must be a
 * ProfileViewModel or invoke throws ClassCastException.
 */
internal class UploadImageReference(receiver: Any?) :
    kotlin.jvm.internal.FunctionReferenceImpl(
        2,
        receiver,
        ProfileViewModel::class.java,
        "uploadImage",
        "uploadImage([BLjava/lang/String;)V",
        0,
    ),
    kotlin.jvm.functions.Function2<ByteArray, String, Unit> {
    override fun invoke(p1: ByteArray, p2: String) {
        (this.receiver as ProfileViewModel).uploadImage(p1, p2)
    }
}
