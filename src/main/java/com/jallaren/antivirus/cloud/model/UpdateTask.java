/*
 * Sends an update request built from the owner's upload values for the shared static cloudRequest
 * and keeps the reply in owner.responseData. It posts message 1100 while running, or discards the
 * reply once cancelled; exceptions are printed and still reach that check.
 */
package com.jallaren.antivirus.cloud.model;

import com.jallaren.antivirus.cloud.model.cellinfo.CloudRequest;

class UpdateTask implements Runnable
{
    final CloudManager owner;
    
    UpdateTask(CloudManager manager)
    {
        owner = manager;
    }
    
    @Override
    public void run()
    {
        try
        {
            CloudRequest request = new CloudRequest(owner.buildUploadValues(), owner.context);
            
            owner.responseData = request.requestUpdate(CloudManager.cloudRequest);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        if (CloudManager.running)
            owner.workHandler.sendMessage(owner.workHandler.obtainMessage(1100));
        else
            owner.responseData = null;
    }
}
