/*
 * Stand-in for the server integration's WebLogic server type, to which a WebLogic server adapts.
 */
package com.bea.workshop.wls.core.server;

public interface IWeblogicServer
{
}
