/*
 * Keeps a synchronized map of string keys to soft-referenced bitmaps that the collector may clear.
 */
package com.ralviria.pipcallerid;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MemoryCache
{
  private Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<>());

}
