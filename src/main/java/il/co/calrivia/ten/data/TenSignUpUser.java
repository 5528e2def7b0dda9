/*
 * Extends SignUpUser with one more mutable string field, slientLoginHash, which is read and
 * written through a plain getter and setter.
 */
package il.co.calrivia.ten.data;

import il.co.calrivia.data.SignUpUser;

public class TenSignUpUser extends SignUpUser {
    private String slientLoginHash;

    public String getSlientLoginHash() {
        return slientLoginHash;
    }

    public void setSlientLoginHash(String slientLoginHash) {
        this.slientLoginHash = slientLoginHash;
    }
}
