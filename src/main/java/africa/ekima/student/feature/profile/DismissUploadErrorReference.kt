package africa.ekima.student.feature.profile

/**
 * Zero-argument bound reference to ProfileViewModel.dismissUploadError; the receiver must be a
 * ProfileViewModel when invoked.
 */
internal class DismissUploadErrorReference(receiver: Any?) :
    kotlin.jvm.internal.FunctionReferenceImpl(
        0,
        receiver,
        ProfileViewModel::class.java,
        "dismissUploadError",
        "dismissUploadError()V",
        0,
    ),
    kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() {
        (this.receiver as ProfileViewModel).dismissUploadError()
    }
}
