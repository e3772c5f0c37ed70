/*
 * Runs an Android screen that adds a student by mobile number. findStudent looks the student up
 * with a GET and stores the id, name and grade in fields. showClassDialog fills classRoom.
 * showCycleDialog, helped by add1 to add4, picks from a year, season, period and time tree that
 * loadCycles fetches when the screen is created. addStudent then posts all these fields as a form.
 * Every OkHttp callback runs off the main thread and only posts numbered messages to the handler
 * that initViews installs, and that handler does all the UI work.
 */
package com.elvolia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.bean.CycleNodeBean;
import com.elvolia.common.MyLog;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 添加学生 */
public class ActivityAddStudent extends ActivityBase {

	/**
	 * Views bound in initViews. The submit button is hidden or shown by the layout, and message 4
	 * makes it visible once a lookup succeeds.
	 */
	ImageView backView;
	ImageView clearView ;
	EditText editText;
	TextView gradeNameView;
	TextView realnameView;
	TextView gradeSelectView;
	TextView cycleView;
	Button button;

	UtilSharedPreferences sharedPreferences;
	Context context;
	/**
	 * This starts as a plain Handler, whose handleMessage does nothing. initViews swaps in the
	 * handler that reacts to message codes 0 to 5.
	 */
	Handler handler = new Handler();

	/**
	 * Parallel arrays: index i shows gradeLabels[i] in the class dialog and stores gradeValues[i]
	 * in classRoom, so picking "(3)班" at index 2 sets classRoom to "203". Both arrays must keep
	 * the same length.
	 */
	String[] gradeLabels = {"(1)班","(2)班","(3)班","(4)班","(5)班"};
	String[] gradeValues = {"201","202","203","204","205"};

	String userId ;
	String token;
	String user_grade;  //年级ID
	String user_gradeName;
	String classRoom;     //班级
	String user_realname;
	String studentId;	//学生ID
	String admin;

	/**
	 * These cycle ids are set only when the cycle dialog is confirmed. An empty string means that
	 * level is absent or nothing was chosen, and addStudent sends that empty string as it is.
	 */
	String annual = ""; //年份
	String season = ""; //季节
	String nper = ""; //期数
	String region = ""; //时间

	/**
	 * Root of the cycle tree. loadCycles fills it on an OkHttp thread, and the dialog methods read
	 * it on the main thread.
	 */
	List<CycleNodeBean> bean1List = new ArrayList<>();
	/**
	 * Each position is an index into the matching level of bean1List, and -1 means unchosen. They
	 * survive dismissing the dialog, so reopening it re-checks the earlier choice.
	 */
	int annualPosition = -1;
	int seasonPosition = -1;
	int nperPosition = -1;
	int regionPosition = -1;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_student);
		// loadCycles only enqueues the cycle request. Its callback posts to whichever handler the field
		// holds when the response arrives, and initViews replaces that field right after this call.
		loadCycles();
		initViews();
		setListeners();
	}

	/**
	 * Besides binding views, this sets context and builds the message handler, so it must run
	 * before any dialog or request callback uses either of them.
	 */
	public void initViews() {
		backView = (ImageView) findViewById(R.id.imageView);
		clearView = (ImageView)findViewById(R.id.imageView3);
		editText = (EditText) findViewById(R.id.editText);
		gradeNameView = (TextView) findViewById(R.id.textView);
		realnameView = (TextView) findViewById(R.id.textView2);
		gradeSelectView = (TextView) findViewById(R.id.textView3);
		cycleView = (TextView) findViewById(R.id.textView4);
		button = (Button) findViewById(R.id.button);

		context = this;
		sharedPreferences = new UtilSharedPreferences(context);

		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes: 0 shows the loading dialog, 1 hides it, 2 toasts msg.obj, 3 handles an
				// invalid session, 4 shows a found student, 5 reports a successful add.
				switch (msg.what){
					case 0:
						showLoadingDialog();
						break;
					case 1:
						hideLoadingDialog();
						break;

					case 2:
						Toast.makeText(context,(String) msg.obj,Toast.LENGTH_SHORT).show();
						break;
					// Sent when the server's JSON code is 30000 to 30003. It opens the login
					// screen with position "other" and clears the stored leave value.
					case 3:
						Toast.makeText(context,getResources().getString(R.string.token_is_null),Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(context, ActivityLogin.class);
						intent.putExtra("position","other");
						startActivity(intent);
						sharedPreferences.setLeave(null);
						break;
					case 4: //查询学生
						Toast.makeText(context,(String) msg.obj,Toast.LENGTH_SHORT).show();
						// Runs on the main thread after findStudent has already written
						// user_gradeName and user_realname, so the labels read those fields
						// directly.
						button.setVisibility(View.VISIBLE);
						gradeNameView.setText(user_gradeName);
						realnameView.setText(user_realname);
						break;
					case 5: //添加学生
						Toast.makeText(context,(String) msg.obj,Toast.LENGTH_SHORT).show();
						// The "update" broadcast lets any registered receiver refresh before this
						// screen closes.
						sendBroadcast(new Intent("update"));
						finish();
						break;
				}
			}
		};
	}

	public void setListeners() {

		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		clearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editText.setText("");
			}
		});
		gradeSelectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showClassDialog();
			}
		});
		cycleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCycleDialog();
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Only the text colour signals that exactly 11 characters were typed; the button
				// stays clickable at any length. For example, 10 digits leave the text black.
				if (editText.getText().toString().length()==11){
					button.setTextColor(getResources().getColor(R.color.app_white));
				}else {
					button.setTextColor(getResources().getColor(R.color.app_black));
				}
				if (TextUtils.isEmpty(editText.getText().toString())) {
					clearView.setVisibility(View.GONE);
				}else {
					clearView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				// Only ACTION_DOWN triggers, so one Enter press starts one lookup even though a
				// key-up event also arrives. Returning false lets the EditText still handle the
				// key.
				if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() ==KeyEvent.ACTION_DOWN) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ActivityAddStudent.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					findStudent();
				}
				return false;
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This only checks that a number was typed and a class was picked. addStudent reads the
				// lookup and cycle fields as they stand.
				if (TextUtils.isEmpty(editText.getText().toString())){
					Toast.makeText(context,"输入手机号",Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(classRoom)){
					Toast.makeText(context,"请选择班别",Toast.LENGTH_SHORT).show();
				}else {
					addStudent();
				}

			}
		});

	}

	/**
	 * Shows the loading dialog (code 0), then sends a GET carrying the user id, token and typed
	 * number. Every callback path first sends 1 to hide the dialog, then sends 4, 3 or 2.
	 */
	public void findStudent(){
		handler.sendEmptyMessage(0);
		userId = sharedPreferences.getUserId();
		token = sharedPreferences.getToken();
		//拼装
		String url = "https://ios.app-host.example/AppApi.php/V2/Homework/student?user_id="+userId+"&sbToken="+token+"&user_mobile="+editText.getText().toString();
		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder()
				.url(url)
				.get()
				.build();

		// the query string carries the session token, so only the path is logged
		Log.i("url",url.substring(0, url.indexOf('?')));
		Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A network failure shows the exception message as a toast.
				handler.sendEmptyMessage(1);
				handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				handler.sendEmptyMessage(1);
				// The HTTP status and the JSON "code" are checked separately. A non-200 status
				// closes the unread body and toasts the status message.
				if(response.code() == 200) {
					try {
						JSONObject jsonObject = new JSONObject(new String(response.body().bytes(),"UTF-8"));
						int code = jsonObject.getInt("code");
						String msg = jsonObject.getString("msg");
						MyLog.info(jsonObject);
						if (code == 200) {
							JSONObject jsonObject1 = jsonObject.getJSONObject("data");
							// addStudent posts these fields, not the typed number. Editing the number
							// after a lookup does not change the student being added.
							studentId = jsonObject1.getString("Id");
							user_realname = jsonObject1.getString("user_realname");
							user_grade = jsonObject1.getString("user_grade");
							user_gradeName = jsonObject1.getString("user_gradeName");
							handler.sendMessage(handler.obtainMessage(4,msg));
						}else if (code==30000||code==30001||code==30002||code==30003){
							handler.sendEmptyMessage(3);
						}else {
							handler.sendMessage(handler.obtainMessage(2,msg));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
					}

				}else {
					response.body().close();
					handler.sendMessage(handler.obtainMessage(2,response.message()));
				}

			}
		});
	}

	/**
	 * Same message flow as findStudent, but it posts a form and reports success with code 5, which
	 * closes the screen.
	 */
	public void addStudent(){
		handler.sendEmptyMessage(0);
		userId = sharedPreferences.getUserId();
		token = sharedPreferences.getToken();
		admin = sharedPreferences.getUser_admin();
		//拼装
		String url = "https://ios.app-host.example/api/v2-homew-add";
		OkHttpClient okHttpClient = new OkHttpClient();

		// Every value comes from a field. user_id, sbToken and admin come from preferences; grade
		// and student_id from the last successful findStudent lookup; classRoom from showClassDialog. annual, season,
		// nper and region come from the cycle dialog, which sends an absent level as "".
		RequestBody requestBody = new FormBody.Builder()
				.add("user_id",userId)
				.add("sbToken",token)
				.add("grade",user_grade)
				.add("classRoom",classRoom)
				.add("student_id",studentId)
				.add("admin",admin)
				.add("annual",annual)
				.add("season",season)
				.add("nper",nper)
				.add("region",region)
				.build();
		Request request = new Request.Builder()
				.url(url)
				.post(requestBody)
				.build();
		Log.i("url",url);
		Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.sendEmptyMessage(1);
				handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				handler.sendEmptyMessage(1);
				if(response.code() == 200) {
					try {
						JSONObject jsonObject = new JSONObject(new String(response.body().bytes(),"UTF-8"));
						int code = jsonObject.getInt("code");
						String msg = jsonObject.getString("msg");
						MyLog.info(jsonObject);
						if (code == 200) {
							handler.sendMessage(handler.obtainMessage(5,msg));
						}else if (code==30000||code==30001||code==30002||code==30003){
							handler.sendEmptyMessage(3);
						}else {
							handler.sendMessage(handler.obtainMessage(2,msg));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
					}

				}else {
					response.body().close();
					handler.sendMessage(handler.obtainMessage(2,response.message()));
				}

			}
		});
	}

	/**
	 * Builds a new dialog on every call, so no earlier choice is pre-checked. Each click sets
	 * classRoom and the label together, then dismisses the dialog.
	 */
	public void showClassDialog(){
		final Dialog dialog = new Dialog(this);
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_grade_time,null);
		RadioGroup gradeGroup = (RadioGroup) linearLayout.findViewById(R.id.radioGroup);
		for (int i = 0; i < gradeLabels.length; i++) {
			final RadioButton radioButton = new RadioButton(this);
			// Each row is full width and 30dp high, converted to pixels for this screen's density.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this,30));
			radioButton.setText(gradeLabels[i]);
			radioButton.setGravity(Gravity.CENTER);
			// Removing the radio circle leaves only the text, which acts as the option.
			radioButton.setButtonDrawable(0);
			gradeGroup.addView(radioButton,params);

			final int finalI = i;
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					radioButton.setTextColor(getResources().getColorStateList(R.color.selector_black_blue));
					classRoom = gradeValues[finalI];
					gradeSelectView.setText(gradeLabels[finalI]);
					dialog.dismiss();
				}
			});
		}
		dialog.setContentView(linearLayout);
		dialog.show();
	}

	/**
	 * No loading dialog is shown, and a network failure is ignored, leaving bean1List as it was.
	 * In that case the cycle dialog later shows no options.
	 */
	public void loadCycles(){
		//拼装
		String furl = "https://ios.app-host.example/api/V2/Material/cycles";


		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder()
				.url(furl)
				.get()
				.build();
		Log.i("furl",furl);
		Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if(response.code() == 200) {
					try {
						JSONObject jsonObject = new JSONObject(new String(response.body().bytes(),"UTF-8"));
						int code = jsonObject.getInt("code");
						String msg = jsonObject.optString("msg");
						MyLog.info(jsonObject);
						if (code == 200) {
							JSONArray jsonArray = jsonObject.optJSONArray("data");
							// Clearing first keeps nodes from being duplicated if this runs again.
							if (bean1List.size()>0){
								bean1List.clear();
							}
							// This builds up to four levels: year, season, period (nper) and time
							// (region), each child list read from "nextExp". A missing or empty
							// "nextExp" gives an empty list, never null, so showCycleDialog and the add methods
							// can call size() on the first three levels. Fourth-level beans get no
							// child list and are never asked for one.
							for (int i = 0; i <jsonArray.length() ; i++) {
								CycleNodeBean bean1 = new CycleNodeBean();
								JSONObject jsonObject1 = jsonArray.getJSONObject(i);

								String parentId = jsonObject1.optString("parentId");
								String nodeId = jsonObject1.optString("nodeId");
								String nodeLevel = jsonObject1.optString("nodeLevel");
								String nodeName = jsonObject1.optString("nodeName");

								List<CycleNodeBean> bean1List1 = new ArrayList<>();
								JSONArray jsonArray1 = jsonObject1.optJSONArray("nextExp");
								if (jsonArray1!=null&&jsonArray1.length()>0) {
									for (int j = 0; j < jsonArray1.length(); j++) {
										CycleNodeBean bean12 = new CycleNodeBean();
										JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
										String parentId2 = jsonObject2.optString("parentId");
										String nodeId2 = jsonObject2.optString("nodeId");
										String nodeLevel2 = jsonObject2.optString("nodeLevel");
										String nodeName2 = jsonObject2.optString("nodeName");

										List<CycleNodeBean> bean1List2 = new ArrayList<>();
										JSONArray jsonArray2 = jsonObject2.optJSONArray("nextExp");
										if (jsonArray2 != null && jsonArray2.length() > 0) {
											for (int k = 0; k < jsonArray2.length(); k++) {
												CycleNodeBean bean13 = new CycleNodeBean();
												JSONObject jsonObject3 = jsonArray2.getJSONObject(k);
												String parentId3 = jsonObject3.optString("parentId");
												String nodeId3 = jsonObject3.optString("nodeId");
												String nodeLevel3 = jsonObject3.optString("nodeLevel");
												String nodeName3 = jsonObject3.optString("nodeName");

												List<CycleNodeBean> bean1List3 = new ArrayList<>();
												JSONArray jsonArray3 = jsonObject3.optJSONArray("nextExp");
												if (jsonArray3!=null&&jsonArray3.length() > 0) {
													for (int l = 0; l < jsonArray3.length(); l++) {
														CycleNodeBean bean14 = new CycleNodeBean();
														JSONObject jsonObject4 = jsonArray3.getJSONObject(l);
														String parentId4 = jsonObject4.optString("parentId");
														String nodeId4 = jsonObject4.optString("nodeId");
														String nodeLevel4 = jsonObject4.optString("nodeLevel");
														String nodeName4 = jsonObject4.optString("nodeName");
														bean14.setParentId(parentId4);
														bean14.setNodeId(nodeId4);
														bean14.setNodeLevel(nodeLevel4);
														bean14.setNodeName(nodeName4);
														bean1List3.add(bean14);
													}
												}
												bean13.setParentId(parentId3);
												bean13.setNodeId(nodeId3);
												bean13.setNodeLevel(nodeLevel3);
												bean13.setNodeName(nodeName3);
												bean13.setNextExp(bean1List3);
												bean1List2.add(bean13);
											}
										}
										bean12.setParentId(parentId2);
										bean12.setNodeId(nodeId2);
										bean12.setNodeLevel(nodeLevel2);
										bean12.setNodeName(nodeName2);
										bean12.setNextExp(bean1List2);
										bean1List1.add(bean12);
									}
								}

								bean1.setParentId(parentId);
								bean1.setNodeId(nodeId);
								bean1.setNodeLevel(nodeLevel);
								bean1.setNodeName(nodeName);
								bean1.setNextExp(bean1List1);
								bean1List.add(bean1);
							}
						}else if (code==30000||code==30001||code==30002||code==30003){
							handler.sendEmptyMessage(3);
						}else {
							handler.sendMessage(handler.obtainMessage(2,msg));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
					}

				}else {
					response.body().close();
					handler.sendMessage(handler.obtainMessage(2,response.message()));
				}

			}
		});
	}

	/**
	 * Fields rather than locals so add1 to add4 can rebuild them. showCycleDialog rebinds them to
	 * a freshly inflated layout each time it opens.
	 */
	RadioGroup annualGroup;
	RadioGroup seasonGroup;
	RadioGroup nperGroup;
	RadioGroup regionGroup;
	/**
	 * add1 fills the columns from the saved positions before the dialog shows. The confirm handler
	 * then walks down the chosen path, writing each level's id and building the cycleView label as
	 * it goes.
	 */
	public void showCycleDialog(){

		final Dialog dialog = new Dialog(context);
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ld,null);
		annualGroup = (RadioGroup) linearLayout.findViewById(R.id.radioGroup1);
		seasonGroup = (RadioGroup) linearLayout.findViewById(R.id.radioGroup2);
		nperGroup = (RadioGroup) linearLayout.findViewById(R.id.radioGroup3);
		regionGroup = (RadioGroup) linearLayout.findViewById(R.id.radioGroup4);
		// This local button shadows the activity's submit button. Inside showCycleDialog it means the dialog's
		// confirm button.
		Button button = (Button) linearLayout.findViewById(R.id.button);

		add1();

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty tree, because it is not loaded or the load failed, clears all four ids
				// and puts back the placeholder label.
				if (bean1List.size()>0) {
					// add1 to add4 set any -1 position to the first entry of a non-empty level, so
					// these -1 checks only guard that default.
					if (annualPosition == -1) {
						Toast.makeText(context, "请选择年份", Toast.LENGTH_SHORT).show();
						return;
					}
					annual = bean1List.get(annualPosition).getNodeId();
					cycleView.setText(bean1List.get(annualPosition).getNodeName());

					// A season is required only when the chosen year has seasons. Otherwise the
					// else branch clears the three lower ids.
					if (bean1List.get(annualPosition).getNextExp().size()>0) {
						if (seasonPosition == -1) {
							Toast.makeText(context, "请选择季节", Toast.LENGTH_SHORT).show();
							return;
						}
						season = bean1List.get(annualPosition).getNextExp().get(seasonPosition).getNodeId();
						cycleView.setText(bean1List.get(annualPosition).getNodeName() + " " + bean1List.get(annualPosition).getNextExp().get(seasonPosition).getNodeName());

						if (bean1List.get(annualPosition).getNextExp().get(seasonPosition).getNextExp().size() > 0) { //有期数
							// The prompt wording depends on the season index: indices 0 and 2 get
							// one text, and 1 and 3 get another.
							if (nperPosition == -1 && (seasonPosition == 0 || seasonPosition == 2)) {
								Toast.makeText(context, "请选择时间", Toast.LENGTH_SHORT).show();
								return;
							} else if (nperPosition == -1 && (seasonPosition == 1 || seasonPosition == 3)) {
								Toast.makeText(context, "请选择期数", Toast.LENGTH_SHORT).show();
								return;
							}
							nper = bean1List.get(annualPosition).getNextExp().get(seasonPosition).getNextExp().get(nperPosition).getNodeId();
							// Clearing region before the fourth-level check keeps an earlier time
							// id from staying when the new period has no times.
							region = "";
							cycleView.setText(bean1List.get(annualPosition).getNodeName() + " " + bean1List.get(annualPosition).getNextExp().get(seasonPosition).getNodeName() + "\n" + bean1List.get(annualPosition).getNextExp().get(seasonPosition).getNextExp().get(nperPosition).getNodeName());

							if (bean1List.get(annualPosition).getNextExp().get(seasonPosition).getNextExp().get(nperPosition).getNextExp().size() > 0) {//有具体时间
								if (regionPosition == -1) {
									Toast.makeText(context, "请选择时间", Toast.LENGTH_SHORT).show();
									return;
								}
								region = bean1List.get(annualPosition).getNextExp().get(seasonPosition).getNextExp().get(nperPosition).getNextExp().get(regionPosition).getNodeId();

								// The final label has two lines: year and season on the first,
								// period and time on the second.
								cycleView.setText(bean1List.get(annualPosition).getNodeName() + " " + bean1List.get(annualPosition).getNextExp().get(seasonPosition).getNodeName() + "\n" + bean1List.get(annualPosition).getNextExp().get(seasonPosition).getNextExp().get(nperPosition).getNodeName() + " " + bean1List.get(annualPosition).getNextExp().get(seasonPosition).getNextExp().get(nperPosition).getNextExp().get(regionPosition).getNodeName());
							} else {
								region = "";
								cycleView.setText(bean1List.get(annualPosition).getNodeName() + " " + bean1List.get(annualPosition).getNextExp().get(seasonPosition).getNodeName() + "\n" + bean1List.get(annualPosition).getNextExp().get(seasonPosition).getNextExp().get(nperPosition).getNodeName());

							}


						} else {  //没期数
							nper = "";
							region = "";
							cycleView.setText(bean1List.get(annualPosition).getNodeName() + " " + bean1List.get(annualPosition).getNextExp().get(seasonPosition).getNodeName());

						}

					}else {
						season = "";
						nper = "";
						region ="";
						cycleView.setText(bean1List.get(annualPosition).getNodeName());
					}

				}else {
					annual = "";
					season = "";
					nper = "";
					region ="";
					cycleView.setText("点击选择");
				}


				// Reached only when validation passes, because every failed check returns first.
				// Outside taps can't close the dialog, but the standard Dialog back-key cancel
				// still applies.
				dialog.dismiss();
				Log.i("1"," "+annualPosition);
				Log.i("2"," "+seasonPosition);
				Log.i("3"," "+nperPosition);
				Log.i("4"," "+regionPosition);

			}
		});

		dialog.setContentView(linearLayout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Adds one button per year to the empty, freshly inflated annualGroup. The button at the saved
	 * index, or the first one when nothing is saved, is checked and calls add2 to fill the lower
	 * columns.
	 */
	public void add1(){
		if (bean1List.size()>0) {
			for (int i = 0; i < bean1List.size(); i++) {
				RadioButton radioButton1 = new RadioButton(context);
				// Cycle rows are 40dp high, unlike the 30dp rows in the class dialog.
				RadioGroup.LayoutParams params1 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 40));
				radioButton1.setText(bean1List.get(i).getNodeName());
				radioButton1.setTextColor(getResources().getColorStateList(R.color.selector_black_blue));
				radioButton1.setTextSize(12);
				radioButton1.setGravity(Gravity.CENTER);
				radioButton1.setButtonDrawable(0);
				annualGroup.addView(radioButton1, params1);

				if (annualPosition == -1) {
					if (i == 0) {
						radioButton1.setChecked(true);
						annualPosition = i;
						add2();
					}
				} else {
					if (annualPosition == i) {
						radioButton1.setChecked(true);
						annualPosition = i;
						add2();
					}
				}


				final int finalI = i;
				radioButton1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Picking a year resets all lower positions to -1, so add2 defaults each
						// lower level to its first entry.
						annualPosition = finalI;
						seasonPosition = -1;
						nperPosition = -1;
						regionPosition = -1;
						add2();
					}
				});
			}
		}
	}

	/**
	 * Empties the three lower columns, then rebuilds the season column for annualPosition.
	 * annualPosition must be a valid index here.
	 */
	public void add2(){
		seasonGroup.removeAllViews();
		nperGroup.removeAllViews();
		regionGroup.removeAllViews();
		if (bean1List.get(annualPosition).getNextExp().size()>0) {
			for (int j = 0; j < bean1List.get(annualPosition).getNextExp().size(); j++) {
				RadioButton radioButton2 = new RadioButton(context);
				RadioGroup.LayoutParams params2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 40));
				radioButton2.setText(bean1List.get(annualPosition).getNextExp().get(j).getNodeName());
				radioButton2.setTextColor(getResources().getColorStateList(R.color.selector_black_blue));
				radioButton2.setTextSize(12);
				radioButton2.setGravity(Gravity.CENTER);
				radioButton2.setButtonDrawable(0);
				seasonGroup.addView(radioButton2, params2);

				// As in add1, the saved or first season is checked and add3 runs for it, so the
				// period and time columns follow it.
				if (seasonPosition == -1) {
					if (j == 0) {
						radioButton2.setChecked(true);
						seasonPosition = j;
						add3();
					}
				} else {
					if (seasonPosition == j) {
						radioButton2.setChecked(true);
						seasonPosition = j;
						add3();
					}
				}

				final int finalJ = j;
				radioButton2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Changing the season resets period and time, and add3 rebuilds both of
						// them.
						seasonPosition = finalJ;
						nperPosition = -1;
						regionPosition = -1;
						add3();

					}
				});
			}
		}
	}

	/**
	 * Rebuilds the period column for the current year and season, and clears the time column.
	 * seasonPosition must be valid, which add2 makes sure of before calling it.
	 */
	public void add3(){

		nperGroup.removeAllViews();
		regionGroup.removeAllViews();
		if (bean1List.get(annualPosition).getNextExp().get(seasonPosition).getNextExp().size()>0) {
		for (int k = 0; k < bean1List.get(annualPosition).getNextExp().get(seasonPosition).getNextExp().size(); k++) {
			RadioButton radioButton3 = new RadioButton(context);
			RadioGroup.LayoutParams params3 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 40));
			radioButton3.setText(bean1List.get(annualPosition).getNextExp().get(seasonPosition).getNextExp().get(k).getNodeName());
			radioButton3.setTextColor(getResources().getColorStateList(R.color.selector_black_blue));
			radioButton3.setTextSize(12);
			radioButton3.setGravity(Gravity.CENTER);
			radioButton3.setButtonDrawable(0);
			nperGroup.addView(radioButton3, params3);

			// The saved or first period is checked, and add4 fills the time column for it.
			if (nperPosition == -1) {
				if (k == 0) {
					radioButton3.setChecked(true);
					nperPosition = k;
					add4();
				}
			} else {
				if (nperPosition == k) {
					radioButton3.setChecked(true);
					nperPosition = k;
					add4();
				}
			}

			final int finalK = k;
			radioButton3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					nperPosition = finalK;
					regionPosition = -1;
					add4();

				}
			});
		}
	}
	}

	/**
	 * Rebuilds the time column for the current period. With no times the loop does not run and
	 * regionPosition stays -1, which confirm never reads because that level is skipped.
	 */
	public void add4(){
		regionGroup.removeAllViews();
		for (int l = 0; l <bean1List.get(annualPosition).getNextExp().get(seasonPosition).getNextExp().get(nperPosition).getNextExp().size() ; l++) {
			RadioButton radioButton4 = new RadioButton(context);
			RadioGroup.LayoutParams params4 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 40));
			radioButton4.setText(bean1List.get(annualPosition).getNextExp().get(seasonPosition).getNextExp().get(nperPosition).getNextExp().get(l).getNodeName());
			radioButton4.setTextColor(getResources().getColorStateList(R.color.selector_black_blue));
			radioButton4.setTextSize(12);
			radioButton4.setGravity(Gravity.CENTER);
			radioButton4.setButtonDrawable(0);
			regionGroup.addView(radioButton4, params4);

			// Defaults the time to the first entry unless one is saved. This is the last level, so
			// nothing cascades further.
			if (regionPosition == -1) {
				if (l == 0) {
					radioButton4.setChecked(true);
					regionPosition = l;
				}
			} else {
				if (regionPosition == l) {
					radioButton4.setChecked(true);
					regionPosition = l;
				}
			}
			final int finalL = l;
			radioButton4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only records the index; confirm turns it into the region id.
					regionPosition = finalL;

				}
			});

		}
	}

}
