/*
 * Shows one bag of emoticon images from an asset folder in a non-scrolling grid inside a scroll
 * view, with a caption under each image. The "index" argument chooses the folder, the title text
 * and the caption array. initData lists the folder's files and binds the inner adapter, which
 * decodes one bitmap per cell. Tapping a cell passes that file name to the bag listener, which is
 * read only at click time.
 */
package mvc.volley.com.volleymvclib.com.common.emoticon;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.utils.AppUIUtils;
import mvc.volley.com.volleymvclib.com.common.view.NoScrollGridView;

public class EmoticonFragment extends Fragment implements AdapterView.OnItemClickListener {


    private View mRootView;
    private ScrollView sv_emoticon;
    private TextView tv_emoticon;
    private NoScrollGridView gv_emoticon;
    /**
     * Read from the "index" argument and stays 0, the first bag, when no arguments are given;
     * values outside 0 to 3 leave emoDir and emoStrs unset.
     */
    private int index;

    private AssetManager mManager;

    private Activity mActivity;

    private EmoticonAdapter mAdapter;
    /**
     * Names from AssetManager.list are relative to emoDir, which is why getView prefixes emoDir +
     * "/" when opening them.
     */
    private String[] emoAssests;
    private String emoDir;
    /**
     * getView reads emoStrs at each asset position, so this array needs at least as many entries
     * as emoAssests.
     */
    private String[] emoStrs;


    private EmoticonInputView.OnEmoticonBagListener mOnEmoticonBagListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.fragment_emoticon, container, false);
        mActivity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt("index");
        }
        Log.e("Emoticon", "index=" + index);
        // initView has to run first, since initData writes to tv_emoticon and gv_emoticon.
        initView();
        initData();
        return mRootView;
    }


    private void initView() {
        sv_emoticon = (ScrollView) mRootView.findViewById(R.id.sv_emoticon);
        tv_emoticon = (TextView) mRootView.findViewById(R.id.tv_emoticon);
        gv_emoticon = (NoScrollGridView) mRootView.findViewById(R.id.gv_emoticon);
    }


    private void initData() {
        try {
            // mManager is assigned before the list call, so it stays usable even if listing
            // "simao" throws.
            mManager = getResources().getAssets();
            Log.e("Emoticon", "size=" + getResources().getAssets().list("simao").length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (index == 0) {
                tv_emoticon.setText(R.string.emoticon_mtm);
                emoDir = "mtm";
                emoStrs = getResources().getStringArray(R.array.emoticon_mtm);
            } else if (index == 1) {
                tv_emoticon.setText(R.string.emoticon_sm);
                emoDir = "simao";
                emoStrs = getResources().getStringArray(R.array.emoticon_simao);

            } else if (index == 2) {
                tv_emoticon.setText(R.string.emoticon_xzmm);
                emoDir = "xzmm";
                emoStrs = getResources().getStringArray(R.array.emoticon_xzmm);
            } else if (index == 3) {
                tv_emoticon.setText(R.string.emoticon_ybb);
                emoDir = "ybb";
                emoStrs = getResources().getStringArray(R.array.emoticon_ybb);
            }
            emoAssests = mManager.list(emoDir);
        } catch (IOException e) {
            e.printStackTrace();

        }
        mAdapter = new EmoticonAdapter();
        gv_emoticon.setAdapter(mAdapter);
        gv_emoticon.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, taps are ignored; the grid position indexes emoAssests directly
        // because getItemId returns the position.
        if (mOnEmoticonBagListener != null) {
            mOnEmoticonBagListener.onEmoticonBag(emoAssests[position]);
        }
    }


    public void toTop() {
        // Before onCreateView the scroll view is null, so calling this early does nothing.
        if (sv_emoticon != null) {
            sv_emoticon.scrollTo(0, 0);
        }
    }


    /**
     * Kept as the recycled cell's tag so the two child lookups happen once per inflated cell, not
     * on every bind.
     */
    class ViewHolder {
        private TextView tvItem;
        private ImageView ivItem;
    }

    private class EmoticonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return emoAssests.length;
        }

        @Override
        public Object getItem(int position) {
            return emoAssests[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_emoticon, null);
                viewHolder.tvItem = (TextView) convertView.findViewById(R.id.tv_emoticon_item);
                viewHolder.ivItem = (ImageView) convertView.findViewById(R.id.iv_emoticon_item);
                // Square cells, five per row, sized from the screen width
                ViewGroup.LayoutParams params = viewHolder.ivItem.getLayoutParams();
                // Integer division truncates: if dip2px returns 150 for 50 dp, a 1080 px screen
                // gives (1080 - 150) / 5 = 186 px per side.
                params.width = params.height = (AppUIUtils.getScreenWidth(mActivity) - AppUIUtils.dip2px(mActivity, 50.0F)) / 5;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }



            // A fresh bitmap is decoded on every bind, recycled cells included; if open fails the
            // stream stays null, decodeStream returns null and the image is cleared.
            InputStream inputStream = null;
            try {
                inputStream = mManager.open(emoDir + "/" + emoAssests[position]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // The decoded bitmap does not depend on the stream, so it is closed right after
            // decoding.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            viewHolder.ivItem.setImageBitmap(bitmap);
            viewHolder.tvItem.setText(emoStrs[position]);
            return convertView;
        }
    }


    public EmoticonInputView.OnEmoticonBagListener getOnEmoticonBagListener() {
        return mOnEmoticonBagListener;
    }

    /**
     * The listener is only read in onItemClick, so setting it after the view exists takes effect
     * on the next tap.
     */
    public void setOnEmoticonBagListener(EmoticonInputView.OnEmoticonBagListener onEmoticonBagListener) {
        mOnEmoticonBagListener = onEmoticonBagListener;
    }
}
