package elnelor.mysolarcityv3;

/**
 * Receives the javascript call that ContactsJsonTask builds from the phone's contacts.
 */
public interface ContactResponse {
    void addContactsToWebview(String contactsScript);
}
