/*
 * Runs after a fetch task has stored the server reply in owner.responseData. It decodes the reply,
 * frees the raw bytes and parses them through a new ReplyParser. It then posts message 1101 to the
 * owner's work handler, or resets and releases the owner once the shared running flag has been
 * cleared.
 */
package com.jallaren.antivirus.cloud.model;

import android.accounts.OperationCanceledException;

import com.jallaren.antivirus.cloud.model.cellinfo.ReplyParser;

class ParseTask implements Runnable
{
    final CloudManager owner;
    
    ParseTask(CloudManager manager)
    {
        owner = manager;
    }
    
    @Override
    public void run()
    {
        try
        {
            byte[] decoded = ReplyDecoder.decode(owner.responseData);
            // Cleared before the running check, so a cancelled run still drops the raw reply.
            owner.responseData = null;

            if (!CloudManager.running) {
                return;
            }
            
            owner.requestData = new ReplyParser(decoded, 
                                               owner.context, owner.pendingItems);
            
            if (CloudManager.cloudRequest != null)
            {
                if ((owner.requestType == 12) || (owner.requestType == 14))
                {
                    owner.requestData.setPendingIds(CloudManager.cloudRequest.getPackageName(), CloudManager.cloudRequest.getServerId());
                }
            }
            
            owner.requestData.parse();
        }
        catch (OperationCanceledException e)
        {
            // Cancellation raised inside parse ends up here, so the branch below resets and
            // releases the owner.
            CloudManager.running = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        if (CloudManager.running)
            owner.workHandler.sendMessage(owner.workHandler.obtainMessage(1101));
        else
        {
            owner.reset();
            owner.release();
        }
    }
}
