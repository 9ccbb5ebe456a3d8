/*
 * Opens the notice, service-guide, help, feedback and about screens and checks what they show from
 * the backend's data. Lists fill asynchronously, so row waits for a non-empty adapter before
 * binding a row. tapRow passes that bound view to performItemClick to reach the list's item
 * listener. A screen started by a tap is read from nextStarted and built with the started intent,
 * which carries the selection to the next screen. Web content is read back as the last HTML handed
 * to the webView.
 */
package com.zennolio.mxdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvitra.android.config.ConfigManager;
import com.zennolio.mxdl.activity.AboutActivity;
import com.zennolio.mxdl.activity.FeedBakViewActivity;
import com.zennolio.mxdl.activity.HelpActivity;
import com.zennolio.mxdl.activity.HelpByOneActivity;
import com.zennolio.mxdl.activity.LoginOrRegActivity;
import com.zennolio.mxdl.activity.R;
import com.zennolio.mxdl.activity.ServiceGiusActivity;
import com.zennolio.mxdl.activity.ServiceNextGuideActivity;
import com.zennolio.mxdl.activity.StopSDNoticeActivity;
import com.zennolio.mxdl.activity.StopSDNoticeitemActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Notices, service guides, help, feedback and about. */
public class ContentTest extends AppTestSupport {

	/**
	 * Reads the HTML given to loadDataWithBaseURL, not a loaded URL; only the most recent such
	 * call counts.
	 */
	private static String page(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Unlike the base class's open(Intent), the screen type is given explicitly, so a null intent
	 * can be passed for screens opened directly.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the list has an adapter, then binds its row. */
	private static View row(final Activity activity, final int listId, int position) throws Exception {
		// Waits for at least one row, not just for an adapter, because position is bound right
		// after without a range check.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) activity.findViewById(listId);
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		ListView list = (ListView) activity.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	private static void tapRow(Activity activity, int listId, int position) throws Exception {
		ListView list = (ListView) activity.findViewById(listId);
		// The bound row view is passed along with its position, and 0 is given as the row id.
		list.performItemClick(row(activity, listId, position), position, 0);
	}

	@Test
	public void outageNoticeOpensFromPlannedPowerList() throws Exception {
		StopSDNoticeActivity activity = open(StopSDNoticeActivity.class, null);
		View row = row(activity, R.id.ListView1, 0);
		assertEquals("2025-07-05 08:00到2025-07-05 17:00滨江路片区线路检修", text(row, R.id.stopDate));
		assertEquals("2025-07-01发布", text(row, R.id.noticeDate));
		// Tapping the first planned-outage row is expected to start the notice detail showing that
		// notice's title and HTML body.
		tapRow(activity, R.id.ListView1, 0);
		StopSDNoticeitemActivity notice = open(StopSDNoticeitemActivity.class, nextStarted(activity));
		assertEquals("停电公告", text(notice.getWindow().getDecorView(), R.id.stoptitle));
		assertEquals("<p>因线路检修，滨江路1号至30号计划停电。</p>", page(notice));
	}

	@Test
	public void noticesComeBackWhenTheScreenIsRecreated() throws Exception {
		ActivityController<StopSDNoticeActivity> controller = Robolectric.buildActivity(StopSDNoticeActivity.class).setup();
		// Waiting for the first row makes sure the notices have loaded before recreate; the
		// recreated instance must show them again and still switch tabs.
		row(controller.get(), R.id.ListView1, 0);
		StopSDNoticeActivity activity = controller.recreate().get();
		assertEquals("2025-07-05 08:00到2025-07-05 17:00滨江路片区线路检修", text(row(activity, R.id.ListView1, 0), R.id.stopDate));
		click(activity, R.id.tab4);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ListView2).getVisibility());
	}

	@Test
	public void noticeTabsShowTemporaryAndWaterNotices() throws Exception {
		StopSDNoticeActivity activity = open(StopSDNoticeActivity.class, null);
		row(activity, R.id.ListView1, 0);
		// tab4 switches the electricity notices from planned to temporary: ListView2 becomes
		// visible and ListView1 is hidden.
		click(activity, R.id.tab4);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ListView2).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ListView1).getVisibility());
		assertEquals("2025-07-08 14:00到2025-07-08 18:00和平街变压器故障抢修", text(row(activity, R.id.ListView2, 0), R.id.stopDate));

		click(activity, R.id.tab2);
		// tab2 switches to water notices, whose lists can only be found once the layout holding
		// ListView4 is in the window, hence the wait.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.ListView4) != null;
			}
		});
		// The water section is shown and the electricity section hidden; ListView3 holds the
		// planned water notices, and tab6 brings up the temporary ones in ListView4.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nowater).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.noelectric).getVisibility());
		assertEquals("2025-07-15 07:00到2025-07-15 20:00青年路管网改造", text(row(activity, R.id.ListView3, 0), R.id.stopDate));
		click(activity, R.id.tab6);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ListView4).getVisibility());
		tapRow(activity, R.id.ListView4, 0);
		StopSDNoticeitemActivity notice = open(StopSDNoticeitemActivity.class, nextStarted(activity));
		assertEquals("停水公告", text(notice.getWindow().getDecorView(), R.id.stoptitle));
		assertEquals("<p>新华路供水管道爆裂，正在抢修，临时停水。</p>", page(notice));
	}

	@Test
	public void serviceGuideOpensItsPageAndPlaysItsVideo() throws Exception {
		login(PHONE, PASSWORD);
		final ServiceGiusActivity activity = open(ServiceGiusActivity.class, null);
		final View row = row(activity, R.id.service_guide, 0);
		assertEquals("如何办理新装用电", text(row, R.id.electri_price_info));
		// The guide list must hold exactly the two guides the backend serves.
		assertEquals(2, ((ListView) activity.findViewById(R.id.service_guide)).getAdapter().getCount());
		// The row's image is fetched in the background; the wait ensures it has become a bitmap
		// before the row is tapped.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) row.findViewById(R.id.iv_book)).getDrawable() instanceof BitmapDrawable;
			}
		});
		// The click goes to the rl view inside the row, not through the list's item listener.
		row.findViewById(R.id.rl).performClick();

		// The video URL is built from the configured web host; registering media info for it, with
		// a 60000 ms duration and no preparation delay, lets the shadow player prepare that
		// source.
		String video = ConfigManager.getInstance().getConfig().getWebHost() + "video/guide1.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
		final ShadowMediaPlayer[] media = new ShadowMediaPlayer[1];
		// The create listener captures the shadow of whichever player the guide screen creates, so
		// its state and data source can be checked.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				media[0] = shadow;
			}
		});
		ServiceNextGuideActivity guide = open(ServiceNextGuideActivity.class, nextStarted(activity));
		assertEquals("如何办理新装用电", text(guide.getWindow().getDecorView(), R.id.gius_item_title));
		assertTrue(page(guide).contains("携带身份证和房产证明到营业厅"));
		// Play is expected to start the player, hide its own button and enable the seek bar.
		click(guide, R.id.btnPlayUrl);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return media[0].getState() == ShadowMediaPlayer.State.STARTED;
			}
		});
		assertEquals(DataSource.toDataSource(video), media[0].getDataSource());
		assertEquals(View.GONE, guide.findViewById(R.id.btnPlayUrl).getVisibility());
		assertTrue(guide.findViewById(R.id.skbProgress).isEnabled());
	}

	@Test
	public void guidesNeedLoginAndAGuideWithoutVideoHidesThePlayer() throws Exception {
		// Without a login, the guides screen shows a toast, starts the login-or-register screen
		// and finishes itself.
		ServiceGiusActivity guides = open(ServiceGiusActivity.class, null);
		assertEquals("用户尚未登录或注册，请先登录或注册！", nextToast());
		assertEquals(LoginOrRegActivity.class.getName(), nextStarted(guides).getComponent().getClassName());
		assertTrue(guides.isFinishing());

		login(PHONE, PASSWORD);
		guides = open(ServiceGiusActivity.class, null);
		// The second guide has no video, so its detail screen hides the whole video layout.
		row(guides, R.id.service_guide, 1).findViewById(R.id.rl).performClick();
		ServiceNextGuideActivity guide = open(ServiceNextGuideActivity.class, nextStarted(guides));
		assertEquals("水表读数怎么看", text(guide.getWindow().getDecorView(), R.id.gius_item_title));
		assertEquals(View.GONE, guide.findViewById(R.id.video_ly).getVisibility());
	}

	@Test
	public void helpTopicOpensFromItsGroup() throws Exception {
		final HelpActivity activity = open(HelpActivity.class, null);
		final LinearLayout groups = (LinearLayout) activity.findViewById(R.id.helpGroupId);
		// Help groups are added as child views rather than through an adapter, so the wait is for
		// the container to hold all four groups.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return groups.getChildCount() == 4;
			}
		});
		View group = groups.getChildAt(3);
		assertEquals("账户问题", text(group, R.id.helpTypeIdView));
		// Clicking a group expands its topic list; its second topic opens the detail screen with
		// that topic's title and message.
		group.performClick();
		ViewGroup topics = (ViewGroup) group.findViewById(R.id.listLayout);
		assertEquals(View.VISIBLE, topics.getVisibility());
		assertEquals(2, topics.getChildCount());
		assertEquals("如何添加缴费号", text(topics.getChildAt(1), R.id.listByOne));
		topics.getChildAt(1).performClick();
		HelpByOneActivity topic = open(HelpByOneActivity.class, nextStarted(activity));
		assertEquals("如何添加缴费号", text(topic.getWindow().getDecorView(), R.id.itemTitle));
		assertEquals("在用户管理中输入缴费号并选择分组和类型即可保存。", text(topic.getWindow().getDecorView(), R.id.itemmessage));
	}

	/**
	 * Sets all four fields and presses submit; the screen reports the first empty field in the
	 * order theme, content, address, phone.
	 */
	private static void fill(Activity activity, String theme, String content, String address, String phone) {
		((EditText) activity.findViewById(R.id.feedbackTheme)).setText(theme);
		((EditText) activity.findViewById(R.id.feedbackContent)).setText(content);
		((EditText) activity.findViewById(R.id.feedbackAddress)).setText(address);
		((EditText) activity.findViewById(R.id.feedbackPhone)).setText(phone);
		click(activity, R.id.feedbacksumbitBtn);
	}

	@Test
	public void feedbackIsSent() throws Exception {
		login(PHONE, PASSWORD);
		FeedBakViewActivity activity = open(FeedBakViewActivity.class, null);
		fill(activity, "缴费到账慢", "昨晚缴的电费今天还没到账", "滨江路18号", PHONE);
		assertEquals("提交成功！感谢您的建议", nextToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void feedbackNeedsEveryField() throws Exception {
		login(PHONE, PASSWORD);
		FeedBakViewActivity activity = open(FeedBakViewActivity.class, null);
		// Each call blanks one field in turn; a theme of a lone space is expected to be rejected
		// just like an empty one.
		fill(activity, " ", "内容", "地址", PHONE);
		assertEquals("内容主题不能为空", nextToast());
		fill(activity, "主题", "", "地址", PHONE);
		assertEquals("反馈内容不能为空", nextToast());
		fill(activity, "主题", "内容", "", PHONE);
		assertEquals("联系地址不能为空", nextToast());
		fill(activity, "主题", "内容", "地址", "");
		assertEquals("联系电话不能为空", nextToast());
		// None of the rejected submits closes the screen, unlike the successful submit above.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aboutShowsTextsAndVersion() throws Exception {
		final AboutActivity activity = open(AboutActivity.class, null);
		// The version text is filled in asynchronously, so the wait ends once it is non-empty.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(activity.getWindow().getDecorView(), R.id.visDate).length() > 0;
			}
		});
		View screen = activity.getWindow().getDecorView();
		assertEquals("版本号: 2.9.25", text(screen, R.id.visDate));
		assertEquals("水电缴费", text(screen, R.id.regTitle));
		assertEquals("95598", text(screen, R.id.desc2));
		assertEquals("服务时间：每天8:00-22:00", text(screen, R.id.desc3));
		assertTrue(text(screen, R.id.regContexText).contains("水电缴费为居民提供电费、水费的查询和缴纳"));
	}
}
