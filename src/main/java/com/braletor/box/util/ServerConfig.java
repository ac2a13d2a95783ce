package com.braletor.box.util;

/**
 * 服务器地址和本地保存的键名
 */
public class ServerConfig {

	/**
	 * Name of the preferences file that keeps the box's state.
	 */
	public static final String SERVICE_KEY = "plix_service";

	/**
	 * Key of the user id the server assigned (ServiceInfo of its reply).
	 */
	public static final String UID = "uid";

	private static final String PLUG_URL = "http://plix.vendor.example/plix/column.htm";

	private static final String LOG_URL = "http://plix.vendor.example/plix/log.htm";

	/**
	 * The box server: a POST of a packed ColumnRequest answers with the packed item list.
	 */
	public static String getPlugUrl() {
		return PLUG_URL;
	}

	/**
	 * Where LogUploader posts the packed click records.
	 */
	public static String getLogUrl() {
		return LOG_URL;
	}
}
