/*
 * Shows a paged list of homework sets fetched over HTTP, filtered by all grades, by the grade
 * picked in a spinner, or by a typed student search, and lets the user open or delete an item.
 * Every refresh (spinner, search key or broadcast) goes through bgaRefreshLayout.beginRefreshing,
 * whose delegate resets to page 1 and calls loadHomeworkList; load-more raises currentPage
 * instead. The OkHttp callbacks run off the main thread and hand their results to handler, so
 * changes to homeWorkSetBeanList and to the refresh indicators happen on the main thread.
 * MyAdapter holds that same list object, so those changes show after a notify call.
 */
package com.elvolia.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elvolia.android.R;
import com.elvolia.bean.HomeWorkSetBean;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.common.MyLog;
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
 * Acts as the refresh delegate for bgaRefreshLayout: its two callbacks start page loads, and the
 * handler's messages end them.
 */
public class ActivityHomeWorkSet extends ActivityBase implements BGARefreshLayout.BGARefreshLayoutDelegate{
	Context context;
	BGARefreshLayout bgaRefreshLayout;
	EditText editText;
	Spinner spinner;
	ImageView imageView;
	RelativeLayout relativeLayout;
	RecyclerView recyclerView;
	UtilSharedPreferences sharedPreferences;
	BR refreshReceiver;
	DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
	LinearLayoutManager linearLayoutManager;
	MyAdapter myAdapter;
	Handler handler;
	/**
	 * Page size sent as num; also used with count to decide when load-more stops.
	 */
	int DATASIZE = 10;
	/**
	 * One-based page index sent as page; reset to 1 by every filter change and refresh.
	 */
	int currentPage = 1;
	/**
	 * Which gesture the request in flight serves: 1 is a pull refresh (the handler clears the list
	 * before adding), 2 is load-more (the handler appends); -1 until the first request starts.
	 */
	int bgaRefreshType = -1;
	/**
	 * quanxian holds the server's 403 message; it is cleared at the start of each load, and while
	 * it is non-empty the header click shows it instead of opening the next screen.
	 */
	String userId,token,url,grade,gradeId,quanxian;
	/**
	 * Total item count from the last successful response; it is zero until then, which makes
	 * load-more stop at once.
	 */
	int count;
	List<HomeWorkSetBean> homeWorkSetBeanList = new ArrayList<>();
	/**
	 * Selects the URL form built in loadHomeworkList; holds one of the TYPE_ constants below.
	 */
	int listType = TYPE_ALL;
	public static final int TYPE_ALL =1;
	public static final int TYPE_CLASS =2;
	public static final int TYPE_SEARCH =3;
	/**
	 * Spinner labels: the first entry selects TYPE_ALL, and the other ten map in order to gradeId
	 * 101 to 110 in loadHomeworkList, so both lists must stay in step.
	 */
	String[] data = new String[]{"全部","三年级","四年级","五年级","六年级","初一","初二","初三","高一","高二","高三"};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_set);
		// initViews must come first because setListeners and setAdapter use the views it finds.
		initViews();
		setListeners();
		setAdapter();
	}

	/**
	 * Finds the views, sets up the pull and load-more layout and the spinner, and creates the
	 * handler. It must run before setListeners, which uses these views.
	 */
	public void initViews(){
		bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefreshLayout);
		editText = (EditText) findViewById(R.id.editText);
		spinner = (Spinner) findViewById(R.id.spinner);
		imageView = (ImageView) findViewById(R.id.imageView);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		context = ActivityHomeWorkSet.this;
		sharedPreferences = new UtilSharedPreferences(context);
		refreshReceiver = new BR();
		IntentFilter intentFilter = new IntentFilter();
		// Broadcasts with this action trigger a refresh through BR; the receiver is unregistered
		// in onDestroy.
		intentFilter.addAction("shuaxinshuju");
		this.registerReceiver(refreshReceiver, intentFilter);

		defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(context, true, true);
		bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
		defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
		bgaRefreshLayout.setDelegate(this);

		recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
		setAdapter();


		ArrayAdapter adapter2 = new ArrayAdapter<>(ActivityHomeWorkSet.this, R.layout.item_spinselect2,data);
		adapter2.setDropDownViewResource(R.layout.item_dialogspinselect);
		spinner.setAdapter(adapter2);


		// Created on the main thread, so network callbacks reach the UI only through the messages
		// handled here.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what){
					// Case 0 delivers a parsed page or null: a refresh replaces the list and a
					// load-more appends to it. A null page after a refresh leaves the list empty,
					// which the 404 path relies on.
					case 0:
						if(bgaRefreshType == 1){
							homeWorkSetBeanList.clear();
							bgaRefreshLayout.endRefreshing();
						}else {
							bgaRefreshLayout.endLoadingMore();
						}
						List<HomeWorkSetBean>datas = (List<HomeWorkSetBean>) msg.obj;
						if (datas!=null)homeWorkSetBeanList.addAll(datas);
						myAdapter.notifyDataSetChanged();
						break;

					// Case 1 only stops the active indicator; both network callbacks send it
					// first, so the indicator stops whatever the outcome.
					case 1:
						if(bgaRefreshType == 1){
							bgaRefreshLayout.endRefreshing();
						}else {
							bgaRefreshLayout.endLoadingMore();
						}
						break;
					// Sent one second after load-more finds no further page, so the no-more-data
					// text stays visible briefly.
					case 2:
						bgaRefreshLayout.endLoadingMore();
						break;
					// Server token codes: shows the token_is_null text, opens ActivityLogin with
					// position "other" and calls setLeave(null).
					case 3:
						Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
						Intent mIntent = new Intent(context, ActivityLogin.class);
						mIntent.putExtra("position","other");
						startActivity(mIntent);
						sharedPreferences.setLeave(null);
						break;
					// 403: keeps the message in quanxian so the header click can show it again,
					// and shows it now.
					case 4:

						quanxian = (String) msg.obj;
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("权限不足").setMessage(quanxian)
								.setIcon(R.drawable.shenbenshuxue2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).
								show();
						break;

					// Shows a server or parse error text; falling into default has no further
					// effect.
					case 5:
					{
						String message = (String) msg.obj;
						Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
					}
					default:

						break;
				}
			}
		};
	}
	/**
	 * Each filter change resets currentPage and count before beginRefreshing, so the delegate
	 * starts again from page 1.
	 */
	public void setListeners(){
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty quanxian means the last load got a 403; the dialog repeats it
				// instead of opening ActivityHomeWorkSet2.
				if (!TextUtils.isEmpty(quanxian)){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("权限不足").setMessage(quanxian)
							.setIcon(R.drawable.shenbenshuxue2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
				}else {
					Intent intent =new Intent(context, ActivityHomeWorkSet2.class);
					startActivity(intent);
				}
			}
		});

		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter starts a search, so one press does not load twice.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ActivityHomeWorkSet.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					currentPage = 1;
					count = 0;
					listType = TYPE_SEARCH;
					bgaRefreshLayout.beginRefreshing();


				}
				// Returning false lets the EditText still handle the key itself.
				return false;
			}
		});
		// The spinner also reports its initial selection once it is laid out, which starts the
		// first load.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				currentPage = 1;
				count = 0;
				// The first label means all grades; any other label filters by grade.
				if (  spinner.getSelectedItem().toString().equals("全部")){
					listType = TYPE_ALL;

				}else {
					listType = TYPE_CLASS;
				}
				bgaRefreshLayout.beginRefreshing();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}


	/**
	 * Builds the list URL from listType, currentPage and DATASIZE with the stored userId and
	 * token, then enqueues an asynchronous GET whose results reach the UI only as handler messages
	 * 0 to 5. Callers set currentPage and listType before calling.
	 */
	public void loadHomeworkList(){
		quanxian = "";
		userId = sharedPreferences.getUserId();
		token = sharedPreferences.getToken();

		switch (listType){
			case TYPE_ALL:

				url = "https://api.homework.example/AppApi.php/V2/Work/workTlist?user_id="+userId+"&token="+token+"&page="+currentPage+"&num="+DATASIZE;
				break;
			case TYPE_CLASS:
				grade = spinner.getSelectedItem().toString();
				// Maps the selected label to gradeId; for example, the fourth entry yields 103. A
				// label with no match keeps the previous gradeId.
				if ( grade.equals("三年级")){ gradeId = "101";}else if ( grade.equals("四年级")){ gradeId = "102";}else if ( grade.equals("五年级")){ gradeId = "103";}
				else if ( grade.equals("六年级")){ gradeId = "104";}else if ( grade.equals("初一")){ gradeId = "105";}
				else if ( grade.equals("初二")){ gradeId = "106"; }
				else if ( grade.equals("初三")){ gradeId = "107"; }
				else if ( grade.equals("高一")){ gradeId = "108";}
				else if ( grade.equals("高二")){ gradeId = "109"; }
				else if ( grade.equals("高三")){ gradeId = "110";}

				url = "https://api.homework.example/AppApi.php/V2/Work/workTlist?user_id="+userId+"&token="+token+"&grade="+gradeId+"&page="+currentPage+"&num="+DATASIZE;
				break;
			case TYPE_SEARCH:
				// The search text is URI-encoded so spaces and non-ASCII characters survive in the
				// query.
				url = "https://api.homework.example/AppApi.php/V2/Work/workTlist?user_id="+userId+"&token="+token+"&student="+Uri.encode(editText.getText().toString())+"&page="+currentPage+"&num="+DATASIZE;
				break;
			default:
				break;
		}
		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder().url(url).get().build();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.sendEmptyMessage(1);
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Sent before parsing so the indicator stops even if parsing fails; message 0,
				// sent later, calls the end method again.
				handler.sendEmptyMessage(1);
				if (response.code() == 200){
					try {
						JSONObject object = new JSONObject(new String(response.body().bytes(),"UTF-8"));
						int code = object.getInt("code");
						String msg = object.getString("msg");
						MyLog.info(object);
						// Each data entry becomes one HomeWorkSetBean with teacherid, exp,
						// challengepid, workId and correc. A missing key throws JSONException, and
						// the whole page is reported as an error toast.
						if (code == 200){
							count = object.getInt("count");
							List<HomeWorkSetBean>datas = new ArrayList<>();
							JSONArray jsonArray = object.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								HomeWorkSetBean homeWorkSetBean = new HomeWorkSetBean();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String exp = jsonObject.getString("exp");
								String challengepid = jsonObject.getString("challengepid");
								String workId =jsonObject.getString("workId");
								String correc =jsonObject.getString("correc");
								homeWorkSetBean.setTeacherid(jsonObject.getString("teacherid"));
								homeWorkSetBean.setExp(exp);
								homeWorkSetBean.setChallengepid(challengepid);
								homeWorkSetBean.setWorkId(workId);
								homeWorkSetBean.setCorrec(correc);
								datas.add(homeWorkSetBean);

							}
							handler.sendMessage(handler.obtainMessage(0,datas));
						}
						else if (code == 30000 || code == 30001 || code == 30002 || code == 30003){
							handler.sendEmptyMessage(3);
						}
						else if (code == 403){
							handler.sendMessage(handler.obtainMessage(4,msg));
						}

						else if (code == 404){
							handler.sendMessage(handler.obtainMessage(0,null));
							handler.sendMessage(handler.obtainMessage(5,msg));
						}

						else {
							handler.sendMessage(handler.obtainMessage(5,msg));
						}

					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(5,e.getMessage()));
					}

				}else {
					// Non-200 HTTP status: shows the status reason text and closes the response
					// without reading the body.
					handler.sendMessage(handler.obtainMessage(5,response.message()));
					response.close();
				}
			}
		});
	}
	/**
	 * Binds MyAdapter to homeWorkSetBeanList itself, so changes the handler makes to that list
	 * show after a notify call. A click opens the item; a long click asks to delete it.
	 */
	public void setAdapter(){
		linearLayoutManager = new LinearLayoutManager(context);
		myAdapter = new MyAdapter(context,homeWorkSetBeanList);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(myAdapter);
		myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
			@Override
			public void onClick(View view, int position, HomeWorkSetBean bean) {
				// The next screen gets teacherid and workId through the zy preferences file and
				// challengepid as an extra; commit writes synchronously before the activity
				// starts.
				SharedPreferences infoPreferences = getSharedPreferences("zy", MODE_PRIVATE);
				SharedPreferences.Editor edit = infoPreferences.edit();
				edit.putString("teacherid", homeWorkSetBeanList.get(position).getTeacherid());
				edit.putString("workId", homeWorkSetBeanList.get(position).getWorkId());
				edit.commit();
				Log.i("1",homeWorkSetBeanList.get(position).getWorkId());
				Intent intent = new Intent(context, ZY1Activity.class);
				intent.putExtra("position", 1);
				intent.putExtra("challengepid",homeWorkSetBeanList.get(position).getChallengepid());
				startActivity(intent);

			}
		});

		myAdapter.setOnLongClickListener(new MyAdapter.OnLongClickListener() {
			@Override
			public void OnLongClick(View view, final int position, final HomeWorkSetBean bean) {
				// The delete request is keyed by the workId of the bean captured here, so it does
				// not depend on the position still being valid when the response arrives.
				new AlertDialog.Builder(context).setTitle("删除此作业 ?")
						.setIcon(R.drawable.shenbenshuxue2)
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Every branch of the callback below ends by hiding this loading
								// dialog on the main thread.
								showLoadingDialog();
								userId =sharedPreferences.getUserId();
								token = sharedPreferences.getToken();
								String url = "https://api.homework.example/api/v2-work-del/"+bean.getWorkId()+"/"+userId+"/"+token;
								OkHttpClient okHttpClient = new OkHttpClient();
								Request request = new Request.Builder().url(url).get().build();
								Call call = okHttpClient.newCall(request);
								call.enqueue(new Callback() {
									@Override
									public void onFailure(Call call, IOException e) {
										// OkHttp callbacks run off the main thread, so UI work is
										// posted to handler.
										handler.post(new Runnable() {
											@Override
											public void run() {
												hideLoadingDialog();
											}
										});

									}

									@Override
									public void onResponse(Call call, Response response) throws IOException {

										if (response.code() == 200){
											try {
												JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
												final int code = jsonObject.getInt("code");
												final String msg =jsonObject.getString("msg");
												Log.i("ActivityYcSCJL",jsonObject.toString());
												if (code == 200){
													handler.post(new Runnable() {
														@Override
														public void run() {
															Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
															// The row is found again by the bean captured at the long click.
															// The item is removed from the shared list before
															// notifyItemRemoved so the adapter count matches.
															int index = homeWorkSetBeanList.indexOf(bean);
															if (index >= 0) {
																homeWorkSetBeanList.remove(index);
																myAdapter.notifyItemRemoved(index);
															}
															recyclerView.requestLayout();
															hideLoadingDialog();
														}
													});
												}else if(code == 30000 || code == 30001 || code == 30002 || code == 30003){
													handler.post(new Runnable() {
														@Override
														public void run() {
															Toast.makeText(context,getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
															startActivity(new Intent(context,ActivityLogin.class));
															hideLoadingDialog();
														}
													});
												}
												else {
													handler.post(new Runnable() {
														@Override
														public void run() {
															Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
															hideLoadingDialog();
														}
													});
												}

											} catch (Exception e) {
												e.printStackTrace();
												handler.post(new Runnable() {
													@Override
													public void run() {
														hideLoadingDialog();
													}
												});
											}
										}else {
											// Non-200 status: closes the unread response and only
											// hides the dialog.
											response.close();
											handler.post(new Runnable() {
												@Override
												public void run() {
													hideLoadingDialog();
												}
											});
										}
									}
								});
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
			}
		});

	}


	/**
	 * Shows one row per bean in list; the activity passes its own list, so additions and removals
	 * made there appear after a notify call. Clicks report getLayoutPosition and the bean at that
	 * position.
	 */
	static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{
		Context context;
		List<HomeWorkSetBean>list;
		OnClickListener listener;
		OnLongClickListener longListener;
		public interface OnClickListener{
			void onClick(View view, int position, HomeWorkSetBean bean);
		}

		public interface OnLongClickListener{
			void OnLongClick(View view, int position, HomeWorkSetBean bean);
		}
		public void setOnClickListener(OnClickListener onClickListener){
			listener = onClickListener;
		}
		public void setOnLongClickListener(OnLongClickListener onLongClickListener){
			longListener = onLongClickListener;
		}
		public MyAdapter(Context context,List<HomeWorkSetBean>list){
			this.context = context;
			this.list = list;
		}

		/**
		 * Replaces the list reference, after which the activity's list and the adapter's no longer
		 * share changes.
		 */
		public void setData(List<HomeWorkSetBean> tempL) {
			this.list = tempL;
			notifyDataSetChanged();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			MyAdapter.ViewHolder viewHolder = new MyAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_activity_homeworkset,parent,false));
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			holder.textView.setText(list.get(position).getExp());

			// correc selects which status block shows: 0 hides both (the first keeps its space), 1
			// shows the first, 2 shows the second; any other value leaves both as the recycled
			// holder last had them.
			if (list.get(position).getCorrec().equals("0")){
				holder.linearLayout.setVisibility(View.INVISIBLE);
				holder.linearLayout2.setVisibility(View.GONE);
			}else if (list.get(position).getCorrec().equals("1")){
				holder.linearLayout.setVisibility(View.VISIBLE);
				holder.linearLayout2.setVisibility(View.GONE);
			}else if (list.get(position).getCorrec().equals("2")){
				holder.linearLayout.setVisibility(View.GONE);
				holder.linearLayout2.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder{
			TextView textView;
			LinearLayout linearLayout;
			LinearLayout linearLayout2;
			public ViewHolder(View itemView) {
				super(itemView);
				textView = (TextView) itemView.findViewById(R.id.textView);
				linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
				linearLayout2 = (LinearLayout) itemView.findViewById(R.id.linearLayout2);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null){
							// getLayoutPosition is read at click time, so the bean matches the row
							// as it is currently shown.
							listener.onClick(v,getLayoutPosition(), list.get(getLayoutPosition()));
						}
					}
				});

				itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (longListener != null){
							longListener.OnLongClick(v,getLayoutPosition(), list.get(getLayoutPosition()));
						}
						// Returning true consumes the long press, so a normal click does not
						// follow it.
						return true;
					}
				});
			}
		}

	}


	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Restores the loading-more text and image that the no-more-data branch of load-more
		// replaced.
		defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
		defineBAGRefreshWithLoadView.showLoadingMoreImg();
		// bgaRefreshType is set after loadHomeworkList() and still takes effect, because the response reaches
		// the main-thread handler only after this method has returned.
		currentPage = 1;	loadHomeworkList();
		bgaRefreshType = 1;
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Stops once the pages loaded so far cover count (currentPage*DATASIZE >= count). With count=25 and
		// DATASIZE=10, page 3 is still requested from page 2 and load-more stops
		// at page 3; count=0 stops at once.
		if(currentPage * DATASIZE >= count) {
			defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
			defineBAGRefreshWithLoadView.hideLoadingMoreImg();
			handler.sendEmptyMessageDelayed(2, 1000);
		} else{
			currentPage++;
			loadHomeworkList();
			bgaRefreshType = 2;
		}
		// Returning true tells the layout that a load-more has started; handler message 1 or 0
		// ends it after a request, and message 2 ends it when no page is left.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initViews.
		unregisterReceiver(refreshReceiver);
	}

	public class BR extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Goes through the delegate, so a broadcast refresh acts like a pull: it keeps the
			// current filter, returns to page 1 and replaces the list.
			bgaRefreshLayout.beginRefreshing();
		}
	}
}
