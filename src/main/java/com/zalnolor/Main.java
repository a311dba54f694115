/*
 * Runs a single-screen app in which a menu panel lists section buttons. Picking a section shows a
 * content panel with a title image and loads that section's web page, or a bundled offline page
 * when there is no network. The navigation depth is kept in viewID, and onBackPressed reads it to
 * hide one panel at a time. Two contact buttons open a page link or a mail chooser after a network
 * check. Each of these actions first shows the shared progress dialog, which loader closes after a
 * delay.
 */
package com.zalnolor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

@SuppressLint("NewApi")
@TargetApi(11)
@SuppressWarnings("deprecation")
public class Main extends Activity {
	/**
	 * Navigation level: 1 is the home screen, 2 means the menu panel is shown, 3 means the content
	 * panel is shown. onBackPressed lowers it by one step.
	 */
	private int viewID = 0;
	/**
	 * Created once in onCreate and reused. loader shows it and later dismisses it, and
	 * openFB/openGMAIL dismiss it early when offline.
	 */
	private ProgressDialog dialog = null;
	private View view_main = null;
	private View view_content = null;
	private WebView wv_content = null;
	private Button btn_menu = null;
	private Button btn_fb = null;
	private Button btn_gmail = null;
	private ImageView img_title_content = null;

	private Button btn_administration = null;
	private Button btn_ass_pastorale = null;
	private Button btn_eds = null;
	private Button btn_education = null;
	private Button btn_gcv = null;
	private Button btn_jeunesse = null;
	private Button btn_mifem = null;
	private Button btn_mp = null;
	private Button btn_publication = null;
	private Button btn_sante = null;
	private Button btn_vie = null;
	/**
	 * Holds the last result of isConnected; each network action refreshes it before it branches.
	 */
	private boolean connectionActif = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flipper);
		// Starts at the home level, so a back press right away sends the task to the background.
		viewID = 1;
		btn_menu = (Button) findViewById(R.id.btn_menu);
		btn_fb = (Button) findViewById(R.id.btn_fb_main);
		btn_gmail = (Button) findViewById(R.id.btn_gmail_main);

		btn_administration = (Button) findViewById(R.id.btn_administration);
		btn_ass_pastorale = (Button) findViewById(R.id.btn_ass_postorale);
		btn_eds = (Button) findViewById(R.id.btn_eds);
		btn_education = (Button) findViewById(R.id.btn_education);
		btn_gcv = (Button) findViewById(R.id.btn_gcv);
		btn_jeunesse = (Button) findViewById(R.id.btn_jeunesse);
		btn_mifem = (Button) findViewById(R.id.btn_mifem);
		btn_mp = (Button) findViewById(R.id.btn_mp);
		btn_publication = (Button) findViewById(R.id.btn_publication);
		btn_sante = (Button) findViewById(R.id.btn_sante);
		btn_vie = (Button) findViewById(R.id.btn_vie);

		view_main = findViewById(R.id.flipper_main);
		view_content = findViewById(R.id.flipper_content);
		img_title_content = (ImageView) findViewById(R.id.title_content);
		wv_content = (WebView) findViewById(R.id.wv_content);
		// Shown and dismissed at once so that the dialog object exists before loader or the
		// offline branches call show or dismiss on it.
		dialog = ProgressDialog.show(Main.this, "",
				Config.chargement, true);
		dialog.dismiss();
		// Opening the menu raises the level to 2, so the next back press hides the menu again.
		btn_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				view_main.setVisibility(View.VISIBLE);
				viewID = 2;
			}
		});
		// Each section button passes its title drawable and the path key that actionWV appends to
		// Config.urlMaster.
		btn_administration.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contentValue(R.drawable.administration, "administration");
			}
		});
		btn_ass_pastorale.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contentValue(R.drawable.assp, "assp");
			}
		});
		btn_eds.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contentValue(R.drawable.eds, "eds");
			}
		});
		btn_education.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contentValue(R.drawable.education, "education");
			}
		});
		btn_gcv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contentValue(R.drawable.gcv, "gcv");
			}
		});
		btn_jeunesse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contentValue(R.drawable.jeunesse, "jeunesse");
			}
		});
		btn_mifem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contentValue(R.drawable.mifem, "mifem");
			}
		});
		btn_mp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contentValue(R.drawable.mp, "mp");
			}
		});
		btn_publication.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contentValue(R.drawable.publication, "publication");
			}
		});
		btn_sante.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contentValue(R.drawable.sante, "sante");
			}
		});
		btn_vie.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contentValue(R.drawable.vie, "vie");
			}
		});
		// The loader starts before the network check. When offline, openFB dismisses it straight
		// away and shows a toast instead.
		btn_fb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loader(Config.duration);
				openFB();
			}
		});
		btn_gmail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loader(Config.duration);
				openGMAIL();
			}
		});
	}
	/**
	 * Moves to level 3, sets the title image, shows the content panel and then loads the page. For
	 * example, (R.drawable.mp, "mp") loads Config.urlMaster + "mp".
	 */
	public void contentValue(int selected, String target) {
		viewID = 3;
		img_title_content.setBackgroundResource(selected);
		view_content.setVisibility(View.VISIBLE);
		actionWV(target);
	}
	@SuppressLint("SetJavaScriptEnabled")
	public void actionWV(String target) {
		// Connectivity is checked on every call, so a section chosen after the device comes back
		// online gets the live page instead of the offline one.
		connectionActif = isConnected() ;
		wv_content.getSettings().setJavaScriptEnabled(true);
		wv_content.getSettings().setBuiltInZoomControls(false);
		if (connectionActif) {
			try {
				// The dialog closes after Config.duration whether or not the page has finished
				// loading; nothing here ties it to page completion.
				loader(Config.duration);
				wv_content.loadUrl(Config.urlMaster + target);
				// Returning false lets this WebView load followed links itself instead of handing
				// them to another app.
				wv_content.setWebViewClient(new WebViewClient() {
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						view.loadUrl(url);
						return false;
					}
				});
				// A link the page serves as a download is queued with the system DownloadManager
				// into the public Downloads folder, with a notification when it completes. The
				// file name is guessed from the URL, the Content-Disposition header and the MIME
				// type.
				wv_content.setDownloadListener(new DownloadListener() {
					@SuppressLint("NewApi")
					@Override
					public void onDownloadStart(String url, String userAgent,
							String contentDisposition, String mimetype,
							long contentLength) {
						DownloadManager.Request request = new DownloadManager.Request(
								Uri.parse(url));
						request.allowScanningByMediaScanner();
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						String fileName = URLUtil.guessFileName(url,
								contentDisposition, mimetype);
						request.setDestinationInExternalPublicDir(
								Environment.DIRECTORY_DOWNLOADS, fileName);
						DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
						dManager.enqueue(request);
					}
				});
			} catch (Exception e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(Config.fbGroup)));
			}
		} else {
			// Offline branch: the bundled asset page is shown and no loader is started.
			wv_content.loadUrl(Config.urlOffLine);
			wv_content.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					view.loadUrl(url);
					return false;
				}
			});
		}
	}
	/**
	 * Shows a long toast centred on the screen; it is used for the no-internet message.
	 */
	public void alertShow(String strMessage) {
		Toast toast = Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	/**
	 * Steps back one level. At 1 the task moves to the background without finishing the activity,
	 * at 2 the menu is hidden, and at 3 the content is hidden so the menu shows again. Any other
	 * value does nothing.
	 */
	@Override
	public void onBackPressed() {
		System.out.println("ID:    " + viewID);
		if (viewID ==1) {
			moveTaskToBack(true);
		} else if (viewID == 2) {
			view_main.setVisibility(View.GONE);
			viewID = 1;
		} else if (viewID == 3) {
			view_content.setVisibility(View.GONE);
			viewID = 2;
		}
	}
	/**
	 * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. It returns
	 * false when the array is null, empty or has no connected entry.
	 */
	public boolean isConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	public void openFB() {
		connectionActif = isConnected() ;
		if (connectionActif) {
			try {
				// Tries the fb: app link first. If no activity handles it, startActivity throws
				// and the catch opens the https page link instead.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(Config.fbGroupSimple));
				startActivity(intent);
			} catch (Exception e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(Config.fbGroup)));
			}
		} else {
			// Closes the loader that the button click started before calling this method.
			dialog.dismiss();
			alertShow(Config.error_internet);
		}
	}
	public void openGMAIL() {
		connectionActif = isConnected() ;
		if (connectionActif) {
			// Builds a mailto URI for Config.mailAddress with Config.subject as the subject. The
			// chooser titled Config.sendMail lets the user pick the mail app.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", Config.mailAddress, null));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, Config.subject);
			startActivity(Intent.createChooser(emailIntent, Config.sendMail));
		} else {
			dialog.dismiss();
			alertShow(Config.error_internet);
		}
	}
	/**
	 * Shows the shared dialog and posts its dismissal on a Handler bound to the calling thread's
	 * looper, which here is the UI thread. With Config.duration it closes after 7000 ms. Each call
	 * posts its own dismissal.
	 */
	public void loader(int duration) {
		dialog.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, duration);
	}
}
