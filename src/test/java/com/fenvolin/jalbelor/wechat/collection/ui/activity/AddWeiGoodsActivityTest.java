/*
 * Robolectric tests of the amount screen: each starts a StubGateway on a free loopback port,
 * points ApiExecManager at it, builds the activity and registers the share app as installed.
 * Replies are steered through gateway.* system properties, which the stub reads on every request.
 * Requests run on real threads while their results are posted to the main looper, so await polls,
 * idling the looper between sleeps, before toasts, dialogs or started activities are read.
 */
package com.fenvolin.jalbelor.wechat.collection.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.*;

import com.fenvolin.jalbelor.base.ui.activity.WebPageActivity;
import com.fenvolin.jalbelor.network.ApiExecManager;
import com.fenvolin.jalbelor.wechat.collection.R;
import com.sun.net.httpserver.HttpServer;

import gateway.StubGateway;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AddWeiGoodsActivityTest {

    private final Context mApp = RuntimeEnvironment.getApplication();
    private StubGateway mGateway;
    private AddWeiGoodsActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, read back by port().
        mGateway = new StubGateway(0);
        gateway(mGateway.port());
        mActivity = Robolectric.buildActivity(AddWeiGoodsActivity.class).setup().get();
        // Lets the installed check find the app, so sends get as far as sharing.
        shadowOf(mApp.getPackageManager()).addPackage("com.tencent.mm");
    }

    @After
    public void tearDown() {
        mGateway.stop();
        // Drops every setting a test made so replies don't leak into the next test.
        System.getProperties().keySet().removeIf(key -> key.toString().startsWith("gateway."));
    }

    @Test
    public void opensWithDisabledSendActionForScreenHeight() {
        assertEquals("微信收款", text(R.id.title_bar_title));
        assertFalse(view(R.id.weigoods_send).isShown() || view(R.id.title_bar_right).isEnabled());
        // xhdpi changes the display height, and the rebuilt screen is expected to use the
        // in-layout send button, disabled, with no title-bar action.
        RuntimeEnvironment.setQualifiers("xhdpi");
        mActivity = Robolectric.buildActivity(AddWeiGoodsActivity.class).setup().get();
        assertTrue(view(R.id.weigoods_send).isShown() && !view(R.id.weigoods_send).isEnabled());
        assertFalse(view(R.id.title_bar_right).isShown());
    }

    @Test
    public void amountKeepsItsRules() {
        // Keys go in one at a time: leading zeros drop, the whole part stops at five digits and
        // the decimals at two, so 00123456.789 ends as 12345.78.
        type("00123456.789");
        assertEquals("12345.78", text(R.id.weigoods_price_edit));
        assertTrue(view(R.id.weigoods_send).isEnabled() && view(R.id.title_bar_right).isEnabled());
        type("12345");
        EditText price = (EditText) view(R.id.weigoods_price_edit);
        price.setSelection(1);
        // The point would make 1.2345, four decimals, so it is refused.
        price.getText().insert(1, ".");
        assertEquals("12345", price.getText().toString());
        // A leading point is refused, leaving 5.
        type(".5");
        assertEquals("5", price.getText().toString());
        mApp.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "9"));
        // Even with 9 on the clipboard, pasting leaves the text alone.
        price.onTextContextMenuItem(android.R.id.paste);
        assertEquals("5", price.getText().toString());
        // 0.0 is accepted as text but is no sendable amount, so both send controls turn off.
        type("0.0");
        assertFalse(view(R.id.weigoods_send).isEnabled() || view(R.id.title_bar_right).isEnabled());
    }

    @Test
    public void explainLinkOpensWebPage() {
        // Clicks the first clickable span of the explanation directly, as a tap would.
        TextView explain = (TextView) view(R.id.weigoods_name_str);
        ((Spanned) explain.getText()).getSpans(0, explain.length(), ClickableSpan.class)[0].onClick(explain);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("https://shortlink.example/m3kWTM54", intent.getStringExtra("url"));
        // The started intent is replayed to check its title extra reaches the web page's title
        // bar.
        Activity page = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        assertEquals("微信收款说明", ((TextView) page.findViewById(R.id.title_bar_title)).getText());
    }

    @Test
    public void sendGuardsShowToasts() {
        // Empty and zero are stopped before any request: the range toast shows, no receivable is
        // stored and no loading dialog opens.
        send("");
        send("0");
        assertEquals("请输入0.01到99999.99之间的金额", ShadowToast.getTextOfLatestToast());
        assertTrue(mGateway.receivables.isEmpty() && ShadowDialog.getLatestDialog() == null);
        // Without the package the next send stops at the install check with its own toast.
        shadowOf(mApp.getPackageManager()).deletePackage("com.tencent.mm");
        send("5");
        assertEquals("未安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendCreatesReceivableAndSharesToWechat() {
        // Adds shopName and shopLogo to the stub's reply.
        settings("shopName", "小店", "shopLogo", "http://localhost/logo.png");
        ((EditText) view(R.id.weigoods_note_edit)).setText("红色");
        ((CheckBox) view(R.id.weigoods_need_address)).setChecked(true);
        send("12.5");
        Intent share = awaitPage();
        // The stub kept the first form under id 1; the checked address box sends type 1.
        assertEquals(Map.of("price", "12.5", "note", "红色", "type", "1"), mGateway.receivables.get("1"));
        // All four extras go in one string so one assertion checks them; the pay link is built
        // from the request's Host header.
        assertEquals("com.tencent.mm 小店的微信收款 收款金额：¥12.5\n红色\nhttp://localhost:" + mGateway.port()
                + "/pay/1 http://localhost/logo.png", share.getPackage() + " " + share.getStringExtra(Intent.EXTRA_SUBJECT)
                + " " + share.getStringExtra(Intent.EXTRA_TEXT) + " " + share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The share event was also logged under the logger's WDLog tag.
        assertTrue(ShadowLog.getLogsForTag("WDLog").toString().contains("分享到微信"));
        SharedPreferences shop = mApp.getSharedPreferences("shop", 0);
        // A stored shop's logo is expected to win over the reply's shopLogo.
        shop.edit().putString("name", "店").putString("logo", "http://localhost/s.png").commit();
        assertEquals("http://localhost/s.png", imageOfShare());
        // With neither a stored shop nor shopLogo, the share falls back to a drawable URI.
        shop.edit().clear().commit();
        System.clearProperty("gateway.shopLogo");
        assertEquals("drawable://1627652145", imageOfShare());
    }

    @Test
    public void refusalsFollowTheirErrType() {
        // With errType set, the stub answers with the err* fields and stores nothing; type 1 shows
        // errMsg in the status view.
        settings("errType", "1", "errMsg", "关闭");
        awaitErrorView("关闭");
        settings("errType", "2", "errJumpUrl", "http://localhost/help");
        // Type 2: no cancel text, a default confirm text, and confirm opens errJumpUrl.
        assertEquals("|知道了|http://localhost/help", confirmDialog());
        settings("errType", "3", "errCancelText", "取消", "errConfirmText", "去看看",
                "errJumpUrl", "wdbridge://page/open?url=http%3A%2F%2Flocalhost%2Fa%3Fb%3Dc");
        // A wdbridge jump goes through the bridge, so the page opens on the decoded url parameter.
        assertEquals("取消|去看看|http://localhost/a?b=c", confirmDialog());
        settings("errType", "9");
        // errMsg from the first step is still set, so the unknown type 9 shows it as a toast.
        send("8");
        await(() -> "关闭".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedRequestShowsErrorView() {
        // With the server stopped the connection is refused; the message reaches the status view,
        // the amount field is hidden and the loading dialog is closed.
        mGateway.stop();
        awaitErrorView("Connection refused");
        assertFalse(view(R.id.weigoods_price_edit).isShown() || ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyResponseShowsShareFailedToast() throws Exception {
        // A separate server returns a success status with no result, so the callback gets null.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Length 0 selects chunked transfer, so the body can be written after the headers.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("{\"status\":{\"code\":0}}".getBytes());
            exchange.close();
        });
        server.start();
        gateway(server.getAddress().getPort());
        send("8");
        await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        server.stop(0);
    }

    private static void gateway(int port) {
        ApiExecManager.getInstance().setGateway("http://localhost:" + port + "/");
    }

    /**
     * Arguments come as name, value pairs, each stored as gateway.name.
     */
    private static void settings(String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            System.setProperty("gateway." + pairs[i], pairs[i + 1]);
        }
    }

    /**
     * Appends one char at a time so every key meets the field's input rules as typing would.
     */
    private void type(String keys) {
        Editable price = ((EditText) view(R.id.weigoods_price_edit)).getText();
        price.clear();
        for (char c : keys.toCharArray()) {
            price.append(c);
        }
    }

    private void send(String amount) {
        type(amount);
        // Sends through the title-bar action, which the default qualifiers enable.
        view(R.id.title_bar_right).performClick();
    }

    private String imageOfShare() {
        send("3");
        return awaitPage().getParcelableExtra(Intent.EXTRA_STREAM).toString();
    }

    private Intent awaitPage() {
        // Peeks first so waiting does not consume the intent, then takes it.
        await(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        return shadowOf(mActivity).getNextStartedActivity();
    }

    // The refusal dialog's buttons, then the page its confirm opens.
    private String confirmDialog() {
        send("8");
        // ProgressDialog extends AlertDialog, so this waits until the latest dialog is a plain
        // AlertDialog, not the loading one.
        await(() -> ShadowAlertDialog.getLatestAlertDialog().getClass() == AlertDialog.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        String texts = dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "|" + confirm.getText();
        confirm.performClick();
        return texts + "|" + awaitPage().getStringExtra("url");
    }

    private void awaitErrorView(String message) {
        send("8");
        // contains, not equals, so the view may hold more text around the message.
        await(() -> view(R.id.load_status_view).isShown() && text(R.id.load_status_view).contains(message));
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static void await(BooleanSupplier done) {
        // Up to 250 rounds of 20 ms, about five seconds; each round idles the main looper so
        // posted callbacks run.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(20_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held.
        assertTrue(done.getAsBoolean());
    }
}
