package androidx.appcompat;

/**
 * A contact's summary record, as the contact search lists it.
 */
public final class i {

	private final String companyTel;
	private final String department;
	private final String boxId;
	private final String uid;
	private final String fullName;
	private final String mobile;
	private final String email;
	private final String companyName;
	private final String fax;

	public i(String companyTel, String department, String boxId, String uid, String fullName,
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

	public String a() {
		return companyTel;
	}

	public String b() {
		return department;
	}

	public String c() {
		return boxId;
	}

	public String d() {
		return uid;
	}

	public String e() {
		return fullName;
	}

	public String f() {
		return mobile;
	}

	public String g() {
		return email;
	}

	public String h() {
		return companyName;
	}

	public String i() {
		return fax;
	}
}
