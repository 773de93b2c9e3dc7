package africa.ekima.student.core.designsystem;

public final class R {
    private R() {}

    public static final class font {
        public static int inter = 2131296256;

        private font() {}
    }
}
