package com.braletor.box;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.braletor.box.device.MessageInfo;
import com.braletor.box.http.HttpCallback;
import com.braletor.box.http.HttpTask;
import com.braletor.box.request.ColumnRequest;
import com.braletor.box.reply.ReplyParser;
import com.braletor.box.reply.ReplyResult;
import com.braletor.box.ui.AppListAdapter;
import com.braletor.box.util.ByteCodec;
import com.braletor.box.util.ResourceLookup;
import com.braletor.box.util.ServerConfig;
import com.braletor.box.util.StorageHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import unnamed.ClosedAnimationStarter;
import unnamed.EmptyExchangeListener;
import unnamed.ExchangeClickListener;
import unnamed.ExchangeItemClickListener;
import unnamed.ExchangeLoadTask;
import unnamed.ExchangeViewHandler;
import unnamed.OpenResourceListClickListener;
import unnamed.OpenedAnimationLayouter;

/**
 * Adds a bottom sliding drawer of items loaded over HTTP, and receives the reply as an
 * HttpCallback. parsedItems, itemList and adapter are static, so a reply to any instance replaces
 * what every instance shows.
 */
public class ExchangeViewManager implements HttpCallback {
    private Context context;
    public RelativeLayout rootLayout;
    public LayoutInflater inflater;
    public RelativeLayout.LayoutParams wrapParams;
    public RelativeLayout.LayoutParams fillParams;
    public View pageView;
    private ListView listView;
    public ImageButton imageButton;
    public LinearLayout buttonBar;
    public Plix_SlidingDraw slidingDrawer;
    public Button cancelButton;
    public Button moreButton;
    public ArrayList displayedItems;
    private static MessageInfo[] parsedItems = null;
    /**
     * Never reassigned, so getItems() never returns null. It is cleared and refilled only by a
     * reply that carries items.
     */
    public static ArrayList itemList = new ArrayList();
    private HttpTask loader;
    private ColumnRequest helper;
    private AnimationDrawable animationDrawable;
    public static AppListAdapter adapter;
    private boolean prefetchEnabled = false;
    private final int columnCount = 2;
    public final int typeNone = 0;
    public final int typeTop = 3;
    public final int typeMiddle = 4;
    public final int typeBottom = 5;
    View.OnClickListener cancelClickListener = new ExchangeClickListener(this);
    View.OnClickListener moreClickListener = new OpenResourceListClickListener(this);
    AdapterView.OnItemClickListener itemClickListener = new ExchangeItemClickListener(this);
    public final Handler handler = new ExchangeViewHandler(this);

    public static Context getContext(ExchangeViewManager exchangeViewManager) {
        return exchangeViewManager.context;
    }

    public static void setAnimationDrawable(ExchangeViewManager exchangeViewManager, final AnimationDrawable ad) {
        exchangeViewManager.animationDrawable = ad;
    }

    public static boolean isPrefetchEnabled(ExchangeViewManager exchangeViewManager) {
        return exchangeViewManager.prefetchEnabled;
    }

    public static ListView getListView(ExchangeViewManager exchangeViewManager) {
        return exchangeViewManager.listView;
    }

    public static AnimationDrawable getAnimationDrawable(ExchangeViewManager exchangeViewManager) {
        return exchangeViewManager.animationDrawable;
    }

    public static HttpTask getLoader(ExchangeViewManager exchangeViewManager) {
        return exchangeViewManager.loader;
    }

    public static ColumnRequest getHelper(ExchangeViewManager exchangeViewManager) {
        return exchangeViewManager.helper;
    }

    public static ArrayList getItems() {
        return ExchangeViewManager.itemList;
    }

    /**
     * The layout plix_mytest must contain every id looked up below, because the cancel, more and
     * list views are used without null checks.
     */
    public ExchangeViewManager(Context c, boolean isPrefetch) {
        this.context = c;
        prefetchEnabled = isPrefetch;
        SharedPreferences prefs = context.getSharedPreferences(ServerConfig.SERVICE_KEY, Context.MODE_PRIVATE);
        String savedUid = prefs.getString(ServerConfig.UID, null);
        // The prefetch flag is stored again on every construction, overwriting the earlier value.
        StorageHelper.saveBoolean(context, "MISAM", isPrefetch);
        // Without a saved UID, MessageInfo.uid keeps whatever value it already had.
        if (savedUid != null) {
            MessageInfo.uid = savedUid;
        }
        displayedItems = new ArrayList();
        String url = ServerConfig.getPlugUrl();
        loader = new HttpTask(c, url, this);
        helper = new ColumnRequest(c);
        rootLayout = new RelativeLayout(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        wrapParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fillParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Anchors the page to the bottom-left corner of rootLayout. The host view gets fillParams
        // instead.
        wrapParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        wrapParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        pageView = inflater.inflate(ResourceLookup.getResourceId(context, "layout", "plix_mytest"), null);
        listView = (ListView) pageView.findViewById(ResourceLookup.getResourceId(context, "id", "plix_item_list"));
        imageButton = (ImageButton) pageView.findViewById(ResourceLookup.getResourceId(context, "id", "plix_image"));
        imageButton.setVisibility(View.GONE);
        buttonBar = (LinearLayout) pageView.findViewById(ResourceLookup.getResourceId(context, "id", "plix_button_bar_linear"));
        slidingDrawer = (Plix_SlidingDraw) pageView.findViewById(ResourceLookup.getResourceId(context, "id", "plix_slidingdrawer"));
        cancelButton = (Button) pageView.findViewById(ResourceLookup.getResourceId(context, "id", "plix_cancel"));
        moreButton = (Button) pageView.findViewById(ResourceLookup.getResourceId(context, "id", "plix_more"));
        // Loading starts before buildView attaches anything, so onData can run before the views
        // are on screen.
        new Thread(new ExchangeLoadTask(this)).start();
        cancelButton.setOnClickListener(cancelClickListener);
        moreButton.setOnClickListener(moreClickListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void addSlidingListeners() {
        slidingDrawer.setOnDrawerOpenListener(new OpenedAnimationLayouter(this));
        slidingDrawer.setOnDrawerCloseListener(new ClosedAnimationStarter(this));
        slidingDrawer.setOnDrawerScrollListener(new EmptyExchangeListener(this));
    }

    /**
     * Call once per instance. A second call would add pageView again while it already has a
     * parent, and addView throws.
     */
    public View buildView(Context c, View v, int i) {
        rootLayout.addView(v, fillParams);
        rootLayout.addView(pageView, wrapParams);
        addSlidingListeners();
        return rootLayout;
    }

    /**
     * imageButton is hidden in both branches. The drawer is closed only when it exists and is
     * open.
     */
    public void hideSlidingDrawer() {
        if (slidingDrawer != null && slidingDrawer.isOpened()) {
            slidingDrawer.close();
            imageButton.setVisibility(View.GONE);
        } else {
            imageButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onComplete(int action) {
    }

    @Override
    public void onData(int action, byte[] data) {
        // action carries the HTTP status. Any code other than 200 is ignored.
        if(HttpURLConnection.HTTP_OK == action) {
            try {
                // The header is stripped and the body unpacked before it is parsed as XML.
                Element element = ReplyParser.parse(ByteCodec.unpack(ByteCodec.stripHeader(data)));
                ReplyResult result = new ReplyResult(element);
                parsedItems = result.getItems();
                String remoteUid = result.getServiceInfo().getUid();
                SharedPreferences prefs = context.getSharedPreferences(ServerConfig.SERVICE_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(ServerConfig.UID, remoteUid);
                editor.commit();
                MessageInfo.uid = remoteUid;
                // A reply without items leaves the previous itemList untouched.
                if (parsedItems != null) {
                    itemList.clear();
                    for (MessageInfo item : parsedItems) {
                        itemList.add(item);
                    }
                }
                // With more than four items only the first four are shown
                if (parsedItems != null && parsedItems.length > 4) {
                    for (int j = 0; j < 4; j++) {
                        displayedItems.add(parsedItems[j]);
                    }
                    // Example: with 6 items, itemList holds all 6, items 0–3 are appended to
                    // displayedItems, and the adapter gets flag true. With 4 or fewer, the adapter
                    // wraps itemList itself with flag false.
                    AppListAdapter adapter = new AppListAdapter(context, displayedItems, listView, true, handler, prefetchEnabled);
                    // This writes the static field, replacing the adapter of every instance.
                    this.adapter = adapter;
                } else {
                    AppListAdapter adapter2 = new AppListAdapter(context, itemList, listView, false, handler, prefetchEnabled);
                    this.adapter = adapter2;
                }
                // An empty reply still builds an adapter. Message 2 and the "beforeTime" stamp
                // happen only when at least one item arrived.
                if (parsedItems == null || parsedItems.length == 0) {
                } else {
                    handler.sendEmptyMessage(2);
                    StorageHelper.saveLong(context, "beforeTime", System.currentTimeMillis());
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onException(Exception e) {
    }

    /**
     * The button becomes visible only once some reply has created an adapter.
     */
    public void showImageButton() {
        if (adapter != null) {
            imageButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStatus(int statusCode) {
    }

    public boolean isImageButtonShown() {
        return imageButton.isShown();
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.loadInstalledPackages(context);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call starts a separate thread, so repeated calls can run loads at the same time.
     */
    public void reloadData() {
        new Thread(new ExchangeLoadTask(this)).start();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
