package androidx.appcompat;

import java.util.Arrays;

/**
 * A contact's detail record: the value of each field is kept at its slot, in getter order
 * (getContactUid = contact_uid ... getMemo = memo); a field without a value reads "".
 */
public final class ContactDetail {

	public final String[] values = new String[42];

	public ContactDetail() {
		Arrays.fill(values, "");
	}

	/** contact_uid */
	public String getContactUid() {
		return values[0];
	}

	/** contact_box_id */
	public String getContactBoxId() {
		return values[1];
	}

	/** photo_id */
	public String getPhotoId() {
		return values[2];
	}

	/** first_name */
	public String getFirstName() {
		return values[3];
	}

	/** last_name */
	public String getLastName() {
		return values[4];
	}

	/** nick_name */
	public String getNickName() {
		return values[5];
	}

	/** company_name */
	public String getCompanyName() {
		return values[6];
	}

	/** department */
	public String getDepartment() {
		return values[7];
	}

	/** title */
	public String getTitle() {
		return values[8];
	}

	/** company_telphone */
	public String getCompanyTelephone() {
		return values[9];
	}

	/** company_telephone2 */
	public String getCompanyTelephone2() {
		return values[10];
	}

	/** compnay_fax */
	public String getCompanyFax() {
		return values[11];
	}

	/** company_postal_code */
	public String getCompanyPostalCode() {
		return values[12];
	}

	/** company_city */
	public String getCompanyCity() {
		return values[13];
	}

	/** company_state */
	public String getCompanyState() {
		return values[14];
	}

	/** company_street_address */
	public String getCompanyStreetAddress() {
		return values[15];
	}

	/** company_country */
	public String getCompanyCountry() {
		return values[16];
	}

	/** im */
	public String getIm() {
		return values[17];
	}

	/** im2 */
	public String getIm2() {
		return values[18];
	}

	/** im3 */
	public String getIm3() {
		return values[19];
	}

	/** email */
	public String getEmail() {
		return values[20];
	}

	/** email2 */
	public String getEmail2() {
		return values[21];
	}

	/** email3 */
	public String getEmail3() {
		return values[22];
	}

	/** mobile_number */
	public String getMobileNumber() {
		return values[23];
	}

	/** webpage */
	public String getWebpage() {
		return values[24];
	}

	/** office_name */
	public String getOfficeName() {
		return values[25];
	}

	/** home_telephone */
	public String getHomeTelephone() {
		return values[26];
	}

	/** home_telephone2 */
	public String getHomeTelephone2() {
		return values[27];
	}

	/** home_postal_code */
	public String getHomePostalCode() {
		return values[28];
	}

	/** home_city */
	public String getHomeCity() {
		return values[29];
	}

	/** home_state */
	public String getHomeState() {
		return values[30];
	}

	/** home_street_address */
	public String getHomeStreetAddress() {
		return values[31];
	}

	/** home_country */
	public String getHomeCountry() {
		return values[32];
	}

	/** other_postal_code */
	public String getOtherPostalCode() {
		return values[33];
	}

	/** other_city */
	public String getOtherCity() {
		return values[34];
	}

	/** other_state */
	public String getOtherState() {
		return values[35];
	}

	/** other_street_address */
	public String getOtherStreetAddress() {
		return values[36];
	}

	/** other_country */
	public String getOtherCountry() {
		return values[37];
	}

	/** secretary_name */
	public String getSecretaryName() {
		return values[38];
	}

	/** secretary_telephone */
	public String getSecretaryTelephone() {
		return values[39];
	}

	/** birthday */
	public String getBirthday() {
		return values[40];
	}

	/** memo */
	public String getMemo() {
		return values[41];
	}
}
