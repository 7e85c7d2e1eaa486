package tasks;

/**
 * Receives the result of an AsyncResult that completed, on the main thread.
 */
public interface OnSuccessListener
{
    void onSuccess(Object result);
}
