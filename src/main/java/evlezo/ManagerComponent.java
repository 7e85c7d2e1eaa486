/*
 * Exposes the update manager built by the component graph.
 */
package evlezo;

public interface ManagerComponent
{
    UpdateManager getUpdateManager();
}
