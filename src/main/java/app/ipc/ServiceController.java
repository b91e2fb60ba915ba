/*
 * Contract with a start call and a stop call, each returning a boolean.
 */
package app.ipc;

public interface ServiceController {
    boolean start();

    boolean stop();
}
