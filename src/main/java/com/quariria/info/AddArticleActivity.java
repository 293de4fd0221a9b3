/*
 * Composes a text post with up to ten attached images and sends it to the server. Submit branches
 * on whether the picker grid holds any paths: with images, uploadFiles posts them as multipart,
 * turns the returned URLs into a bracketed list in mUrl, and only then calls send_contact. Without
 * images, send_contact runs directly. Grid clicks either open PictureSelector, whose result comes
 * back through onActivityResult under request code 1001 and is appended to the adapter, or open
 * ImageDisplayActivity on the tapped image.
 */
package com.quariria.info;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.ixvinor.ImageDisplayActivity;
import com.ixvinor.image_picker.ImagePickerAdapter;
import com.ixvinor.util.ProgressUtil;
import com.google.gson.Gson;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.StringArrayResponse;
import com.quariria.info.model.UserSingle;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddArticleActivity extends BaseActivity implements View.OnClickListener {
    public static final int MAX_NUM = 10;
    private EditText edit_normal;
    private GridView gridView;
    private ImagePickerAdapter<String> pickAdapter;
    /**
     * Holds only the most recent picker result. The adapter keeps the full set of chosen images.
     */
    private List<LocalMedia> paths;
    /**
     * The bracketed list of uploaded image URLs that uploadFiles builds and send_contact posts. It
     * stays null until an upload succeeds.
     */
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_article);
        initBase();
        initView();
        findViewById(R.id.btn_submit).setOnClickListener(this);
        initGrid();
    }

    private void initView() {
        edit_normal = findViewById(R.id.edit_content);
    }

    private void initGrid() {
        gridView = findViewById(R.id.grid);
        pickAdapter = new ImagePickerAdapter<>(this);
        pickAdapter.setMax(MAX_NUM);
        pickAdapter.setAddAble(true);
        pickAdapter.setDeleteAble(true);
        gridView.setAdapter(pickAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click on the position just past the last stored path is treated as the add
                // request. Any other position previews that image.
                if (position == pickAdapter.getPaths().size()) {
                    // Limits the next pick to the remaining capacity. For example, a getCount of 4
                    // gives 10 - 3 = 7 more images.
                    int nowaddnum = MAX_NUM - (pickAdapter.getCount() - 1);
                    openPicturePick(nowaddnum);
                } else {
                    ArrayList<String> getdata = new ArrayList<>();
                    for (String path : pickAdapter.getPaths())
                        getdata.add(path);
                    // Passes every local path and the tapped position, so the viewer opens on that
                    // image.
                    startActivity(new Intent(AddArticleActivity.this, ImageDisplayActivity.class)
                            .putStringArrayListExtra("images", getdata).putExtra("local", true).putExtra("index", position));
                }
            }
        });
    }

    private void openPicturePick(int nowaddnum) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .previewImage(true)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)
                .compress(true)
                .maxSelectNum(nowaddnum)
                .forResult(1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the code given to forResult in openPicturePick.
        if (requestCode == 1001) {
            // 图片选择结果回调
            paths = PictureSelector.obtainMultipleResult(data);
            // Compression is on in the picker, so the compressed file path is the one stored and
            // uploaded later.
            for (LocalMedia p : paths)
                pickAdapter.addPath(p.getCompressPath());
        }
    }

    private void uploadFiles() {
        List<File> fileList = new ArrayList<>();
        for (String path : pickAdapter.getPaths()) {
            // 下面是路径
            String target_ = path.substring(path.lastIndexOf(".") + 1);
            String o_path = path.substring(0, path.lastIndexOf("."));
            String target = o_path + "." + target_.toLowerCase();
            fileList.add(new File(target));
        }
        PostRequest request = OkGo.post("https://www.app-server.example/public/api/image/image_upload_arr").tag(this).isMultipart(true)
                .addFileParams("file[]", fileList);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                BaseResponse resp = new Gson().fromJson(response.body(), BaseResponse.class);
                // The body is parsed first for its code. It is parsed again as a string array only
                // on 200.
                if (resp.getCode() == 200) {
                    StringArrayResponse iresp = new Gson().fromJson(response.body(), StringArrayResponse.class);
                    iresp.getData();
                    StringBuffer sb = new StringBuffer();
                    if (iresp.getData() != null && iresp.getData().length > 0) {
                        for (String url : iresp.getData()) {
                            // Each URL is quoted and followed by a comma, which the next step
                            // removes from the end.
                            sb.append("\"" + url + "\",");
                        }
                    }
                    mUrl = sb.toString();
                    if (mUrl.length() > 0) {
                        mUrl = mUrl.substring(0, mUrl.length() - 1);
                    }
                    // Two URLs a and b give ["a","b"]. An empty or null data array gives "[]".
                    mUrl = "[" + mUrl + "]";
                    // The post is sent only after the upload succeeds, so mUrl is already set when
                    // send_contact reads it.
                    send_contact();
                } else {
                    Toast.makeText(AddArticleActivity.this, "" + resp.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Toast.makeText(AddArticleActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void send_contact() {
        String content = edit_normal.getText().toString().trim();
        if (content.length() == 0 | content.equals("")) {
            Toast.makeText(this, "发布内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The type is 1 only when mUrl contains a dot after its first character, meaning at least
        // one URL came back. A null mUrl, or "[]", gives 0.
        int type = (mUrl != null && mUrl.lastIndexOf(".") > 0) ? 1 : 0;
        String uid = UserSingle.getInstance().getUser(this).getId();
        // The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
        // fails.
        final Dialog dialog = ProgressUtil.createDialog(this, "正在发布...");
        dialog.show();
        PostRequest request = OkGo.post("https://www.app-server.example/public/api/contact/send_contact").tag(this).isMultipart(true)
                .params("userId", uid)
                .params("url", mUrl)
                .params("content", content)
                .params("type", type);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dialog.dismiss();
                BaseResponse resp = new Gson().fromJson(response.body(), BaseResponse.class);
                if (resp.getCode() == 200) {
                    Toast.makeText(AddArticleActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    // Reports RESULT_OK to the starting activity before closing this one.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(AddArticleActivity.this, "" + resp.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dialog.dismiss();
                Toast.makeText(AddArticleActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Images are uploaded first, and uploadFiles then calls send_contact. Without images the
        // text is posted at once.
        if (vid == R.id.btn_submit) {      // 提交
            if (pickAdapter.getPaths().size() != 0)
                uploadFiles();
            else // 直接上传
                send_contact();
        }
    }
}
