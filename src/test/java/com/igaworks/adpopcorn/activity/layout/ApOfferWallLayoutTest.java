/*
 * Runs the offerwall activity under Robolectric against a local StandInServer and checks what the
 * layout shows: the campaign list, tab switching, a campaign's detail dialog, the install-reward
 * flow and the empty views. Each test swaps the static CoreConfig.serverUrl for the server's
 * address and puts it back afterwards. The open helper builds the activity and waits for
 * layout.loadFinished. The other helpers walk the view tree to find lists, texts and the tab bar.
 * Responses arrive on other threads, so every check goes through await, which keeps running the
 * main looper until the condition holds.
 */
package com.igaworks.adpopcorn.activity.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.igaworks.adpopcorn.activity.ApOfferWallActivity_NT;
import com.igaworks.adpopcorn.activity.util.adapter.OfferListAdapter;
import com.igaworks.adpopcorn.activity.util.adapter.PromotionListAdapter;
import com.igaworks.adpopcorn.cores.CoreConfig;
import com.igaworks.adpopcorn.cores.model.Campaign;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.OfferwallRoutes;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ApOfferWallLayoutTest {

	private StandInServer server;
	private ActivityController<ApOfferWallActivity_NT> controller;
	private ApOfferWallLayout layout;
	/**
	 * Keeps the CoreConfig.serverUrl from before the test so stopServer can restore it; the field
	 * is static and would otherwise leak into later tests.
	 */
	private String setting;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take any free port; baseUrl then reports the address actually
		// bound.
		server = StandInServer.start(0);
		setting = CoreConfig.serverUrl;
		CoreConfig.serverUrl = server.baseUrl();
	}

	@After
	public void stopServer() {
		// controller is still null when a test fails before open, so there is no activity to wind
		// down then.
		if (controller != null) {
			// Runs the activity down through its lifecycle before the server stops, so its screens
			// stop working against a closed port.
			controller.pause().stop().destroy();
		}
		CoreConfig.serverUrl = setting;
		server.stop();
	}

	@Test
	public void opensInItsHostAndListsTheCampaigns() throws Exception {
		open(OfferwallRoutes.MEDIA_KEY);

		ListView offers = list(OfferListAdapter.class);
		assertTrue(offers.isShown());
		// The count holds one row in front of the four campaigns, which is why the first campaign
		// is read at position 1 and not 0.
		assertEquals(1 + 4, offers.getCount());
		assertEquals("Visit the fan shop", ((Campaign) offers.getItemAtPosition(1)).getName());
		assertEquals("Visit the fan shop", layout.featuredCampaign.getName());
	}

	@Test
	public void switchesBetweenOffersPromotionsAndHistory() throws Exception {
		open(OfferwallRoutes.MEDIA_KEY);
		OfferTabBar tabs = find(layout, OfferTabBar.class);

		// The tab buttons are looked up by the ids the tab bar gives them: in these tests 1 opens
		// promotions, 4 opens history and 0 returns to the offers.
		tabs.findViewById(1).performClick();
		await(() -> layout.promotionLoaded);
		ListView promotions = list(PromotionListAdapter.class);
		assertTrue(promotions.isShown());
		assertFalse(list(OfferListAdapter.class).isShown());
		assertEquals("Concert teaser", ((Campaign) promotions.getItemAtPosition(0)).getName());

		tabs.findViewById(4).performClick();
		// The history tab has no entries for this user here, so the layout shows its empty-history
		// text, which await matches exactly among the visible TextViews.
		await(() -> shownText(layout, layout.stringResources.emptyHistoryMessage) != null);
		assertFalse(promotions.isShown());

		tabs.findViewById(0).performClick();
		assertTrue(list(OfferListAdapter.class).isShown());
	}

	@Test
	public void opensACampaignsDetailAndParticipates() throws Exception {
		open(OfferwallRoutes.MEDIA_KEY);

		tapCampaign("Answer the fan survey");
		await(() -> layout.offerDetailDialog != null && layout.offerDetailDialog.isShowing());
		// Button id 1 in the detail dialog is the one that starts participation; the test then
		// expects a VIEW intent for the campaign's landing page.
		layout.offerDetailDialog.findViewById(1).performClick();

		Intent page = awaitStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://ads.offerwall.example/landing/c-survey", page.getDataString());
		// Participation is remembered in the "participateFlag" preferences file, keyed by the
		// campaign id.
		assertTrue(layout.appContext.getSharedPreferences("participateFlag", Context.MODE_PRIVATE).getBoolean("c-survey", false));
	}

	@Test
	public void anInstallCampaignIsRewardedOnceTheAppIsInstalled() throws Exception {
		open(OfferwallRoutes.MEDIA_KEY);

		// Not joined yet: "install the app first"; its OK joins and opens the store page.
		tapCampaign("Install Star Quiz");
		// A campaign not joined yet answers with the resultCode1002 message, shown in
		// layout.currentDialog.
		await(() -> shownText(layout.currentDialog, layout.stringResources.resultCode1002Message) != null);
		layout.currentDialog.findViewById(1).performClick();
		assertEquals("http://ads.offerwall.example/landing/c-quiz", awaitStartedActivity().getDataString());

		// Back after installing: the install completes, the reward is given and shows in the history.
		tapCampaign("Install Star Quiz");
		await(() -> shownText(layout.currentDialog, layout.stringResources.rewardCompletedMessage) != null);
		// Completion is remembered in the "completeFlag" preferences file, keyed by the campaign
		// id.
		assertTrue(layout.appContext.getSharedPreferences("completeFlag", Context.MODE_PRIVATE).getBoolean("c-quiz", false));
		find(layout, OfferTabBar.class).findViewById(4).performClick();
		await(() -> shownText(layout, "Install Star Quiz") != null);
	}

	@Test
	public void anEmptyListShowsItsEmptyView() throws Exception {
		open("media-without-campaigns");
		// With no campaigns, a dialog opens whose single text is the empty message and its hint
		// joined by a newline.
		await(() -> layout.currentDialog != null && layout.currentDialog.isShowing());
		assertNotNull(shownText(layout.currentDialog, layout.stringResources.emptyCampaignMessage + "\n" + layout.stringResources.emptyCampaignHint));

		find(layout, OfferTabBar.class).findViewById(1).performClick();
		// On the promotions tab, the same empty message shows alone inside the layout.
		await(() -> shownText(layout, layout.stringResources.emptyCampaignMessage) != null);
	}

	private void open(String mediaKey) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApOfferWallActivity_NT.class)
				.putExtra("usn", "fan-1").putExtra("mediaKey", mediaKey);
		// setup() takes the activity through create, start and resume so its views are attached;
		// the layout is then found by type under the decor view.
		controller = Robolectric.buildActivity(ApOfferWallActivity_NT.class, intent).setup();
		layout = find(controller.get().getWindow().getDecorView(), ApOfferWallLayout.class);
		await(() -> layout.loadFinished);
	}

	private void tapCampaign(String name) throws Exception {
		ListView offers = list(OfferListAdapter.class);
		// Rows that are not Campaign objects are skipped; the first row whose name matches exactly
		// is clicked, passing a null view, and the test fails if no row matches.
		for (int i = 0; i < offers.getCount(); i++) {
			Object item = offers.getItemAtPosition(i);
			if (item instanceof Campaign && ((Campaign) item).getName().equals(name)) {
				offers.performItemClick(null, i, i);
				return;
			}
		}
		fail("no campaign " + name);
	}

	private ListView list(Class<?> adapterType) {
		ListView found = null;
		// If a list has header or footer rows, its adapter is a wrapper, so the real adapter is
		// unwrapped before the type test; if several lists match, the last one found wins.
		for (ListView list : findAll(layout, ListView.class, new ArrayList<ListView>())) {
			ListAdapter adapter = list.getAdapter();
			if (adapter instanceof WrapperListAdapter) {
				adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
			}
			if (adapterType.isInstance(adapter)) {
				found = list;
			}
		}
		assertNotNull("no list of " + adapterType.getSimpleName(), found);
		return found;
	}

	private Intent awaitStartedActivity() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so the one-element array
		// carries it out of the lambda, which may only capture effectively final variables.
		await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Runs the main looper until the condition holds; requests answer on other threads. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 seconds; each round advances the main looper's clock by 20 ms so
		// delayed tasks also run, and the sleep gives the server and worker threads time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
		}
	}

	private static TextView shownText(Object root, String text) {
		// A Dialog is searched through its window's decor view; any other root must already be a
		// View.
		View view = root instanceof Dialog ? ((Dialog) root).getWindow().getDecorView() : (View) root;
		for (TextView t : findAll(view, TextView.class, new ArrayList<TextView>())) {
			// isShown is true only if the view and all its ancestors are visible and attached, so
			// hidden tabs and dismissed dialogs never match; the text must match exactly.
			if (t.isShown() && text.equals(t.getText().toString())) {
				return t;
			}
		}
		return null;
	}

	private static <T> T find(View root, Class<T> type) {
		List<T> all = findAll(root, type, new ArrayList<T>());
		// Fails the test when no view of the type exists; otherwise returns the first one in
		// depth-first order, which may be the root itself.
		assertFalse("no " + type.getSimpleName(), all.isEmpty());
		return all.get(0);
	}

	/**
	 * Walks the tree depth-first, visiting a view before its children, and appends each instance
	 * of the type to out, which it also returns.
	 */
	private static <T> List<T> findAll(View view, Class<T> type, List<T> out) {
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				findAll(((ViewGroup) view).getChildAt(i), type, out);
			}
		}
		return out;
	}
}
