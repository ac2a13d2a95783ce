/*
 * Sends a query built from the owner's upload values for the shared static cloudRequest and keeps
 * the reply in owner.responseData. It posts message 1100 while running and otherwise drops the
 * reply; a failed request is printed and leaves responseData unchanged.
 */
package com.jallaren.antivirus.cloud.model;

import com.jallaren.antivirus.cloud.model.cellinfo.CloudRequest;

class QueryTask implements Runnable
{
    final CloudManager owner;
    
    QueryTask(CloudManager manager)
    {
        owner = manager;
    }
    
    @Override
    public void run()
    {
        try
        {
            CloudRequest request = new CloudRequest(owner.buildUploadValues(), owner.context);
            owner.responseData = request.requestQuery(CloudManager.cloudRequest);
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
