/*
 * Maps HTTP status codes to account-creation outcomes.
 */
package elnelor.mysolarcityv3.enums;

public enum NewAccountResponse {
    SUCCESS(200),
    ACCOUNT_EXISTS(409),
    INVALID_ACCOUNT(400),
    UNKNOWN_ERROR(0);

    private int value;
    private NewAccountResponse(int value){
        this.value = value;
    }

    /**
     * Scans the values in declaration order. An id with no match, such as 500, returns
     * UNKNOWN_ERROR.
     */
    public static NewAccountResponse getById(int id){
        for ( NewAccountResponse knownType : NewAccountResponse.values()){
            if(knownType.value == id){
                return knownType;
            }
        }

        return NewAccountResponse.UNKNOWN_ERROR;
    }
}
