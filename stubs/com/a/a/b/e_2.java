// Stand-in for the shrunk image loader's ImageLoaderConfiguration: wraps Universal Image Loader's.
package com.a.a.b;

import android.content.Context;

import com.a.a.a.b.a.c;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class e_2 {

    final ImageLoaderConfiguration configuration;

    e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class a {

        private final ImageLoaderConfiguration.Builder builder;

        public a(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        public a a(c memoryCache) {
            builder.memoryCache(memoryCache);
            return this;
        }

        public a a(c_2 defaultOptions) {
            builder.defaultDisplayImageOptions(defaultOptions.options);
            return this;
        }

        public e_2 a() {
            return new e_2(builder.build());
        }
    }
}
