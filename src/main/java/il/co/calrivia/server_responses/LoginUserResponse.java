/*
 * Wraps a user object passed to the parent type and carries a sign-up user that callers set, since
 * nothing here parses it.
 */
package il.co.calrivia.server_responses;

import il.co.calrivia.data.SignUpUser;
import il.co.calrivia.intefraces.IUser;

public class LoginUserResponse extends BaseUserResponse {

    private SignUpUser signUpUser;

    public LoginUserResponse(IUser iUser) {
        super(iUser);
    }

    public SignUpUser getSignUpUser() {
        return signUpUser;
    }

    public void setSignUpUser(SignUpUser signUpUser) {
        this.signUpUser = signUpUser;
    }

}
