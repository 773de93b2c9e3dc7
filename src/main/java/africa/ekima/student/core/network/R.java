package africa.ekima.student.core.network;

public final class R {
    private R() {}
}
