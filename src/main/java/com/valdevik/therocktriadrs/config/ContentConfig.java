package com.valdevik.therocktriadrs.config;

public class ContentConfig {
    // ======================================= CONTENT CHOOSER ==================================//
    // List of HTML Template
    public static final int TEMPLATE_BASIC = 1;
    public static final int TEMPLATE_WIDE = 2;
    public static final int TEMPLATE_CIRCLE = 3;
    public static final int TEMPLATE_SLICE = 4;
    public static final int TEMPLATE_CIRCLE_NOLYRICS = 5;
    /**
     * Each content entry can override this with its content_template value.
     */
    public static final int CONTENT_TEMPLATE_DEFAULT = TEMPLATE_CIRCLE_NOLYRICS; // Default content template

    // List of Content List Template
    public static final int ANIMATION_LIST = 2;

    // type 1 online - type 2 offline
    public static final int HTML_ONLINE = 1;
    public static final int HTML_OFFLINE = 2;
    /**
     * Offline is chosen, so content comes from bundled files instead of HTML_URL_ONLINE.
     */
    public static final int HTML_TYPE = HTML_OFFLINE;

	public static final String HTML_URL_HOSTING = "http://content.example/b.crot/"; // CHANGE THIS TO YOUR OWN HOSTING
	/**
	 * Not final, yet HTML_URL_ONLINE is built from it once when the class loads, so changing it
	 * later leaves that URL unchanged.
	 */
	public static String FILE_JSON_NAME = "yourwebview.json"; // Name of the json file
	/**
	 * Gives the hosting address with the JSON file name on the end.
	 */
	public static final String HTML_URL_ONLINE = HTML_URL_HOSTING + FILE_JSON_NAME;
}
