/*
 * Fetches a list of areas from the backend for a given level and parent, adding the stored
 * location id as the district. A non-empty result goes to the caller's callback. Error codes and
 * network failures become short toasts on the given activity.
 */
package com.quariria.info.utils;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quariria.info.R;
import com.quariria.info.model.Area;
import com.quariria.info.model.AreaListResponse;
import com.quariria.info.model.BaseResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.List;

public class FilterUtils {
    public static void getArea(final Activity activity, String level, String parent, final LoadCallback2 loadCallback2) {
        // The district is sent empty when no location_id is stored or the stored value has length
        // zero.
        String district="";
        if(SharedPreferencesUtils.getInstance().getString("location_id") != null
                && SharedPreferencesUtils.getInstance().getString("location_id").length() > 0){
            district = SharedPreferencesUtils.getInstance().getString("location_id");
        }
        // Tagging the request with the activity lets OkGo cancel it later by that tag.
        OkGo.<String>post("https://api.backend.example/public/api/fit/get_area")
                .tag(activity)
                .params("level", level)
                .params("parent", parent)
                .params("district",district)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body is parsed twice: first as the generic BaseResponse to read the
                        // code, and again as AreaListResponse only when the code is 200.
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            AreaListResponse areaListResponse = new Gson().fromJson(response.body(), AreaListResponse.class);
                            // When the data list is null or empty, the callback is not invoked and
                            // no message is shown, so the caller receives nothing.
                            if (areaListResponse.getData() != null && areaListResponse.getData().size() > 0) {
                                List<Area> areaList = areaListResponse.getData();
                                loadCallback2.callback(areaList);
                            }
                        } else {
                            // Appending "" turns a null message into the text "null" instead of
                            // failing.
                            Toast.makeText(activity, baseResponse.getMessage()+"", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        // Any request failure shows the error_500 string resource.
                        Toast.makeText(activity, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Generic callback; getArea takes the raw type, so the List<Area> is handed over unchecked.
     */
    public interface LoadCallback2<T> {
        public void callback(List<T> data);
    }
}
