package africa.ekima.student.core.model;

public final class R {
    private R() {}
}
