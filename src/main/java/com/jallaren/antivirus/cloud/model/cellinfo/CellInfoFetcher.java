/*
 * Reads the serving cell's identity from the TelephonyManager and returns it as a CellInfo of
 * string codes. MCC and MNC come from the network operator string. Cell id and area code come from
 * a GsmCellLocation, or on CDMA from a CdmaCellLocation, whose base station id, network id and
 * system id fill the cid, lac and mnc slots. A parse failure leaves a code at 0.
 */
package com.jallaren.antivirus.cloud.model.cellinfo;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

public class CellInfoFetcher {
	private TelephonyManager telephonyManager = null;

	public CellInfo getCellInfo(Context context) {
		int mcc 	  = 0;
		int mnc 	  = 0;
		int locaction = 0;
		int cid 	  = 0;
		int systemId  = 0;
		
		CellInfo ct = null;
		
		//TelephonyManager用于获取网络信息
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		
		//获取手机国家代码
		try {
			String countryCodes = telephonyManager.getNetworkOperator();

			// The first three characters of the operator string are the MCC, so "46001" gives 460.
			// A null or empty string leaves it 0, and a non-numeric prefix throws, is caught, and
			// also leaves 0.
			if(countryCodes!=null && countryCodes.length()>0)
			{
				 mcc = Integer.valueOf(countryCodes.substring(0, 3));
				 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//获取移动联通CDMA传回的Mnc
		try {
			String countryCodes = telephonyManager.getNetworkOperator();
	
			if(countryCodes!=null && countryCodes.length()>0)
			{
				 // Every character after the MCC is read as the MNC, so "46000" gives 0.
				 mnc = Integer.valueOf(countryCodes.substring(3));
				 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Anything that is not CDMA by both phone type and network type takes this branch, and the
		// cell location is cast to GsmCellLocation.
		if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA
				&& telephonyManager.getNetworkType() != TelephonyManager.NETWORK_TYPE_CDMA) {
			// 如果手机当前连接的不是电信的网络
			
			GsmCellLocation location = (GsmCellLocation) telephonyManager.getCellLocation();

			if (location != null) {
				cid = location.getCid();
				locaction = location.getLac();
			}
			
			ct = new CellInfo();
			
			ct.setCid(cid+"");
			ct.setLac(locaction+"");
			ct.setMnc(mnc+"");
			ct.setMcc(mcc+"");
			

		} else {
			// 如果手机当前连接的是电信的网络

			CdmaCellLocation location = (CdmaCellLocation) telephonyManager
					.getCellLocation();
			
			List<NeighboringCellInfo> infoLists = telephonyManager.getNeighboringCellInfo();
			int neighboringCellSize = (infoLists!=null) ? infoLists.size():0;

	
			
			// With no neighbors reported, a location update is requested and the current CDMA
			// location is still read. When neighbors are reported, the method returns null and
			// builds no CellInfo.
			if(neighboringCellSize<=0)
			{
				CellLocation.requestLocationUpdate();
			}
			else{
				return null;
			}
			
			if (location != null) {

				cid 	  		= location.getBaseStationId();
				locaction 		= location.getNetworkId();
				systemId		= location.getSystemId();
				
				
			}
			
			ct = new CellInfo();
			
			ct.setCid(cid+"");
			ct.setLac(locaction+"");
			// On CDMA the MNC slot holds the system id, not the MNC parsed above.
			ct.setMnc(systemId+"");
			ct.setMcc(mcc+"");
			
			
		}
		return ct;
	}


}
