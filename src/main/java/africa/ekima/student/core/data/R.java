package africa.ekima.student.core.data;

public final class R {
    private R() {}
}
