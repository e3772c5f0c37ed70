/*
 * Lets a user collect up to nine images, by camera capture or a multi-image picker, show them in a
 * three-column grid, and submit them with a set of checkbox choices. Local file paths gather in
 * list, and the grid adapter reads that same list instance. Submitting opens an options dialog
 * that fills keepList, optionList and other. Its confirm button runs a background task that first
 * posts each image and collects the returned URLs in listUrl, then posts one form with those URLs,
 * the choices and the stored credentials. Results from the background thread reach the screen as
 * messages to handler, which shows toasts or sends the user to the login screen.
 */
package com.elvolia.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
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
import com.chaychan.news.imagepicker.MultiImagePickerActivity;
import com.elvolia.android.R;
import com.elvolia.util.SpaceItemDecoration;
import com.elvolia.util.UtilSharedPreferences;
import com.xiaozhu.photos.base.Config;
import com.xiaozhu.photos.component.ShowImagesDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Image upload screen. Its state lives in fields that the dialog callbacks, the result handler and
 * the background upload task all read and change.
 */
public class ActivityUploadImage3 extends ActivityBase{

	TextView textView1, textView2;
	RecyclerView recyclerView;
	LinearLayout linearLayout1, linearLayout2;
	Context context;
	MyAdapter myAdapter;
	/**
	 * File URI of the photo being taken; onActivityResult reads its path once the camera returns.
	 */
	Uri lastCaptureFile;
	UtilSharedPreferences sharedPreferences;
	String studentId;
	/**
	 * This default instance is replaced in initViews, so no message is sent to it.
	 */
	Handler handler = new Handler();
	String userId, token;
	/**
	 * Server-side URLs returned by uploadImageSync, in upload order; commitNewHomework sends them
	 * as img[i] fields.
	 */
	List<String> listUrl = new ArrayList<>();
	/**
	 * Local paths of the chosen images, in display order; the adapter holds this same instance.
	 */
	List<String> list = new ArrayList<>();
	/**
	 * Paths returned by the last picker result, merged into list in onActivityResult.
	 */
	List<String> list2 = new ArrayList<>();
	/**
	 * Codes "0" to "9" from the ten option boxes, in the order they were checked.
	 */
	List<String> optionList = new ArrayList<>();
	/**
	 * Holds "0" or "1" for whichever of the two top boxes is checked; only element 0 is ever read.
	 */
	List<String> keepList = new ArrayList<>();
	String other;
	String teacher;
	SpaceItemDecoration spaceItemDecoration;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_image);
		// Views and the handler must exist before listeners, and setMyAdapter needs recyclerView.
		initViews();
		setListeners();
		getDeviceD();
		setMyAdapter();
	}

	public void initViews(){
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
		context = ActivityUploadImage3.this;
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
		sharedPreferences = new UtilSharedPreferences(context);
		studentId = getIntent().getStringExtra("studentId");
		// Built here on the main thread, so its messages run on the UI thread; the upload code
		// posts to it from a background thread because toasts and activity starts must not run
		// there.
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
                        // Message 2 carries the text to show in msg.obj.
                        Toast.makeText(context, ((String) msg.obj), Toast.LENGTH_SHORT).show();
                        break;
					case 3:
						// Message 3 shows a notice, opens the login screen and clears the value
						// stored by setLeave.
						Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(context, ActivityLogin.class);
						intent.putExtra("position","other");
						startActivity(intent);
						sharedPreferences.setLeave(null);
						break;
                    default:
                        break;
                }
			}
		};
	}

	public void setListeners(){
		textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			@RequiresApi(api = Build.VERSION_CODES.KITKAT)
			@Override
			public void onClick(View view) {
				// Submission needs between one and nine images; the picker can push the count
				// above nine, so the user must remove some first.
				if (list.size()==0){
					Toast.makeText(context,"请拍摄或选择图片",Toast.LENGTH_SHORT).show();
				}else if (list.size()>9){
					Toast.makeText(context,"上传图片数量大于9张，请点击移除部分图片",Toast.LENGTH_SHORT).show();
				}else{
					showOptionsDialog();
				}
			}
		});
		linearLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The camera permission is requested with code 1, and nothing is launched on that
				// tap, so after granting the user taps again.
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(ActivityUploadImage3.this, new String[]{Manifest.permission.CAMERA}, 1);
				} else {
					String dirPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
					// Builds the name from the year, month, day, hour and minute of now, then the
					// epoch seconds (%<ts), then the literal text _tt.
					String fileNmae = String.format("%1$tY%<tm%<td%<tH%<tM%<ts_tt", new Date()); // 以当前时间生成文件名
					File file = new File(dirPath + fileNmae + ".jpg");
					// Kept as a file URI in both branches; onActivityResult takes the path from it
					// rather than from the content URI.
					lastCaptureFile = Uri.fromFile(file);
					// 拍照界面并且拍照
					// 兼容7.0，使用内容提供器的方式
					if (Build.VERSION.SDK_INT >= 24) {
						try {
							String filePath = file.getAbsolutePath();
							ContentValues values = new ContentValues(1);
							values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
							values.put(MediaStore.Images.Media.DATA, filePath);
							Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
									| Intent.FLAG_GRANT_READ_URI_PERMISSION);
							if (uri != null) {
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
							}
							// Launched even when insert returned null, in which case no
							// EXTRA_OUTPUT is set.
							startActivityForResult(intent, 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, lastCaptureFile);
						startActivityForResult(intent, 1);
					}
				}
			}
		});
		linearLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(ActivityUploadImage3.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
				} else {
					Intent intent = new Intent(context, MultiImagePickerActivity.class);
					// Passes the current image count to the picker under "key".
					intent.putExtra("key",list.size());
					startActivityForResult(intent, 2);
				}
			}
		});
	}

	/**
	 * Builds and shows the submit options dialog. Two exclusive top boxes each reveal their own
	 * panel with a text field, and ten option boxes each map to a code. The confirm button reads
	 * the chosen panel's text and starts the upload task.
	 */
	public void showOptionsDialog(){
		// A new dialog starts with every box unchecked, so codes left from an earlier one are dropped.
		keepList.clear();
		optionList.clear();
		Dialog dialog = new Dialog(ActivityUploadImage3.this);
		dialog.setCanceledOnTouchOutside(false);
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(ActivityUploadImage3.this).inflate(R.layout.dialog_xxpg,null);
		final CheckBox checkBox01 = (CheckBox) linearLayout.findViewById(R.id.checkBox01);
		final CheckBox checkBox02 = (CheckBox) linearLayout.findViewById(R.id.checkBox02);
		CheckBox checkBox1 = (CheckBox) linearLayout.findViewById(R.id.checkBox1);
		CheckBox checkBox2 = (CheckBox) linearLayout.findViewById(R.id.checkBox2);
		CheckBox checkBox3 = (CheckBox) linearLayout.findViewById(R.id.checkBox3);
		CheckBox checkBox4 = (CheckBox) linearLayout.findViewById(R.id.checkBox4);
		CheckBox checkBox5 = (CheckBox) linearLayout.findViewById(R.id.checkBox5);
		CheckBox checkBox6 = (CheckBox) linearLayout.findViewById(R.id.checkBox6);
		CheckBox checkBox7 = (CheckBox) linearLayout.findViewById(R.id.checkBox7);
		CheckBox checkBox8 = (CheckBox) linearLayout.findViewById(R.id.checkBox8);
		CheckBox checkBox9 = (CheckBox) linearLayout.findViewById(R.id.checkBox9);
		CheckBox checkBox10 = (CheckBox) linearLayout.findViewById(R.id.checkBox10);
		final LinearLayout linearLayout01 = (LinearLayout) linearLayout.findViewById(R.id.linearLayout01);
		final LinearLayout linearLayout02 = (LinearLayout) linearLayout.findViewById(R.id.linearLayout02);
		final EditText editText1 = (EditText) linearLayout.findViewById(R.id.editText1);
		final EditText editText2 = (EditText) linearLayout.findViewById(R.id.editText2);
		final Button button1 = (Button) linearLayout.findViewById(R.id.button1);
		final Button button2 = (Button) linearLayout.findViewById(R.id.button2);
		// Keeps the two top boxes exclusive. Checking one adds its code, then unchecks the other,
		// which fires this listener again and removes the other code. Example: with checkBox01
		// checked, checking checkBox02 gives ["0","1"], then ["1"]. Each switch also empties
		// optionList.
		CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b) {
					if (compoundButton.getId() == R.id.checkBox01) {
						keepList.add("0");
						checkBox02.setChecked(false);
						linearLayout01.setVisibility(View.VISIBLE);
						optionList.clear();
					}else{
						keepList.add("1");
						checkBox01.setChecked(false);
						linearLayout02.setVisibility(View.VISIBLE);
						optionList.clear();
					}
				} else {
					if (compoundButton.getId() == R.id.checkBox01) {
						keepList.remove("0");
						linearLayout01.setVisibility(View.GONE);
					} else{
						keepList.remove("1");
						linearLayout02.setVisibility(View.GONE);
					}
				}
			}
		};
		checkBox01.setOnCheckedChangeListener(checkedChangeListener);
		checkBox02.setOnCheckedChangeListener(checkedChangeListener);
		// Maps checkBox1 to checkBox9 onto "0" to "8". The final else covers checkBox10, so "9"
		// relies on only these ten boxes sharing this listener.
		CompoundButton.OnCheckedChangeListener checkedChangeListener2 = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b) {
					if (compoundButton.getId() == R.id.checkBox1) {
						optionList.add("0");
					}else if (compoundButton.getId() == R.id.checkBox2) {
						optionList.add("1");
					}else if (compoundButton.getId() == R.id.checkBox3) {
						optionList.add("2");
					}else if (compoundButton.getId() == R.id.checkBox4) {
						optionList.add("3");
					}else if (compoundButton.getId() == R.id.checkBox5) {
						optionList.add("4");
					}else if (compoundButton.getId() == R.id.checkBox6) {
						optionList.add("5");
					}else if (compoundButton.getId() == R.id.checkBox7) {
						optionList.add("6");
					}else if (compoundButton.getId() == R.id.checkBox8) {
						optionList.add("7");
					}else if (compoundButton.getId() == R.id.checkBox9) {
						optionList.add("8");
					}else{
						optionList.add("9");
					}
				} else {
					if (compoundButton.getId() == R.id.checkBox1) {
						// remove(Object) drops the matching string value, not an index, so
						// unchecking works whatever order the boxes were checked in.
						optionList.remove("0");
					}else if (compoundButton.getId() == R.id.checkBox2) {
						optionList.remove("1");
					}else if (compoundButton.getId() == R.id.checkBox3) {
						optionList.remove("2");
					}else if (compoundButton.getId() == R.id.checkBox4) {
						optionList.remove("3");
					}else if (compoundButton.getId() == R.id.checkBox5) {
						optionList.remove("4");
					}else if (compoundButton.getId() == R.id.checkBox6) {
						optionList.remove("5");
					}else if (compoundButton.getId() == R.id.checkBox7) {
						optionList.remove("6");
					}else if (compoundButton.getId() == R.id.checkBox8) {
						optionList.remove("7");
					}else if (compoundButton.getId() == R.id.checkBox9) {
						optionList.remove("8");
					} else{
						optionList.remove("9");
					}
				}
			}
		};
		checkBox1.setOnCheckedChangeListener(checkedChangeListener2);
		checkBox2.setOnCheckedChangeListener(checkedChangeListener2);
		checkBox3.setOnCheckedChangeListener(checkedChangeListener2);
		checkBox4.setOnCheckedChangeListener(checkedChangeListener2);
		checkBox5.setOnCheckedChangeListener(checkedChangeListener2);
		checkBox6.setOnCheckedChangeListener(checkedChangeListener2);
		checkBox7.setOnCheckedChangeListener(checkedChangeListener2);
		checkBox8.setOnCheckedChangeListener(checkedChangeListener2);
		checkBox9.setOnCheckedChangeListener(checkedChangeListener2);
		checkBox10.setOnCheckedChangeListener(checkedChangeListener2);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The text comes from the panel of the checked top box. With no top box checked,
				// other is empty and commitNewHomework leaves the field out.
				if (keepList.size()>0) {
					if (keepList.get(0).equals("0")) {
						other = editText1.getText().toString();
					}else{
						other = editText2.getText().toString();
					}
				}else{
					other = "";
				}
				// Runs the network calls off the UI thread. onPreExecute shows a progress dialog
				// that onPostExecute always dismisses.
				AsyncTask<Object, Intent, Boolean> asyncTask = new AsyncTask<Object, Intent, Boolean>() {
					ProgressDialog progressDialog;
					@Override
					protected Boolean doInBackground(final Object... params) {
						// Cleared so URLs from an earlier failed attempt are not sent twice.
						listUrl.clear();
						try {
							for (int i = 0; list != null && i < list.size(); i++) {
								// Each call appends that image's server URL to listUrl on success;
								// the loop itself ignores the returned flag.
								uploadImageSync(list.get(i));
							}
							// The form is posted only after every image call has returned, so
							// listUrl holds all URLs gathered so far.
							if (!commitNewHomework()) {
								return false;
							}
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
						return true;
					}
					@Override
					protected void onPostExecute(Boolean aBoolean) {
						progressDialog.dismiss();
						if (aBoolean) {
							Intent intent = new Intent();
							// On success, broadcasts the action "updata" before closing so any
							// registered receiver can refresh.
							intent.setAction("updata");
							sendBroadcast(intent);
							finish();
						} else {
							Toast.makeText(context, "提交失败 请重试", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					protected void onPreExecute() {
						progressDialog = new ProgressDialog(context);
						progressDialog.setMessage("正在上传 请等候...");
						progressDialog.show();
					}
				};
				asyncTask.execute();
				// The options dialog closes at once; the task keeps running and owns the progress
				// dialog.
				dialog.dismiss();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel only empties the last picker result; images already in list stay.
				list2.clear();
				dialog.dismiss();

			}
		});
		dialog.setContentView(linearLayout);
		dialog.show();
	}

	/**
	 * Copies the screen size in pixels into static fields of Config.
	 */
	private void getDeviceD() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Config.EXACT_SCREEN_HEIGHT = dm.heightPixels; // 获取手机的高度
		Config.EXACT_SCREEN_WIDTH = dm.widthPixels; // 获取手机的宽度
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the camera. The path is added only while fewer than nine images are held.
		// The two add buttons hide at nine and show again below that, also when the capture is
		// cancelled.
		if (requestCode == 1){
			if (resultCode == RESULT_OK) {
				// Asks the media scanner to index the new photo file.
				context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", lastCaptureFile));
				String img = lastCaptureFile.getPath();
				if (list.size()<=8){
					list.add(img);
					setMyAdapter();
					if (list.size()>=9){
						linearLayout1.setVisibility(View.GONE);
						linearLayout2.setVisibility(View.GONE);
					}else{
						linearLayout1.setVisibility(View.VISIBLE);
						linearLayout2.setVisibility(View.VISIBLE);
					}
				}
			}else{
				if (list.size()>=9){
					linearLayout1.setVisibility(View.GONE);
					linearLayout2.setVisibility(View.GONE);
				}else{
					linearLayout1.setVisibility(View.VISIBLE);
					linearLayout2.setVisibility(View.VISIBLE);
				}
			}
		}
		// Request 2 is the picker. All returned paths are added with no cap, so the count can pass
		// nine here, and only hiding is handled.
		if (requestCode == 2 && resultCode == RESULT_OK){
			list2 = data.getStringArrayListExtra("images");
			if (!list2.isEmpty()){
				list.addAll(list2);
				setMyAdapter();
				if (list.size()>=9){
					linearLayout1.setVisibility(View.GONE);
					linearLayout2.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Posts one local file as multipart field "upimage", using the full path as the filename, and
	 * blocks for up to two minutes to connect and two to read. It returns true only on HTTP 200
	 * with JSON code 200. Other outcomes post the server or error message to handler as a toast
	 * and return false. Exceptions from the call itself propagate to the caller.
	 */
	boolean uploadImageSync(String name) throws Exception {
		String url = "https://api.example/api/v2-material-evaluate-img";
		//创建okHttpClient对象
		OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(2, TimeUnit.MINUTES).readTimeout(2, TimeUnit.MINUTES).build();
		File file = new File(name);
		//创建MultipartBody.Builder，用于添加请求的数据
		MultipartBody fileBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addPart(Headers.of("Content-Disposition", "form-data; name=\"upimage\";filename=\"" + name + "\""), RequestBody.create(MediaType.parse("image/jpg"), file))
				.build();
		//创建 request， 这里将 RequestBody 放入 Request 里
		Request request = new Request.Builder()
				.url(url)
				.post(fileBody)
				.build();
		Log.i("url", url);
		//同步调用
		Call call = mOkHttpClient.newCall(request);
		//post执行
		Response response = call.execute();
		//判断请求是否成功
		if (response.code() == 200) {
			try {
				JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
				Log.i("responseJson", responseJson.toString());
				int code = responseJson.getInt("code");
				String msg = responseJson.getString("msg");
				if (code == 200) {
					String imageUrl = responseJson.getString("data");
					// The JSON "data" string is the stored image URL.
					listUrl.add(imageUrl);
					SharedPreferences sp = this.getSharedPreferences("body", MODE_PRIVATE);
					// Overwritten on every successful upload, so only the latest URL is kept under
					// "imageUrl".
					sp.edit().putString("imageUrl", imageUrl).commit();
					return true;
				} else {
					handler.sendMessage(handler.obtainMessage(2, msg));
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
			}
		} else {
			handler.sendMessage(handler.obtainMessage(2, response.message()));
			response.close();
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	boolean commitNewHomework() throws Exception {
		// Credentials are read fresh on each submit, so a login done since the last try is picked
		// up.
		userId = sharedPreferences.getUserId();
		token = sharedPreferences.getToken();
		teacher = sharedPreferences.getUser_admin();
		String url = "https://api.example/api/v2-material-evaluate-add-img";
		//创建okHttpClient对象
		OkHttpClient mOkHttpClient = new OkHttpClient();
		//创建MultipartBody.Builder，用于添加请求的数据
		MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("teacher", teacher)
				.addFormDataPart("student", studentId)
				.addFormDataPart("user_id", userId)
				.addFormDataPart("token", token);
		for (int i = 0; i < listUrl.size(); i++) {
			String filePath = listUrl.get(i);
			// Builds indexed names such as img[0] and img[1], following listUrl order.
			String fileName = "[" + i + "]";
			bodyBuilder.addFormDataPart("img" + fileName, filePath);
		}
		if (keepList.size()>0){
			bodyBuilder.addFormDataPart("keep",keepList.get(0));
			Log.i("keep",keepList.get(0));
		}
		if (!TextUtils.isEmpty(other)) {
			bodyBuilder.addFormDataPart("other", other);
			Log.i("other",other);
		}
		if (optionList.size()>0){
			for (int i = 0; i < optionList.size(); i++) {
				bodyBuilder.addFormDataPart("option" + "[" + i + "]", optionList.get(i));
				Log.i("l",optionList.get(i));
			}
		}
		MultipartBody fileBody = bodyBuilder.build();
		//创建 request， 这里将 RequestBody 放入 Request 里
		Request request = new Request.Builder()
				.url(url)
				.post(fileBody)
				.build();
		Log.i("url", url);
		//同步调用
		Call call = mOkHttpClient.newCall(request);
		//post执行
		Response response = call.execute();
		//判断请求是否成功
		if (response.code() == 200) {
			try {
				JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
				Log.i("responseJson", responseJson.toString());
				int code = responseJson.getInt("code");
				String msg = responseJson.getString("msg");
				if (code == 200) {
					handler.sendMessage(handler.obtainMessage(2, msg));
					return true;
				} else if (code == 30000 || code ==30001 || code ==30002 ||code ==30003){
					handler.sendEmptyMessage(3);
				} else {
					handler.sendMessage(handler.obtainMessage(2, msg));
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
			}
		} else {
			handler.sendMessage(handler.obtainMessage(2, response.message()));
			response.close();
		}
		return false;
	}

	/**
	 * Rebuilds the adapter over the shared list and reattaches the tap and long-press handlers.
	 * The adapter keeps a reference to list rather than a copy, so later removals show up in the
	 * grid.
	 */
	public void setMyAdapter(){
		myAdapter = new MyAdapter(context,list);
		recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
		recyclerView.setHasFixedSize(true);
		// addItemDecoration adds another decoration on every call, so it is attached only once;
		// repeat calls would stack the spacing.
		if (spaceItemDecoration == null) {
			spaceItemDecoration = new SpaceItemDecoration(1);
			recyclerView.addItemDecoration(spaceItemDecoration);
		}
		recyclerView.setAdapter(myAdapter);
		myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
			@Override
			public void onClick(View view, int position, String uri) {
				// A tap opens a viewer over all images, starting at the tapped one.
				new ShowImagesDialog(context, list, position).show();
			}
		});
		myAdapter.setOnLongClickListener(new MyAdapter.OnLongClickListener() {
			@Override
			public void OnLongClick(View view, final int position, String uri) {
				new AlertDialog.Builder(context).setTitle("是否移除此图片 ?")
						.setIcon(R.drawable.shenbenshuxue2)
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// remove(int) removes by index. The adapter shares this list, so
								// notifyItemRemoved matches the new contents. The add buttons are
								// then reshown or hidden by the remaining count.
								list.remove(position);
								myAdapter.notifyItemRemoved(position);
								recyclerView.requestLayout();
								if (myAdapter.getItemCount()>=9){
									linearLayout1.setVisibility(View.GONE);
									linearLayout2.setVisibility(View.GONE);
								}else{
									linearLayout1.setVisibility(View.VISIBLE);
									linearLayout2.setVisibility(View.VISIBLE);
								}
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
	 * Grid adapter over a list of image paths or URIs. Glide loads each cell sized to a third of
	 * the screen width. Taps and long presses report the position and path to the listeners set by
	 * the activity.
	 */
	static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
		Context context;
		List<String> list;
		OnClickListener listener;
		OnLongClickListener longListener;

		public void setOnClickListener(OnClickListener clickListener){
			this.listener = clickListener;
		}

		public void setOnLongClickListener(OnLongClickListener longClickListener){
			this.longListener = longClickListener;
		}

		public MyAdapter(Context context, List<String> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_works_picture,parent,false));
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// Glide scales each image to the size the holder worked out, not the file's own size.
			RequestOptions requestOptions = new RequestOptions().override(holder.width,holder.height);
			Glide.with(context).load(list.get(position)).apply(requestOptions).into(holder.imageView);
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder{
			ImageView imageView;
			int widthPixels, heightPixels, width, height;

			public ViewHolder(View itemView) {
				super(itemView);
				getDeviceD();
				// Integer division happens before rint, so the width is already whole. Example:
				// 1080 pixels gives (1080-20)/3 = 353 and a height of 247, since 353 × 0.7 = 247.1
				// is truncated.
				width = ((int) Math.rint((widthPixels-20)/3));
				height = ((int) (width * 0.7));
				Log.i("GridViewAdapter1",width+" "+height);
				imageView = (ImageView) itemView.findViewById(R.id.imageView);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							// getLayoutPosition is read at click time, so after a removal the
							// current position is reported rather than the one at bind time.
							listener.onClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
						}
					}
				});
				itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (longListener != null) {
							longListener.OnLongClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
						}
						// Returning true consumes the long press, so no tap follows it.
						return true;
					}
				});
			}

			private void getDeviceD() {
				// Takes the size from the context's resources, unlike the activity's own
				// getDeviceD.
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				widthPixels = dm.widthPixels; // 获取手机的宽度
				heightPixels = dm.heightPixels; // 获取手机的高度
			}
		}

		public interface OnClickListener {
			/**
			 * position is the cell's index in the list and uri is the string stored there.
			 */
			void onClick(View view, int position, String uri);
		}

		public interface OnLongClickListener {
			/**
			 * Same arguments as OnClickListener, sent on a long press.
			 */
			void OnLongClick(View view, int position, String uri);
		}
	}
}
