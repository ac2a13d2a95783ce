/*
 * Turns call-log change notifications into Handler messages: when the newest call's _id exceeds
 * the owner's lastId, it posts what, with the id as arg1 and the number as obj. lastId lives on
 * CallLogProvider and is seeded when the observer is registered.
 */
package com.jallaren.android;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

public class CallLogObserver extends ContentObserver {
	
	final CallLogProvider owner;
	
	private Handler handler;
	
	private int what;
	
	
	
	public CallLogObserver(CallLogProvider callLogProvider, Handler handler_, int what_) {

		super(handler_);

		owner = callLogProvider;
		
		handler = handler_;
		what = what_;
	}
	
	
	@Override
	public void onChange(boolean selfChange) {
		
		long lastId = owner.getLatestCallId();
		
		if (lastId > owner.lastId) {
			
			owner.lastId = lastId;
		
			Cursor c = owner.queryLatestCall();
		
			if (c.getCount() == 0) {
				
				c.close();
				
				return;
			}
			
			if (handler != null) {
				
				c.moveToFirst();
			
				String number = c.getString(c.getColumnIndex("number"));
				
				long id = c.getLong(c.getColumnIndex("_id"));
				
				Message msg = handler.obtainMessage(what, (int)id, 0, number);
				
				handler.sendMessage(msg);
				
				c.close();
			} else {
				
				c.close();
			}
					
		} else {
			
			// An equal or lower id, e.g. the newest falling from 42 to 40 after a delete, resets
			// the mark so the next insert is still seen as newer.
			owner.lastId = lastId;
		}
	}
}
