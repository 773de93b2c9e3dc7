package africa.ekima.student.feature.learning;

public final class R {
    private R() {}
}
