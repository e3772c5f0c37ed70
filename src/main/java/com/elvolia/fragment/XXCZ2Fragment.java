package com.elvolia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvolia.adapter.GridViewAdapter;
import com.elvolia.android.R;
import com.elvolia.serializable.XXCZ;
import com.elvolia.view.CutomGridView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One answered question of a submission in XXCZ6Activity. Arguments: position and list (the XXCZ
 * question with the answer fields). Shows the question, its options and images, the submitted
 * answer and its images beside the correct answer, and the analysis.
 */
public class XXCZ2Fragment extends Fragment {

    public static XXCZ2Fragment newInstance(Bundle bundle) {
        XXCZ2Fragment fragment = new XXCZ2Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xxcz2, container, false);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        TextView textView2 = (TextView) view.findViewById(R.id.textView2);
        TextView textView3 = (TextView) view.findViewById(R.id.textView3);
        CutomGridView cutomGridView1 = (CutomGridView) view.findViewById(R.id.cutomGridView1);
        CutomGridView cutomGridView2 = (CutomGridView) view.findViewById(R.id.cutomGridView2);

        int position = getArguments().getInt("position");
        XXCZ xxcz = (XXCZ) getArguments().getSerializable("list");

        textView1.setText((position + 1) + "、[" + xxcz.getTestTypeExplain() + "]" + xxcz.getTestTopic());
        cutomGridView1.setAdapter(new GridViewAdapter(getActivity(), xxcz.getTestImg()));
        StringBuilder options = new StringBuilder();
        for (String option : xxcz.getTestOption()) {
            options.append(option).append("\n");
        }
        textView2.setText(options.toString().trim());
        textView2.setVisibility(options.length() > 0 ? View.VISIBLE : View.GONE);

        String answer = "提交的答案：" + text(xxcz.getAnswerAnswer())
                + "\n正确答案：" + text(xxcz.getTestCorrect());
        if (!TextUtils.isEmpty(text(xxcz.getAnswerWrong()))) {
            answer += "\n错题改正：" + xxcz.getAnswerWrong();
        }
        answer += "\n解析：" + text(xxcz.getTestAnalysis());
        textView3.setText(answer);
        cutomGridView2.setAdapter(new GridViewAdapter(getActivity(), images(xxcz.getAnswerAnswerImg())));
        return view;
    }

    /**
     * optString gives "" for a missing field and "null" for a JSON null; both show as empty.
     */
    static String text(String s) {
        return s == null || s.equals("null") ? "" : s;
    }

    /**
     * answerAnswerImg is read with optString, so an array arrives as its JSON text; a plain string
     * is taken as comma-separated addresses.
     */
    static List<String> images(String s) {
        List<String> images = new ArrayList<String>();
        s = text(s).trim();
        if (s.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(s);
                for (int i = 0; i < array.length(); i++) {
                    images.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (s.length() > 0) {
            images.addAll(Arrays.asList(s.split(",")));
        }
        return images;
    }
}
