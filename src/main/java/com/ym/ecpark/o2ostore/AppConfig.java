/*
 * API and web base URLs; AppVeteran replaces them at startup when non-empty cached overrides
 * exist.
 */
package com.ym.ecpark.o2ostore;

public class AppConfig {

    public static String apiUrl = "https://api.example";

    public static String webUrl = "https://m.example";
}
