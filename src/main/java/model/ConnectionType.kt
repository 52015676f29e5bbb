/*
 * Lists the connection kinds, sent lower-cased as the connection_type property.
 */
package model

enum class ConnectionType {
    OFFLINE,
    WIFI,
    MOBILE,
    GPRS,
    EDGE,
    TWOG,
    THREEG,
    THREEGPLUS,
    FOURG,
    FIVEG,
    UNKNOWN
}
