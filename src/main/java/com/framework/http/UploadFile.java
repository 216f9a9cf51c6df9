/*
 * Posts one file to a server path named by a resource id through HttpClient, logging the server's
 * reply on success.
 */
package com.framework.http;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 上传图片工具类
 * 
 */
public class UploadFile {
 private HttpClient client = null; 
	
	/**
	 * 上传文件到服务器指定地址
	 * @param context 上下文
	 * @param file 要上传的文件
	 * @param RequestURL 服务器地址的资源ID
	 * @return 始终为null，上传结果只写入日志
	 */
	public String uploadFile(Context context,File file,int RequestURL){
		client=new HttpClient(context);
		RequestParams params=new RequestParams();
		try {
			// If the file cannot be opened, the exception is only printed and the post still goes
			// ahead without the uploadFile part.
			params.put("uploadFile", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		params.put("IMSI", "12345");
		params.put("UserID", "386");
		params.put("Check", "CHECK_KEY_PLACEHOLDER");
		
		// HttpClient.post adds its own Check, IMSI and UserID to these same params.
		client.post(new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				Log.i("upload", content);
			   super.onSuccess(content);
			}
		},params,RequestURL);
		 return null;
		
	}
}
