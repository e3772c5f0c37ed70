// Stand-in for MultiImagePickerActivity of the com.chaychan "news" image-picker module, which no
// registry serves; written from this app's callers. It lists the image files under DCIM,
// Pictures and the app's own Pictures dir (newest first), lets the user tick them and returns
// the paths as the String ArrayList extra "images" (also as "select_result" for
// me.nereo.multi_image_selector callers). Extras read: "key" = images the caller already holds
// (up to 9 in all), "max_select_count" (default 9), "default_list" = paths ticked at start.
// Nothing ticked counts as cancel. Views are built in code: grid android.R.id.list,
// "完成" android.R.id.button1, "取消" android.R.id.button2, counter android.R.id.title.
package com.chaychan.news.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lets the user tick image files and returns their paths in the order they were ticked. onCreate
 * fixes max once through maxCount (max_select_count minus key, so 9 and 3 give 6), seeds selected
 * from default_list, and collect walks each root plus two levels of subfolders whose names don't
 * start with a dot, keeping non-empty files with an image extension. Grid taps go to toggle, which
 * unticks a ticked path, adds one while below max, swaps the lone tick when max is 1, and
 * otherwise shows a toast and changes nothing; each change refreshes the grid and the counter. A
 * cell's badge shows its path's 1-based place in selected, so unticking renumbers the later ones.
 */
public class MultiImagePickerActivity extends Activity {
    public static final String EXTRA_RESULT = "images";
    static final int MAX = 9;

    protected final List<File> files = new ArrayList<>();
    protected final ArrayList<String> selected = new ArrayList<>();
    private int max;
    private TextView title;
    private BaseAdapter adapter;

    /** How many images may be ticked. */
    protected int maxCount() {
        return getIntent().getIntExtra("max_select_count", MAX) - getIntent().getIntExtra("key", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = maxCount();
        ArrayList<String> origin = getIntent().getStringArrayListExtra("default_list");
        if (origin != null) {
            selected.addAll(origin);
        }
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 0);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 0);
        collect(getExternalFilesDir(Environment.DIRECTORY_PICTURES), 0);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("取消");
        title = new TextView(this);
        title.setId(android.R.id.title);
        title.setGravity(Gravity.CENTER);
        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText("完成");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done);
        root.addView(bar);

        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setId(android.R.id.list);
        grid.setNumColumns(3);
        TextView empty = new TextView(this);
        empty.setId(android.R.id.empty);
        empty.setText("没有找到图片");
        empty.setGravity(Gravity.CENTER);
        FrameLayout body = new FrameLayout(this);
        body.addView(grid);
        body.addView(empty);
        grid.setEmptyView(empty);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public Object getItem(int position) {
                return files.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout frame = (FrameLayout) convertView;
                if (frame == null) {
                    frame = new FrameLayout(MultiImagePickerActivity.this);
                    frame.setLayoutParams(new GridView.LayoutParams(cell, cell));
                    ImageView iv = new ImageView(MultiImagePickerActivity.this);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    frame.addView(iv, new FrameLayout.LayoutParams(cell, cell));
                    TextView mark = new TextView(MultiImagePickerActivity.this);
                    mark.setTextColor(Color.WHITE);
                    mark.setBackgroundColor(0xFF2196F3);
                    mark.setPadding(8, 2, 8, 2);
                    frame.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                }
                String path = files.get(position).getAbsolutePath();
                Glide.with(MultiImagePickerActivity.this).load(files.get(position)).into((ImageView) frame.getChildAt(0));
                TextView mark = (TextView) frame.getChildAt(1);
                int index = selected.indexOf(path);
                mark.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
                mark.setText(String.valueOf(index + 1));
                return frame;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(files.get(position).getAbsolutePath());
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.isEmpty()) {
                    setResult(RESULT_CANCELED);
                } else {
                    Intent data = new Intent();
                    data.putStringArrayListExtra(EXTRA_RESULT, selected);
                    data.putStringArrayListExtra("select_result", selected);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });
        showCount();
    }

    void toggle(String path) {
        if (selected.remove(path)) {
            // unticked
        } else if (selected.size() < max) {
            selected.add(path);
        } else if (max == 1) {
            selected.clear();
            selected.add(path);
        } else {
            Toast.makeText(this, "最多选择" + Math.max(max, 0) + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        title.setText("已选 " + selected.size() + "/" + Math.max(max, 0));
    }

    private void collect(File dir, int depth) {
        File[] list = dir == null ? null : dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                if (depth < 2 && !f.getName().startsWith(".")) {
                    collect(f, depth + 1);
                }
            } else if (isImage(f.getName()) && f.length() > 0 && !files.contains(f)) {
                files.add(f);
            }
        }
    }

    private static boolean isImage(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")
                || n.endsWith(".gif") || n.endsWith(".webp") || n.endsWith(".bmp");
    }
}
