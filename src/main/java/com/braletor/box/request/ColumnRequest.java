package com.braletor.box.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.braletor.box.device.MessageInfo;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * The list request sent to the box server: who asks (server-assigned uid, host application and
 * version) and the device the list is for (model, Android version, language, screen).
 */
public class ColumnRequest {

	private Context context;

	public ColumnRequest(Context context) {
		this.context = context;
	}

	public byte[] toBytes() {
		String packageName = context.getPackageName();
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<Request>\n");
		xml.append("\t<Command>Column</Command>\n");
		xml.append("\t<ServiceInfo>\n");
		xml.append("\t\t<Uid>").append(escape(MessageInfo.uid)).append("</Uid>\n");
		xml.append("\t\t<PackageName>").append(escape(packageName)).append("</PackageName>\n");
		xml.append("\t\t<Version>").append(escape(versionName)).append("</Version>\n");
		xml.append("\t</ServiceInfo>\n");
		xml.append("\t<DeviceInfo>\n");
		xml.append("\t\t<Model>").append(escape(Build.MODEL)).append("</Model>\n");
		xml.append("\t\t<SdkVersion>").append(Build.VERSION.SDK_INT).append("</SdkVersion>\n");
		xml.append("\t\t<Language>").append(escape(Locale.getDefault().toString())).append("</Language>\n");
		xml.append("\t\t<Screen>").append(dm.widthPixels).append("x").append(dm.heightPixels).append("</Screen>\n");
		xml.append("\t</DeviceInfo>\n");
		xml.append("</Request>");
		try {
			return xml.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return xml.toString().getBytes();
		}
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
