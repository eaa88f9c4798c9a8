/*
 * Builds an HTTPS server from a PKCS12 key store that keytool creates on first use, starts it in
 * the constructor, and routes every request to answer, which looks the path up in the public maps
 * each time. Tests fill or change those maps whenever they like, hand clients the certificate
 * through trustingContext or trustStore, and read downloads to tell a full 200 from a 304
 * revalidation. look builds the minimal archives it serves, and main ties these together for a
 * standalone run.
 */
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * A small HTTPS server for looks on 127.0.0.1, with a certificate made for it (keytool, SAN
 * localhost and 127.0.0.1). A path answers its body (200 with an ETag, 304 to a matching
 * If-None-Match), a redirect, a fixed status, or 404.
 *
 * <p>Run alone for the example host: {@code java -cp target/test-classes unnamed.LocalLookServer DIR
 * PORT} writes a.gfx, b.gfx and notalook.gfx and the trust store DIR/trust.p12 (password
 * "changeit"), then serves DIR until it is stopped.
 */
public final class LocalLookServer implements AutoCloseable {
  /**
   * One password for the server key store, its key entry, and the trust store that main writes.
   */
  public static final String PASSWORD = "changeit";

  public final HttpsServer server;
  public final Certificate certificate;
  /**
   * Concurrent maps because tests write them on their own thread while the server reads them on
   * its thread.
   */
  public final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
  public final Map<String, String> redirects = new ConcurrentHashMap<>();
  public final Map<String, Integer> statuses = new ConcurrentHashMap<>();
  /** Answers that carried a body (200), per path. */
  public final Map<String, AtomicInteger> downloads = new ConcurrentHashMap<>();
  /** Prints each request and its status (the standalone run). */
  public volatile boolean log;

  /**
   * An existing keyDir/server.p12 is reused, so keytool runs only on the first use of a folder;
   * port 0 takes a free port, which port() reports.
   */
  public LocalLookServer(File keyDir, int port) throws Exception {
    File keyStoreFile = new File(keyDir, "server.p12");
    if (!keyStoreFile.isFile()) makeKeyStore(keyStoreFile);
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(keyStoreFile)) {
      keys.load(in, PASSWORD.toCharArray());
    }
    certificate = keys.getCertificate("look");
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keys, PASSWORD.toCharArray());
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(kmf.getKeyManagers(), null, null);
    // Binds the loopback address only; backlog 0 leaves the queue length to the system default.
    server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(context));
    server.createContext("/", this::answer);
    // The server is live before the constructor returns; the maps are read per request, so filling
    // them afterwards takes effect at once.
    server.start();
  }

  public int port() {
    return server.getAddress().getPort();
  }

  public String url(String path) {
    return "https://127.0.0.1:" + port() + path;
  }

  /** A client context that trusts this server's certificate alone. */
  public SSLContext trustingContext() throws Exception {
    // Trusting only this certificate means clients built on this context refuse any other server.
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(trustStore());
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(null, tmf.getTrustManagers(), null);
    return context;
  }

  public KeyStore trustStore() throws Exception {
    KeyStore trust = KeyStore.getInstance("PKCS12");
    // Loading with null makes an empty store, which a key store must be before entries can be set.
    trust.load(null, null);
    trust.setCertificateEntry("look", certificate);
    return trust;
  }

  public int downloads(String path) {
    AtomicInteger n = downloads.get(path);
    return n == null ? 0 : n.get();
  }

  private void answer(HttpExchange exchange) throws IOException {
    // Stays 0 in the log line if sending fails before a status is chosen.
    int code = 0;
    String path = exchange.getRequestURI().getPath();
    try {
      byte[] body = bodies.get(path);
      Integer status = statuses.get(path);
      String location = redirects.get(path);
      // Order decides the answer: a fixed status beats a redirect, which beats the body, so a test
      // can force an error on a path without removing its body.
      if (status != null) {
        exchange.sendResponseHeaders(code = status, -1);
      } else if (location != null) {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(code = 302, -1);
      } else if (body == null) {
        byte[] text = "no such look".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code = 404, text.length);
        exchange.getResponseBody().write(text);
      } else {
        // The tag is the quoted SHA-256 hex of the body, so the same body always gets the same
        // tag.
        String etag = "\"" + sha256(body) + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        // Exact string match, quotes included; a list of tags or a weak tag does not match.
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
          exchange.sendResponseHeaders(code = 304, -1);
        } else {
          // Counted only here, so 304 revalidations leave the count unchanged.
          downloads.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
          exchange.sendResponseHeaders(code = 200, body.length);
          exchange.getResponseBody().write(body);
        }
      }
    } finally {
      // Closed in finally even when writing throws; the log line follows the close.
      exchange.close();
      if (log) System.out.println(exchange.getRequestMethod() + " " + path + " -> " + code);
    }
  }

  @Override
  public void close() {
    server.stop(0);
  }

  private static void makeKeyStore(File file) throws Exception {
    file.getParentFile().mkdirs();
    String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
    Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "look", "-keyalg", "EC",
        "-groupname", "secp256r1", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
        "-validity", "2", "-storetype", "PKCS12", "-keystore", file.getPath(),
        "-storepass", PASSWORD, "-keypass", PASSWORD)
        .redirectErrorStream(true).start();
    // Output is read to the end before waitFor so a full pipe cannot stall keytool; with errors
    // merged into it, it becomes the failure message.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
  }

  private static String sha256(byte[] bytes) throws IOException {
    try {
      StringBuilder hex = new StringBuilder();
      // %02x formats a Byte as unsigned, so -1 gives "ff" and 5 gives "05": always two digits per
      // byte.
      for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
      return hex.toString();
    } catch (java.security.NoSuchAlgorithmException e) {
      throw new IOException(e);
    }
  }

  /** A tiny loadable .gfx: a STORED zip holding only manifest.json, with no LUT. */
  public static byte[] look(String name) throws IOException {
    // The name goes in unescaped, so it must hold no quote or backslash.
    String manifest = "{\"format\":\"gfx\",\"formatVersion\":1,\"name\":\"" + name + "\",\"lut\":{\"source\":\"none\"}}";
    byte[] json = manifest.getBytes(StandardCharsets.UTF_8);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // ASCII names keep the UTF-8 flag off: .gfx entries must have no flags and no extra fields.
    try (ZipOutputStream zip = new ZipOutputStream(out, StandardCharsets.US_ASCII)) {
      ZipEntry entry = new ZipEntry("manifest.json");
      // A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream throws.
      entry.setMethod(ZipEntry.STORED);
      entry.setSize(json.length);
      CRC32 crc = new CRC32();
      crc.update(json);
      entry.setCrc(crc.getValue());
      zip.putNextEntry(entry);
      zip.write(json);
      zip.closeEntry();
    }
    return out.toByteArray();
  }

  public static void main(String[] args) throws Exception {
    File dir = new File(args.length > 0 ? args[0] : "looks");
    int port = args.length > 1 ? Integer.parseInt(args[1]) : 8443;
    dir.mkdirs();
    Files.write(new File(dir, "a.gfx").toPath(), look("Local A"));
    Files.write(new File(dir, "b.gfx").toPath(), look("Local B"));
    Files.write(new File(dir, "notalook.gfx").toPath(), "not a look".getBytes(StandardCharsets.UTF_8));
    LocalLookServer looks = new LocalLookServer(dir, port);
    looks.log = true;
    // Every .gfx in DIR is served under /NAME, including any that were there before this run.
    for (File f : dir.listFiles()) {
      if (f.getName().endsWith(".gfx")) looks.bodies.put("/" + f.getName(), Files.readAllBytes(f.toPath()));
    }
    File trustFile = new File(dir, "trust.p12");
    try (OutputStream out = new FileOutputStream(trustFile)) {
      // The trust store holds only the server certificate, saved with PASSWORD for the client
      // side.
      looks.trustStore().store(out, PASSWORD.toCharArray());
    }
    System.out.println("serving " + dir + " on " + looks.url("/") + "; trust store " + trustFile
        + " (PKCS12, password " + PASSWORD + ")");
  }
}
