/*
 * Robolectric tests that drive Main the way a user would, through clicks on its buttons, by id.
 * Before each test, setUp reaches Main only through Splash's launch intent and a touch on the
 * splash screen. Each test then checks the resulting view visibility, the web view's last loaded
 * URL, the started intents, the toasts, the dialogs or the download requests. goOffline marks
 * every known network as disconnected, so tests call it before clicking to reach the offline
 * branches. The loader test advances main-looper time by hand, so the dialog's timing is measured
 * against Config.duration.
 */
package com.zalnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * A fresh instance is built for every test, so state such as open menus never carries over
	 * between tests.
	 */
	private Main main;

	/** Starts the app as a user does: the launch intent, then a touch on the splash screen. */
	@Before
	public void setUp() throws InterruptedException {
		// setup() runs create, start and resume, so the views exist before any test looks them up.
		main = Robolectric.buildActivity(Main.class, SplashTest.touch(SplashTest.launch())).setup().get();
	}

	private void click(int id) {
		// performClick returns true only when a click listener is attached, so a button without a
		// handler fails here.
		assertTrue(main.findViewById(id).performClick());
	}

	private int visibility(int id) {
		return main.findViewById(id).getVisibility();
	}

	private ShadowWebView webView() {
		// The cast fails if the content view id ever names a view that is not a WebView.
		return shadowOf((WebView) main.findViewById(R.id.wv_content));
	}

	private void goOffline() {
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// Each network keeps its type but is replaced by a disconnected, non-connected entry, so
		// any connectivity check Main makes afterwards sees no network.
		for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
			shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(
					DetailedState.DISCONNECTED, network.getType(), 0, true, State.DISCONNECTED));
		}
	}

	@Test
	public void menuButtonShowsSectionMenu() {
		// The section menu starts hidden, and only the menu button reveals it.
		assertEquals(View.GONE, visibility(R.id.flipper_main));
		click(R.id.btn_menu);
		assertEquals(View.VISIBLE, visibility(R.id.flipper_main));
	}

	@Test
	public void eachSectionShowsItsArtAndPage() {
		// Each pair is a button id and the drawable expected as the title background. The
		// drawable's entry name is also the page suffix: btn_sante gives the drawable sante and
		// the page Config.urlMaster + "sante".
		int[][] sections = {
				{R.id.btn_administration, R.drawable.administration}, {R.id.btn_ass_postorale, R.drawable.assp},
				{R.id.btn_eds, R.drawable.eds}, {R.id.btn_education, R.drawable.education},
				{R.id.btn_gcv, R.drawable.gcv}, {R.id.btn_jeunesse, R.drawable.jeunesse},
				{R.id.btn_mifem, R.drawable.mifem}, {R.id.btn_mp, R.drawable.mp},
				{R.id.btn_publication, R.drawable.publication}, {R.id.btn_sante, R.drawable.sante},
				{R.id.btn_vie, R.drawable.vie}};
		// The menu is opened only once, so every later section button must still be clickable
		// while another section's page is showing.
		click(R.id.btn_menu);
		for (int[] section : sections) {
			click(section[0]);
			assertEquals(View.VISIBLE, visibility(R.id.flipper_content));
			assertEquals(section[1], shadowOf(main.findViewById(R.id.title_content).getBackground())
					.getCreatedFromResId());
			String name = main.getResources().getResourceEntryName(section[1]);
			assertEquals(Config.urlMaster + name, webView().getLastLoadedUrl());
		}
	}

	@Test
	public void loaderShowsWhilePageLoadsThenCloses() {
		click(R.id.btn_menu);
		click(R.id.btn_sante);
		Dialog loader = ShadowDialog.getLatestDialog();
		assertTrue(loader.isShowing());
		// After one millisecond less than Config.duration, the loader still shows; the final
		// millisecond closes it, pinning the close to exactly Config.duration after the click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.duration - 1));
		assertTrue(loader.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertFalse(loader.isShowing());
	}

	@Test
	public void offlineSectionLoadsOfflinePage() {
		goOffline();
		click(R.id.btn_menu);
		click(R.id.btn_eds);
		assertEquals(Config.urlOffLine, webView().getLastLoadedUrl());
	}

	@Test
	public void fileLinkGoesToDownloads() {
		click(R.id.btn_menu);
		click(R.id.btn_publication);
		String link = "http://annonces.example/files/bulletin.pdf";
		// The listener is called directly with an empty user agent, no content disposition and a
		// 100-byte PDF. The request is expected to target the public Downloads directory plus the
		// link's last path segment.
		webView().getDownloadListener().onDownloadStart(link, "", null, "application/pdf", 100);
		ShadowDownloadManager downloads = shadowOf(
				(DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		DownloadManager.Request request = downloads.getRequest(0);
		assertEquals(Uri.parse(link), shadowOf(request).getUri());
		assertEquals(Uri.fromFile(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS)) + "/bulletin.pdf",
				shadowOf(request).getDestination().toString());
	}

	@Test
	public void facebookOpensTheApp() {
		click(R.id.btn_fb_main);
		// Activity checks are off by default, so the start is recorded even though nothing
		// resolves the app URI.
		assertEquals(Uri.parse(Config.fbGroupSimple), shadowOf(main).getNextStartedActivity().getData());
	}

	@Test
	public void facebookWithoutTheAppOpensTheBrowser() {
		Application app = RuntimeEnvironment.getApplication();
		// With checks on, starting an intent that no activity resolves fails. Only the web URI
		// gets a browser, so the expected intent shows Main falling back to Config.fbGroup.
		shadowOf(app).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.browser";
		browser.activityInfo.name = "org.browser.Browser";
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.fbGroup));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
		click(R.id.btn_fb_main);
		assertEquals(Uri.parse(Config.fbGroup), shadowOf(main).getNextStartedActivity().getData());
	}

	@Test
	public void mailOpensChooserForContactAddress() {
		click(R.id.btn_gmail_main);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Config.sendMail, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.fromParts("mailto", Config.mailAddress, null), mail.getData());
		assertEquals(Config.subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void offlineFacebookAndMailShowConnectionToast() {
		goOffline();
		for (int button : new int[] {R.id.btn_fb_main, R.id.btn_gmail_main}) {
			// Resetting before each click keeps one button's toast from satisfying the other's
			// check.
			ShadowToast.reset();
			click(button);
			assertEquals(Config.error_internet, ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivity());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void backGoesPageToMenuToHomeToBackground() {
		click(R.id.btn_menu);
		click(R.id.btn_gcv);
		// Back unwinds one level at a time: first the page, then the menu, and only then is the
		// task moved to the background.
		main.onBackPressed();
		assertEquals(View.GONE, visibility(R.id.flipper_content));
		assertEquals(View.VISIBLE, visibility(R.id.flipper_main));
		main.onBackPressed();
		assertEquals(View.GONE, visibility(R.id.flipper_main));
		// The second back only hides the menu; the activity is still in front.
		assertFalse(shadowOf(main).isTaskMovedToBack());
		main.onBackPressed();
		assertTrue(shadowOf(main).isTaskMovedToBack());
	}
}
