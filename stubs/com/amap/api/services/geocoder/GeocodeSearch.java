// AMap stand-in (the real SDK calls AMap's servers): looks addresses up with Android's own Geocoder, never the network itself.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    // AMap's codes: success; nothing found; lookup failed (AMap uses 1804 for a failed connection).
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_NOT_FOUND = 1800;
    private static final int CODE_FAILED = 1804;
    private static final int MAX_RESULTS = 5;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    // Looks the address up on a background thread and answers on the main thread.
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GeocodeResult result = null;
                int code;
                try {
                    // The query's city is never used here, though AMap's geocode search uses it to
                    // narrow the lookup, so same-named places elsewhere can come back.
                    List<Address> found = new Geocoder(context).getFromLocationName(query.getLocationName(), MAX_RESULTS);
                    List<GeocodeAddress> addresses = new ArrayList<>();
                    if (found != null) {
                        for (Address address : found) {
                            if (address.hasLatitude() && address.hasLongitude()) {
                                addresses.add(new GeocodeAddress(new LatLonPoint(address.getLatitude(), address.getLongitude())));
                            }
                        }
                    }
                    if (addresses.isEmpty()) {
                        code = CODE_NOT_FOUND;
                    } else {
                        code = CODE_SUCCESS;
                        result = new GeocodeResult(query, addresses);
                    }
                } catch (Exception e) {
                    // Android's Geocoder throws IOException when its backend or the network fails,
                    // and a null name throws too; all of these report 1804 here.
                    code = CODE_FAILED;
                }
                deliver(result, code);
            }
        }, "GeocodeSearch").start();
    }

    private void deliver(final GeocodeResult result, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(result, code);
                }
            }
        });
    }
}
