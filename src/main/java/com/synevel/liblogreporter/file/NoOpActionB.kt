/*
 * A shared action that does nothing, for callers that need a non-null () -> Unit.
 */
package com.synevel.liblogreporter.file

internal object NoOpActionB : () -> Unit {
    override fun invoke() {}
}
