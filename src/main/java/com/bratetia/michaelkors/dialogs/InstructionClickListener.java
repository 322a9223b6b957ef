/*
 * Click listener that holds a DialogInstruction and dismisses it on any click of the view it is
 * set on.
 */
package com.bratetia.michaelkors.dialogs;

import android.view.View;

class InstructionClickListener implements View.OnClickListener {
	
	final DialogInstruction instruction;
	
	InstructionClickListener(DialogInstruction instruction) {
		this.instruction = instruction;
	}

	@Override
	public void onClick(View v) {
		instruction.dismiss();
	}
}
