/*
 * Downloads HTTPS resources into a directory-backed cache and returns either the bytes, tagged
 * with how they were obtained, or an ErrorResult carrying a code. fetchShared lets concurrent
 * callers for the same url and pinned hash share one FetchTask through the inFlight map, while
 * fetch does the work: it looks up the entry, follows redirects by hand, revalidates with
 * conditional headers, and stores fresh bodies through writeEntry followed by evictOverCap. Each
 * entry is a pair of files named by the SHA-256 of the URL, a .gfx body and a Properties .meta.
 * Disk reads and writes happen under the lock object, but network I/O happens outside it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

public final class HttpDiskCache {
	public static final HashPattern SHA256_PATTERN = new HashPattern(1);

	/**
	 * Only these status codes are followed as redirects; any other 3xx falls through to the
	 * non-200 error below.
	 */
	public static final Set REDIRECT_CODES = kotlin.collections.SetsKt.setOf(new Integer[]{301, 302, 303, 307, 308});

	public final File cacheDir;

	/**
	 * Read on each 200 response, so the body cap can change between fetches.
	 */
	public final NumberSupplier maxBodySource;

	public final BodyValidator validator;

	public final CurrentTimeMillisFunction clock;

	/**
	 * Total bytes of .gfx files allowed after a write, 52,428,800 by default; see evictOverCap.
	 */
	public volatile long maxCacheBytes = 50L * 1024 * 1024;

	public volatile int connectTimeoutMs = 10000;

	public volatile int readTimeoutMs = 15000;

	public volatile int maxRedirects = 5;

	public volatile String userAgent = "GravixEffects/1.1.2";

	/**
	 * Guards every readEntry, touchEntry, writeEntry and evictOverCap call so that entry files are
	 * not read and rewritten at the same moment.
	 */
	public final Object lock = new Object();

	/**
	 * Maps "url\nhash" to the FutureTask that is currently fetching it; an entry lives only while
	 * its task runs.
	 */
	public final ConcurrentHashMap inFlight = new ConcurrentHashMap();

	public HttpDiskCache(File cacheDir, NumberSupplier maxBodySource, BodyValidator validator) {
		this.cacheDir = cacheDir;
		this.maxBodySource = maxBodySource;
		this.validator = validator;
		this.clock = CurrentTimeMillisFunction.INSTANCE;
	}

	/**
	 * Runs at most one fetch per url and pinned hash at a time; concurrent callers share its result.
	 */
	public final CacheResult fetchShared(String url, String expectedSha256) {
		String normalizedHash;
		if (expectedSha256 != null) {
			// Trimming and lowercasing makes " ABC…" and "abc…" share one in-flight key and
			// compare equal to the stored hash.
			normalizedHash = kotlin.text.StringsKt.trim(expectedSha256).toString().toLowerCase(Locale.ROOT);
		} else {
			normalizedHash = null;
		}
		// With no pin, the key is the url followed by a bare newline, so unpinned and pinned
		// requests for one URL run separately.
		String inFlightKey = url + "\n" + (normalizedHash == null ? "" : normalizedHash);
		FutureTask futureTask = new FutureTask(new FetchTask(this, url, normalizedHash));
		ConcurrentHashMap concurrentHashMap = this.inFlight;
		FutureTask existing = (FutureTask) concurrentHashMap.putIfAbsent(inFlightKey, futureTask);
		FutureTask shared = existing == null ? futureTask : existing;
		// Only the caller whose task was inserted runs it, on its own thread; the others block in
		// get until it finishes.
		if (existing == null) {
			try {
				futureTask.run();
			} finally {
				// The two-argument remove deletes the mapping only if it still points to this
				// task, and doing it after run makes later callers start a fresh fetch instead of
				// reusing a finished result.
				concurrentHashMap.remove(inFlightKey, futureTask);
			}
		}
		try {
			Object object = shared.get();
			return (CacheResult) object;
		} catch (ExecutionException e) {
			// FutureTask wraps whatever the task threw, so the cause is unwrapped and reported as
			// "ClassName: message" under E_INTERNAL.
			Throwable throwable = e.getCause();
			Throwable throwable2 = e.getCause();
			return new ErrorResult("E_INTERNAL",
					(throwable != null ? throwable.getClass().getSimpleName() : null) + ": "
					+ (throwable2 != null ? throwable2.getMessage() : null));
		} catch (InterruptedException e2) {
			// Restores the interrupt flag that get cleared, so the caller's thread still sees it.
			Thread.currentThread().interrupt();
			return new ErrorResult("E_INTERRUPTED", "interrupted while waiting for " + url);
		}
	}

	/**
	 * The ByteChunk tag records the path taken: 1 for a new download, 2 for a 304 revalidation, 3
	 * for a pinned cache hit and 4 for a stale fallback.
	 */
	public final CacheResult fetch(String url, String expectedSha256) throws IOException, NoSuchAlgorithmException {
		try {
			if (expectedSha256 != null) {
				HashPattern pattern = SHA256_PATTERN;
				if (!((Pattern) pattern.value).matcher(expectedSha256).matches()) {
					return new ErrorResult("E_CHECKSUM", "sha256 must be 64 hex characters");
				}
			}
			URL current;
			try {
				current = new URL(url);
			} catch (MalformedURLException e) {
				return new ErrorResult("E_BAD_URL", kotlin.jvm.internal.Intrinsics.stringPlus("not a URL: ", url));
			}
			ErrorResult schemeError = checkScheme(current);
			if (schemeError != null) {
				return schemeError;
			}
			byte[] urlBytes = url.getBytes(kotlin.text.Charsets.UTF_8);
			// The cache key depends only on the original URL, not on where redirects lead, so
			// later calls find the entry before any network traffic.
			String key = CommonUtils.sha256Hex(urlBytes);
			CacheEntry cached;
			synchronized (this.lock) {
				cached = readEntry(key);
			}
			String cachedSha256;
			if (cached != null) {
				cachedSha256 = cached.metadata.getProperty("contentSha256");
			} else {
				cachedSha256 = null;
			}
			// A pinned hash that matches the stored one is served without contacting the server,
			// because the content cannot have changed.
			if (expectedSha256 != null && cached != null && kotlin.jvm.internal.Intrinsics.areEqual(cachedSha256, expectedSha256)) {
				synchronized (this.lock) {
					touchEntry(key, null);
				}
				return new ByteChunk(cached.body, 3, expectedSha256);
			}
			// a stale copy may only stand in for a failed download when no hash is pinned
			CacheEntry fallback = expectedSha256 == null ? cached : null;
			// Counts redirects followed; incrementing before the check lets exactly maxRedirects
			// hops through, so with 5 the sixth fails.
			int redirects = 0;
			while (true) {
				HttpURLConnection connection;
				try {
					connection = (HttpURLConnection) current.openConnection();
				} catch (IOException e) {
					return fallbackOrError(fallback, this, cachedSha256, key,
							new ErrorResult("E_NETWORK", e.getClass().getSimpleName() + ": " + e.getMessage()));
				}
				try {
					// Redirects are handled in the loop so every hop goes through checkScheme and
					// the hop limit.
					connection.setInstanceFollowRedirects(false);
					connection.setUseCaches(false);
					connection.setConnectTimeout(this.connectTimeoutMs);
					connection.setReadTimeout(this.readTimeoutMs);
					// Requesting identity encoding keeps the hashed bytes identical to the
					// transferred body.
					connection.setRequestProperty("Accept-Encoding", "identity");
					connection.setRequestProperty("User-Agent", this.userAgent);
					// A non-null fallback implies cached is non-null, so its validators can be
					// sent for a conditional request.
					if (fallback != null) {
						String etag = cached.metadata.getProperty("etag");
						if (etag != null) {
							connection.setRequestProperty("If-None-Match", etag);
						}
						String modified = cached.metadata.getProperty("lastModified");
						if (modified != null) {
							connection.setRequestProperty("If-Modified-Since", modified);
						}
					}
					int responseCode;
					try {
						responseCode = connection.getResponseCode();
					} catch (IOException e) {
						return fallbackOrError(fallback, this, cachedSha256, key,
								new ErrorResult("E_NETWORK", e.getClass().getSimpleName() + ": " + e.getMessage()));
					}
					// Boxing responseCode to Integer lets the set lookup match the Integer
					// elements.
					if (REDIRECT_CODES.contains(responseCode)) {
						String headerField = connection.getHeaderField("Location");
						if (headerField == null) {
							return new ErrorResult("E_HTTP_" + responseCode, "redirect without a Location");
						}
						redirects++;
						if (redirects > this.maxRedirects) {
							return fallbackOrError(fallback, this, cachedSha256, key,
									new ErrorResult("E_NETWORK", "more than " + this.maxRedirects + " redirects"));
						}
						try {
							// The Location is resolved against the current URL, so relative
							// redirects like "/v2/file" work.
							current = new URL(current, headerField);
						} catch (MalformedURLException e) {
							return new ErrorResult("E_BAD_URL", "bad redirect: " + headerField);
						}
						ErrorResult redirectError = checkScheme(current);
						if (redirectError != null) {
							return redirectError;
						}
						continue;
					}
					// 304 is only honoured when conditional headers were sent; with a pinned hash
					// a 304 falls to the non-200 error.
					if (responseCode == 304 && fallback != null) {
						synchronized (this.lock) {
							touchEntry(key, connection);
						}
						// cachedSha256 is non-null here because readEntry only returns entries
						// whose contentSha256 matched the body.
						return new ByteChunk(cached.body, 2, Objects.requireNonNull(cachedSha256));
					}
					// Server errors, network failures and excess redirects fall back to the stale
					// copy, whereas client errors and bad redirects do not.
					if (responseCode >= 500) {
						return fallbackOrError(fallback, this, cachedSha256, key,
								new ErrorResult("E_HTTP_" + responseCode, "server answered " + responseCode));
					}
					if (responseCode != 200) {
						return new ErrorResult("E_HTTP_" + responseCode, "server answered " + responseCode);
					}
					int maxBody = ((Number) maxBodySource.get()).intValue();
					Long contentLength = null;
					String contentLengthHeader = connection.getHeaderField("Content-Length");
					if (contentLengthHeader != null) {
						// A non-numeric header gives null and skips the early check; readBody
						// still enforces the cap.
						contentLength = kotlin.text.StringsKt.toLongOrNull(contentLengthHeader);
					}
					// Refuses before reading any bytes when the declared length is already too
					// big, for example 60,000,000 against a 52,428,800 cap.
					if (contentLength != null && contentLength > maxBody) {
						return new ErrorResult("E_TOO_LARGE",
								"Content-Length " + contentLength + " is over the " + maxBody + "-byte cap");
					}
					byte[] byteArray;
					try {
						byteArray = readBody(connection, maxBody);
					} catch (BodyTooLargeException e) {
						return new ErrorResult("E_TOO_LARGE", "body is larger than the " + maxBody + "-byte cap");
					} catch (IOException e) {
						return fallbackOrError(fallback, this, cachedSha256, key,
								new ErrorResult("E_NETWORK", e.getClass().getSimpleName() + ": " + e.getMessage()));
					}
					// The hash of the bytes actually received is checked against the pin, then
					// stored so later reads can verify the file.
					String sha256 = CommonUtils.sha256Hex(byteArray);
					if (expectedSha256 != null && !sha256.equals(expectedSha256)) {
						return new ErrorResult("E_CHECKSUM",
								"downloaded file hashes to " + sha256 + ", pinned " + expectedSha256);
					}
					// The validator returns null for acceptable bodies, and an invalid body is
					// neither cached nor replaced by the stale copy.
					ErrorResult invalid = (ErrorResult) this.validator.validate(byteArray);
					if (invalid != null) {
						return invalid;
					}
					synchronized (this.lock) {
						// Writing then evicting inside one lock keeps the new entry from being
						// deleted by its own eviction.
						writeEntry(key, url, byteArray, sha256, connection);
						evictOverCap(key);
					}
					return new ByteChunk(byteArray, 1, sha256);
				} finally {
					// Runs on every exit from the loop body, including continue after a redirect,
					// so each hop's connection is released.
					connection.disconnect();
				}
			}
		} catch (Throwable thrown) {
			// Rethrows checked exceptions unchanged without declaring or wrapping them.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Accumulates in 16 KiB reads and throws BodyTooLargeException as soon as the total exceeds
	 * maxBytes; with maxBytes 100, a body of exactly 100 bytes passes and one of 101 fails.
	 */
	public static byte[] readBody(HttpURLConnection connection, int maxBytes) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[16384];
		try (InputStream in = connection.getInputStream()) {
			while (true) {
				int read = in.read(buffer);
				if (read < 0) {
					break;
				}
				out.write(buffer, 0, read);
				if (out.size() > maxBytes) {
					throw new BodyTooLargeException();
				}
			}
		}
		return out.toByteArray();
	}

	/**
	 * Returns an entry whose stored hash still matches its data, deleting it when it does not or cannot be read.
	 */
	public final CacheEntry readEntry(String key) throws NoSuchAlgorithmException {
		// Both files must exist; a body with no .meta counts as a miss.
		File file = dataFile(key);
		File file2 = metaFile(key);
		if (file.isFile() && file2.isFile()) {
			try {
				Properties properties = new Properties();
				try (FileInputStream fileInputStream = new FileInputStream(file2)) {
					properties.load(fileInputStream);
				}
				byte[] body = kotlin.io.FilesKt.readBytes(file);
				// A missing contentSha256 compares unequal, so such entries are deleted too.
				if (!CommonUtils.sha256Hex(body).equals(properties.getProperty("contentSha256"))) {
					dataFile(key).exists();
					dataFile(key).delete();
					metaFile(key).delete();
					return null;
				}
				return new CacheEntry(key, body, properties);
			} catch (IOException e) {
				// unreadable entries are dropped below
			}
			dataFile(key).exists();
			dataFile(key).delete();
			metaFile(key).delete();
		}
		return null;
	}

	/**
	 * With a connection, also records the refreshed fetch time and any new validators from a 304;
	 * without one, only lastUsedMs changes.
	 */
	public final void touchEntry(String key, HttpURLConnection conn) throws FileNotFoundException {
		try {
			File file = metaFile(key);
			Properties properties = new Properties();
			try (FileInputStream fileInputStream = new FileInputStream(file)) {
				properties.load(fileInputStream);
			} catch (IOException e) {
				// A missing or unreadable meta file leaves nothing to update.
				return;
			}
			long now = ((Number) this.clock.invoke()).longValue();
			properties.setProperty("lastUsedMs", String.valueOf(now));
			if (conn != null) {
				properties.setProperty("fetchedAtMs", String.valueOf(now));
				String etag = conn.getHeaderField("ETag");
				if (etag != null) {
					properties.setProperty("etag", etag);
				}
				String lastModified = conn.getHeaderField("Last-Modified");
				if (lastModified != null) {
					properties.setProperty("lastModified", lastModified);
				}
			}
			// Writing to a .tmp sibling and renaming keeps readers from seeing a half-written meta
			// file.
			File file4 = new File(file.getParentFile(), file.getName() + ".tmp");
			try (FileOutputStream out = new FileOutputStream(file4)) {
				properties.store(out, null);
			}
			// If rename cannot replace an existing file, the target is deleted and the rename
			// retried once.
			if (!file4.renameTo(file)) {
				file.delete();
				if (!file4.renameTo(file)) {
					file4.delete();
					throw new IOException("could not write " + file);
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public final void writeEntry(String key, String url, byte[] body, String contentSha256, HttpURLConnection conn)
			throws FileNotFoundException {
		try {
			// The directory is created on first store, so an absent cacheDir only means an empty
			// cache.
			this.cacheDir.mkdirs();
			String str = ".tmp";
			long now = ((Number) this.clock.invoke()).longValue();
			Properties properties = new Properties();
			properties.setProperty("url", url);
			String etag = conn.getHeaderField("ETag");
			if (etag != null) {
				properties.setProperty("etag", etag);
			}
			String headerField = conn.getHeaderField("Last-Modified");
			if (headerField != null) {
				properties.setProperty("lastModified", headerField);
			}
			properties.setProperty("fetchedAtMs", String.valueOf(now));
			properties.setProperty("lastUsedMs", String.valueOf(now));
			properties.setProperty("contentSha256", contentSha256);
			properties.setProperty("size", String.valueOf(body.length));
			File file = dataFile(key);
			File file2 = new File(file.getParentFile(), file.getName() + str);
			// The body is moved into place before the meta. If the process stops between the two,
			// readEntry finds either no meta or a hash that no longer matches, and treats the
			// entry as missing.
			kotlin.io.FilesKt.writeBytes(file2, body);
			if (!file2.renameTo(file)) {
				file.delete();
				if (!file2.renameTo(file)) {
					file2.delete();
					throw new IOException("could not write " + file);
				}
			}
			File file3 = metaFile(key);
			File file4 = new File(file3.getParentFile(), file3.getName() + str);
			try (FileOutputStream out = new FileOutputStream(file4)) {
				properties.store(out, null);
			}
			if (!file4.renameTo(file3)) {
				file3.delete();
				if (!file4.renameTo(file3)) {
					file4.delete();
					throw new IOException("could not write " + file3);
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Deletes least recently used entries, never the given one, until the cache fits its byte cap.
	 */
	public final void evictOverCap(String keepKey) {
		// Only entries with both files are counted, using the .gfx length.
		ArrayList entriesList = listEntries();
		long total = 0L;
		for (int i = 0; i < entriesList.size(); i++) {
			total += ((EntryInfo) entriesList.get(i)).size;
		}
		// Entries are visited in CounterComparator order and deleted until the running total fits;
		// keepKey is skipped even if it alone is over the cap.
		for (EntryInfo entry : (List<EntryInfo>) kotlin.collections.CollectionsKt.sortedWith(entriesList, new CounterComparator())) {
			// For example, with a 50 MiB cap and entries of 30, 25 and 10 MiB, the total is 65
			// MiB; deleting the 30 MiB entry first leaves 35 MiB and the loop stops.
			if (total <= this.maxCacheBytes) {
				break;
			}
			if (!entry.name.equals(keepKey)) {
				String name = entry.name;
				dataFile(name).exists();
				dataFile(name).delete();
				metaFile(name).delete();
				total -= entry.size;
			}
		}
	}

	/**
	 * Scans .meta files and pairs each with its body, reading lastUsedMs for ordering; a missing
	 * directory gives an empty list.
	 */
	public final ArrayList listEntries() {
		MetaFileFilter filter = new MetaFileFilter();
		File[] listFiles = this.cacheDir.listFiles(filter);
		if (listFiles == null) {
			listFiles = new File[0];
		}
		ArrayList arrayList = new ArrayList();
		for (File file : listFiles) {
			String name = file.getName();
			// Strips the five-character ".meta" suffix to get back the key.
			if (name.endsWith(".meta")) {
				name = name.substring(0, name.length() - 5);
			}
			File dataFile = dataFile(name);
			if (dataFile.isFile()) {
				Long lastUsed = null;
				try {
					Properties properties = new Properties();
					try (FileInputStream fileInputStream = new FileInputStream(file)) {
						properties.load(fileInputStream);
					}
					String lastUsedMs = properties.getProperty("lastUsedMs");
					if (lastUsedMs != null) {
						lastUsed = kotlin.text.StringsKt.toLongOrNull(lastUsedMs);
					}
				} catch (IOException e) {
					// an unreadable meta file counts as never used
				}
				arrayList.add(new EntryInfo(name, dataFile.length(), lastUsed != null ? lastUsed.longValue() : 0L));
			}
		}
		return arrayList;
	}

	/**
	 * Turns a failure into the stale body, tagged 4, when one is allowed, and refreshes its
	 * lastUsedMs so eviction keeps it.
	 */
	public static final CacheResult fallbackOrError(CacheEntry stale, HttpDiskCache cache, String staleSha256, String key,
			ErrorResult freshError) throws FileNotFoundException {
		if (stale != null) {
			synchronized (cache.lock) {
				cache.touchEntry(key, null);
			}
			return new ByteChunk(stale.body, 4, Objects.requireNonNull(staleSha256));
		}
		return freshError;
	}

	/**
	 * Returns null only for https, compared without regard to case; any other scheme yields
	 * E_INSECURE_URL.
	 */
	public static ErrorResult checkScheme(URL url) {
		String scheme = url.getProtocol().toLowerCase(Locale.ROOT);
		if (scheme.equals("https")) {
			return null;
		}
		if (scheme.equals("http")) {
			return new ErrorResult("E_INSECURE_URL", "http:// is refused (HTTPS only; set allowHttp for local testing): " + url);
		}
		return new ErrorResult("E_INSECURE_URL", "unsupported scheme \"" + url.getProtocol() + "\": " + url);
	}

	public final File dataFile(String key) {
		return new File(this.cacheDir, key + ".gfx");
	}

	public final File metaFile(String key) {
		return new File(this.cacheDir, key + ".meta");
	}

	/**
	 * The unchecked cast to T is erased, so the throwable is thrown as is while the compiler
	 * treats it as unchecked; it never returns.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
