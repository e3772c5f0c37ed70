/*
 * Shows one question from the QuestionEntity in its arguments and handles answering, revealing the
 * correct answer, and full-screen playback of the analysis video. onCreateView reads the
 * arguments, wires the click and video listeners, registers a pause receiver and calls
 * showQuestion, which builds the options and calls showRecord when a record exists. Either a click
 * or a record sets answered, but the activity is told through tell only while the page is visible,
 * either from answer or from shown on resume or when the page becomes visible. Subclasses override
 * only the hook methods, and counted makes the first flag passed to onAnswered true exactly once.
 */
package com.elvolia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.chaychan.news.utils.GlideUtils;
import com.elvolia.activity.ActivityAnswer1;
import com.elvolia.android.R;
import com.elvolia.bean.QuestionEntity;
import com.xiaozhu.photos.component.ShowImagesDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程测试的一道题 (ActivityAnswer1 的一页)。单选题点选项作答，其他题型点"查看答案"；作答后显示正确答案、解析和解析视频。
 * 有作答记录 (answerFinish) 的题只显示记录。FragmentQuestion2/3、FragmentTopic1/2 用同一页面，只改通知所在 activity 的方式：
 * onAnswered、onShown、showBars、hideBars。
 */
public class FragmentQuestion1 extends Fragment {
    /**
     * Compared as a string with getTestType, so a type value of "0" marks a single-choice
     * question.
     */
    public static final int TYPE_SINGLE = 0;

    ScrollView scrollView;
    TextView textView1, textView2, textView3, textView4;
    LinearLayout linearLayout1, linearLayout2, linearLayout3;
    Button button;
    FrameLayout frameLayout;
    VideoView videoView;

    QuestionEntity questionBean;
    /**
     * Zero-based position in the pager, read from pager_num (0 when absent). The title shows it as
     * page + 1.
     */
    int page;
    /**
     * True only for type "0" with at least one option. A single-choice question without options
     * falls back to the answer button.
     */
    boolean single;
    boolean answered;//已作答 (本次作答或已有作答记录)
    boolean counted;//已告知所在的 activity
    BroadcastReceiver pauseReceiver;

    /**
     * Labels for the stored self-evaluation scores 5, 3, 2 and -5, in that order. showRecord picks
     * one by an exact string match.
     */
    String selfEvaluations[] = {"5分:自己做出来 完全正确", "3分:没做对 看视频后理解做对", "2分:还有不会 问“老师“后理解做对", "-5分:不会做或没做对 跳过 不负责任"};

    /**
     * The bundle is read under the keys QUESTIONBEAN and pager_num.
     */
    public static FragmentQuestion1 newInstance(Bundle arg) {
        FragmentQuestion1 f = new FragmentQuestion1();
        f.setArguments(arg);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        textView1 = (TextView) view.findViewById(R.id.textView1);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        textView3 = (TextView) view.findViewById(R.id.textView3);
        textView4 = (TextView) view.findViewById(R.id.textView4);
        linearLayout1 = (LinearLayout) view.findViewById(R.id.linearLayout1);
        linearLayout2 = (LinearLayout) view.findViewById(R.id.linearLayout2);
        linearLayout3 = (LinearLayout) view.findViewById(R.id.linearLayout3);
        button = (Button) view.findViewById(R.id.button);
        frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
        videoView = (VideoView) view.findViewById(R.id.videoView);

        // Arguments come from newInstance. If QUESTIONBEAN is missing, questionBean stays null and
        // showQuestion is skipped, leaving only the listeners.
        questionBean = (QuestionEntity) getArguments().getSerializable("QUESTIONBEAN");
        page = getArguments().getInt("pager_num", 0);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-single questions have no options to pick, so the button answers with a null
                // letter, which only reveals the answer.
                answer(null);
            }
        });
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideo();
            }
        });
        textView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeVideo();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                closeVideo();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getActivity(), "视频无法播放", Toast.LENGTH_SHORT).show();
                closeVideo();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own; the toast and closeVideo replace it.
                return true;
            }
        });

        // 翻页时 activity 发 pause_play_blws，暂停解析视频
        pauseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }
        };
        // Registered on the activity, so it must be removed in onDestroyView. Each view creation
        // registers a new one.
        getActivity().registerReceiver(pauseReceiver, new IntentFilter("pause_play_blws"));

        if (questionBean != null) {
            showQuestion();
        }
        return view;
    }

    private void showQuestion() {
        String explain = questionBean.getTestTypeExplain();
        // For example, page 2 with explain "单选" gives "3、[单选]" followed by the topic. An empty or
        // "null" explain drops the brackets.
        textView1.setText((page + 1) + "、" + (isEmpty(explain) ? "" : "[" + explain + "]") + questionBean.getTestTopic());
        addImages(linearLayout1, questionBean.getTestImg());

        final List<String> options = questionBean.getTestOption();
        single = String.valueOf(TYPE_SINGLE).equals(questionBean.getTestType()) && options != null && options.size() > 0;
        if (single) {
            for (int i = 0; i < options.size(); i++) {
                TextView t = new TextView(getActivity());
                t.setText(options.get(i));
                t.setPadding(30, 20, 10, 20);
                // Option i gets the letter 'A' + i, so the third option (i = 2) answers "C". mark
                // reverses this to find the option's row.
                final String letter = String.valueOf((char) ('A' + i));
                t.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        answer(letter);
                    }
                });
                linearLayout2.addView(t);
            }
        } else {
            button.setVisibility(View.VISIBLE);
        }

        String answerFinish = questionBean.getAnswerFinish();
        // A value of "0", an empty string or "null" counts as no record.
        if (!isEmpty(answerFinish) && !answerFinish.equals("0")) {
            showRecord();
        }
    }

    /**
     * 显示已有的作答记录：学生的答案、自评、作答图片/视频/音频，老师批改的图片和语音。
     */
    private void showRecord() {
        // Setting answered here makes answer ignore any later click. The activity is told
        // afterwards by shown, which runs in onResume after this view is built.
        answered = true;
        String answerAnswer = questionBean.getAnswerAnswer();
        // The student's choice is marked only for single-choice questions, since only those have
        // option rows.
        if (single && !isEmpty(answerAnswer)) {
            mark(answerAnswer);
            addText("你的答案： " + answerAnswer);
        }
        String answerEvaluate = questionBean.getAnswerEvaluate();
        if (!isEmpty(answerEvaluate)) {
            String text = answerEvaluate;
            if (answerEvaluate.equals("5")) {
                text = selfEvaluations[0];
            } else if (answerEvaluate.equals("3")) {
                text = selfEvaluations[1];
            } else if (answerEvaluate.equals("2")) {
                text = selfEvaluations[2];
            } else if (answerEvaluate.equals("-5")) {
                text = selfEvaluations[3];
            }
            // Any evaluation other than the four known scores is shown as it stands.
            addText("自评： " + text);
        }
        addImages(linearLayout3, questionBean.getAnswerAnswerImg());
        addLink("播放作答视频", questionBean.getAnswerVideo(), "video/*");
        addLink("播放作答音频", questionBean.getAnswerAudio(), "audio/*");
        List<String> answerCorrect = questionBean.getAnswerCorrect();
        if (answerCorrect != null && answerCorrect.size() > 0) {
            addText("老师批改：");
            addImages(linearLayout3, answerCorrect);
        }
        addLink("播放老师点评", questionBean.getAnswerCorrectAudio(), "audio/*");
        // reveal runs before onRecord, so any rows a subclass adds there come after the teacher's
        // audio link.
        reveal();
        onRecord();
    }

    /**
     * 作答：letter 是单选题选的字母，其他题型为 null。
     */
    void answer(String letter) {
        // A second click, or a click after a record was shown, is ignored.
        if (answered) {
            return;
        }
        answered = true;
        if (letter != null) {
            List<String> testUserAnswer = new ArrayList<>();
            testUserAnswer.add(letter);
            // Stored on the bean as a one-item list so a subclass can read it back in onAnswered.
            questionBean.setTestUserAnswer(testUserAnswer);
            mark(letter);
        }
        reveal();
        // If the page is not on screen, telling waits for shown, which sees answered and then
        // calls tell.
        if (getUserVisibleHint()) {
            tell();
        }
    }

    /**
     * 选中的选项后加 √ (答对) 或 ╳ (答错)。
     */
    private void mark(String letter) {
        // For "C" the index is 2. A letter outside the range of option rows is skipped rather than
        // failing.
        int index = letter.charAt(0) - 'A';
        if (index >= 0 && index < linearLayout2.getChildCount()) {
            TextView t = (TextView) linearLayout2.getChildAt(index);
            // Correctness is an exact string match between the letter and testCorrect.
            if (letter.equals(questionBean.getTestCorrect())) {
                t.setText(t.getText() + "   √");
                t.setTextColor(Color.BLUE);
            } else {
                t.setText(t.getText() + "   ╳");
                t.setTextColor(Color.RED);
            }
        }
    }

    /**
     * 显示正确答案、解析，有解析视频时显示视频入口。
     */
    private void reveal() {
        // The answer button is hidden for every question type once the answer is shown, so answer
        // cannot be reached from it again.
        button.setVisibility(View.GONE);
        textView2.setText("正确答案： " + questionBean.getTestCorrect() + "\n解析： " + questionBean.getTestAnalysis());
        textView2.setVisibility(View.VISIBLE);
        if (!isEmpty(questionBean.getTestBlvideo())) {
            textView3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null list adds nothing. Each image row opens a dialog over the whole list, starting at
     * that row's own position.
     */
    private void addImages(LinearLayout parent, final List<String> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.imageview, parent, false);
            ImageView imageView = (ImageView) row.findViewById(R.id.imageView);
            GlideUtils.load(getActivity(), list.get(i), imageView);
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShowImagesDialog(getActivity(), list, position).show();
                }
            });
            parent.addView(row);
        }
    }

    /**
     * Rows are appended to linearLayout3 in call order, which sets the order of the record. The
     * view is returned so callers can colour it or make it clickable.
     */
    TextView addText(String text) {
        TextView t = new TextView(getActivity());
        t.setText(text);
        t.setPadding(30, 10, 10, 10);
        linearLayout3.addView(t);
        return t;
    }

    /**
     * Skipped when the path is empty or "null". Otherwise the link passes the URI and MIME type to
     * whichever app handles ACTION_VIEW.
     */
    private void addLink(String text, final String path, final String type) {
        if (isEmpty(path)) {
            return;
        }
        TextView t = addText(text);
        t.setTextColor(Color.BLUE);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(path), type);
                startActivity(intent);
            }
        });
    }

    /**
     * 解析视频全屏播放：题目隐藏，所在 activity 隐藏标题和按钮。
     */
    private void openVideo() {
        // closeVideo checks this visibility switch to know that a video is open.
        scrollView.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
        hideBars();
        videoView.setVideoURI(Uri.parse(questionBean.getTestBlvideo()));
        videoView.start();
    }

    private void closeVideo() {
        // closeVideo is also called on completion, on error and when the page is hidden. The guard
        // stops those calls from sending showBars when no video is open.
        if (frameLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        videoView.stopPlayback();
        frameLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        showBars();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can set the hint before the fragment is resumed. In that case onResume handles
        // the visible page, so acting here only when resumed avoids running twice or before the
        // views are ready.
        if (isResumed()) {
            if (isVisibleToUser) {
                shown();
            } else {
                // Leaving the page stops any open video and brings the bars back.
                closeVideo();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            shown();
        }
    }

    private void shown() {
        onShown();
        if (answered) {
            tell();
        }
    }

    private void tell() {
        // first is true on the first call only. Later calls, such as each time an answered page is
        // shown again, pass false but still notify the activity.
        onAnswered(!counted);
        counted = true;
    }

    /**
     * 本页显示在屏幕上。ActivityAnswer1 的上一题按钮用 currentIndex。
     */
    void onShown() {
        // A static field on the activity, so the page shown last overwrites it.
        ActivityAnswer1.currentIndex = page;
    }

    /**
     * 本页已作答并在屏幕上：first 为第一次告知。ActivityAnswer1 收到 goto_next 后下一题可点。
     */
    void onAnswered(boolean first) {
        getActivity().sendBroadcast(new Intent("goto_next"));
    }

    /**
     * 作答记录已显示。
     */
    void onRecord() {
    }

    void showBars() {
        getActivity().sendBroadcast(new Intent("xianshi"));
    }

    void hideBars() {
        getActivity().sendBroadcast(new Intent("yincang"));
    }

    private static boolean isEmpty(String s) {
        // The literal string "null" is treated as empty too, so such fields are hidden rather than
        // printed.
        return TextUtils.isEmpty(s) || s.equals("null");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops playback and unregisters the receiver added in onCreateView, so a rebuilt view
        // does not leave a second receiver behind.
        videoView.stopPlayback();
        getActivity().unregisterReceiver(pauseReceiver);
    }
}
