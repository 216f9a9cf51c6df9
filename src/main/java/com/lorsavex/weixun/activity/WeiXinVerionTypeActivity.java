/*
 * Shows the server's list of version types for the current user and opens the download screen for
 * a tapped row. onCreate binds the ListView, then getDlsList sends a GET with the stored user id.
 * On success, parse fills tempList, and message 301 tells myHandler to attach a CategoryAdapter
 * over that list. Any server error, bad JSON or network failure instead sends message 201, whose
 * text is shown as a HUD message. parse must finish before 301 is sent, because the handler reads
 * tempList directly.
 */
package com.lorsavex.weixun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsavex.framework.activity.base.BaseActivity;
import com.lorsavex.weixun.bean.WeixinVersionEntity;
import com.framework.common.PreferenceDao;
import com.framework.dialog.SimpleHUD;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.framework.http.HttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function weixin version type
 * */

public class WeiXinVerionTypeActivity extends BaseActivity {

	private ListView categoryListView;
	private LayoutInflater layoutInflater;
	CategoryAdapter categoryAdapter;
	/**
	 * Written by parse and read by the 301 branch of myHandler. The adapter keeps the reference it
	 * was given when it was built.
	 */
	List<WeixinVersionEntity> tempList;
	Context context ;
    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context =this;
        setContentView(R.layout.activity_category);
        // The ListView has to be looked up before the request starts, since the 301 handler sets
        // the adapter on it.
        findViewById();
        getDlsList();
    }

    @Override
    protected void findViewById() {

        categoryListView = (ListView)findViewById(R.id.catergory_listview);

    }

    private class CategoryAdapter extends BaseAdapter {
        private List<WeixinVersionEntity> list = new ArrayList<WeixinVersionEntity>();
        private Context context;
        //constructor
       public CategoryAdapter(Context context,
                List<WeixinVersionEntity> list) {
            super();
            this.context = context;
            this.list = list;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so no caller can tell rows apart by item id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh holder is allocated on every call, but a recycled row replaces it with the
            // holder stored in its tag.
            ViewHolder holder = new ViewHolder();
            layoutInflater= LayoutInflater.from(WeiXinVerionTypeActivity.this);
            if (convertView == null) {

                convertView =layoutInflater.inflate(R.layout.activity_category_type_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.type_content_name);
                holder.bz = (TextView) convertView.findViewById(R.id.type_content_bz);
                holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_weixin);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(list.get(position).getName());
            // JSONObject.getString turns a JSON null into the literal text "null", so that value
            // is shown as an empty body.
            holder.bz.setText(list.get(position).getBz().equals("null") ? "" : list.get(position).getBz());
            // Captured as final so the click listener can send it as the "type" extra to
            // WeiXinDownLoadActivity.
            final String type = list.get(position).getLx();
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent =new Intent();
                    intent.putExtra("type", type);
                    intent.setClass(WeiXinVerionTypeActivity.this, WeiXinDownLoadActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Built with the no-argument Handler constructor while the activity is created, so
     * handleMessage runs on the UI thread where the HUD and the ListView may be touched. Code 201
     * carries display text in msg.obj, and code 301 means tempList is ready.
     */
    Handler  myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 201:
                    SimpleHUD.dismiss();
                    SimpleHUD.showInfoMessage(WeiXinVerionTypeActivity.this,msg.obj.toString());
                    break;
                case 301:
                    SimpleHUD.dismiss();
                    // The adapter is built only the first time, which reuses the list reference
                    // from that moment.
                    if(categoryAdapter ==null){
                        categoryAdapter =new CategoryAdapter(context, tempList);
                    }
                    categoryListView.setAdapter(categoryAdapter);
                    break;
            }
        }
    };

    //adapterview
    public static  class ViewHolder {
        TextView title;
        TextView bz;
        RelativeLayout relativeLayout ;
    }

    private void getDlsList(){
        HttpClient client = new HttpClient(getApplicationContext());
        RequestParams params = new RequestParams();
        //set UserID
        PreferenceDao pdDao = new PreferenceDao();
        // The only request parameter is the user id read from PreferenceDao. The endpoint comes
        // from the string resource url_getAPKTypeList.
        params.put("UserID",pdDao.getUserId(getApplicationContext()));
        client.get(new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    Message msg = new Message();
                    // Any Result other than "1" is reported with the server's ErrorInfor text. The
                    // return skips parsing and also skips super.onSuccess.
                    if(!json.getString("Result").equals("1")){
                        msg.what = 201;
                        msg.obj = json.getString("ErrorInfor");
                        myHandler.sendMessage(msg);
                        return;
                    }
                    parse(json);
                    myHandler.sendEmptyMessage(301);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 201;
                    msg.obj = "404:版本类型为空！";
                    myHandler.sendMessage(msg);
                }
                super.onSuccess(content);
            }
            @Override
            public void onFailure(Throwable error, String content) {
                // Network or HTTP failure. It is reported through the same 201 path with its own
                // fixed message.
                Message msg = new Message();
                msg.what = 201;
                msg.obj = "501:版本类型为空";
                myHandler.sendMessage(msg);
                super.onFailure(error, content);
            }
        }, params, R.string.url_getAPKTypeList);
    }

    /**
     * parse catches its own JSONException, so the exception named in throws never leaves this
     * method. A bad entry is skipped and the rest are kept. Example: with three objects where the
     * second lacks "lx", tempList keeps the other two and the list shows two rows.
     */
    void parse(JSONObject json) throws JSONException{
        try{
            // A new list replaces the previous one before parsing. If the "list" key is missing,
            // the screen receives an empty list.
            tempList = new ArrayList<WeixinVersionEntity>();

            JSONArray array = json.getJSONArray("list");
            JSONObject jo = null;
            WeixinVersionEntity entity = null;
            int j = array.length();
            for(int i=0; i<j; i++){
                try{
                    jo = array.getJSONObject(i);
                    entity = new WeixinVersionEntity();
                    entity.setId(jo.getString("id"));
                    entity.setName(jo.getString("name"));
                    entity.setBz(jo.getString("bz"));
                    entity.setLx(jo.getString("lx"));
                    tempList.add(entity);
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

        }catch(JSONException e){
            e.printStackTrace();
        }
    }





}
