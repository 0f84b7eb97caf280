/*
 * Serves a WebView's requests from app storage, packaged assets or a background HTTP fetch, and
 * decides how SSL errors, HTTP auth and load errors are handled. Both shouldInterceptRequest
 * overloads hand http URLs straight to the base client. For other URLs, when SportConfig.loadFile
 * is on, a file under the app's theoneplus_webapp directory is streamed if it exists; anything
 * else falls to interceptRequest, which tries the assets. httpRequest answers at once with a body
 * that is a pipe, filled later by the HTTP callback, so the WebView's reader waits while the
 * request runs.
 */
package com.dravitro.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.dravitro.SportConfig;
import com.dravitro.utils.FileUtils;
import com.dravitro.utils.HttpUtils;
import com.dravitro.utils.L;
import com.dravitro.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class TheOneWebClient extends BridgeWebViewClient {


  public TheOneWebClient(BridgeWebView webView) {
    super(webView);
    mContext = webView.getContext();
  }

  private Context mContext;

  /**
   * Any SSL error cancels the load.
   */
  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    handler.cancel();
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    L.i("TheOneWebClient shouldInterceptRequest 1 url:" + url);
    // Network URLs are left to the base client; only non-http schemes are handled below.
    if (url.startsWith("http")) {
      return super.shouldInterceptRequest(view, url);
    }
    L.i("TheOneWebClient shouldInterceptRequest 1 SportConfig.loadFile:" + SportConfig.loadFile);
    if (SportConfig.loadFile) {
      if (url.startsWith("file")) {
        url = url.replace("file:///", "").replace("file://", "");
      }
      if (url.startsWith("http") || url.startsWith("at.alicdn.com")) {
        return httpRequest(url.startsWith("at.alicdn.com") ? "http://" + url : url, "");
      }
      String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
      MimeTypeMap mime = MimeTypeMap.getSingleton();
      String mimeType = mime.getMimeTypeFromExtension(fileExtension);
      // The query is dropped for the file lookup, so a.js?v=2 is read from a.js.
      String[] urls = url.split("\\?");
      L.i("TheOneWebClient shouldInterceptRequest 1 fileExtension:" + fileExtension + ",mimeType:" + mimeType + ",url:" + url);
      // Without an extension no MIME type can be found, so the URL goes to the base client and
      // skips the assets as well.
      if (TextUtils.isEmpty(fileExtension)) {
        return super.shouldInterceptRequest(view, url);
      }
      String rootPath = FileUtils.getFileDir(mContext).getAbsolutePath() + "/theoneplus_webapp";
      String path = rootPath + "/" + urls[0];
      // A URL that already holds the absolute root path, once the file scheme is cut, is used as
      // that absolute path rather than being joined onto the root again.
      if (("/" + url).contains(rootPath)) {
        path = "/" + url;
      }
      L.i("TheOneWebClient shouldInterceptRequest 1 path:" + path);
      File localFile = new File(path);
      // Paths whose canonical form leaves the root, e.g. through ../, are not served from disk.
      if (!isInsideDir(localFile, rootPath)) {
        return super.shouldInterceptRequest(view, url);
      }
      try {
        FileInputStream fin = new FileInputStream(localFile);
        return new WebResourceResponse(mimeType, "UTF-8", fin);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
    }
    WebResourceResponse response = interceptRequest(url, "");
    if (response != null) {
      return response;
    }
    return super.shouldInterceptRequest(view, url);
  }

  /**
   * Returns null when no asset of that name opens, which lets the caller use the base client.
   */
  private WebResourceResponse interceptRequest(String url, String method) {
    L.i("TheOneWebClient interceptRequest url:" + url + ",method:" + method);
    if (url.startsWith("file")) {
      url = url.replace("file:///", "").replace("file://", "");
    }
    if (url.startsWith("http") || url.startsWith("at.alicdn.com")) {
      return httpRequest(url.startsWith("at.alicdn.com") ? "http://" + url : url, method);
    }
    InputStream inputStream = null;
    try {
      L.e("url++" + url);
      String[] urls = url.split("\\?");
      if (urls != null) {
        L.i("TheOneWebClient interceptRequest urls[0]:" + urls[0]);
        inputStream = mContext.getAssets().open(urls[0]);
        if (inputStream != null) {
          // The MIME type comes from the lowercased full URL, so an uppercase extension still
          // maps.
          String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
          MimeTypeMap mime = MimeTypeMap.getSingleton();
          String mimeType = mime.getMimeTypeFromExtension(fileExtension);
          return new WebResourceResponse(mimeType, "UTF-8", inputStream);
        }
      }
    } catch (IOException e) {
    }
    return null;
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    // Mirrors the string overload, but it keeps the request's method for HTTP fetches and looks up
    // the MIME type only after the file opens; here extensionless URLs are not sent to the base
    // client.
    String url = request.getUrl().toString();
    L.i("TheOneWebClient interceptRequest 2 url:" + url);
    if (url.startsWith("http")) {
      return super.shouldInterceptRequest(view, request);
    }
    L.i("TheOneWebClient interceptRequest 2 SportConfig.loadFile:" + SportConfig.loadFile);
    if (SportConfig.loadFile) {
      if (url.startsWith("file")) {
        url = url.replace("file:///", "").replace("file://", "");
      }
      if (url.startsWith("http") || url.startsWith("at.alicdn.com")) {
        return httpRequest(url.startsWith("at.alicdn.com") ? "http://" + url : url, request.getMethod());
      }
      String rootPath = FileUtils.getFileDir(mContext).getAbsolutePath() + "/theoneplus_webapp";
      L.i("TheOneWebClient shouldInterceptRequest 2 rootPath url:" + url);
      String path = rootPath + "/" + url.split("\\?")[0];
      if (("/" + url).contains(rootPath)) {
        path = "/" + url;
      }
      L.i("TheOneWebClient shouldInterceptRequest 2 rootPath path:" + path);
      File localFile = new File(path);
      if (!isInsideDir(localFile, rootPath)) {
        return super.shouldInterceptRequest(view, request);
      }
      try {
        FileInputStream fin = new FileInputStream(localFile);
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mimeType = mime.getMimeTypeFromExtension(fileExtension);
        return new WebResourceResponse(mimeType, "UTF-8", fin);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
    }
    WebResourceResponse response = interceptRequest(url, request.getMethod());
    if (response != null) {
      return response;
    }
    return super.shouldInterceptRequest(view, request);
  }


  /**
   * Canonical paths resolve .. and symlinks; requiring the root plus a separator rejects the root
   * itself and sibling names such as theoneplus_webapp2.
   */
  private static boolean isInsideDir(File file, String rootPath) {
    try {
      String root = new File(rootPath).getCanonicalPath();
      String target = file.getCanonicalPath();
      return target.startsWith(root + File.separator);
    } catch (IOException e) {
      // A path that cannot be resolved counts as outside.
      return false;
    }
  }

  /**
   * Returns at once, before any bytes arrive: the response wraps the read end of a pipe whose
   * write end asyncStaticResource fills and closes. Returns null if the pipe cannot be connected.
   */
  public WebResourceResponse httpRequest(String url, String method) {
    WebResourceResponse resp = null;
    try {
      PipedOutputStream outputStream = new PipedOutputStream();
      PipedInputStream inputStream = new PipedInputStream(outputStream);
      String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
      MimeTypeMap mime = MimeTypeMap.getSingleton();
      String mimeType = mime.getMimeTypeFromExtension(fileExtension);
      resp = new WebResourceResponse(mimeType, "UTF-8", inputStream);
      asyncStaticResource(url, outputStream, method);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return resp;
  }

  private void asyncStaticResource(String url, PipedOutputStream outputStream, String method) {
    // When offline, the pipe is closed with no bytes, so the page gets an empty body.
    if (!NetworkUtils.isConnected(mContext)) {
      flushData(new byte[0], outputStream);
      return;
    }
    // Only POST, in any letter case, is sent as POST; an empty method or any other method is
    // fetched with GET.
    Call call = "POST".equalsIgnoreCase(method)
            ? HttpUtils.getInstance().sendPostRequest(url, null, null)
            : HttpUtils.getInstance().sendGetRequest(url, null, null);
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        L.i("TheOneWebClient asyncStaticResource onFailure url:" + url);
        flushData(new byte[0], outputStream);
      }

      @Override
      public void onResponse(Call call, Response response) {
        byte[] body = new byte[0];
        try {
          // A non-2xx status or a failed body read yields an empty body; the response is closed
          // either way.
          if (response.isSuccessful()) {
            body = response.body().bytes();
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          response.close();
        }
        flushData(body, outputStream);
      }
    });
  }

  /**
   * Closes the pipe in every case, so the reader reaches end of stream after the written bytes
   * instead of waiting for more.
   */
  private void flushData(byte[] responseBody, PipedOutputStream outputStream) {
    try {
      outputStream.write(responseBody);
    } catch (IOException e) {
      e.printStackTrace();
      try {
        outputStream.write(new byte[0]);
      } catch (IOException e1) {
        e1.printStackTrace();
      }
    } finally {
      if (outputStream != null) {
        try {
          outputStream.flush();
          outputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }


  @Override
  public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
    // The account is given to the app's own host only; any other host's request is cancelled.
    if (host != null && host.equals(Uri.parse(SportConfig.getHost(mContext)).getHost())) {
      handler.proceed("theonedev", "YOUR_HTTP_AUTH_PASSWORD");
    } else {
      super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }
  }

  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    // The base hands a main-frame error on to the overload below.
    super.onReceivedError(view, request, error);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
    L.i("TheOneWebClient onReceivedError errorCode:" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
    // Host lookup and proxy authentication failures replace the page with about:blank; other error
    // codes are only logged.
    if (errorCode == ERROR_HOST_LOOKUP) {
      view.loadUrl("about:blank");
    }
    if (errorCode == ERROR_PROXY_AUTHENTICATION) {
      view.loadUrl("about:blank");
    }
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    L.i("TheOneWebClient onPageFinished url:" + url);

  }

  @Override
  public void onLoadResource(WebView view, String url) {
    super.onLoadResource(view, url);
    L.i("TheOneWebClient onLoadResource url:" + url);
  }

  /**
   * Wall-clock time in milliseconds when the latest page load began.
   */
  long startTime = 0;

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    L.i("TheOneWebClient onPageStarted url:" + url);
    startTime = System.currentTimeMillis();
  }

}
