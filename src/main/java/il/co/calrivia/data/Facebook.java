/*
 * Turns one JSON object from a Facebook login into a Serializable model. Each field is read
 * through Parser.jsonParse with a fallback value, and the picture URL comes from the nested
 * picture.data.url path. The gender string is mapped to a User.GenderTypeEnum. The access token is
 * not in the JSON and is attached later through setAccessToken.
 */
package il.co.calrivia.data;

import il.co.calrivia.Parser.Parser;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Model class for the user data returned from Facebook's login.
 */
public class Facebook implements Serializable {

    /**
     * Fixed so serialized instances stay readable while the class shape remains compatible.
     */
    private static final long serialVersionUID = 4931606282534104596L;
    public static final String FACEBOOK_BIRTHDAY_FORMAT = "MM/dd/yyyy";
    /**
     * The Facebook user ID
     */
    private final String userId;
    /**
     * The first name
     */
    private final String firstName;
    /**
     * The last name
     */
    private final String laseName;
    /**
     * Email address
     */
    private final String email;
    /**
     * The gender of the Facebook user
     */
    private String gender;
    /**
     * The user's birthday
     */
    private final String birthday;
    /**
     * A URI to the user's profile picture
     */
    private final String picture;

    private User.GenderTypeEnum userGenderEnum;

    private String accessToken;

    public Facebook(JSONObject jsonObject) {
        userId = Parser.jsonParse(jsonObject, "id", Parser.createTempString());
        firstName = Parser.jsonParse(jsonObject, "first_name", Parser.createTempString());
        laseName = Parser.jsonParse(jsonObject, "last_name", Parser.createTempString());
        email = Parser.jsonParse(jsonObject, "email", Parser.createTempString());
        gender = Parser.jsonParse(jsonObject, "gender", Parser.createTempString());
        birthday = Parser.jsonParse(jsonObject, "birthday", Parser.createTempString());
        // Missing "picture" or "data" objects default to empty JSON objects, so each next lookup
        // still has an object to read from and the URL falls back to its default.
        JSONObject pictureObject = Parser.jsonParse(jsonObject, "picture", new JSONObject());
        JSONObject dataObject = Parser.jsonParse(pictureObject, "data", new JSONObject());
        picture = Parser.jsonParse(dataObject, "url", Parser.createTempString());

        // Derives the enum here; the parsed gender must be non-null, since a switch on a String
        // dereferences it.
        setGender(gender);
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLaseName() {
        return laseName;
    }

    public String getEmail() {
        return email;
    }

    public String getBirthday() {
        // Never returns null; a missing birthday becomes an empty string.
        return birthday == null ? "" : birthday;
    }

    public String getPicture() {
        return picture;
    }

    public User.GenderTypeEnum getGender() {
        return userGenderEnum;
    }

    private void setGender(String gender) {
        // Matches exact lowercase values only; "Male" or any other string maps to UNKNOWN.
        switch (gender) {
            case "male":
                userGenderEnum = User.GenderTypeEnum.MALE;
                break;
            case "female":
                userGenderEnum = User.GenderTypeEnum.FEMALE;
                break;
            default:
                userGenderEnum = User.GenderTypeEnum.UNKNOWN;
                break;
        }
        this.gender = gender;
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

    /**
     * @return the serialVersionUID
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
