/*
 * Covers the profile screen. It checks the details served by the stub and photo picking, where a
 * wrong type or an oversized file is rejected before any upload. A good photo changes both the
 * stored user image and the signed-in session's user. It also checks that a field with a pending
 * change request refuses a second one, and it ends with logout. Photo picking is faked:
 * PhotoProvider gives the MIME type by file name, Robolectric's resolver shadow gives the bytes,
 * and the activity shadow hands back the chosen URI as the picker's result.
 */
package africa.ekima.student

import africa.ekima.student.core.data.session.AuthSessionManager
import africa.ekima.student.core.data.session.AuthState
import africa.ekima.stub.ProfileChangeRequestPostDto
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Gives the type of a picked photo, content://photos/NAME; its bytes are registered with the resolver. */
class PhotoProvider : ContentProvider() {
    /**
     * Keyed by the last path segment of the URI. pick fills it before the app asks for the type.
     */
    companion object { val types = mutableMapOf<String, String>() }
    override fun onCreate() = true
    /**
     * Null for any name that pick has not registered.
     */
    override fun getType(uri: Uri) = types[uri.lastPathSegment]
    /**
     * Only getType answers. The bytes come from the resolver shadow, not from this provider.
     */
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

class ProfileTest : AppTest() {
    private fun openProfile() {
        Robolectric.setupContentProvider(PhotoProvider::class.java, "photos")
        logInToHome()
        compose.openTab("Profile")
        compose.waitForText("Amina Wanjiru Njeri")
    }

    /**
     * Registers the file's type and bytes and taps Change photo. It then answers the picker
     * activity that the tap started with RESULT_OK and the file's URI.
     */
    private fun pick(name: String, type: String, size: Int) {
        val uri = Uri.parse("content://photos/$name")
        PhotoProvider.types[name] = type
        // The stream is size zero bytes, so only the file's length has any effect.
        shadowOf(compose.activity.contentResolver).registerInputStream(uri, ByteArray(size).inputStream())
        compose.scrollListTo("Change photo")
        compose.onNodeWithText("Change photo").performClick()
        compose.waitForIdle()
        val activity = shadowOf(compose.activity)
        val started = activity.nextStartedActivityForResult
        activity.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /**
     * The cast fails the test unless the session is still authenticated.
     */
    private fun sessionImage() =
        (GlobalContext.get().get<AuthSessionManager>().authState.value as AuthState.Authenticated).user.image

    @Test
    fun detailsAndPhotoUpload() {
        openProfile()
        compose.waitForText("Green Hills Academy")
        compose.waitForText(Amina.DOB)

        val before = stub.store.userDto(AMINA_UID).image
        pick("doc.pdf", "application/pdf", 100)
        compose.waitForText("Allowed file types: PNG, WEBP, JPG, GIF")
        // 2 * 1024 * 1024 + 1 is 2097153 bytes, one byte over the 2MB limit.
        pick("big.png", "image/png", 2 * 1024 * 1024 + 1)
        compose.waitForText("Image exceeds the 2MB size limit")
        compose.settle(500)
        // After the settle, the stored image is unchanged, so neither rejected file was uploaded.
        assertEquals(before, stub.store.userDto(AMINA_UID).image)

        pick("me.png", "image/png", 2_000)
        // 2000 bytes is under the limit, so this pick uploads.
        compose.waitFor("the upload") { stub.store.userDto(AMINA_UID).image != before }
        val uploaded = stub.store.userDto(AMINA_UID).image!!
        // The part of the image path after /files/ is the upload's key in the store. Its bytes
        // must be the 2000 that were picked.
        assertEquals(2_000, stub.store.upload(uploaded.substringAfter("/files/"))!!.bytes.size)
        compose.waitFor("the session user to change") { sessionImage() == uploaded }
    }

    @Test
    fun changeRequestsOnePendingPerFieldThenLogOut() {
        // Seeded before login, so the list shows an existing pending request for the phone field
        // with the reason New number.
        stub.store.postChangeRequest(AMINA_UID, ProfileChangeRequestPostDto("phone", null, "0700 000 111", "New number", AMINA_UID))
        openProfile()
        compose.scrollListTo("New number")

        compose.scrollListTo("New value")
        compose.onNodeWithText("New value").performTextInput("Aminah")
        compose.onNodeWithText("Reason").performTextInput("Spelling on my certificate")
        compose.scrollListTo("Submit request")
        compose.onNodeWithText("Submit request").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForText("Request submitted.")
        // No field is chosen in the form, yet the stored request is for firstName.
        assertTrue(stub.store.changeRequests(AMINA_UID).any { it.field == "firstName" && it.newValue == "Aminah" && it.status == "Pending" })
        compose.scrollListTo("Spelling on my certificate")
        compose.onNode(hasText("Pending") and hasAnyAncestor(hasAnyChild(hasText("Spelling on my certificate")))).assertExists()

        compose.scrollListTo("Submit request")
        compose.onNodeWithText("Submit request").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForText("You have an unresolved request for this field. Please wait for it to be settled.")
        // The seeded phone request plus the one firstName request; the refused second submit added
        // nothing.
        assertEquals(2, stub.store.changeRequests(AMINA_UID).size)

        compose.scrollListTo("Log out")
        compose.onNodeWithText("Log out").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForText("Log in")
    }
}
