package africa.ekima.student.feature.auth;

public final class R {
    private R() {}
}
