/*
 * Declares a start and stop pair for components that can be switched on and off.
 */
package com.jallaren.antivirus;

public interface TaskControl
{
    void start();
    void stop();
}
