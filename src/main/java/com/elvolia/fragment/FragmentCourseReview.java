/*
 * Shows a two-column grid of courses fetched from a server, and opens video playback when a card
 * or its button is tapped. initData reads the user id, token and school id from stored
 * preferences, builds a GET URL from them and enqueues it with OkHttp. The response is parsed on
 * OkHttp's background thread into a fresh list, which is then handed to the fragment's Handler to
 * replace the contents of fragmentCourseBeanList. That list object is shared with MyAdapter, so
 * notifyDataSetChanged redraws from it directly. Certain response codes instead post a toast and
 * launch the login screen.
 */
package com.elvolia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
import com.chaychan.news.utils.GlideUtils;
import com.elvolia.activity.ActivityLogin;
import com.elvolia.activity.ActivityVideoPlay;
import com.elvolia.android.R;
import com.elvolia.bean.FragmentCourseBean;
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
import org.json.JSONObject;

public class FragmentCourseReview extends BaseFragment {
    RecyclerView recyclerView;
    MyAdapter myAdapter;
    GridLayoutManager gridLayoutManager;
    /**
     * Created with no arguments, this Handler binds to the Looper of the thread that constructs
     * the fragment. Every runnable posted from the network callback runs on that thread, so list
     * changes and adapter notifications stay off OkHttp's thread.
     */
    Handler handler=new Handler();
    /**
     * Never reassigned: the adapter and both click paths read this one instance, so it is changed
     * in place with clear and addAll rather than replaced.
     */
    List<FragmentCourseBean> fragmentCourseBeanList=new ArrayList<>();
    UtilSharedPreferences sharedPreferences;
    String userId,token,schoolId;
    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; all loading happens in initData.
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_course_review;
    }

    @Override
    public void initView(View fragmentRootView) {
        // initData configures this field, so it relies on initView having run first.
        recyclerView=fragmentRootView.findViewById(R.id.recyclerView);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void initData() {
        sharedPreferences=new UtilSharedPreferences(getActivity());
        userId=sharedPreferences.getUserId();
        token=sharedPreferences.getToken();
        schoolId=sharedPreferences.getSchoolId();
        String url="https://app.example/AppApi.php/V2/Blws/blwsSection?user_id="+userId+"&token="+token+"&schoolid="+schoolId;
        OkHttpClient okHttpClient=new OkHttpClient();
        Request request=new Request.Builder().url(url).get().build();
        // keep the session token out of the log
        MyLog.info(url.replace("&token="+token,"&token=***"));
        Call call=okHttpClient.newCall(request);
        // enqueue returns at once and the callback runs later on an OkHttp worker thread, so the
        // grid setup below finishes before any response is handled.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-200 HTTP status skips parsing entirely, and the grid keeps whatever rows
                // it had.
                if(response.code()==200) {
                    try {
                        // bytes() reads the whole body into memory and closes it, which is why
                        // only the else branch closes the body explicitly.
                        JSONObject responseJson=new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        Log.i("FragmentCourseReview",responseJson.toString());
                        int code=responseJson.getInt("code");
                        responseJson.getString("msg");
                        // The JSON code field is checked separately from the HTTP status; a 200
                        // status carrying any other code leaves the list unchanged.
                        if(code==200) {
                            JSONArray jsonArray=responseJson.getJSONArray("data");
                            // Clearing before refilling keeps a repeated initData from showing
                            // each course twice. Both happen on the main thread, below.
                            final List<FragmentCourseBean> newList=new ArrayList<>();
                            for (int i=0;i<jsonArray.length();i++){
                                FragmentCourseBean fragmentCourseBean=new FragmentCourseBean();
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                // A missing key throws JSONException, and the shown list keeps its
                                // previous rows.
                                String courseId=jsonObject.getString("courseId");
                                String courseKcImg=jsonObject.getString("courseKcImg");
                                String courseTitle=jsonObject.getString("courseTitle");
                                String courseTeachName=jsonObject.getString("courseTeachName");
                                fragmentCourseBean.setCourseId(courseId);
                                fragmentCourseBean.setCourseKcImg(courseKcImg);
                                fragmentCourseBean.setCourseTitle(courseTitle);
                                fragmentCourseBean.setCourseTeachName(courseTeachName);
                                newList.add(fragmentCourseBean);
                            }
                            // When initData runs on the handler's thread, this post cannot run
                            // until initData has returned, so myAdapter is already assigned by
                            // then.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fragmentCourseBeanList.clear();
                                    fragmentCourseBeanList.addAll(newList);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        // This test is independent of the code==200 branch: any of these four
                        // codes shows the token_is_null message and starts ActivityLogin.
                        if(code==30000 || code==30001 || code==30002 ||code==30003){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The fragment may have been detached by the time the post
                                    // runs; getActivity is then null and nothing is shown.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    Toast.makeText(getActivity(), getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                                    //Skip to login
                                    getActivity().startActivity(new Intent(getActivity(), ActivityLogin.class));
                                }
                            });
                        }
                    }catch (Exception e){
                        // Parse errors and missing keys end up here and are only printed. No
                        // runnable is posted, so the displayed list is unchanged.
                        e.printStackTrace();
                    }
                }else {
                    response.body().close();
                }
            }
        });
        // With two columns, five courses lay out as three rows, the last holding a single card.
        gridLayoutManager=new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter keeps this same list object rather than a copy, so the clear-and-refill
        // posted from the response callback is exactly what it displays after
        // notifyDataSetChanged.
        myAdapter=new FragmentCourseReview.MyAdapter(getActivity(),fragmentCourseBeanList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new FragmentCourseReview.MyAdapter.OnClickListener(){

            @Override
            public void onClick(View view, int position, FragmentCourseBean courseBean) {
                Intent intent=new Intent(getActivity(), ActivityVideoPlay.class);
                // courseBean is ignored; indexing the shared list by position gives the same
                // object the adapter passed in.
                intent.putExtra("courseId",fragmentCourseBeanList.get(position).getCourseId());
                intent.putExtra("courseTitle",fragmentCourseBeanList.get(position).getCourseTitle());
                getActivity().startActivity(intent);
            }
        });
        myAdapter.setOnLongClickListener(new FragmentCourseReview.MyAdapter.OnLongClickListener(){

            @Override
            public void OnLongClick(View view, int position, FragmentCourseBean courseBean) {

            }
        });
    }
    /**
     * Static, so it holds no reference to the fragment. It gets its Context and list through the
     * constructor and its listeners through the two setters, which the ViewHolder reads at click
     * time, so setting them after binding still takes effect.
     */
    static class MyAdapter extends RecyclerView.Adapter<FragmentCourseReview.MyAdapter.ViewHolder> {
        Context context;
        List<FragmentCourseBean> list;
        public MyAdapter(Context context, List<FragmentCourseBean> list){
            this.context=context;
            this.list=list;
        }

        public interface OnClickListener{
            void onClick(View view,int position,FragmentCourseBean courseBean);
        }

        public interface OnLongClickListener{
            void OnLongClick(View view,int position,FragmentCourseBean courseBean);
        }
        /**
         * Either listener may be null; the ViewHolder checks before calling.
         */
        FragmentCourseReview.MyAdapter.OnClickListener listener;
        FragmentCourseReview.MyAdapter.OnLongClickListener longListener;

        public void setOnClickListener(FragmentCourseReview.MyAdapter.OnClickListener listener){
            this.listener=listener;
        }

        public void setOnLongClickListener(FragmentCourseReview.MyAdapter.OnLongClickListener longListener){
            this.longListener=longListener;
        }

        @Override
        public FragmentCourseReview.MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false lets RecyclerView attach the item itself while
            // still applying the parent's layout params.
            FragmentCourseReview.MyAdapter.ViewHolder viewHolder=new FragmentCourseReview.MyAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fragment_course_review,parent,false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(FragmentCourseReview.MyAdapter.ViewHolder holder, final int position) {
            // position is the adapter position at bind time. The button's click handler below
            // captures it, so it stays fixed until the row is rebound.
            GlideUtils.load(context,list.get(position).getCourseKcImg(),holder.imageViewCourseKcImg);
            holder.textViewCourseTitle.setText(list.get(position).getCourseTitle());
            holder.textViewCourseTeachName.setText(list.get(position).getCourseTeachName());
            // The button starts ActivityVideoPlay itself through the adapter's context, bypassing
            // the OnClickListener set by the fragment; both paths put the same two extras.
            holder.button.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, ActivityVideoPlay.class);
                    intent.putExtra("courseId",list.get(position).getCourseId());
                    intent.putExtra("courseTitle",list.get(position).getCourseTitle());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
        /**
         * Non-static inner class, so its click handlers read the adapter's current listener,
         * longListener and list fields at the moment of the click.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{

            ImageView imageViewCourseKcImg;
            TextView textViewCourseTitle;
            TextView textViewCourseTeachName;
            Button button;
            public ViewHolder(View itemView) {
                super(itemView);
                imageViewCourseKcImg=itemView.findViewById(R.id.imageViewCourseKcImg);
                textViewCourseTitle=itemView.findViewById(R.id.textViewCourseTitle);
                textViewCourseTeachName=itemView.findViewById(R.id.textViewCourseTeachName);
                button=itemView.findViewById(R.id.button);
                itemView.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        if(listener!=null){
                            // getLayoutPosition is read at click time, so the index follows the
                            // row's current place in the layout rather than its bind-time
                            // position.
                            listener.onClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener(){

                    @Override
                    public boolean onLongClick(View v) {
                        if(longListener!=null){
                            longListener.OnLongClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press even when no listener is set, so
                        // a plain click is not delivered as well.
                        return true;
                    }
                });
            }
        }
    }
}
