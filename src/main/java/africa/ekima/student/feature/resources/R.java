package africa.ekima.student.feature.resources;

public final class R {
    private R() {}
}
