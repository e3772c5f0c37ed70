/*
 * Shows the categories the server returns for the current user and opens an answer screen for the
 * tapped one. onCreate builds the views and a main-thread Handler, attaches an adapter to the
 * shared classSelectBeanList, then starts an asynchronous GET. The OkHttp callbacks run off the UI
 * thread and only post messages. The Handler does all the UI work: it toggles the loading dialog,
 * shows error toasts, sends the user to login on token codes, or refills the list. The adapter
 * holds the same list object, so the list is refilled in place.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.bean.ClassSelectBean;
import com.elvolia.common.MyLog;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityParentsCourse extends ActivityBase {

	//1.声明控件
	ImageView imageView;
	RecyclerView recyclerView;
	
	//2.声明全局变量
	Context context;
	String userId;
	String token;
	
	/**
	 * The adapter keeps this exact reference, so the list is refilled with clear and addAll and
	 * never reassigned. A new list here would leave the adapter showing the old one.
	 */
	List<ClassSelectBean> classSelectBeanList = new ArrayList<ClassSelectBean>();
	MyAdapter myAdapter;

	//3.定义工具类
	UtilSharedPreferences sharedPreferences;
	/**
	 * Created in initViews on the main thread with no Looper argument, so handleMessage runs on
	 * the main Looper and network callbacks can use it to reach the UI.
	 */
	Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parents_course);
		// initViews must run first because it creates context, sharedPreferences and handler,
		// which setAdapter and loadCategories use.
		initViews();
		setListeners();
		setAdapter();
		loadCategories();
	}

	public void initViews() {
		//1.控件实例化
		imageView = (ImageView) findViewById(R.id.imageView);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		//2.工具类初始化
		context = this;
		sharedPreferences = new UtilSharedPreferences(context);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));//设置RecyclerView布局管理器
		// Message codes: 0 shows the loading dialog, 1 hides it, 2 toasts msg.obj as a String, 3
		// handles an invalid token, and 4 carries a new category list in msg.obj.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						showLoadingDialog();
						break;
					case 1:
						hideLoadingDialog();
						break;
					case 2:
						Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
						break;
					case 3:
						//提示Token不合法
						Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();

						//跳转到登陆界面
						Intent intent3 = new Intent(context, ActivityLogin.class);
						intent3.putExtra("position", "other");
						startActivity(intent3);
						//删除之前储存的数据
						sharedPreferences.setLeave(null);
						break;
					case 4:
						classSelectBeanList.clear();
						// The copy into classSelectBeanList happens on the main thread, so the
						// adapter is never drawing while the list is half filled.
						List<ClassSelectBean> datas = (List)msg.obj;
						classSelectBeanList.addAll(datas);
						myAdapter.notifyDataSetChanged();
						break;
				}
			}
		};
	}

	public void setListeners() {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	public void loadCategories() {
		// The dialog is shown before the request, and every callback path sends 1 first to hide
		// it.
		handler.sendEmptyMessage(0);
		//1.获得全局变量
		userId = sharedPreferences.getUserId();
		token = sharedPreferences.getToken();
		//2.声明接口URL
		String url = "https://app.example/AppApi.php/V2/CourseTest/category?category=grade&categoryPid=152&user_id="+userId+"&token="+token;
		//Get请求
		//连接请求对象
		OkHttpClient okHttpClient = new OkHttpClient();
		//创建请求
		Request request = new Request.Builder()
		        .url(url)
				.get()
		        .build();
		//日志中不输出token
		Log.d("url", url.substring(0, url.indexOf("&token=")));
		Call call = okHttpClient.newCall(request);
		// enqueue returns at once and the callbacks run on an OkHttp worker thread, which is why
		// every UI change goes through handler.
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				handler.sendEmptyMessage(1);
				// Two status levels are checked: the HTTP status, then the JSON "code". HTTP 200
				// with code 30001 posts 3 and goes to login. HTTP 200 with code 500 toasts msg.
				// HTTP 404 toasts response.message().
				if (response.code()==200){
					try {
						List<ClassSelectBean> datas = new ArrayList<ClassSelectBean>();
						JSONObject responseJson = new JSONObject(new String(response.body().bytes(),"UTF-8"));
						MyLog.info(responseJson);
						int code = responseJson.getInt("code");
						// getString throws if "msg" is missing, even when code is 200, and the
						// catch below turns that into a toast.
						String msg = responseJson.getString("msg");
						if (code == 200){
							JSONArray jsonArray = responseJson.getJSONArray("data");
							// Every element needs categoryName and categoryId. One missing key
							// jumps to the catch, so no partial list is posted.
							for (int i=0;i<jsonArray.length();i++){
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String categoryName = jsonObject.getString("categoryName");
								String categoryId = jsonObject.getString("categoryId");

								ClassSelectBean classSelectBean = new ClassSelectBean();
								classSelectBean.setCategoryName(categoryName);
								classSelectBean.setCategoryId(categoryId);
								datas.add(classSelectBean);
							}
							handler.sendMessage(handler.obtainMessage(4, datas));
						}else if (code == 30000 || code == 30001 || code == 30002 || code == 30003){
							//token无效,重新登录
							handler.sendEmptyMessage(3);
						}else {
							handler.sendMessage(handler.obtainMessage(2, msg));
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
					}
				}else{
					// The body is not read on this branch, so the response is closed explicitly.
					response.close();
					handler.sendMessage(handler.obtainMessage(2, response.message()));
				}
			}
		});
	}

	public void setAdapter() {
		// The adapter gets the same list instance that message 4 refills.
		myAdapter = new MyAdapter(context, classSelectBeanList);
		recyclerView.setAdapter(myAdapter);
		myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
			@Override
			public void onClick(View view, int position, ClassSelectBean classSelectBean) {
				Intent intent = new Intent(context, ActivityAnswer1.class);
				// The row is read from classSelectBeanList by position rather than from the
				// classSelectBean argument. Both are the same element because the adapter shares
				// the list.
				intent.putExtra("categoryName", classSelectBeanList.get(position).getCategoryName());
				intent.putExtra("categoryId", classSelectBeanList.get(position).getCategoryId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Shows one row per ClassSelectBean with only its category name. Clicks and long clicks go to
	 * optional listeners set after construction.
	 */
	static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
		//声明成员对象
		List<ClassSelectBean> list;
		Context context;
		//创建自定义监听器对象
		OnClickListener listener;
		OnLongClickListener longListener;
		//定义自定义监听接口
		public interface OnClickListener {
			void onClick(View view, int position, ClassSelectBean classSelectBean);
		}
		public interface OnLongClickListener {
			void OnLongClick(View view, int position, ClassSelectBean classSelectBean);
		}
		//设置自定义点击事件
		public void setOnClickListener(OnClickListener onClickListener) {
			this.listener = onClickListener;
		}
		public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
			this.longListener = onLongClickListener;
		}
		//自定义构造方法
		public MyAdapter(Context context, List<ClassSelectBean> list) {
			this.context = context;
			this.list = list;
		}
		//onCreateViewHolder（）意思是填充视图,绑定布局和子控件
		@Override
		public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			MyAdapter.ViewHolder viewHolder = new MyAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_trial, parent, false));
			return viewHolder;
		}
		// onBindViewHolder（）是绑定视图
		@Override
		public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
			// Only categoryName is shown; categoryId rides along in the list for the click
			// handler.
			holder.trial_title.setText(list.get(position).getCategoryName());
		}
		@Override
		public int getItemCount() {
			return list.size();
		}
		//定义内部类ViewHolder
		public class ViewHolder extends RecyclerView.ViewHolder {
			TextView trial_title;
			public ViewHolder(View itemView) {
				super(itemView);
				trial_title = (TextView) itemView.findViewById(R.id.trial_title);
				// The listeners are attached once per ViewHolder, and getLayoutPosition is read at
				// click time, so a recycled holder reports the row it shows now.
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener!=null){
							listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
						}
					}
				});
				itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						if (longListener != null) {
							longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
						}
						// Returns true even with no long listener, so a long press is always
						// consumed and does not also fire a click.
						return true;
					}
				});
			}
		}
	}
}
