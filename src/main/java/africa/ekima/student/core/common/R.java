package africa.ekima.student.core.common;

public final class R {
    private R() {}
}
