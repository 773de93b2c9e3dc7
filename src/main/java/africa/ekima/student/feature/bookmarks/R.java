package africa.ekima.student.feature.bookmarks;

public final class R {
    private R() {}
}
