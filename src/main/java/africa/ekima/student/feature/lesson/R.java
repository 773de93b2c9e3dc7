package africa.ekima.student.feature.lesson;

public final class R {
    private R() {}
}
