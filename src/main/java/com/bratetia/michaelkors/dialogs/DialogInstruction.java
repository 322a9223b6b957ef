/*
 * Instruction popup at wrap-content size that closes on a tap anywhere on its content, or on its
 * own three seconds after each resume. onResume posts message 0 to a handler bound to this
 * fragment and onPause removes it. A pause before the delay therefore cancels the auto-close, and
 * the next resume waits a full 3000 ms again.
 */
package com.bratetia.michaelkors.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetia.michaelkors.R;

public class DialogInstruction extends BasePopup implements	Handler.Callback {

	private Handler handler;

	@Override
	protected int onCalculateContentWidth() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected int onCalculateContentHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.dialog_instruction, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.setOnClickListener(new InstructionClickListener(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		handler.sendEmptyMessageDelayed(0, 3000);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		handler.removeMessages(0);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only message 0 closes the popup; other what values are ignored.
		if(msg.what == 0)
			dismiss();
		
		return false;
	}
}
