/*
 * Shows one article, identified by the "id" Intent extra, and lets the user like it, favourite it,
 * comment on it, delete their own comments and share it. loadArticle fetches the details, adding
 * user id and token when logged in, which also returns like and favourite state and thumbnails. It
 * renders the title, author, time and a web page, then queues message 4 so loadComments fills the
 * RecyclerView through MyAdapter. OkHttp callbacks run off the main thread and reach views only
 * through the shared Handler, whose codes 0–4 show or hide the loading dialog, toast, open the
 * login screen or reload comments. Sharing can first upload a picked QR image (uploadQrCode),
 * register the share (shareArticle) and then open the share sheet (showShare) with the returned
 * shareId.
 */
package com.elvolia.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.bumptech.glide.Glide;
import com.chaychan.news.imagepicker.MultiImagePickerActivity2;
import com.chaychan.news.utils.GlideUtils;
import com.elvolia.android.R;
import com.elvolia.bean.CommentBean;
import com.elvolia.common.MyLog;
import com.elvolia.util.UtilSharedPreferences;
import com.xiaozhu.photos.component.ShowImagesDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The click handlers and network callbacks share the fields. userId and token are re-read from
 * sharedPreferences before most requests, and views are touched only from Runnables or messages
 * run on the main-thread handler.
 */
public class ActivityUrl extends ActivityBase{
	
	Request request;
	/**
	 * id is read once in initViews and used in every request and share link. articleTitle and
	 * articleAuthor are written by loadArticle's callback and read later by showShare's
	 * per-platform callback.
	 */
	String articleTitle,articleAuthor,id,userId,token;
	
	ImageView imageView1,imageView2,imageView3,share;
	TextView textView1,textView2,textView3,textView4,textView5;
	Context context;
	WebView webView;
	RelativeLayout relativeLayout1,relativeLayout2,relativeLayout3;
	RecyclerView recyclerView;
	BR br;
	
	/**
	 * This exact list object is handed to MyAdapter. loadComments changes only its contents, never
	 * the reference, so the adapter always sees the current comments.
	 */
	List<CommentBean> commentBeanList=new ArrayList<CommentBean>();
	
	MyAdapter myAdapter;
	LinearLayoutManager linearLayoutManager;
	/**
	 * Holds the comment array from the latest successful loadComments response. Its length is what
	 * the comment count label shows.
	 */
	JSONArray jsonArray;
	
	UtilSharedPreferences sharedPreferences;
	/**
	 * Set only in the logged-in branch of loadArticle and raised by one on a successful like, so a
	 * logged-out user always sees "赞 0".
	 */
	int articleLikeCount;
	/**
	 * This first Handler has no handleMessage override and is replaced in initViews. Messages must
	 * therefore be sent only after initViews has run.
	 */
	Handler handler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_url);
		
		// initViews must run first: it binds the views and creates sharedPreferences and the handler that
		// setListeners and loadArticle use.
		initViews();
		setListeners();

		loadArticle();
			
		// loadArticle's results reach the UI only through the main-thread handler, so they run after
		// onCreate returns. By then myAdapter is set, which message 4 (loadComments) needs.
		setMyAdapter();
		
	}
	
	/**
	 * Binds views, creates the preferences helper, registers the broadcast receiver, reads the
	 * article id and installs the message handler. Every later method depends on these fields.
	 */
	public void initViews(){
		imageView1=findViewById(R.id.imageView1);
		imageView2=findViewById(R.id.imageView2);
		imageView3=findViewById(R.id.imageView3);
		share=findViewById(R.id.share);
		textView1=findViewById(R.id.textView1);
		textView2=findViewById(R.id.textView2);
		textView3=findViewById(R.id.textView3);
		textView4=findViewById(R.id.textView4);
		textView5=findViewById(R.id.textView5);
		webView=findViewById(R.id.webView);
		relativeLayout1=findViewById(R.id.relativeLayout1);
		relativeLayout2=findViewById(R.id.relativeLayout2);
		relativeLayout3=findViewById(R.id.relativeLayout3);
		recyclerView=findViewById(R.id.recyclerView);
		// context is set before the preferences helper and the handler are created, because both
		// of them, and every Toast, use it.
		context=this;
		
		sharedPreferences=new UtilSharedPreferences(context);
	
		br=new BR();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("update");
		// The "update" receiver stays registered until onDestroy, so it can reload comments while
		// this activity is in the back stack.
		registerReceiver(br, intentFilter);
		
		// The id extra is read once. Every request URL, form field and share link built later uses
		// this same value.
		id=getIntent().getStringExtra("id");
		
		// 0:显示加载 1:隐藏加载 2:提示消息 3:重新登录 4:加载评论
		handler=new Handler(){
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                   case 0:
                   	   showLoadingDialog();
                   	   break;
                   case 1:
                	   hideLoadingDialog();
                	   break;
                   case 2:
                	   // msg.obj is cast to String. Callers pass the server's msg, an exception
                	   // message or the HTTP reason phrase. Because this case also hides the
                	   // dialog, every error path closes the loading dialog.
                	   Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
                	   hideLoadingDialog();
                	   break;
                   case 3:
                	   Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
     				   // Opens the login screen without finishing this activity and clears the
     				   // stored leave value. Callers send message 1 first, so the dialog is
     				   // already hidden.
     				   Intent intent=new Intent(context, ActivityLogin.class);
     				   intent.putExtra("position", "other");
     				   startActivity(intent);
     				   sharedPreferences.setLeave(null);
     				   break;
                   case 4:
                	   // Sent by loadArticle after it posts the article UI. Both go through the
                	   // same main-thread queue, so comments load after the header is filled.
                	   loadComments();
                	   break;
               } 
          }
		};
		
	}
	
	/**
	 * Wires the share, back, like, comment and favourite targets. It needs the views, the
	 * preferences helper and the handler from initViews.
	 */
	public void setListeners(){
		share.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
		
		imageView1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		
		// The like button sends a GET request only when a user id is stored. Otherwise it shows a
		// toast and makes no network call.
		relativeLayout1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				// The id is read from preferences at click time, so a login done after the article
				// loaded is still used.
				userId=sharedPreferences.getUserId();
				
				if(TextUtils.isEmpty(userId)){
					Toast.makeText(context, "请先登陆再点赞", Toast.LENGTH_SHORT).show();
				}else {
					handler.sendEmptyMessage(0);
					
					OkHttpClient okHttpClient;
					Call call_1;
					
					userId=sharedPreferences.getUserId();
					token=sharedPreferences.getToken();
					// The article id, user id and token go into the query string as plain
					// concatenated text, with no encoding step.
					String url="https://ios.app-server.example/AppApi.php/V2/Article/like?articleid="+id+"&user_id="+userId+"&token="+token;
					okHttpClient=new OkHttpClient();
					Request request=new Request.Builder().url(url).get().build();
					// 日志中不输出token
					Log.i("url", url.substring(0, url.indexOf("&token=")));
					call_1=okHttpClient.newCall(request);
					
					// enqueue runs the request on OkHttp's worker thread. Every result below goes
					// back through the handler.
					call_1.enqueue(new okhttp3.Callback() {		
						@Override
						public void onFailure(@NonNull Call call, @NonNull IOException e) {
							handler.sendEmptyMessage(1);
						}
						
						@Override
						public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
							// Message 1 is sent for every HTTP response before parsing, so the
							// dialog hides even when parsing then fails.
							handler.sendEmptyMessage(1);
						   if(response.code()==200){
							   try {
								   JSONObject responseJson=new JSONObject(new String(response.body().bytes(), StandardCharsets.UTF_8));
								   Log.i("responseJson", responseJson.toString());
								   int code=responseJson.getInt("code");
								   final String msg=responseJson.getString("msg");
								   // On success the count is raised locally, with no re-fetch. For
								   // example, a count of 5 becomes the text "赞 6" and the icon
								   // switches to the filled drawable.
								   if(code==200){
									   handler.post(new Runnable() {
										
										@Override
										public void run() {
											Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
											imageView2.setImageResource(R.drawable.zan_2);
											articleLikeCount=articleLikeCount+1;
											textView5.setText("赞 "+articleLikeCount);
											
										}
									});
								   }else if(code!=30000&&code!=30001&&code!=30002&&code!=30003){
									   if(code==404){
										   handler.post(new Runnable() {
												
												@Override
												public void run() {
													Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
													imageView2.setImageResource(R.drawable.zan_2);
													
												}
											});
										   
									   }else{
										   handler.sendMessage(handler.obtainMessage(2,msg));
									   }
									   
								   }else{
									   handler.sendEmptyMessage(3);
								   }
							   } catch (Exception e) {
								   e.printStackTrace();
								   handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
							   }
						   }else{
							   // A non-200 HTTP status closes the response and toasts the reason
							   // phrase without reading the body.
							   response.close();
							   handler.sendMessage(handler.obtainMessage(2, response.message()));
						   }
						}
					});
				}
				
			}
		});
		
		relativeLayout2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Opens the comment screen for the same article id. This screen's list is
				// refreshed by loadComments, for example when an "update" broadcast arrives.
				Intent intent_2=new Intent(context, ActivityComment1.class);
				intent_2.putExtra("id", id);
				startActivity(intent_2);

			}
		});
		
		// The favourite button works like the like button, but the icon is chosen by the server's
		// msg text. "已收藏" gives the filled icon, "取消收藏" gives the empty one, and any other text
		// leaves the icon unchanged.
		relativeLayout3.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				userId=sharedPreferences.getUserId();
				if(TextUtils.isEmpty(userId)){
					Toast.makeText(context, "请登陆后再收藏", Toast.LENGTH_SHORT).show();
				}else {
					handler.sendEmptyMessage(0);
					userId=sharedPreferences.getUserId();
					token=sharedPreferences.getToken();
					
					OkHttpClient okHttpClient;
					Call call_1;
					
					String url="https://ios.app-server.example/AppApi.php/V2/Article/enshrine?articleid="+id+"&user_id="
							+userId+"&token="+token;
					
					okHttpClient=new OkHttpClient();
					Request request=new Request.Builder().url(url).get().build();
					// 日志中不输出token
				    Log.i("url", url.substring(0, url.indexOf("&token=")));
					call_1=okHttpClient.newCall(request);
					call_1.enqueue(new okhttp3.Callback() {
						
						@Override
						public void onFailure(@NonNull Call call, @NonNull IOException e) {
							handler.sendEmptyMessage(1);
						}
						
						@Override
						public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
							handler.sendEmptyMessage(1);
							if(response.code()==200){
								try {
									JSONObject responseJson=new JSONObject(new String(response.body().bytes(), StandardCharsets.UTF_8));
									Log.i("responseJson", responseJson.toString());
									int code=responseJson.getInt("code");
									final String msg=responseJson.getString("msg");
									if(code==200){
										handler.post(new Runnable() {
											
											@Override
											public void run() {
												Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
												
												if(msg.equals("已收藏")){
													imageView3.setImageResource(R.drawable.shoucang_2);
												}
												if(msg.equals("取消收藏")){
													imageView3.setImageResource(R.drawable.shoucang);
												}
											}
										});
										
									}else if(code!=30000&&code!=30001&&code!=30002&&code!=30003){
											// Codes 30000 to 30003 send message 3 to the login
											// screen. Every other non-200 code only toasts the
											// server message.
											handler.sendMessage(handler.obtainMessage(2, msg));
									  }else{
										  handler.sendEmptyMessage(3);
									   }									
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
								}
							}else{
								response.close();
								handler.sendMessage(handler.obtainMessage(2, response.message()));
							}
						}
					});
				
					
					
				}
				
				
			}
		});
		
	}

	

	// 分享
	private void showShare() {
		 // Builds a fresh OnekeyShare each time from shareId, the thumbnail list, the title and
		 // the author as they stand at call time.
		 OnekeyShare oks = new OnekeyShare();

		 // shareId is set only by a successful shareArticle. Without it the share link has no suffix.
		 if(TextUtils.isEmpty(shareId)){

			 shareUrl="https://ios.app-server.example/app/article-share/"+id+"/android";
		 }else{

			 shareUrl="https://ios.app-server.example/app/article-share/"+id+"/android/"+shareId;
		 }

		// The first thumbnail is used as the share image, else a fixed logo. list is filled only
		// in the logged-in branch of loadArticle, so logged-out shares always use the logo.
		if(list.size()==0){
			furl="https://ios.app-server.example/Public/Home/images/android_logo.png";
		}else{
			furl=list.get(0);
		}

		// furl is kept in a field so the per-platform callback below can set the same image again.
		oks.setImageUrl(furl);
		Log.i("url",shareUrl);
		Log.i("furl",furl);

		 oks.disableSSOWhenAuthorize();
		 // The callback gets the title and a web link for four platform names checked by exact
		 // string match. The first two use setUrl with a web-page share type, and the last two use
		 // setTitleUrl. All four get the title. All except the second also get "作者：" plus the
		 // author, and the second gets the image again.
		 oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			
			@Override
			public void onShare(Platform platform, cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
					if ("Wechat".equals(platform.getName())) {
	                    paramsToShare.setTitle(articleTitle);
	                    paramsToShare.setText("作者："+articleAuthor);
	                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
						paramsToShare.setUrl(shareUrl);
	                }
					
					if ("WechatMoments".equals(platform.getName())) {
	                    paramsToShare.setTitle(articleTitle);
						paramsToShare.setUrl(shareUrl);
	                	paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
	                    paramsToShare.setImageUrl(furl);
	                }
					
					if ("QQ".equals(platform.getName())) {
	                    paramsToShare.setTitle(articleTitle);
	                	paramsToShare.setText("作者："+articleAuthor);
						paramsToShare.setTitleUrl(shareUrl);
	                }
					
					if ("QZone".equals(platform.getName())) {
	                	paramsToShare.setTitle(articleTitle);
	                	paramsToShare.setText("作者："+articleAuthor);
						paramsToShare.setTitleUrl(shareUrl);
	                }
					
				}
		 });
	     
	     // The share results are only logged. No field or view in the activity changes on
	     // complete, error or cancel.
	     oks.setCallback(new PlatformActionListener() {
			
	    	@Override
			public void onError(Platform platform, int arg1, Throwable throwable) {
				Log.d("ShareLogin", "onError ----> "+" 失败"+throwable.getStackTrace());
				Log.d("ShareLogin", "onError ----> "+" 失败"+throwable.getMessage());
				throwable.printStackTrace();
			} 
			
			@Override
			public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
				Log.d("ShareLogin", "onComplete ----> "+" 分享成功");
				String shareTo=platform.getName();
				
			}
			
			@Override
			public void onCancel(Platform platform, int arg1) {
				Log.d("ShareLogin", "onCancel ----> "+" 分享取消");
				
			}
		});
	     
	     // 启动分享GUI
	     oks.show(this);
	}

	/**
	 * furl is rebuilt on every showShare. qrcode is set by uploadQrCode and cleared after a
	 * successful shareArticle. list holds the thumbnail URLs from the logged-in article response.
	 */
	String furl;
	String qrcode;
	List<String> list=new ArrayList<String>();

	/**
	 * Fetches the article with one of two requests: a logged-out request by id only, or a
	 * logged-in request with user id and token that also reads like count, like and favourite
	 * flags, and thumbnails.
	 */
	public void loadArticle(){

		// The logged-out branch hides this dialog on failure, on an error message, or when the
		// page finishes loading. The logged-in branch hides it as soon as any response arrives.
		handler.sendEmptyMessage(0);
		OkHttpClient okHttpClient;
		Call call;

		userId=sharedPreferences.getUserId();

		// With no stored user id, like and favourite state is not requested, and both icons are
		// reset to their empty drawables.
		if(TextUtils.isEmpty(userId)){
			String url="https://ios.app-server.example/AppApi.php/V2/Article/articleDetails?articleid="+id;
			request=new Request.Builder().url(url).get().build();
			Log.i("url", url);
			okHttpClient=new OkHttpClient();
			call=okHttpClient.newCall(request);

			call.enqueue(new okhttp3.Callback() {
				@Override
				public void onFailure(@NonNull Call call, @NonNull IOException e) {
					handler.sendEmptyMessage(1);
				}

				@Override
				public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
					// Message 1 is not sent here, unlike the logged-in branch. The dialog stays up
					// until onPageFinished, or until a message 2 on an error path hides it.
					if(response.code()==200){
						try {
							JSONObject responseJson=new JSONObject(new String(response.body().bytes(), StandardCharsets.UTF_8));
							Log.i("responseJson", responseJson.toString());
							int code=responseJson.getInt("code");
							final String msg=responseJson.getString("msg");
							if(code==200){
								JSONObject jsonObject=responseJson.getJSONObject("data");
								// These fields are written on the OkHttp thread and read in the
								// posted Runnable and later in showShare.
								articleTitle=jsonObject.getString("articleTitle");
								articleAuthor=jsonObject.getString("articleAuthor");
								final String articleTime=jsonObject.getString("articleTime");
								final String articleContentText=jsonObject.getString("articleContentText");

								handler.post(new Runnable() {
									@Override
									public void run() {
										textView1.setText(articleTitle);
										// A null format makes timeStamp2Date use its default
										// "yyyy-MM-dd HH:mm:ss" pattern.
										textView2.setText(articleAuthor+" |"+timeStamp2Date(articleTime, null));
										WebSettings ws=webView.getSettings();
										// setMixedContentMode exists only from API 21, so older
										// devices keep the WebView default.
										if(android.os.Build.VERSION.SDK_INT>=21){
											ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
										}
										ws.setJavaScriptEnabled(true);
										ws.setCacheMode(WebSettings.LOAD_DEFAULT);
										// Returning true after loadUrl keeps every followed link
										// inside this WebView instead of passing it to another
										// app.
										webView.setWebViewClient(new WebViewClient(){
											@Override
											public boolean shouldOverrideUrlLoading(WebView view, String url) {
												view.loadUrl(url);
												return true;
											}

											@Override
											public void onPageFinished(WebView view, String url) {
												super.onPageFinished(view, url);
												handler.sendEmptyMessage(1);
											}

										});
										// articleContentText is passed to loadUrl, so the server's
										// value is treated as a page address, not as inline HTML.
										webView.loadUrl(articleContentText);
										// The comment count starts at 0 until loadComments's result replaces
										// it.
										textView4.setText("评论列表 "+0);

										textView5.setText("赞 "+String.valueOf(articleLikeCount));
										imageView2.setImageResource(R.drawable.zan);
										imageView3.setImageResource(R.drawable.shoucang);
									}
								});
								// Queued after the UI Runnable on the same main-thread queue, so
								// loadComments runs only after the article views are set.
								handler.sendEmptyMessage(4);
							}else{
								handler.sendMessage(handler.obtainMessage(2, msg));
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
						}
					}else{
						response.close();
						handler.sendMessage(handler.obtainMessage(2, response.message()));
					}
				}
			});
		}else {

			userId=sharedPreferences.getUserId();
			token=sharedPreferences.getToken();

			String url="https://ios.app-server.example/AppApi.php/V2/Article/articleDetails?articleid="+id+"&user_id="+
					userId+"&token="+token;
			request=new Request.Builder().url(url).get().build();
			// 日志中不输出token
			Log.i("url", url.substring(0, url.indexOf("&token=")));
			okHttpClient=new OkHttpClient();
			call=okHttpClient.newCall(request);

			call.enqueue(new okhttp3.Callback() {
				@Override
				public void onFailure(@NonNull Call call, @NonNull IOException e) {
					handler.sendEmptyMessage(1);
				}

				@Override
				public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
					// The dialog hides here, before the WebView starts loading, so onPageFinished
					// below does not need to hide it.
					handler.sendEmptyMessage(1);
					if(response.code()==200){
						try {
							JSONObject responseJson=new JSONObject(new String(response.body().bytes(), StandardCharsets.UTF_8));
							Log.i("responseJson", responseJson.toString());
							int code=responseJson.getInt("code");
							final String msg=responseJson.getString("msg");
							if(code==200){
								// The thumbnails are cleared before refilling, so loading the
								// article again does not pile up old URLs for showShare.
								list.clear();

								JSONObject jsonObject=responseJson.getJSONObject("data");
								articleTitle=jsonObject.getString("articleTitle");
								articleAuthor=jsonObject.getString("articleAuthor");
								final String articleTime=jsonObject.getString("articleTime");
								final String articleContentText=jsonObject.getString("articleContentText");
								articleLikeCount=jsonObject.getInt("articleLikeCount");
								final int articleLike=jsonObject.getInt("articleLike");
								final int articleEnshrine=jsonObject.getInt("articleEnshrine");

								// optJSONArray gives null when the key is missing or not an array,
								// which leaves list empty. A non-string element fails the cast and
								// ends in the catch block's toast.
								JSONArray articleThumbnail=jsonObject.optJSONArray("articleThumbnail");
								if(articleThumbnail!=null&&articleThumbnail.length()>0){
									for(int i=0;i<articleThumbnail.length();i++){
										list.add((String)articleThumbnail.opt(i));
									}
								}

								handler.post(new Runnable() {
									@Override
									public void run() {
										textView1.setText(articleTitle);
										textView2.setText(articleAuthor+" |"+timeStamp2Date(articleTime, null));
										WebSettings ws=webView.getSettings();
										if(android.os.Build.VERSION.SDK_INT>=21){
											ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
										}
										ws.setJavaScriptEnabled(true);
										ws.setCacheMode(WebSettings.LOAD_DEFAULT);
										webView.setWebViewClient(new WebViewClient(){
											@Override
											public boolean shouldOverrideUrlLoading(WebView view, String url) {
												view.loadUrl(url);
												return true;
											}

											@Override
											public void onPageFinished(WebView view, String url) {
												super.onPageFinished(view, url);

											}

										});
										webView.loadUrl(articleContentText);
										textView4.setText("评论列表 "+0);

										textView5.setText("赞 "+String.valueOf(articleLikeCount));

										// A flag of 0 gives the empty icon. Any other value gives
										// the filled one. The favourite flag below follows the
										// same rule.
										if(articleLike==0){
											imageView2.setImageResource(R.drawable.zan);
										}else{
											imageView2.setImageResource(R.drawable.zan_2);
										}

										if(articleEnshrine==0){
											imageView3.setImageResource(R.drawable.shoucang);
										}else{
											imageView3.setImageResource(R.drawable.shoucang_2);
										}
									}
								});
								handler.sendEmptyMessage(4);
							}else if(code!=30000&&code!=30001&&code!=30002&&code!=30003){
								handler.sendMessage(handler.obtainMessage(2, msg));
							}else{
								handler.sendEmptyMessage(3);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
						}
					}else{
						response.close();
						handler.sendMessage(handler.obtainMessage(2, response.message()));
					}
				}
			});
		}
	}
	
	/**
	 * POSTs the article id as a form field and replaces the comment list with the result. It is
	 * called from message 4, the "update" receiver and a successful delete.
	 */
	public void loadComments(){
		OkHttpClient mOkHttpClient;
		Call call_1;

		String url="https://ios.app-server.example/AppApi.php/V2/Article/seekDiscuss??";
		mOkHttpClient = new OkHttpClient();
		RequestBody requestBody = new FormBody.Builder()
		.add("articleid",id)
		.build();
		Request request = new Request.Builder()
		.url(url)
		.post(requestBody)
		.build();
		Log.i("url", url);

		call_1 = mOkHttpClient.newCall(request);
		// No loading dialog is involved, so a 200 result updates the list without touching the
		// dialog.
		call_1.enqueue(new okhttp3.Callback() {

			// Failures are ignored here. loadComments never shows the loading dialog, so there is nothing to
			// hide.
			@Override
			public void onFailure(@NonNull Call call, @NonNull IOException e) {}
			
			@Override
			public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
				
				if(response.code()==200){
					try {
						JSONObject responseJson=new JSONObject(new String(response.body().bytes(), StandardCharsets.UTF_8));
						int code=responseJson.getInt("code");
						MyLog.info(responseJson.toString());
						String msg=responseJson.getString("msg");
						if(code==200){
							
							jsonArray=responseJson.getJSONArray("data");
							
							
							
							final List<CommentBean> newList=new ArrayList<CommentBean>();
							
							// The loop runs from the last index down to 0, so the display order is
							// the reverse of the server's. For example, a server array a, b, c
							// shows as c, b, a.
							for(int i=jsonArray.length()-1;i>-1;i--){
								CommentBean commentBean =new CommentBean();
								
								JSONObject jsonObject=jsonArray.getJSONObject(i);
								
								String discussId=jsonObject.getString("discussId");
								String discussAvatar=jsonObject.getString("discussAvatar");
								String discussNickname=jsonObject.getString("discussNickname");
								String discussContent=jsonObject.getString("discussContent");
								String discussTime=jsonObject.getString("discussTime");
								String discussUserid=jsonObject.getString("discussUserid");
								
								commentBean.setDiscussId(discussId);
								commentBean.setDiscussAvatar(discussAvatar);
								commentBean.setDiscussNickname(discussNickname);
								commentBean.setDiscussContent(discussContent);
								commentBean.setDiscussTime(discussTime);
								commentBean.setDiscussUserid(discussUserid);
								
								newList.add(commentBean);
								
	
							}
							
							// newList is built on the OkHttp thread, but the shared list is
							// changed only inside this Runnable on the main thread, where the
							// adapter reads it.
							handler.post(new Runnable() {
							
								@Override
								public void run() {
									// An empty data array clears the list, so the RecyclerView
									// shows no rows and the label reads "评论列表 0".
									if(commentBeanList.size()>0){
										commentBeanList.clear();
									}
									commentBeanList.addAll(newList);
									recyclerView.setVisibility(View.VISIBLE);
									
									myAdapter.notifyDataSetChanged();
									
									// Reads the field jsonArray when the Runnable runs, so the
									// count comes from the latest response stored by then.
									textView4.setText("评论列表 "+jsonArray.length());
										
								}
							});
							
						}else{
							handler.sendMessage(handler.obtainMessage(2, msg));
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
					}
				}else{
					response.close();
					handler.sendMessage(handler.obtainMessage(2,response.message()));
				}
			}
		});
	}

	/**
	 * Sets up the comment list and the delete-on-click behaviour. It is called once from onCreate,
	 * after loadArticle has only queued its work.
	 */
	public void setMyAdapter(){
		linearLayoutManager=new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
		// Nested scrolling is disabled and the size is marked fixed, so the list does not scroll
		// on its own inside its parent layout.
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setHasFixedSize(true);
		
		// The adapter gets commentBeanList itself, so loadComments's changes to that list show after
		// notifyDataSetChanged.
		myAdapter=new MyAdapter(context, commentBeanList);
		recyclerView.setAdapter(myAdapter);
		myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {			
			@Override
			public void onClick(View view, final int position, final CommentBean commentBean) {
				
				// userId and token here are the fields as last set by loadArticle or a click
				// handler, not values read from preferences. The token is read fresh only after
				// the user confirms.
				if(!TextUtils.isEmpty(userId)){
					if(userId.equals(commentBeanList.get(position).getDiscussUserid())){
						if(TextUtils.isEmpty(token)){
							Toast.makeText(context, "请登录后再删除评论", Toast.LENGTH_SHORT).show();
						}else{
							new AlertDialog.Builder(context)
							.setTitle("删除此评论?")
							.setIcon(R.drawable.shenbenshuxue2)
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									// Shows the dialog and re-reads credentials. commentBean was
									// captured when the row was clicked, so later list changes do
									// not change which comment is deleted.
									handler.sendEmptyMessage(0);
									userId=sharedPreferences.getUserId();
									token=sharedPreferences.getToken();
									
									OkHttpClient okHttpClient;
									Call call_1;
									
									// The comment is the one captured at click
									// time.
									String url="https://ios.app-server.example/AppApi.php/V2/Article/discussDel?articleid="+id+"&discussid="+
											commentBean.getDiscussId()+"&user_id="+userId+"&token="+token;
									okHttpClient=new OkHttpClient();
									Request request=new Request.Builder().url(url).get().build();
									// 日志中不输出token
									Log.i("url", url.substring(0, url.indexOf("&token=")));
									call_1=okHttpClient.newCall(request);
									call_1.enqueue(new okhttp3.Callback() {		
										@Override
										public void onFailure(@NonNull Call call, @NonNull IOException e) {
											handler.sendEmptyMessage(1);
										}
										
										@Override
										public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
											handler.sendEmptyMessage(1);
										   if(response.code()==200){
											   try {
												   JSONObject responseJson=new JSONObject(new String(response.body().bytes(), StandardCharsets.UTF_8));
												   Log.i("responseJson", responseJson.toString());
												   int code=responseJson.getInt("code");
												   final String msg=responseJson.getString("msg");
												   if(code==200){
													   // The toast and the reload of the comment list run
													   // 1000 ms after a successful delete.
													   handler.postDelayed(new Runnable() {
														
														@Override
														public void run() {
															Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
															loadComments();
														}
													}, 1000);
													   
												   }else if(code!=30000&&code!=30001&&code!=30002&&code!=30003){
													   handler.sendMessage(handler.obtainMessage(2,msg));
												   }else{
													   handler.sendEmptyMessage(3);
												   }
											   } catch (Exception e) {
												   e.printStackTrace();
												   handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
											   }
										   }else{
											   response.close();
											   handler.sendMessage(handler.obtainMessage(2, response.message()));
										   }
										}
									});
								}
							})
							.setNegativeButton("否", new DialogInterface.OnClickListener() {								
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									
								}
							}).show();
						}
						
					}
				}
			}
		});
		
	}
	
	/**
	 * The adapter shows the list it is given, by reference, and reports row clicks and long clicks
	 * to optional listeners.
	 */
	static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

		Context context;
		List<CommentBean> list;
		
		OnClickListener listener;
		
		/**
		 * The listener can stay null. A row click then does nothing, because the ViewHolder checks
		 * for null.
		 */
		public void setOnClickListener(OnClickListener onClickListener){
			listener=onClickListener;
		}
		
		OnLongClickListener longListener;
		
		public void setOnLongClickListener(OnLongClickListener onLongClickListener){
			this.longListener=onLongClickListener;
		}
		
		
		public MyAdapter(Context context, List<CommentBean> list) {
			super();
			this.context = context;
			this.list = list;
		}

		public interface OnClickListener{
			void onClick(View view, int position, CommentBean commentBean);
		}

		public interface OnLongClickListener{
			void OnLongClick(View view, int position, CommentBean commentBean);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			 // Each row inflates R.layout.item without attaching it. RecyclerView adds the row
			 // itself.
			 ViewHolder viewHolder=new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item, parent,false));
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, int position) {
			// The avatar URL from the bean is loaded into the row's image through GlideUtils.
			GlideUtils.load(context, list.get(position).getDiscussAvatar(), holder.imageView);

			holder.textView1.setText(list.get(position).getDiscussNickname());
			holder.textView2.setText(list.get(position).getDiscussContent());
			
			// discussTime is treated as seconds. Empty text or "null" gives an empty label.
			holder.textView3.setText(timeStamp2Date(list.get(position).getDiscussTime(), null));
			
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder{
			
			ImageView imageView;
			TextView textView1,textView2,textView3;
			
			public ViewHolder(View itemView) {
				super(itemView);
				imageView=itemView.findViewById(R.id.imageView);
				textView1=itemView.findViewById(R.id.textView1);
				textView2=itemView.findViewById(R.id.textView2);
				textView3=itemView.findViewById(R.id.textView3);
				
				itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						if(listener!=null){
							// The position is read at click time with getLayoutPosition, and the
							// bean comes from the shared list at that index.
							listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
						}
						
					}
				});
				
				itemView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View view) {

						if(longListener!=null){
							longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
						}

						// Returning true consumes the long press even when no long-click listener
						// is set, so it never also fires a normal click.
						return true;
					}
				});
			
			}		
		}

		@Override
		public int getItemCount() {
			return list.size();
		}
	}
	
	/**
	 * 传入秒数返回相应格式的时间字符串
	 * yyyy 年
	 * MM 月
	 * dd 日
	 * HH:mm 时：分
	 * mm:ss 分：秒
	 */
	public static String timeStamp2Date(String seconds,String format) {
		// Turns a seconds string into a formatted date, using the given pattern or "yyyy-MM-dd
		// HH:mm:ss". The result is in the device's default time zone.
		String timestamp="";
		// Null, empty or the literal text "null" returns an empty string before any parsing.
		if(seconds==null||seconds.isEmpty()||seconds.equals("null")){
			return timestamp;
		}
		if(format==null||format.isEmpty()){
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Appending "000" multiplies by 1000 as text. For example, "1500000000" becomes
		// 1500000000000 ms. Text that is not a whole number makes Long.valueOf throw
		// NumberFormatException, which is not caught here.
		timestamp=sdf.format(new Date(Long.valueOf(seconds+"000")));
		return timestamp;
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initViews.
		super.onDestroy();
		// Pairs with registerReceiver in initViews, so the receiver does not outlive the activity.
		unregisterReceiver(br);
	}
	
	/**
	 * Any "update" broadcast reloads the comment list through loadComments.
	 */
	public class BR extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {

				loadComments();
		}
	}

	EditText editText;
	ImageView imageView;

	/**
	 * Sends the article id, the uploaded QR reference and an optional caption as a multipart form.
	 * On success it stores shareId and opens the share sheet.
	 */
	public void shareArticle(){

		handler.sendEmptyMessage(0);

		String url="https://ios.app-server.example/api/V2/Article/articleShare";

		Log.i("url",url);

		OkHttpClient mOkHttpClient=new OkHttpClient();
		// qrcode is non-empty here because the only caller, button_1, checks it first.
		MultipartBody.Builder builder=new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("article_id",id)
				.addFormDataPart("qrcode",qrcode);

		// editText belongs to the dialog last built by showShareDialog. The caption is added only
		// when it is not empty.
		if(!TextUtils.isEmpty(editText.getText())){
			builder.addFormDataPart("qrText",editText.getText().toString());
			Log.i("qrText",editText.getText().toString());
		}

		MultipartBody body=builder.build();
		Request request=new Request.Builder().url(url).post(body).build();
		Call call=mOkHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(@NonNull Call call, @NonNull IOException e) {
				handler.sendEmptyMessage(1);
				handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
			}

			@Override
			public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
				handler.sendEmptyMessage(1);
				if(response.code()==200){
					try {
						JSONObject jsonObject=new JSONObject(new String(response.body().bytes(), StandardCharsets.UTF_8));
						int code=jsonObject.optInt("code");
						String msg=jsonObject.optString("msg");
						Log.i("jsonObject",jsonObject.toString());
						if(code==200){

							// optString gives an empty string when "data" is missing, and
							// showShare then builds the link without a suffix.
							shareId=jsonObject.optString("data");

							handler.post(new Runnable() {
								@Override
								public void run() {

									// Clearing qrcode makes the next button_1 share require a new
									// upload. shareId is kept.
									qrcode="";
									showShare();
								}
							});

						}else if(code!=30000&&code!=30001&&code!=30002&&code!=30003){
							handler.sendMessage(handler.obtainMessage(2, msg));
						}else{
							handler.sendEmptyMessage(3);
						}
					}catch (Exception e){
						// Errors here, including JSON errors, toast the exception message through
						// message 2, which also keeps the dialog hidden.
						handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
					}
				}else{
					response.close();
					handler.sendMessage(handler.obtainMessage(2, response.message()));
				}
			}
		});
	}

	/**
	 * Uploads the image at path and keeps the server's reference to it in qrcode for shareArticle.
	 */
	public void uploadQrCode(String path){

		// The dialog is shown for the upload. A successful response only stores the reference,
		// with no toast.
		handler.sendEmptyMessage(0);
		File file;

		String url="https://ios.app-server.example/api/V2/article/articleUploadQr";
		Log.i("url",url);

		OkHttpClient okHttpClient=new OkHttpClient();

		file = new File(path);
		// The whole local path is sent as the filename, and the part is labelled image/jpg
		// whatever file was picked.
		MultipartBody multipartBody=new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addPart( Headers.of("Content-Disposition","form-data; name=\"upimage\";" + "filename=\"" + path + "\""),
						RequestBody.create(MediaType.parse("image/jpg"),file)).build();
		Request request=new Request.Builder()
				.url(url)
				.post(multipartBody)
				.build();

		Call call=okHttpClient.newCall(request);

		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(@NonNull Call call, @NonNull IOException e) {
				handler.sendEmptyMessage(1);
				handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
			}

			@Override
			public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
				handler.sendEmptyMessage(1);
				if(response.code()==200){
					try {
						JSONObject jsonObject=new JSONObject(new String(response.body().bytes(), StandardCharsets.UTF_8));
						int code=jsonObject.optInt("code");
						String msg=jsonObject.optString("msg");
						Log.i("jsonObject",jsonObject.toString());
						if (code==200){
							JSONArray jsonArray=jsonObject.optJSONArray("data");
							// Only the first element of data is kept. A missing or empty array
							// leaves qrcode as it was.
							if(jsonArray!=null&&jsonArray.length()>0){
								qrcode=(String) jsonArray.get(0);
								Log.i("qrcode",qrcode);
							}
						}else {
							handler.sendMessage(handler.obtainMessage(2,msg));
						}
					}catch (Exception e){
						handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
					}
				}else{
					response.close();
					handler.sendMessage(handler.obtainMessage(2,response.message()));
				}
			}
		});
	}

	/**
	 * Share dialog. button_1 shares with an uploaded QR code through shareArticle; button_2 shares
	 * straight away.
	 */
	public void showShareDialog() {
		// Each call builds a new dialog and points the editText and imageView fields at that
		// dialog's views. Those fields are what shareArticle and onActivityResult use.
		final Dialog dialog=new Dialog(context);
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context)
		        .inflate(R.layout.dialog_activity_url, null);

		editText = (EditText)linearLayout.findViewById(R.id.editText);

		RelativeLayout relativeLayout=(RelativeLayout) linearLayout.findViewById(R.id.relativeLayout);
		imageView=(ImageView)linearLayout.findViewById(R.id.imageView);

		Button button_1 = (Button) linearLayout.findViewById(R.id.button_1);
		Button button_2 = (Button) linearLayout.findViewById(R.id.button_2);

		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the permission is missing, only the request is made. The picker opens on a
				// later tap, after the permission has been granted.
				if (ContextCompat.checkSelfPermission(context,
						Manifest.permission.READ_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					// 没有权限，申请权限
					ActivityCompat.requestPermissions(ActivityUrl.this,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
							1);
				} else {
					// 有权限，打开图片选择
					startActivityForResult(new Intent(context, MultiImagePickerActivity2.class), 5);
				}
			}
		});

		// button_1 works only after an upload has completed. A pick whose upload is still running
		// is treated the same as no pick.
		button_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// qrcode is set only by a successful uploadQrCode; until then posting is refused.
				if(TextUtils.isEmpty(qrcode)){
					Toast.makeText(context, "请上传二维码图片", Toast.LENGTH_SHORT).show();
				}else {

					shareArticle();
					dialog.dismiss();
				}

			}
		});

		button_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// Shares without a new QR code. A shareId from an earlier shareArticle, if any, is still
				// used.
				showShare();
			}
		});

		dialog.setContentView(linearLayout);
		dialog.show();
	}

	/**
	 * Results with any other request code, or that are not RESULT_OK, are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only results from the picker started in showShareDialog() with code 5 are handled. The first chosen
		// image is previewed in the dialog and uploaded through uploadQrCode.
		if (requestCode == 5 && resultCode == RESULT_OK) {
			list_tdc.clear();
			// list_tdc now refers to the picker's returned list, which the preview dialog below
			// shows.
			list_tdc = data.getStringArrayListExtra("images");

			if(!list_tdc.isEmpty()){
				Glide.with(context).load(list_tdc.get(0)).into(imageView);

				// The upload starts as soon as an image is picked. button_1 stays refused until
				// its response sets qrcode.
				uploadQrCode(list_tdc.get(0));

				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens a viewer over all the picked images, starting at the first.
						new ShowImagesDialog(context, list_tdc, 0).show();
					}
				});
			}

		}
	}

	/**
	 * shareId comes from the last successful shareArticle and lasts for the life of the activity.
	 * shareUrl is rebuilt on every showShare call.
	 */
	String shareId,shareUrl;
	List<String> list_tdc=new ArrayList<String>();
	
}
