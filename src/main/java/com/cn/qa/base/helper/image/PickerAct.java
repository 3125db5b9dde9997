/*
 * Lets the user pick images from MediaStore or take a photo, and returns the chosen paths with
 * RESULT_OK. onCreate reads the options SImagePicker set, then either starts the camera at once or
 * queries MediaStore on a background thread, whose result returns on the main thread through
 * onLoadComplete or onLoadError to fill items. Grid taps go through toggle, which keeps selected
 * in tap order and updates the done button. The done button and a finished photo both end in
 * proceedResultAndFinish, which in avatar mode first crops one image to a square file.
 */
package com.cn.qa.base.helper.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qa.base.R;
import com.cn.qa.base.utils.ImageUtil;
import com.cn.qa.base.utils.glide.GlideUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * SImagePicker 打开的选图界面：MediaStore 里的图片按 rowCount 列显示，可拍照，
 * 头像模式把选中的一张居中裁成正方形。
 */
public class PickerAct extends Activity implements PickerAction, PhotoLoadListener {

    /**
     * SImagePicker.forResult always fills these keys, so the defaults read in onCreate apply only
     * when the activity is started some other way.
     */
    static final String EXTRA_PICK_MODE = "pickMode";
    static final String EXTRA_MAX_COUNT = "maxCount";
    static final String EXTRA_ROW_COUNT = "rowCount";
    static final String EXTRA_SHOW_CAMERA = "showCamera";
    static final String EXTRA_START_CAMERA = "showStartCamera";
    static final String EXTRA_CROP_PATH = "cropFilePath";

    /**
     * Keeps cameraPath across recreation while the camera app is in front, so onActivityResult
     * still knows which file was written.
     */
    private static final String STATE_CAMERA_PATH = "cameraPath";
    private static final int REQUEST_CAMERA = 1;
    /** 头像边长上限 */
    private static final int AVATAR_SIZE = 640;

    private int pickMode;
    private int maxCount;
    private int rowCount;
    private boolean showCamera;
    private boolean startCamera;
    /**
     * Null when the caller set none; photos then go to a time-named .jpg in the cache directory,
     * and avatar crops to an avatar_ file there.
     */
    private String cropFilePath;
    /** 拍照写入的文件，拍完后回到这里取 */
    private String cameraPath;

    /** 列表数据，showCamera 时第一项为 null（拍照格） */
    private final List<String> items = new ArrayList<>();
    /**
     * Paths in tap order: a path's index plus one is the number drawn on its cell, and this order
     * is what the caller receives.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private GridAdapter adapter;
    private TextView tvDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_act);
        Intent intent = getIntent();
        pickMode = intent.getIntExtra(EXTRA_PICK_MODE, SImagePicker.MODE_IMAGE);
        // 头像只取一张
        maxCount = pickMode == SImagePicker.MODE_AVATAR ? 1 : intent.getIntExtra(EXTRA_MAX_COUNT, 9);
        rowCount = intent.getIntExtra(EXTRA_ROW_COUNT, 3);
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        startCamera = intent.getBooleanExtra(EXTRA_START_CAMERA, false);
        cropFilePath = intent.getStringExtra(EXTRA_CROP_PATH);
        // Present only after recreation; restores the file the camera was told to write, which
        // onActivityResult needs.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString(STATE_CAMERA_PATH);
        }

        findViewById(R.id.pickerBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvDone = findViewById(R.id.pickerDone);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is returned while no image is selected; the copy goes through
                // proceedResultAndFinish, which keeps at most maxCount paths.
                if (!selected.isEmpty()) {
                    proceedResultAndFinish(new ArrayList<>(selected), false, maxCount);
                }
            }
        });
        showDone();

        RecyclerView grid = findViewById(R.id.pickerGrid);
        grid.setLayoutManager(new GridLayoutManager(this, rowCount));
        // The null camera placeholder goes in before any photo, so it stays at index 0 and
        // onLoadComplete appends after it.
        if (showCamera) {
            items.add(null);
        }
        adapter = new GridAdapter();
        grid.setAdapter(adapter);

        // In direct camera mode MediaStore is never queried, so the grid holds at most the camera
        // cell.
        if (startCamera) {
            // 重建时相机已经打开过，结果会回到 onActivityResult
            if (savedInstanceState == null) {
                openCamera();
            }
        } else {
            loadPhotos(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAMERA_PATH, cameraPath);
    }

    /**
     * 在子线程里查询 MediaStore，结果回到主线程交给 listener
     */
    private void loadPhotos(final PhotoLoadListener listener) {
        // The resolver is taken on the main thread; the query itself runs on a new thread.
        final ContentResolver resolver = getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Uri> list = new ArrayList<>();
                boolean ok = false;
                Cursor cursor = null;
                try {
                    // Reads only the file path column, newest first by DATE_ADDED.
                    cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA}, null, null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    if (cursor != null) {
                        int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(column);
                            // 记录还在但文件已删的跳过
                            if (path != null && new File(path).exists()) {
                                list.add(Uri.fromFile(new File(path)));
                            }
                        }
                        // Success means a cursor came back, even an empty one; a null cursor or an
                        // exception leads to onLoadError and its toast.
                        ok = true;
                    }
                } catch (RuntimeException e) {
                    // 没有读存储的权限时抛 SecurityException
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                final boolean success = ok;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The query can outlast the screen; once it is finishing, neither callback
                        // runs.
                        if (isFinishing()) {
                            return;
                        }
                        if (success) {
                            listener.onLoadComplete(list);
                        } else {
                            listener.onLoadError();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onLoadComplete(ArrayList<Uri> list) {
        for (Uri uri : list) {
            items.add(uri.getPath());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError() {
        toast(getString(R.string.picker_load_fail));
    }

    /**
     * With maxCount 3 and [a, b, c] selected, tapping b gives [a, c], so c's number drops from 3
     * to 2, and tapping d only shows the limit toast. With maxCount 1, tapping d while [a] is
     * selected gives [d].
     */
    private void toggle(String path) {
        int index = selected.indexOf(path);
        if (index >= 0) {
            selected.remove(index);
        } else if (selected.size() < maxCount) {
            selected.add(path);
        } else if (maxCount == 1) {
            // 只能选一张时换成新点的
            selected.clear();
            selected.add(path);
        } else {
            toast(getString(R.string.picker_max, maxCount));
            return;
        }
        adapter.notifyDataSetChanged();
        showDone();
    }

    private void showDone() {
        tvDone.setText(getString(R.string.picker_done, selected.size(), maxCount));
        tvDone.setEnabled(!selected.isEmpty());
        tvDone.setTextColor(getResources().getColor(selected.isEmpty() ? R.color.picker_done_off : R.color.picker_done_on));
    }

    private void openCamera() {
        // A given cropFilePath is also the camera's output, so in avatar mode the crop may
        // overwrite the very photo it reads, which cropSquare allows.
        File file = cropFilePath != null ? new File(cropFilePath)
                : new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        cameraPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // FileProvider's getUriForFile throws unless a provider with the authority package name
        // plus .fileprovider covers the chosen directory.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            toast(getString(R.string.picker_no_camera));
            if (startCamera) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // The photo joins earlier picks only in image mode with fewer than maxCount selected: with
        // maxCount 9 and [a, b] the result is [a, b, photo]; with 9 selected, or in avatar mode,
        // just [photo].
        if (resultCode == RESULT_OK && cameraPath != null) {
            ArrayList<String> list = new ArrayList<>();
            if (pickMode != SImagePicker.MODE_AVATAR && selected.size() < maxCount) {
                list.addAll(selected);
            }
            list.add(cameraPath);
            proceedResultAndFinish(list, false, maxCount);
        } else if (startCamera) {
            // 直接拍照时取消，回到调用的界面
            finish();
        }
    }

    /**
     * 返回选中的图片；头像模式先把第一张裁成正方形写到 cropFilePath
     */
    @Override
    public void proceedResultAndFinish(ArrayList<String> list, boolean filterGif, int maxSelectNum) {
        // Keeps the first maxSelectNum paths in order, skipping .gif names of any case when
        // filterGif is set; both calls in this class pass false.
        ArrayList<String> result = new ArrayList<>();
        for (String path : list) {
            if (filterGif && path.toLowerCase().endsWith(".gif")) {
                continue;
            }
            if (result.size() < maxSelectNum) {
                result.add(path);
            }
        }
        // Only the first kept path is cropped. On failure the toast shows and the activity stays
        // open so another image can be chosen; on success the result holds just the cropped file.
        if (pickMode == SImagePicker.MODE_AVATAR && !result.isEmpty()) {
            File out = cropFilePath != null ? new File(cropFilePath)
                    : new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
            if (!cropSquare(result.get(0), out)) {
                toast(getString(R.string.picker_crop_fail));
                return;
            }
            result.clear();
            result.add(out.getAbsolutePath());
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(SImagePicker.EXTRA_RESULT_SELECTION, result);
        // 不提供原图选项
        data.putExtra(SImagePicker.EXTRA_RESULT_ORIGINAL, false);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 取图片中间的正方形，边长不超过 AVATAR_SIZE；.png 存 PNG，其余存 JPEG。
     * src 与 out 可为同一文件（先解码再写）。
     */
    private static boolean cropSquare(String src, File out) {
        Bitmap bitmap = ImageUtil.decodeSampled(src, AVATAR_SIZE, AVATAR_SIZE);
        if (bitmap == null) {
            return false;
        }
        // A decoded 800x1200 bitmap gives side 800 and offsets 0 and 200, a centred square then
        // scaled to 640x640; a 500x300 one gives side 300 at x offset 100 and keeps that size.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        if (side > AVATAR_SIZE) {
            square = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
        }
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        // Only a name ending in .png, in any case, is saved as PNG; Bitmap.compress ignores
        // quality 90 for PNG.
        Bitmap.CompressFormat format = out.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream stream = null;
        try {
            // Opening the stream empties out, which is harmless when it is also src because the
            // bitmap was decoded already; a file that cannot be opened gives false.
            stream = new FileOutputStream(out);
            return square.compress(format, 90, stream);
        } catch (IOException e) {
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 图片格子：null 为拍照格，其余显示缩略图和选中序号
     */
    private class GridAdapter extends RecyclerView.Adapter<GridAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final ImageView ivThumb;
            final TextView tvLabel;
            final TextView tvCheck;

            Holder(View itemView) {
                super(itemView);
                ivThumb = itemView.findViewById(R.id.pickerThumb);
                tvLabel = itemView.findViewById(R.id.pickerLabel);
                tvCheck = itemView.findViewById(R.id.pickerCheck);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_item, parent, false);
            // 列表占满屏宽，格子为正方形
            view.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / rowCount;
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final String path = items.get(position);
            // Every view field is set again on each bind because one holder type serves both the
            // camera cell and photo cells, and a recycled holder may keep an old thumbnail or
            // listener.
            if (path == null) {
                holder.ivThumb.setImageDrawable(null);
                holder.tvLabel.setVisibility(View.VISIBLE);
                holder.tvCheck.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera();
                    }
                });
                return;
            }
            GlideUtil.loadImage(PickerAct.this, new File(path), R.color.picker_thumb, holder.ivThumb);
            holder.tvLabel.setVisibility(View.GONE);
            holder.tvCheck.setVisibility(View.VISIBLE);
            // With [x, y] selected, y's cell shows 2 on the on colour; unselected cells show empty
            // text on the off colour.
            int index = selected.indexOf(path);
            holder.tvCheck.setText(index >= 0 ? String.valueOf(index + 1) : "");
            holder.tvCheck.setBackgroundResource(index >= 0 ? R.color.picker_check_on : R.color.picker_check_off);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path);
                }
            });
        }
    }
}
