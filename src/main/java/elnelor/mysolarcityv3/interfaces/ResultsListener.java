/*
 * Callback through which RestClient reports a response body, or an error together with its status
 * code.
 */
package elnelor.mysolarcityv3.interfaces;

public interface ResultsListener<T>{
    void onSuccess(T result);
    void onFailure(Throwable error, int statusCode);
}
