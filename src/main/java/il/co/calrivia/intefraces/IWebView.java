/*
 * Contract exposing a base host URL and a list of Apache HTTP cookies.
 */
package il.co.calrivia.intefraces;

import java.util.List;

import org.apache.http.cookie.Cookie;

public interface IWebView {

    String getBaseHostUrl();

    List<Cookie> getCocCookieList();

}
