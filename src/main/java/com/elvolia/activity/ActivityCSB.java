/*
 * Shows, creates and edits a per-student test form made of thirteen text fields and a dialog of
 * checkbox choices, with HTTP calls made through OkHttp. With intent flag "1" it opens the empty
 * edit layout and submits a new form. Otherwise it fetches the form by test id, then swaps in a
 * read layout, an edit layout or an image list, depending on the reply and on mode. The checkbox
 * dialog writes its choices into four string lists, and mode decides which of three submit methods
 * sends them. Network callbacks run off the main thread and post every view change through the
 * handler field.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvolia.android.R;
import com.elvolia.util.UtilSharedPreferences;
import com.xiaozhu.photos.base.Config;
import com.xiaozhu.photos.component.ShowImagesDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityCSB extends ActivityBase {

	UtilSharedPreferences sharedPreferences;
	/**
	 * teacher, userId and token are reread from preferences before each request, and testid comes
	 * from the intent. score, rankingext, ranking and options are filled by loadTestDetails and
	 * read by both dialogs to tick their boxes.
	 */
	String teacher, userId, token, flag, studentId,testid,score,rankingext,role;
	ImageView imageView;
	TextView textView;
	EditText editText1, editText2, editText3, editText4, editText5,
			editText6, editText7, editText8, editText9, editText10,
			editText11, editText12, editText13;
	Button button;
	Context context;
	/**
	 * A plain Handler that does nothing with messages, used until onCreate replaces it. Both are
	 * created on the main thread, so Runnables posted to either one run there.
	 */
	Handler handler = new Handler();
	/**
	 * Image URLs from the form reply. The adapter holds this same list object, so it and the
	 * viewer dialog see whatever loadTestDetails appended.
	 */
	List<String> list = new ArrayList<>();
	RecyclerView recyclerView;
	LinearLayoutManager linearLayoutManager;
	MyAdapter myAdapter;
	/**
	 * Decides which request the options dialog submits. "1" creates a new form with addTestForm. "2" is set
	 * when the read view switches to editing and saves with saveTestForm. "3" is set from the image view and
	 * saves only the options with saveTestOptions.
	 */
	String mode="1";
	/**
	 * Raw ranking and options arrays from the last loaded form, or null when the reply had none.
	 * The dialogs tick boxes from their string entries.
	 */
	JSONArray ranking,options;
	/**
	 * These lists collect the dialog's choices as strings. list1 holds score, list2 ranking, list3
	 * the extra ranking text and list4 options. The checkbox listeners in showOptionsDialog add and remove
	 * entries, and addTestForm, saveTestForm and saveTestOptions read them.
	 */
	List<String> list1 = new ArrayList<>();
	List<String> list2 = new ArrayList<>();
	List<String> list3 = new ArrayList<>();
	List<String> list4 = new ArrayList<>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		sharedPreferences = new UtilSharedPreferences(context);
		// Read once here. loadTestDetails compares it with "104" to decide whether the read layout
		// shows its edit entry.
		role=sharedPreferences.getUserRole();
		flag = getIntent().getStringExtra("flag");
		studentId = getIntent().getStringExtra("studentId");

		// flag must be present in the intent, since equals is called on it directly. With "1" the
		// activity goes straight to an empty edit layout in mode "1". Any other value loads the
		// form named by testid, and the layout is chosen only when the reply arrives.
		if (flag.equals("1")) {
			setContentView(R.layout.activity_csb_1);
			init();
			setEditListeners();
		} else {
			testid = getIntent().getStringExtra("testid");
			loadTestDetails();
		}
		// The field is replaced after loadTestDetails may already have enqueued its call. Callbacks read the
		// field when they run, so loadTestDetails's onFailure sends what=1 to whichever handler is current.
		// This one maps 1 to hideLoadingDialog.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 0 and 1 show and hide the loading dialog, and 2 toasts msg.obj as a String. 3
				// shows the token message, opens login with position "other" and clears the stored
				// leave value. 4 toasts, broadcasts "updata" and closes the activity.
				switch (msg.what) {
				case 0:
					showLoadingDialog();
					break;
				case 1:
					hideLoadingDialog();
					break;
				case 2:
					Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
					startActivity(new Intent(context, ActivityLogin.class).putExtra("position", "other"));
					sharedPreferences.setLeave(null);
					break;
				case 4:
					Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
					//通知列表更新
					sendBroadcast(new Intent("updata"));
					finish();
					break;
				}
			}
		};
	}
	/**
	 * Binds the fields to whichever layout setContentView last set. It has to run again after each
	 * setContentView, because views looked up earlier belong to the replaced layout.
	 */
	public void init() {
		imageView = findViewById(R.id.imageView);
		editText1 = findViewById(R.id.editText1);
		editText2 = findViewById(R.id.editText2);
		editText3 = findViewById(R.id.editText3);
		editText4 = findViewById(R.id.editText4);
		editText5 = findViewById(R.id.editText5);
		editText6 = findViewById(R.id.editText6);
		editText7 = findViewById(R.id.editText7);
		editText8 = findViewById(R.id.editText8);
		editText9 = findViewById(R.id.editText9);
		editText10 = findViewById(R.id.editText10);
		editText11 = findViewById(R.id.editText11);
		editText12 = findViewById(R.id.editText12);
		editText13 = findViewById(R.id.editText13);
		button = findViewById(R.id.button);
	}

	/**
	 * Edit layout wiring: the image closes the activity, and the button opens the choice dialog,
	 * whose submit sends the form according to mode. It needs init first, because it uses
	 * imageView and button.
	 */
	public void setEditListeners() {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOptionsDialog();
			}
		});
	}

	/**
	 * Wiring for the read layout. Tapping textView switches to mode "2" and fetches the form
	 * again, so the reload takes the edit branch in loadTestDetails.
	 */
	public void setReadListeners() {
		textView = findViewById(R.id.textView);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode is set before loadTestDetails runs, because the reply handler reads mode
				// when it arrives in order to pick the edit layout.
				textView.setVisibility(View.GONE);
				mode="2";
				testid = getIntent().getStringExtra("testid");
				loadTestDetails();
			}
		});
	}

	/**
	 * Wiring for the image layout. It binds only imageView, textView and recyclerView, never the
	 * thirteen text fields. Mode "3" submits through saveTestOptions, which reads no text fields,
	 * so it can run from here.
	 */
	public void initImageLayout() {
		imageView = findViewById(R.id.imageView);
		textView = findViewById(R.id.textView);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		recyclerView = findViewById(R.id.recyclerView);
		// Puts the screen size into Config before the adapter and the image viewer dialog are set
		// up.
		getDeviceD();

		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode becomes "3" before showOptionsDialog runs. The dialog uses mode to prefill
				// from the loaded values and later to choose saveTestOptions, with no reload of
				// the form.
				textView.setVisibility(View.GONE);
				mode="3";
				showOptionsDialog();
			}
		});
	}

	//获取测试表详情
	public void loadTestDetails() {
		// Fetches the stored form for testid and then picks a layout on the main thread. With no
		// images it uses the read layout in mode "1" or the edit layout otherwise, and with images
		// it uses the image layout. It is called from onCreate and again from the read view's edit
		// entry after mode becomes "2".
		showLoadingDialog();
		teacher = sharedPreferences.getUser_admin();
		userId = sharedPreferences.getUserId();
		token = sharedPreferences.getToken();

		// Test id, user id and token travel as path segments of a GET request. The Log line below
		// prints the URL without the token segment.
		String StringUrl = "https://ios.learning-app.example/api/v2-material-test-details/" + testid + "/" + userId + "/" + token;
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url(StringUrl).get().build();
		Log.d("url", "https://ios.learning-app.example/api/v2-material-test-details/" + testid + "/" + userId);
		Call call = client.newCall(request);
		// enqueue runs the call on an OkHttp worker thread, so both callbacks reach the views only
		// through handler.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Only HTTP 200 bodies are parsed. Any other status closes the body and hides the loading
				// dialog.
				if (response.code() == 200) {
					try {
						// The body is read fully as UTF-8 and parsed. A body that is not JSON, or
						// one with no integer code, throws into the catch below, which hides the
						// loading dialog.
						JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
						int code = jsonObject.getInt("code");
						final String msg = jsonObject.optString("msg");

						Log.i("ActivityCeshibiao", jsonObject.toString());
						// The JSON code is separate from the HTTP status. 200 means success, 30000
						// to 30003 send the user to login, and any other value shows msg.
						if (code == 200) {
							JSONObject j = jsonObject.getJSONObject("data");
							// optString gives an empty string for a missing key, so an absent
							// field leaves its text box empty. The values are captured as finals
							// for the Runnable.
							final String knowledgeC = j.optString("knowledgeC");
							final String knowledgeF = j.optString("knowledgeF");
							final String knowledgeD = j.optString("knowledgeD");
							final String thinkingC = j.optString("thinkingC");
							final String thinkingF = j.optString("thinkingF");
							final String thinkingD = j.optString("thinkingD");
							final String winterC = j.optString("winterC");
							final String winterP = j.optString("winterP");
							final String springC = j.optString("springC");
							final String springP = j.optString("springP");
							final String parentsI = j.optString("parentsI");
							final String studentI = j.optString("studentI");
							final String shenbenI = j.optString("shenbenI");
							//全局数据
							score = j.optString("score");
							rankingext = j.optString("rankingext");
							ranking = j.optJSONArray("ranking");
							options = j.optJSONArray("options");

							// Final alias so the Runnable can read imgs from the reply.
							final JSONObject data = j;
							handler.post(new Runnable() {
								@Override
								public void run() {

									// Only in mode "1" does a read-only dialog of the saved
									// choices open, and it opens before the layout is set.
									if (mode.equals("1")){
										showSavedOptions();
									}
									//阅读及编辑状态取决于role和具体模式
									try {
										//先判断是否有图片列表， 没有图片列表就取基本文字信息
										JSONArray imgs = data.optJSONArray("imgs");
										// A null or empty imgs array means a text form.
										if (imgs == null || imgs.length() ==0) {
											//没有图片列表， 判断是编辑状态还是阅读状态

											if (mode.equals("1")){
												//阅读状态， 显示阅读版面。并且根据权限是否可编辑
												setContentView(R.layout.activity_csb_2);
												init();
												setReadListeners();
												// Only role "104" sees the edit entry. Tapping it
												// reloads in mode "2" and lands in the edit branch
												// below.
												if (role.equals("104")){
													textView.setVisibility(View.VISIBLE);
												}else {
													textView.setVisibility(View.GONE);
												}
											}else {
												//编辑
												setContentView(R.layout.activity_csb_1);
												init();
												button.setText("提交");
												setEditListeners();
											}

											// Both branches above call init just after
											// setContentView, so these fields point at the new
											// views.
											editText1.setText(knowledgeC);
											editText2.setText(knowledgeF);
											editText3.setText(knowledgeD);
											editText4.setText(thinkingC);
											editText5.setText(thinkingF);
											editText6.setText(thinkingD);
											editText7.setText(winterC);
											editText8.setText(winterP);
											editText9.setText(springC);
											editText10.setText(springP);
											editText11.setText(parentsI);
											editText12.setText(studentI);
											editText13.setText(shenbenI);
										} else {
											//存在图片列表， 图片模式  再解析图片列表


											setContentView(R.layout.activity_csb_3);
											initImageLayout();

											// URLs are appended to list, and nothing here clears
											// it. A later load that returns images therefore adds
											// its URLs after those already present.
											for (int x = 0; x < imgs.length(); x++) {
												String imgurl = imgs.optString(x);
												list.add(imgurl);
											}
											// The adapter is given list itself, so it shows the
											// URLs added above.
											setMyAdapter();
										}
										// Reached only when the layout was set without an
										// exception.
										hideLoadingDialog();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} else {
							// Token codes show the token message and open login. Unlike handler
							// message 3, this path neither clears the leave value nor passes a
							// position extra.
							if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, R.string.token_is_null, Toast.LENGTH_SHORT).show();
										startActivity(new Intent(context, ActivityLogin.class));
										hideLoadingDialog();
									}
								});
							} else {
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
										hideLoadingDialog();
									}
								});
							}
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
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							hideLoadingDialog();
						}
					});
					// Only the non-200 path closes the body here. The 200 path reads bytes(),
					// which consumes the body and closes it.
					response.close();
				}
			}
		});
	}

	//提交新测试表
	public void addTestForm() {
		// Posts a new form to the add endpoint and is used only in mode "1", where flag "1" made
		// onCreate bind the thirteen text fields. Text boxes are sent only when non-empty,
		// followed by the dialog lists. The reply handling matches the other two submit methods.
		showLoadingDialog();
		teacher = sharedPreferences.getUser_admin();
		userId = sharedPreferences.getUserId();
		token = sharedPreferences.getToken();

		OkHttpClient okHttpClient = new OkHttpClient();
		// The fixed parts come first. studentId comes from the intent, and "type" is sent with the
		// literal value "type".
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("teacher", teacher)  //老师id
				.addFormDataPart("student", studentId) //学生id
				.addFormDataPart("user_id", userId)
				.addFormDataPart("token", token)
				.addFormDataPart("type", "type");

		//材料化文本测评表提交
		if (!TextUtils.isEmpty(editText1.getText())) {
			// Empty fields are left out of the form rather than sent as empty strings. This holds
			// for all thirteen text fields here and in saveTestForm.
			builder.addFormDataPart("knowledgeC", editText1.getText().toString());
		}
		if (!TextUtils.isEmpty(editText2.getText())) {
			builder.addFormDataPart("knowledgeF", editText2.getText().toString());
		}
		if (!TextUtils.isEmpty(editText3.getText())) {
			builder.addFormDataPart("knowledgeD", editText3.getText().toString());
		}
		if (!TextUtils.isEmpty(editText4.getText())) {
			builder.addFormDataPart("thinkingC", editText4.getText().toString());
		}
		if (!TextUtils.isEmpty(editText5.getText())) {
			builder.addFormDataPart("thinkingF", editText5.getText().toString());
		}
		if (!TextUtils.isEmpty(editText6.getText())) {
			builder.addFormDataPart("thinkingD", editText6.getText().toString());
		}
		if (!TextUtils.isEmpty(editText7.getText())) {
			builder.addFormDataPart("winterC", editText7.getText().toString());
		}
		if (!TextUtils.isEmpty(editText8.getText())) {
			builder.addFormDataPart("winterP", editText8.getText().toString());
		}
		if (!TextUtils.isEmpty(editText9.getText())) {
			builder.addFormDataPart("springC", editText9.getText().toString());
		}
		if (!TextUtils.isEmpty(editText10.getText())) {
			builder.addFormDataPart("springP", editText10.getText().toString());
		}
		if (!TextUtils.isEmpty(editText11.getText())) {
			builder.addFormDataPart("parentsI", editText11.getText().toString());
		}
		if (!TextUtils.isEmpty(editText12.getText())) {
			builder.addFormDataPart("studentI", editText12.getText().toString());
		}
		if (!TextUtils.isEmpty(editText13.getText())) {
			builder.addFormDataPart("shenbenI", editText13.getText().toString());
		}
		// list1 holds at most one entry once the score listener settles, because ticking one score
		// box unticks the other and removes its value. For example, ticking checkBox1 and then
		// checkBox2 leaves ["1"].
		if (list1.size() > 0) {
			for (int x = 0; x < list1.size(); x++) {
				builder.addFormDataPart("score", list1.get(x));
			}
		}

		// Parts are indexed by position in the list, not by value. Ticking checkBox5 and then
		// checkBox3 sends ranking[0]=2 and ranking[1]=0.
		if (list2.size() > 0) {
			for (int x = 0; x < list2.size(); x++) {
				builder.addFormDataPart("ranking[" + x + "]", list2.get(x));
			}
		}

		//　（文本，手动添加）
		if (list3.size() > 0) {
			// list3 gets at most one entry per dialog: the extra text added by the submit button.
			for (int x = 0; x < list3.size(); x++) {
				builder.addFormDataPart("rankingext", list3.get(x));
			}
		}

		// Options use the same indexed scheme, with values "0" to "3" coming from checkBox7 to
		// checkBox10.
		if (list4.size() > 0) {
			for (int x = 0; x < list4.size(); x++) {
				builder.addFormDataPart("options[" + x + "]", list4.get(x));
			}
		}

		MultipartBody requestBody = builder.build();
		String StringUrl = "https://ios.learning-app.example/api/v2-material-add-test";
		Request request = new Request.Builder().url(StringUrl).post(requestBody).build();
		Log.i("url", StringUrl);
		Call call = okHttpClient.newCall(request);
		// On success the callback toasts msg, broadcasts "updata" and closes this activity. Token
		// codes and other errors are handled as in loadTestDetails.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

				// A transport failure only hides the loading dialog. The choice dialog has already
				// been dismissed, and nothing is retried.
				handler.post(new Runnable() {
					@Override
					public void run() {
						hideLoadingDialog();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.code() == 200) {
					try {
						JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
						int code = jsonObject.getInt("code");
						final String msg = jsonObject.optString("msg");
						Log.i("ActivityCeshibiao", jsonObject.toString());
						if (code == 200) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
									//通知列表更新
									sendBroadcast(new Intent("updata"));
									finish();
									hideLoadingDialog();
								}
							});
						} else {
							if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {

								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, R.string.token_is_null, Toast.LENGTH_SHORT).show();
										startActivity(new Intent(context, ActivityLogin.class));
										hideLoadingDialog();
									}
								});
							} else {
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
										hideLoadingDialog();
									}
								});
							}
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
				} else {

					handler.post(new Runnable() {
						@Override
						public void run() {
							hideLoadingDialog();
						}
					});
					response.close();
				}
			}
		});
	}

	//已有测试表
	public void saveTestForm() {
		// Same form fields as addTestForm, plus "testid", so the server updates the existing form instead
		// of creating one.
		showLoadingDialog();
		teacher = sharedPreferences.getUser_admin();
		userId = sharedPreferences.getUserId();
		token = sharedPreferences.getToken();

		OkHttpClient okHttpClient = new OkHttpClient();
		// Adds "testid" to the parts addTestForm sends. testid was read from the intent on every
		// path that sets mode "2", since the read view only appears after loadTestDetails.
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("testid", testid) //测试文件id
				.addFormDataPart("teacher", teacher)  //老师id
				.addFormDataPart("student", studentId) //学生id
				.addFormDataPart("user_id", userId)
				.addFormDataPart("token", token)
				.addFormDataPart("type", "type");

		//材料化文本测评表提交
		if (!TextUtils.isEmpty(editText1.getText())) {
			// These are the text fields of the edit layout that loadTestDetails set and bound with
			// init for mode "2".
			builder.addFormDataPart("knowledgeC", editText1.getText().toString());
		}
		if (!TextUtils.isEmpty(editText2.getText())) {
			builder.addFormDataPart("knowledgeF", editText2.getText().toString());
		}
		if (!TextUtils.isEmpty(editText3.getText())) {
			builder.addFormDataPart("knowledgeD", editText3.getText().toString());
		}
		if (!TextUtils.isEmpty(editText4.getText())) {
			builder.addFormDataPart("thinkingC", editText4.getText().toString());
		}
		if (!TextUtils.isEmpty(editText5.getText())) {
			builder.addFormDataPart("thinkingF", editText5.getText().toString());
		}
		if (!TextUtils.isEmpty(editText6.getText())) {
			builder.addFormDataPart("thinkingD", editText6.getText().toString());
		}
		if (!TextUtils.isEmpty(editText7.getText())) {
			builder.addFormDataPart("winterC", editText7.getText().toString());
		}
		if (!TextUtils.isEmpty(editText8.getText())) {
			builder.addFormDataPart("winterP", editText8.getText().toString());
		}
		if (!TextUtils.isEmpty(editText9.getText())) {
			builder.addFormDataPart("springC", editText9.getText().toString());
		}
		if (!TextUtils.isEmpty(editText10.getText())) {
			builder.addFormDataPart("springP", editText10.getText().toString());
		}
		if (!TextUtils.isEmpty(editText11.getText())) {
			builder.addFormDataPart("parentsI", editText11.getText().toString());
		}
		if (!TextUtils.isEmpty(editText12.getText())) {
			builder.addFormDataPart("studentI", editText12.getText().toString());
		}
		if (!TextUtils.isEmpty(editText13.getText())) {
			builder.addFormDataPart("shenbenI", editText13.getText().toString());
		}
		// The dialog refilled the lists from the loaded values when it opened, so unchanged
		// choices are sent back.
		if (list1.size() > 0) {
			for (int x = 0; x < list1.size(); x++) {
				builder.addFormDataPart("score", list1.get(x));
			}
		}

		if (list2.size() > 0) {
			for (int x = 0; x < list2.size(); x++) {
				builder.addFormDataPart("ranking[" + x + "]", list2.get(x));
			}
		}

		//　（文本，手动添加）
		if (list3.size() > 0) {
			for (int x = 0; x < list3.size(); x++) {
				builder.addFormDataPart("rankingext", list3.get(x));
			}
		}

		if (list4.size() > 0) {
			for (int x = 0; x < list4.size(); x++) {
				builder.addFormDataPart("options[" + x + "]", list4.get(x));
			}
		}

		MultipartBody requestBody = builder.build();
		// saveTestOptions posts to this same save endpoint, but without the text fields.
		String StringUrl = "https://ios.learning-app.example/api/v2-material-save-test";
		Request request = new Request.Builder().url(StringUrl).post(requestBody).build();
		Log.i("url", StringUrl);
		Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

				handler.post(new Runnable() {
					@Override
					public void run() {
						hideLoadingDialog();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.code() == 200) {
					try {
						JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
						int code = jsonObject.getInt("code");
						final String msg = jsonObject.optString("msg");
						Log.i("ActivityCeshibiao", jsonObject.toString());
						if (code == 200) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
									//通知列表更新
									sendBroadcast(new Intent("updata"));
									finish();
									hideLoadingDialog();
								}
							});
						} else {
							if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {

								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, R.string.token_is_null, Toast.LENGTH_SHORT).show();
										startActivity(new Intent(context, ActivityLogin.class));
										hideLoadingDialog();
									}
								});
							} else {
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
										hideLoadingDialog();
									}
								});
							}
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
				} else {

					handler.post(new Runnable() {
						@Override
						public void run() {
							hideLoadingDialog();
						}
					});
					response.close();
				}
			}
		});
	}

	//保存测试选项
	public void saveTestOptions() {
		// Saves only the dialog's choices. It posts the same identity parts and lists as
		// saveTestForm to the same endpoint but leaves out the text fields. Mode "3" uses it from
		// the image layout, where initImageLayout binds no text fields.
		showLoadingDialog();
		teacher = sharedPreferences.getUser_admin();
		userId = sharedPreferences.getUserId();
		token = sharedPreferences.getToken();

		OkHttpClient okHttpClient = new OkHttpClient();
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("testid", testid) //测试文件id
				.addFormDataPart("teacher", teacher)  //老师id
				.addFormDataPart("student", studentId) //学生id
				.addFormDataPart("user_id", userId)
				.addFormDataPart("token", token)
				.addFormDataPart("type", "type");

		// Lists are handled as in addTestForm. score and rankingext are sent as plain repeated
		// parts, while ranking and options are indexed by list position.
		if (list1.size() > 0) {
			for (int x = 0; x < list1.size(); x++) {
				builder.addFormDataPart("score", list1.get(x));
			}
		}

		if (list2.size() > 0) {
			for (int x = 0; x < list2.size(); x++) {
				builder.addFormDataPart("ranking[" + x + "]", list2.get(x));
			}
		}

		//　（文本，手动添加）
		if (list3.size() > 0) {
			for (int x = 0; x < list3.size(); x++) {
				builder.addFormDataPart("rankingext", list3.get(x));
			}
		}

		if (list4.size() > 0) {
			for (int x = 0; x < list4.size(); x++) {
				builder.addFormDataPart("options[" + x + "]", list4.get(x));
			}
		}

		MultipartBody requestBody = builder.build();
		String StringUrl = "https://ios.learning-app.example/api/v2-material-save-test";
		Request request = new Request.Builder().url(StringUrl).post(requestBody).build();
		Log.i("url", StringUrl);
		Call call = okHttpClient.newCall(request);
		// On success the callback toasts msg, broadcasts "updata" and finishes. Failures only hide
		// the loading dialog.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

				handler.post(new Runnable() {
					@Override
					public void run() {
						hideLoadingDialog();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.code() == 200) {
					try {
						JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
						int code = jsonObject.getInt("code");
						final String msg = jsonObject.optString("msg");
						Log.i("ActivityCeshibiao", jsonObject.toString());
						if (code == 200) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
									//通知列表更新
									sendBroadcast(new Intent("updata"));
									finish();
									hideLoadingDialog();
								}
							});
						} else {
							if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {

								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, R.string.token_is_null, Toast.LENGTH_SHORT).show();
										startActivity(new Intent(context, ActivityLogin.class));
										hideLoadingDialog();
									}
								});
							} else {
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
										hideLoadingDialog();
									}
								});
							}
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
				} else {

					handler.post(new Runnable() {
						@Override
						public void run() {
							hideLoadingDialog();
						}
					});
					response.close();
				}
			}
		});

	}

	/**
	 * Builds the choice dialog fresh on each call. The lists are cleared first, then the listeners
	 * are attached, and only then are the boxes prefilled. Prefill therefore runs through the
	 * listeners and leaves the lists matching what is ticked.
	 */
	public void showOptionsDialog() {
		list1.clear();
		list2.clear();
		list3.clear();
		list4.clear();

		final Dialog dialog = new Dialog(this);
		// Touching outside does not close the dialog, and both buttons dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_csb, null, false);

		final CheckBox checkBox1 = linearLayout.findViewById(R.id.checkBox1);
		final CheckBox checkBox2 = linearLayout.findViewById(R.id.checkBox2);
		final CheckBox checkBox3 = linearLayout.findViewById(R.id.checkBox3);
		final CheckBox checkBox4 = linearLayout.findViewById(R.id.checkBox4);
		final CheckBox checkBox5 = linearLayout.findViewById(R.id.checkBox5);
		final CheckBox checkBox6 = linearLayout.findViewById(R.id.checkBox6);
		final CheckBox checkBox7 = linearLayout.findViewById(R.id.checkBox7);
		final CheckBox checkBox8 = linearLayout.findViewById(R.id.checkBox8);
		final CheckBox checkBox9 = linearLayout.findViewById(R.id.checkBox9);
		final CheckBox checkBox10 = linearLayout.findViewById(R.id.checkBox10);
		final LinearLayout l = linearLayout.findViewById(R.id.linearLayout);
		final EditText editText = linearLayout.findViewById(R.id.editText);
		final Button button1 = linearLayout.findViewById(R.id.button1);
		Button button2 = linearLayout.findViewById(R.id.button2);

		// The score pair acts as a radio group. Ticking one box unticks the other, whose callback
		// removes its own value first, so list1 ends with only the new value. remove with a String
		// argument matches by equals, not by index.
		CheckBox.OnCheckedChangeListener onCheckedChangeListener1 = new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					if (buttonView.getId() == R.id.checkBox1){
						checkBox2.setChecked(false);
						list1.add("0");
					}else {
						checkBox1.setChecked(false);
						list1.add("1");
					}
				}else {
					if (buttonView.getId() == R.id.checkBox1){
						list1.remove("0");
					}else {
						list1.remove("1");
					}
				}
			}
		};
		checkBox1.setOnCheckedChangeListener(onCheckedChangeListener1);
		checkBox2.setOnCheckedChangeListener(onCheckedChangeListener1);

		// Ranking boxes checkBox3 to checkBox6 map onto "0" to "3", and the final else covers
		// checkBox6. checkBox3 also shows or hides the row l that holds the extra text box.
		CheckBox.OnCheckedChangeListener onCheckedChangeListener2 = new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					if (buttonView.getId() == R.id.checkBox3){
						l.setVisibility(View.VISIBLE);
						list2.add("0");

					}else if (buttonView.getId() == R.id.checkBox4){
						list2.add("1");
					}else if (buttonView.getId() == R.id.checkBox5){
						list2.add("2");
					}else  {
						list2.add("3");
					}
				}else {
					if (buttonView.getId() == R.id.checkBox3){
						l.setVisibility(View.GONE);
						list2.remove("0");
					}else if (buttonView.getId() == R.id.checkBox4){
						list2.remove("1");
					}else if (buttonView.getId() == R.id.checkBox5){
						list2.remove("2");
					}else  {
						list2.remove("3");
					}
				}
			}
		};
		checkBox3.setOnCheckedChangeListener(onCheckedChangeListener2);
		checkBox4.setOnCheckedChangeListener(onCheckedChangeListener2);
		checkBox5.setOnCheckedChangeListener(onCheckedChangeListener2);
		checkBox6.setOnCheckedChangeListener(onCheckedChangeListener2);


		// Options boxes checkBox7 to checkBox10 map onto "0" to "3". They do not exclude each
		// other, so list4 can hold up to four values in the order they were ticked.
		CheckBox.OnCheckedChangeListener onCheckedChangeListener3 = new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					if (buttonView.getId() == R.id.checkBox7){
						list4.add("0");
					}else if (buttonView.getId() == R.id.checkBox8){
						list4.add("1");
					}else if (buttonView.getId() == R.id.checkBox9){
						list4.add("2");
					}else {
						list4.add("3");
					}
				}else {
					if (buttonView.getId() == R.id.checkBox7){
						list4.remove("0");
					}else if (buttonView.getId() == R.id.checkBox8){
						list4.remove("1");
					}else if (buttonView.getId() == R.id.checkBox9){
						list4.remove("2");
					}else {
						list4.remove("3");
					}
				}
			}
		};
		checkBox7.setOnCheckedChangeListener(onCheckedChangeListener3);
		checkBox8.setOnCheckedChangeListener(onCheckedChangeListener3);
		checkBox9.setOnCheckedChangeListener(onCheckedChangeListener3);
		checkBox10.setOnCheckedChangeListener(onCheckedChangeListener3);


		// The extra text is added whenever it is non-empty, whether or not its row is visible. The
		// submit method for the current mode then builds its request from the lists right away,
		// before the dialog is dismissed.
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(editText.getText())){
					list3.add(editText.getText().toString());
				}

				// Mode "1" creates a form, "2" saves text and choices, and any other value (only
				// "3" is ever set) saves the choices alone.
				if (mode.equals("1")){
					addTestForm();   //新建测试表
				}else if (mode.equals("2")){
					saveTestForm();  //测试表用于显示后直接更改项目
				}else {
					saveTestOptions();  //测试选项用于list状态下更改测试选项
				}
				dialog.dismiss();
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel drops every choice made in this dialog. Reopening it rebuilds the lists
				// from the loaded values.
				list1.clear();
				list2.clear();
				list3.clear();
				list4.clear();
				dialog.dismiss();
			}
		});
		// Existing forms are prefilled from the values loadTestDetails stored. Each setChecked(true) runs the
		// listeners above, so the lists mirror the loaded state and a resubmit without changes
		// sends it back.
		if (!mode.equals("1")){
			//score
			if(TextUtils.isEmpty(score)||score.equals("null")) {
				checkBox1.setChecked(false);
				checkBox2.setChecked(false);
			}else {
				// A score of "0" ticks checkBox1, and any other value ticks checkBox2. For
				// example, "1" ticks checkBox2, and its listener puts "1" into list1.
				if (score.equals("0")){
					checkBox1.setChecked(true);
					checkBox2.setChecked(false);
				}else {
					checkBox1.setChecked(false);
					checkBox2.setChecked(true);
				}
			}

			//rankingext
			if(TextUtils.isEmpty(rankingext)||rankingext.equals("null")) {
				l.setVisibility(View.GONE);
			}else {
				// The stored extra text goes into editText, so a submit sends it again unless it
				// is cleared.
				l.setVisibility(View.VISIBLE);
				editText.setText(rankingext);
			}
			//ranking
			if(ranking == null||ranking.length() ==0||ranking.equals("null")) {
			}else {
				// Each entry ticks its box, and any entry other than "0", "1" or "2" ticks
				// checkBox6. A JSONException stops the loop but keeps the boxes ticked so far.
				try {
					for (int x =0;x< ranking.length();x++){
						String r = ranking.getString(x);
						if (r.equals("0")){
							checkBox3.setChecked(true);
						}else if (r.equals("1")){
							checkBox4.setChecked(true);
						}else if (r.equals("2")){
							checkBox5.setChecked(true);
						}else {
							checkBox6.setChecked(true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			//options
			if(options == null||options.length() ==0||options.equals("null")) {

			}else {

				// Options use the same mapping: "0" to "2" tick checkBox7 to checkBox9, and any
				// other value ticks checkBox10.
				try {
					for (int x =0;x< options.length();x++){
						String r = options.getString(x);
						if (r.equals("0")){
							checkBox7.setChecked(true);
						}else if (r.equals("1")){
							checkBox8.setChecked(true);
						}else if (r.equals("2")){
							checkBox9.setChecked(true);
						}else {
							checkBox10.setChecked(true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}


		dialog.setContentView(linearLayout);
		dialog.show();
	}

	/**
	 * Read-only summary of the loaded choices, shown by loadTestDetails in mode "1". It ticks
	 * boxes from the same stored fields as the prefill in showOptionsDialog. It attaches no
	 * listeners and never touches list1 to list4, so it cannot change what a submit sends.
	 */
	public void showSavedOptions() {
		final Dialog dialog = new Dialog(this);
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_csb_2, null, false);

		final CheckBox checkBox1 = linearLayout.findViewById(R.id.checkBox1);
		final CheckBox checkBox2 = linearLayout.findViewById(R.id.checkBox2);
		final CheckBox checkBox3 = linearLayout.findViewById(R.id.checkBox3);
		final CheckBox checkBox4 = linearLayout.findViewById(R.id.checkBox4);
		final CheckBox checkBox5 = linearLayout.findViewById(R.id.checkBox5);
		final CheckBox checkBox6 = linearLayout.findViewById(R.id.checkBox6);
		final CheckBox checkBox7 = linearLayout.findViewById(R.id.checkBox7);
		final CheckBox checkBox8 = linearLayout.findViewById(R.id.checkBox8);
		final CheckBox checkBox9 = linearLayout.findViewById(R.id.checkBox9);
		final CheckBox checkBox10 = linearLayout.findViewById(R.id.checkBox10);
		final LinearLayout l = linearLayout.findViewById(R.id.linearLayout);
		final EditText editText = linearLayout.findViewById(R.id.editText);

		//score
		if(TextUtils.isEmpty(score)||score.equals("null")) {
			// Same mapping as the prefill in showOptionsDialog: no score ticks neither box, "0" ticks checkBox1
			// and anything else ticks checkBox2.
			checkBox1.setChecked(false);
			checkBox2.setChecked(false);
		}else {
			if (score.equals("0")){
				checkBox1.setChecked(true);
				checkBox2.setChecked(false);
			}else {
				checkBox1.setChecked(false);
				checkBox2.setChecked(true);
			}
		}

		//rankingext
		if(TextUtils.isEmpty(rankingext)||rankingext.equals("null")) {
			l.setVisibility(View.GONE);
		}else {
			l.setVisibility(View.VISIBLE);
			editText.setText(rankingext);
		}
		//ranking
		if(ranking == null||ranking.length() ==0 ||ranking.equals("null")) {
		}else {
			// Unknown ranking values tick checkBox6, and unknown option values below tick
			// checkBox10, as in showOptionsDialog.
			try {
				for (int x =0;x< ranking.length();x++){
					String temp = ranking.getString(x);
					if (temp.equals("0")){
						checkBox3.setChecked(true);
					}else if (temp.equals("1")){
						checkBox4.setChecked(true);
					}else if (temp.equals("2")){
						checkBox5.setChecked(true);
					}else {
						checkBox6.setChecked(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		//options
		if(options == null ||options.length() ==0 ||options.equals("null")) {

		}else {

			try {
				for (int x =0;x< options.length();x++){
					String temp = options.getString(x);
					if (temp.equals("0")){
						checkBox7.setChecked(true);
					}else if (temp.equals("1")){
						checkBox8.setChecked(true);
					}else if (temp.equals("2")){
						checkBox9.setChecked(true);
					}else {
						checkBox10.setChecked(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		dialog.setContentView(linearLayout);
		dialog.show();
	}
	/*
	 * 获取显示的设备宽度
	 * */
	private void getDeviceD() {
		// Writes the current screen size into Config's static fields. initImageLayout calls this
		// before the image list is set up.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Config.EXACT_SCREEN_HEIGHT = dm.heightPixels;
		Config.EXACT_SCREEN_WIDTH = dm.widthPixels;
	}

	/*
	 * 设置适配器
	 * */
	public void setMyAdapter() {
		// The adapter keeps the list reference, not a copy. A row click opens ShowImagesDialog
		// over that whole list, starting at the clicked position.
		linearLayoutManager = new LinearLayoutManager(context);
		myAdapter = new MyAdapter(context, list);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(myAdapter);
		myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
			@Override
			public void onClick(View view, int position, String data) {

				new ShowImagesDialog(context, list, position).show();
			}
		});
	}

	/**
	 * Image list adapter. Each row loads a URL from list with Glide into a box as wide as the
	 * screen and 1.3 times as tall. Click and long-click are forwarded to optional listeners along
	 * with the row position and its URL.
	 */
	static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
		Context context;
		List<String> list;
		MyAdapter.OnClickListener listener;// recyclerview的点击事件
		MyAdapter.OnLongClickListener longListener;// recyclerview的长按事件

		public interface OnClickListener {
			void onClick(View view, int position, String data);
		}

		public interface OnLongClickListener {
			void OnLongClick(View view, int position, String data);
		}

		public void setOnClickListener(MyAdapter.OnClickListener listener) {
			this.listener = listener;
		}

		public void setOnLongClickListener(MyAdapter.OnLongClickListener longListener) {
			this.longListener = longListener;
		}

		public MyAdapter(Context context, List<String> list) {
			this.context = context;
			// Stores the caller's list object itself. setMyAdapter passes the activity's list.
			this.list = list;
		}

		@Override
		public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			MyAdapter.ViewHolder viewHolder = new MyAdapter.ViewHolder(
					LayoutInflater.from(context).inflate(
							R.layout.activity_ceshibiao2_item, parent, false));

			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// Glide resizes to the width and height the holder computed when it was created.
			RequestOptions options = new RequestOptions().override(holder.width, holder.height);
			Glide.with(context).load(list.get(position)).apply(options).into(holder.imageView);
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		/**
		 * Non-static, so it reads the adapter's context, list and listeners directly.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			ImageView imageView;
			int widthPixels = 0, heightPixels = 0;
			int width = 0, height = 0;

			public ViewHolder(View itemView) {
				super(itemView);

				imageView = itemView.findViewById(R.id.imageView);
				// Width is the full screen width in pixels, and height is width times 1.3 rounded
				// by rint. A 1080-pixel-wide screen gives 1080 by 1404.
				getDeviceD();
				width = widthPixels;
				height = (int) Math.rint(width * 1.3);

				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getLayoutPosition is read at click time, so the URL matches the row's
						// current position.
						if (listener != null) {

							listener.onClick(v, getLayoutPosition(),
									list.get(getLayoutPosition()));
						}
					}
				});
				itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (longListener != null) {

							longListener.OnLongClick(v, getLayoutPosition(),
									list.get(getLayoutPosition()));
						}
						// Returning true consumes the long press even when no long-click listener
						// is set.
						return true;
					}
				});
			}

			/**
			 * Takes the metrics from the context's resources. Only the width feeds the image size.
			 */
			private void getDeviceD() {
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				widthPixels = dm.widthPixels;
				heightPixels = dm.heightPixels;
			}
		}
	}
}
