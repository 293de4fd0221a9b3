/*
 * Checks what HouseInfoActivity shows for a house, and what its copy, photo, video and map
 * controls start. The screen is read through view ids and HouseFragmentTest's texts helper. open
 * builds the screen in normal mode and polls until the expected title shows, so every check runs
 * after the detail request has answered. For the map tests, HostGeocoder stands in for Geocoder
 * and answers from the static POINTS map. tapMap walks the permission request through
 * onRequestPermissionsResult before returning the activity that answer started.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.VideoView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.ixvinor.ImageDisplayActivity;
import com.luffy.textindicatorlib.TextIndicatorView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/** House details, copying the selling points, photos, video and map of HouseInfoActivity. */
@Config(qualifiers = "h2000dp")
public class HouseInfoActivityTest extends ServerTest {

    /** Opens a house as the house list does for someone else's house, and waits for its details. */
    private static Activity open(String id, final String title) {
        // Normal mode is how the house list opens another user's house.
        final Activity house = Robolectric.buildActivity(HouseInfoActivity.class, new Intent()
                .putExtra("id", id).putExtra("mode", "normal")).setup().get();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits on the exact title, so an empty or earlier screen does not count as
                // loaded.
                return title.equals(text(house, R.id.house_name));
            }
        });
        return house;
    }

    @Test
    public void showsTheHouseDetails() {
        signIn("13800000002");
        Activity house = open("1", "碧桂园·浦东天玺");

        ViewGroup banner = house.findViewById(R.id.banner);
        // The banner's first child is its ViewPager, and its adapter holds two pages for house 1.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals("前三后四", text(house, R.id.tv_report));
        assertEquals("备注：报备时请填写客户手机号前三位和后四位，带看前24小时报备", text(house, R.id.tv_report_remark));
        // Labels, types and prices are read with HouseFragmentTest.texts, so their order is the
        // layout order.
        assertEquals(Arrays.asList("地铁沿线", "品牌开发商", "精装交付"),
                HouseFragmentTest.texts(house.findViewById(R.id.itemlistview), R.id.title_name));
        assertEquals("地铁2号线旁，品牌开发商，精装交付",
                ((TextIndicatorView) house.findViewById(R.id.textIndicatorView)).txtContent.getText().toString());
        assertEquals(Arrays.asList("住宅", "别墅"), HouseFragmentTest.texts(house.findViewById(R.id.list_labels), R.id.house_type));
        assertEquals(Arrays.asList("85000元/平", "120000元/平"),
                HouseFragmentTest.texts(house.findViewById(R.id.list_labels), R.id.junjia));
        assertEquals("成交总价1.5%", text(house, R.id.yongjin));
        assertEquals("30天", text(house, R.id.deadTime));
        assertEquals("精装", text(house, R.id.fitment));
        assertEquals("上海市浦东新区锦绣路1888号", text(house, R.id.tv_address));
        assertEquals("碧桂园", text(house, R.id.campany));
        assertEquals(Arrays.asList("本月成交可享额外98折优惠", "一期样板间已开放，欢迎带客参观"),
                HouseFragmentTest.texts(house.findViewById(R.id.list_dynamic), R.id.content));
        assertEquals("(1)", text(house, R.id.house_type_count));
        assertEquals(Arrays.asList("项目介绍"), HouseFragmentTest.texts(house.findViewById(R.id.list01), R.id.name));
        assertEquals(Arrays.asList("宣传海报", "区位图"), HouseFragmentTest.texts(house.findViewById(R.id.list02), R.id.name));
        assertEquals(Arrays.asList("样板间实拍"), HouseFragmentTest.texts(house.findViewById(R.id.list03), R.id.name));
        assertEquals(Arrays.asList("分销合同"), HouseFragmentTest.texts(house.findViewById(R.id.list06), R.id.name));
        // House 1 has all three blocks, so each block and its divider is visible.
        for (int id : new int[] {R.id.view_01, R.id.layout01, R.id.view_02, R.id.layout02, R.id.view_03, R.id.layout03}) {
            assertEquals(View.VISIBLE, house.findViewById(id).getVisibility());
        }

        // A house with a visiting guide but no description: the description block and its divider go.
        house = open("12", "中海·闵行春申苑");
        assertEquals(View.GONE, house.findViewById(R.id.layout01).getVisibility());
        assertEquals(View.GONE, house.findViewById(R.id.view_01).getVisibility());
        assertEquals(View.VISIBLE, house.findViewById(R.id.layout02).getVisibility());
        assertEquals(View.VISIBLE, house.findViewById(R.id.view_02).getVisibility());
        // Unlike house 1, the third divider is hidden here as well.
        assertEquals(View.GONE, house.findViewById(R.id.view_03).getVisibility());
    }

    @Test
    public void copiesTheSellingPoints() {
        Activity house = open("1", "碧桂园·浦东天玺");
        click(house, R.id.btn_copy);
        ClipboardManager clipboard = (ClipboardManager) house.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds exactly the selling-points text shown in the indicator view.
        assertEquals("地铁2号线旁，品牌开发商，精装交付", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // trim allows for whitespace around the toast text.
        assertEquals("已复制", ShadowToast.getTextOfLatestToast().trim());
    }

    @Test
    public void stripPhotoOpensTheViewer() {
        Activity house = open("1", "碧桂园·浦东天玺");
        AdapterView<?> strip = house.findViewById(R.id.list02);
        // Tapping the second photo passes the strip's full URL list to the viewer, and the viewer
        // shows 2/2 for that position.
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        Intent viewer = shadowOf(house).getNextStartedActivity();
        assertEquals(Arrays.asList("http://www.estate-api.example/public/seed/publicity.png",
                "http://www.estate-api.example/public/seed/house4.png"), viewer.getStringArrayListExtra("images"));
        Activity display = Robolectric.buildActivity(ImageDisplayActivity.class, viewer).setup().get();
        assertEquals("2/2", text(display, R.id.index));
    }

    @Test
    public void videoCoverPlaysTheVideo() {
        Activity house = open("1", "碧桂园·浦东天玺");
        ((ViewGroup) house.findViewById(R.id.list03)).getChildAt(0).findViewById(R.id.content).performClick();
        Intent play = shadowOf(house).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // The intent carries relative paths as the server gave them. The player's URI shows
        // PlayVideoActivity prefixing the host.
        assertEquals("/public/seed/tour.mp4", play.getStringExtra("url"));
        assertEquals("/public/seed/house3.png", play.getStringExtra("imgPath"));
        Activity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        assertEquals("http://www.app-host.example/public/seed/tour.mp4",
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
    }

    /**
     * The host's geocoder, given the points of the addresses. Robolectric's own ShadowGeocoder keeps
     * its results per Geocoder and does not answer the blocking lookup the AMap stand-in makes.
     */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Static, so it is shared by every test that uses this shadow. mapChecks clears it so that
         * no address has a point.
         */
        static final Map<String, Address> POINTS = new HashMap<>();

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            Address point = POINTS.get(name);
            // An unknown name yields an empty list, not null.
            return point == null ? Collections.<Address>emptyList() : Collections.singletonList(point);
        }
    }

    /** Taps 地图, lets the user allow or deny the permissions and returns the activity started then. */
    private static Intent tapMap(Activity house, boolean allow) {
        click(house, R.id.btn_map);
        // Removes the permission dialog's start from the queue, so the intent returned below is
        // the one the answer started.
        shadowOf(house).getNextStartedActivity(); // the system's permission dialog
        String[] perms = shadowOf(house).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, which equals PERMISSION_GRANTED. Allowing also grants the
        // permissions on the application, so later checks pass; denying overwrites every entry.
        int[] results = new int[perms.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // Delivers the answer by hand with the activity's own request code, as the system dialog
        // would.
        house.onRequestPermissionsResult(HouseInfoActivity.RC_LOCATION, perms, results);
        return shadowOf(house).getNextStartedActivity();
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void mapMarksTheAddress() {
        Address point = new Address(Locale.CHINA);
        point.setLatitude(31.2047);
        point.setLongitude(121.5510);
        HostGeocoder.POINTS.put("上海市浦东新区锦绣路1888号", point);
        Activity house = open("1", "碧桂园·浦东天玺");
        Intent map = tapMap(house, true);
        // The full address is split into the street part and the 上海市浦东新区 area part for
        // MapActivity.
        assertEquals("锦绣路1888号", map.getStringExtra("address"));
        assertEquals("上海市浦东新区", map.getStringExtra("area"));

        Activity mapActivity = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        final AMap aMap = ((MapView) mapActivity.findViewById(R.id.map)).getMap();
        // The marker appears only after the geocoding lookup answers, so the test polls for it.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return aMap.getMapScreenMarkers().size() == 1;
            }
        });
        LatLng marker = aMap.getMapScreenMarkers().get(0).getPosition();
        assertEquals(31.2047, marker.latitude, 1e-9);
        assertEquals(121.5510, marker.longitude, 1e-9);
        assertEquals(31.2047, aMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(121.5510, aMap.getCameraPosition().target.longitude, 1e-9);
        // The camera is centred on the geocoded point at zoom 17.
        assertEquals(17f, aMap.getCameraPosition().zoom, 0f);
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void mapChecks() {
        HostGeocoder.POINTS.clear();
        Activity house = open("4", "中海·浦东国际商业中心");
        // A denial starts nothing and only shows a toast asking for the permissions.
        assertNull(tapMap(house, false));
        assertEquals("请先设置权限", ShadowToast.getTextOfLatestToast());

        // With POINTS empty, the lookup finds nothing and MapActivity reports the failure in a
        // toast carrying its error code.
        Robolectric.buildActivity(MapActivity.class, tapMap(house, true)).setup();
        runUntilToast("根据地址查询坐标失败,错误代码为===1800");
    }
}
