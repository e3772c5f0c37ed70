/*
 * Fetches one course's details and chapter list from the bank-details endpoint for the "c_id"
 * intent extra, then shows a header (thumbnail, title, participant count, brief) and a
 * RecyclerView of chapters. The OkHttp callbacks run off the main thread, so every UI change goes
 * through the handler built in initData: numbered messages drive the loading dialog and toasts,
 * and posted Runnables update the views. The nested Adapter renders rows straight from the
 * activity's own list instance, so a refresh clears and refills that same list and then notifies
 * the adapter. Tapping a row opens XXCZ5Activity with the chapter's title and id, and tapping a
 * chapter's test area opens XXCZ3Activity with its d_id.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elvolia.android.R;
import com.elvolia.serializable.XXCZ;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the details of a course and its list of chapters.
 */
public class XXCZ2Activity extends ActivityBase{
	/**
	 * The activity's own context. It is set in initData, so any use before initData runs sees null.
	 */
	Context context;
	/**
	 * This handler is replaced in initData by one that handles codes 0 to 3. Messages are only sent
	 * after that replacement.
	 */
	Handler handler=new Handler();
	/**
	 * Built in initData; case 3 of the handler calls setLeave(null) on it after starting the login
	 * screen.
	 */
	UtilSharedPreferences sharedPreferences;
	String url;
	/**
	 * Read from the "c_id" extra in initData and appended to the request URL, so a missing extra
	 * makes the URL end in "null".
	 */
	String c_id;
	
	RelativeLayout relativeLayout;
	ImageView imageView;
	TextView textView1,textView2,textView3;
	View view;
	RecyclerView recyclerView;
	Adapter adapter;
	/**
	 * The adapter holds this same instance, and loadCourseDetails changes it only inside a
	 * Runnable posted to the main thread.
	 */
	List<XXCZ>list=new ArrayList<XXCZ>();
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xxcz2 );
        // The order matters. initViews must come first because initData calls view.setAlpha. setAdapter needs
        // the context set in initData. loadCourseDetails() must follow setAdapter because its callback notifies the
        // adapter.
        initViews();
        initData();
        setListeners();
        setAdapter();
        loadCourseDetails();
	}
	/**
	 * Looks up the views of the layout.
	 */
	public void initViews() {
		imageView = (ImageView) findViewById(R.id.imageView);
		view=findViewById(R.id.view);
		relativeLayout=(RelativeLayout) findViewById(R.id.relativeLayout);
		recyclerView=(RecyclerView) findViewById(R.id.recyclerView);
		textView1=(TextView) findViewById(R.id.textView1);
		textView2=(TextView) findViewById(R.id.textView2);
		textView3=(TextView) findViewById(R.id.textView3);
	}
	
	/**
	 * Reads the intent extras and sets up the message handler.
	 */
	public void initData() {
		context = this;
        sharedPreferences=new UtilSharedPreferences(context);
        Intent intent=getIntent();
        c_id=intent.getStringExtra("c_id");

        // An alpha of 0.4 leaves the view found as R.id.view 40% opaque.
        view.setAlpha(0.4f);
        // 0: show loading, 1: hide loading, 2: toast msg.obj, 3: token missing, go to login
        handler=new Handler(){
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
                        String obj=(String) msg.obj;
                        Toast.makeText(context, obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(context, ActivityLogin.class);
                        intent.putExtra("position","other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                }
            }
        };
	}
	
	/**
	 * Binds the listeners of the views.
	 */
	public void setListeners(){
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Loads the course details and its chapters.
	 */
	public void loadCourseDetails() {
		// Both callbacks send message 1 before anything else, so the dialog shown here is hidden
		// on every outcome before any toast appears.
		handler.sendEmptyMessage(0);
		
		url="https://api.quizbank.example/api/v2-bank-details/"+c_id;
		
    	OkHttpClient okHttpClient = new OkHttpClient();
    	final Request request = new Request.Builder().url(url).get().build();
    	Log.i("url", url);
    	Call call = okHttpClient.newCall(request);  
    	// enqueue runs the request asynchronously, and its callbacks arrive on an OkHttp worker
    	// thread, which is why they only reach the UI through the handler.
    	call.enqueue(new Callback() {  
            @Override  
            public void onFailure(Call call, IOException e) {  
            	handler.sendEmptyMessage(1);
            	// On a failed request, such as no network, the exception's message is shown as a
            	// toast through code 2.
            	handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }  
            @Override  
            public void onResponse(Call call, Response response) throws IOException { 
            	handler.sendEmptyMessage(1);
            	// Two status checks apply: a non-200 HTTP status toasts response.message(), and a
            	// body whose "code" is not 200 toasts its "msg".
            	if(response.code()==200){
            		try {
						// bytes() reads the whole body and closes it, then the text is decoded as
						// UTF-8; a missing "code" makes getInt throw a JSONException, which the
						// catch below turns into a toast.
						JSONObject jsonObject=new JSONObject(new String(response.body().bytes(),"UTF-8"));
						int code=jsonObject.getInt("code");
						String msg=jsonObject.optString("msg");
						Log.i("jsonObject", jsonObject.toString());
						if(code==200){
							JSONObject details=jsonObject.optJSONObject("details");
							details.optString("c_id");
							// optString returns "" for missing keys, so absent fields show as
							// empty text rather than null.
							final String c_title=details.optString("c_title");
			            	final String c_brief=details.optString("c_brief");
			            	final String c_thumbnail=details.optString("c_thumbnail");
			            	final String c_people=details.optString("c_people");
							handler.post(new Runnable(){
								@Override
								public void run() {
									Glide.with(context).load(c_thumbnail).into(imageView);
									textView1.setText(c_title);
									// The count is followed by a fixed suffix string; for example,
									// c_people "12" shows as "12" plus that suffix.
									textView2.setText(c_people+"\u4eba\u53c2\u4e0e");
									textView3.setText(c_brief);
								}
							});
							
							
							// Rows are read into a local list here and swapped into the adapter's
							// list on the main thread.
							final List<XXCZ> items=new ArrayList<XXCZ>();
							JSONArray directory=jsonObject.optJSONArray("directory");
							// With a null or empty directory the loop is skipped and items stays
							// empty.
							if(directory!=null&&directory.length()>0){
								XXCZ x;
								for(int i=0;i<directory.length();i++){
									x=new XXCZ();
									JSONObject object=directory.optJSONObject(i);
									String d_id=object.optString("d_id");
									String d_test=object.optString("d_test");
									String d_title=object.optString("d_title");
									String count=object.optString("count");
									x.setD_id(d_id);
									x.setD_test(d_test);
									x.setD_title(d_title);
									x.setCount(count);
									items.add(x);
								}
							}
							// A refresh is posted on every successful load, so an empty directory
							// also clears the rows.
							handler.post(new Runnable(){
								@Override
								public void run() {
									// Clearing and refilling keeps the List object the adapter was
									// given; assigning a new list here would leave the adapter
									// reading the old one.
									list.clear();
									list.addAll(items);
									adapter.notifyDataSetChanged();
								}
							});
						}else{
							handler.sendMessage(handler.obtainMessage(2,msg));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
					}
            	}else{
            		handler.sendMessage(handler.obtainMessage(2,response.message()));
            		// In this branch the body has not been read, so it is closed explicitly.
            		response.body().close();
            	}
            }  
          });
	}
	/**
	 * Sets up the chapter list and its click listener.
	 */
	public void setAdapter(){
		// The adapter receives the activity's list itself, not a copy, and the context must
		// already be set by initData.
		adapter=new Adapter(context,list);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);
		adapter.setOnClickListener(new Adapter.OnClickListener() {
			@Override
			public void onClick(View view, int position, XXCZ xxcz) {
				Intent intent=new Intent(context, XXCZ5Activity.class);
				// The row is looked up in the list by the clicked position, which the ViewHolder
				// takes from getLayoutPosition at click time.
				intent.putExtra("d_title",list.get(position).getD_title());
				intent.putExtra("d_id",list.get(position).getD_id());
				startActivity(intent);
			}
		});
	}

	/**
	 * Static, so it keeps no reference to the activity; it works only on the context, list and
	 * listeners handed to it.
	 */
	public static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder>{
		Context context;
		List<XXCZ>list;
		OnClickListener listener;
		OnLongClickListener longListener;
		public void setOnClickListener(OnClickListener onClickListener) {
			listener = onClickListener;
		}
		public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
			longListener=onLongClickListener;
		}
		public Adapter(Context context, List<XXCZ> list) {
			super();
			this.context = context;
			this.list = list;
		}

		@Override
		public int getItemViewType(int position) {
			// Returning the position makes each row its own view type, so RecyclerView reuses a
			// holder only at the position it was created for.
			return position;
		}
		@Override
		public Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView adds the inflated row to the parent
			// itself.
			ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_xxcz_2, parent, false));
			return viewHolder;
		}
		@Override
		public void onBindViewHolder(ViewHolder holder,final int position) {
			holder.textView.setText(list.get(position).getD_title());
			// the test entry is only shown for chapters that have one
			if(list.get(position).getD_test().equals("1")){
				holder.relativeLayout.setVisibility(View.VISIBLE);
			}else{
				holder.relativeLayout.setVisibility(View.GONE);
			}
			// A new listener is attached on each bind, and it captures the position passed to this
			// bind.
			holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,XXCZ3Activity.class);
					intent.putExtra("d_id",list.get(position).getD_id());
					context.startActivity(intent);
				}
			});
			
			// no divider below the last item
			if(position+1==list.size()){
				holder.view.setVisibility(View.INVISIBLE);
			}else{
				holder.view.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public int getItemCount() {
			return list.size();
		}
		public class ViewHolder extends RecyclerView.ViewHolder{
			TextView textView;
			RelativeLayout relativeLayout;
			View view;
			public ViewHolder(View itemView) {
				super(itemView);
				
				textView=(TextView) itemView.findViewById(R.id.textView);
				relativeLayout=(RelativeLayout) itemView.findViewById(R.id.relativeLayout);
				view=itemView.findViewById(R.id.view);
				
				itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onClick(v, getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                    }
                });
                
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longListener != null) {
                            longListener.OnLongClick(v, getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press even when no long-click listener
                        // is set.
                        return true;
                    }
                });
			}
			
		}
		/**
		 * Click listener for the list items.
		 */
		public interface OnClickListener{
			void onClick(View view,int position,XXCZ xxcz);
		}
		public interface OnLongClickListener{
			void OnLongClick(View view,int position,XXCZ xxcz);
		}

	}
}
