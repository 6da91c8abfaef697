/*
 * Mutable holder pairing a nullable key with a nullable value.
 */
package app.feature

class KeyValuePair {
    var key: String? = null
    var value: String? = null
}
