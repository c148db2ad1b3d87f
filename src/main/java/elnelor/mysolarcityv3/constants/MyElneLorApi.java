/*
 * Relative resource paths that HttpClientHelper appends to its base server URL.
 */
package elnelor.mysolarcityv3.constants;

public class MyElneLorApi {
    public static final String ACCOUNT = "api/signup";
    public static final String EXTERNAL_ACCOUNT = "api/external-signup";
    public static final String PROFILE = "api/profile";
}
