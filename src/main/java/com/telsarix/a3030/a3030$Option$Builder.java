/*
 * Collects four check flags, all off by default, through chainable setters. build copies them into
 * a new option object, so later builder changes leave already-built options unchanged.
 */
package com.telsarix.a3030;

public class a3030$Option$Builder {
	boolean needFile = false;
	boolean needSystem = false;
	boolean needProcess = false;
	boolean needApplication = false;

	public a3030$Option build() {
		return new a3030$Option(this);
	}

	public a3030$Option$Builder setOptionApplication(boolean needed) {
		this.needApplication = needed;
		return this;
	}

	public a3030$Option$Builder setOptionFile(boolean needed) {
		this.needFile = needed;
		return this;
	}

	public a3030$Option$Builder setOptionProcess(boolean needed) {
		this.needProcess = needed;
		return this;
	}

	public a3030$Option$Builder setOptionSystem(boolean needed) {
		this.needSystem = needed;
		return this;
	}
}
