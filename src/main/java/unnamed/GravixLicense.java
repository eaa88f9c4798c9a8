package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import com.gravix.effects.GravixGuard;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.SetsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Licensing of the effects SDK. A token is verified offline through {@link GravixGuard} and is
 * bound to the app's <b>package name</b> and to the SHA-256 hashes of its <b>signing
 * certificates</b>: it only unlocks a package it lists, and only with the listed certificates.
 *
 * <p>The cached verdict answers instantly; once a day has passed since the last exchange, a
 * refresh against the licence server runs on a daemon thread.
 */
public abstract class GravixLicense {
	/**
	 * One day, 24 × 60 × 60 × 1000 = 86,400,000 ms, between server exchanges.
	 */
	private static final long REFRESH_INTERVAL_MS = 24L * 60L * 60L * 1000L;
	public static final AtomicBoolean refreshing = new AtomicBoolean(false);

	public static volatile LicenseStatus state = LicenseStatus.MISSING;
	public static volatile String subject;
	public static volatile long validUntil = 0L;
	/**
	 * Far in the future so that now - lastRefresh stays negative and isValid starts no refresh
	 * until initialize stores a real timestamp.
	 */
	public static volatile long lastRefresh = Long.MAX_VALUE / 2;
	public static volatile String token;
	public static volatile Context appContext;
	public static volatile int generation = 0;  // lifecycle counter: a stale network reply can't persist
	private static final String PREFS = "gravix_license";

	/** True when a non-expired valid licence is in force; starts a refresh when one is due. */
	public static boolean isValid() {
		long now = System.currentTimeMillis();
		// The refresh runs on its own thread, so this call still answers from the cached state.
		if (now - lastRefresh >= REFRESH_INTERVAL_MS) startRefresh();
		// Expiry is checked again here because a cached OK verdict can run out between refreshes.
		return state == LicenseStatus.OK && now < validUntil;
	}

	public static LicenseStatus getState() { return state; }

	/**
	 * Stores the context, resolves the token, produces an instant verdict from the cached state
	 * and starts a background refresh when one is due. Returns the current status.
	 */
	public static final LicenseStatus initialize(Context context, String tokenParam) {
		Context context2 = context.getApplicationContext();
		appContext = context2;
		generation++;  // each call starts a new lifecycle; replies of older ones are dropped
		SharedPreferences prefs = context2.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// A blank token is treated the same as no token at all.
		String t = tokenParam == null ? null : StringsKt.trim((CharSequence) tokenParam).toString();
		if (t != null && t.length() == 0) t = null;
		LicenseVerdict probe = verifySafely(context2, t);  // verdict of the passed token
		String cachedToken = prefs.getString("token", null);  // last refreshed token
		if (t != null && cachedToken != null && !cachedToken.equals(t)) {
			// Prefer the cached token when it is valid and the passed one is not, or when both
			// belong to the same subject and the cached one expires later.
			LicenseVerdict cv = verifySafely(context2, cachedToken);
			boolean newest = cv.state == LicenseStatus.OK &&
				(probe.state != LicenseStatus.OK || (Checks.equalsNullSafe(cv.subject, (Object)probe.subject) && ((Number)cv.validUntil).longValue() > ((Number)probe.validUntil).longValue()));
			if (newest) { probe = cv; t = cachedToken; }
		}
		boolean tokenValid = probe.state == LicenseStatus.OK;
		// A denial is cached during a successful exchange for the same app+token. It
		// short-circuits while that exact token remains installed; a different token discards it.
		String deniedRaw = prefs.getString("denied", null);
		LicenseStatus cachedDenial;
		if (deniedRaw != null) {
			Object parsed;
			try {
				// An unknown stored name makes valueOf throw, and that counts as no cached denial.
				parsed = LicenseStatus.valueOf(deniedRaw);
			} catch (Throwable e) {
				parsed = ResultKt.createFailure(e);
			}
			cachedDenial = (LicenseStatus) (parsed instanceof Result.Failure ? null : parsed);
		} else {
			cachedDenial = null;
		}
		// A denial applies only when the current token verifies OK and belongs to the subject that
		// was denied.
		boolean denialMatches = t != null && cachedDenial != null && tokenValid &&
			Checks.equalsNullSafe(prefs.getString("deniedApp", null), (Object)probe.subject);
		LicenseVerdict initial = probe;
		if (denialMatches) {
			if (Checks.equalsNullSafe(prefs.getString("deniedToken", null), (Object)t)) {
				// The denial verdict has no subject and validUntil 0, so isValid stays false.
				initial = new LicenseVerdict(cachedDenial, null, Long.valueOf(0));
			} else {
				// Discard the stale denial and clear the refresh timestamp so a fresh exchange
				// runs immediately.
				prefs.edit().remove("at").remove("denied").remove("deniedApp").remove("deniedToken").apply();
			}
		}
		applyResult(initial);
		token = t;
		// With no token, the far-future timestamp keeps isValid from scheduling refreshes.
		if (t == null) lastRefresh = Long.MAX_VALUE / 2;
		else lastRefresh = prefs.getLong("at", 0L);
		if (t != null && (System.currentTimeMillis() - lastRefresh) >= REFRESH_INTERVAL_MS) startRefresh();
		return state;
	}

	/** Verifies the token; any failure yields MALFORMED. */
	public static LicenseVerdict verifySafely(Context context, String t) {
		try {
			return verify(context, t);
		} catch (Throwable e) {
			return new LicenseVerdict(LicenseStatus.MALFORMED, null, 0L);
		}
	}

	public static void applyResult(LicenseVerdict result) {
		state = (LicenseStatus)result.state;
		subject = (String)result.subject;
		validUntil = ((Number)result.validUntil).longValue();
		Objects.toString(result.state);
	}

	public static void startRefresh() {
		Context c = appContext;
		String tk = token;
		if (c == null || tk == null) return;
		if (!refreshing.compareAndSet(false, true)) return;
		// Stamped before the thread starts, so a failed exchange is not retried within the same
		// interval.
		lastRefresh = System.currentTimeMillis();
		// Captured now so that a reply arriving after a later initialize can be recognised and
		// dropped.
		final int gen = generation;
		Thread thread = new Thread(new TaggedRunnable(c, tk, gen, 6), "EffectsLicenseRefresh");
		// Daemon, so the pending network call never keeps the VM from exiting.
		thread.setDaemon(true);
		thread.start();
	}

	/** Posts the token to the licence server, then stores a refreshed token or caches a denial. Blocks on network I/O. */
	public static void fetchLicense(Context c, String tk, int gen) throws PackageManager.NameNotFoundException, IOException,
			NoSuchAlgorithmException, JSONException {
		SharedPreferences prefs = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// The install id is generated once and then reused for every later exchange.
		String install = prefs.getString("install", null);
		if (install == null) {
			install = UUID.randomUUID().toString();
			prefs.edit().putString("install", install).apply();
		}
		String pkg = c.getPackageName();
		JSONArray flags = new JSONArray();
		// Bit 2 of the application flags is reported to the server as "debuggable".
		if ((c.getApplicationInfo().flags & 2) != 0) flags.put("debuggable");
		String json = new JSONObject().put("token", tk).put("install", install).put("platform", "android").put("pkg", pkg).put("cert", new JSONArray(CollectionsKt.toList(certificateHashes(c, pkg)))).put("sdk", "1.1.2").put("flags", flags).toString();
		byte[] body = json.getBytes(Charsets.UTF_8);
		URL url = new URL(System.getProperty("gravix.licenseUrl", "https://console.license-service.example/v1/effects/license"));
		URLConnection conn = url.openConnection();
		HttpURLConnection http = (HttpURLConnection)conn;
		http.setRequestMethod("POST");
		// Connect and read each give up after 10 s, and the IOException propagates.
		http.setConnectTimeout(10000);
		http.setReadTimeout(10000);
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/json");
		String responseText;
		try {
			OutputStream stream = http.getOutputStream();
			try {
				stream.write(body);
			} catch (Throwable th) {
				CloseableKt.closeFinally(stream, th);
				throw th;
			}
			stream.close();
			int responseCode = http.getResponseCode();
			// A non-2xx reply leaves the preferences and the in-memory state untouched, including
			// "at".
			if (responseCode < 200 || responseCode >= 300) {
				responseText = null;
			} else {
				InputStream inputStream = http.getInputStream();
				byte[] responseBytes;
				try {
					responseBytes = ByteStreamsKt.readBytes(inputStream);
				} catch (Throwable th) {
					CloseableKt.closeFinally(inputStream, th);
					throw th;
				}
				inputStream.close();
				responseText = new String(responseBytes, Charsets.UTF_8);
			}
		} catch (Throwable th) {
			http.disconnect();
			throw th;
		}
		http.disconnect();
		if (responseText == null) {
			return;  // no 2xx reply
		}
		JSONObject responseJson = new JSONObject(responseText);
		// initialize ran again during the request, so this reply is discarded without writing
		// anything.
		if (gen != generation) {
			return;
		}
		// Every status handled below stores this exchange time, so the next refresh is a day away.
		SharedPreferences.Editor editor = prefs.edit().putLong("at", System.currentTimeMillis());
		String callback = responseJson.optString("status");
		if (callback == null) {
			editor.apply();
			return;
		}
		LicenseVerdict verification;
		String deniedSubject;
		LicenseStatus status;
		String cacheSubject;
		// A missing status reads as "" from optString and is handled by default.
		switch (callback) {
			case "OK":
				String fresh = responseJson.optString("token");
				// An empty token field counts as no replacement token.
				if (fresh.length() == 0) fresh = null;
				verification = fresh != null ? verifySafely(c, fresh) : null;
				// Replace the cached token only with a valid token for the same subject.
				if (verification != null && verification.state == LicenseStatus.OK && (subject == null || Checks.equalsNullSafe(verification.subject, (Object)subject))) {
					editor.putString("token", fresh).remove("denied").remove("deniedApp").remove("deniedToken").apply();
					token = fresh;
					applyResult(verification);
					return;
				}
				// The fresh token was rejected, so the state is derived again from the token that
				// was sent.
				editor.remove("denied").remove("deniedApp").remove("deniedToken").apply();
				applyResult(verifySafely(c, tk));
				return;
			case "REVOKED":
			case "WRONG_PACKAGE":
			case "UNKNOWN_APP":
			case "WRONG_CERT":
			case "LIMIT":
				// The denial is cached only when the current verdict is one of these; in any other
				// case only "at" is stored.
				if (!SetsKt.setOf(new LicenseStatus[]{LicenseStatus.OK, LicenseStatus.EXPIRED, LicenseStatus.LIMIT, LicenseStatus.REVOKED, LicenseStatus.UNKNOWN_APP}).contains((Object)state)) {
					editor.apply();
					return;
				}
				// The denial belongs to this app — identified from our token, never from the server body.
				deniedSubject = subject;
				// subject is null after an earlier denial, so it is read again from the token.
				cacheSubject = deniedSubject != null ? deniedSubject : (String)verifySafely(c, tk).subject;
				// The cached token is dropped, and the three denied keys are what initialize later
				// matches against.
				editor.remove("token").putString("denied", callback).putString("deniedApp", cacheSubject).putString("deniedToken", tk).apply();
				// The five case strings above must stay valid LicenseStatus names.
				status = LicenseStatus.valueOf(callback);
				state = status;
				// Clearing subject and expiry makes isValid return false right away.
				subject = null;
				validUntil = 0L;
				Objects.toString(status);
				return;
			default:
				editor.apply();
				return;
		}
	}

	/** Verifies the signed token offline and checks its product, expiry, package and signing certificates. */
	public static LicenseVerdict verify(Context context, String t) throws PackageManager.NameNotFoundException, IOException,
			NoSuchAlgorithmException, JSONException {
		if (t == null || StringsKt.isBlank(t)) {
			return resultOf(LicenseStatus.MISSING);
		}
		// A null payload means the token's signature did not verify.
		byte[] bytes = GravixGuard.INSTANCE.verifiedPayload(context, StringsKt.trim((CharSequence) t).toString());
		if (bytes == null) {
			return resultOf(LicenseStatus.INVALID_SIGNATURE);
		}
		JSONObject obj = new JSONObject(new String(bytes, Charsets.UTF_8));
		// Only format version 1 tokens for product "effects" are accepted.
		if (obj.optInt("v", -1) != 1 || !Checks.equalsNullSafe(obj.optString("prd"), (Object)"effects")) {
			return resultOf(LicenseStatus.MALFORMED);
		}
		String subject = obj.optString("sub");
		if (subject.length() == 0) {
			return resultOf(LicenseStatus.MALFORMED);
		}
		// exp is in seconds; for example, 2,000,000,000 becomes 2,000,000,000,000 ms. A missing
		// exp gives 0, which is EXPIRED.
		long expiryMs = obj.optLong("exp", 0L) * 1000L;
		if (expiryMs <= System.currentTimeMillis()) {
			return resultOf(LicenseStatus.EXPIRED);
		}
		String pkg = context.getPackageName();
		JSONArray android = obj.optJSONArray("android");
		if (android == null) {
			return resultOf(LicenseStatus.WRONG_PACKAGE);
		}
		Collection hashes = certificateHashes(context, pkg);
		int length = android.length();
		boolean packageMatched = false;
		for (int index = 0; index < length; index++) {
			JSONObject entry = android.optJSONObject(index);
			// Every entry for this package is tried, and the first whose certificates cover all
			// signers returns OK.
			if (entry != null && Checks.equalsNullSafe(entry.optString("pkg"), (Object)pkg)) {
				JSONArray certArray = entry.optJSONArray("cert");
				if (certArray != null) {
					IntRange range = RangesKt.until(0, certArray.length());
					ArrayList names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
					Iterator localIterator = range.iterator();
					while (true) {
						IntIterator rangeIterator = (IntIterator) localIterator;
						if (!rangeIterator.hasNext()) {
							break;
						}
						String cert = certArray.optString(rangeIterator.nextInt());
						// Lowercased so it compares with the lowercase hex from certificateHashes.
						names.add(cert.toLowerCase(Locale.ROOT));
					}
					Set certs = CollectionsKt.toSet(names);
					// Every signer of the app must be listed, while extra listed hashes are
					// allowed; with no signers there is never a match.
					if (!hashes.isEmpty() && certs.containsAll(hashes)) {
						return new LicenseVerdict(LicenseStatus.OK, subject, expiryMs);
					}
				}
				// A package match with no certificate match gives WRONG_CERT, unless a later entry
				// succeeds.
				packageMatched = true;
			}
		}
		return resultOf(packageMatched ? LicenseStatus.WRONG_CERT : LicenseStatus.WRONG_PACKAGE);
	}

	/** Lowercase-hex SHA-256 set of the APK signer certificates of {@code pkg}; empty when there are none. */
	public static Set certificateHashes(Context context, String pkg) throws PackageManager.NameNotFoundException,
			IOException, NoSuchAlgorithmException {
		PackageManager manager = context.getPackageManager();
		Signature[] signers;
		// API 28 and above read signingInfo, and older releases read the legacy signatures array.
		if (Build.VERSION.SDK_INT >= 28) {
			SigningInfo info = manager.getPackageInfo(pkg, 134217728).signingInfo;
			if (info == null) {
				return SetsKt.emptySet();
			}
			signers = info.getApkContentsSigners();
		} else {
			signers = manager.getPackageInfo(pkg, 64).signatures;
		}
		MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
		if (signers == null) {
			signers = new Signature[0];
		}
		ArrayList list = new ArrayList<>(signers.length);
		for (Signature signer : signers) {
			// digest() resets the MessageDigest, which lets one instance serve every signer.
			byte[] hash = messageDigest.digest(signer.toByteArray());
			// bytes joined as hex with empty prefix, separator and postfix
			StringBuilder sb = new StringBuilder();
			sb.append("");
			int count = 0;
			for (byte b : hash) {
				if (++count > 1) {
					sb.append("");
				}
				// Each byte becomes two lowercase hex digits, so a 32-byte hash gives 64
				// characters.
				sb.append(String.format("%02x", Byte.valueOf(b)));
			}
			sb.append("");
			list.add(sb.toString());
		}
		// Identical signer hashes collapse into one entry.
		return CollectionsKt.toSet(list);
	}

	/**
	 * Non-OK results carry no subject and an expiry of 0.
	 */
	public static final LicenseVerdict resultOf(LicenseStatus _state) {
		return new LicenseVerdict(_state, null, 0L);
	}
}
