/*
 * Sends feedback about one project, given by the "houseid" extra. The feedback is either a preset
 * entry from the all_feedback list or text typed into a box. The list adapter keeps at most one
 * selected entry in selectData: tapping the selected row clears it, and tapping another row
 * replaces it. On submit, onClick builds feedContent from the selected preset, with typed text
 * taking priority. Empty content is rejected; otherwise postFeedback posts the content with the
 * user and project ids and closes the screen on success.
 */
package com.quariria.info;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.google.gson.Gson;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.Feedback;
import com.quariria.info.model.FeedbackListResponse;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class HouseFeedbackActivity extends BaseActivity implements View.OnClickListener {
    private CommonAdapter<Feedback> commonAdapter;
    private ListView listView;
    private List<Feedback> data = new ArrayList<>();

    private EditText editDetails;
    private String houseId;
    /**
     * Holds zero or one entry, the currently selected preset; onClick reads index 0.
     */
    private List<Feedback> selectData=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_feedback);
        initBase();
        houseId = getIntent().getStringExtra("houseid");
        initView();
        initList();
        getFeedbackList(false);
    }

    private void initList() {
        listView = findViewById(R.id.listview);
        commonAdapter = new CommonAdapter<Feedback>(HouseFeedbackActivity.this, data, R.layout.item_feedback) {
            @Override
            public void convert(ViewHolder holder, Feedback feedbackItem) {

                holder.setText(R.id.name, feedbackItem.getContent());
                // Selection is recomputed on every bind, because recycled rows would otherwise
                // keep a stale selected state.
                if(selectData.contains(data.get(holder.getPosition()))){
                    holder.getView(R.id.btn_item).setSelected(true);
                }else {
                    holder.getView(R.id.btn_item).setSelected(false);
                }
                View btn_item = holder.getConvertView().findViewById(R.id.btn_item);
                btn_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position comes from the tag set at bind time, so a recycled row's
                        // listener acts on the entry it currently shows.
                        int position = (int) view.getTag();
                        Feedback feedback=data.get(position);
                        if(selectData.contains(feedback)){
                            selectData.remove(feedback);
                        }else {
                            // Clearing before adding keeps the selection to a single entry.
                            selectData.clear();

                            selectData.add(feedback);
                        }
                        commonAdapter.notifyDataSetChanged();
                    }
                });
                btn_item.setTag(holder.getPosition());
            }
        };
        listView.setAdapter(commonAdapter);
    }

    private void getFeedbackList(boolean more) {

        UserSingle.getInstance().getUser(this);
        OkGo.<String>post("https://www.api-host.example/public/api/feedback/all_feedback").tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {

                    FeedbackListResponse feedbackListResponse = new Gson().fromJson(response.body(), FeedbackListResponse.class);
                    // An empty or missing list leaves the previously shown entries in place.
                    if (feedbackListResponse.getData() != null && feedbackListResponse.getData().size() > 0) {

                        data.clear();
                        data.addAll(feedbackListResponse.getData());
                        commonAdapter.notifyDataSetChanged();
                    }

                } else {
                    Toast.makeText(HouseFeedbackActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                Toast.makeText(HouseFeedbackActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        editDetails = findViewById(R.id.editDetails);

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * Posts the feedContent field, so it relies on onClick having filled it just before.
     */
    private void postFeedback() {

        User user = UserSingle.getInstance().getUser(this);
        OkGo.<String>post("https://www.api-host.example/public/api/feedback/houses_feedback").tag(this)
                .params("userId", user.getId())
                .params("Pid", houseId)
                .params("content", feedContent)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            Toast.makeText(HouseFeedbackActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(HouseFeedbackActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(HouseFeedbackActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View V) {
        switch (V.getId()) {
            case R.id.btn_submit:
                // Reset on each tap so content from an earlier attempt is not resent.
                feedContent="";
                if(selectData!=null&&selectData.size()>0){
                    feedContent=selectData.get(0).getContent();
                }

                String details = editDetails.getText().toString().trim();
                // Typed text overrides the preset, e.g. a selected preset plus typed "late" sends
                // "late".
                if(details!=null&&details.length()>0){
                    feedContent=details;
                }
                Log.i("反馈内容","反馈内容===="+feedContent);
                if(feedContent.length()==0){
                    Toast.makeText(this,"反馈内容不能为空",Toast.LENGTH_SHORT).show();
                    // Leaves the switch without posting.
                    break;
                }
                postFeedback();
                break;
        }
    }
    /**
     * Text to submit, assembled in onClick and read by postFeedback.
     */
    private String feedContent="";
}
