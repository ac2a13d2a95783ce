/*
 * Callback that receives a location result for the sender who requested it.
 */
package com.jallaren.antivirus.antilost;

import android.location.Location;

public interface LocationCallback
{  public void onLocation(String sender, boolean success, Location loc);
}
