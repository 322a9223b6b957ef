/*
 * Share screen fragment that wires seven buttons to replay, a WeChat install link and sharing
 * through Weibo, WeChat, WeChat Moments, Facebook and Twitter, and logs analytics events for share
 * opens and results. The Facebook helper is created in onCreate and then receives every lifecycle
 * callback, saved state and activity results. The Twitter SocialHelper is stopped in onStop and
 * released in onDestroy. Weibo and WeChat shares go through the hosting ShareActivity, so the
 * fragment must be attached to one. Twitter results arrive through ShareCallback and Weibo results
 * through handleShareWeiboResult. Each shows a success popup, or a retry popup under a fixed tag
 * so only one is shown at a time.
 */
package com.bratetia.michaelkors.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.bratetia.michaelkors.MichaelKorsApp;
import com.bratetia.michaelkors.R;
import com.bratetia.michaelkors.ShareActivity;
import com.bratetia.michaelkors.dialogs.DialogShareSuccessfully;
import com.bratetia.michaelkors.socialshare.FacebookHelper;
import com.bratetia.michaelkors.socialshare.SocialHelper;
import com.bratetia.michaelkors.utils.Constants;
import com.bratetia.michaelkors.utils.GKIMLog;

public class FragShare extends BaseFrag implements View.OnClickListener {
	
	private FacebookHelper facebookHelper;
	private SocialHelper socialHelper;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Relies on onCreate having created facebookHelper; the fragment lifecycle runs onCreate
		// before onCreateView.
		facebookHelper.onCreateView(savedInstanceState);
		return inflater.inflate(R.layout.fragment_share, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		facebookHelper = FacebookHelper.getInstanceFacebookHelper(this);
		facebookHelper.onCreate(savedInstanceState);
		// The Twitter helper is built with the consumer key and secret taken from Constants.
		socialHelper = SocialHelper.newInstance(SocialHelper.SocialType.twitter, getActivity(), Constants.TWITTER_CONSUMER_KEY, Constants.TWITTER_CONSUMER_SECRET);
		
		// Setting the screen name on the shared tracker makes later hits carry it, including the
		// app view sent in onStart.
		MichaelKorsApp.getGaTracker().set(Fields.SCREEN_NAME, TAG);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		view.findViewById(R.id.btn_replay).setOnClickListener(this);
		view.findViewById(R.id.btn_installer).setOnClickListener(this);
		view.findViewById(R.id.btn_wechat).setOnClickListener(this);
        view.findViewById(R.id.btn_weibo).setOnClickListener(this);
        view.findViewById(R.id.btn_facebook).setOnClickListener(this);	
        view.findViewById(R.id.btn_twitter).setOnClickListener(this);
        view.findViewById(R.id.btn_wxmoment).setOnClickListener(this);
        
		MichaelKorsApp.applyTextStyleNoSpacing(view);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		facebookHelper.onStart();
        MichaelKorsApp.getGaTracker().send(MapBuilder.createAppView().build());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		facebookHelper.onStop();
		// Checked because onDestroy releases socialHelper and sets it to null.
		if(socialHelper != null) {
			socialHelper.onStop();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		facebookHelper.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		facebookHelper.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		facebookHelper.onDestroy();
		facebookHelper = null;
		if(socialHelper != null) {
			socialHelper.release();
			socialHelper = null;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		facebookHelper.onSaveInstanceState(outState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebookHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_replay:
			// Sets RESULT_OK on the host activity before triggering back navigation, so the result
			// is in place if the back press finishes the activity.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().onBackPressed();
			break;
		case R.id.btn_wechat:
			shareWechat();
			break;
		case R.id.btn_wxmoment:
			shareWechatMoment();
			break;
		case R.id.btn_weibo:
			shareWeibo();
			break;
		case R.id.btn_facebook:
			shareFacebook();
			break;
		case R.id.btn_twitter:
			shareTwitter();
			break;
		case R.id.btn_installer:
			// Opens the download URL from resources in whichever app handles ACTION_VIEW.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.weixin_download_url))));
			break;
		}
	}
	
	public void showSuccessDialog() {
		// Looking up the tag first stops repeated successes from stacking a second popup while one
		// is still shown.
		Fragment fragment = getFragmentManager().findFragmentByTag("success_dialog");
		if(fragment == null) {
			DialogFragment dialog = new DialogShareSuccessfully();
			dialog.show(getFragmentManager(), "success_dialog");
		}
	}
	
	private String getShareText(ShareType type) {
		// An empty string is returned only for a type without a case; each of the five current
		// ShareType values has one.
		String text = "";
		
		switch (type) {
		case facebook:
			// The Facebook, Twitter and Weibo texts take the share link as a format argument; both
			// WeChat variants use one text without it, and the link goes separately in their
			// bundle.
			text = getString(R.string.facebook_text, getShareLink());
			break;
		case twitter:
			text = getString(R.string.twitter_text, getShareLink());
			break;
		case weibo:
			text = getString(R.string.weibo_text, getShareLink());
			break;
		case wechat:
			text = getString(R.string.wechat_text);
			break;
		case wechat_moment:
			text = getString(R.string.wechat_text);
			break;
		default:
			break;
		}
		
		return text;
	}
	
	private String getShareLink() {
		return getString(R.string.share_link_website);
	}
	
	final void shareWeibo() {
		((ShareActivity) getActivity()).shareWithWeibo(getShareText(ShareType.weibo));
	}
	
	final void shareTwitter() {
		GKIMLog.log(0, "shareTwitter");
		// The callback keeps this fragment so a retry popup can call shareTwitter again.
		socialHelper.share(getShareText(ShareType.twitter), new ShareCallback(this));
		
		// Logged when the share starts, not when it finishes; the result events come from
		// ShareCallback.
		MichaelKorsApp.getGaTracker().send(MapBuilder.createEvent("share_action", "action_did", "share_twitter_open", null).build());
	}
	
	private void shareFacebook() {
		Bundle params = new Bundle();
        params.putString("name",getResources().getString(R.string.app_name));
        // The description already holds the Facebook text with the link inside it, and the link is
        // also passed on its own.
        params.putString("description",getShareText(ShareType.facebook));
        params.putString("link", getShareLink());
        
        facebookHelper.onClickFacebook(params);
        
        MichaelKorsApp.getGaTracker().send(MapBuilder.createEvent("share_action", "action_did", "share_facebook_open", null).build());
	}

	private void shareWechat() {
		((ShareActivity) getActivity()).getWechatHelper().onWechatShare(buildWechatShareBundle());
        MichaelKorsApp.getGaTracker().send(MapBuilder.createEvent("share_action", "action_did", "share_wechat_open", null).build());
	}
	
	private void shareWechatMoment() {
		((ShareActivity) getActivity()).getWechatHelper().onWechatShareMoment(buildWechatShareBundle());
		MichaelKorsApp.getGaTracker().send(MapBuilder.createEvent("share_action", "action_did", "share_wechat_moment_open", null).build());
	}
	
	/**
	 * Shared by both WeChat paths, so chat and Moments shares send the same name, text and link.
	 */
	private Bundle buildWechatShareBundle() {
        Bundle params = new Bundle();
        params.putString("name",getResources().getString(R.string.app_name));
        params.putString("description",getShareText(ShareType.wechat));
        params.putString("link", getShareLink());
        return params;
	}
	
	public void handleShareWeiboResult(boolean success) {
		if(success) {
			showSuccessDialog();
	        MichaelKorsApp.getGaTracker().send(MapBuilder.createEvent("share_action", "share_result", "share_weibo_succeed", null).build());
		} else {
			// Uses the same "fail_dialog" tag as the Twitter failure path, so a failure popup from
			// either network blocks another one.
			Fragment fragment = getFragmentManager().findFragmentByTag("fail_dialog");
			if(fragment == null) {
				// The retry popup calls shareWeibo on this fragment when the user taps retry.
				DialogFragment dialog = new WeiboRetryDialog(this);
				dialog.show(getFragmentManager(), "fail_dialog");
			}
	        MichaelKorsApp.getGaTracker().send(MapBuilder.createEvent("share_action", "share_result", "share_weibo_failed", null).build());
		}
	}
}
