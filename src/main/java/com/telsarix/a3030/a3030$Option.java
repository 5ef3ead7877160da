/*
 * Holds four flags copied from a builder at construction and has no setters, so an instance never
 * changes. The getters let the checker turn each flag into one bit of its option mask.
 */
package com.telsarix.a3030;

public class a3030$Option {
	private boolean needFile = false;
	private boolean needSystem = false;
	private boolean needProcess = false;
	private boolean needApplication = false;

	protected boolean isNeededApplication() {
		return this.needApplication;
	}

	protected boolean isNeededFile() {
		return this.needFile;
	}

	protected boolean isNeededProcess() {
		return this.needProcess;
	}

	protected boolean isNeededSystem() {
		return this.needSystem;
	}

	protected a3030$Option(a3030$Option$Builder builder) {
		this.needFile = builder.needFile;
		this.needSystem = builder.needSystem;
		this.needProcess = builder.needProcess;
		this.needApplication = builder.needApplication;
	}
}
