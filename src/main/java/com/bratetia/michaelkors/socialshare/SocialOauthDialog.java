/*
 * Dialog fragment that loads an authorization URL in a WebView, with a close button floating over
 * the content. The caller must pass the URL, callback URL and success checker through setUrl
 * before showing it, since onCreateView loads the URL straight away. onCreateView prepares a
 * loading progress dialog, sizes the window from the screen, then adds the padded web view and the
 * close button, both initially invisible. Page events go to an OauthWebViewClient that receives
 * this fragment. onError, onReady and onSuccess are empty hooks for subclasses such as
 * SocialHelper's OauthDialogCallbacks.
 */
package com.bratetia.michaelkors.socialshare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratetia.michaelkors.R;

public class SocialOauthDialog extends DialogFragment {

	/**
	 * Applied in onCreate through setStyle.
	 */
	public static final int DEFAULT_THEME = android.R.style.Theme_Translucent_NoTitleBar;

	ProgressDialog progressDialog;
	WebView webView;
	FrameLayout container;
	ImageView closeButton;
	String url;
	String callbackUrl;
	boolean dismissed = false;
	SocialOauthDialog.UrlChecker urlChecker;

	static final String TAG = SocialOauthDialog.class.getSimpleName();

	/**
	 * The scale is 1 at or below minSize dp and 0.5 at or above idealSize dp, and linear in
	 * between. For example, 1080 px at density 2 is 540 dp; with 480 and 800 this gives off 260,
	 * range 320 and scale 0.5 + 0.5*260/320 = 0.90625, so the result is 978 px.
	 */
	private int computeDialogSize(int orgSize, float density, int minSize, int idealSize) {
		int scaledSize = (int) (orgSize / density);
		double scale = 1;
		if (scaledSize <= minSize) {
			scale = 1;
		} else if (scaledSize >= idealSize) {
			scale = 0.5;
		} else {
			int off = idealSize - scaledSize;
			int range = idealSize - minSize;
			scale = 0.5d + (0.5d * off / range);
		}
		return (int) (orgSize * scale);
	}

	/**
	 * Must run after container exists and after setUrl, because it adds into container and loads
	 * url immediately. The margin pads every side, so content sits inside the close button's
	 * overhang.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(int margin) {
		LinearLayout webViewContainer = new LinearLayout(getActivity());
		webView = new WebView(getActivity());

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new OauthWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		webView.setVisibility(View.INVISIBLE);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);

		webViewContainer.setPadding(margin, margin, margin, margin);
		webViewContainer.addView(webView);
		webViewContainer.setBackgroundColor(0xCC000000);
		container.addView(webViewContainer);
	}

	private void sizeDialog() {
		Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		// dw and dh are the short and long screen sides, so sizing is the same in either
		// orientation. At 1920x1080 px and density 3, both are small enough to keep scale 1 (1080
		// and 1920). The clamps then cut the height to 1080, giving 1080x1080.
		int dw = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;
		int dh = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.heightPixels : displayMetrics.widthPixels;
		int width = computeDialogSize(dw, displayMetrics.density, 480, 800);
		width = Math.min(width, displayMetrics.widthPixels);
		int height = computeDialogSize(dh, displayMetrics.density, 800, 1280);
		height = Math.min(height, displayMetrics.heightPixels);
		getDialog().getWindow().setLayout(width, height);
	}

	private void setupCloseButton() {
		closeButton = new ImageView(getActivity());
		closeButton.setOnClickListener(new DismissClickListener(this));
		Drawable closeImage = getActivity().getResources().getDrawable(R.drawable.popup_close_button);
		closeButton.setImageDrawable(closeImage);
		closeButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void dismiss() {
		// Stopping the load happens even when the dialog was already dismissed.
		if (webView != null) {
			webView.stopLoading();
		}
		if (!dismissed) {
			// Assumes onCreateView has run, since progressDialog is created there.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.dismiss();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Reset on attach so a fragment shown again can be dismissed; onDetach sets it back to
		// true.
		dismissed = false;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle takes effect only before the dialog is created, which is why it is called in
		// onCreate.
		setStyle(DialogFragment.STYLE_NORMAL, DEFAULT_THEME);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");

		this.container = new FrameLayout(getActivity());
		sizeDialog();
		getDialog().getWindow().setGravity(Gravity.CENTER);
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setupCloseButton();
		// The margin is half the close image width plus one pixel; a 40 px image gives 21 px, so
		// the button overhangs the content edge by about half.
		setupWebView(closeButton.getDrawable().getIntrinsicWidth() / 2 + 1);

		// after adding webview, because it is over of the webview
		this.container.addView(closeButton, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		return this.container;
	}

	@Override
	public void onDetach() {
		dismissed = true;
		super.onDetach();
	}

	public void onError() {
	}

	public void onReady(String uri) {
	}

	public void onSuccess(String uri) {
	}

	/**
	 * Must be called before the dialog is shown, because onCreateView loads url at once.
	 */
	public void setUrl(String url, String callbackUrl, SocialOauthDialog.UrlChecker urlChecker) {
		this.url = url;
		this.callbackUrl = callbackUrl;
		this.urlChecker = urlChecker;
	}

	public interface UrlChecker {
		public boolean isSuccess(String url);
	}
}
