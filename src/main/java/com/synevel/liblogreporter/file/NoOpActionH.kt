/*
 * A shared action that does nothing, for callers that need a non-null () -> Unit.
 */
package com.synevel.liblogreporter.file

internal object NoOpActionH : () -> Unit {
    override fun invoke() {}
}
