package africa.ekima.student.feature.profile;

public final class R {
    private R() {}
}
