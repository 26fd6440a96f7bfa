/*
 * Mutable holder for a signed-in user's data: the establishment and organization it belongs to, a
 * set of status flags, profile details, currencies, policy links, contact info and a credentials
 * string. Every field is a string that starts null and is stored as given, except gender, whose
 * setter turns a short code into a display label. The getters hand back exactly what the setters
 * stored.
 */
package com.lanvaria.Items;

public class ItemLogin {
    /**
     * Establishment ids, name and logo value are stored as strings with no format checks.
     */
    private String idUser;
    private String establishmentId;
    private String establishmentName;
    private String organizationId;
    private String logoEstablishment;
    /**
     * Each status field is a raw string; nothing here converts it to a boolean, so callers decide
     * which values mean on or off.
     */
    private String statusRecurrentClients;
    private String statusWaitingList;
    private String statusModeCine;
    private String statusCoupon;
    private String statusOnlineLessons;
    private String statusOnsitePaymentMembership;

    /**
     * Profile fields follow; like the rest, they are raw strings with no validation.
     */
    private String insUser;
    private String dni;
    private String name;
    private String lastname;
    private String cellphone;
    private String birthDate;
    private String gender;
    private String photo;
    private String platform;
    private String email;
    /**
     * Three currency fields are kept separately, one general and two named for PayU and Stripe,
     * and none falls back to another when null.
     */
    private String currency;
    private String currencyPayu;
    private String currencyStripe;
    private String urlTermsAndConditions;
    private String urlPrivacyPolicies;
    private String contactInfo;
    private String shareBd;
    /**
     * Held as a plain string like every other field here; the class does nothing else with it.
     */
    private String credentials;

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getEstablishmentId() {
        return establishmentId;
    }

    public void setEstablishmentId(String establishmentId) {
        this.establishmentId = establishmentId;
    }

    public String getEstablishmentName() {
        return establishmentName;
    }

    public void setEstablishmentName(String establishmentName) {
        this.establishmentName = establishmentName;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getLogoEstablishment() {
        return logoEstablishment;
    }

    public void setLogoEstablishment(String logoEstablishment) {
        this.logoEstablishment = logoEstablishment;
    }

    public String getInsUser() {
        return insUser;
    }

    public void setInsUser(String insUser) {
        this.insUser = insUser;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Stores a label rather than the code: "F" becomes "Femenino", "M" becomes "Masculino", the
     * empty string becomes "Otro", and anything else, such as "X" or "f", becomes "Selecciona una
     * opción".
     */
    public void setGender(String gender) {
        // Switching on a null String throws NullPointerException, so callers must pass a non-null
        // code.
        switch (gender){
            case "F":
                this.gender = "Femenino";

                break;
            case "M":
                this.gender = "Masculino";

                break;
            case "":
                this.gender = "Otro";

                break;
                // Because getGender returns the label, feeding it back in, as in
                // setGender(getGender()) after "F", lands here and overwrites "Femenino" with
                // "Selecciona una opción".
                default:
                    this.gender = "Selecciona una opción";
        }
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencyPayu() {
        return currencyPayu;
    }

    public void setCurrencyPayu(String currencyPayu) {
        this.currencyPayu = currencyPayu;
    }

    public String getCurrencyStripe() {
        return currencyStripe;
    }

    public void setCurrencyStripe(String currencyStripe) {
        this.currencyStripe = currencyStripe;
    }

    /**
     * Policy links are stored unchecked; nothing here verifies they are well-formed URLs.
     */
    public String getUrlTermsAndConditions() {
        return urlTermsAndConditions;
    }

    public void setUrlTermsAndConditions(String urlTermsAndConditions) {
        this.urlTermsAndConditions = urlTermsAndConditions;
    }

    public String getUrlPrivacyPolicies() {
        return urlPrivacyPolicies;
    }

    public void setUrlPrivacyPolicies(String urlPrivacyPolicies) {
        this.urlPrivacyPolicies = urlPrivacyPolicies;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    /**
     * The status getters and setters pass values through untouched, so "1", "true" or null all
     * come back exactly as stored.
     */
    public String getStatusRecurrentClients() {
        return statusRecurrentClients;
    }

    public void setStatusRecurrentClients(String statusRecurrentClients) {
        this.statusRecurrentClients = statusRecurrentClients;
    }

    public String getStatusWaitingList() {
        return statusWaitingList;
    }

    public void setStatusWaitingList(String statusWaitingList) {
        this.statusWaitingList = statusWaitingList;
    }

    public String getStatusModeCine() {
        return statusModeCine;
    }

    public void setStatusModeCine(String statusModeCine) {
        this.statusModeCine = statusModeCine;
    }

    public String getStatusCoupon() {
        return statusCoupon;
    }

    public void setStatusCoupon(String statusCoupon) {
        this.statusCoupon = statusCoupon;
    }

    public String getStatusOnlineLessons() {
        return statusOnlineLessons;
    }

    public void setStatusOnlineLessons(String statusOnlineLessons) {
        this.statusOnlineLessons = statusOnlineLessons;
    }

    public String getStatusOnsitePaymentMembership() {
        return statusOnsitePaymentMembership;
    }

    public void setStatusOnsitePaymentMembership(String statusOnsitePaymentMembership) {
        this.statusOnsitePaymentMembership = statusOnsitePaymentMembership;
    }

    /**
     * Kept as a string with no conversion, like the status fields.
     */
    public String getShareBd() {
        return shareBd;
    }

    public void setShareBd(String shareBd) {
        this.shareBd = shareBd;
    }

    public String getCredentials() {
        return credentials;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }


}
