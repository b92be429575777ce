/*
 * Exception type whose constructor passes its detail message up to the LoginSession superclass.
 */
package ads.click;

public class AdLoadException extends LoginSession {

    public AdLoadException(String detailMessage) {
        super(detailMessage);
    }


}
