// Stand-in for the shrunk image loader's DisplayImageOptions: wraps Universal Image Loader's.
package com.a.a.b;

import android.graphics.Bitmap;

import com.a.a.b.c.b;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {

    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a {

        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public a a() {
            builder.cacheInMemory(true);
            return this;
        }

        public a b() {
            builder.cacheOnDisk(true);
            return this;
        }

        public a a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public a a(b displayer) {
            builder.displayer(displayer);
            return this;
        }

        public c_2 c() {
            return new c_2(builder.build());
        }
    }
}
