package africa.ekima.student.composeapp;

public final class R {
    private R() {}
}
