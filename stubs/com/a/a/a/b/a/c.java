// Stand-in for the shrunk image loader's memory cache: is Universal Image Loader's WeakMemoryCache.
package com.a.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

public class c extends WeakMemoryCache {
}
