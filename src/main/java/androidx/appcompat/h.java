package androidx.appcompat;

import java.util.Arrays;

/**
 * A contact's detail record: the value of each field is kept at its slot, in getter order (a =
 * contact_uid ... P = memo); a field without a value reads "".
 */
public final class h {

	public final String[] v = new String[42];

	public h() {
		Arrays.fill(v, "");
	}

	/** contact_uid */
	public String a() {
		return v[0];
	}

	/** contact_box_id */
	public String b() {
		return v[1];
	}

	/** photo_id */
	public String c() {
		return v[2];
	}

	/** first_name */
	public String d() {
		return v[3];
	}

	/** last_name */
	public String e() {
		return v[4];
	}

	/** nick_name */
	public String f() {
		return v[5];
	}

	/** company_name */
	public String g() {
		return v[6];
	}

	/** department */
	public String h() {
		return v[7];
	}

	/** title */
	public String i() {
		return v[8];
	}

	/** company_telphone */
	public String j() {
		return v[9];
	}

	/** company_telephone2 */
	public String k() {
		return v[10];
	}

	/** compnay_fax */
	public String l() {
		return v[11];
	}

	/** company_postal_code */
	public String m() {
		return v[12];
	}

	/** company_city */
	public String n() {
		return v[13];
	}

	/** company_state */
	public String o() {
		return v[14];
	}

	/** company_street_address */
	public String p() {
		return v[15];
	}

	/** company_country */
	public String q() {
		return v[16];
	}

	/** im */
	public String r() {
		return v[17];
	}

	/** im2 */
	public String s() {
		return v[18];
	}

	/** im3 */
	public String t() {
		return v[19];
	}

	/** email */
	public String u() {
		return v[20];
	}

	/** email2 */
	public String v() {
		return v[21];
	}

	/** email3 */
	public String w() {
		return v[22];
	}

	/** mobile_number */
	public String x() {
		return v[23];
	}

	/** webpage */
	public String y() {
		return v[24];
	}

	/** office_name */
	public String z() {
		return v[25];
	}

	/** home_telephone */
	public String A() {
		return v[26];
	}

	/** home_telephone2 */
	public String B() {
		return v[27];
	}

	/** home_postal_code */
	public String C() {
		return v[28];
	}

	/** home_city */
	public String D() {
		return v[29];
	}

	/** home_state */
	public String E() {
		return v[30];
	}

	/** home_street_address */
	public String F() {
		return v[31];
	}

	/** home_country */
	public String G() {
		return v[32];
	}

	/** other_postal_code */
	public String H() {
		return v[33];
	}

	/** other_city */
	public String I() {
		return v[34];
	}

	/** other_state */
	public String J() {
		return v[35];
	}

	/** other_street_address */
	public String K() {
		return v[36];
	}

	/** other_country */
	public String L() {
		return v[37];
	}

	/** secretary_name */
	public String M() {
		return v[38];
	}

	/** secretary_telephone */
	public String N() {
		return v[39];
	}

	/** birthday */
	public String O() {
		return v[40];
	}

	/** memo */
	public String P() {
		return v[41];
	}
}
