/*
 * Launches the app under Robolectric and prints what its screens show: the splash text, the
 * channel bar, then each channel's load state and article rows. The channels come from
 * channel.txt, and the pager is moved to each one in turn. The run starts a site server on the
 * default port, or reuses the one that already holds it, and the finally block stops only a server
 * this run started. channelFragment and channelState find a channel's page among MainActivity's
 * fragments, and WritingTest reuses them.
 */
package com.teldalin.weishu;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.teldalin.weishu.activity.MainActivity;
import com.teldalin.weishu.activity.SplashActivity;
import com.teldalin.weishu.fragment.ChannelFragment;
import com.kennyc.view.MultiStateView;
import com.teldalin.weishu.model.Article;
import com.teldalin.weishu.model.Channel;
import com.teldalin.weishu.model.Channels;
import com.teldalin.weishu.utility.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.net.BindException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.StubSiteServer;

/**
 * The start command (see README): Robolectric, the app's host here, launches SplashActivity as
 * Android would; 2 s later MainActivity shows, and this prints what the main screen shows. The
 * stand-in site server is started here unless one already runs. Not part of the test suite.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Stays null when the port is already bound, so the finally block leaves that other server
        // running.
        StubSiteServer server = null;
        try {
            server = StubSiteServer.start(StubSiteServer.DEFAULT_PORT);
        } catch (BindException alreadyRunning) {
            System.out.println("(using the stand-in site server already running)");
        }
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            System.out.println("SplashActivity: " + texts(splash.getWindow().getDecorView()));
            // Runs the main looper's tasks due within the next two seconds, which covers the
            // splash delay, before asking for the activity it started.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            MainActivity main = next(splash, MainActivity.class);
            System.out.println("MainActivity channels: " + texts(main.findViewById(R.id.horizontal_navigation_bar)));
            ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
            List<Channel> channels = JsonUtils.parseJson(main, Channels.class, "channel.txt");
            for (int i = 0; i < channels.size(); i++) {
                // channelFragment returns null until the selected page has a view, and
                // channelState counts that as LOADING, so the wait also covers the page being
                // built.
                pager.setCurrentItem(i);
                final Channel channel = channels.get(i);
                waitFor(() -> channelState(main, channel) != MultiStateView.ViewState.LOADING);
                System.out.println("== " + channel.getChannelName() + " (" + channelState(main, channel) + ")");
                // A state other than LOADING means channelFragment found the page, so this lookup
                // returns it with a view.
                ListView list = (ListView) channelFragment(main, channel).getView().findViewById(R.id.channel_list);
                for (int row = 0; row < list.getAdapter().getCount(); row++) {
                    Object item = list.getAdapter().getItem(row);
                    // Rows that are not Article count in getCount but are not printed.
                    if (item instanceof Article) {
                        Article a = (Article) item;
                        System.out.println("  " + a.getTitle() + " | " + a.getDate() + " | 阅读 " + a.getReadsum());
                    }
                }
            }
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /** The page of the given channel, as MainPagerAdapter made it. */
    public static Fragment channelFragment(MainActivity main, Channel channel) {
        // Pages are matched on the tag of the Channel stored under the "channel" argument, not on
        // pager position; fragments without a view yet are skipped, and null means no page
        // matches.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChannelFragment && fragment.getView() != null && channel.getTag().equals(
                    ((Channel) fragment.getArguments().getSerializable("channel")).getTag())) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * A missing page reads as LOADING, so callers can poll before the pager builds it; otherwise
     * the state comes from the MultiStateView in the page's layout.
     */
    public static MultiStateView.ViewState channelState(MainActivity main, Channel channel) {
        Fragment fragment = channelFragment(main, channel);
        return fragment == null ? MultiStateView.ViewState.LOADING
                : ((MultiStateView) fragment.getView().findViewById(R.id.multi_state_view)).getViewState();
    }
}
