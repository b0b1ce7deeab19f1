/*
 * These tests drive the app's secondary pages the way a user would: exchanges, VIP payment,
 * comment details, uploads, hot subjects, tickets and the upload form. Each test gets a fresh
 * backend from setUp and starts the app logged in or as a guest through openTabs. It then taps
 * views or calls openFrom, and lets Phone.run turn the intents the app started into activities on
 * Phone's stack. The checks read views, the latest toast and the requests or rows the backend
 * recorded. Phone's stack and the toast record are static, so a check only sees what the preceding
 * steps produced.
 */
package com.zalnoro.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The pages opened from the Me tab or by another screen: exchange, VIP and payment, hot subject, tickets, upload. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	/**
	 * The backend of the current test, replaced in each setUp; tests read its recorded requests
	 * and user rows.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// startBackend stops the previous backend and clears the app's caches, activity list and
		// network queue, so no test sees another's state.
		backend = Phone.startBackend();
		// Empties the backend's ads before any screen is launched, so the launch below sees them
		// empty.
		backend.ads.clear();
	}

	/** The tabs, started as name (or as guest with ""), once the start has logged in. */
	private MainActivity openTabs(String name, String password) throws Exception {
		// The start is prepared before Phone.launch builds the launcher activity, which is why
		// this call comes first.
		WelcomeActivityTest.laterStart(name, password);
		Phone.launch();
		return WelcomeActivityTest.tabs(name, 8000);
	}

	/** Starts cls as its caller does, with an explicit Intent from the screen on top. */
	private static Activity openFrom(Activity caller, Class<? extends Activity> cls) throws Exception {
		// On Robolectric, startActivity only records the intent; the run below lets Phone's
		// follow() build the activity on top and pause and stop the caller.
		caller.startActivity(new Intent(caller, cls));
		Activity top = Phone.run(300);
		// Fails here if anything other than cls ended on top, so later lookups never run against
		// the wrong screen.
		assertTrue(cls.isInstance(top));
		return top;
	}

	private static String text(View view, int id) {
		// The id must name a TextView or a subclass, or the cast throws.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String toast() {
		// Only the latest toast is visible, so each check must come right after the action that
		// raised its toast.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void exchangeListEditsItsRowsAndARowLeadsToThePointsMall() throws Exception {
		MainActivity main = openTabs("tester", "123456");
		// The Me tab is shown first and the looper run, so that its exchange row exists and reacts
		// to the tap.
		main.findViewById(R.id.btn_me).performClick();
		Phone.run(300);
		main.findViewById(R.id.me_ll_exchange).performClick();
		Activity exchange = Phone.run(300);
		assertTrue(exchange instanceof MyExchangeActivity);
		// Child 0 and child 1 of the pager are the two pages; both must already be built for the
		// two list lookups to work.
		ViewGroup pager = (ViewGroup) exchange.findViewById(R.id.viewpaper111);
		ListView used = (ListView) pager.getChildAt(0).findViewById(R.id.listView);
		ListView unused = (ListView) pager.getChildAt(1).findViewById(R.id.listView);
		assertEquals(10, used.getAdapter().getCount());
		assertEquals("麦当劳", text(used.getChildAt(0), R.id.goodName));
		// Tapping the state button of a row on the first page only raises a toast; the test stays
		// on the exchange screen.
		used.getChildAt(0).findViewById(R.id.exchagneState).performClick();
		assertEquals("兑换成功", toast());
		// text2 switches to the second page, where row 0 shows the overdue icon in place of the
		// state button.
		exchange.findViewById(R.id.text2).performClick();
		Phone.run(300);
		assertTrue(unused.getChildAt(0).findViewById(R.id.overdueIcon).isShown());
		assertFalse(unused.getChildAt(0).findViewById(R.id.exchagneState).isShown());

		// edit: one row deleted, then select-all again after leaving and re-entering edit mode
		TextView edit = (TextView) exchange.findViewById(R.id.btn_right2);
		TextView all = (TextView) exchange.findViewById(R.id.allSelect);
		// The first tap enters edit mode, and the button's label turns into the cancel label.
		edit.performClick();
		assertEquals("取消", edit.getText().toString());
		unused.getChildAt(1).findViewById(R.id.selectIcon).performClick();
		// Deleting the one selected row takes the list from 10 to 9 rows and leaves edit mode, so
		// the label returns to edit.
		exchange.findViewById(R.id.del).performClick();
		Phone.run(100);
		assertEquals("已删除！", toast());
		assertEquals(9, unused.getAdapter().getCount());
		assertEquals("编辑", edit.getText().toString());
		edit.performClick();
		all.performClick();
		edit.performClick();
		edit.performClick();
		// After edit is left and entered again, select-all still takes effect: its label flips,
		// and del then removes all 9 rows, leaving the empty text.
		all.performClick();
		assertEquals("取消全选", all.getText().toString());
		exchange.findViewById(R.id.del).performClick();
		Phone.run(100);
		assertEquals(0, unused.getAdapter().getCount());
		assertEquals("暂无兑换", text(exchange, R.id.nologinT));

		exchange.findViewById(R.id.text1).performClick();
		Phone.run(300);
		// Position 3 and id 3 pick the fourth row of the first page, which opens the goods detail.
		used.performItemClick(used.getChildAt(3), 3, 3);
		Activity good = Phone.run(300);
		assertTrue(good instanceof GoodDetailActivity);
		good.findViewById(R.id.exchangeBtn).performClick();
		assertEquals("兑换成功！", toast());
		// A successful exchange on the detail leads on to the points mall, whose waterfall holds 6
		// items.
		Activity mall = Phone.run(300);
		assertTrue(mall instanceof com.dodowaterfall.IntegralExchange);
		assertEquals(6, ((ViewGroup) mall.findViewById(R.id.waterfall_container)).getChildCount());

		assertEquals("积分规则", text(openFrom(mall, IntegralRuleActivity.class), R.id.title_middle));
		assertTrue(openFrom(Phone.top(), ExchangeList.class).findViewById(R.id.dragListView).isShown());
	}

	@Test
	public void vipPlansOpenThePaymentWhichStaysUnpaid() throws Exception {
		MainActivity main = openTabs("tester", "123456");
		Activity vip = openFrom(main, UpgradeVip.class);
		ListView plans = (ListView) vip.findViewById(R.id.vip_listview);
		// Waits up to 3000 ms for the four plan rows to be laid out, then checks that the first
		// plan-list request carried user_id 1001.
		Phone.runUntil(() -> plans.getChildCount() == 4, 3000);
		assertEquals("1001", backend.requests("/userinfo/get_viplist").get(0).get("user_id"));
		assertEquals("VIP会员一季度", text(plans.getChildAt(1), R.id.vip_level));
		assertEquals("40", text(plans.getChildAt(1), R.id.vip_money));

		// The second plan passes its price to PayActivity as the money extra, which the screen
		// shows with the currency unit.
		plans.getChildAt(1).findViewById(R.id.vip_item).performClick();
		Activity pay = Phone.run(300);
		assertTrue(pay instanceof PayActivity);
		assertEquals("40", pay.getIntent().getStringExtra("money"));
		assertEquals("开通一季度会员", text(pay, R.id.tt_pay));
		assertEquals("40元", text(pay, R.id.total_money));

		// Checking WeChat clears the Alipay box, so the two boxes never stay checked together.
		pay.findViewById(R.id.wx_check).performClick();
		assertFalse(((CheckBox) pay.findViewById(R.id.alipay_check)).isChecked());
		// Confirming without a finished payment only raises a toast: the screen stays, user 1001
		// keeps user_Vip 0, and no open_member request is recorded.
		pay.findViewById(R.id.confirm).performClick();
		assertEquals("支付未完成，会员未开通", toast());
		assertTrue(Phone.run(200) instanceof PayActivity);
		assertEquals("0", backend.user("1001").get("user_Vip"));
		assertTrue(backend.requests("/userinfo/open_member").isEmpty());
	}

	@Test
	public void commentDetailsAndTheFeedbackThanksShowWhatTheirCodeBuilds() throws Exception {
		MainActivity main = openTabs("", "");
		Activity comments = openFrom(main, CommentDetailsActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.commentListView);
		// Header and footer views are subtracted, so 3 is the number of comment rows.
		assertEquals(3, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// getChildAt counts visible children, headers first, so this is the second comment row
		// while the list is unscrolled.
		View reply = list.getChildAt(list.getHeaderViewsCount() + 1);
		assertEquals("33333", text(reply, R.id.userName));
		assertEquals("赞同！！！", text(reply, R.id.commitContent));

		Activity thanks = openFrom(comments, FeedBackAfterActivity.class);
		assertEquals("意见反馈", text(thanks, R.id.title_middle));
		assertTrue(thanks.findViewById(R.id.ll_5_jinfen).isShown());
	}

	@Test
	public void theOlderUploadListShowsDatesAndDurationsAndDeletesLocally() throws Exception {
		MainActivity main = openTabs("tester", "123456");
		Activity uploads = openFrom(main, MeUpload.class);
		ListView list = (ListView) uploads.findViewById(R.id.dragListView);
		// Waits until the count, headers and footers included, passes 3, i.e. the server's rows
		// have arrived.
		Phone.runUntil(() -> list.getCount() > 3, 3000);
		int first = list.getHeaderViewsCount();
		// The adapter of a list with headers counts the header positions too, so first + 1 is the
		// second data row; it is built fresh, without depending on layout.
		View second = list.getAdapter().getView(first + 1, null, list);
		assertEquals("森林里的朋友 精选", text(second, R.id.film_rank_name));
		assertTrue(text(second, R.id.rank_update_time).startsWith("上传时间：2015-0"));
		assertEquals("时长：45分", text(second, R.id.rank_play_time));
		// The durations are formatted differently: 45 minutes shows as minutes only, while the
		// first row shows hours, minutes and seconds.
		assertEquals("时长：1时30分0秒", text(list.getAdapter().getView(first, null, list), R.id.rank_play_time));

		// btn_right1 enters edit mode; the row selected from the fresh view is then deleted,
		// leaving one data row.
		uploads.findViewById(R.id.btn_right1).performClick();
		second.findViewById(R.id.selectIcon).performClick();
		uploads.findViewById(R.id.del).performClick();
		assertEquals("已删除！", toast());
		assertEquals(1, list.getCount() - first - list.getFooterViewsCount());
	}

	@Test
	public void hotSubjectDetailShowsTheSubjectAndItsVideosOpenTheFilmPage() throws Exception {
		MainActivity main = openTabs("", "");
		main.findViewById(R.id.btn_find).performClick();
		Phone.run(300);
		main.findViewById(R.id.hot_layout).performClick();
		HotSubject subjects = (HotSubject) Phone.run(300);
		// The detail is opened through the HotSubject method with media id 101, which the detail
		// request then carries as media_id.
		subjects.goToHotSubjectDetailActivity("101");
		Activity detail = Phone.run(300);
		assertTrue(detail instanceof HotSubjectDetail);
		ListView videos = (ListView) detail.findViewById(R.id.listView);
		Phone.runUntil(() -> videos.getChildCount() == 3, 3000);
		assertEquals("101", backend.requests("/index/getspecialdetaillist").get(0).get("media_id"));
		assertEquals("科幻电影专题", text(detail, R.id.title));
		assertEquals("从星际远航到时间折叠，带你看遍想象力的边界。", text(detail, R.id.videoSimpleTV));
		// The video rows are plain TextViews holding the title.
		assertEquals("时间折叠", ((TextView) videos.getChildAt(1)).getText().toString());

		videos.performItemClick(videos.getChildAt(1), 1, 1);
		// The intent is taken straight from the shadow before any run, so follow() never opens
		// FilmActivity; only the class and the video_id extra are checked.
		Intent film = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FilmActivity.class.getName(), film.getComponent().getClassName());
		assertEquals("105", film.getStringExtra("video_id"));
	}

	@Test
	public void ticketsSelectAPriceAndSettleIntoTheOrder() throws Exception {
		MainActivity main = openTabs("", "");
		Activity tickets = openFrom(main, TicketList.class);
		assertEquals("票务", text(tickets, R.id.title_middle));

		Activity seat = openFrom(tickets, SelectSeat.class);
		// The active tab is the one whose text has tab_line_color: prices at first, then info,
		// then prices again.
		int active = seat.getResources().getColor(R.color.tab_line_color);
		TextView prices = (TextView) seat.findViewById(R.id.text1);
		TextView info = (TextView) seat.findViewById(R.id.text2);
		assertEquals(active, prices.getCurrentTextColor());
		info.performClick();
		Phone.run(300);
		assertEquals(active, info.getCurrentTextColor());
		assertFalse(active == prices.getCurrentTextColor());
		prices.performClick();
		Phone.run(300);
		assertEquals(active, prices.getCurrentTextColor());

		GridView grid = (GridView) seat.findViewById(R.id.gridview_money_group);
		int selected = seat.getResources().getColor(R.color.home_above);
		// There are 11 price cells; the first starts in the home_above color, and tapping the
		// third moves that color to it.
		assertEquals(11, grid.getAdapter().getCount());
		assertEquals("168元", text(grid.getChildAt(0), R.id.btn_group));
		assertEquals(selected, ((TextView) grid.getChildAt(0).findViewById(R.id.btn_group)).getCurrentTextColor());
		grid.getChildAt(2).findViewById(R.id.btn_group).performClick();
		Phone.run(200);
		assertEquals(selected, ((TextView) grid.getChildAt(2).findViewById(R.id.btn_group)).getCurrentTextColor());
		assertFalse(selected == ((TextView) grid.getChildAt(0).findViewById(R.id.btn_group)).getCurrentTextColor());

		seat.findViewById(R.id.settle_but).performClick();
		// Settling goes on to OrderActivity whichever price is selected.
		assertTrue(Phone.run(300) instanceof OrderActivity);
	}

	@Test
	public void uploadFormChoosesFromItsPopupsRefusesAnEmptyTitleAndTakesANewAlbum() throws Exception {
		MainActivity main = openTabs("", "");
		Activity upload = openFrom(main, UpLoadingActivity.class);
		LinearLayout tags = (LinearLayout) upload.findViewById(R.id.lin_tab);
		// There are 11 tag views, so index 10 is the last tag.
		assertEquals(11, tags.getChildCount());
		assertEquals("御姐", text(tags.getChildAt(10), R.id.upload_checkBox1));

		choose(upload, R.id.upload_tv_sort, 2);
		assertEquals("炫舞", text(upload, R.id.upload_tv_sort));
		choose(upload, R.id.upload_tv_special, 0);
		assertEquals("主播--王小明", text(upload, R.id.upload_tv_special));
		choose(upload, R.id.upload_tv_original, 1);
		assertEquals("公开", text(upload, R.id.upload_tv_original));

		// With the title left empty, commit only raises a toast, and the form stays on top.
		upload.findViewById(R.id.upload_btn_commit).performClick();
		assertEquals("标题不能为空", toast());
		assertTrue(Phone.run(200) instanceof UpLoadingActivity);

		upload.findViewById(R.id.upload_text).performClick();
		Activity agreement = Phone.run(300);
		assertTrue(agreement instanceof UploadAgreementActivity);
		// Only the end of the agreement page's URL is checked, so the host does not matter.
		assertTrue(shadowOf((WebView) agreement.findViewById(R.id.agreement_webview)).getLastLoadedUrl().endsWith("/userinfo/upsmtp"));
		agreement.findViewById(R.id.btn_left_back_view).performClick();
		assertTrue(Phone.run(300) instanceof UpLoadingActivity);

		upload.findViewById(R.id.btn_new_special).performClick();
		Activity album = Phone.run(300);
		assertTrue(album instanceof UploadNewSpecialActivity);
		// Saving without an album name is refused with a toast, and the album screen stays.
		album.findViewById(R.id.newSpecial_btn_save).performClick();
		assertEquals("专辑名称不能为空", toast());

		// a saved album is chosen on the same form, which offers it; the album screen is closed
		((TextView) album.findViewById(R.id.newSpecial_et_ten)).setText("旅行日记");
		((TextView) album.findViewById(R.id.newSpecial_et_oneFifty)).setText("路上的风景");
		album.findViewById(R.id.newSpecial_btn_save).performClick();
		assertEquals("上传成功", toast());
		// The same form instance comes back on top, and follow() has destroyed the album screen
		// once it finished.
		assertTrue(Phone.run(300) == upload);
		assertTrue(album.isDestroyed());
		assertEquals("旅行日记", text(upload, R.id.upload_tv_special));
		choose(upload, R.id.upload_tv_special, 0);
		// The saved album sits at position 1 of the album popup, after the entry at position 0.
		choose(upload, R.id.upload_tv_special, 1);
		assertEquals("旅行日记", text(upload, R.id.upload_tv_special));
		((TextView) upload.findViewById(R.id.et_title_input)).setText("春天的湖");
		upload.findViewById(R.id.upload_btn_commit).performClick();
		// With a title set, commit leads back to the main tabs.
		assertTrue(Phone.run(300) instanceof MainActivity);
	}

	/** Taps a chooser of the upload form and the entry at position of the list it pops up. */
	private static void choose(Activity upload, int chooser, int position) throws Exception {
		// The popup is taken from the shadow's latest one, so each call must open its own popup
		// before the item is picked.
		upload.findViewById(chooser).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.popup_listview_upload);
		// A null view is enough for the item listener here; picking an entry must close the popup.
		list.performItemClick(null, position, position);
		assertFalse(popup.isShowing());
	}
}
