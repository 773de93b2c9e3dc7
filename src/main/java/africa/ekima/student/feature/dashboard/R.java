package africa.ekima.student.feature.dashboard;

public final class R {
    private R() {}
}
