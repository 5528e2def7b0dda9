/*
 * Contract for an object that builds and returns a User.
 */
package il.co.calrivia.intefraces;

import il.co.calrivia.data.User;

public interface IUser {

    User createUser();

}
