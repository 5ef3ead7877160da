/*
 * Immutable value holder: the constructor stores nine strings once and each getter returns its
 * field, with no checks or defaults, so a null passed in reads back as null.
 */
package androidx.appcompat;

/**
 * A contact's summary record, as the contact search lists it.
 */
public final class ContactSummary {

	private final String companyTel;
	private final String department;
	private final String boxId;
	private final String uid;
	private final String fullName;
	private final String mobile;
	private final String email;
	private final String companyName;
	private final String fax;

	/**
	 * All nine parameters are Strings, so the compiler cannot catch swapped arguments; callers
	 * must keep this order, companyTel first and fax last, which is also the field order.
	 */
	public ContactSummary(String companyTel, String department, String boxId, String uid, String fullName,
			String mobile, String email, String companyName, String fax) {
		this.companyTel = companyTel;
		this.department = department;
		this.boxId = boxId;
		this.uid = uid;
		this.fullName = fullName;
		this.mobile = mobile;
		this.email = email;
		this.companyName = companyName;
		this.fax = fax;
	}

	public String getCompanyTel() {
		return companyTel;
	}

	public String getDepartment() {
		return department;
	}

	public String getBoxId() {
		return boxId;
	}

	public String getUid() {
		return uid;
	}

	public String getFullName() {
		return fullName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getFax() {
		return fax;
	}
}
