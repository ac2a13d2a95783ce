/*
 * Lists all cloud comments for one package in pages of ten. initViews reads the extras passed by
 * ApkInfoActivity.openComments and uses commentNum to work out maxPage and to set up the adapter,
 * a loading footer and the scroll listener. onCreate then fills the adapter from the locally
 * stored record and calls loadNextPage. loadNextPage either removes the footer once currentPage
 * passes maxPage or sends a type-14 request through the static CloudManager.cloudRequest, with the
 * reply going to loadHandler.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.data.bean.ApkReportRequest;
import com.jallaren.antivirus.cloud.data.bean.CloudComment;
import com.jallaren.antivirus.cloud.model.CloudDataStore;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.ui.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseListActivity implements
		View.OnClickListener {
	private String packageName;
	private String apkName;
	private Drawable appIcon;
	private String versionName;
	private String versionCode;
	private ImageView iconView;
	private TextView nameView;
	private TextView versionView;
	private List comments;
	private TextView emptyView;
	private CommentListAdapter adapter;
	private Handler loadHandler;
	View footerView;
	/**
	 * Stays 0 when the comment count is zero or missing.
	 */
	int maxPage = 0;
	/**
	 * Pages start at 1; loadLocalComments moves this past the comments already held.
	 */
	int currentPage = 1;
	private String serverId;
	private String commentNum;
	boolean loading = false;
	boolean finished = false;
	ListView listView;
	Handler resultHandler;
	AbsListView.OnScrollListener scrollListener = new CommentListScrollListener(this);

	private void initViews() {
		 listView = getListView();
		iconView = (ImageView) findViewById(R.id.apk_detail_icon);
		nameView = (TextView) findViewById(R.id.apk_detail_name);
		versionView = (TextView) findViewById(R.id.apk_detail_version);
		emptyView = (TextView) findViewById(android.R.id.empty);
		Bundle bundle = getIntent().getExtras();
		this.packageName = bundle.getString("package_name");
		this.apkName = bundle.getString("apk_name");
		this.versionName = bundle.getString("apk_version");
		this.serverId = bundle.getString("apk_serverId");
		this.commentNum = bundle.getString("apk_commentNum");
		try {
			PackageInfo pkgInfo = getPackageManager().getPackageInfo(
					packageName, 0);
			this.appIcon = pkgInfo.applicationInfo
					.loadIcon(getPackageManager());
			iconView.setImageDrawable(appIcon);
			versionName = pkgInfo.versionName;
			versionCode = ""+ pkgInfo.versionCode; 
		} catch (PackageManager.NameNotFoundException e) {

		}

		nameView.setText(apkName);
		versionView
				.setText(getResources()
						.getString(R.string.apk_info_activity_017d,versionName));	

		if (commentNum != null && Integer.parseInt(commentNum) == 0) {
			maxPage = 0;
			emptyView
					.setText(getString(R.string.comment_list_activity_02b3));
		} else if (commentNum != null) {
			// Ten comments per page
			maxPage = (int)(Math.floor(Integer.parseInt(commentNum)/10))+1;
			// comments is the empty list created in onCreate before initViews. The adapter exists
			// only when a count is known, so in the other branches the adapter call in
			// loadLocalComments falls into its catch and shows the empty text.
			adapter = new CommentListAdapter(this, comments,true);
			
			
		    footerView = LayoutInflater.from(this).inflate(R.layout.comment_list_activity_0046, null);		
			// The footer is added before setAdapter, which older ListView versions require.
			listView.addFooterView(footerView);
			footerView.findViewById(android.R.attr.theme).setVisibility(View.VISIBLE);
			footerView.findViewById(R.id.result).setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
			listView.setAdapter(adapter);			
			listView.setOnScrollListener(scrollListener);
		} else {
			maxPage = 0;
			emptyView.setText(getString(R.string.comment_list_activity_02b3));
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The lock and the loading flag keep requests from overlapping. loading is reset here only
	 * when startRequest throws.
	 */
	private void loadComments(int size, int number) {
		synchronized (this) {
			if (!loading) {
				ApkReportRequest request = new ApkReportRequest();
				request.setPackageName(packageName);
				request.setRequestType("0");
				request.setServerId(serverId);
				request.setApkName(apkName);
				request.setVersionCode(versionCode);
				request.setVersionName(versionName);
				request.setPageIndex(String.valueOf(size));
				request.setPageSize(String.valueOf(number));
		

				// The request travels through this static field rather than as an argument, as in
				// submitRequest.
				CloudManager.cloudRequest = request;

				try {
					loading = true;
					CloudManager cm = CloudManager.getInstance(this);
					cm.startRequest(null, 14,
							loadHandler);
				} catch (Exception e) {
					loading = false;
					Toast.makeText(getApplicationContext(),
							R.string.comment_list_activity_0180, Toast.LENGTH_SHORT).show();
					// On failure the footer is hidden but stays attached to the list.
					footerView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Reads the locally stored record without version or certificate data and appends only the
	 * comments past those the adapter already holds. For example, 14 stored comments with none
	 * held adds all 14 and sets currentPage to 14/10 + 1 = 2. The store is always released in
	 * finally.
	 */
	final void loadLocalComments() {
		CloudDataStore cloudClient = null;
		try {
			CloudScanResult res;

			try {
				cloudClient = new CloudDataStore(this.getApplicationContext());
				res = cloudClient.scanFileDetailed(packageName, null, null,
						null, true);

				if (res != null) {
					List list = null;
					list = res.getChildren();

					if (list != null && list.size() > 0) {

						int start = adapter.getCount();

						for (int i = start; i < list.size(); i++) {
							adapter.addComment((CloudComment) list.get(i));
						}

						currentPage = adapter.getCount() / 10 + 1;

					} else {
						emptyView.setText(getString(R.string.comment_list_activity_02b3));
					}
				} else {
					emptyView.setText(getString(R.string.comment_list_activity_02b3));
				}
			} catch (Exception e) {
				emptyView.setText(getString(R.string.comment_list_activity_02b3));
			}
		} finally {
			if (cloudClient != null) {
				cloudClient.release();
			}
		}
	}

	/**
	 * With currentPage 3 and maxPage 3, page 3 is still requested; the footer is removed only once
	 * currentPage reaches 4.
	 */
	final void loadNextPage() {
		if (currentPage > maxPage) {
			listView.removeFooterView(footerView);
		} else {
			loadComments(currentPage, 10);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.comment_list_activity_0020);
		((TextView)findViewById(R.id.title)).setText(R.string.comment_list_activity_0172);
		this.comments = new ArrayList();
		// The handlers are created before initViews and the first loadNextPage, whose reply goes
		// to loadHandler.
		loadHandler = new CommentListMessageHandler(this);
		resultHandler = new CommentListVisibilityHandler(this);

		// The order matters: initViews builds the adapter that loadLocalComments fills, and
		// loadLocalComments sets currentPage before loadNextPage picks the page to fetch.
		initViews();
		loadLocalComments();
		loadNextPage();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	
	}
}
