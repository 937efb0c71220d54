/*
 * Stand-in for the two web sites that BtsowSite names, which are not reachable here: the address
 * page that lists the search site's current address, and the search site's search and detail
 * pages. An HTTP server on 127.0.0.1 only, serving the catalogue in catalogue.tsv beside this file
 * in the markup that LinkListFetcher and SiteParser read.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves a search catalogue over HTTP on the loopback address at a free port, starting as soon as
 * it is constructed and running until stop(). Each line of catalogue.tsv becomes an entry, with
 * the upper-case SHA-1 hex of its title added as a fifth field that serves as its id in detail
 * paths and magnet links. Each request path is recorded in order. /links answers with two h2 links
 * that point back to this server. /search/key, optionally followed by /page/n, lists titles that
 * contain the key, ignoring case, five to a page. /detail/id shows a magnet link and the entry's
 * files. Any other path gets a 404.
 */
public final class SiteStandIn {
  public static final int PAGE_SIZE = 5;
  private static final Pattern SEARCH = Pattern.compile("/search/(.+?)(?:/page/(\\d+))?");

  private final HttpServer server;
  private final List<String[]> entries = new ArrayList<>();
  /** The paths asked for, in order. */
  public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

  private SiteStandIn() throws IOException {
    for (String line : Files.readAllLines(Paths.get("stubs/site/standin/catalogue.tsv"))) {
      if (!line.isEmpty()) {
        // title, date, size, files as name|size;name|size, and the entry's hash last
        String[] entry = (line + "\t" + sha1(line.split("\t")[0])).split("\t");
        entries.add(entry);
      }
    }
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public static SiteStandIn start() throws IOException {
    return new SiteStandIn();
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /** The address page: the search site's addresses, as h2 links. */
  public String siteUrl() {
    return baseUrl() + "/links";
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    requests.add(path);
    Matcher search = SEARCH.matcher(path);
    String body = null;
    if (path.equals("/links")) {
      String port = ":" + server.getAddress().getPort();
      body = "<div><div class=\"info\"><div><div class=\"col-lg-10 col-md-9 col-sm-8 text\">"
          + "<h2><strong><a href=\"http://127.0.0.1" + port + "\">127.0.0.1</a></strong></h2>"
          + "<h2><strong><a href=\"http://localhost" + port + "\">localhost</a></strong></h2>"
          + "</div></div></div></div>";
    } else if (search.matches()) {
      body = searchPage(search.group(1), search.group(2) == null ? 1 : Integer.parseInt(search.group(2)));
    } else if (path.startsWith("/detail/")) {
      for (String[] entry : entries) {
        if (path.equals("/detail/" + entry[4])) {
          body = detailPage(entry);
        }
      }
    }
    byte[] bytes = ("<html><body>" + (body == null ? "Not found" : body) + "</body></html>")
        .getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
    exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private String searchPage(String key, int page) {
    List<String[]> found = new ArrayList<>();
    for (String[] entry : entries) {
      if (entry[0].toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) {
        found.add(entry);
      }
    }
    StringBuilder html = new StringBuilder("<div class=\"container\"><div class=\"data-list\">"
        + "<div class=\"row hidden-xs\"><div>Name</div><div class=\"size\">Size</div>"
        + "<div class=\"date\">Date</div></div>");
    for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), page * PAGE_SIZE); i++) {
      String[] entry = found.get(i);
      html.append("<div class=\"row\"><a href=\"").append(baseUrl()).append("/detail/").append(entry[4])
          .append("\" title=\"").append(entry[0]).append("\"><div class=\"file\">").append(entry[0])
          .append("</div></a><div class=\"size\">").append(entry[2])
          .append("</div><div class=\"date\">").append(entry[1]).append("</div></div>");
    }
    return html.append("</div></div>").toString();
  }

  private String detailPage(String[] entry) throws IOException {
    StringBuilder html = new StringBuilder("<div class=\"container\"><h3>").append(entry[0])
        .append("</h3><div class=\"detail\"><textarea id=\"magnetLink\">magnet:?xt=urn:btih:")
        .append(entry[4]).append("&amp;dn=").append(URLEncoder.encode(entry[0], "UTF-8"))
        .append("</textarea></div><div class=\"detail\">");
    for (String file : entry[3].split(";")) {
      String[] nameSize = file.split("\\|");
      html.append("<div class=\"row\"><div class=\"col-xs-8 col-sm-10 col-lg-11 file\">")
          .append(nameSize[0]).append("</div><div class=\"col-xs-4 col-sm-2 col-lg-1 text-right size\">")
          .append(nameSize[1]).append("</div></div>");
    }
    return html.append("</div></div>").toString();
  }

  private static String sha1(String text) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
        hex.append(String.format("%02X", b));
      }
      return hex.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
