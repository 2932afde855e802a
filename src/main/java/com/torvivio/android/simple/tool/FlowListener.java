/*
 * Click listener that is also given type codes, its ViewFlow and bounds.
 */
package com.torvivio.android.simple.tool;

public interface FlowListener extends ItemClickListener {
	void setTypes(int[] t);

	void setFlow(ViewFlow flow);

	void setBounds(int aHeight, int aTop, int aWidth, int bottomOffset);
}
