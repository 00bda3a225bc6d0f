package drarorel.palmeralabs.com.temaplatestickers;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "drarorel.palmeralabs.com.temaplatestickers";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "app_bubbles_comic";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "2.0";
    public static final String CONTENT_PROVIDER_URI = "content://drarorel.palmeralabs.com.temaplatestickers.Model.ContentProvider.ShareAssets.app_bubbles_comic/";
    public static final Integer DATABASE_VERSION = 1;
}
