/*
 * Holds one area code record as a mutable bean with plain getters and setters and a toString that
 * prints every field. Nothing checks or links the fields; booleans start false and strings start
 * null until set. The two delimiter constants are a regular expression matching a comma plus at
 * most one whitespace character, and a pair separator. For example, splitting "a=1, b=2" on the
 * first gives "a=1" and "b=2", and splitting each of those on "=" gives a name and a value.
 */
package cn.com.seltevo.portal.client;

public class AreaCode {
    /**
     * A delimiter for area code parameters.
     */
    public static final String PARAMETER_DELIMITER = ",\\s?";
    /**
     * A delimiter separating parameter fields.
     */
    public static final String PAIR_DELIMITER = "=";
    /**
     * Fields keep their underscore and mixed-case spelling, and each accessor repeats it, e.g.
     * getArea_code and getOTP.
     */
    private String area_code;
    private boolean pws;
    private String session_url;
    private String consent_url;
    private String authorize_url;
    private String business;
    private String OTP;
    private boolean marking_equipment;
    private String miniVesions;
    private boolean unperceptive;

    /**
     * Boolean accessors use the is prefix: isUnperceptive, isPws and isMarking_equipment.
     */
    public boolean isUnperceptive() {
        return unperceptive;
    }

    public void setUnperceptive(boolean unperceptive) {
        this.unperceptive = unperceptive;
    }

    /**
     * Strings are wrapped in single quotes and booleans are not, so a null string prints as
     * area_code='null'.
     */
    @Override
    public String toString() {
        return "AreaCode{" + "area_code='" + area_code + '\'' + ", pws=" + pws + ", session_url='" + session_url + '\'' + ", consent_url='" + consent_url + '\'' + ", authorize_url='" + authorize_url + '\'' + ", business='" + business + '\'' + ", OTP='" + OTP + '\'' + ", marking_equipment=" + marking_equipment + ", miniVesions='" + miniVesions + '\'' + ", unperceptive=" + unperceptive + '}';
    }

    public String getMiniVesions() {
        return miniVesions;
    }

    public void setMiniVesions(String miniVesions) {
        this.miniVesions = miniVesions;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public boolean isPws() {
        return pws;
    }

    public void setPws(boolean pws) {
        this.pws = pws;
    }

    public String getSession_url() {
        return session_url;
    }

    public void setSession_url(String session_url) {
        this.session_url = session_url;
    }

    public String getConsent_url() {
        return consent_url;
    }

    public void setConsent_url(String consent_url) {
        this.consent_url = consent_url;
    }

    public String getAuthorize_url() {
        return authorize_url;
    }

    public void setAuthorize_url(String authorize_url) {
        this.authorize_url = authorize_url;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getOTP() {
        return OTP;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }

    public boolean isMarking_equipment() {
        return marking_equipment;
    }

    public void setMarking_equipment(boolean marking_equipment) {
        this.marking_equipment = marking_equipment;
    }
}
