package africa.ekima.student.core.data.session

import africa.ekima.student.core.model.User

/** Application-wide authentication state. */
sealed interface AuthState {

    /** Session state not yet determined. */
    data object Unknown : AuthState

    /** A valid session exists; carries the signed-in user. */
    data class Authenticated(val user: User) : AuthState

    /** No session; the user must authenticate. */
    data object Unauthenticated : AuthState

    /** The session was rejected as unauthorized; the user must re-authenticate. */
    data object SessionExpired : AuthState
}
