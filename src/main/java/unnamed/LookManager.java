/*
 * Loads colour looks from several kinds of source and keeps one shared disk cache for downloaded
 * looks. loadLook turns an OverlaySource into a Check. It reads builtin presets, app assets, files
 * and raw bytes directly, and it fetches URLs through the HttpDiskCache from getCache. loadLooks
 * hands each requested name to a LookLoadTask on the lazily built I/O executor; every task shares
 * one results map and one pending counter. postResults turns the results into a name-to-value map
 * in request order and posts it to the callback through mainHandler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class LookManager {
   public static final LookManager INSTANCE = new LookManager();
   /**
    * Written under the LookManager lock in getCache; volatile so that a thread reading it outside
    * the lock sees a fully built cache.
    */
   public static volatile HttpDiskCache cacheInstance;
   /**
    * Both lazies build their value on the first getValue call and reuse it afterwards.
    */
   public static final kotlin.Lazy mainHandler = kotlin.LazyKt.lazy(LookFactories.MAIN_HANDLER);
   public static final kotlin.Lazy ioExecutor = kotlin.LazyKt.lazy(LookFactories.IO_EXECUTOR);

   public static final void postResults(LooksCallback callback, List names, final ConcurrentHashMap results) {
      Iterator iterator = names.iterator();
      // A LinkedHashMap keeps the entries in the order of names, so the callback sees the names in
      // the order they were requested.
      AbstractMap resultMap = new LinkedHashMap();

      while(iterator.hasNext()) {
         String name = (String)iterator.next();
         String value = (String)results.get(name);
         // Missing or empty results are reported as null.
         if (value == null || value.length() == 0) {
            value = null;
         }

         resultMap.put(name, value);
      }

      // The callback runs on the thread of the handler held in mainHandler, not on the thread that
      // called postResults.
      Object handler = mainHandler.getValue();
      ((Handler)handler).post(new CallbackDispatch(18, callback, resultMap));
   }

   public static final Check loadLook(Context context, OverlaySource source) throws IOException {
      // Each source subtype is tested in turn; a subtype not listed here throws
      // NoWhenBranchMatchedException at the end.
      if (source instanceof BuiltinSource) {
         String presetName = ((BuiltinSource)source).message;
         return CameraUtil.loadPresetFromAssets(context, presetName);
      } else if (source instanceof AssetSource) {
         String assetPath = ((AssetSource)source).assetPath;
         InputStream stream = null;

         try {
            stream = context.getAssets().open(assetPath);
         } catch (IOException e) {
            // A missing asset is reported as E_NOT_FOUND below.
         }

         if (stream == null) {
            return new ErrorResult("E_NOT_FOUND", "no such look: ".concat(assetPath));
         }

         Check result;
         // If parsing throws, closeFinally closes the stream while keeping the original error,
         // which is then rethrown; on success the stream is closed after parsing.
         try {
            result = LutLoader.loadFromStream(context, stream);
         } catch (Throwable error) {
            try {
               throw error;
            } finally {
               kotlin.io.CloseableKt.closeFinally(stream, error);
            }
         }

         stream.close();
         return result;
      } else if (source instanceof FileSource) {
         File file = ((FileSource)source).file;
         // A path that is missing or is a directory gives E_NOT_FOUND instead of an exception.
         if (file.isFile()) {
            return LutLoader.loadFromFile(context, file);
         } else {
            String path = file.getPath();
            return new ErrorResult("E_NOT_FOUND", "no such look: ".concat(path));
         }
      } else if (source instanceof BytesSource) {
         byte[] bytes = ((BytesSource)source).bytes;
         return LutLoader.loadFromBytes(context, bytes);
      } else if (source instanceof UrlSource) {
         UrlSource network = (UrlSource)source;
         String url = network.url;
         String cacheKey = network.sha256;
         // A URL load can block on network I/O, so a call made on the main looper's thread returns
         // E_MAIN_THREAD at once and nothing is fetched.
         if (GfxSchemaReader.equalsNullable(Looper.myLooper(), Looper.getMainLooper())) {
            return new ErrorResult("E_MAIN_THREAD", "network I/O is not allowed on the main thread; use the callback overload");
         }

         // The url and the sha256 value go to fetchShared. A ByteChunk is parsed like raw bytes,
         // and an ErrorResult is copied with the same code and message.
         CacheResult chunk = INSTANCE.getCache(context).fetchShared(url, cacheKey);
         if (chunk instanceof ByteChunk) {
            return LutLoader.loadFromBytes(context, ((ByteChunk)chunk).data);
         } else if (chunk instanceof ErrorResult) {
            ErrorResult error = (ErrorResult)chunk;
            return new ErrorResult(error.code, error.message);
         } else {
            throw new kotlin.NoWhenBranchMatchedException();
         }
      } else {
         throw new kotlin.NoWhenBranchMatchedException();
      }
   }

   public static final void loadLooks(Context context, List names, LooksCallback callback) {
      Context appContext = context.getApplicationContext();
      // The tasks work on a copy, so later changes to the caller's list don't affect them.
      List lookNames = kotlin.collections.CollectionsKt.toList(names);
      ConcurrentHashMap results = new ConcurrentHashMap();
      // pending starts at the number of names and is shared by every task created below.
      AtomicInteger pending = new AtomicInteger(lookNames.size());
      // With no names no task is started, so the callback gets an empty map straight away.
      if (lookNames.isEmpty()) {
         postResults(callback, lookNames, results);
      } else {
         Iterator iterator = lookNames.iterator();

         while(iterator.hasNext()) {
            String name = (String)iterator.next();
            Object executor = ioExecutor.getValue();
            ((ExecutorService)executor).execute(new LookLoadTask(results, name, appContext, pending, callback, lookNames, 1));
         }
      }
   }

   /**
    * Double-checked locking: the fast path reads the volatile field without a lock, and only a
    * thread that finds it null locks and checks again. The cache lives in "vexel_looks" under the
    * application's cache directory.
    */
   public final HttpDiskCache getCache(Context context) {
      HttpDiskCache store = cacheInstance;
      if (store == null) {
         synchronized(this) {
            store = cacheInstance;
            if (store == null) {
               Context appContext = context.getApplicationContext();
               File directory = new File(appContext.getCacheDir(), "vexel_looks");
               store = new HttpDiskCache(directory, new ContextProvider(appContext, 3), new ContextAction(appContext, 1));
               cacheInstance = store;
            }
         }
      }

      // These limits are written on every call, not only when the cache is created: 50 MiB
      // (52,428,800 bytes), a 10-second connect timeout and a 15-second read timeout.
      store.maxCacheBytes = 50L * 1024L * 1024L;
      store.connectTimeoutMs = 10000;
      store.readTimeoutMs = 15000;
      return store;
   }
}
