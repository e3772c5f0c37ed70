/*
 * Builds one chapter-test question from its arguments: a numbered title, an image grid and one
 * checkbox per option. A single flag derived from testCorrect decides whether ticking one box
 * clears the others. The button works in two steps. The first press collects the ticked letters,
 * compares them with testCorrect, reveals the answer and sets answered; later presses ask the
 * activity for the next question.
 */
package com.elvolia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.activity.XXCZ3Activity;
import com.elvolia.adapter.GridViewAdapter;
import com.elvolia.android.R;
import com.elvolia.serializable.XXCZ;
import com.elvolia.view.CutomGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * One question of a chapter test in XXCZ3Activity. Arguments: position, length, d_id and list (the
 * XXCZ question). Options are ticked as letters A, B, C ...; "提交" compares them with testCorrect
 * ("A" or "A,B"), shows the correct answer and the analysis, and shows the activity's controls
 * (showControls). After that the same button moves on with showNextQuestion, except on the last question.
 */
public class XXCZ1Fragment extends Fragment {
    TextView textView1, textView2;
    CutomGridView cutomGridView;
    LinearLayout linearLayout;
    Button button;
    XXCZ xxcz;
    /**
     * position is zero-based and length is the number of questions. The title shows position + 1,
     * so position 0 of 10 reads "1/10".
     */
    int position, length;
    /**
     * Switches the button from checking the answer to moving on. It is never reset.
     */
    boolean answered = false;
    List<CheckBox> checkBoxes = new ArrayList<CheckBox>();

    public static XXCZ1Fragment newInstance(Bundle bundle) {
        XXCZ1Fragment fragment = new XXCZ1Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xxcz1, container, false);
        textView1 = (TextView) view.findViewById(R.id.textView1);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        cutomGridView = (CutomGridView) view.findViewById(R.id.cutomGridView);
        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        button = (Button) view.findViewById(R.id.button);

        Bundle bundle = getArguments();
        position = bundle.getInt("position");
        length = bundle.getInt("length");
        xxcz = (XXCZ) bundle.getSerializable("list");

        textView1.setText((position + 1) + "/" + length + "、[" + xxcz.getTestTypeExplain() + "]" + xxcz.getTestTopic());
        cutomGridView.setAdapter(new GridViewAdapter(getActivity(), xxcz.getTestImg()));
        // 单选时只能勾一项
        final boolean single = !xxcz.getTestCorrect().contains(",");
        for (String option : xxcz.getTestOption()) {
            final CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setText(option);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking the other boxes fires this listener again with isChecked false,
                    // so it does not loop.
                    if (single && isChecked) {
                        for (CheckBox other : checkBoxes) {
                            if (other != checkBox) {
                                other.setChecked(false);
                            }
                        }
                    }
                }
            });
            checkBoxes.add(checkBox);
            linearLayout.addView(checkBox);
        }
        // With no options there is nothing to submit, so the button only reveals the answer.
        button.setText(checkBoxes.size() > 0 ? "提交" : "查看答案");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answered) {
                    ((XXCZ3Activity) getActivity()).showNextQuestion();
                    return;
                }
                String answer = "";
                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (checkBoxes.get(i).isChecked()) {
                        // Letters follow box order and are joined with commas, so ticking boxes 0
                        // and 2 gives "A,C".
                        answer += (answer.length() > 0 ? "," : "") + (char) ('A' + i);
                    }
                }
                // An empty choice is refused only when options exist, so a question without
                // options goes straight to the reveal.
                if (checkBoxes.size() > 0 && answer.length() == 0) {
                    Toast.makeText(getActivity(), "请选择答案", Toast.LENGTH_SHORT).show();
                    return;
                }
                answered = true;
                for (CheckBox checkBox : checkBoxes) {
                    // The boxes are locked so the result shown matches the choice that was
                    // submitted.
                    checkBox.setEnabled(false);
                }
                String result = "";
                if (checkBoxes.size() > 0) {
                    // Spaces are removed from testCorrect only, so "A, C" matches "A,C". Letters
                    // are built in ascending order, so they match only if testCorrect lists them
                    // the same way.
                    boolean right = answer.equals(xxcz.getTestCorrect().replace(" ", ""));
                    result = (right ? "回答正确" : "回答错误") + "\n你的答案：" + answer + "\n";
                }
                textView2.setText(result + "正确答案：" + xxcz.getTestCorrect() + "\n解析：" + xxcz.getTestAnalysis());
                textView2.setVisibility(View.VISIBLE);
                ((XXCZ3Activity) getActivity()).showControls();
                // On the last question (position + 1 == length, e.g. position 9 of 10) the button
                // is hidden, so showNextQuestion is never called past the end.
                if (position + 1 < length) {
                    button.setText("下一题");
                } else {
                    button.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }
}
