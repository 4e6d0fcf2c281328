package com.quasarix.otoreport.library;

/**
 * Static settings of the app.
 */
public class setting {
    /** "yes" gives the screens their extra bottom padding (room for a banner). */
    public static String customPadding = "no";
    /** "id" shows amounts grouped with dots and Indonesian texts. */
    public static String language = "id";
    /** The server's address; the start and the tests point it at this machine. */
    public static String server = "http://localhost:8080";
}
