// Glide module of this build (named in the manifest): with the api.server setting, Glide's image requests go to the
// backend replacement too, as the OkGo replacement's API calls do; unset, they go where the code says.
package backend;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;
import java.net.URI;

public class ServerGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
                return new ModelLoader<GlideUrl, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
                        return new LoadData<>(url, new HttpUrlFetcher(new GlideUrl(toServer(url.toStringUrl())), 2500));
                    }

                    @Override
                    public boolean handles(GlideUrl url) {
                        return true;
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    /** The url with scheme, host and port of the api.server setting, when it is set. */
    static String toServer(String url) {
        String server = System.getProperty("api.server");
        if (server == null || server.trim().isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        String rest = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        return server.trim().replaceAll("/+$", "") + rest;
    }
}
