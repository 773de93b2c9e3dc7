package africa.ekima.student.core.ui;

public final class R {
    private R() {}
}
