package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.data.User;
import il.co.calrivia.intefraces.IUser;

import org.json.JSONObject;

public abstract class BaseUserResponse extends BaseServerRequestResponse {

    private IUser iUser;
    private User user;
    private boolean registerWithSmsAuth;

    BaseUserResponse(IUser iUser) {
        this.iUser = iUser;
    }

    @Override
    protected void parseData(JSONObject data) {
        registerWithSmsAuth = Parser.jsonParse(data,"register_with_sms_auth",false);
        // iUser is cleared after the user is built, so parseData works once per instance; a second
        // call fails on the null iUser.
        user = (User)iUser.createUser().createResponse(data);
        iUser = null;
    }

    // Getters //
    public User getUser() {
        return user;
    }

    // Setters //
    public void setUser(User user) {
        this.user = user;
    }

    public boolean isRegisterWithSmsAuth() {
        return registerWithSmsAuth;
    }
}
