package il.co.calrivia.server_responses;

import il.co.calrivia.data.SignUpUser;
import il.co.calrivia.intefraces.IUser;

/**
 * Parses exactly as BaseUserResponse does; signUpUser is set only through its setter, never while
 * parsing.
 */
public class EditUserInformationResponse extends BaseUserResponse {
    // Variables //
    private SignUpUser signUpUser;

    public EditUserInformationResponse(IUser iUser) {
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
