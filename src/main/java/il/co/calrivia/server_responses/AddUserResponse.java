package il.co.calrivia.server_responses;

import il.co.calrivia.data.SignUpUser;
import il.co.calrivia.intefraces.IUser;

/**
 * Parsing comes from BaseUserResponse; signUpUser is set only through its setter, never while
 * parsing.
 */
public class AddUserResponse extends BaseUserResponse {
    // Variables //
    private SignUpUser signUpUser;

    public AddUserResponse(IUser iUser) {
        super(iUser);
    }

    // Getters //
    public SignUpUser getSignUpUser() {
        return signUpUser;
    }

    // Setters //
    public void setSignUpUser(SignUpUser signUpUser) {
        this.signUpUser = signUpUser;
    }


}
