package africa.ekima.student.feature.progress;

public final class R {
    private R() {}
}
