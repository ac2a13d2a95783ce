package com.jallaren.antivirus.cloud.model.cellinfo;

/**
 * Element and attribute names of the cloud reply XML and of the list files exported from it, and
 * the names of the statistics files under the files directory. Each list file uses the same tags
 * as its group in the reply, so a written file reads back with the reply names.
 */
public class CloudPathConstants {

	// Reply: <Entry key value/>, <UpdateEntry key value extra/>, <Version version/>
	public static final String TAG_ENTRY = "Entry";
	public static final String TAG_UPDATE_ENTRY = "UpdateEntry";
	public static final String TAG_VERSION = "Version";
	public static final String ATTR_KEY = "key";
	public static final String ATTR_VALUE = "value";
	public static final String ATTR_EXTRA = "extra";
	public static final String ATTR_VERSION = "version";

	// Reply <Apk> attributes and children
	public static final String ATTR_DESCRIPTION = "description";
	public static final String ATTR_CHECK_KEY = "checkKey";
	public static final String TAG_REMARK = "Remark";
	public static final String ATTR_REMARK = "remark";
	public static final String ATTR_SOURCE = "source";
	public static final String TAG_COMMENTS = "Comments";
	public static final String ATTR_COMMENT_USER = "user";
	public static final String ATTR_COMMENT_DATE = "date";
	public static final String TAG_REFERENCE = "Reference";
	public static final String TAG_UPDATE_TIME = "UpdateTime";
	public static final String TAG_SHORT_DESC = "ShortDesc";

	// Reply list groups: the group element carries the class, each child one entry
	public static final String TAG_P_SOFTWARE_LIB = "PSoftwareLib";
	public static final String TAG_P_SOFTWARE = "PSoftware";
	public static final String TAG_F_SOFTWARE_LIB = "FSoftwareLib";
	public static final String TAG_F_SOFTWARE = "FSoftware";
	public static final String TAG_F_URLS = "FUrls";
	public static final String TAG_F_URL = "FUrl";
	public static final String ATTR_GROUP_VALUE = "class";

	// List files written by AppListManager
	public static final String P_APP_LIST_TAG = TAG_P_SOFTWARE_LIB;
	public static final String P_APP_TAG = TAG_P_SOFTWARE;
	public static final String F_APP_LIST_TAG = TAG_F_SOFTWARE_LIB;
	public static final String F_APP_TAG = TAG_F_SOFTWARE;
	public static final String URL_LIST_TAG = TAG_F_URLS;
	public static final String URL_TAG = TAG_F_URL;
	public static final String URL_ATTR = ATTR_VALUE;
	public static final String CLASS_NAME_ATTR = ATTR_GROUP_VALUE;

	// Files under the files directory; each name starts with a separator
	public static final String STATS_FILE = "/cloud_stats.csv";
	public static final String WEBSITE_LOG_FILE = "/website_log.csv";
	// The log upload (request type 13) sends these two files; after the reply they are deleted
	public static final String PRIMARY_PATH = STATS_FILE;
	public static final String SECONDARY_PATH = WEBSITE_LOG_FILE;
	public static final String QUERY_REQUEST_FILE = STATS_FILE;
	public static final String QUERY_RESULT_FILE = WEBSITE_LOG_FILE;
}
