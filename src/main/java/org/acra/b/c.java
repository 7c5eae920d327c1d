/*
 * Enum map from report fields to strings, whose lookup method returns null for a field that is not
 * present.
 */
package org.acra.b;

import java.util.EnumMap;

import org.acra.ReportField;

public final class c extends EnumMap<ReportField, String> {

	private static final long serialVersionUID = 4112578634029874840L;

	public c() {
		super(ReportField.class);
	}

	public String a(ReportField key) {
		return super.get(key);
	}
}
