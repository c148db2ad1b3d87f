/*
 * Holds the Email and AccountLinkingKey that Gson reads from a 401 social-login reply.
 */
package elnelor.mysolarcityv3.login;

class SocialLoginResponse {

    public static final String EMAIL_KEY = "Email";
    public static final String ACCOUNT_LINK_KEY = "AccountLinkingKey";

    public String Email;
    public String AccountLinkingKey;
}
