package com.bratetia.michaelkors.fragments;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. TAG names the screen in analytics.
 */
public class BaseFrag extends Fragment {
	protected final String TAG = getClass().getSimpleName();
}
