/*
 * Hands out one instance of T; the hand-written *_Provider objects implement it.
 */
package ir.dorravo.utils.common.di

interface Provider<T> {
    fun get(): T
}
