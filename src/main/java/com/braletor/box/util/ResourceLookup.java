package com.braletor.box.util;

import android.content.Context;

/**
 * 按名称查找资源ID，使本模块不依赖宿主应用的R类
 */
public class ResourceLookup {

	/**
	 * Returns the id of the resource of the given type ("layout", "id", "anim", ...) and name in
	 * the application's package, or 0 when there is none.
	 */
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
