/*
 * Lets the user pick up to nine images, enter a description and choose who can see the post, then
 * uploads each image and submits the post with the returned image URLs. The image paths come in
 * under the "choose" extra, picks from MultiImagePickerActivity are added to them, and MyAdapter
 * shows them in a three-column grid where a tap offers removal. On submit, an AsyncTask calls
 * uploadImageSync for each path in order, collecting server URLs in listUrl, and then calls
 * commitNewHomework. The background methods report errors through handler messages, which run on
 * the main thread. On success the task broadcasts ACTION_UPLOAD_SUCCESS and closes the screen.
 */
package com.elvolia.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chaychan.news.imagepicker.MultiImagePickerActivity;
import com.elvolia.android.R;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.SpaceItemDecoration;
import com.elvolia.util.UtilSharedPreferences;

import java.io.File;
import java.util.ArrayList;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityWorksUpload1 extends ActivityBase {
    RecyclerView recyclerView;
    LinearLayout linearLayout;
    TextView textView1;
    Button button;
    EditText editText;
    RelativeLayout relativeLayout;
    TextView textView;
    Context context;
    UtilSharedPreferences sharedPreferences;
    /**
     * Holds the paths passed in under the "choose" extra; initViews copies them into images, which
     * is the list the rest of the class works on.
     */
    ArrayList<String>arrayList;
    /**
     * Holds the local image paths shown in the grid and uploaded in order. MyAdapter keeps a
     * reference to this same list, so removals here show up once the adapter is notified. The add
     * tile is hidden when the list holds exactly nine paths.
     */
    List<String>images=new ArrayList<>();
    /**
     * Intent action broadcast after a post is accepted, so other screens can react to the new
     * submission.
     */
    public static String ACTION_UPLOAD_SUCCESS =
            "com.chaychan.news.ui.activity.WorksUploadActivity.ACTION_UPLOAD_SUCCESS";
    MyAdapter myAdapter;
    /**
     * A new dialog is created by showUploadProgress for each submit and dismissed in
     * onPostExecute.
     */
    ProgressDialog dialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_upload1);
        initViews();
        setListeners();
        setMyAdapter();
    }
    public void initViews(){
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        linearLayout=(LinearLayout)findViewById(R.id.linearLayout);
        textView1=(TextView)findViewById(R.id.textView1);
        button=(Button) findViewById(R.id.button);
        editText=(EditText)findViewById(R.id.editText);
        relativeLayout=(RelativeLayout)findViewById(R.id.relativeLayout);
        textView=(TextView)findViewById(R.id.textView);
        context = this;
        // Wraps the stored user id, token and leave value that commitNewHomework and message 3
        // use.
        sharedPreferences = new UtilSharedPreferences(context);
        //发送广播，通知提交完成
        Intent intent = new Intent();
        intent.setAction(ACTION_UPLOAD_SUCCESS);
        sendBroadcast(intent);
        arrayList  = this.getIntent().getStringArrayListExtra("choose");
        Log.i("arrayList",String.valueOf(arrayList));
        // The grid starts with the paths handed in by the previous screen.
        images.addAll(arrayList);
        //查看图片数量
        if (images.size()==9){
            // Hides the add tile so no more pictures can be picked once the grid is full.
            linearLayout.setVisibility(View.GONE);
        }
        // Replaces the handler made by the field initializer. Because it is created here on the
        // main thread, messages sent from the upload task run on the UI thread, where Toasts and
        // starting activities are allowed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //此方法在主线程内执行
                //根据软件规范，所有与UI相关的操作都应该在主线程内执行
                //所以所有与UI操作有关的操作都放在此方法内
                switch (msg.what) {
                    //提示加载进度条
                    case 0:
                        showLoadingDialog();
                        break;
                    //隐藏进度条，提示加载完毕
                    case 1:
                        hideLoadingDialog();
                        break;
                    //提交失败，提示
                    case 2:
                        // msg.obj carries the server's msg field, the HTTP reason phrase or an
                        // exception message from the background methods.
                        Toast.makeText(context,(String) msg.obj,Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // Sent by commitNewHomework when the server answers with code 30000,
                        // 30001, 30002 or 30003. It opens the login screen with position "other"
                        // and then clears the stored leave value.
                        Toast.makeText(context,getResources().getString(R.string.token_is_null),Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position","other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                }
            }
        };
    }
    public void setListeners(){
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = 19)
            @Override
            public void onClick(View v) {
                // Checks run in order, text first and then images, so an empty description is
                // reported even when no image is chosen.
                if (TextUtils.isEmpty(editText.getText()))
                    Toast.makeText(ActivityWorksUpload1.this.context,"请输入内容",Toast.LENGTH_SHORT).show();
                else if (images.size()==0){
                    Toast.makeText(ActivityWorksUpload1.this.context,"请选择图片",Toast.LENGTH_SHORT).show();
                }else {
                    AsyncTask<Object , Intent , Boolean > asyncTask=new AsyncTask<Object, Intent, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Object... params) {
                            try {
                                Log.i("ZFF","提交前执行次数"+images.size());
                                // Clearing first keeps URLs from an earlier failed attempt out of
                                // a retry. For example, if two of three uploads succeeded before a
                                // failure, the retry starts from an empty list and again collects
                                // three URLs in order.
                                listUrl.clear();
                                for (int i=0;images!=null && i<images.size();i++){
                                    // Uploads run one at a time, blocking, in list order. Each
                                    // successful upload appends to listUrl in that order. An
                                    // upload that returns false stops the loop and the task
                                    // fails. An exception thrown by the
                                    // network call does stop the loop, and commitNewHomework is
                                    // skipped.
                                    if (!uploadImageSync(images.get(i))) {
                                        return false;
                                    }
                                }
                                if (!commitNewHomework()) {
                                    return false;
                                }
                            }catch (Exception e){
                                Log.i("ZFF","提交请求异常");
                                e.printStackTrace();
                                // Exceptions are logged and return false, so onPostExecute
                                // shows the failure message.
                                return false;
                            }
                            return true;
                        }
                        @Override
                        protected void onPostExecute(Boolean aBoolean) {
                            // dialog is always set here, because onPreExecute runs showUploadProgress() on the main
                            // thread before doInBackground starts.
                            dialog.dismiss();
                            // True only when every image uploaded and the post was accepted.
                            if (aBoolean){
                                //发送广播，通知提交完成
                                Intent intent = new Intent();
                                intent.setAction(ACTION_UPLOAD_SUCCESS);
                                sendBroadcast(intent);
                                finish();
                            }else {
                                // The specific reason was already shown through handler message 2
                                // or 3, so this Toast only asks the user to retry.
                                Toast.makeText(context,"提交失败 请重试",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        protected void onPreExecute() {
                            // Runs on the main thread, so the dialog exists before doInBackground
                            // starts and before onPostExecute dismisses it.
                            showUploadProgress();
                        }
                    };
                    asyncTask.execute();

                }
            }
        });
        new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //没有读取SD卡的权限 申请授予权限
                    //进行权限请求
                    ActivityCompat.requestPermissions(ActivityWorksUpload1.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            1);
                } else {
                    //已经有权限 则 直接选择图片
                    Intent intent = new Intent(context, MultiImagePickerActivity.class);
                    startActivityForResult(intent,1);
                }
            }
        };
        // The visibility row opens the chooser that sets taskVisible for the next commit.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                f_diolog();
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When read permission is missing, this tap only requests it with code 1. The
                // picker opens on a tap made once permission is granted.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //没有读取SD卡的权限 申请授予权限
                    //进行权限请求
                    ActivityCompat.requestPermissions(ActivityWorksUpload1.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            1);
                } else {
                    //已经有权限 则 直接选择图片
                    Intent intent = new Intent(context, MultiImagePickerActivity.class);
                    //需要知道添加之前图片的数量，可根据key知道
                    intent.putExtra("key",images.size());
                    startActivityForResult(intent,1);
                }
            }
        });
    }
    public void showUploadProgress(){
        dialog=new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIcon(R.drawable.shenbenshuxue2);
        dialog.setTitle("上传中");
        dialog.setMax(100);
        dialog.setMessage("请稍等...");
        dialog.show();
        //开启线程更新进度条
        new Thread(new Runnable() {
            @Override
            public void run() {
                int i=0;
                while (i<99){
                    try{
                        Thread.sleep(200);
                        dialog.incrementProgressBy(1);
                        i++;
                    }catch (Exception e){
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the picker launch in the add tile's listener, and the picker
        // returns its choice under the "images" extra.
        if (requestCode==1 && resultCode==RESULT_OK){
            // The picked images are added to those already shown; a new adapter shows the list.
            ArrayList<String> picked = data.getStringArrayListExtra("images");
            // An empty pick leaves the list and the adapter as they were.
            if (!picked.isEmpty()) {
                images.addAll(picked);
                    // The adapter already exists at this point, so setMyAdapter adds no second
                    // item decoration.
                    setMyAdapter();
                //查看图片数量
                if (images.size()==9){
                    linearLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Field initializers run before onCreate, so initViews replaces this instance with the one
     * that handles messages 0 to 3.
     */
    Handler handler = new Handler();
    private String imageUrl;
    /**
     * Server URLs of the uploaded images, in the same order as images. uploadImageSync fills it
     * and commitNewHomework sends it.
     */
    private List<String> listUrl = new ArrayList<>();
    /**
     * Returns true only when HTTP status is 200, the JSON code is 200 and a URL is read from data.
     * Any other reply sends message 2 and returns false. Exceptions from the network call itself
     * reach the caller.
     */
    boolean uploadImageSync(String image) throws Exception{
        String url="https://app.example/AppApi.php/V2/Interaction/actionUploadImg";
        // Each call builds its own client with two-minute connect and read timeouts, so large
        // images do not cut off after the library's shorter default.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.MINUTES)//设置连接超时时间
                .readTimeout(2, TimeUnit.MINUTES)//设置读取超时时间
                .build();
        File file = new File(image);
        // Sends one form part named image_file whose filename is the full local path, with content
        // type image/jpg.
        RequestBody fileBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"image_file\";filename=\"" + image + "\""),         RequestBody.create(MediaType.parse("image/jpg"), file)).build();
        Log.i("ActivityWorksUpload1", "上传内容大小：" + file.length());
        Request request = new Request.Builder().url(url).post(fileBody).build();
        Log.i("url", url);
        Call call = mOkHttpClient.newCall(request);
        // Blocks until the server replies, which is why this runs only inside doInBackground.
        Response response = call.execute();
        if (response.code() == 200) {
            try {
                // JSON errors in this block are caught and reported as message 2 rather than
                // thrown, so the loop in doInBackground sees false.
                JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                Log.i("responseJson", responseJson.toString());
                int code = responseJson.getInt("code");
                String msg = responseJson.getString("msg");
                if (code == 200) {
                    JSONArray responseData = responseJson.getJSONArray("data");
                    // The first element of data is taken as the uploaded image's URL.
                    imageUrl = responseData.getString(0);
                    listUrl.add(imageUrl);
                    // This local variable hides the sharedPreferences field. The "imageUrl" key is
                    // overwritten by each upload, so after a batch it holds the last image's URL.
                    // commit writes synchronously, which is acceptable on this background thread.
                    SharedPreferences sharedPreferences = getSharedPreferences("body", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putString("imageUrl", imageUrl).commit();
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
    /**
     * Starts as "101", the code for the first option in f_diolog, which matches the default
     * selectedVisibilityIndex of 0.
     */
    String taskVisible="101";
    int selectedVisibilityIndex = 0;
    String userId,token;
    @TargetApi(19)
    boolean commitNewHomework() throws Exception{
        //获取输入的内容
        String taskTitle="标题";
        // The description is read on the background thread at the time of the commit, so it holds
        // whatever text was entered before the task started.
        String taskDescription=editText.getText().toString();
        String[]ss = listUrl.toArray(new String[listUrl.size()]);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        String url="https://app.example/AppApi.php/V2/interaction/actionAdd";
        // This client uses the library's default timeouts, unlike the upload client.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", userId)
                .addFormDataPart("token", token)
                .addFormDataPart("actionTitle", taskTitle)
                .addFormDataPart("actionDescription", taskDescription)
                .addFormDataPart("actionVisible", String.valueOf(taskVisible));
        // Each URL becomes an indexed field, e.g. three URLs give actionFileUrlArr[0],
        // actionFileUrlArr[1] and actionFileUrlArr[2] in upload order.
        for (int i = 0; i < listUrl.size(); i++) {
            String path = listUrl.get(i);
            builder.addFormDataPart("actionFileUrlArr[" + (i) + "]", path);
            System.out.println("文件大小" + listUrl.size());
        }
        RequestBody fileBody = builder.build();
        Request request = new Request.Builder().url(url).post(fileBody).build();
        Log.i("url", url);
        Call call = mOkHttpClient.newCall(request);
        Response response = call.execute();
        if (response.code() == 200) {
            try {
                JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                Log.i("responseJson", responseJson.toString());
                int code = responseJson.getInt("code");
                String msg = responseJson.getString("msg");
                if (code == 200) {
                    // The list is cleared through the handler so that the list the adapter reads
                    // is changed on the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            images.clear();
                        }
                    });
                    return true;
                } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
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

        // Only an accepted commit returns true. doInBackground reads the result.
        return false;
    }
    public void setMyAdapter() {
        // The spacing decoration is added only on the first call, because decorations accumulate
        // and repeated calls would widen the gaps.
        if (myAdapter == null) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(5));
        }
        // Each call builds a fresh adapter over the same images list and reattaches the
        // three-column grid.
        myAdapter =  new MyAdapter(context, images);
        recyclerView.setLayoutManager(new GridLayoutManager(context,3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, final int position, String str) {
                new AlertDialog.Builder(context)
                        .setTitle("是否移除此图片 ?")
                        .setIcon(R.drawable.shenbenshuxue2)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position was captured when the item was tapped, and the same
                                // index is removed from the shared list and announced to the
                                // adapter.
                                images.remove(position);
                                myAdapter.notifyItemRemoved(position);
                                recyclerView.requestLayout();
                                // After a removal the count is below nine, so the add tile comes
                                // back.
                                if (myAdapter.getItemCount()!=9){
                                    linearLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });
    }
    public void f_diolog(){
        // Builds a new dialog and new radio buttons on each call. Only selectedVisibilityIndex and
        // taskVisible carry the choice between calls.
        final Dialog crcmDialog=new Dialog(context);
        LinearLayout linearLayout= (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_crcm,null);
        // The labels and codes are parallel arrays: index 0 pairs "所有人可见" with "101", and index 1
        // pairs "同学不可见" with "102".
        final String[]s={"所有人可见","同学不可见"};
        final String[]look={"101","102"};
        RadioGroup rg=(RadioGroup)linearLayout.findViewById(R.id.radioGroup);
        for (int i = 0; i < s.length; i++) {
            //添加单选按钮
            RadioButton radioButton=new RadioButton(context);
            RadioGroup.LayoutParams layoutParams=new RadioGroup.LayoutParams (DensityUtil.dip2px(context,270),
                    DensityUtil.dip2px(context,40));
            radioButton.setText(s[i]);
            radioButton.setPadding(DensityUtil.dip2px(context,20),0,0,0);
            radioButton.setTextColor(getResources().getColorStateList(R.color.selector_black_blue));
            rg.addView(radioButton,layoutParams);
            //如果是旧的选中项就继续选中
            if (i == selectedVisibilityIndex){
                // Restores the previous choice so that reopening shows what is currently set.
                radioButton.setChecked(true);
            }
            //选中新选项时记录可见范围并关闭对话框
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The checked button's position among the group's children picks both the
                    // label and the code, e.g. the second button gives index 1, "同学不可见" and
                    // taskVisible "102".
                    selectedVisibilityIndex = group.indexOfChild(group.findViewById(checkedId));
                    taskVisible=look[selectedVisibilityIndex];
                    Log.i("taskVisible",taskVisible);
                    Toast.makeText(ActivityWorksUpload1.this.context,s[selectedVisibilityIndex],Toast.LENGTH_SHORT).show();
                    textView.setText(s[selectedVisibilityIndex]);
                    crcmDialog.dismiss();
                }
            });
        }
        crcmDialog.setContentView(linearLayout);
        crcmDialog.show();
    }
    /**
     * Binds a list of image paths to grid cells and forwards taps and long presses to optional
     * callbacks with the item's position and path.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{
        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener onClickListener){
            this.listener = onClickListener;
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener){
            this.longListener = onLongClickListener;
        }

        /**
         * 条目点击回调接口
         */
        public interface OnClickListener{
            void onClick(View view, int position, String str);
        }

        /**
         * 长按条目点击回调接口
         */
        public interface OnLongClickListener{
            void OnLongClick(View view, int position, String str);
        }
        Context context;
        /**
         * Stored by reference, so the adapter sees changes the activity makes to its images list.
         */
        List<String>list;
        public MyAdapter(Context context,List<String>list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            ViewHolder viewHolder=new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_works_picture, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            // Glide loads each path scaled to the cell size computed in ViewHolder, rather than at
            // full resolution.
            RequestOptions options = new RequestOptions()
                    .override(holder.width,holder.height);
            Glide.with(context).load(list.get(position))
                    .apply(options)
                    .into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            ImageView imageView;
            int width,height;
            int widthPixels,heightPixels;
            public ViewHolder(View itemView) {
                super(itemView);
                getDeviceD();
                // The division is done on ints before rint, so rint changes nothing. For example,
                // a screen 1080 px wide gives (1080 - 20) / 3 = 353, and height is (int)(353 *
                // 0.7) = 247.
                width = (int)Math.rint((widthPixels - 20) / 3);
                height = (int)(width * 0.7) ;
                Log.i("GridViewAdapter1",width + " " + height);
                imageView=(ImageView)itemView.findViewById(R.id.imageView);
                //为item设置监听器
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener!=null){
                            // getLayoutPosition is read at tap time, so the index stays correct
                            // after earlier items have been removed.
                            listener.onClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longListener!=null){
                            longListener.OnLongClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                        // Returns true even when no long-press callback is set, so a long press
                        // never also fires the normal click.
                        return true;
                    }
                });
            }

            //获取屏幕长宽
            private void getDeviceD(){
                // Reads the screen size from the adapter's context, and the cell size above is
                // derived from it each time a holder is created.
                DisplayMetrics dm  = context.getResources().getDisplayMetrics();
                widthPixels = dm.widthPixels;
                heightPixels = dm.heightPixels;
            }

        }
    }
}
