// Stand-in for the ImagePicker library's picker screen (com.lcw.library.imagepicker, not on Maven
// Central): lists the device's images (and videos if asked) from MediaStore in a grid, lets the
// user choose up to maxCount of them and returns their paths; views are made in code.
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lcw.library.imagepicker.manager.SelectionManager;

import java.util.ArrayList;
import java.util.HashSet;

public class ImagePickerActivity extends Activity {
    private final ArrayList<String> mPaths = new ArrayList<>();
    private final HashSet<String> mVideos = new HashSet<>();
    private final ImagePicker mPicker = ImagePicker.getInstance();
    private final ArrayList<String> mSelected = SelectionManager.getInstance().getSelectPaths();
    private Button mDone;
    private CheckBox mHigh;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPicker.showImage) query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        if (mPicker.showVideo) query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setText(mPicker.title);
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mDone = new Button(this);
        mDone.setOnClickListener(v -> done());
        bar.addView(mDone);
        root.addView(bar);
        final int size = getResources().getDisplayMetrics().widthPixels / 4;
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        mAdapter = new BaseAdapter() {
            public int getCount() { return mPaths.size(); }

            public Object getItem(int position) { return mPaths.get(position); }

            public long getItemId(int position) { return position; }

            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = convertView != null ? (ImageView) convertView : new ImageView(ImagePickerActivity.this);
                iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setPadding(6, 6, 6, 6);
                boolean selected = mSelected.contains(mPaths.get(position));
                iv.setBackgroundColor(selected ? 0xFF1E88E5 : 0);
                iv.setAlpha(selected ? 0.7f : 1f);
                if (mPicker.imageLoader != null) mPicker.imageLoader.loadImage(iv, mPaths.get(position));
                return iv;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onPick(mPaths.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mHigh = new CheckBox(this);
        mHigh.setText("原图");
        root.addView(mHigh);
        setContentView(root);
        updateDone();
    }

    private void query(Uri uri, boolean video) {
        Cursor c = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (c == null) return;
        while (c.moveToNext()) {
            mPaths.add(c.getString(0));
            if (video) mVideos.add(c.getString(0));
        }
        c.close();
    }

    private void onPick(String path) {
        if (mPicker.singlePic) {
            mSelected.clear();
            mSelected.add(path);
            done();
            return;
        }
        if (!mSelected.remove(path)) {
            if (mSelected.size() >= mPicker.maxCount) {
                Toast.makeText(this, "最多只能选择" + mPicker.maxCount + "个", Toast.LENGTH_SHORT).show();
            } else if (mPicker.singleType && !mSelected.isEmpty() && mVideos.contains(mSelected.get(0)) != mVideos.contains(path)) {
                Toast.makeText(this, "图片和视频不能同时选择", Toast.LENGTH_SHORT).show();
            } else {
                mSelected.add(path);
            }
        }
        updateDone();
        mAdapter.notifyDataSetChanged();
    }

    private void updateDone() {
        mDone.setText("确定(" + mSelected.size() + "/" + mPicker.maxCount + ")");
        mDone.setEnabled(!mSelected.isEmpty());
    }

    private void done() {
        setResult(RESULT_OK, new Intent()
                .putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, new ArrayList<>(mSelected))
                .putExtra(ImagePicker.EXTRA_IS_HIGH, mHigh.isChecked()));
        finish();
    }
}
