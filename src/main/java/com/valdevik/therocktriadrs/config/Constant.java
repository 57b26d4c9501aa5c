/*
 * Shared key strings and small flags: names for content fields, the field names looked up in a
 * JSON array of content entries, a prefix for bundled asset files, and two filter-mode numbers.
 */
package com.valdevik.therocktriadrs.config;

public class Constant {
	public static String CONTENTTYPE_ARTICLE = "article";
	public static String CONTENTTYPE_MP3 = "mp3";

	public static String KEY_CONTENT_TITLE = "content_title";
	public static String KEY_CONTENT_CATEGORY = "content_category";
	public static String KEY_CONTENT_PATH = "content_path";
	public static String KEY_CONTENT_TYPE = "content_type";

	public static String KEY_LIST_ALLCONTENT = "list_allcontent";
	public static String KEY_TITLE_CATEGORY = "title_category";


	public static String JSONARRAY_NAME = "alllistcontent";
	/**
	 * These three reuse the KEY_ values, so changing one of those KEY_ strings also changes the
	 * JSON field name that gets looked up.
	 */
	public static String JSONARRAY_CONTENTNAME = KEY_CONTENT_TITLE;
	public static String JSONARRAY_CONTENTCATEGORY = KEY_CONTENT_CATEGORY;
	public static String JSONARRAY_CONTENTCATEGORY_IMG = "content_cat_img";
	public static String JSONARRAY_CONTENTIMAGE = "content_image";
	public static String JSONARRAY_CONTENTPATHMP3 = "content_pathmp3";
	public static String JSONARRAY_CONTENTTYPE = KEY_CONTENT_TYPE;
	public static String JSONARRAY_CONTENTPATH = "content_url";
	public static String JSONARRAY_CONTENTTEMPLATE= "content_template";

	public static String JSONARRAY_ADSNAME = "adsonlineconfig";

	public static final String PATH_ASSET = "file:///android_asset/";

	public static int MODE_FILTER_NOQUERY = 1;
	public static int MODE_FILTER_ANYQUERY = 2;
}
