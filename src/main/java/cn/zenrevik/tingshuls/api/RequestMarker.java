/*
 * Declares no methods; it serves only as a type.
 */
package cn.zenrevik.tingshuls.api;

public abstract interface RequestMarker
{
}
