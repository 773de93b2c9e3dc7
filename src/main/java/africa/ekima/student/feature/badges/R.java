package africa.ekima.student.feature.badges;

public final class R {
    private R() {}
}
