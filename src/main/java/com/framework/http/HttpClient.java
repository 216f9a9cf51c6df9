/*
 * Sends GET and POST requests through an AsyncHttpClient to the resource base URL plus a per-call
 * path resource, adding identifying parameters. The constructor reads the IMSI, stored user id and
 * base URL once, so a later change to the stored user id is not seen by an existing instance.
 */
package com.framework.http;

import android.content.Context;
import android.util.Log;

import com.lorsavex.weixun.activity.R;
import com.framework.common.AppUtils;
import com.framework.common.PreferenceDao;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpClient {

	private AsyncHttpClient client = null;
	private Context context;
	private String IMSI = null;
	private String userId = null;
	private String Uri = null;

	public HttpClient(Context context) {
		super();
		this.context = context;
		IMSI = AppUtils.getIMSI(context);
		PreferenceDao pdDao =new PreferenceDao();
		userId=pdDao.getUserId(context);
		Uri = context.getString(R.string.url_base);
		client =new AsyncHttpClient();
		client.setTimeout(5000);
	}
	public void get(AsyncHttpResponseHandler responseHandler, RequestParams params,
			int resourceId) {
		// A null params is replaced with a new object so the fixed fields below can always be
		// added.
		if (params == null)
			params = new RequestParams();
		params.put("Check", "CHECK_KEY_PLACEHOLDER");
		params.put("IMSI", IMSI);
		Log.v("PATROL", params.toString());
		client.get(context,Uri+context.getString(resourceId),params,responseHandler);
		

	}
	public void cancel() {
		client.cancelRequests(context, true);
	}

	public void post(AsyncHttpResponseHandler responseHandler, RequestParams params,
			int resourceId) {
		if (params == null)
			params = new RequestParams();
		params.put("Check", "CHECK_KEY_PLACEHOLDER");
		params.put("IMSI", IMSI);
		// Only post sends the user id; get sends just Check and IMSI.
		params.put("UserID", userId);
		Log.v("PATROL",context.getString(R.string.url_base) + context.getString(resourceId)+params.toString()); 
		client.post(context,Uri+context.getString(resourceId),params,responseHandler);
	}
	
	public void cancleRequest() {
		if (client != null) {
			// Unlike cancel, this passes false to cancelRequests.
			client.cancelRequests(context, false);
		}
	}

}
