/*
 * Drives the app under Robolectric through JobRun and checks its in-app web pages together with
 * the local web server those pages load from. Every test first opens the help page, because
 * loading that page is what starts the server. The server is then queried over real HTTP on a
 * worker thread. The page's WebView client, script bridge and chrome client are called directly to
 * stand in for a page acting. Each test starts its own JobRun and stops it in a finally block, so
 * a failed assertion still shuts the app down.
 */
package com.torvivio.android.simple.jobs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvivio.android.simple.JobRun;
import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.trade.GridPage;
import com.torvivio.android.simple.trade.PopupWebPanel;
import com.torvivio.android.simple.trade.WebPageActivity;
import com.torvivio.android.simple.trade.WebPageView2;
import com.torvivio.android.simple.tool.web.TztWebView;
import com.torvivio.android.simple.tool.web.TztWebViewJavaScript;
import com.torvivio.android.simple.webserver.LocalWebServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages inside the app and the local web server they load from: a page of the help menu
 * (1524) loads its INI address, which starts the local server; the server's answers are fetched
 * with a plain HTTP client while the app runs; the pages' own action links open the WebView page
 * (10061) and the popup web panel (10068).
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    /** Opens the activation help page (1524) from the home page (首页, then its row). */
    static WebPageView2 openHelpPage(JobRun run) throws InterruptedException {
        // The home grid must exist before its menu row can be chosen; this allows up to 8 s for
        // it.
        run.until(() -> run.find(GridPage.class) != null, 8000);
        run.menu("激活帮助", WebPageView2.class);
        run.until(() -> run.find(WebPageView2.class) != null, 6000);
        // Runs the app one more second after the page appears, so the page's queued work is done
        // before callers read its WebView.
        run.run(1000);
        return run.find(WebPageView2.class);
    }

    static String loadedUrl(TztWebView view) {
        WebView web = view.getCurWebView();
        // Null when the page has no current WebView; otherwise this is the URL the shadow recorded
        // as requested, not proof that anything was fetched.
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    /** An HTTP GET on a thread of its own while the app's main looper keeps running; "code body". */
    static String get(JobRun run, String url) throws Exception {
        // The request runs off the main thread because blocking there would stop the looper, and
        // with it the app's side of the exchange.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<String> answer = executor.submit((Callable<String>) () -> {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setReadTimeout(20000);
                int code = connection.getResponseCode();
                // Codes of 400 and above carry their body on the error stream, which may be null;
                // the loop's null check then yields just the code and a space.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; in != null && (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
                // Joins the status and the body, for example a 404 with body "Not Found" gives
                // "404 Not Found".
                return code + " " + out.toString("UTF-8");
            });
            // Polls while running the app's looper, allowing 25 s, which is longer than the 20 s
            // read timeout set above.
            run.until(answer::isDone, 25000);
            return answer.get();
        } finally {
            // shutdownNow interrupts the worker if it is still reading, so no request thread
            // outlives the test.
            executor.shutdownNow();
        }
    }

    /**
     * Depth-first search over the view tree that returns the first TztWebView it meets, or null
     * when the tree has none.
     */
    static TztWebView findWeb(android.view.View view) {
        if (view instanceof TztWebView) {
            return (TztWebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TztWebView found = findWeb(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static JSONObject json(String answer) throws Exception {
        // The whole answer is the failure message, so a refused request shows its code and body.
        assertTrue(answer, answer.startsWith("200 "));
        // Skips the four characters of "200 " to reach the JSON body.
        return new JSONObject(answer.substring(4));
    }

    @Test
    public void helpPageLoadsItsFileFromTheLocalServer() throws Exception {
        JobRun run = JobRun.start();
        try {
            WebPageView2 page = openHelpPage(run);
            assertNotNull("web page 1524", page);
            assertNotNull("local server started by the 127.0.0.1 address", AppController.getInstance().httpServer);
            String url = LocalWebServer.getLocalUrl() + "/zlcftajax/index.htm";
            assertEquals(url, loadedUrl(page.webView));
            // the page text is the asset that AssetCopier put into the files folder
            String answer = get(run, url);
            assertTrue(answer, answer.startsWith("200 ") && answer.contains("<title>Simple</title>"));
        } finally {
            run.stop();
        }
    }

    @Test
    public void localServerAnswersLocalValues() throws Exception {
        JobRun run = JobRun.start();
        try {
            openHelpPage(run);
            // Empty values name the settings wanted; the reply carries them under upper-cased
            // keys.
            JSONObject values = json(get(run, LocalWebServer.getLocalUrl() + "/reqlocal?appname=&webserverport=&maxcount="));
            assertEquals("simple", values.getString("APPNAME"));
            assertEquals(String.valueOf(LocalWebServer.webServerPort), values.getString("WEBSERVERPORT"));
            assertEquals("30", values.getString("MAXCOUNT"));
        } finally {
            run.stop();
        }
    }

    @Test
    public void localServerAppliesSoftwareSettings() throws Exception {
        JobRun run = JobRun.start();
        try {
            openHelpPage(run);
            // Set to true first, so reading false afterwards proves that SaveShareSetting=0
            // changed it.
            AppController.getInstance().autoRefresh = true;
            JSONObject answer = json(get(run, LocalWebServer.getLocalUrl() + "/reqsofttodo?SaveShareSetting=0"));
            assertEquals("0", answer.getString("ERRORNO"));
            assertEquals(false, AppController.getInstance().autoRefresh);
        } finally {
            run.stop();
        }
    }

    @Test
    public void localServerForwardsARequestToTheServer() throws Exception {
        JobRun run = JobRun.start();
        try {
            openHelpPage(run);
            // Action 43 is passed on to the quote server, whose detail answer sets Action and
            // StockName; the reply's keys come back upper-cased.
            JSONObject reply = json(get(run, LocalWebServer.getLocalUrl() + "/reqxml?action=43&StockCode=600000&reqlinktype=0"));
            assertEquals("43", reply.getString("ACTION"));
            assertEquals("浦发银行", reply.getString("STOCKNAME"));
        } finally {
            run.stop();
        }
    }

    @Test
    public void fileRequestRefusedByTheServerShowsItsMessage() throws Exception {
        JobRun run = JobRun.start();
        try {
            openHelpPage(run);
            // a missing file is answered 404
            assertEquals("404 Not Found", get(run, LocalWebServer.getLocalUrl() + "/zlcftajax/none.htm"));
            // a trade file asked for without a trade login: the page gets its answer at once, the
            // server refuses the forwarded request and the app shows the server's message
            JSONObject answer = json(get(run, LocalWebServer.getLocalUrl() + "/reqbinary?action=117&filename=list.pdf&reqlinktype=1"));
            assertEquals("0", answer.getString("ERRORNO"));
            // The page's own answer comes back at once with ERRORNO 0, and the alert appears only
            // when the forwarded reply arrives, so the test waits for it.
            run.until(() -> ShadowDialog.getLatestDialog() != null, 6000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull("alert", dialog);
            assertEquals("登录已超时，请重新登录", shadowOf((AlertDialog) dialog).getMessage().toString());
        } finally {
            run.stop();
        }
    }

    @Test
    public void pageActionLinkOpensTheWebViewPage() throws Exception {
        JobRun run = JobRun.start();
        try {
            WebPageView2 page = openHelpPage(run);
            WebView web = page.webView.getCurWebView();
            // Calling the client directly acts as the page following an action link; the address's
            // port names the page to open.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://action:10061/?url=/zlcftajax/index.htm");
            run.until(() -> run.find(WebPageActivity.class) != null, 6000);
            WebPageActivity detail = run.find(WebPageActivity.class);
            assertNotNull("WebView page 10061", detail);
            // The relative url in the link is resolved against the local server's address.
            assertEquals(LocalWebServer.getLocalUrl() + "/zlcftajax/index.htm", loadedUrl(detail.webView));
        } finally {
            run.stop();
        }
    }

    @Test
    public void pageScriptOpensThePopupWebPanel() throws Exception {
        JobRun run = JobRun.start();
        try {
            WebPageView2 page = openHelpPage(run);
            WebView web = page.webView.getCurWebView();
            // the page's script calls the app's bridge (window.MyWebView) with the action link
            TztWebViewJavaScript bridge = (TztWebViewJavaScript) shadowOf(web).getJavascriptInterface("MyWebView");
            bridge.onJsOverrideUrlLoading("http://action:10068/?url=http://127.0.0.1:8888/zlcftajax/index.htm");
            // Lets the app run 1.5 s so the popup can be built and shown.
            run.run(1500);
            assertTrue("popup shown", AppController.getInstance().popupWindow != null && AppController.getInstance().popupWindow.isShowing());
            assertTrue(AppController.getInstance().popupWindow.getContentView() instanceof PopupWebPanel);
            TztWebView panelWeb = findWeb(AppController.getInstance().popupWindow.getContentView());
            assertNotNull(panelWeb);
            // The panel's WebView must have been handed the page address given in the link.
            assertEquals(LocalWebServer.getLocalUrl() + "/zlcftajax/index.htm", loadedUrl(panelWeb));
        } finally {
            run.stop();
        }
    }

    @Test
    public void pageScriptConfirmIsAnsweredByTheUser() throws Exception {
        JobRun run = JobRun.start();
        try {
            WebPageView2 page = openHelpPage(run);
            WebView web = page.webView.getCurWebView();
            // A one-element array lets the lambda below record the answer it receives.
            final boolean[] confirmed = {false};
            // The callback runs when the result is confirmed or cancelled, and getResult tells
            // which.
            android.webkit.JsResult result = new android.webkit.JsResult(r -> confirmed[0] = r.getResult());
            // Calling the chrome client directly stands in for the page's script calling
            // confirm().
            shadowOf(web).getWebChromeClient().onJsConfirm(web, loadedUrl(page.webView), "确定要提交吗？", result);
            run.run(500);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("确定要提交吗？", shadowOf(dialog).getMessage().toString());
            // Pressing the positive button should confirm the result, which sets the flag through
            // the callback.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            run.run(500);
            assertTrue("script told the user confirmed", confirmed[0]);
        } finally {
            run.stop();
        }
    }
}
