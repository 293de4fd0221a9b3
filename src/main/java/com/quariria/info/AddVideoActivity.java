/*
 * Screen for posting text with one video. Picking a video through PictureSelector stores its path,
 * makes a cover image and shows the cover in the single-cell grid. Submit requires both text and a
 * selected video. It then uploads the video and cover through MyImageUtils and posts the returned
 * URLs with the text and type 2 via OkGo, with a progress dialog shown until the server answers.
 */
package com.quariria.info;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvinor.image_picker.VideoPickerAdapter;
import com.ixvinor.util.ProgressUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.quariria.info.utils.MyImageUtils;
import com.quariria.info.video.util.VideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布视频动态：选一个视频，生成封面，上传视频和封面，再发布（type 2）
 */
public class AddVideoActivity extends BaseActivity implements View.OnClickListener {
    private static final String HOST = "https://www.app-server.example";
    /**
     * Lets onActivityResult tell the video picker's result apart from other results.
     */
    private static final int REQUEST_CODE_VIDEO = 1004;
    private EditText edit_content;
    private GridView gridView;
    private VideoPickerAdapter<String> pickAdapter;
    // 选中视频的本地路径，及其封面图（可能为 null）
    private String mVideoPath;
    private String mCoverPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_video);
        initBase();
        edit_content = findViewById(R.id.edit_content);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        initGrid();
    }

    private void initGrid() {
        gridView = findViewById(R.id.grid);
        pickAdapter = new VideoPickerAdapter<>(this);
        pickAdapter.setMax(1);
        pickAdapter.setAddAble(true);
        pickAdapter.setDeleteAble(true);
        gridView.setAdapter(pickAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the number of paths opens the picker; any other cell plays
                // the chosen video.
                if (position == pickAdapter.getPaths().size()) {
                    openVideoPick();
                } else if (mVideoPath != null) {
                    // 播放选中的视频
                    startActivity(new Intent(AddVideoActivity.this, PlayVideoActivity.class)
                            .putExtra("url", Uri.fromFile(new File(mVideoPath)).toString())
                            .putExtra("imgPath", Uri.fromFile(new File(pickAdapter.getPaths().get(position))).toString()));
                }
            }
        });
    }

    private void openVideoPick() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .forResult(REQUEST_CODE_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_VIDEO && resultCode == RESULT_OK) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            // An empty result, or an item without a path, leaves the previous choice untouched.
            if (list == null || list.size() == 0 || list.get(0).getPath() == null) {
                return;
            }
            mVideoPath = list.get(0).getPath();
            mCoverPath = makeCover(mVideoPath);
            // Clearing first makes a new pick replace the old cell instead of adding a second one.
            pickAdapter.clear();
            // Falls back to the video path when no cover could be made, so the grid always shows a
            // cell after a pick.
            pickAdapter.addPath(mCoverPath != null ? mCoverPath : mVideoPath);
        }
    }

    /**
     * 截取视频封面并保存为图片；外部存储不可写时存到应用缓存目录。失败时为 null
     */
    private String makeCover(String videoPath) {
        VideoUtil.checkVideoDir();
        // VideoUtil's thumbnail is tried first; only when it is null is a MINI_KIND frame taken
        // and saved under the app cache directory.
        String cover = VideoUtil.getPathFromVideoThumb(videoPath);
        if (cover == null) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                cover = VideoUtil.saveBitmap(getCacheDir().getPath(), bitmap);
            }
        }
        return cover;
    }

    /**
     * 上传视频和封面，返回的路径顺序与上传顺序相同
     */
    private void uploadFiles(final String content) {
        List<LocalMedia> files = new ArrayList<>();
        // The video is added first, then the cover, and null paths are skipped. Without a cover
        // only one file is sent, and urls then holds a single entry.
        for (String path : new String[]{mVideoPath, mCoverPath}) {
            if (path != null) {
                LocalMedia media = new LocalMedia();
                media.setCompressPath(path);
                files.add(media);
            }
        }
        MyImageUtils.uploadFiles01(files, this, new MyImageUtils.addImgCallback() {
            @Override
            public void callback2(List<String> urls) {
                // Each URL is sent as a one-element JSON array string, so a returned u becomes
                // ["u"]. When no cover was uploaded, videoImg is sent empty.
                String videoUrl = "[\"" + urls.get(0) + "\"]";
                String videoImg = urls.size() > 1 ? "[\"" + urls.get(1) + "\"]" : "";
                send_contact(content, videoUrl, videoImg);
            }
        });
    }

    private void send_contact(String content, String videoUrl, String videoImg) {
        User user = UserSingle.getInstance().getUser(this);
        // With no stored user, the id is sent as an empty string.
        String uid = user != null ? user.getId() : "";
        final Dialog dialog = ProgressUtil.createDialog(this, "正在发布...");
        dialog.show();
        OkGo.<String>post(HOST + "/public/api/contact/send_contact")
                .tag(this)
                .isMultipart(true)
                .params("userId", uid)
                .params("content", content)
                .params("videoUrl", videoUrl)
                .params("videoImg", videoImg)
                .params("type", 2)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The dialog is dismissed before the body is parsed.
                        dialog.dismiss();
                        BaseResponse resp = new Gson().fromJson(response.body(), BaseResponse.class);
                        // Only code 200 counts as success and closes the screen. Any other code
                        // shows the server's message, which prints as null when it is absent.
                        if (resp.getCode() == 200) {
                            Toast.makeText(AddVideoActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(AddVideoActivity.this, "" + resp.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.dismiss();
                        // Request failures show a generic error string from the resources instead.
                        Toast.makeText(AddVideoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {      // 提交
            String content = edit_content.getText().toString().trim();
            // The text is trimmed, so input made only of spaces is rejected.
            if (content.length() == 0) {
                Toast.makeText(this, "发布内容不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // 删除格子后视频不再算选中
            if (mVideoPath == null || pickAdapter.getPaths().size() == 0) {
                Toast.makeText(this, "请选择视频", Toast.LENGTH_SHORT).show();
                return;
            }
            // Publishing starts only after both checks pass, and the upload callback then calls
            // send_contact.
            uploadFiles(content);
        }
    }
}
