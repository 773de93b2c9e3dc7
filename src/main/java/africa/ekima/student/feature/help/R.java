package africa.ekima.student.feature.help;

public final class R {
    private R() {}
}
