/*
 * Bind states for KwService, read and updated by connect, disconnect and ServiceConn.
 */
package cn.zenrevik.tingshuls.service;

enum ServiceState {
    NO_CONNECT,
    BINDING,
    CONNECTED,
    DISCONNECTED,
    REBINDING
}
