package com.quariria.info;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * 显示到地图上---高德地图
 */
public class MapActivity extends BaseActivity implements LocationSource,AMapLocationListener,GeocodeSearch.OnGeocodeSearchListener{

    /**
     * Takes "address" and "area" extras, geocodes the address with AMap and marks it.
     */
    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;//定义一个UiSettings对象
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private LocationSource.OnLocationChangedListener mListener = null;
    private boolean isFirstLoc = true;
    private String addressDetail = "";//详细地址
    private String addressArea = "";//地区
    private String cityName = "";//城市名称
    private GeocodeSearch geocodeSearch;
    private LatLonPoint mLatLonPoint;
    MyLocationStyle myLocationStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        initBase();
        mapView = findViewById(R.id.map);
        // The MapView must receive every lifecycle call; the rest are forwarded in onResume,
        // onPause, onSaveInstanceState and onDestroy below.
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
        mUiSettings.setMyLocationButtonEnabled(true); //设置默认定位按钮是否显示，非必需设置。
        mUiSettings.setZoomControlsEnabled(true); //显示默认的放大缩小控件 默认显示
        mUiSettings.setCompassEnabled(true);//显示指南针
        mUiSettings.setScaleControlsEnabled(true);
        addressDetail = getIntent().getStringExtra("address");
        addressArea = getIntent().getStringExtra("area");
        Log.d("amap","addressArea=======" + addressArea);
        // The area is split on "-" and the last part containing "市" becomes cityName; for example,
        // "广东省-深圳市-南山区" gives "深圳市". If no part matches, cityName keeps its initial value.
        if(addressArea != null && addressArea.length() > 0){
            String[] split = addressArea.split("-");
            for (int i = 0; i < split.length; i++) {
               if(split[i].contains("市")){
                   cityName = split[i];
               }
            }
            Log.d("amap","解析出的cityName=======" + cityName);
        }
        // Geocoding only starts when an address extra is present.
        if(addressDetail != null && addressDetail.length() > 0){
            getLat(addressDetail);
        }
    }

    private void getLat(String addressDetail) {
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // Prefix the city when the address lacks it; for example, "科技园" becomes "深圳市科技园".
        if(!addressDetail.contains(cityName)){
            addressDetail = cityName + addressDetail;
        }
        // The second argument limits the search to that city.
        GeocodeQuery localGeocodeQuery = new GeocodeQuery(addressDetail, cityName);
        Log.d("amap","cityName========" + cityName);
        Log.d("amap","addressDetail========" + addressDetail);
        // Asynchronous; the result arrives in onGeocodeSearched.
        geocodeSearch.getFromLocationNameAsyn(localGeocodeQuery);
    }


    /**
     * Reads mLatLonPoint, so it can only run after a successful geocode.
     */
    private void initMap() {
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.anchor(Float.valueOf("" + mLatLonPoint.getLatitude()), Float.valueOf("" + mLatLonPoint.getLongitude()));
        myLocationStyle.interval(2000);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                if (isFirstLoc) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(17));// 设置缩放级别
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(mLatLonPoint.getLatitude(), mLatLonPoint.getLongitude())));// 移动到目标坐标
                    // mListener is set in activate and null after deactivate.
                    mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                    //地理坐标标识
                    MarkerOptions otMarkerOption = new MarkerOptions();
                    // Bottom-centre of the icon sits on the point.
                    otMarkerOption.anchor(0.5f, 1.0f);//设置覆盖物BitmapDescriptor的锚点
                    otMarkerOption.position(new LatLng(mLatLonPoint.getLatitude(), mLatLonPoint.getLongitude()));
                    //修改自定义定位的图标
                    otMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.location_marker)));
                    //在地图上添加Marker
                    aMap.addMarker(otMarkerOption);
                    StringBuffer buffer = new StringBuffer();
                        buffer.append(amapLocation.getCountry() + ""
                                //获取省信息
                                + amapLocation.getProvince() + ""
                                //获取城市信息
                                + amapLocation.getCity() + ""
                                + amapLocation.getProvince() + ""
                                + amapLocation.getDistrict() + ""
                                + amapLocation.getStreet() + ""
                                + amapLocation.getStreetNum());
                    Toast.makeText(getApplicationContext(), buffer.toString(), Toast.LENGTH_LONG).show();

                        isFirstLoc = false;
                }
            } else {
                //定位失败时，可以检查 amapLocation.getErrorCode()方法返回的错误码，以便快速定位错误原因。
                //定位错误时的详细错误码含义请参见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        String address = result.getRegeocodeAddress().getFormatAddress();
        Log.d("amap","获得的坐标为，经度==="  + address);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // 1000 is AMap's success code for searches; a success with no address found, or any other code, is shown in the toast.
        if (rCode == 1000 && !result.getGeocodeAddressList().isEmpty()) {
            // 解析result获取坐标信息
            mLatLonPoint = result.getGeocodeAddressList().get(0).getLatLonPoint();
            Log.d("amap","获得的坐标为，经度===" + mLatLonPoint.getLatitude() + "纬度为====" + mLatLonPoint.getLongitude());
            // Zoom to level 17 first, then centre on the point.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(17));// 设置缩放级别
            LatLng latlng = new LatLng(mLatLonPoint.getLongitude(), mLatLonPoint.getLatitude());
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(mLatLonPoint.getLatitude(), mLatLonPoint.getLongitude())));// 移动到目标坐标
            //地理坐标标识
            MarkerOptions otMarkerOption = new MarkerOptions();
            otMarkerOption.anchor(0.5f, 1.0f);//设置覆盖物BitmapDescriptor的锚点
            // LatLng takes latitude first, then longitude.
            otMarkerOption.position(new LatLng(mLatLonPoint.getLatitude(), mLatLonPoint.getLongitude()));
            //修改自定义定位的图标
            otMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.location_marker)));
            //在地图上添加Marker
            aMap.addMarker(otMarkerOption);
        } else {
            Toast.makeText(this,"根据地址查询坐标失败,错误代码为===" + rCode,Toast.LENGTH_SHORT).show();
        }
    }
}
