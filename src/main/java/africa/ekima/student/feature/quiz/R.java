package africa.ekima.student.feature.quiz;

public final class R {
    private R() {}
}
