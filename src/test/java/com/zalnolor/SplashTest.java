package com.zalnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	/** Starts the launcher activity as the launcher does: from the manifest's launch intent. */
	static Splash launch() {
		// The intent comes from the manifest's launcher entry, as a device launcher would send it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zalnolor");
		return Robolectric.buildActivity(Splash.class, launch).setup().get();
	}

	/** Waits, at most limitMs of real time, for Splash's thread to start the next activity. */
	static Intent nextStarted(Splash splash, long limitMs) throws InterruptedException {
		// Real time is used because Splash starts the next activity from its own thread; polls
		// every 50 ms and gives null if nothing started before the limit.
		long end = System.currentTimeMillis() + limitMs;
		Intent next;
		while ((next = shadowOf(splash).getNextStartedActivity()) == null
				&& System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		return next;
	}

	/** Touches the splash screen as a user does, and gives the intent that it starts. */
	static Intent touch(Splash splash) throws InterruptedException {
		// A single ACTION_DOWN at (10, 10) is the whole touch; no ACTION_UP follows.
		splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		return nextStarted(splash, 1000);
	}

	@Test
	public void touchStartsMainAtOnce() throws InterruptedException {
		Splash splash = launch();
		Intent next = touch(splash);
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		ShadowActivity shadow = shadowOf(splash);
		assertEquals(R.anim.fadein, shadow.getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.fadeout, shadow.getPendingTransitionExitAnimationResourceId());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backLeavesTheAppWithoutStartingMain() throws InterruptedException {
		Splash splash = launch();
		splash.onBackPressed();
		assertTrue(splash.isFinishing());
		// 6000 ms is longer than the 5000 ms splash delay, so a start after the delay would still
		// be seen here.
		assertNull(nextStarted(splash, 6000));
	}

	/** The README's start: the app from its launch intent, left alone until Main shows its home view. */
	@Test
	public void launchReachesMainAfterFiveSeconds() throws InterruptedException {
		long start = System.currentTimeMillis();
		// The 8000 ms limit leaves 3000 ms of slack over the 5000 ms delay.
		Intent next = nextStarted(launch(), 8000);
		assertTrue(System.currentTimeMillis() - start >= 5000);
		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		// Home view: the menu button shows and the section menu stays hidden.
		assertTrue(main.findViewById(R.id.btn_menu).isShown());
		assertFalse(main.findViewById(R.id.flipper_main).isShown());
	}
}
