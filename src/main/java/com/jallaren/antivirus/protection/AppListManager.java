/*
 * Reads and writes the XML app and URL lists kept in the app's files directory, and turns them
 * into display items for the protected-app screens. The library files (PSoftwarelib.xml,
 * FSoftwarelib.xml, Furls.xml and a buy-URL file) are read through ListFileReader, chosen by an
 * int flag. PAppList.xml and FAppList.xml are derived copies that hold only packages still
 * installed. They are built from the libraries when missing, and rebuilt by refreshAllAppLists or
 * exportAppList. Display lists combine these files with PackageManager icons and labels and, for
 * some flags, CloudDataStore scan details, releasing the store after each pass. Most errors are
 * swallowed, so callers get null or shorter lists rather than exceptions.
 */
package com.jallaren.antivirus.protection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.cloud.data.bean.AppEntry;
import com.jallaren.antivirus.cloud.model.CloudDataStore;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.cloud.model.cellinfo.CloudPathConstants;
import com.jallaren.antivirus.cloud.model.cellinfo.ListFileReader;
import com.jallaren.antivirus.common.CommonUtils;

public class AppListManager{
	/**
	 * Serializes appList to writer, choosing root and child tag names by type, compared
	 * case-insensitively: the P or F app list tags, "EBuyUrls", or else the URL list tags. Each
	 * entry becomes an empty child element. URL-list entries carry only url, EBuyUrls entries
	 * carry url, name and class, and all others carry pkgName and class. A type matching none of
	 * these names still gets URL list tags, but with pkgName and class attributes. Returns
	 * writer.toString(), or null if anything throws.
	 */
	private static String serializeAppList(List appList,String className,String type,Writer writer){
		String stringWriter = null;
		XmlSerializer serializer = Xml.newSerializer();
		try{
			serializer.setOutput( writer );
			serializer.startDocument("UTF-8", true);
			if(type.equalsIgnoreCase(CloudPathConstants.P_APP_LIST_TAG)){
				serializer.text("\n");
				serializer.startTag("", CloudPathConstants.P_APP_LIST_TAG);
			}else if(type.equalsIgnoreCase(CloudPathConstants.F_APP_LIST_TAG)){
				serializer.text("\n");
				serializer.startTag("", CloudPathConstants.F_APP_LIST_TAG);	
			}else if(type.equalsIgnoreCase("EBuyUrls")){
				serializer.text("\n");
				serializer.startTag("", "EBuyUrls");		
			}else{
				serializer.text("\n");
				serializer.startTag("", CloudPathConstants.URL_LIST_TAG);				
			}
			serializer.attribute("", CloudPathConstants.CLASS_NAME_ATTR, className);
			// Every element must be an AppEntry; any other object throws, is caught below, and
			// leaves the document unfinished.
			for(Iterator ii = appList.iterator();ii.hasNext();){
				AppEntry entry = (AppEntry) ii.next();
				if(type.equalsIgnoreCase(CloudPathConstants.P_APP_LIST_TAG)){
					serializer.text("\n");
					serializer.text("\t");
					serializer.startTag("", CloudPathConstants.P_APP_TAG);
				}else if(type.equalsIgnoreCase(CloudPathConstants.F_APP_LIST_TAG)){
					serializer.text("\n");
					serializer.text("\t");
					serializer.startTag("", CloudPathConstants.F_APP_TAG);
				}else if(type.equalsIgnoreCase("EBuyUrls")){
					serializer.text("\n");
					serializer.text("\t");
					serializer.startTag("", "EBuyUrl");					
				}else{
					serializer.text("\n");
					serializer.text("\t");
					serializer.startTag("", CloudPathConstants.URL_TAG);				
				}
				if(type.equalsIgnoreCase(CloudPathConstants.URL_LIST_TAG)){
					serializer.attribute("", CloudPathConstants.URL_ATTR, entry.getDescription());	
				}else if(type.equalsIgnoreCase("EBuyUrls")){
					serializer.attribute("", CloudPathConstants.URL_ATTR, entry.getDescription());	
					serializer.attribute("", "name", entry.getName());
					serializer.attribute("", "class", entry.getClassName());					
				}else{
					serializer.attribute("", "pkgName", entry.getName());
					serializer.attribute("", "class", entry.getClassName());
				}
				if(type.equalsIgnoreCase(CloudPathConstants.P_APP_LIST_TAG)){
					serializer.endTag("", CloudPathConstants.P_APP_TAG);
				}else if(type.equalsIgnoreCase(CloudPathConstants.F_APP_LIST_TAG)){
					serializer.endTag("", CloudPathConstants.F_APP_TAG);
				}else if(type.equalsIgnoreCase("EBuyUrls")){
					serializer.endTag("", "EBuyUrl");				
				}else{
					serializer.endTag("", CloudPathConstants.URL_TAG);				
				}
			}
			if(type.equalsIgnoreCase(CloudPathConstants.P_APP_LIST_TAG)){
				serializer.text("\n");
				serializer.endTag("", CloudPathConstants.P_APP_LIST_TAG);
			}else if(type.equalsIgnoreCase(CloudPathConstants.F_APP_LIST_TAG)){
				serializer.text("\n");
				serializer.endTag("", CloudPathConstants.F_APP_LIST_TAG);
			}else if(type.equalsIgnoreCase("EBuyUrls")){
				serializer.text("\n");
				serializer.endTag("", "EBuyUrls");				
			}else{
				serializer.text("\n");
				serializer.endTag("", CloudPathConstants.URL_LIST_TAG);								
			}
			// endDocument closes any open tags and flushes the serializer's output into writer.
			serializer.endDocument();
			stringWriter = writer.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return stringWriter;
	}
	/**
	 * Creates fileName through CommonUtils and then overwrites it with UTF-8 XML. Serialization
	 * errors are swallowed inside serializeAppList, so a failed write can leave the file empty or
	 * partial, and the caller is never told.
	 */
	public static void writeXmlFile(List appList, String className,
			String fileName,String type) {
		CommonUtils.createFile(fileName);
		FileOutputStream fos = null;
		try{
			File file = new File(fileName);
			fos = new FileOutputStream(file);
			OutputStreamWriter writer= new OutputStreamWriter(fos,"UTF-8");
			BufferedWriter bufferedWriter = new BufferedWriter(writer);
			serializeAppList(appList,className ,type,bufferedWriter);
			// Flushes before close so the buffered text reaches the stream; fos is closed again in
			// finally to cover paths where the writer was never closed.
			bufferedWriter.flush();
			bufferedWriter.close();
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			if(fos != null){
				try{
					fos.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Returns new copies of the entries whose package names PackageManager still resolves.
	 * getApplicationInfo throws for uninstalled packages, and the inner catch turns that into a
	 * skip. A null infoList yields an empty list, never null.
	 */
	private static List filterValidApps(Context context ,List infoList) {
        List list = new ArrayList();
		if (infoList != null) {
			PackageManager pm = context.getPackageManager();
			try{	
				for (Iterator ii = infoList.iterator(); ii.hasNext(); ) {
					AppEntry entry = (AppEntry) ii.next();
					try{
						pm.getApplicationInfo(entry.getName(),
									PackageManager.GET_ACTIVITIES);
						list.add(new AppEntry(entry));
					}catch(Exception e){}
				}
			}catch(Exception e){}
		}
		return list;
	}
	/**
	 * Reads the file that start selects, keeps installed packages not on the danger list, and
	 * wraps each one in a ScanResultItem with its icon and label. Only for start 1 or 5 are vendor
	 * and version fetched through resolveAppInfo and used as subtitle and summary.
	 */
	private static List buildAppItemList(Context context,int start) {
		List softwarelib = getSoftwareListFile(context,start);
		List infoList = new ArrayList();
		if (softwarelib != null) {
			PackageManager pm = context.getPackageManager();
			CloudDataStore item2 = null;
			try{
				item2 = new CloudDataStore(context);
				for (Iterator ii = softwarelib.iterator(); ii.hasNext(); ) {
					AppEntry entry = (AppEntry) ii.next();
					try {
						ApplicationInfo ai = pm.getApplicationInfo(entry.getName(),
										PackageManager.GET_ACTIVITIES);
						if(!CommonUtils.isInDangerList(context, entry.getName())){
							ScanResultItem item = new ScanResultItem(entry);
							item.setIcon(ai.loadIcon(pm));
							item.setTitle(ai.loadLabel(pm).toString());
							if(start==1 || start==5){
							    CloudScanResult faInfo = resolveAppInfo(context, item2, entry.getName());
							    if(faInfo != null){
									item.setSubtitle(faInfo.getVendor());
									item.setSummary(faInfo.getVersion());
							    }		
							}
							infoList.add(item);
						}
					} catch (Exception e) {
						// ignore, just skip it
					}
					// Runs inside the loop, so the list is re-sorted after each entry and ends
					// ordered by ChineseNameComparator.
					if(infoList.size() > 1){
						Collections.sort(infoList,new ChineseNameComparator());
					}
				}
			}catch(Exception e){
			}finally{
				// Releases the CloudDataStore even when the loop throws.
				if(item2 != null)
					item2.release();
			}
		}
		return infoList;
	}
	/**
	 * Position 4 rebuilds PAppList.xml from PSoftwarelib.xml, and 5 rebuilds FAppList.xml from
	 * FSoftwarelib.xml, keeping installed packages only; other positions do nothing.
	 */
	private static void refreshAppList(final Context context,int position) {
		if(position==4){//pAppList
			writeXmlFile(filterValidApps(context,getSoftwareListFile(context, 0)), "", context.getFilesDir() +"/"+"PAppList.xml",
					CloudPathConstants.P_APP_LIST_TAG);
		}else if(position==5){//fAppList
			writeXmlFile(filterValidApps(context,getSoftwareListFile(context, 1)), "", context.getFilesDir() +"/"+"FAppList.xml",
					CloudPathConstants.F_APP_LIST_TAG);
		}
	}
	/**
	 * Like refreshAppList, but filters the given list instead of rereading the library file.
	 */
	private static void saveAppList(Context context, int position, List appList) {
		if(position==4){//pAppList
			writeXmlFile(filterValidApps(context,appList),"",context.getFilesDir() +"/PAppList.xml",CloudPathConstants.P_APP_LIST_TAG);
		}else if(position==5){//fAppList
			writeXmlFile(filterValidApps(context,appList),"",context.getFilesDir() +"/FAppList.xml",CloudPathConstants.F_APP_LIST_TAG);
		}
	}

	/**
	 * Does nothing for a null or empty list or an empty fileName or type. Otherwise writes the
	 * full list to fileName, and for P or F types also stores the installed subset in the matching
	 * internal file.
	 */
	public static void exportAppList(Context context,List appList,String className,String fileName,String type) {
		if(appList==null||appList.size()<1||TextUtils.isEmpty(fileName)||TextUtils .isEmpty(type)){
			return;
		}
		writeXmlFile(appList, className, fileName,type);
		if(type.equalsIgnoreCase(CloudPathConstants.P_APP_LIST_TAG)){
			saveAppList(context,4,appList);
		}else if(type.equalsIgnoreCase(CloudPathConstants.F_APP_LIST_TAG)){
			saveAppList(context,5,appList);
		}
	}

	/**
	 * Returns null when the package is not installed, because getApplicationInfo throws. Otherwise
	 * it uses the CloudDataStore result with icon and label added (the label goes into sampleId),
	 * or, when the store has none, a result built from package data by createAppInfo.
	 */
	private static CloudScanResult resolveAppInfo(Context context,CloudDataStore item2,String packageName){
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			CloudScanResult appInfo = item2.scanFileDetailed(packageName, null, null, null, false);
			if(appInfo != null) {
                appInfo.setIcon(ai.loadIcon(pm));
				appInfo.setSampleId(ai.loadLabel(pm).toString());
			} else {
				appInfo = createAppInfo(context,ai);
			}
			return appInfo;
		} catch (Exception e) {
			return null;
		}

	}
	/**
	 * Matches packageName case-insensitively against the names read from FSoftwarelib.xml. A null
	 * or empty name, or a missing file, gives false.
	 */
	public static boolean containsSoftware(Context context, String packageName) {
		if(packageName==null || packageName.equals("")){
			return false;
		}
		List list = getFSoftwareLib(context);
		if (list != null) {
			for (Iterator ii = list.iterator(); ii.hasNext(); ) {
				String packageNameInList = (String) ii.next();
				if (packageName.equalsIgnoreCase(packageNameInList)) {
					return true;
				}
			}
		}

		return false;
	}
	public static boolean isStatus210(String vendor) {
		if("210".equals(vendor)){
			return true;
		}
		return false;
	}
	public static List getFSoftwareLib(Context context){
		return loadListByType(context,1);
	}
	/**
	 * Resolves each FSoftwarelib.xml name; see buildAppInfoList for which ones are kept.
	 */
	public static ArrayList getFAppInfos(Context context){
		return buildAppInfoList(context,loadListByType(context,1));
	}
	/**
	 * Overwrites both derived files from the libraries, even if they already exist.
	 */
	public static void refreshAllAppLists(final Context context) {
		saveAppList(context,4,getSoftwareListFile(context, 0));
		saveAppList(context,5,getSoftwareListFile(context, 1));
	}
	public static List getPSoftwareLib(Context context){
		return loadListByType(context,0);
	}
	public static List getFUrls(Context context){
		return loadListByType(context,2);
	}
	/**
	 * Flags 0, 1 and 2 pick the P, F and URL library, and 3 picks a buy-URL file based on
	 * NetworkHelper.isSimulator. Any other flag falls back to PSoftwarelib.xml but passes that
	 * flag on to the reader unchanged.
	 */
	private static List loadListByType(Context context,int flag){
		String name = "/PSoftwarelib.xml";
		if(flag==0){
			name = "/PSoftwarelib.xml";
		}else if(flag==1){
			name = "/FSoftwarelib.xml";
		}else if(flag==3){
			name = (NetworkHelper.isSimulator()?"/FBuyUrls_cn.xml":"/FBuyUrls.xml");
		}else if(flag==2){
			name = "/Furls.xml";
		}
		return readListFile(context,name,flag);
	}
	/**
	 * Returns the names ListFileReader reads, or null if the file is missing or anything fails;
	 * the finally block closes the stream on every path.
	 */
	private static List readListFile(Context context,String name,int flag){
		List list = null;
		InputStream is = null;
		try{
			is = new FileInputStream(context.getFilesDir() + name);
			list = ListFileReader.readNames(is,flag);
			is.close();
		}catch (Exception e) {
		}finally{
			if(is != null){
				try{
					is.close();
				}catch(IOException e){
				}
			}
		}
		return list;
	}
	/**
	 * Same as readListFile, but reads full entries through ListFileReader.readEntries.
	 */
	private static List readSerializedList(Context context,String name,int flag){
		List list = null;
		InputStream is = null;
		try{
			is = new FileInputStream(context.getFilesDir() + name);
			list = ListFileReader.readEntries(is,flag);
			is.close();
		}catch (Exception e) {
		}finally{
			if(is != null){
				try{
					is.close();
				}catch(IOException e){
				}
			}
		}
		return list;
	}
	/**
	 * Builds PAppList.xml only when it is absent, so here a changed PSoftwarelib.xml shows up only
	 * after refreshAllAppLists or exportAppList.
	 */
	public static List getPAppList(Context context) {
		if(!CommonUtils.fileExists(context.getFilesDir() +"/"+"PAppList.xml")){
			refreshAppList(context,4);
		}
		return buildAppItemList(context,4);
	}
	/**
	 * Builds the full item list, icons and labels included, just to count it.
	 */
	public static int getPAppCount(Context context){
		return getPAppList(context).size();
	}
	/**
	 * Uses the same flag mapping as loadListByType, adds 4 and 5 for the derived app list files,
	 * and reads entries rather than names.
	 */
	private static List getSoftwareListFile(Context context,int start) {
		String pathName = "/PSoftwarelib.xml";
		if(start==0){
			pathName = "/PSoftwarelib.xml";
		}else if(start==1){
			pathName = "/FSoftwarelib.xml";
		}else if(start==3){
			pathName = (NetworkHelper.isSimulator()?"/FBuyUrls_cn.xml":"/FBuyUrls.xml");
		}else if(start==2){
			pathName = "/Furls.xml";
		}else if (start==4){
			pathName = "/PAppList.xml";
		}else if(start==5){
			pathName = "/FAppList.xml";
		}
		return readSerializedList(context,pathName,start);
	}
	public static int getFAppCount(Context context){
		return getFAppList(context).size();
	}
	public static List getBuyUrls(Context context){
		return getSoftwareListFile(context,3);
	}
	public static List getFAppList(Context context){
        if(!CommonUtils.fileExists(context.getFilesDir() +"/FAppList.xml")){
        	refreshAppList(context,5);
        }
		return buildAppItemList(context,5);
	}
	/**
	 * Builds a result from package data. The label goes into sampleId, the package name into
	 * checksum, sourceDir into key, the file date of key into alias, the versionCode string into
	 * filePath and versionName into digest. Raw data comes from a cached file named by alias in
	 * the files directory. If none is found, it is taken from the package through readCertBytes
	 * and cached under alias. An exception after construction returns the partly filled object,
	 * not null.
	 */
	private static CloudScanResult createAppInfo(Context context,ApplicationInfo ai){
	    PackageManager pm = context.getPackageManager();
	    CloudScanResult appInfo = null;
		try {
			PackageInfo info = null;
			appInfo = new CloudScanResult();
			appInfo.setIcon(ai.loadIcon(pm));
			appInfo.setSampleId(ai.loadLabel(pm).toString());
			appInfo.setChecksum(ai.packageName);
			info = pm.getPackageInfo(ai.packageName ,PackageManager.GET_INSTRUMENTATION);
			appInfo.setKey(info.applicationInfo.sourceDir);
			appInfo.setAlias(CloudManager.getFileDate(appInfo.getKey()));
			appInfo.setFilePath(Integer.toString(info.versionCode));
			appInfo.setDigest(info.versionName);
			byte[] rawData = null;
			rawData = CloudManager.readFileBytes(context.getFilesDir().getAbsolutePath()+"/"+ appInfo.getAlias());
			if(rawData != null && rawData.length > 0){
				appInfo.setRawData(CloudManager.readFileBytes(context.getFilesDir().getAbsolutePath()+"/"+ appInfo.getAlias()));
			}else{
				rawData = CloudManager.readCertBytes(appInfo.getKey(),".RSA",context.getFilesDir()+"/xml"+"/META-INF/CERT.RSA");
				if(rawData != null && rawData.length > 0){
					appInfo.setRawData(rawData);
					CloudManager.writeFile(context.getFilesDir().getAbsolutePath()+"/"+ appInfo.getAlias(),rawData);
				}
			}
			appInfo.setSelected(false);
		} catch (Exception e) {
		}
		return appInfo;
	}
	/**
	 * Keeps the resolved results whose vendor is neither "210" nor "200". level is a running index
	 * over kept entries only: for names a, b, c with b dropped, a gets "0" and c gets "1".
	 */
	private static ArrayList buildAppInfoList(Context context,List appList){
		ArrayList list = new ArrayList();
		CloudDataStore item2 = null;
		try{
			item2 = new CloudDataStore(context);
			if(appList != null && appList.size() > 0){
				int index = 0;
				for (Iterator ii = appList.iterator(); ii.hasNext(); ) {
					String packageName = (String) ii.next();
					CloudScanResult appInfo = resolveAppInfo(context,item2,packageName);
					if(appInfo != null && !"210".equals(appInfo.getVendor()) && !"200".equals(appInfo.getVendor()) ){
						appInfo.setLevel(Integer.toString(index));
						index++;
						list.add(appInfo);
					}
				}
			}
		}catch(Exception e){
		}finally{
			if(item2 != null)
				item2.release();
		}
		return list;
	}
}
