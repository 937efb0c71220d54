/*
 * Plain JUnit tests, run without the Android runner, of the URLs ContentRepository.client fetches
 * and of how LinkListConsumer sets the base URL. Search paths are checked through the fetched
 * document's location, detail URLs through the first byte a loopback socket receives.
 */
package cn.norvofen.lovelybt.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import cn.norvofen.lovelybt.model.TorrentItem;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.FutureTask;

import org.junit.Test;

import standin.SiteStandIn;

public class CrawlerTest {

  @Test
  public void pageZeroIsTheSearchUrlAndPageNIsPageNPlusOne() throws Exception {
    SiteStandIn site = Host.site();
    BtsowSite.INSTANCE.setBaseUrl(site.baseUrl());
    // Page index 0 is the bare search URL; location() is the URL the document was fetched from.
    assertEquals(site.baseUrl() + "/search/Ubuntu",
        ContentRepository.client.fetchSearchPage("Ubuntu", 0).location());
    // Index 2 becomes /page/3: index n is always site page n+1.
    assertEquals(site.baseUrl() + "/search/Ubuntu/page/3",
        ContentRepository.client.fetchSearchPage("Ubuntu", 2).location());
  }

  @Test
  public void detailUrlsWithoutSchemeUseHttps() throws Exception {
    // Port 0 takes any free port; the socket listens on loopback only and never writes a reply.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      String hostAndPath = "127.0.0.1:" + server.getLocalPort() + "/detail/x";
      // Both the protocol-relative form and the bare host form must be fetched as https.
      for (String url : Arrays.asList("//" + hostAndPath, hostAndPath)) {
        // The task returns the first byte the client sends and then closes the socket, which makes
        // the fetch throw.
        FutureTask<Integer> firstByte = new FutureTask<>(() -> {
          try (Socket socket = server.accept()) {
            return socket.getInputStream().read();
          }
        });
        new Thread(firstByte).start();
        TorrentItem item = new TorrentItem();
        item.setDetailUrl(url);
        try {
          ContentRepository.client.fetchDetail(item);
          fail(url);
        } catch (IOException expected) {
          // The socket closes after the first byte.
        }
        assertEquals(url, 0x16, (int) firstByte.get()); // a TLS handshake record: https
      }
    }
    TorrentItem noUrl = new TorrentItem();
    noUrl.setDetailUrl(null);
    // A null detail URL makes fetchDetail return null.
    assertNull(ContentRepository.client.fetchDetail(noUrl));
  }

  @Test
  public void onlyAnEmptyListKeepsTheBaseUrl() {
    BtsowSite.INSTANCE.setBaseUrl("http://before");
    // An empty list leaves the base URL as it was.
    LinkListConsumer.INSTANCE.accept(Collections.<String>emptyList());
    assertEquals("http://before", BtsowSite.INSTANCE.getBaseUrl());
    // A one-entry list sets the base URL to that entry.
    LinkListConsumer.INSTANCE.accept(Collections.singletonList("http://single"));
    assertEquals("http://single", BtsowSite.INSTANCE.getBaseUrl());
  }
}
