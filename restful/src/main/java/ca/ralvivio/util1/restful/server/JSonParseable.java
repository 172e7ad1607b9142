/*
 * Declares an empty interface with no members, usable only as a marker type.
 */
package ca.ralvivio.util1.restful.server;

public interface JSonParseable
{
}
