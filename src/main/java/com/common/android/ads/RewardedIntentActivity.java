/*
 * Launches the rewarded video intent held by the RewardedAds singleton once, on the first resume,
 * and reports expansion. When that video activity returns, it clears the preload state, reports
 * collapse and a skipped reward for any unfinished engagement, then finishes. AdColony is paused
 * and resumed with this activity when configured.
 */
package com.common.android.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jirbo.adcolony.AdColony;

public class RewardedIntentActivity extends Activity {

	private RewardedAds rewardAdsInstance;
	/**
	 * Cleared after the first resume so that coming back from the video does not launch it again.
	 */
	private boolean firstResumeFlag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		rewardAdsInstance = RewardedAds.getInstance();
		if (rewardAdsInstance == null)
			this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AdColony.isConfigured()) {
			AdColony.resume(this);
		}
		if (firstResumeFlag) {
			// The result arrives in onActivityResult, which does not check this request code.
			startActivityForResult(rewardAdsInstance.getAdsIntent(), 1024);
			if (rewardAdsInstance.getAdsListener() != null) {
				rewardAdsInstance.getAdsListener().onRewardedExpanded();
			}
		}
		firstResumeFlag = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (AdColony.isConfigured()) {
			AdColony.pause();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With the state cleared, a later RewardedAds.show() calls preload instead of starting
		// this activity again.
		rewardAdsInstance.setPreloadState(false);
		if (rewardAdsInstance.getAdsListener() != null) {
			rewardAdsInstance.getAdsListener().onRewardedCollapsed();
		}
		if (data != null) {
			String engagementResult = data
					.getStringExtra("ENGAGEMENT_STATUS");
			// Any engagement status other than CLOSE_FINISHED is reported as skipped with amount
			// -1. Without a data intent no reward is reported.
			if (!"CLOSE_FINISHED".equals(engagementResult)) {
				if (rewardAdsInstance.getAdsListener() != null) {
					rewardAdsInstance.getAdsListener().onRewarded("", -1, true);
				}
			}
		}
		this.finish();
	}
	
}
