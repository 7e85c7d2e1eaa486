package evlezo;

/**
 * The update service's answer about a package: status 2 means an update is available.
 */
public final class ServiceResult
{
    private final int status;

    ServiceResult(int status)
    {
        this.status = status;
    }

    public final int status()
    {
        return(status);
    }
}
