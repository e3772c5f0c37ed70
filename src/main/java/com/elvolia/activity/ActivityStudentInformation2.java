/*
 * Shows the students of one grade, fetched from a web API, in a swipeable list. A right swipe
 * deletes a student, and each row expands to open that student's details or a dialog for saving a
 * cycle choice. Each request uses OkHttp's enqueue, whose callbacks run off the main thread. They
 * report back only by posting numbered messages to the activity's handler, which shows or hides
 * the loading dialog, shows toasts, sends the user to login, builds the list or closes the screen.
 * The adapter downloads a cycle tree of up to four levels when it is built, and four position
 * fields track the chosen node at each level of the dialog.
 */
package com.elvolia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.bean.CycleNodeBean;
import com.elvolia.bean.StudentInformation2;
import com.elvolia.common.MyLog;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.UtilSharedPreferences;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStudentInformation2 extends ActivityBase
{
	ImageView imageView_back;
	Context context;
	UtilSharedPreferences sharedPreferences;
	LinearLayoutManager linearLayoutManager;
	SwipeMenuRecyclerView recyclerView;
	MyAdapter myAdapter;
	/**
	 * Reread from preferences just before each request, so a token stored after the screen opened
	 * is still picked up by the next call.
	 */
	String userId;
	String token;
	/**
	 * Set by the swipe menu click immediately before deleteStudent runs; deleteStudent reads it
	 * when building its URL, so the two steps must stay in that order.
	 */
	String studentId;
	/**
	 * Taken from the launching Intent's "grade" extra; if the extra is absent it stays null and
	 * string concatenation writes the text "null" into the query.
	 */
	String grade;
	Handler handler = new Handler();
	/**
	 * The same list object is filled by the loadStudents callback, shown by MyAdapter and
	 * shortened by the swipe delete, so all three see each other's changes without copying.
	 */
	List<StudentInformation2> studentInformationList2 = new ArrayList<>();
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be in place before initViews, because initViews looks up imageView_back
		// in it.
		setContentView(R.layout.activity_student_information2);
		initViews();
		setListeners();
		loadStudents();
	}
	
	public void initViews()
	{
		imageView_back = (ImageView) findViewById(R.id.imageView_back);
		context = this;
		sharedPreferences = new UtilSharedPreferences(context);
		Intent intent = getIntent();
		grade = intent.getStringExtra("grade");
		// Replaces the Handler created at field initialization. It is built on the main thread
		// during onCreate, so handleMessage runs there even though OkHttp callbacks post to it
		// from background threads. loadStudents must run after this, or its messages go to the plain Handler
		// and are ignored.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Codes: 0 shows and 1 hides the loading dialog, 2 toasts the String in msg.obj, 3
				// handles a rejected login, 4 builds the list and 5 reports a delete; any other
				// code is ignored.
				switch (msg.what)
				{
					case 0:
						showLoadingDialog();
						break;
					case 1:
						hideLoadingDialog();
						break;
					case 2:
						Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
						break;
					// Reached when a JSON "code" is one of 30000 to 30003 in loadStudents,
					// deleteStudent or loadCycles. It shows the token_is_null string, opens
					// ActivityLogin with the extra position "other" and calls setLeave(null); this
					// activity itself stays open.
					case 3:
						Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(context, ActivityLogin.class);
						intent.putExtra("position", "other");
						startActivity(intent);
						sharedPreferences.setLeave(null);
						break;
					// Sent only after loadStudents has filled the list. Each call to setMyAdapter
					// builds a new adapter, which starts its own cycle download again.
					case 4:
						setMyAdapter();
						break;
					// Sent after the server accepts a delete, with its msg text. The swipe handler
					// has already removed the row, so deleting the only student takes the size
					// from 1 to 0. The screen then broadcasts "update" and closes; otherwise it
					// stays open.
					case 5:
						Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
						if (studentInformationList2.size() == 0)
						{
							sendBroadcast(new Intent("update"));
							finish();
						}
						break;
				}
			}
		};
	}
	
	public void setListeners()
	{
		imageView_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	public void loadStudents()
	{
		// Message 0 goes out before the request; every callback path below sends 1 first, so the
		// loading dialog is hidden whatever the outcome.
		handler.sendEmptyMessage(0);
		userId = sharedPreferences.getUserId();
		token = sharedPreferences.getToken();
		// userId is sent twice, as teacherId and as user_id.
		String url = "https://ios.school-service.example/AppApi.php/V2/StudentInfo/studentInfo?teacherId=" + userId + "&user_id=" + userId + "&token=" + token + "&grade=" + grade;
		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder().url(url).get().build();
		// 日志中隐藏token
		Log.i("url", url.replace("&token=" + token, "&token=***"));
		Call call = okHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback()
		{
			@Override
			public void onFailure(Call call, IOException e)
			{
				// Runs on an OkHttp thread when no HTTP response arrives, for example when there
				// is no network; the exception text becomes the toast.
				handler.sendEmptyMessage(1);
				handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				handler.sendEmptyMessage(1);
				// Only HTTP 200 bodies are parsed. Other statuses close the body and toast the
				// HTTP reason phrase. Inside a 200 body, the JSON "code" field decides success
				// separately.
				if (response.code() == 200)
				{
					try
					{
						String result = new String(response.body().bytes(), "UTF-8");
						JSONObject responseJson = new JSONObject(result);
						Log.i("responseJson", responseJson.toString());
						int code = responseJson.getInt("code");
						String msg = responseJson.getString("msg");
						if (code == 200)
						{
							JSONArray jsonArray = responseJson.getJSONArray("data");
							// Clearing first means a repeated load replaces the students rather
							// than appending duplicates.
							if (studentInformationList2.size() > 0)
							{
								studentInformationList2.clear();
							}
							// Each element must carry studentName and studentId. getString throws
							// if either is missing, which jumps to the catch below: the list keeps
							// the rows added so far, message 4 is not sent, and a toast shows the
							// error.
							for (int i = 0; i < jsonArray.length(); i++)
							{
								StudentInformation2 studentInformation2 = new StudentInformation2();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String studentName = jsonObject.getString("studentName");
								String studentId = jsonObject.getString("studentId");
								studentInformation2.setStudentName(studentName);
								studentInformation2.setStudentId(studentId);
								studentInformationList2.add(studentInformation2);
							}
							handler.sendEmptyMessage(4);
						}
						else if (code == 30000 || code == 30001 || code == 30002 || code == 30003)
						{
							handler.sendEmptyMessage(3);
						}
						else
						{
							handler.sendMessage(handler.obtainMessage(2, msg));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
					}
				}
				else
				{
					response.body().close();
					handler.sendMessage(handler.obtainMessage(2, response.message()));
				}
			}
		});
	}
	
	/**
	 * Mirrors loadStudents, but the token goes in an sbToken parameter, the student comes from the
	 * studentId field, and success posts message 5 instead of rebuilding the list.
	 */
	public void deleteStudent()
	{
		handler.sendEmptyMessage(0);
		userId = sharedPreferences.getUserId();
		token = sharedPreferences.getToken();
		String url = "https://ios.school-service.example/AppApi.php/V2/Homework/deleteStudent?user_id=" + userId + "&sbToken=" + token + "&student_id=" + studentId;
		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder().url(url).get().build();
		// 日志中隐藏token
		Log.i("url", url.replace("&sbToken=" + token, "&sbToken=***"));
		Call call = okHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback()
		{
			@Override
			public void onFailure(Call call, IOException e)
			{
				handler.sendEmptyMessage(1);
				handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				handler.sendEmptyMessage(1);
				if (response.code() == 200)
				{
					try
					{
						String result = new String(response.body().bytes(), "UTF-8");
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						String msg = jsonObject.getString("msg");
						MyLog.info(jsonObject);
						if (code == 200)
						{
						    handler.sendMessage(handler.obtainMessage(5,msg));
						}
						else if (code == 30000 || code == 30001 || code == 30002 || code == 30003)
						{
							handler.sendEmptyMessage(3);
						}
						else
						{
							handler.sendMessage(handler.obtainMessage(2, msg));
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
					}
				}
				else
				{
					response.body().close();
					handler.sendMessage(handler.obtainMessage(2, response.message()));
				}
			}
		});
	}
	
	
	/**
	 * Runs on the main thread through message 4. It wires a one-item right-side swipe menu and its
	 * click handler, then attaches a new MyAdapter over the shared list.
	 */
	public void setMyAdapter()
	{
		recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recyclerView);
		linearLayoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(linearLayoutManager);
		myAdapter = new MyAdapter(context, studentInformationList2);
		recyclerView.setSwipeMenuCreator(new SwipeMenuCreator()
		{
			@Override
			public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType)
			{
				// The item uses a red background and white text, and its height matches the row.
				SwipeMenuItem swipeMenuItem = new SwipeMenuItem(context).setBackground(R.color.app_red).setText("删除").
						setTextColor(getResources().getColor(R.color.app_white)).setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setWidth(200);
				swipeRightMenu.addMenuItem(swipeMenuItem);
			}
		});
		
		recyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener()
		{
			@Override
			public void onItemClick(SwipeMenuBridge swipeMenuBridge)
			{
				swipeMenuBridge.closeMenu();
				swipeMenuBridge.getDirection();
				// The adapter shows studentInformationList2 itself, so the adapter position
				// indexes that list directly.
				int adapterPosition = swipeMenuBridge.getAdapterPosition();
				swipeMenuBridge.getPosition();
				// The id is captured before removal, because once the element is removed that
				// index points at the next student or past the end.
				studentId = studentInformationList2.get(adapterPosition).getStudentId();
				myAdapter.notifyItemRemoved(adapterPosition);
				// The row leaves the list before the server answers, which is why message 5 can
				// test for an empty list to decide whether to close the screen.
				studentInformationList2.remove(adapterPosition);
				deleteStudent();
			}
		});
		recyclerView.setAdapter(myAdapter);
	}
	
	/**
	 * Binds one row per student and owns the cycle dialog. bean1List holds the downloaded tree.
	 * position1 to position4 are the chosen child indexes at each level, with -1 meaning none. The
	 * radioGroup fields refer to the groups of the most recently opened dialog, which add1 to add4
	 * fill.
	 */
	public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>
	{
		Context context;
		List<StudentInformation2> list;
		/**
		 * Each header tap adds one. Its parity picks the action: an even value expands and shows
		 * the down arrow, an odd value collapses.
		 */
		int count = 0;
		List<CycleNodeBean> bean1List = new ArrayList<>();
		/**
		 * Node ids sent as the annual, season, nper and region form fields. Each is set to an
		 * empty string when its level has no choice, so the form never lacks a field.
		 */
		String annual;
		String season;
		String nper;
		String region;
		/**
		 * Choosing a node at one level resets every deeper index to -1 in the click listeners, so
		 * a stale deeper index is not reused under a different parent.
		 */
		int position1 = -1;
		int position2 = -1;
		int position3 = -1;
		int position4 = -1;
		RadioGroup radioGroup1;
		RadioGroup radioGroup2;
		RadioGroup radioGroup3;
		RadioGroup radioGroup4;
		
		/**
		 * loadCycles starts the cycle download at once. Until it finishes, bean1List is empty and the
		 * dialog shows no choices.
		 */
		public MyAdapter(Context context, List<StudentInformation2> list)
		{
			this.context = context;
			this.list = list;
			loadCycles();
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_student_information2, parent, false));
			return viewHolder;
		}
		
		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position)
		{
			holder.relativeLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (count % 2 == 0)
					{
						holder.imageView.setImageResource(R.drawable.arrow_down);
						holder.linearLayout.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.imageView.setImageResource(R.drawable.arrow_up);
						holder.linearLayout.setVisibility(View.GONE);
					}
					count++;
				}
			});
			holder.textViewStudent.setText(list.get(position).getStudentName());
			// getAdapterPosition is read at click time rather than using the bound position, so
			// after a swipe removal the id still matches the row's current place.
			holder.textView1.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, ActivityOperationCondition.class);
					intent.putExtra("studentId", list.get(holder.getAdapterPosition()).getStudentId());
					context.startActivity(intent);
				}
			});
			holder.textView2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A new dialog and layout are inflated on every tap, so the four radio groups
					// start empty. add1 refills them, restoring any earlier selection from the
					// position fields.
					final Dialog dialog = new Dialog(context);
					LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ld, null);
					radioGroup1 = (RadioGroup) linearLayout.findViewById(R.id.radioGroup1);
					radioGroup2 = (RadioGroup) linearLayout.findViewById(R.id.radioGroup2);
					radioGroup3 = (RadioGroup) linearLayout.findViewById(R.id.radioGroup3);
					radioGroup4 = (RadioGroup) linearLayout.findViewById(R.id.radioGroup4);
					Button button = (Button) linearLayout.findViewById(R.id.button);
					// If the cycle download has not finished, bean1List is empty and add1 adds
					// nothing. The confirm button then sends all four fields as empty strings.
					add1();
					button.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// add1 to add4 preselect index 0 at each level that has buttons. These
							// -1 checks therefore matter mainly when bean1List was still empty
							// while the dialog was built and was filled in afterwards.
							if (bean1List.size() > 0)
							{
								if (position1 == -1)
								{
									Toast.makeText(context, "请选择年份", Toast.LENGTH_SHORT).show();
									return;
								}
								annual = bean1List.get(position1).getNodeId();
								//用于判断是否有子集
								if (bean1List.get(position1).getNextExp().size() > 0)
								{
									if (position2 == -1)
									{
										Toast.makeText(context, "请选择季节", Toast.LENGTH_SHORT).show();
										return;
									}
									season = bean1List.get(position1).getNextExp().get(position2).getNodeId();
									//用于判断是否有子集
									if (bean1List.get(position1).getNextExp().get(position2).getNextExp().size() > 0)
									{
										// The prompt differs by level-2 index: indexes 0 and 2 get
										// one message, and 1 and 3 get the other.
										if (position3 == -1 && (position2 == 0 || position2 == 2))
										{
											Toast.makeText(context, "请选择时间", Toast.LENGTH_SHORT).show();
											return;
										}
										else if (position3 == -1 && (position2 == 1 || position2 == 3))
										{
											Toast.makeText(context, "请选择期数", Toast.LENGTH_SHORT).show();
											return;
										}
										nper = bean1List.get(position1).getNextExp().get(position2).getNextExp().get(position3).getNodeId();
										// Cleared first so that a region from an earlier save is
										// not sent when the chosen period has no children.
										region = "";
										//用于判断是否有子集
										if (bean1List.get(position1).getNextExp().get(position2).getNextExp().get(position3).getNextExp().size() > 0)
										{
											if (position4 == -1)
											{
												Toast.makeText(context, "请选择时间", Toast.LENGTH_SHORT).show();
												return;
											}
											region = bean1List.get(position1).getNextExp().get(position2).getNextExp().get(position3).getNextExp().get(position4).getNodeId();
										}
										else
										{
											region = "";
										}
									}
									else
									{
										nper = "";
										region = "";
									}
								}
								else
								{
									season = "";
									nper = "";
									region = "";
								}
							}
							else
							{
								annual = "";
								season = "";
								nper = "";
								region = "";
							}
							// The activity's handler shows the loading dialog. Everything the save
							// callbacks report goes through that same handler, because this
							// adapter is an inner class.
							handler.sendEmptyMessage(0);
							String url = "https://ios.school-service.example/api/v2-homew-save";
							Log.i("url", url);
							UtilSharedPreferences sharedPreferences = new UtilSharedPreferences(context);
							String user_id = sharedPreferences.getUserId();
							String sbToken = sharedPreferences.getToken();
							OkHttpClient okHttpClient = new OkHttpClient();
							RequestBody requestBody = new FormBody.Builder().add("user_id", user_id)
									.add("sbToken", sbToken)
									.add("student_id", list.get(holder.getAdapterPosition()).getStudentId())
									.add("annual", annual)
									.add("season", season)
									.add("nper", nper)
									.add("region", region)
									.build();
							Request request = new Request.Builder().url(url).post(requestBody).build();
							Call call = okHttpClient.newCall(request);
							call.enqueue(new okhttp3.Callback()
							{
								@Override
								public void onFailure(Call call, IOException e)
								{
									handler.sendEmptyMessage(1);
									handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
								}
								
								@Override
								public void onResponse(Call call, Response response) throws IOException
								{
									handler.sendEmptyMessage(1);
									if (response.code() == 200)
									{
										try
										{
											String result = new String(response.body().bytes(), "UTF-8");
											JSONObject jsonObject = new JSONObject(result);
											// optInt and optString return 0 and "" for missing
											// fields instead of throwing. Here no code is treated
											// as a login failure; both branches just toast the
											// server's msg.
											int code = jsonObject.optInt("code");
											String msg = jsonObject.optString("msg");
											Log.i("jsonObject", jsonObject.toString());
											if (code == 200)
											{
												handler.sendMessage(handler.obtainMessage(2,msg));
											}
											else
											{
												handler.sendMessage(handler.obtainMessage(2, msg));
											}
										}
										catch (Exception e)
										{
											handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
										}
									}
									else
									{
										response.body().close();
										handler.sendMessage(handler.obtainMessage(2, response.message()));
									}
								}
							});
							// Dismissed right after the request is queued, without waiting for the
							// reply, which arrives later as a toast.
							dialog.dismiss();
						}
					});
					dialog.setContentView(linearLayout);
					dialog.show();
				}
			});
		}
		
		@Override
		public int getItemCount()
		{
			// Reads the shared list, so a swipe removal changes the count that RecyclerView sees.
			return list.size();
		}
		
		/**
		 * Caches the views of item_list_student_information2 so binding does not search the layout
		 * again.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder
		{
			RelativeLayout relativeLayout;
			TextView textViewStudent;
			TextView textView1;
			TextView textView2;
			ImageView imageView;
			LinearLayout linearLayout;
			
			public ViewHolder(@Nullable View itemView)
			{
				super(itemView);
				relativeLayout = itemView.findViewById(R.id.relativeLayout);
				textViewStudent = itemView.findViewById(R.id.textViewStudent);
				textView1 = itemView.findViewById(R.id.textView1);
				textView2 = itemView.findViewById(R.id.textView2);
				imageView = itemView.findViewById(R.id.imageView);
				linearLayout = itemView.findViewById(R.id.linearLayout);
			}
		}
		
		/**
		 * Sends no user id or token. Its onFailure is empty, so a network failure shows nothing
		 * and leaves bean1List empty, which makes the dialog offer no choices.
		 */
		public void loadCycles()
		{
			String furl = "https://ios.school-service.example/api/V2/Material/cycles";
			OkHttpClient okHttpClient = new OkHttpClient();
			Request request = new Request.Builder().url(furl).get().build();
			Log.i("furl", furl);
			Call call = okHttpClient.newCall(request);
			call.enqueue(new okhttp3.Callback()
			{
				@Override
				public void onFailure(Call call, IOException e)
				{
				}
				
				@Override
				public void onResponse(Call call, Response response) throws IOException
				{
					if (response.code() == 200)
					{
						try
						{
							String result = new String(response.body().bytes(), "UTF-8");
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							String msg = jsonObject.optString("msg");
							MyLog.info(jsonObject);
							if (code == 200)
							{
								JSONArray jsonArray = jsonObject.optJSONArray("data");
								// Cleared before refilling so that a second successful response
								// replaces the tree rather than doubling it.
								if (bean1List.size() > 0)
								{
									bean1List.clear();
								}
								// Builds up to four levels: root, nextExp, nextExp, nextExp. Any
								// nesting below the fourth level is ignored. Missing string fields
								// become "" through optString. For example, data [{nodeId:"a",
								// nextExp:[{nodeId:"b"}]}] yields one root "a" with one child "b",
								// and b's child list is empty.
								for (int i = 0; i < jsonArray.length(); i++)
								{
									CycleNodeBean bean1 = new CycleNodeBean();
									JSONObject object = jsonArray.getJSONObject(i);
									String parentId = object.optString("parentId");
									String nodeId = object.optString("nodeId");
									String nodeLevel = object.optString("nodeLevel");
									String nodeName = object.optString("nodeName");
									List<CycleNodeBean> bean1List2 = new ArrayList<>();
									JSONArray nextExp = object.optJSONArray("nextExp");
									// A missing or empty nextExp still gets an empty list set on
									// the node, so the first three levels always have a non-null
									// child list and add2 to add4 can call size() on them.
									if (nextExp != null && nextExp.length() > 0)
									{
										for (int j = 0; j < nextExp.length(); j++)
										{
											CycleNodeBean bean11 = new CycleNodeBean();
											JSONObject object1 = nextExp.getJSONObject(j);
											String parentId1 = object1.optString("parentId");
											String nodeId1 = object1.optString("nodeId");
											String nodeLevel1 = object1.optString("nodeLevel");
											String nodeName1 = object1.optString("nodeName");
											List<CycleNodeBean> bean1List3 = new ArrayList<>();
											JSONArray nextExp1 = object1.optJSONArray("nextExp");
											if (nextExp1 != null && nextExp1.length() > 0)
											{
												for (int k = 0; k < nextExp1.length(); k++)
												{
													CycleNodeBean bean12 = new CycleNodeBean();
													JSONObject object2 = nextExp1.getJSONObject(k);
													String parentId2 = object2.optString("parentId");
													String nodeId2 = object2.optString("nodeId");
													String nodeLevel2 = object2.optString("nodeLevel");
													String nodeName2 = object2.optString("nodeName");
													List<CycleNodeBean> bean1List4 = new ArrayList<>();
													JSONArray nextExp2 = object2.optJSONArray("nextExp");
													if (nextExp2 != null && nextExp2.length() > 0)
													{
														for (int l = 0; l < nextExp2.length(); l++)
														{
															CycleNodeBean bean13 = new CycleNodeBean();
															JSONObject object3 = nextExp2.getJSONObject(l);
															String parentId3 = object3.optString("parentId");
															String nodeId3 = object3.optString("nodeId");
															String nodeLevel3 = object3.optString("nodeLevel");
															String nodeName3 = object3.optString("nodeName");
															bean13.setParentId(parentId3);
															bean13.setNodeId(nodeId3);
															bean13.setNodeLevel(nodeLevel3);
															bean13.setNodeName(nodeName3);
															bean1List4.add(bean13);
														}
													}
													bean12.setParentId(parentId2);
													bean12.setNodeId(nodeId2);
													bean12.setNodeLevel(nodeLevel2);
													bean12.setNodeName(nodeName2);
													bean12.setNextExp(bean1List4);
													bean1List3.add(bean12);
												}
											}
											bean11.setParentId(parentId1);
											bean11.setNodeId(nodeId1);
											bean11.setNodeLevel(nodeLevel1);
											bean11.setNodeName(nodeName1);
											bean11.setNextExp(bean1List3);
											bean1List2.add(bean11);
										}
									}
									bean1.setParentId(parentId);
									bean1.setNodeId(nodeId);
									bean1.setNodeLevel(nodeLevel);
									bean1.setNodeName(nodeName);
									bean1.setNextExp(bean1List2);
									bean1List.add(bean1);
								}
							}
							else if (code == 30000 || code == 30001 || code == 30002 || code == 30003)
							{
								// Uses the outer activity's handler, so a login failure in the
								// cycle download also opens ActivityLogin.
								handler.sendEmptyMessage(3);
							}
							else
							{
								handler.sendMessage(handler.obtainMessage(2, msg));
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
						}
						
					}
					else
					{
						response.body().close();
						handler.sendMessage(handler.obtainMessage(2, response.message()));
					}
				}
			});
		}
		
		
		/**
		 * Adds one button per root node to the fresh radioGroup1. The button matching position1,
		 * or index 0 when none is set, is checked and calls add2 to build level 2 under it.
		 * Clicking another root records it, clears the deeper choices and rebuilds them.
		 */
		public void add1()
		{
			if (bean1List.size() > 0)
			{
				for (int i = 0; i < bean1List.size(); i++)
				{
					RadioButton radioButton1 = new RadioButton(context);
					RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 40));
					radioButton1.setText(bean1List.get(i).getNodeName());
					radioButton1.setTextColor(getResources().getColorStateList(R.color.selector_black_blue));
					radioButton1.setTextSize(12);
					radioButton1.setGravity(Gravity.CENTER);
					radioButton1.setButtonDrawable(0);
					//setButtonDrawable  去掉RadioButton默认的圆点
					radioGroup1.addView(radioButton1, layoutParams);
					//如果已有选中项，默认选中该项，否则选中第一项
					if (position1 == -1)
					{
						if (i == 0)
						{
							radioButton1.setChecked(true);
							position1 = i;
							add2();
						}
					}
					else
					{
						if (position1 == i)
						{
							radioButton1.setChecked(true);
							position1 = i;
							add2();
						}
					}
					final int finalI = i;
					radioButton1.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							position1 = finalI;
							position2 = -1;
							position3 = -1;
							position4 = -1;
							add2();
						}
					});
				}
			}
		}
		
		/**
		 * Empties groups 2 to 4 before refilling, so switching years removes the buttons for the
		 * old season, period and region. It needs position1 to index a node in bean1List.
		 */
		public void add2()
		{
			radioGroup2.removeAllViews();
			radioGroup3.removeAllViews();
			radioGroup4.removeAllViews();
			//判断是否有子集 如果有那么才添加孩子结点进 radioGroup2
			if (bean1List.get(position1).getNextExp().size() > 0)
			{
				for (int j = 0; j < bean1List.get(position1).getNextExp().size(); j++)
				{
					RadioButton radioButton2 = new RadioButton(context);
					RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 40));
					radioButton2.setText(bean1List.get(position1).getNextExp().get(j).getNodeName());
					radioButton2.setTextColor(getResources().getColorStateList(R.color.selector_black_blue));
					radioButton2.setTextSize(12);
					radioButton2.setGravity(Gravity.CENTER);
					radioButton2.setButtonDrawable(0);
					//setButtonDrawable  去掉RadioButton默认的圆点
					radioGroup2.addView(radioButton2, layoutParams);
					//如果已有选中项，默认选中该项，否则选中第一项
					if (position2 == -1)
					{
						if (j == 0)
						{
							radioButton2.setChecked(true);
							position2 = j;
							add3();
						}
					}
					else
					{
						if (position2 == j)
						{
							radioButton2.setChecked(true);
							position2 = j;
							add3();
						}
					}
					final int finalJ = j;
					radioButton2.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							position2 = finalJ;
							position3 = -1;
							position4 = -1;
							add3();
						}
					});
				}
			}
		}
		
		/**
		 * Called only from add2 after position2 has been set, so the index chain it follows is
		 * valid. It clears groups 3 and 4 before building level 3.
		 */
		public void add3()
		{
			radioGroup3.removeAllViews();
			radioGroup4.removeAllViews();
			if (bean1List.get(position1).getNextExp().get(position2).getNextExp().size() > 0)
			{
				for (int k = 0; k < bean1List.get(position1).getNextExp().get(position2).getNextExp().size(); k++)
				{
					RadioButton radioButton3 = new RadioButton(context);
					RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 40));
					radioButton3.setText(bean1List.get(position1).getNextExp().get(position2).getNextExp().get(k).getNodeName());
					radioButton3.setTextColor(getResources().getColorStateList(R.color.selector_black_blue));
					radioButton3.setTextSize(12);
					radioButton3.setGravity(Gravity.CENTER);
					radioButton3.setButtonDrawable(0);
					//setButtonDrawable  去掉RadioButton默认的圆点
					radioGroup3.addView(radioButton3, layoutParams);
					//如果已有选中项，默认选中该项，否则选中第一项
					if (position3 == -1)
					{
						if (k == 0)
						{
							radioButton3.setChecked(true);
							position3 = k;
							add4();
						}
					}
					else
					{
						if (position3 == k)
						{
							radioButton3.setChecked(true);
							position3 = k;
							add4();
						}
					}
					final int finalK = k;
					radioButton3.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							position3 = finalK;
							position4 = -1;
							add4();
						}
					});
				}
			}
		}
		
		/**
		 * The last level has no size guard: with no children the loop simply runs zero times.
		 * Nothing cascades further, so a click only records position4.
		 */
		public void add4()
		{
			radioGroup4.removeAllViews();
			for (int l = 0; l < bean1List.get(position1).getNextExp().get(position2).getNextExp().get(position3).getNextExp().size(); l++)
			{
				RadioButton radioButton4 = new RadioButton(context);
				RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 40));
				radioButton4.setText(bean1List.get(position1).getNextExp().get(position2).getNextExp().get(position3).getNextExp().get(l).getNodeName());
				radioButton4.setTextColor(getResources().getColorStateList(R.color.selector_black_blue));
				radioButton4.setTextSize(12);
				radioButton4.setGravity(Gravity.CENTER);
				radioButton4.setButtonDrawable(0);
				//setButtonDrawable  去掉RadioButton默认的圆点
				radioGroup4.addView(radioButton4, layoutParams);
				//如果已有选中项，默认选中该项，否则选中第一项
				if (position4 == -1)
				{
					if (l == 0)
					{
						radioButton4.setChecked(true);
						position4 = l;
					}
				}
				else
				{
					if (position4 == l)
					{
						radioButton4.setChecked(true);
						position4 = l;
					}
				}
				final int finalL = l;
				radioButton4.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						position4 = finalL;
					}
				});
			}
		}
	}

}
