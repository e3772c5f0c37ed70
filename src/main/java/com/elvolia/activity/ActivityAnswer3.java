/*
 * Fetches the quiz questions for one category and work over HTTP, turns each JSON entry into a
 * QuestionEntity, and shows them one per page in a ViewPager. onCreate registers two broadcast
 * receivers, reads the intent extras and starts the request, and only then looks up its views. The
 * OkHttp callback does all adapter setup inside runnables posted to mHandler, so that work runs on
 * the main thread after onCreate has returned. The static questionlist and currentIndex are shared
 * by the parser, the adapter, the page listener and the previous/next buttons. The receivers show
 * or hide two layouts, and onDestroy unregisters both.
 */
package com.elvolia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.bean.QuestionEntity;
import com.elvolia.fragment.FragmentQuestion3;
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
import org.json.JSONObject;

public class ActivityAnswer3 extends ActivityBase implements View.OnClickListener {
	private TextView previous,next,tv_test_title;
	String categoryId, workId, categoryName;
	private ViewPager mViewPager;
	/**
	 * Static, so the list outlives this activity instance; each successful response clears and
	 * refills it, and CustomAdater reads it for both the page count and the page contents.
	 */
	public static List<QuestionEntity> questionlist = new ArrayList<QuestionEntity>();
	String userId, token;
	Context context;
	UtilSharedPreferences sharedPreferences;
	CustomAdater mCustomAdater;
	/**
	 * Built during construction on the main thread, so runnables posted from the network callback
	 * thread run on the UI thread.
	 */
	Handler mHandler = new Handler();
	ActivityVideoPlayBR activityVideoPlayBR;
	ActivityVideoPlayBR2 activityVideoPlayBR2;
	RelativeLayout relativeLayout;
	LinearLayout linearLayout;
	private ImageView shadow;
	private TextView countDown;
	/**
	 * These fields and the arrays below are scratch storage that the parse loop overwrites for
	 * each entry; after the loop they hold the last entry's values.
	 */
	String testCategoryid;
	String testId;
	String testType;
	String testTypeExplain;
	String testTopic;//题目
	String testCorrect;//正确答案
	String testAnalysis;//答案解析及提示
	String testBlvideo;//答案解析视频
	JSONArray testOption;//答案选项
	JSONArray testImg;//题目图片
	JSONArray answerCorrect;
	JSONArray answerAnswerImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer3);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this;
		sharedPreferences = new UtilSharedPreferences(this);
		activityVideoPlayBR = new ActivityVideoPlayBR();
		IntentFilter intentFilter = new IntentFilter();
		// A broadcast with this action makes both layouts visible, while the action registered
		// below hides them.
		intentFilter.addAction("xianshi");
		getActivity().registerReceiver(activityVideoPlayBR, intentFilter);
		activityVideoPlayBR2 = new ActivityVideoPlayBR2();
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("yincang");
		getActivity().registerReceiver(activityVideoPlayBR2, intentFilter2);
		categoryId = getIntent().getStringExtra("categoryId");
		categoryName = getIntent().getStringExtra("categoryName");
		workId = getIntent().getStringExtra("workId");
		// The request starts before the views are found; this works because every view access in
		// the response handling sits in a runnable posted to the main looper, which cannot run
		// until onCreate returns.
		loadData();
		relativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
		linearLayout = (LinearLayout)findViewById(R.id.linearLayout);
		tv_test_title = (TextView) findViewById(R.id.tv_test_title);
		previous = (TextView) findViewById(R.id.tv_pre);
		next = (TextView) findViewById(R.id.tv_next);
		mViewPager = (ViewPager)findViewById(R.id.vp_question);
		shadow = (ImageView)findViewById(R.id.shadowView);
		next.setOnClickListener(this);
		previous.setOnClickListener(this);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// positionOffsetPixels grows from 0 toward the pager width during a scroll, so the
				// shadow slides in from the right edge; for example, width 1080 with 270 px
				// scrolled gives a translation of 810.
				shadow.setTranslationX(mViewPager.getWidth()-positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the static currentIndex in step with swipes, so the previous button steps
				// back from the page actually on screen.
				currentIndex = position;
			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		tv_test_title.setText(categoryName);

	}

	/**
	 * Re-enables the previous button, then advances only if a later question exists: with 5
	 * questions at position 4, the test 5 > 5 fails and a toast is shown instead.
	 */
	public void toNext() {
		previous.setEnabled(true);
		int position = mViewPager.getCurrentItem();
		if (questionlist.size() > position + 1) {
			mViewPager.setCurrentItem(position + 1);
		}else {
			Toast.makeText(this,"已经是最后一题了",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * At index 0 this disables the previous button and stays on page 0; otherwise it moves back
	 * one page. Moving from page 1 to page 0 leaves the button enabled, and a later press at page
	 * 0 disables it.
	 */
	public void backPrePage(int position) {
		if (position == 0) {
			previous.setEnabled(false);
			mViewPager.setCurrentItem(position);
		} else {
			mViewPager.setCurrentItem(position - 1);
		}
	}

	private void loadData() {
		showLoadingDialog();
		userId = sharedPreferences.getUserId();
		token = sharedPreferences.getToken();
		// The base URL ends in "categoryId=", so this string starts with the bare category value;
		// for example, categoryId 7, workId 3 and userId 12 give "7&workid=3&user_id=12".
		String parameter = categoryId + "&workid=" + workId + "&user_id=" +userId;

		// logged without the token
		final String urlWithoutToken = "https://ios.learning.example/AppApi.php/V2/Work/test?categoryId=" + parameter;
		// The token goes last, so the logged URL is this one minus that single parameter.
		final String url = urlWithoutToken + "&token=" + token;

		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request
				.Builder()
				.url(url)
				.get()
				.build();
		Log.i("url",urlWithoutToken);
		Call call = okHttpClient.newCall(request);
		// enqueue runs the call on OkHttp's own threads and invokes this callback off the main
		// thread, which is why toasts and adapter work are posted through mHandler.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				hideLoadingDialog();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				// Two checks apply: the HTTP status and then the "code" field in the body. A
				// non-200 status only closes the body and the dialog.
				if (response.code() == 200) {
					try {
						// bytes() reads the whole body and closes it, so this path needs no
						// explicit close.
						JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
						Log.i("ActivityAnswer3", jsonObject.toString());
						// getInt and getString throw if "code" or "msg" is missing, which sends
						// control to the catch block.
						final int code = jsonObject.getInt("code");
						final String msg = jsonObject.getString("msg");
						if (code == 200) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							// Clearing first makes a reload replace the old questions instead of
							// appending to them.
							if (questionlist.size() > 0) {
								questionlist.clear();
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jObject = jsonArray.getJSONObject(i);
								List<String> testOptionList = new ArrayList<String>();
								List<String> testImgList = new ArrayList<String>();
								List<String> answerCorrectList = new ArrayList<String>();
								List<String> answerAnswerImgList = new ArrayList<String>();
								QuestionEntity mQuestionEntity = new QuestionEntity();
								// getString throws if a key is absent. The catch below then stops
								// the loop, so the list is emptied, a message is shown and no
								// adapter is set.
								testCategoryid = jObject.getString("testCategoryid");
								testId = jObject.getString("testId");
								testType = jObject.getString("testType");
								testTypeExplain = jObject.getString("testTypeExplain");
								testTopic = jObject.getString("testTopic");
								testCorrect = jObject.getString("testCorrect");
								testAnalysis = jObject.getString("testAnalysis");
								testBlvideo = jObject.getString("testBlvideo");
								String answerFinish =jObject.getString("answerFinish");
								String answerAnswer = jObject.getString("answerAnswer");
								String answerEvaluate = jObject.getString("answerEvaluate");
								String answerVideo = jObject.getString("answerVideo");
								String answerAudio = jObject.getString("answerAudio");
								String answerCorrectAudio =jObject.getString("answerCorrectAudio");
								// optJSONArray returns null when the key is absent or is not an
								// array. Each of the four arrays then yields an empty list instead
								// of an exception, and otherwise every element is copied as a
								// string.
								testOption = jObject.optJSONArray("testOption");
								if (testOption == null || testOption.length() <= 0) {
									System.out.println("testOption数组解析失败 未null 获取其他");
								} else {
									for (int j = 0; j < testOption.length(); j++) {
										String testOrigin_ = testOption.getString(j);
										testOptionList.add(testOrigin_);
									}
								}
								testImg = jObject.optJSONArray("testImg");
								if (testImg == null || testImg.length() <= 0) {
									System.out.println("testImg数组解析失败 未null 获取其他");
								} else {
									for (int k = 0; k < testImg.length(); k++) {
										String testImg_ = testImg.getString(k);
										testImgList.add(testImg_);
									}
								}
								answerCorrect = jObject.optJSONArray("answerCorrect");
								if (answerCorrect == null || answerCorrect.length() <= 0) {
									System.out.println("testImg数组解析失败 未null 获取其他");
								} else {
									for (int k = 0; k < answerCorrect.length(); k++) {
										String testImg_ = answerCorrect.getString(k);
										answerCorrectList.add(testImg_);
									}
								}
								answerAnswerImg = jObject.optJSONArray("answerAnswerImg");
								if (answerAnswerImg == null || answerAnswerImg.length() <= 0) {
									System.out.println("testImg数组解析失败 未null 获取其他");
								} else {
									for (int k = 0; k < answerAnswerImg.length(); k++) {
										String testImg_ = answerAnswerImg.getString(k);
										answerAnswerImgList.add(testImg_);
									}
								}
								// The four lists are created anew for every entry, so no two
								// entities share a list.
								mQuestionEntity.setTestCategoryid(testCategoryid);
								mQuestionEntity.setTestId(testId);
								mQuestionEntity.setTestType(testType);
								mQuestionEntity.setTestTypeExplain(testTypeExplain);
								mQuestionEntity.setTestTopic(testTopic);
								mQuestionEntity.setTestCorrect(testCorrect);
								mQuestionEntity.setTestAnalysis(testAnalysis);
								mQuestionEntity.setTestBlvideo(testBlvideo);
								mQuestionEntity.setAnswerFinish(answerFinish);
								mQuestionEntity.setAnswerAnswer(answerAnswer);
								mQuestionEntity.setAnswerEvaluate(answerEvaluate);
								mQuestionEntity.setAnswerVideo(answerVideo);
								mQuestionEntity.setAnswerAudio(answerAudio);
								mQuestionEntity.setAnswerCorrectAudio(answerCorrectAudio);
								mQuestionEntity.setTestOption(testOptionList);
								mQuestionEntity.setTestImg(testImgList);
								mQuestionEntity.setAnswerCorrect(answerCorrectList);
								mQuestionEntity.setAnswerAnswerImg(answerAnswerImgList);
								questionlist.add(mQuestionEntity);
							}
							// The adapter is created and attached only after the whole array is
							// parsed, so getCount sees the final size, and currentIndex is reset
							// to match page 0.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mCustomAdater = new CustomAdater(getSupportFragmentManager());
									// Keeps up to five pages on each side of the current one alive
									// instead of rebuilding them.
									mViewPager.setOffscreenPageLimit(5);
									mViewPager.setAdapter(mCustomAdater);
									currentIndex = 0;
									mViewPager.setCurrentItem(0);
									hideLoadingDialog();
								}
							});
						} else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
									startActivity(new Intent(context, ActivityLogin.class).putExtra("position", "other"));
									hideLoadingDialog();
								}
							});
						} else {
							// Any other code shows the server's own msg text.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
									hideLoadingDialog();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						hideLoadingDialog();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Clearing discards any entries added before the failing one, so a
								// partly parsed list is not left behind.
								questionlist.clear();
								Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} else {
					// Releases the response body, because this branch never reads it.
					response.body().close();
					hideLoadingDialog();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Both buttons route through here. Previous steps back from the listener-tracked
		// currentIndex, while next reads the pager's current item directly.
		switch (view.getId()) {
		case R.id.tv_pre:
			backPrePage(currentIndex);
			break;
		case R.id.tv_next:
			toNext();
			break;
		default:
			break;
		}
	}

	/**
	 * FragmentStatePagerAdapter drops pages outside the offscreen limit, keeps only their saved
	 * state, and rebuilds them through getItem when they return.
	 */
	class CustomAdater extends FragmentStatePagerAdapter {
		public CustomAdater(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page receives its index and its question as a Serializable bundle entry, so
			// QuestionEntity must implement Serializable.
			Bundle args = new Bundle();
			args.putInt("pager_num", position);
			args.putSerializable("QUESTIONBEAN", questionlist != null ? questionlist.get(position) : null);

			return FragmentQuestion3.newInstance(args);

		}

		@Override
		public int getCount() {
			return questionlist != null ? questionlist.size() : 0;
		}
	}

	/**
	 * Static and shared with the page listener and onClick; every successful load resets it to 0.
	 */
	public static int currentIndex = 0;

	/**
	 * Receives the action registered first in onCreate and makes both layouts visible again.
	 */
	public class ActivityVideoPlayBR extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			relativeLayout.setVisibility(View.VISIBLE);
			linearLayout.setVisibility(View.VISIBLE);
		}
	}

	public class ActivityVideoPlayBR2 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// GONE rather than INVISIBLE, so the hidden layouts also stop taking up space in the
			// layout.
			relativeLayout.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Both receivers were registered in onCreate and are unregistered here, so neither outlives
	 * the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(activityVideoPlayBR);
		unregisterReceiver(activityVideoPlayBR2);
	}
}
