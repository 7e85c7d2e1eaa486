package errors;

/**
 * The update service answered a request with a nonzero error code.
 */
public class UpdateRequestException extends Exception
{
    public UpdateRequestException(int errorCode)
    {
        super("Update request failed with error code " + errorCode);
    }
}
