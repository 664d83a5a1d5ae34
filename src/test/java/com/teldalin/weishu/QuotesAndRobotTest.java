/*
 * Drives the app's network-backed screens against a local StubSiteServer: a channel fed by the
 * site's quotes pages, and the chat robot. Each test starts the server itself at a chosen point,
 * so a down case can come first, and the @After method stops whatever was started. Inherited
 * helpers such as waitFor, texts, next, type, click and toast poll and read the UI. The messages
 * and call helpers turn adapter items and JavaScript-bridge methods into values the asserts
 * compare.
 */
package com.teldalin.weishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.kennyc.view.MultiStateView;
import com.kennyc.view.MultiStateView.ViewState;
import com.teldalin.weishu.activity.DetailActivity;
import com.teldalin.weishu.activity.MainActivity;
import com.teldalin.weishu.activity.RobotActivity;
import com.teldalin.weishu.controller.RobotController;
import com.teldalin.weishu.model.Channel;
import com.teldalin.weishu.model.Channels;
import com.teldalin.weishu.model.MessageContent;
import com.teldalin.weishu.utility.JsonUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import localserver.StubSiteServer;

public class QuotesAndRobotTest extends AppTestBase {
    /**
     * Set only once a test starts the server; it stays null in a test that fails before that
     * point, hence the check in stopServer.
     */
    private StubSiteServer mServer;

    @After
    public void stopServer() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void quotesChannelListsPagesAndOpensArticle() throws Exception {
        // Server down: the channel shows the error view; a tap on it after the server starts loads the list.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Item 1 of the parsed channel list, the same index the pager is moved to on the next
        // line.
        final Channel channel = JsonUtils.parseJson(main, Channels.class, "channel.txt").get(1);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitFor(() -> StartApp.channelState(main, channel) == ViewState.ERROR);
        // Started only after the error view shows, so the first load fails and the retry on the
        // following lines is the one that reaches the server.
        mServer = StubSiteServer.start(StubSiteServer.DEFAULT_PORT);
        MultiStateView states = (MultiStateView) StartApp.channelFragment(main, channel).getView().findViewById(R.id.multi_state_view);
        states.getView(ViewState.ERROR).performClick();
        waitFor(() -> states.getViewState() == ViewState.CONTENT);
        final ListView list = (ListView) states.findViewById(R.id.channel_list);
        // The adapter counts one entry past the three page-1 articles, hence the minus one.
        assertEquals(3, list.getAdapter().getCount() - 1);
        // Title, text, date and the read count from the "views" text (阅读326); no comment count.
        assertEquals("[每一步都算数, 路不会因为你走得慢而消失，只要还在走，就离目标更近一点。, 2018-03-02, 阅读 326, ]",
                texts(list.getChildAt(0)).toString());
        // Picasso hands its results over after a delay: let the clock run.
        waitFor(() -> {
            // Each poll advances the main looper clock by 50 ms, so delayed posts run before the
            // drawable is checked again.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return ((ImageView) list.getChildAt(0).findViewById(R.id.item_thumb_img)).getDrawable() != null;
        });

        // The end of the list asks for page 2, then for the empty pages up to the page count: no more.
        list.scrollListBy(10000);
        // Seven entries once page 2 has arrived; the later count check shows it stays there after
        // the empty pages.
        waitFor(() -> list.getAdapter().getCount() == 7);
        waitFor(() -> {
            list.scrollListBy(10000);
            return texts(list).contains("没有更多了");
        });
        assertEquals(ViewState.CONTENT, states.getViewState());
        assertTrue(texts(list).contains("给明天的自己"));
        assertEquals(7, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        DetailActivity detail = next(main, DetailActivity.class);
        WebView web = (WebView) detail.findViewById(R.id.detail_web_view);
        ShadowWebView shadow = shadowOf(web);
        waitFor(() -> shadow.getLastLoadedUrl() != null);
        // Reports full progress through the registered chrome client before the page is read
        // through the bridge.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        // "jsInterface" is the name the detail screen registered its bridge object under.
        Object js = shadow.getJavascriptInterface("jsInterface");
        assertEquals("每一步都算数", call(js, "getTitle"));
        String content = (String) call(js, "getContent");
        assertTrue(content, content.startsWith("<p>路不会因为你走得慢而消失") && content.contains("<img src=\"http://127.0.0.1:18093/images/lizhi.png\""));
    }

    @Test
    public void robotAnswersGreetingAndMessages() throws Exception {
        mServer = StubSiteServer.start(StubSiteServer.DEFAULT_PORT);
        RobotActivity robot = Robolectric.buildActivity(RobotActivity.class).setup().get();
        final ListView list = (ListView) robot.findViewById(R.id.message_list);
        // Two entries exist before anything is sent: the greeting and its answer, as the assert
        // below shows.
        waitFor(() -> list.getAdapter().getCount() == 2);
        send(robot, "今天天气不错");
        // The input field is cleared once a message is sent.
        assertEquals("", texts(robot.findViewById(R.id.input_msg)).get(0));
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("[>你好, <你说的是“你好”，一共2个字，我记住了。, >今天天气不错, <你说的是“今天天气不错”，一共6个字，我记住了。]",
                messages(list));
        assertTrue(texts(list).contains("你说的是“今天天气不错”，一共6个字，我记住了。"));
        // An empty message is refused with a toast and adds no row, so the count stays at four.
        send(robot, "");
        assertEquals("发送内容不能为空", toast());
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void robotShowsNothingForErrorAnswerOrServerDown() throws Exception {
        // With no server running yet, sendMessage returns null instead of an answer.
        assertNull(RobotController.getInstance().sendMessage("你好"));
        mServer = StubSiteServer.start(StubSiteServer.DEFAULT_PORT);
        RobotActivity robot = Robolectric.buildActivity(RobotActivity.class).setup().get();
        final ListView list = (ListView) robot.findViewById(R.id.message_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // A blank message gets the robot's error code; the answers come in the order sent.
        send(robot, " ");
        send(robot, "hi");
        // Five entries: the two greeting rows, the blank message with no answer, and "hi" with its
        // answer.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("[>你好, <你说的是“你好”，一共2个字，我记住了。, > , >hi, <你说的是“hi”，一共2个字，我记住了。]", messages(list));
    }

    private static void send(RobotActivity robot, String text) {
        type(robot, R.id.input_msg, text);
        click(robot, R.id.send_msg);
    }

    /**
     * Renders every adapter item as ">" for sent or "<" for INCOMING, followed by the text,
     * comma-separated inside brackets, e.g. "[>你好, <...]".
     */
    private static String messages(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MessageContent m = (MessageContent) list.getAdapter().getItem(i);
            out.append(i == 0 ? "[" : ", ").append(m.getyType() == MessageContent.Type.INCOMING ? "<" : ">").append(m.getMsg());
        }
        return out.append("]").toString();
    }

    /**
     * Calls a public no-argument method by name; getMethod sees public methods only, and
     * setAccessible lets invoke succeed even when the bridge's class is not itself public.
     */
    private static Object call(Object target, String name) throws Exception {
        Method method = target.getClass().getMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }
}
