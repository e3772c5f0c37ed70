/*
 * Runs a course search for the keyword passed in the launching intent and shows the hits in five
 * stacked sections, each a RecyclerView with its own adapter. onCreate finds the views and builds
 * a main-thread Handler, then wires the headers and attaches five adapters to five lists the
 * activity owns, and finally starts one asynchronous OkHttp GET. The network callback parses five
 * JSON arrays into fresh lists and hands them to the Handler, which copies them into the shared
 * lists and refreshes the adapters, so views are touched only on the main thread. Tapping a header
 * opens a full result page for that section, and tapping a row opens a topic or course detail
 * screen.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.elvolia.android.R;
import com.elvolia.bean.Fragment21Bean1;
import com.elvolia.bean.Fragment21Bean2;
import com.elvolia.common.MyLog;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.util.WidthHeight;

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
 * showLoadingDialog and hideLoadingDialog are called here without being declared in this class, so
 * they come from ActivityBase; the Handler drives them through messages 0 and 1.
 */
public class SearchCRActivity extends ActivityBase {
    /**
     * Set to the activity itself in initViews and used for every adapter, Toast and Intent built
     * here; it stays null until initViews runs.
     */
    Context context;
    RelativeLayout relativeLayout;
    /**
     * The only route from the OkHttp worker thread back to the views; messages sent from one
     * thread are queued in the order they are sent, so a callback's message 1 is handled before
     * its message 2 or 4.
     */
    Handler handler;
    /**
     * Filled from the preferences when loadSearchResults starts; the request built there carries
     * only the keyword in its path.
     */
    String userId, token;
    UtilSharedPreferences sharedPreferences;

    /**
     * textView shows the searched keyword; textView_1 to textView_5 are the section headers,
     * matching list1 to list5 and recyclerView_1 to recyclerView_5 in that order.
     */
    TextView textView, textView_1, textView_2, textView_3, textView_4, textView_5;
    RecyclerView recyclerView, recyclerView_1, recyclerView_2, recyclerView_3, recyclerView_4, recyclerView_5;

    /**
     * Read once in initViews; it is displayed, encoded into the request path and handed on to each
     * section's result page.
     */
    String keyword;
    /**
     * Each adapter is built in its setAdapterN method and keeps a reference to the matching listN,
     * so message 4 must refresh through these exact instances.
     */
    MyAdapter1 myAdapter1;
    MyAdapter2 myAdapter2;
    MyAdapter3 myAdapter3;
    MyAdapter4 myAdapter4;
    MyAdapter5 myAdapter5;
    /**
     * These lists are never reassigned, because the adapters hold the same objects; new results
     * are loaded with clear and addAll, and assigning a new list to a field would leave its
     * adapter showing the old one. Sections 1 and 3 hold category rows (Fragment21Bean1), sections
     * 2, 4 and 5 hold course rows (Fragment21Bean2).
     */
    List<Fragment21Bean1> list1 = new ArrayList<>();
    List<Fragment21Bean2> list2 = new ArrayList<>();
    List<Fragment21Bean1> list3 = new ArrayList<>();
    List<Fragment21Bean2> list4 = new ArrayList<>();
    List<Fragment21Bean2> list5 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById searches this content view
        // and would return null for every id before it.
        setContentView(R.layout.activity_search_cr);
        // initViews finds the views and builds the handler that setListeners, the adapters and loadSearchResults all use, so it
        // must come first.
        initViews();
        setListeners();

        // Each setAdapterN binds its adapter to the list it will later fill. Handler messages run
        // only after onCreate returns, so all five adapters exist before message 4 can call
        // notifyDataSetChanged on them.
        setAdapter1();
        setAdapter2();
        setAdapter3();
        setAdapter4();
        setAdapter5();
        // Called only from here, so each time the activity is created the search is sent again and
        // the five lists start empty.
        loadSearchResults();
    }

    /**
     * Fills context, the preferences helper, every view field, keyword and handler; the other
     * methods read these without null checks, which is why onCreate calls it first.
     */
    public void initViews() {
        context = this;
        // Used in loadSearchResults to read the stored user id and token, and in message 3 where
        // setLeave is called with null.
        sharedPreferences = new UtilSharedPreferences(context);
        relativeLayout = findViewById(R.id.relativeLayout);
        textView = findViewById(R.id.textView);
        textView_1 = findViewById(R.id.textView_1);
        textView_2 = findViewById(R.id.textView_2);
        textView_3 = findViewById(R.id.textView_3);
        textView_4 = findViewById(R.id.textView_4);
        textView_5 = findViewById(R.id.textView_5);
        recyclerView_1 = findViewById(R.id.recyclerView_1);
        recyclerView_2 = findViewById(R.id.recyclerView_2);
        recyclerView_3 = findViewById(R.id.recyclerView_3);
        recyclerView_4 = findViewById(R.id.recyclerView_4);
        recyclerView_5 = findViewById(R.id.recyclerView_5);

        // The incoming extra key is "keyWord" with a capital W, while the result pages opened from
        // setListeners are given "keyword".
        keyword = getIntent().getStringExtra("keyWord");
        // Shows the keyword exactly as received; only the copy placed in the URL is encoded.
        textView.setText(keyword);

        // Created on the main thread from onCreate, so without a Looper argument it binds to the
        // main looper, and the OkHttp callbacks post here to touch views. Codes: 0 shows loading,
        // 1 hides loading, 2 toasts the String in obj, 3 sends the user to login, 4 swaps in the
        // five lists in obj and refreshes the five sections.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only codes 0 to 4 are sent in this class; any other what value falls through the
                // switch and does nothing.
                switch (msg.what) {
                    case 0:
                        showLoadingDialog();
                        break;
                    case 1:
                        hideLoadingDialog();
                        break;
                    case 2:
                        // The text in obj comes from one of three places: an exception message,
                        // the server's msg field or the HTTP reason phrase.
                        String string = (String) msg.obj;
                        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // Reached when the server answers with code 30000 to 30003; finish is not
                        // called, so this search page is not closed by this step.
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        // Runs right after startActivity on the same main-thread pass, before the
                        // login screen is shown.
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        // The array is built in onResponse with index 0 to 4 holding the new list1
                        // to list5; the unchecked casts depend on that order and on indices 0 and
                        // 2 being Fragment21Bean1 lists.
                        Object[] lists = (Object[]) msg.obj;
                        list1.clear();
                        list1.addAll((List<Fragment21Bean1>) lists[0]);
                        list2.clear();
                        list2.addAll((List<Fragment21Bean2>) lists[1]);
                        list3.clear();
                        list3.addAll((List<Fragment21Bean1>) lists[2]);
                        list4.clear();
                        list4.addAll((List<Fragment21Bean2>) lists[3]);
                        list5.clear();
                        list5.addAll((List<Fragment21Bean2>) lists[4]);
                        // Example: if "wisdom" came back empty, list2 has size 0, so textView_2 is
                        // hidden and myAdapter2 is not notified, while the other four sections
                        // refresh; nothing in this class makes a hidden header visible again.
                        if (list1.size() == 0) {
                            textView_1.setVisibility(View.GONE);
                        } else {
                            myAdapter1.notifyDataSetChanged();
                        }

                        if (list2.size() == 0) {
                            textView_2.setVisibility(View.GONE);
                        } else {
                            myAdapter2.notifyDataSetChanged();
                        }

                        if (list3.size() == 0) {
                            textView_3.setVisibility(View.GONE);
                        } else {
                            myAdapter3.notifyDataSetChanged();
                        }

                        if (list4.size() == 0) {
                            textView_4.setVisibility(View.GONE);
                        } else {
                            myAdapter4.notifyDataSetChanged();
                        }

                        if (list5.size() == 0) {
                            textView_5.setVisibility(View.GONE);
                        } else {
                            myAdapter5.notifyDataSetChanged();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Wires the back area and the five section headers, so it needs the views found in initViews.
     */
    public void setListeners() {
        //单击事件
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top area works as the back control and simply closes this page.
                finish();
            }
        });
        textView_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sections 1 and 3 hold category rows and both open SearchCResult1Activity; the
                // position extra, "1" or "3", tells that page which section was tapped, and the
                // keyword goes out under the lowercase key.
                Intent intent = new Intent(context, SearchCResult1Activity.class);
                intent.putExtra("position", "1");
                intent.putExtra("keyword", keyword);
                startActivity(intent);
            }
        });

        textView_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sections 2, 4 and 5 hold course rows and share SearchCResult2Activity, told
                // apart only by position "2", "4" or "5".
                Intent intent = new Intent(context, SearchCResult2Activity.class);
                intent.putExtra("position", "2");
                intent.putExtra("keyword", keyword);
                startActivity(intent);
            }
        });

        textView_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same target as section 1; only the position value differs.
                Intent intent = new Intent(context, SearchCResult1Activity.class);
                intent.putExtra("position", "3");
                intent.putExtra("keyword", keyword);
                startActivity(intent);
            }
        });

        textView_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SearchCResult2Activity.class);
                intent.putExtra("position", "4");
                intent.putExtra("keyword", keyword);
                startActivity(intent);
            }
        });

        textView_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the keyword field read in initViews, not a fresh read of the intent.
                Intent intent = new Intent(context, SearchCResult2Activity.class);
                intent.putExtra("position", "5");
                intent.putExtra("keyword", keyword);
                startActivity(intent);
            }
        });
    }

    /**
     * Starts one search and returns at once after enqueue; results arrive later through Handler
     * messages, so nothing after this call can rely on the lists being filled.
     */
    public void loadSearchResults() {
        // Every path through the callbacks sends message 1, so the dialog opened here is closed
        // after success, a server error code, an HTTP error and a network failure alike.
        handler.sendEmptyMessage(0);

        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // The keyword is encoded as the last path segment; it is the "keyWord" extra read
        // in initViews.
        String url = "https://ios.example-school.example/api/v2-course-search/" + Uri.encode(keyword);

        // A new client is built for this single call; the request has no headers or body, only the
        // URL and GET.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)//请求的url
                .get()
                .build();
        // Logs the final address. Example: keyword "a b/c" becomes
        // ".../v2-course-search/a%20b%2Fc", since Uri.encode escapes both the space and the slash
        // so the keyword stays a single path segment.
        Log.i("url", url);
        Call call = okHttpClient.newCall(request);
        // enqueue runs the call on OkHttp's own threads, so both callbacks run off the main thread
        // and may reach the views only through handler messages.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the dialog is closed and the error is shown; the lists
                // keep whatever they held.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            // Message 1 goes out before the body is read, so the dialog closes even if parsing
            // fails; the HTTP status is checked first, then the code field inside the JSON.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        // bytes() reads the whole body into memory and closes it; the text is then
                        // decoded as UTF-8 whatever charset the server declares.
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        // getInt and getString throw JSONException when code or msg is absent, and
                        // the catch below turns that into a toast of the exception text.
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        MyLog.info(jsonObject);
                        if (code == 200) {
                            // The rows are built into new lists here, and message 4 swaps them
                            // into the lists the adapters hold on the main thread. The lists are
                            // replaced only when code is 200, so any other reply leaves the
                            // previous results in place.
                            final List<Fragment21Bean1> newList1 = new ArrayList<>();
                            final List<Fragment21Bean2> newList2 = new ArrayList<>();
                            final List<Fragment21Bean1> newList3 = new ArrayList<>();
                            final List<Fragment21Bean2> newList4 = new ArrayList<>();
                            final List<Fragment21Bean2> newList5 = new ArrayList<>();
                            // Each array key fills one section: "experience" to list1, "wisdom" to
                            // list2, "parents" to list3, "choiceness" to list4 and "growth" to
                            // list5. optJSONArray returns null for an absent or non-array key,
                            // which leaves that section's new list empty.
                            JSONArray courseTest = jsonObject.optJSONArray("experience");
                            if (courseTest != null && courseTest.length() > 0) {
                                for (int i = 0; i < courseTest.length(); i++) {
                                    // getJSONObject throws if an element is not an object. The
                                    // whole parse then stops, message 4 is not sent, and the
                                    // shown lists keep their previous contents.
                                    JSONObject object = courseTest.getJSONObject(i);
                                    Fragment21Bean1 fragment21Bean1 = new Fragment21Bean1();
                                    // optString returns an empty string for an absent key and
                                    // converts numbers to text, so categoryPeople 35 is stored as
                                    // "35" and a row with no categoryName is still added with
                                    // blank text.
                                    String categoryId = object.optString("categoryId");
                                    String categoryPid = object.optString("categoryPid");
                                    String categoryName = object.optString("categoryName");
                                    String categoryPeople = object.optString("categoryPeople");
                                    String categoryImg = object.optString("categoryImg");
                                    String categoryAbstract = object.optString("categoryAbstract");
                                    String categoryGrade = object.optString("categoryGrade");
                                    String categoryCount = object.optString("categoryCount");
                                    fragment21Bean1.setCategoryId(categoryId);
                                    fragment21Bean1.setCategoryPid(categoryPid);
                                    fragment21Bean1.setCategoryName(categoryName);
                                    fragment21Bean1.setCategoryPeople(categoryPeople);
                                    fragment21Bean1.setCategoryImg(categoryImg);
                                    fragment21Bean1.setCategoryAbstract(categoryAbstract);
                                    fragment21Bean1.setCategoryGrade(categoryGrade);
                                    fragment21Bean1.setCategoryCount(categoryCount);
                                    // Rows keep the server's order, and duplicate entries are
                                    // added as they come.
                                    newList1.add(fragment21Bean1);
                                }
                            }

                            // Course rows for section 2; the same nine fields are read for
                            // sections 4 and 5.
                            JSONArray wisdom = jsonObject.optJSONArray("wisdom");
                            if (wisdom != null && wisdom.length() > 0) {
                                for (int i = 0; i < wisdom.length(); i++) {
                                    JSONObject object = wisdom.getJSONObject(i);
                                    Fragment21Bean2 fragment231Bean = new Fragment21Bean2();
                                    // As with category rows, absent fields become empty strings;
                                    // an empty course_people makes the row show only the fixed
                                    // suffix.
                                    String course_id = object.optString("course_id");
                                    String course_title = object.optString("course_title");
                                    String course_people = object.optString("course_people");
                                    String course_price = object.optString("course_price");
                                    String course_discount = object.optString("course_discount");
                                    String course_thumbnail = object.optString("course_thumbnail");
                                    String course_teacher_name = object.optString("course_teacher_name");
                                    String course_teacher_introduce = object.optString("course_teacher_introduce");
                                    String course_discount_ext = object.optString("course_discount_ext");
                                    fragment231Bean.setCourse_id(course_id);
                                    fragment231Bean.setCourse_title(course_title);
                                    fragment231Bean.setCourse_people(course_people);
                                    fragment231Bean.setCourse_price(course_price);
                                    fragment231Bean.setCourse_discount(course_discount);
                                    fragment231Bean.setCourse_thumbnail(course_thumbnail);
                                    fragment231Bean.setCourse_teacher_name(course_teacher_name);
                                    fragment231Bean.setCourse_teacher_introduce(course_teacher_introduce);
                                    fragment231Bean.setCourse_discount_ext(course_discount_ext);
                                    newList2.add(fragment231Bean);
                                }
                            }

                            // Same category mapping as "experience", feeding section 3.
                            JSONArray courseParentsTest = jsonObject.optJSONArray("parents");
                            if (courseParentsTest != null && courseParentsTest.length() > 0) {
                                for (int i = 0; i < courseParentsTest.length(); i++) {
                                    JSONObject object = courseParentsTest.getJSONObject(i);
                                    Fragment21Bean1 fragment21Bean1 = new Fragment21Bean1();
                                    String categoryId = object.optString("categoryId");
                                    String categoryPid = object.optString("categoryPid");
                                    String categoryName = object.optString("categoryName");
                                    String categoryPeople = object.optString("categoryPeople");
                                    String categoryImg = object.optString("categoryImg");
                                    String categoryAbstract = object.optString("categoryAbstract");
                                    String categoryGrade = object.optString("categoryGrade");
                                    String categoryCount = object.optString("categoryCount");
                                    fragment21Bean1.setCategoryId(categoryId);
                                    fragment21Bean1.setCategoryPid(categoryPid);
                                    fragment21Bean1.setCategoryName(categoryName);
                                    fragment21Bean1.setCategoryPeople(categoryPeople);
                                    fragment21Bean1.setCategoryImg(categoryImg);
                                    fragment21Bean1.setCategoryAbstract(categoryAbstract);
                                    fragment21Bean1.setCategoryGrade(categoryGrade);
                                    fragment21Bean1.setCategoryCount(categoryCount);
                                    newList3.add(fragment21Bean1);
                                }
                            }

                            // Course rows for section 4.
                            JSONArray courseChoiceness = jsonObject.optJSONArray("choiceness");
                            if (courseChoiceness != null && courseChoiceness.length() > 0) {
                                for (int i = 0; i < courseChoiceness.length(); i++) {
                                    JSONObject object = courseChoiceness.getJSONObject(i);
                                    Fragment21Bean2 fragment21Bean2 = new Fragment21Bean2();
                                    String course_id = object.optString("course_id");
                                    String course_title = object.optString("course_title");
                                    String course_people = object.optString("course_people");
                                    String course_price = object.optString("course_price");
                                    String course_discount = object.optString("course_discount");
                                    String course_thumbnail = object.optString("course_thumbnail");
                                    String course_teacher_name = object.optString("course_teacher_name");
                                    String course_teacher_introduce = object.optString("course_teacher_introduce");
                                    String course_discount_ext = object.optString("course_discount_ext");
                                    fragment21Bean2.setCourse_id(course_id);
                                    fragment21Bean2.setCourse_title(course_title);
                                    fragment21Bean2.setCourse_people(course_people);
                                    fragment21Bean2.setCourse_price(course_price);
                                    fragment21Bean2.setCourse_discount(course_discount);
                                    fragment21Bean2.setCourse_thumbnail(course_thumbnail);
                                    fragment21Bean2.setCourse_teacher_name(course_teacher_name);
                                    fragment21Bean2.setCourse_teacher_introduce(course_teacher_introduce);
                                    fragment21Bean2.setCourse_discount_ext(course_discount_ext);
                                    newList4.add(fragment21Bean2);
                                }
                            }

                            // Course rows for section 5.
                            JSONArray growth = jsonObject.optJSONArray("growth");
                            if (growth != null && growth.length() > 0) {
                                for (int i = 0; i < growth.length(); i++) {
                                    JSONObject object = growth.getJSONObject(i);
                                    Fragment21Bean2 fragment21Bean2 = new Fragment21Bean2();
                                    String course_id = object.optString("course_id");
                                    String course_title = object.optString("course_title");
                                    String course_people = object.optString("course_people");
                                    String course_price = object.optString("course_price");
                                    String course_discount = object.optString("course_discount");
                                    String course_thumbnail = object.optString("course_thumbnail");
                                    String course_teacher_name = object.optString("course_teacher_name");
                                    String course_teacher_introduce = object.optString("course_teacher_introduce");
                                    String course_discount_ext = object.optString("course_discount_ext");
                                    fragment21Bean2.setCourse_id(course_id);
                                    fragment21Bean2.setCourse_title(course_title);
                                    fragment21Bean2.setCourse_people(course_people);
                                    fragment21Bean2.setCourse_price(course_price);
                                    fragment21Bean2.setCourse_discount(course_discount);
                                    fragment21Bean2.setCourse_thumbnail(course_thumbnail);
                                    fragment21Bean2.setCourse_teacher_name(course_teacher_name);
                                    fragment21Bean2.setCourse_teacher_introduce(course_teacher_introduce);
                                    fragment21Bean2.setCourse_discount_ext(course_discount_ext);
                                    newList5.add(fragment21Bean2);
                                }
                            }

                            // All five lists travel in one message, so every section is replaced
                            // in the same main-thread step; a section whose array was absent or
                            // empty arrives as an empty list and gets hidden there.
                            handler.sendMessage(handler.obtainMessage(4, new Object[]{newList1, newList2, newList3, newList4, newList5}));
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            // These four codes all lead to the login screen instead of any
                            // results.
                            handler.sendEmptyMessage(3);
                        } else {
                            // Any other code shows the server's msg text and leaves the shown
                            // lists as they were.
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed body, an absent code or msg, or an array element that is not
                        // an object ends up here; only a toast follows.
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // The body is closed here because this path never reads it; on the 200 path
                    // bytes() has already closed it.
                    response.body().close();
                    // Shows the HTTP reason phrase, for example "Not Found" for a 404.
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * Binds section 1 to list1 in a vertical list; a row tap opens ActivityTopic1 with that
     * category's name and id.
     */
    public void setAdapter1() {
        myAdapter1 = new MyAdapter1(context, list1);
        recyclerView_1.setLayoutManager(new LinearLayoutManager(context));
        recyclerView_1.setAdapter(myAdapter1);
        myAdapter1.setOnClickListener(new MyAdapter1.OnClickListener() {
            @Override
            public void onClick(View view, int position, Fragment21Bean1 data) {
                Intent intent = new Intent(context, ActivityTopic1.class);
                // Reads the row from list1 by position instead of using data; both name the same
                // object because myAdapter1's list is list1.
                intent.putExtra("categoryName", list1.get(position).getCategoryName());
                intent.putExtra("categoryId", list1.get(position).getCategoryId());
                startActivity(intent);
            }
        });
    }

    /**
     * Binds section 2 to list2; a tap opens ActivityKCDetail with the course id under "id" and its
     * title under "goodsName".
     */
    public void setAdapter2() {
        myAdapter2 = new MyAdapter2(context, list2);
        recyclerView_2.setLayoutManager(new LinearLayoutManager(context));
        recyclerView_2.setAdapter(myAdapter2);
        //添加事件监听
        myAdapter2.setOnClickListener(new MyAdapter2.OnClickListener() {
            @Override
            public void onClick(View view, int position, Fragment21Bean2 data) {
                Intent intent = new Intent(context, ActivityKCDetail.class);
                intent.putExtra("id", list2.get(position).getCourse_id());
                intent.putExtra("goodsName", list2.get(position).getCourse_title());
                // context is this activity, so context.startActivity acts like the plain
                // startActivity used for the category sections.
                context.startActivity(intent);
            }
        });
    }

    /**
     * Section 3 works like section 1 but reads from list3.
     */
    public void setAdapter3() {
        myAdapter3 = new MyAdapter3(context, list3);
        recyclerView_3.setLayoutManager(new LinearLayoutManager(context));
        recyclerView_3.setAdapter(myAdapter3);
        myAdapter3.setOnClickListener(new MyAdapter3.OnClickListener() {
            @Override
            public void onClick(View view, int position, Fragment21Bean1 data) {
                Intent intent = new Intent(context, ActivityTopic1.class);
                intent.putExtra("categoryName", list3.get(position).getCategoryName());
                intent.putExtra("categoryId", list3.get(position).getCategoryId());
                startActivity(intent);
            }
        });
    }

    /**
     * Section 4 works like section 2 but reads from list4.
     */
    public void setAdapter4() {
        myAdapter4 = new MyAdapter4(context, list4);
        recyclerView_4.setLayoutManager(new LinearLayoutManager(context));
        recyclerView_4.setAdapter(myAdapter4);
        //添加事件监听
        myAdapter4.setOnClickListener(new MyAdapter4.OnClickListener() {
            @Override
            public void onClick(View view, int position, Fragment21Bean2 data) {
                Intent intent = new Intent(context, ActivityKCDetail.class);
                intent.putExtra("id", list4.get(position).getCourse_id());
                intent.putExtra("goodsName", list4.get(position).getCourse_title());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Section 5 works like section 2 but reads from list5.
     */
    public void setAdapter5() {
        myAdapter5 = new MyAdapter5(context, list5);
        recyclerView_5.setLayoutManager(new LinearLayoutManager(context));
        recyclerView_5.setAdapter(myAdapter5);
        //添加事件监听
        myAdapter5.setOnClickListener(new MyAdapter5.OnClickListener() {
            @Override
            public void onClick(View view, int position, Fragment21Bean2 data) {
                Intent intent = new Intent(context, ActivityKCDetail.class);
                intent.putExtra("id", list5.get(position).getCourse_id());
                intent.putExtra("goodsName", list5.get(position).getCourse_title());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Static, so it holds no hidden reference to the activity; it draws category rows straight
     * from the list it is given, so changes the activity makes to that list appear after
     * notifyDataSetChanged.
     */
    public static class MyAdapter1 extends RecyclerView.Adapter<MyAdapter1.ViewHolder> {
        //条目点击监听
        public interface OnClickListener {
            void onClick(View view, int position, Fragment21Bean1 itemData);
        }

        //长按点击监听
        public interface OnLongClickListener {
            void OnLongClick(View view, int position, Fragment21Bean1 itemData);
        }

        /**
         * Both listeners are optional; with none set, a click does nothing and a long press only
         * returns true.
         */
        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public void setOnLongClickListener(OnLongClickListener longClickListener) {
            this.longListener = longClickListener;
        }

        Context context;
        List<Fragment21Bean1> list;

        /**
         * Keeps the caller's list rather than a copy; the list has to be non-null, since
         * getItemCount calls size on it.
         */
        public MyAdapter1(Context context, List<Fragment21Bean1> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is not used: every row inflates list_fragment_21_3, even though
            // getItemViewType gives each position its own type.
            MyAdapter1.ViewHolder viewHolder = new MyAdapter1.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_fragment_21_3, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyAdapter1.ViewHolder holder, int position) {
            holder.textView1.setText(list.get(position).getCategoryName());
            holder.textView2.setText(list.get(position).getCategoryAbstract());
            // Example: categoryPeople "120" is shown as "120人参与".
            holder.textView3.setText(list.get(position).getCategoryPeople() + "人参与");

            // Glide loads categoryImg into the rounded image, showing zhanweitu while loading and
            // img_net_error if the load fails; the requested size comes from 120 and 90 passed
            // through DensityUtil.dip2px.
            Glide.with(context)
                    .load(list.get(position).getCategoryImg())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.zhanweitu)
                            .error(com.chaychan.uikit.R.drawable.img_net_error)
                            .override(DensityUtil.dip2px(context, 120), DensityUtil.dip2px(context, 90)))
                    .into(holder.imageView);
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes each row its own view type, so the RecyclerView reuses
            // a holder only for the same position and creates a new one the first time each
            // position is shown.
            return position;
        }

        @Override
        public int getItemCount() {
            // Zero when the section has no results, in which case nothing is bound.
            return list.size();
        }

        /**
         * An inner class, so each holder reaches the adapter's context, list and listeners
         * directly.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView imageView;
            TextView textView1, textView2, textView3;

            int w, h;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                textView1 = itemView.findViewById(R.id.textView1);
                textView2 = itemView.findViewById(R.id.textView2);
                textView3 = itemView.findViewById(R.id.textView3);
                w = WidthHeight.getScreenSizeW(context);
                h = WidthHeight.getScreenSizeH(context);

                //绑定监听事件
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // getLayoutPosition is the row's index as of the last layout; it is
                            // used both as the reported position and to fetch the item.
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
                        // Returning true marks the long press as handled even when no long
                        // listener is set, so no ordinary click follows when the finger lifts.
                        return true;
                    }
                });
            }
        }

    }

    /**
     * Draws course rows with layout list_fragment_21_2; MyAdapter4 and MyAdapter5 have the same
     * fields, layout and binding and differ only in name.
     */
    public static class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.ViewHolder> {
        //条目点击监听
        public interface OnClickListener {
            void onClick(View view, int position, Fragment21Bean2 itemData);
        }

        //长按点击监听
        public interface OnLongClickListener {
            void OnLongClick(View view, int position, Fragment21Bean2 itemData);
        }

        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public void setOnLongClickListener(OnLongClickListener longClickListener) {
            this.longListener = longClickListener;
        }

        Context context;
        List<Fragment21Bean2> list;

        public MyAdapter2(Context context, List<Fragment21Bean2> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // As in MyAdapter1, the viewType argument plays no part in which layout is inflated.
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_fragment_21_2, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // course_thumbnail is loaded with the same placeholder, error image and size as the
            // category images.
            Glide.with(context)
                    .load(list.get(position).getCourse_thumbnail())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.zhanweitu)
                            .error(com.chaychan.uikit.R.drawable.img_net_error)
                            .override(DensityUtil.dip2px(context, 120), DensityUtil.dip2px(context, 90)))
                    .into(holder.imageView);

            holder.textView1.setText(list.get(position).getCourse_title());
            holder.textView2.setText(list.get(position).getCourse_teacher_name());
            holder.textView3.setText(list.get(position).getCourse_teacher_introduce());
            // This label is the same fixed text on every course row, whatever the course.
            holder.textView4.setText("示例学堂");
            // Example: course_people "8" becomes "8人参与".
            holder.textView5.setText(list.get(position).getCourse_people() + "人参与");
        }

        @Override
        public int getItemViewType(int position) {
            // One view type per position, as in MyAdapter1.
            return position;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView imageView;
            TextView textView1, textView2, textView3, textView4, textView5;
            int w, h;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                textView1 = itemView.findViewById(R.id.textView1);
                textView2 = itemView.findViewById(R.id.textView2);
                textView3 = itemView.findViewById(R.id.textView3);
                textView4 = itemView.findViewById(R.id.textView4);
                textView5 = itemView.findViewById(R.id.textView5);
                w = WidthHeight.getScreenSizeW(context);
                h = WidthHeight.getScreenSizeH(context);

                //绑定监听事件
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Hands the listener the row currently at this holder's layout
                            // position.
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
                        // Consumes the long press even with no listener, which suppresses the
                        // click.
                        return true;
                    }
                });
            }
        }

    }

    /**
     * Same rendering as MyAdapter1 for category rows; the activity binds it to list3.
     */
    public static class MyAdapter3 extends RecyclerView.Adapter<MyAdapter3.ViewHolder> {
        //条目点击监听
        public interface OnClickListener {
            void onClick(View view, int position, Fragment21Bean1 itemData);
        }

        //长按点击监听
        public interface OnLongClickListener {
            void OnLongClick(View view, int position, Fragment21Bean1 itemData);
        }

        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public void setOnLongClickListener(OnLongClickListener longClickListener) {
            this.longListener = longClickListener;
        }

        Context context;
        List<Fragment21Bean1> list;

        public MyAdapter3(Context context, List<Fragment21Bean1> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates the same category layout as MyAdapter1.
            MyAdapter3.ViewHolder viewHolder = new MyAdapter3.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_fragment_21_3, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyAdapter3.ViewHolder holder, int position) {
            holder.textView1.setText(list.get(position).getCategoryName());
            holder.textView2.setText(list.get(position).getCategoryAbstract());
            // The participant count is followed by the same fixed suffix as in section 1.
            holder.textView3.setText(list.get(position).getCategoryPeople() + "人参与");

            Glide.with(context)
                    .load(list.get(position).getCategoryImg())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.zhanweitu)
                            .error(com.chaychan.uikit.R.drawable.img_net_error)
                            .override(DensityUtil.dip2px(context, 120), DensityUtil.dip2px(context, 90)))
                    .into(holder.imageView);
        }

        @Override
        public int getItemViewType(int position) {
            // One view type per position, so holders are not shared between rows.
            return position;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView imageView;
            TextView textView1, textView2, textView3;

            int w, h;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                textView1 = itemView.findViewById(R.id.textView1);
                textView2 = itemView.findViewById(R.id.textView2);
                textView3 = itemView.findViewById(R.id.textView3);
                w = WidthHeight.getScreenSizeW(context);
                h = WidthHeight.getScreenSizeH(context);

                //绑定监听事件
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Forwards the tap with the item taken from this adapter's list, which
                            // is list3.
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
                        // Returning true stops a click from following the long press.
                        return true;
                    }
                });
            }
        }

    }

    /**
     * Same course-row rendering as MyAdapter2; the activity binds it to list4.
     */
    public static class MyAdapter4 extends RecyclerView.Adapter<MyAdapter4.ViewHolder> {
        //条目点击监听
        public interface OnClickListener {
            void onClick(View view, int position, Fragment21Bean2 itemData);
        }

        //长按点击监听
        public interface OnLongClickListener {
            void OnLongClick(View view, int position, Fragment21Bean2 itemData);
        }

        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public void setOnLongClickListener(OnLongClickListener longClickListener) {
            this.longListener = longClickListener;
        }

        Context context;
        List<Fragment21Bean2> list;

        public MyAdapter4(Context context, List<Fragment21Bean2> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates list_fragment_21_2, the course-row layout shared with sections 2 and 5.
            MyAdapter4.ViewHolder viewHolder = new MyAdapter4.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_fragment_21_2, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyAdapter4.ViewHolder holder, int position) {
            Glide.with(context)
                    .load(list.get(position).getCourse_thumbnail())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.zhanweitu)
                            .error(com.chaychan.uikit.R.drawable.img_net_error)
                            .override(DensityUtil.dip2px(context, 120), DensityUtil.dip2px(context, 90)))
                    .into(holder.imageView);
            holder.textView1.setText(list.get(position).getCourse_title());
            holder.textView2.setText(list.get(position).getCourse_teacher_name());
            holder.textView3.setText(list.get(position).getCourse_teacher_introduce());
            holder.textView4.setText("示例学堂");
            // The count is shown with the same fixed suffix, for example "0人参与" for course_people
            // "0".
            holder.textView5.setText(list.get(position).getCourse_people() + "人参与");
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type here too.
            return position;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView imageView;
            TextView textView1, textView2, textView3, textView4, textView5;

            int w, h;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                textView1 = itemView.findViewById(R.id.textView1);
                textView2 = itemView.findViewById(R.id.textView2);
                textView3 = itemView.findViewById(R.id.textView3);
                textView4 = itemView.findViewById(R.id.textView4);
                textView5 = itemView.findViewById(R.id.textView5);
                w = WidthHeight.getScreenSizeW(context);
                h = WidthHeight.getScreenSizeH(context);

                //绑定监听事件
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Reports the item at the holder's layout position from list4.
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
                        // The long press counts as handled whether or not a listener is set.
                        return true;
                    }
                });
            }
        }

    }

    /**
     * Same course-row rendering as MyAdapter2; the activity binds it to list5.
     */
    public static class MyAdapter5 extends RecyclerView.Adapter<MyAdapter5.ViewHolder> {
        //条目点击监听
        public interface OnClickListener {
            void onClick(View view, int position, Fragment21Bean2 itemData);
        }

        //长按点击监听
        public interface OnLongClickListener {
            void OnLongClick(View view, int position, Fragment21Bean2 itemData);
        }

        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public void setOnLongClickListener(OnLongClickListener longClickListener) {
            this.longListener = longClickListener;
        }

        Context context;
        List<Fragment21Bean2> list;

        public MyAdapter5(Context context, List<Fragment21Bean2> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates the shared course-row layout regardless of viewType.
            MyAdapter5.ViewHolder viewHolder = new MyAdapter5.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_fragment_21_2, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyAdapter5.ViewHolder holder, int position) {
            Glide.with(context)
                    .load(list.get(position).getCourse_thumbnail())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.zhanweitu)
                            .error(com.chaychan.uikit.R.drawable.img_net_error)
                            .override(DensityUtil.dip2px(context, 120), DensityUtil.dip2px(context, 90)))
                    .into(holder.imageView);
            holder.textView1.setText(list.get(position).getCourse_title());
            holder.textView2.setText(list.get(position).getCourse_teacher_name());
            holder.textView3.setText(list.get(position).getCourse_teacher_introduce());
            holder.textView4.setText("示例学堂");
            // Same fixed label and count suffix as the other course sections.
            holder.textView5.setText(list.get(position).getCourse_people() + "人参与");
        }

        @Override
        public int getItemViewType(int position) {
            // A distinct view type for every position, as in the other four adapters.
            return position;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView imageView;
            TextView textView1, textView2, textView3, textView4, textView5;

            int w, h;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                textView1 = itemView.findViewById(R.id.textView1);
                textView2 = itemView.findViewById(R.id.textView2);
                textView3 = itemView.findViewById(R.id.textView3);
                textView4 = itemView.findViewById(R.id.textView4);
                textView5 = itemView.findViewById(R.id.textView5);
                w = WidthHeight.getScreenSizeW(context);
                h = WidthHeight.getScreenSizeH(context);

                //绑定监听事件
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Passes the listener the row from list5 at the current layout
                            // position.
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
                        // Returns true so that releasing after a long press fires no click.
                        return true;
                    }
                });
            }
        }

    }
}
