/*
 * Turns an XML cloud reply into CloudDataStore changes, per-app scan results and exported list
 * files. parse() opens the store on demand, clears the per-run lists and calls processReply, which
 * walks the document in a fixed order. Store records are saved, updated and deleted, the store is
 * reloaded, Apk elements become results, and the Reply comments are merged. After that it reads
 * the report URL, scan id and version and exports four list groups. It checks CloudManager.running
 * before most items and aborts with OperationCanceledException, and callers read the outcome
 * through the getters and takeAdList.
 */
package com.jallaren.antivirus.cloud.model.cellinfo;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.cloud.data.bean.AppEntry;
import com.jallaren.antivirus.cloud.data.bean.CloudAppInfo;
import com.jallaren.antivirus.cloud.data.bean.CloudComment;
import com.jallaren.antivirus.cloud.model.CertReader;
import com.jallaren.antivirus.cloud.model.CloudDataStore;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.common.CloudStatsLogger;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.protection.AppListManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReplyParser
{
    /**
     * Set by setPendingIds; parseReply uses each value once and then nulls it, so a later parse
     * starts without them.
     */
    private String pendingPkgName;
    private String pendingServerId;
    /**
     * Raw reply bytes from the constructor; they are kept after parsing, so calling parse again
     * reads the same data.
     */
    private byte[] replyData = null;
    /**
     * These string results start empty and stay empty when the reply lacks the matching element.
     */
    private String reportUrl = "";
    private String scanId = "";
    private String cloudVersion = "";
    private String extraInfo = "";
    /**
     * Created on the first parse and released by reset.
     */
    private CloudDataStore store = null;
    private Context context = null;
    /**
     * Results whose hasTypeCodeTen() is true; filled by addResult and dropped at the start of each
     * parse.
     */
    private ArrayList virusEntries = null;
    /**
     * Results for which isMalicious() is true; handed to the caller by takeAdList.
     */
    private ArrayList adEntries = null;
    /**
     * Latched to true once any Apk's vendor passes AppListManager.isStatus210; parse sets it back
     * to false.
     */
    private boolean hasWhitelist = false;
    /**
     * Scan results indexed by the Apk id attribute; parseApk fills these objects in place instead
     * of creating new ones.
     */
    private ArrayList cachedApks;
    
    public ReplyParser(byte[] data, Context context, ArrayList apks)
    {
        replyData = data;
        this.context = context;
        cachedApks = apks;
    }
    
    /**
     * Builds the result for one Apk element. Outside debug mode it takes the cached object at the
     * index given by the id attribute and overwrites its fields. If no cached object is found, the
     * result stays null, the first setter throws, and processReply skips that Apk.
     */
    private CloudScanResult parseApk(Element element) throws PackageManager.NameNotFoundException
    {
        CloudScanResult result;
        
        if (ApkInfoActivity.debugFlag)
        {
            result = new CloudScanResult();
        }
        else
        {
            String id = element.getAttribute("id");
            
            if (cachedApks != null)
            {
                ArrayList apks = cachedApks;
                
                if (Integer.parseInt(id) <= apks.size())
                    result = (CloudScanResult)apks.get(Integer.parseInt(id));
                else
                    result = null;
            }
            else
                result = null;
        }
        
        result.setLevel(element.getAttribute("id"));
        result.setExtra(element.getAttribute("serverId"));
        result.setChecksum(element.getAttribute("pkgName"));
        result.setTypeCode(element.getAttribute("security"));
        // Looks up the name in the store by the security code. This runs after processReply's
        // store.reload, so records changed earlier in the same reply are visible here.
        result.setPackageName(store.getNameByKey(result.getTypeCode()));
        // Resolves the installed APK path of the package named by pkgName. An uninstalled package
        // throws NameNotFoundException, and processReply's per-item catch skips the Apk.
        result.setKey(context.getPackageManager().getPackageInfo(result.getChecksum(), 16).applicationInfo.sourceDir);
        result.setDescription(element.getAttribute(CloudPathConstants.ATTR_DESCRIPTION));
        // Boolean.valueOf gives true only for the text true, ignoring case; a missing attribute
        // reads as "" and gives false.
        result.setSelected(Boolean.valueOf(element.getAttribute("systemApp")));
        result.setVendor(element.getAttribute("dclass"));
        result.setMaliciousFlag(element.getAttribute("wanted"));
        result.setCheckKey(element.getAttribute(CloudPathConstants.ATTR_CHECK_KEY));
        
        List comments = new ArrayList();
        NodeList children = element.getChildNodes();
        int index = children.getLength();
        
        // child nodes are walked from last to first
        while (index > 0)
        {
            --index;
            Node child = children.item(index);
            
            // Type 1 is Node.ELEMENT_NODE, so whitespace text between elements is ignored.
            if (child.getNodeType() == 1)
            {
                String name = child.getNodeName();
                
                // Because the walk runs backwards, when several remark or text elements appear,
                // the first one in document order is applied last and wins.
                if (name.equals(CloudPathConstants.TAG_REMARK))
                {
                    NamedNodeMap attributes = child.getAttributes();
                    // Both attributes are read without null checks; an element that lacks either
                    // one throws, and the whole Apk is dropped by the caller's catch.
                    Node remarkNode = attributes.getNamedItem(CloudPathConstants.ATTR_REMARK);
                    Node sourceNode = attributes.getNamedItem(CloudPathConstants.ATTR_SOURCE);
                    result.setRemark(remarkNode.getNodeValue());
                    result.setSource(sourceNode.getNodeValue());
                }
                else if (name.equals(CloudPathConstants.TAG_COMMENTS))
                {
                    NodeList commentNodes = child.getChildNodes();
                    // The hash comes from the first entry of the comments element's attribute map.
                    result.setHash(child.getAttributes().item(0).getNodeValue());
                    // Comments are also walked from the end, so the list holds them in reverse
                    // document order: C1, C2, C3 become [C3, C2, C1].
                    int commentIndex = commentNodes.getLength();
                    
                    while (commentIndex > 0)
                    {
                        --commentIndex;
                        Node commentNode = commentNodes.item(commentIndex);
                        
                        if (commentNode.getNodeType() == 1)
                        {
                            NamedNodeMap attributes = commentNode.getAttributes();
                            CloudComment comment = new CloudComment();
                            // Each comment carries the result's server id, which is one of the
                            // fields mergeApk compares when matching comments.
                            comment.setServerId(result.getExtra());
                            comment.setPackageName(result.getChecksum());
                            comment.setUser(attributes.getNamedItem(CloudPathConstants.ATTR_COMMENT_USER).getNodeValue());
                            comment.setDate(attributes.getNamedItem(CloudPathConstants.ATTR_COMMENT_DATE).getNodeValue());
                            comment.setRemark(attributes.getNamedItem(CloudPathConstants.ATTR_REMARK).getNodeValue());
                            NodeList textNodes = commentNode.getChildNodes();
                            
                            // Only the first child node becomes the content, so text split into
                            // several nodes keeps just its first part.
                            if (textNodes.getLength() > 0)
                                comment.setContent(textNodes.item(0).getNodeValue());
                            
                            comments.add(comment);
                        }
                    }
                }
                else if (name.equals(CloudPathConstants.TAG_REFERENCE))
                {
                    // Reference, update time and short description each take the first child's
                    // value and are skipped when the element is empty.
                    if (child.getChildNodes().item(0) != null)
                        result.setReference(child.getChildNodes().item(0).getNodeValue());
                }
                else if (name.equals(CloudPathConstants.TAG_UPDATE_TIME))
                {
                    if (child.getChildNodes().item(0) != null)
                        result.setUpdateTime(child.getChildNodes().item(0).getNodeValue());
                }
                else if (name.equals(CloudPathConstants.TAG_SHORT_DESC))
                {
                    if (child.getChildNodes().item(0) != null)
                        result.setShortDesc(child.getChildNodes().item(0).getNodeValue());
                }
            }
        }
        
        result.setChildren(comments);
        return result;
    }
    
    /**
     * Parses the bytes into a DOM and returns the first element named Reply at any depth, or null
     * when there is none. DOCTYPE declarations are refused where the parser supports that feature,
     * and entity references are not expanded.
     */
    public static Element parseDocument(byte[] data) throws IOException, ParserConfigurationException, SAXException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        
        try
        {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException e)
        {
            // the platform parser does not support this feature
        }
        
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        InputStream input = new ByteArrayInputStream(data);
        Document document = builder.parse(input);
        return (Element)document.getElementsByTagName("Reply").item(0);
    }
    
    /**
     * Completes an installed app's result with its certificate bytes and version, then saves it to
     * the store. A null result is ignored. Any failure, such as an uninstalled package, is printed
     * and the result is not saved, but the caller still goes on to addResult.
     */
    private void fillApkInfo(PackageManager manager, CloudScanResult result)
    {
        if (result != null)
        {
            try
            {
                String packageName = result.getChecksum();
                ApplicationInfo appInfo = manager.getApplicationInfo(packageName, 
                                                                      1);
                String versionCode = "" + manager.getPackageInfo(packageName, 
                                                                  1).versionCode;
                String versionName = manager.getPackageInfo(packageName, 
                                                             1).versionName;
                byte[] cached = CloudManager.readFileBytes(context.getFilesDir().getAbsolutePath() + "/" + packageName);
                
                // use the cached certificate if present, otherwise extract and cache it
                if ((cached != null) && (cached.length > 0))
                    result.setRawData(CloudManager.readFileBytes(context.getFilesDir().getAbsolutePath() + "/" + packageName));
                else
                {
                    // Extraction reads the RSA certificate from publicSourceDir, with
                    // loadCertificate falling back to DSA, and uses getCertPath as the certificate
                    // location.
                    result.setRawData(loadCertificate(appInfo.publicSourceDir, ".RSA", getCertPath()));
                    CloudManager.writeFile(context.getFilesDir().getAbsolutePath() + "/" + packageName, result.getRawData());
                }
                
                // The version code as text goes into filePath and the version name into digest;
                // both are saved with the result.
                result.setFilePath(versionCode);
                result.setDigest(versionName);
                store.saveResult(result);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Sorts one Apk result into the lists the caller reads later. One result can land in both
     * lists, and the whitelist flag only ever moves from false to true.
     */
    private void addResult(CloudScanResult result)
    {
        if (result.hasTypeCodeTen())
        {
            if (virusEntries == null)
                virusEntries = new ArrayList();
            
            virusEntries.add(result);
        }
        
        if (result.isMalicious())
        {
            if (adEntries == null)
                adEntries = new ArrayList();
            
            adEntries.add(result);
        }
        
        if (!hasWhitelist)
            hasWhitelist = AppListManager.isStatus210(result.getVendor());
    }
    
    /**
     * Reads the key, value and extra attributes. Unlike parseReportEntry, the key goes into
     * updateKey, which store.updateEntry receives.
     */
    private CloudAppInfo parseScanEntry(Element element)
    {
        CloudAppInfo info = new CloudAppInfo();
        info.setUpdateKey(element.getAttribute(CloudPathConstants.ATTR_KEY));
        info.setValue(element.getAttribute(CloudPathConstants.ATTR_VALUE));
        info.setExtra(element.getAttribute(CloudPathConstants.ATTR_EXTRA));
        return info;
    }
    
    /**
     * Merges the Reply element's result into the stored record for the same package. With no
     * stored record, the new result is saved as is. With fewer than ten stored comments, the new
     * list replaces them. Otherwise, for request type 12, only the first new comment is appended,
     * and only if no stored comment matches it; for other types, the first size % 10 new comments
     * are skipped and the rest appended.
     */
    private void mergeApk(CloudScanResult savedResult)
    {
        if (savedResult != null)
        {
            // The lookup uses the checksum, which parseReply fills from the pending package name.
            CloudScanResult stored = store.scanFileDetailed(savedResult.getChecksum(), null, null, null, true);
            
            if (stored != null)
            {
                stored.setRemark(savedResult.getRemark());
                stored.setSource(savedResult.getSource());
                stored.setHash(savedResult.getHash());
                
                if ((stored.getChildren() != null) && (stored.getChildren().size() >= 10))
                {
                    List storedComments = stored.getChildren();
                    
                    if (CloudManager.getInstance(context).requestType == 12)
                    {
                        // Only the first new comment is considered. An empty new list throws here,
                        // and processReply's catch skips the merge.
                        CloudComment newComment = (CloudComment)savedResult.getChildren().get(0);
                        boolean known = false;
                        
                        for (int i = 0; i < storedComments.size(); ++i)
                        {
                            CloudComment storedComment = (CloudComment)storedComments.get(i);
                            
                            if (storedComment.getUser().equals(newComment.getUser()) && storedComment.getTime().equals(newComment.getDate()) && storedComment.getRemark().equals(newComment.getRemark()) && storedComment.getServerId().equals(newComment.getServerId()))
                                known = true;
                        }
                        
                        if (!known)
                        {
                            storedComments.add(newComment);
                            stored.setChildren(storedComments);
                        }
                    }
                    else
                    {
                        // Example: 23 stored comments give offset 3, so a new page of 10 adds
                        // items 3 to 9, which is seven comments. A new list shorter than the
                        // offset throws in subList and the merge is skipped.
                        int offset = storedComments.size() % 10;
                        List newComments = savedResult.getChildren();
                        storedComments.addAll(newComments.subList(offset, newComments.size()));
                        stored.setChildren(storedComments);
                    }
                }
                else
                {
                    stored.setChildren(savedResult.getChildren());
                }
                
                // Remark, source and hash always come from the new reply; the stored record is
                // then saved back with the merged comments.
                store.saveResult(stored);
            }
            else
            {
                store.saveResult(savedResult);
            }
        }
    }
    
    /**
     * Reads only key and value; the result is used both for records to save and for DClass records
     * to delete.
     */
    private CloudAppInfo parseReportEntry(Element element)
    {
        CloudAppInfo info = new CloudAppInfo();
        info.setKey(element.getAttribute(CloudPathConstants.ATTR_KEY));
        info.setValue(element.getAttribute(CloudPathConstants.ATTR_VALUE));
        return info;
    }
    
    /**
     * Reads pkgName and class; used for both software list groups.
     */
    private AppEntry parseVirusEntry(Element element)
    {
        AppEntry entry = new AppEntry();
        entry.setName(element.getAttribute("pkgName"));
        entry.setClassName(element.getAttribute("class"));
        return entry;
    }
    
    /**
     * URL list entries carry only a value.
     */
    private AppEntry parseUrlEntry(Element element)
    {
        AppEntry entry = new AppEntry();
        entry.setValue(element.getAttribute(CloudPathConstants.ATTR_VALUE));
        return entry;
    }
    
    /**
     * Buy URL entries carry a value, a name and a class.
     */
    private AppEntry parseBuyUrlEntry(Element element)
    {
        AppEntry entry = new AppEntry();
        entry.setValue(element.getAttribute(CloudPathConstants.ATTR_VALUE));
        entry.setName(element.getAttribute("name"));
        entry.setClassName(element.getAttribute("class"));
        return entry;
    }
    
    /**
     * Builds a result for the Reply element itself, holding only remark, source, hash and
     * comments. Package name and server id come from setPendingIds and are then cleared. Unlike
     * parseApk, it walks children in document order, though comments inside the comments element
     * are still collected last to first.
     */
    private CloudScanResult parseReply(Element element)
    {
        CloudScanResult result = new CloudScanResult();
        
        if (pendingPkgName != null)
        {
            result.setChecksum(pendingPkgName);
            pendingPkgName = null;
        }
        
        if (pendingServerId != null)
        {
            result.setExtra(pendingServerId);
            pendingServerId = null;
        }
        
        List comments = new ArrayList();
        NodeList children = element.getChildNodes();
        
        for (int i = 0; i < children.getLength(); ++i)
        {
            Node child = children.item(i);
            
            if (child.getNodeType() == 1)
            {
                String name = child.getNodeName();
                
                if (name.equals(CloudPathConstants.TAG_REMARK))
                {
                    NamedNodeMap attributes = child.getAttributes();
                    Node remarkNode = attributes.getNamedItem(CloudPathConstants.ATTR_REMARK);
                    Node sourceNode = attributes.getNamedItem(CloudPathConstants.ATTR_SOURCE);
                    result.setRemark(remarkNode.getNodeValue());
                    result.setSource(sourceNode.getNodeValue());
                }
                else if (name.equals(CloudPathConstants.TAG_COMMENTS))
                {
                    NodeList commentNodes = child.getChildNodes();
                    result.setHash(child.getAttributes().item(0).getNodeValue());
                    int commentIndex = commentNodes.getLength();
                    
                    while (commentIndex > 0)
                    {
                        --commentIndex;
                        Node commentNode = commentNodes.item(commentIndex);
                        
                        if (commentNode.getNodeType() == 1)
                        {
                            NamedNodeMap attributes = commentNode.getAttributes();
                            CloudComment comment = new CloudComment();
                            comment.setServerId(result.getExtra());
                            comment.setPackageName(result.getChecksum());
                            comment.setUser(attributes.getNamedItem(CloudPathConstants.ATTR_COMMENT_USER).getNodeValue());
                            comment.setDate(attributes.getNamedItem(CloudPathConstants.ATTR_COMMENT_DATE).getNodeValue());
                            comment.setRemark(attributes.getNamedItem(CloudPathConstants.ATTR_REMARK).getNodeValue());
                            NodeList textNodes = commentNode.getChildNodes();
                            
                            if (textNodes.getLength() > 0)
                                comment.setContent(textNodes.item(0).getNodeValue());
                            
                            comments.add(comment);
                        }
                    }
                }
            }
        }
        
        result.setChildren(comments);
        return result;
    }
    
    /**
     * Applies the reply in a fixed order and stops with OperationCanceledException when
     * CloudManager.running is false at a check. Each item has its own try block, so one bad
     * element is printed and skipped while the rest continue. Parser setup, XML and read errors
     * end the method silently and leave the fields at their earlier values. A reply without a
     * Reply element gives a null root, and the exception that follows leaves parse for its caller.
     */
    private void processReply() throws OperationCanceledException
    {
        try
        {
            Element root = parseDocument(replyData);
            // getElementsByTagName searches all descendants of root, so matching elements are
            // found at any depth.
            NodeList nodes = root.getElementsByTagName(CloudPathConstants.TAG_ENTRY);
            
            if (nodes != null)
            {
                int count = nodes.getLength();
                
                for (int i = 0; i < count; ++i)
                {
                    if (!CloudManager.running)
                        throw new OperationCanceledException();
                    
                    try
                    {
                        CloudAppInfo info = parseReportEntry((Element)nodes.item(i));
                        // The three record passes save, update and then delete store entries, in
                        // that order.
                        store.saveEntry(info);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            
            nodes = root.getElementsByTagName(CloudPathConstants.TAG_UPDATE_ENTRY);
            
            if (nodes != null)
            {
                int count = nodes.getLength();
                
                for (int i = 0; i < count; ++i)
                {
                    if (!CloudManager.running)
                        throw new OperationCanceledException();
                    
                    try
                    {
                        CloudAppInfo info = parseScanEntry((Element)nodes.item(i));
                        store.updateEntry(info);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            
            nodes = root.getElementsByTagName("DClass");
            
            if (nodes != null)
            {
                int count = nodes.getLength();
                
                for (int i = 0; i < count; ++i)
                {
                    if (!CloudManager.running)
                        throw new OperationCanceledException();
                    
                    try
                    {
                        CloudAppInfo info = parseReportEntry((Element)nodes.item(i));
                        store.deleteEntry(info);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            
            // The reload sits between the record passes and the Apk pass, so parseApk's name
            // lookups see this reply's changes.
            store.reload();
            nodes = root.getElementsByTagName("Apk");
            
            if (nodes != null)
            {
                PackageManager packageManager = context.getPackageManager();
                int count = nodes.getLength();
                
                for (int i = 0; i < count; ++i)
                {
                    if (!CloudManager.running)
                        throw new OperationCanceledException();
                    
                    try
                    {
                        // A failure in parseApk skips both later steps for that Apk. fillApkInfo
                        // catches its own errors, so addResult still runs after it fails.
                        CloudScanResult result = parseApk((Element)nodes.item(i));
                        fillApkInfo(packageManager, result);
                        addResult(result);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            
            Element child;
            
            // A root taken from parseDocument is named Reply, so root itself is used; the fallback
            // searches descendants.
            if ("Reply".equals(root.getNodeName()))
            {
                child = root;
            }
            else
            {
                nodes = root.getElementsByTagName("Reply");
                child = (Element)nodes.item(0);
            }
            
            if (child != null)
            {
                try
                {
                    CloudScanResult replyResult = parseReply(child);
                    // The merge has no return value to check; cancellation is tested once after
                    // it.
                    mergeApk(replyResult);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                
                if (!CloudManager.running)
                    throw new OperationCanceledException();
            }
            
            child = (Element)root.getElementsByTagName("Report").item(0);
            
            if (child != null)
            {
                // If the element is present without the attribute, the field becomes empty,
                // because getAttribute returns "" for a missing attribute.
                reportUrl = child.getAttribute("url");
            }
            
            child = (Element)root.getElementsByTagName("ScanInfo").item(0);
            
            if (child != null)
            {
                scanId = child.getAttribute("id");
                // The scan id is also passed to a new CloudStatsLogger.
                CloudStatsLogger logger = new CloudStatsLogger(context);
                logger.setScanId(scanId);
            }
            
            child = (Element)root.getElementsByTagName(CloudPathConstants.TAG_VERSION).item(0);
            
            if (child != null)
            {
                cloudVersion = child.getAttribute(CloudPathConstants.ATTR_VERSION);
            }
            
            // entries is reused for the four list groups and cleared between them, so each export
            // call receives only its own group's items.
            List entries = new ArrayList();
            child = (Element)root.getElementsByTagName(CloudPathConstants.TAG_P_SOFTWARE_LIB).item(0);
            
            if (child != null)
            {
                // The group value is read from the library element, but item elements are searched
                // across the whole reply, not only under that element.
                String groupValue = child.getAttribute(CloudPathConstants.ATTR_GROUP_VALUE);
                nodes = root.getElementsByTagName(CloudPathConstants.TAG_P_SOFTWARE);
                
                if (nodes != null)
                {
                    int count = nodes.getLength();
                    
                    for (int i = 0; i < count; ++i)
                    {
                        if (!CloudManager.running)
                            throw new OperationCanceledException();
                        
                        try
                        {
                            AppEntry entry = parseVirusEntry((Element)nodes.item(i));
                            entries.add(entry);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    // The export runs only when the group element exists and writes its file under
                    // the app's files directory.
                    AppListManager.exportAppList(context, entries, groupValue, context.getFilesDir() + "/PSoftwarelib.xml", CloudPathConstants.TAG_P_SOFTWARE_LIB);
                }
            }
            
            entries.clear();
            child = (Element)root.getElementsByTagName(CloudPathConstants.TAG_F_SOFTWARE_LIB).item(0);
            
            if (child != null)
            {
                String groupValue = child.getAttribute(CloudPathConstants.ATTR_GROUP_VALUE);
                nodes = root.getElementsByTagName(CloudPathConstants.TAG_F_SOFTWARE);
                
                if (nodes != null)
                {
                    int count = nodes.getLength();
                    
                    for (int i = 0; i < count; ++i)
                    {
                        if (!CloudManager.running)
                            throw new OperationCanceledException();
                        
                        try
                        {
                            AppEntry entry = parseVirusEntry((Element)nodes.item(i));
                            entries.add(entry);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    AppListManager.exportAppList(context, entries, groupValue, context.getFilesDir() + "/FSoftwarelib.xml", CloudPathConstants.TAG_F_SOFTWARE_LIB);
                }
            }
            
            entries.clear();
            child = (Element)root.getElementsByTagName(CloudPathConstants.TAG_F_URLS).item(0);
            
            if (child != null)
            {
                String groupValue = child.getAttribute(CloudPathConstants.ATTR_GROUP_VALUE);
                nodes = root.getElementsByTagName(CloudPathConstants.TAG_F_URL);
                
                if (nodes != null)
                {
                    int count = nodes.getLength();
                    
                    for (int i = 0; i < count; ++i)
                    {
                        if (!CloudManager.running)
                            throw new OperationCanceledException();
                        
                        try
                        {
                            AppEntry entry = parseUrlEntry((Element)nodes.item(i));
                            entries.add(entry);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    AppListManager.exportAppList(context, entries, groupValue, context.getFilesDir() + "/Furls.xml", CloudPathConstants.TAG_F_URLS);
                }
            }
            
            entries.clear();
            child = (Element)root.getElementsByTagName("EBuyUrls").item(0);
            
            if (child != null)
            {
                String groupValue = child.getAttribute(CloudPathConstants.ATTR_GROUP_VALUE);
                nodes = root.getElementsByTagName("EBuyUrl");
                
                if (nodes != null)
                {
                    int count = nodes.getLength();
                    
                    // This loop does not test CloudManager.running, so once started it reads every
                    // buy URL element.
                    for (int i = 0; i < count; ++i)
                    {
                        try
                        {
                            AppEntry entry = parseBuyUrlEntry((Element)nodes.item(i));
                            entries.add(entry);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    // NetworkHelper.isSimulator() chooses which of the two file names receives the
                    // list.
                    if (NetworkHelper.isSimulator())
                        AppListManager.exportAppList(context, entries, groupValue, context.getFilesDir() + "/FBuyUrls_cn.xml", "EBuyUrls");
                    else
                        AppListManager.exportAppList(context, entries, groupValue, context.getFilesDir() + "/FBuyUrls.xml", "EBuyUrls");
                }
            }
            
            entries.clear();
        }
        catch (ParserConfigurationException e)
        {
        }
        catch (SAXException e)
        {
        }
        catch (IOException e)
        {
        }
    }
    
    /**
     * Releases the store and drops the list references; parse creates a new store if it is called
     * again.
     */
    public void reset()
    {
        if (store != null)
        {
            store.release();
            store = null;
        }
        
        cachedApks = null;
        virusEntries = null;
        adEntries = null;
    }
    
    /**
     * Takes effect only if called before parse; the Reply element's result consumes both ids.
     */
    public void setPendingIds(String pkgName, String serverId)
    {
        pendingPkgName = pkgName;
        pendingServerId = serverId;
    }
    
    /**
     * Returns null when neither lookup finds a certificate.
     */
    public byte[] loadCertificate(String apkPath, String extension, String certPath)
    {
        byte[] cert = CertReader.readCertificate(apkPath, certPath, extension);
        
        // fall back to a DSA certificate when no RSA one is found
        if ((cert == null) && (extension == ".RSA"))
            cert = CertReader.readCertificate(apkPath, certPath, ".DSA");
        
        return cert;
    }
    
    /**
     * Drops the previous run's lists and whitelist flag, so the getters reflect only this reply;
     * the store is kept between calls until reset. Throws OperationCanceledException when
     * CloudManager.running is cleared mid-run.
     */
    public void parse() throws OperationCanceledException
    {
        if (store == null)
            store = new CloudDataStore(context);
        
        if (virusEntries != null)
        {
            virusEntries.clear();
            virusEntries = null;
        }
        
        if (adEntries != null)
        {
            adEntries.clear();
            adEntries = null;
        }
        
        hasWhitelist = false;
        processReply();
    }
    
    public boolean hasWhitelist()
    {
        return hasWhitelist;
    }
    
    /**
     * Hands the list over and forgets it, so a second call returns null until another parse adds
     * entries.
     */
    public ArrayList takeAdList()
    {
        ArrayList list = adEntries;
        adEntries = null;
        return list;
    }
    
    public String getCloudVersion()
    {
        return cloudVersion;
    }
    
    public String getReportUrl()
    {
        return reportUrl;
    }
    
    /**
     * A fixed path under the app's files directory, passed to CertReader as the certificate
     * location.
     */
    public String getCertPath()
    {
        return context.getFilesDir() + "/xml/META-INF/CERT.RSA";
    }
}
