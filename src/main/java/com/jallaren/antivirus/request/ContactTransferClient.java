/*
 * Runs a two-step contact file transfer over one HttpTask. start posts an XML request for command
 * 901 or 902; onComplete parses the reply and starts the file upload (state 903) or download
 * (state 900); a later onComplete reports the end of the transfer. The state field decides how
 * each onComplete and progress callback is handled, so it is set before each HTTP call. Request
 * fields and parsed reply fields share one ContentValues, and results reach the caller through
 * TransferCallback.
 */
package com.jallaren.antivirus.request;

import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.jallaren.android.http.HttpTask;
import com.jallaren.android.http.ResultCallback;
import com.jallaren.antivirus.request2.ProtocolClient;
import com.jallaren.antivirus.common.AppConfig;
import com.jallaren.antivirus.request2.CommandXmlHandler;
import com.jallaren.antivirus.request2.XmlParseException;

import java.io.File;

import org.xml.sax.SAXException;

public class ContactTransferClient implements ResultCallback {
    private HttpTask downloader = null;

    private ContentValues values = null;
    
    private int state;
    private int size;
    
    private Context context;
    
    private TransferCallback callback = null;
    
    public ContactTransferClient(final Context acontext, final TransferCallback cb) {
        context = acontext.getApplicationContext();
        callback = cb;
        downloader = new HttpTask(context, this);
    }
    
    /**
     * A first pass reads only the command id: an XmlParseException is tolerated, while any other
     * SAXException is rethrown. The matching reply handler then parses the body again into values.
     * A command id without a case here produces no callback.
     */
    private void parseReply(final String body) throws Exception {
        CommandXmlHandler commandHandler = new CommandXmlHandler();
        try {
            Xml.parse(body, commandHandler);
        }
        catch (SAXException e) {
            if (!(e instanceof XmlParseException)) {
                throw e;
            }
        }

        switch (commandHandler.getCommandId()) {
        case 901:
            Xml.parse(body, new UploadReplyHandler(values));
            // UploadReplyHandler never sets UploadFileName, so that key has to be in the request
            // values passed to start.
            if (!values.containsKey("UploadUrl") || values.getAsString("UploadUrl").length() <= 0
                    || !values.containsKey("UploadFileName") || values.getAsString("UploadFileName").length() <= 0) {
                throw new Exception("NqContactErrArgument");
            }
            startUpload();
            break;
        case 902:
            Xml.parse(body, new DownloadReplyHandler(values));
            if (!values.containsKey("DownloadUrl") || values.getAsString("DownloadUrl").length() <= 0
                    || !values.containsKey("VCardFileLength") || values.getAsString("VCardFileLength").length() <= 0) {
                throw new Exception("NqContactErrArgument");
            }
            startDownload();
            break;
        case 909:
            Xml.parse(body, new ErrorReplyHandler(values));
            // A missing or non-numeric ErrorCode throws, and onComplete reports it as 14. The
            // description is the first ErrorMsg text, which is stored as Message1.
            int errorCode = Integer.valueOf(values.getAsString("ErrorCode"));
            String description = values.getAsString("Message" + "1");
            callback.onServerError(state, errorCode, description);
            break;
        }
    }

    private void startDownload() throws Exception {
        state = 900;
        size = 0;
        // For example, a VCardFileLength of 2048 gives the range 0-2047. A non-number throws here
        // and is reported by onComplete.
        size = Integer.valueOf(values.getAsString("VCardFileLength"));
        if (size <= 0) {
            throw new Exception("NqContactErrArgument");
        }

        callback.onLengthKnown(state, size);
        downloader.setRange(" bytes=0-" + (size - 1));
        String url = values.getAsString("DownloadUrl");
        // DownloadReplyHandler stores no DownloadFileName, so this value comes from the request
        // values.
        String file = values.getAsString("DownloadFileName");
        downloader.downloadToFile(url, file);
    }
    
    private void startUpload() throws Exception {
        state = 903;
        
        String localFile = values.getAsString("UploadFileName");
        File file = new File(localFile);
        size = 0;
        
        // A missing file has length 0 and is rejected below. For example, a 2048-byte file gives
        // the range 0-2047/2048.
        size = (int) file.length();
        if (size <= 0) {
            throw new Exception("NqContactErrArgument");
        }
        
        callback.onLengthKnown(state, size);
        downloader.setRange("bytes 0-" + (size - 1) + "/" + size);
        
        String url = values.getAsString("UploadUrl");
        downloader.uploadFile(url, localFile, 0, size);
    }
    
    private void sendRequest(final int command) {
	 	RequestBuilder builder = new RequestBuilder(values, context);
		builder.setCommand(command + "");
		byte[] http_entity = builder.toBytes();
		downloader.uploadBytes(AppConfig.comconUrl, http_entity);
    }

    public void cancel() {
        if (downloader != null) {
            downloader.cancel();
        }
        // Dropping values means a later start must supply a new request.
        values = null;
    }
    
    /* override from ResultCallback */
    @Override
    public void onDownloadProgress(int finished) {
        if (state == 900){
            callback.onProgress(state, finished, size);
        }
    }
    
    /**
     * state takes the command value, so only 901 and 902 lead onComplete into parseReply. Any
     * other command reaches the default branch and is reported as 14.
     */
    public void start(final int command, final ContentValues request) {
        size = 0;
        state = command;
        values = request;
        sendRequest(command);
    }
    
    @Override
    public void onComplete(int statusCode, byte[] response) {
        // A nonzero status cancels the task and reports 8 for the current state; an exception
        // below reports 14.
        if (statusCode != 0) {
            downloader.cancel();
            callback.onStateChanged(state, 8);
            return;
        }
        
        try {
            switch (state) {
            case 900:
            case 903:
                callback.onStateChanged(state, 10);
                break;
            case 901:
            case 902:
                String body = ProtocolClient.decodeResponse(response);
                parseReply(body);
                break;
                default:
                    throw new Exception("NqContactErrState");
            }
        }
        catch (Exception e) {
            downloader.cancel();
            callback.onStateChanged(state, 14);
        }
    }
    
    @Override
    public void onUploadProgress(int finished) {
        if (state == 903) {
            callback.onProgress(state, finished, size);
        }
    }
}
