/*
 * Holds the data gathered for one sign-up as a mutable Serializable bean. It is filled either by
 * the form constructor or by fillFromFacebook from a parsed Facebook object. Other setters add
 * device, push, advertising and token details. Name, last name, birthday and gender have private
 * setters, so only those two routes set them. An EditUser is created with each instance and
 * carries a phone and birthday separate from the top-level fields.
 */
package il.co.calrivia.data;

import il.co.calrivia.fragments.BaseSignUpFragment;

import java.io.Serializable;

public class SignUpUser implements Serializable {
    private static final long serialVersionUID = -6427992595491150419L;

    private String name;
    private String lastName;
    private String email;
    private String password;
    private String cellphonePrefix;
    private String phoneNumber;
    private String birthDay;

    /**
     * Boxed so null can mean not set; the no-argument constructor leaves it null, while the form
     * constructor always stores a value.
     */
    private Boolean agreeGetAds;
    private boolean agreeToTerms;
    /**
     * Stays null until setIsRegisterPush is called, so callers unboxing isRegisterPush() must
     * handle null.
     */
    private Boolean isRegisterPush;

    private User.GenderTypeEnum gender;
    private String imageData;
    private String fbid;

    private String deviceToken;
    private String uuid;
    /**
     * Defaults to 0 until set.
     */
    private int permissionType;
    private BaseSignUpFragment.RegistrationTypeEnum registrationType;
    private String accessToken;
    private String adId;
    private String applicationToke;
    /**
     * Created eagerly, so getEditUser returns non-null unless setEditUser is given null.
     */
    private EditUser editUser = new EditUser();

    private boolean isSlientLogin;

    /**
     * Null until setPushwooshUpdated is called, so isPushwooshUpdated() can return null.
     */
    private Boolean pushwooshUpdated;

    public SignUpUser() {
    }

    /**
     * Leaves gender, birthday, fbid, image data and every token field unset; isGetAds is boxed
     * into agreeGetAds.
     */
    public SignUpUser(BaseSignUpFragment.RegistrationTypeEnum registrationType, String firstName, String lastName, String phoneNumber, String cellphonePrefix, String email, String password, boolean isGetAds, boolean isAgreeTos) {
        this.registrationType = registrationType;
        this.name = firstName;
        this.lastName = lastName;
        this.phoneNumber = phoneNumber;
        this.cellphonePrefix = cellphonePrefix;
        this.email = email;
        this.password = password;
        this.agreeGetAds = isGetAds;
        this.agreeToTerms = isAgreeTos;
    }

    public BaseSignUpFragment.RegistrationTypeEnum getRegistrationType() {
        return registrationType;
    }

    public void setRegistrationType(BaseSignUpFragment.RegistrationTypeEnum registrationTypeEnum) {
        this.registrationType = registrationTypeEnum;
    }

    public String getCellphonePrefix() {
        return cellphonePrefix;
    }

    public void setCellphonePrefix(String cellphonePrefix) {
        this.cellphonePrefix = cellphonePrefix;
    }

    public int getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(int permissionType) {
        this.permissionType = permissionType;
    }

    public Boolean isRegisterPush() {
        return isRegisterPush;
    }

    public void setIsRegisterPush(Boolean isRegisterPush) {
        this.isRegisterPush = isRegisterPush;
    }

    public String getName() {
        return name;
    }

    private void setName(String firstName) {
        this.name = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    private void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBirthDay() {
        return birthDay;
    }

    private void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public User.GenderTypeEnum getGender() {
        return gender;
    }

    private void setGender(User.GenderTypeEnum gender) {
        this.gender = gender;
    }

    public boolean isAgreeToTerms() {
        return agreeToTerms;
    }

    public void setAgreeToTerms(boolean isAgreeTerms) {
        this.agreeToTerms = isAgreeTerms;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getFbid() {
        return fbid;
    }

    public void setFbid(String fbid) {
        this.fbid = fbid;
    }

    public void setAgreeGetAds(Boolean isAgreeGetAds) {
        this.agreeGetAds = isAgreeGetAds;
    }

    public Boolean isAgreeGetAds() {
        return agreeGetAds;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * @return the accessToken
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * @param accessToken the accessToken to set
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getGoogleAdvertisingIdInfo() {
        return adId;
    }

    public void setGoogleAdvertisingIdInfo(String adid) {
        this.adId = adid;
    }

    public String getApplicationToke() {
        return applicationToke;
    }

    public void setApplicationToke(String applicationToke) {
        this.applicationToke = applicationToke;
    }

    public EditUser getEditUser() {
        return editUser;
    }

    public void setEditUser(EditUser editUser) {
        this.editUser = editUser;
    }

    /**
     * Fills the user class from the Facebook user data
     */
    public void fillFromFacebook(Facebook connectedUser) {
        // Overwrites the name, email and registration type any earlier constructor call stored;
        // the phone and password fields are kept.
        setName(connectedUser.getFirstName());
        setLastName(connectedUser.getLaseName());
        setRegistrationType(BaseSignUpFragment.RegistrationTypeEnum.FACEBOOK);
        setFbid(connectedUser.getUserId());
        setGender(connectedUser.getGender());
        setEmail(connectedUser.getEmail());
        // The Facebook getter never returns null, so a missing birthday is stored as an empty
        // string.
        setBirthDay(connectedUser.getBirthday());
        // Copies whatever token the Facebook object holds at this moment, so setAccessToken on it
        // must come first for the token to carry over.
        setAccessToken(connectedUser.getAccessToken());
    }

    /**
     * Non-static inner class, so each EditUser refers to its SignUpUser and is serialized along
     * with it; both types implement Serializable.
     */
    public class EditUser implements Serializable {
        private String phone;
        private String birthDay;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getBirthDay() {
            return birthDay;
        }

        public void setBirthDay(String birthday) {
            this.birthDay = birthday;
        }
    }

    public boolean isSlientLogin() {
        return isSlientLogin;
    }

    public void setSlientLogin(boolean isSlientLogin) {
        this.isSlientLogin = isSlientLogin;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPushwooshUpdated(Boolean pushwooshUpdated) {
        this.pushwooshUpdated = pushwooshUpdated;
    }

    public Boolean isPushwooshUpdated() {
        return pushwooshUpdated;
    }
}
