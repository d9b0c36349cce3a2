/*
 * A mutable pair of label and value strings, both null until set; label is also reachable directly
 * inside the package.
 */
package com.ralviria.pipcallerid;

public class StringPair
{
	String label;
	private String value;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
