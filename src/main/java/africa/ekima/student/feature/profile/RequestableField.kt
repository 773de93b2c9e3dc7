package africa.ekima.student.feature.profile

import africa.ekima.student.core.model.User

// A profile field a student can request a change for
data class RequestableField(
    val key: String,
    val label: String,
    val currentValue: (User) -> String?,
)
