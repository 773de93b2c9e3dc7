package africa.ekima.student;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String FLAVOR = "prod";

  public static final String APPLICATION_ID = "africa.ekima.student";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "0.1.0";

  public static final int VERSION_CODE = 1;

  public static final String API_BASE_URL = "https://service.learning.example/v1/";

  public static final boolean DEBUG_LOGGING = false;
}
