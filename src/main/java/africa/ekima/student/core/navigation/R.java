package africa.ekima.student.core.navigation;

public final class R {
    private R() {}
}
