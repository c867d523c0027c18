/*
 * Collects the package-name constants for APP_PACKAGE and CARD_EXPIRATION_PACKAGE, each with a
 * debug variant formed by appending ".debug".
 */
package cz.beldedor.apppackage.util;

public class AppPackageNames {

    private static String DEBUG_SUFFIX = ".debug";

    public static String APP_PACKAGE = "cz.beldedor.apppackage";
    public static String APP_PACKAGE_DEBUG = APP_PACKAGE + DEBUG_SUFFIX;

    public static String CARD_EXPIRATION_PACKAGE = "cz.beldedor.cardexpiration";
    public static String CARD_EXPIRATION_PACKAGE_DEBUG = CARD_EXPIRATION_PACKAGE + DEBUG_SUFFIX;
}
