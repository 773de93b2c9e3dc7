package africa.ekima.student.feature.myschool;

public final class R {
    private R() {}
}
